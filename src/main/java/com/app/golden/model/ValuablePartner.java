/*
 * Plain holder for one partner. ValuablePartnerAdapter reads name and partner_logo, the only
 * fields with getters, while id and status are write-only.
 */
package com.app.golden.model;

public class ValuablePartner {

    private String mId;
    private String name;
    private String partner_logo;
    private String status;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartner_logo() {
        return partner_logo;
    }

    public void setPartner_logo(String partner_logo) {
        this.partner_logo = partner_logo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

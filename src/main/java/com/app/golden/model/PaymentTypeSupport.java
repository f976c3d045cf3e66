/*
 * Plain holder for one accepted payment mode. PaymentSupportAdapter reads only name and image; the
 * id, sort order and status are stored but have no getters.
 */
package com.app.golden.model;

public class PaymentTypeSupport {

    private String mId;
    private String name;
    private String sort_order;
    private String image;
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

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

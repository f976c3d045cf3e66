/*
 * Plain data holder for one selectable amount entry: an id, a priceID, the amount as text, and a
 * select flag for a list's chosen state. priceID has a setter but no getter.
 */
package com.app.golden.model;

public class Amount {

    private String mId;
    private String priceID;
    private String amount;
    private boolean select;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setPriceID(String priceID) {
        this.priceID = priceID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

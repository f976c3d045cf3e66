/*
 * Plain holder for one deposit channel: id, name, the payment method and payment type it belongs
 * to, and a select flag. Every field has both a getter and a setter, covering the three strings
 * that OnDepositChannelItemClickListener carries.
 */
package com.app.golden.model;

public class DepositChannel {

    private String mId;
    private String mName;
    private String paymentMethod;
    private String paymentType;
    private boolean select;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

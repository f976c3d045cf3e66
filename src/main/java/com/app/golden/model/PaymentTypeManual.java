/*
 * Plain holder for one manual payment type: id, name, the payment_method it belongs to, and a
 * select flag. Each of the four has a getter and a setter.
 */
package com.app.golden.model;

public class PaymentTypeManual {

    private String mId;
    private String mName;
    private String payment_method;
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

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

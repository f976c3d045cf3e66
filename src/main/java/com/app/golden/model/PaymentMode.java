/*
 * Plain holder for one payment mode with string fields. The readable fields are the payment type,
 * name and mop code. The id, payment name, status and creation date have setters only.
 */
package com.app.golden.model;

public class PaymentMode {

    private String mId;
    private String mPaymentName;
    private String mPaymentType;
    private String mName;
    private String mMopCode;
    private String mStatus;
    private String mCreatedDate;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmPaymentName(String mPaymentName) {
        this.mPaymentName = mPaymentName;
    }

    public String getmPaymentType() {
        return mPaymentType;
    }

    public void setmPaymentType(String mPaymentType) {
        this.mPaymentType = mPaymentType;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmMopCode() {
        return mMopCode;
    }

    public void setmMopCode(String mMopCode) {
        this.mMopCode = mMopCode;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setmCreatedDate(String mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }
}

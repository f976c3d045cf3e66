/*
 * Plain holder for one manual payment method: id, name, two image strings and a select flag.
 * mImage can be set but not read; the image callers can read is mobile_image.
 */
package com.app.golden.model;

public class PaymentMethodManual {

    private String mId;
    private String mName;
    private String mImage;
    private String mobile_image;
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

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getMobile_image() {
        return mobile_image;
    }

    public void setMobile_image(String mobile_image) {
        this.mobile_image = mobile_image;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Plain holder for one banner record, with every field stored as a string. Only mId and mBannerImg
 * have getters, so the description, status and the two date fields are stored through setters but
 * cannot be read back from outside.
 */
package com.app.golden.model;

public class Banner {

    private String mId;
    private String mDescriprtion;
    private String mBannerImg;
    private String mStatus;
    private String mCreatedDate;
    private String mUpdatedDate;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmDescriprtion(String mDescriprtion) {
        this.mDescriprtion = mDescriprtion;
    }

    public String getmBannerImg() {
        return mBannerImg;
    }

    public void setmBannerImg(String mBannerImg) {
        this.mBannerImg = mBannerImg;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setmCreatedDate(String mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public void setmUpdatedDate(String mUpdatedDate) {
        this.mUpdatedDate = mUpdatedDate;
    }
}

/*
 * Plain holder for one exchange: id, name, minimum and maximum limit, sort order and status, all
 * as strings, so the limits need parsing before any numeric comparison. Only mId has a getter.
 */
package com.app.golden.model;

public class Exchanges {

    private String mId;
    private String mName;
    private String mMinLimit;
    private String mMaxLimit;
    private String mSortOrder;
    private String mStatus;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmMinLimit(String mMinLimit) {
        this.mMinLimit = mMinLimit;
    }

    public void setmMaxLimit(String mMaxLimit) {
        this.mMaxLimit = mMaxLimit;
    }

    public void setmSortOrder(String mSortOrder) {
        this.mSortOrder = mSortOrder;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }
}

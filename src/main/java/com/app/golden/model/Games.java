/*
 * Plain holder for one game record, with every field stored as a string, including the voted flag
 * and creation date. Only the name and game image have getters, which is all TopRatedGameAdapter
 * reads. The id, description, category, vote fields, status and date are write-only here.
 */
package com.app.golden.model;

public class Games {

    private String mId;
    private String mName;
    private String mDescription;
    private String mCategory;
    private String mGameImg;
    private String mIsVoted;
    private String mVotedImg;
    private String mStatus;
    private String mCreatedDate;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getmGameImg() {
        return mGameImg;
    }

    public void setmGameImg(String mGameImg) {
        this.mGameImg = mGameImg;
    }

    public void setmIsVoted(String mIsVoted) {
        this.mIsVoted = mIsVoted;
    }

    public void setmVotedImg(String mVotedImg) {
        this.mVotedImg = mVotedImg;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setmCreatedDate(String mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }
}

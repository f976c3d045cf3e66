/*
 * Plain holder for one celebrity entry with string fields. Callers can read back only the
 * thumbnail image and video strings; the id, creator, last updater and status have setters only.
 */
package com.app.golden.model;

public class Celebs {

    private String mId;
    private String thumb_image;
    private String celebrity_video;
    private String created_by;
    private String last_updated_by;
    private String status;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getCelebrity_video() {
        return celebrity_video;
    }

    public void setCelebrity_video(String celebrity_video) {
        this.celebrity_video = celebrity_video;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setLast_updated_by(String last_updated_by) {
        this.last_updated_by = last_updated_by;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

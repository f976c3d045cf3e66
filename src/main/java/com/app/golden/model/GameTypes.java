/*
 * Holds one drawable resource id for a game-type icon.
 */
package com.app.golden.model;

public class GameTypes {

    private int mImage;

    public int getmImage() {
        return mImage;
    }

    public void setmImage(int mImage) {
        this.mImage = mImage;
    }
}

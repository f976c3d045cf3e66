/*
 * Plain holder for a category and the Games list inside it. Only gameList can be read back, and
 * its getter returns the stored list itself.
 */
package com.app.golden.model;

import java.util.ArrayList;

public class GameCategory {

    private String mId;
    private String mName;
    private String mStatus;
    private ArrayList<Games> gameList;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public ArrayList<Games> getGameList() {
        return gameList;
    }

    public void setGameList(ArrayList<Games> gameList) {
        this.gameList = gameList;
    }
}

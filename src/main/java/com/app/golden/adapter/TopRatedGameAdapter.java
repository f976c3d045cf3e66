/*
 * Fills the shared image-and-name cell from Games, using getmName for the caption and getmGameImg
 * as the image to load.
 */
package com.app.golden.adapter;

import android.content.Context;

import com.app.golden.model.Games;

import java.util.ArrayList;

/**
 * One cell per game: its image and its name.
 */
public class TopRatedGameAdapter extends ImageNameAdapter<Games> {

    public TopRatedGameAdapter(Context context, ArrayList<Games> gamesList) {
        super(context, gamesList);
    }

    @Override
    String getName(Games item) {
        return item.getmName();
    }

    @Override
    String getImage(Games item) {
        return item.getmGameImg();
    }
}

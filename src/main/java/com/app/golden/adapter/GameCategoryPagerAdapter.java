/*
 * Gives a ViewPager a single page holding a horizontal list of games. The whole games list is
 * handed to a TopRatedGameAdapter inside the page's RecyclerView. The page view itself is the
 * pager key: instantiateItem adds it and destroyItem removes it.
 */
package com.app.golden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.app.golden.R;
import com.app.golden.model.Games;

import java.util.ArrayList;

public class GameCategoryPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<Games> gamesList;

    public GameCategoryPagerAdapter(Context context, ArrayList<Games> gamesList) {
        mContext = context;
        this.gamesList = gamesList;
    }

    public Object instantiateItem(ViewGroup collection, int position) {

        ViewGroup mView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.item_games, collection, false);

        RecyclerView mGemesRV = mView.findViewById(R.id.top_rated_game_rv);

        // With a null or empty list the RecyclerView gets no adapter or layout manager, so the
        // page shows no games.
        if (gamesList != null && gamesList.size() != 0) {
            mGemesRV.setAdapter(new TopRatedGameAdapter(mContext, gamesList));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mGemesRV.setLayoutManager(linearLayoutManager);
            // Marking the size as fixed tells the RecyclerView that its own size does not depend
            // on the adapter's contents.
            mGemesRV.setHasFixedSize(true);
        }
        collection.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // There is always exactly one page, whatever the size of gamesList.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

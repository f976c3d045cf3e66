/*
 * Pages through banner images in a ViewPager, inflating one item_banner view per position and
 * loading each banner's image into it with Glide. Each page view also serves as the pager's key
 * object: instantiateItem adds it to the container, isViewFromObject compares by identity and
 * destroyItem removes it.
 */
package com.app.golden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.golden.R;
import com.app.golden.model.Banner;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<Banner> bannerList;

    public BannerPagerAdapter(Context context, ArrayList<Banner> bannerList) {
        mContext = context;
        this.bannerList = bannerList;
    }

    public Object instantiateItem(ViewGroup collection, int position) {

        ViewGroup mView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.item_banner, collection, false);

        ImageView game_iv = mView.findViewById(R.id.game_iv);


        Glide.with(mContext)
                .load(bannerList.get(position).getmBannerImg())
                .into(game_iv);

        // The view was inflated with attachToRoot false, so it has to be added to the container
        // here.
        collection.addView(mView);

        return mView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the banner's id, not display text.
        return bannerList.get(position).getmId();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

/*
 * Builds the home dashboard: a banner pager, a scrolling notice, contact numbers, social and chat
 * links, deposit and withdraw entry points, and a tabbed pager of games grouped by category.
 * onCreate binds every view and click handler first, then, if the network is up, fires four
 * independent requests whose callbacks fill the screen. Banner results refill bannerList in place
 * for the adapter created in onCreate. Settings drive the notice text and the contact number row,
 * and the version reply may raise an update dialog. Category results add tabs and fill
 * categoryList, which the tab listener reads to swap the game pager's adapter.
 */
package com.app.golden.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.golden.R;
import com.app.golden.adapter.BannerPagerAdapter;
import com.app.golden.adapter.GameCategoryPagerAdapter;
import com.app.golden.adapter.TopRatedGameAdapter;
import com.app.golden.model.Banner;
import com.app.golden.model.GameCategory;
import com.app.golden.model.Games;
import com.app.golden.retrofit.ApiCall;
import com.app.golden.retrofit.OnApiResponse;
import com.app.golden.utils.AppUtils;
import com.app.golden.utils.MessageUtils;
import com.app.golden.utils.MySharedPrefs;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests run only from onCreate, so each callback fills these fields at most once per activity
 * instance, in whatever order the replies arrive.
 */
public class DashboardActivity extends AppCompatActivity {

    private ViewPager mBannerPager;
    /**
     * Marquee-style notice whose text and visibility come from the settings reply.
     */
    TextView mAdvertiseTv;
    TextView mNumber1Tv, mNumber2Tv, mNumber3Tv;
    private TabLayout mGameTab;
    private ViewPager mGameVp;
    LinearLayout layout_topGame;


    private Context context;

    /**
     * Adapter bound to bannerList, so it must exist before the banner callback calls
     * notifyDataSetChanged on it.
     */
    private PagerAdapter bannerPagerAdapter;
    private GameCategoryPagerAdapter mGameCategoryPagerAdapter;
    /**
     * Position of the last selected category tab; the tab listener also passes it to the game
     * pager as its current item.
     */
    private int mSelectedPos = 0;
    /**
     * Kept as the same list object for the activity's life: the banner callback clears and refills
     * it rather than assigning a new list.
     */
    private ArrayList<Banner> bannerList = new ArrayList<>();
    /**
     * Parsed categories in server order; index i matches the tab added with tag i by bindTabs.
     */
    private ArrayList<GameCategory> categoryList = new ArrayList<>();

    private TopRatedGameAdapter topRatedGameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Saved so the anonymous listeners and callbacks below can build intents, views and
        // dialogs without qualifying the outer instance.
        context = this;

        //----Lay the content out behind the status bar----
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        layout_topGame = findViewById(R.id.layout_topGame);

        mBannerPager = findViewById(R.id.photos_viewpager);
        bannerPagerAdapter = new BannerPagerAdapter(context, bannerList);
        mBannerPager.setAdapter(bannerPagerAdapter);
        TabLayout mTabLayout = findViewById(R.id.tab_layout);
        // Links the dot indicator to the banner pager, so the indicator follows the banner
        // adapter's page count.
        mTabLayout.setupWithViewPager(mBannerPager, true);

        // Set up here, before any click handler below can read stored values from it.
        MySharedPrefs.init(this);

        mGameVp = findViewById(R.id.game_vp);
        mAdvertiseTv = findViewById(R.id.advertise_tv);
        // Selecting the view is what lets a TextView with marquee ellipsizing start scrolling.
        mAdvertiseTv.setSelected(true);

        mNumber1Tv = findViewById(R.id.number_1_tv);
        mNumber1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever text the view shows, so the text must be a number in the form
                // setRedirectWhatsApp expects.
                setRedirectWhatsApp(mNumber1Tv.getText().toString());
            }
        });
        mNumber2Tv = findViewById(R.id.number_2_tv);
        mNumber2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRedirectWhatsApp(mNumber2Tv.getText().toString());
            }
        });
        mNumber3Tv = findViewById(R.id.number_3_tv);
        mNumber3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRedirectWhatsApp(mNumber3Tv.getText().toString());
            }
        });
        findViewById(R.id.facebook_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSocialRedirection("fb");
            }
        });
        findViewById(R.id.telegram_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSocialRedirection("telegram");
            }
        });
        findViewById(R.id.instagram_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSocialRedirection("instagram");
            }
        });
        findViewById(R.id.youtube_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSocialRedirection("youtube");
            }
        });

        mGameTab = findViewById(R.id.game_tab);
        // Only selection matters here. Tabs are added while categoryList is still being filled, so
        // the empty-list check stops the first automatic selection from reading a category that is
        // not there yet.
        mGameTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mSelectedPos = tab.getPosition();
                if (!categoryList.isEmpty()) {
                    // A new adapter is built for each selection, holding the chosen category's
                    // games.
                    mGameCategoryPagerAdapter = new GameCategoryPagerAdapter(context, categoryList.get(tab.getPosition()).getGameList());
                    mGameVp.setAdapter(mGameCategoryPagerAdapter);
                    // mSelectedPos is a tab index, used here as a page index inside the newly
                    // selected category's game list.
                    mGameVp.setCurrentItem(mSelectedPos);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        LinearLayout dp_ll = findViewById(R.id.deposit_ll);
        dp_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DepositTabActivity.class));
            }
        });

        LinearLayout wd_ll = findViewById(R.id.withdraw_ll);
        wd_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WithdrawActivity.class));
            }
        });
        LinearLayout cont_ll = findViewById(R.id.contact_ll);
        cont_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed number follows %2B, the URL-encoded plus sign, so the link opens a
                // chat with that international number.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send/?phone=%2B"+"15550100000"));
                startActivity(intent);

            }
        });
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stored phone number means chat details were saved earlier, so the chat screen
                // opens directly with name, phone and origin as extras. Otherwise the user is sent
                // to the screen that collects them.
                if (!MySharedPrefs.getString("PREF_PHONE", "").equals("")) {
                    Intent mIntent = new Intent(context, WebviewChatActivityTest.class);
                    mIntent.putExtra("form", MySharedPrefs.getString("PREF_FROM", ""));
                    mIntent.putExtra("user_name", MySharedPrefs.getString("PREF_USER_NAME", ""));
                    mIntent.putExtra("phone_no", MySharedPrefs.getString("PREF_PHONE", ""));
                    startActivity(mIntent);
                } else {
                    startActivity(new Intent(context, ContinueChatActivity.class));
                }
            }
        });

        // The four requests do not depend on each other. Each callback's onFailed is empty, so a
        // failed call just leaves its part of the screen in its layout state.
        if (AppUtils.isInternetAvailable(context)) {
            new ApiCall(context).getBannerList(onApiResponseBanner);
            new ApiCall(context).getSettings(onApiResponseSettings);
            new ApiCall(context).getAppVersion(onApiResponseAppVersion);
            new ApiCall(context).getGameByCategoryList(onApiResponseGameByCategory);
        } else {
            MessageUtils.showNoInternetAvailable(context);
        }
    }

    /**
     * Only the tab for index 0 is selected as it is added, which fires onTabSelected once during
     * parsing.
     */
    public void bindTabs(int mIndex, String mTitle) {
        // The index is stored as the tab's tag and also sets the tab's insertion position, so
        // indices must arrive in order from 0.
        mGameTab.addTab(mGameTab.newTab().setTag(mIndex).setText(mTitle), mIndex == 0);
    }

    /**
     * Maps a fixed type key, compared without regard to case, to its profile URL and opens it with
     * a view intent.
     */
    private void setSocialRedirection(final String mType) {
        Intent intent = null;
        if (mType.equalsIgnoreCase("fb")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sample.page/"));
        } else if (mType.equalsIgnoreCase("telegram")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sample_channel"));
        } else if (mType.equalsIgnoreCase("instagram")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_account"));
        }  else if (mType.equalsIgnoreCase("youtube")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
        }
        startActivity(intent);
    }

    /**
     * mNumber is appended after an encoded plus sign, so it should hold the country code and
     * digits with no leading plus. For example "15550100000" becomes phone=%2B15550100000.
     */
    private void setRedirectWhatsApp(String mNumber) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send/?phone=%2B" + mNumber)));
    }

    /**
     * Shared by every contact TextView built from settings. Each view's own text is the number to
     * open.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TextView view = ((TextView) v);
            Log.e("btnClickListener", "-----TextView Clicked : " + view.getText());
            setRedirectWhatsApp(view.getText().toString());
        }
    };
    /**
     * Handles the settings reply: the maintenance flag and text drive the notice, and the
     * comma-separated for_new_id value becomes a row of tappable contact numbers.
     */
    private OnApiResponse onApiResponseSettings = new OnApiResponse() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any status other than success leaves the notice and contact row as they were.
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                    JSONObject jsonObject2 = jsonObject1.getJSONObject("enable_maintenance_mode");
                    String underMaintenance = jsonObject2.getString("config_value");
                    // Only the exact value "1", in any case, counts as maintenance on; any other
                    // value hides the notice.
                    if (underMaintenance.equalsIgnoreCase("1")) {
                        JSONObject jsonObject3 = jsonObject1.getJSONObject("under_maintenance_text");
                        if (jsonObject3.getString("config_value").equals("")) {
                            mAdvertiseTv.setVisibility(View.GONE);
                        } else {
                            // The text is repeated with a wide gap so the scrolling notice shows a
                            // second copy following the first.
                            String twoTimeText = jsonObject3.getString("config_value") + "                                      " + jsonObject3.getString("config_value");
                            mAdvertiseTv.setText(twoTimeText);
                            mAdvertiseTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mAdvertiseTv.setVisibility(View.GONE);
                    }

                    // Kept in its own try so a missing for_new_id entry leaves the notice changes
                    // already made above in place.
                    try {
                        JSONObject jsonObject4 = jsonObject1.getJSONObject("for_new_id");
                        // "111, 222" splits into "111" and " 222", and the space is trimmed below.
                        // An empty value still splits into one empty entry, which is added to the
                        // hidden layout.
                        String array[] = jsonObject4.getString("config_value").split(",");
                        LinearLayout tableLayout = findViewById(R.id.layout_contact);
                        if (jsonObject4.getString("config_value").equals("")) {
                            tableLayout.setVisibility(View.GONE);
                        } else {
                            tableLayout.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < array.length; i++) {
                            TextView tv = new TextView(DashboardActivity.this);
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_dark, 0, 0, 0);
                            tv.setCompoundDrawablePadding(5);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, 0, 16, 0);
                            tv.setLayoutParams(lp);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            tv.setTextColor(ContextCompat.getColor(context, R.color.green));
                            tv.setTag("" + i);
                            tv.setClickable(true);
                            tv.setText(array[i].trim());
                            // Ids start at the entry count, so three numbers get ids 3, 4 and 5,
                            // while their tags are "0", "1" and "2".
                            tv.setId(array.length + i);
                            // Dynamic views share btnClickListener rather than each getting its
                            // own anonymous listener.
                            tv.setOnClickListener(btnClickListener);
                            tableLayout.addView(tv);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String response) {

        }
    };

    /**
     * Compares the server's version string with this build's fixed version and, if the server's is
     * newer, shows a dialog that cannot be dismissed.
     */
    private OnApiResponse onApiResponseAppVersion = new OnApiResponse() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // The installed version is fixed at 4.2 and compared part by part. A server
                    // "version" of "4.3" or "4.10" shows the dialog, while "4.2" or "4.1" does not.
                    String oldVersion = "4.2";
                    String newVersion = jsonObject1.getString("version");
                    if (AppUtils.isNewerVersion(oldVersion, newVersion)) {
                        // app_url becomes the target of the dialog's Update button.
                        updateDialog("New version " + jsonObject1.getString("version") + " is available, Update your App. Uninstall old app if new app not installed.", jsonObject1.getString("app_url"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String response) {

        }
    };

    /**
     * Builds a non-cancelable dialog whose Update button opens mLink and leaves the dialog
     * showing, so the user cannot continue past it.
     */
    private void updateDialog(String msg, final String mLink) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage(msg)
                .setPositiveButton("Update", null)
                .setCancelable(false)
                .show();
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mLink));
                startActivity(intent);
            }
        });
    }


    /**
     * Banner list
     */
    private OnApiResponse onApiResponseBanner = new OnApiResponse() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.getString("status").equalsIgnoreCase("success")) {
                    try {
                        JSONArray jsonArr = jsonObj.getJSONArray("data");
                        // Cleared before refilling so a second reply replaces the banners rather
                        // than adding to them.
                        bannerList.clear();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);
                            Banner banner = new Banner();
                            banner.setmId(jsonObject.getString("id"));
                            banner.setmDescriprtion(jsonObject.getString("description"));
                            banner.setmBannerImg(jsonObject.getString("banner_img"));
                            banner.setmStatus(jsonObject.getString("status"));
                            banner.setmCreatedDate(jsonObject.getString("created_date"));
                            banner.setmUpdatedDate(jsonObject.getString("updated_date"));
                            bannerList.add(banner);
                        }
                        // The adapter is notified after the whole loop, so the pager refreshes
                        // once with the full list.
                        bannerPagerAdapter.notifyDataSetChanged();
                        // An empty data array hides the pager rather than showing an empty strip.
                        if (bannerList.size() == 0) {
                            mBannerPager.setVisibility(View.GONE);
                        } else {
                            mBannerPager.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String response) {

        }
    };


    /**
     * Game by category list
     */
    private OnApiResponse onApiResponseGameByCategory = new OnApiResponse() {
        // Parses categories and their games, adds one tab per category as it goes, then shows the
        // first category's games and later selects the last tab.
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.getString("status").equalsIgnoreCase("success")) {
                    JSONArray jsonArr = jsonObj.getJSONArray("data");
                    // Tabs are not removed here, so only categoryList is reset by a repeated
                    // reply.
                    categoryList.clear();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        // The tab is added before its category is stored. For i = 0, the tab
                        // selection this causes finds categoryList empty and is skipped.
                        bindTabs(i, jsonObject.getString("name"));
                        GameCategory cat = new GameCategory();
                        cat.setmId(jsonObject.getString("id"));
                        cat.setmName(jsonObject.getString("name"));
                        cat.setmStatus(jsonObject.getString("status"));
                        ArrayList<Games> gamesList = new ArrayList<>();
                        JSONArray jsonGameArr = jsonObject.getJSONArray("games");
                        for (int k = 0; k < jsonGameArr.length(); k++) {
                            JSONObject gameJsonObject = jsonGameArr.getJSONObject(k);
                            Games games = new Games();
                            games.setmId(gameJsonObject.getString("id"));
                            games.setmName(gameJsonObject.getString("name"));
                            // description is optional and becomes an empty string when missing.
                            // Every other game field uses getString and throws if absent, which
                            // ends parsing at the outer catch.
                            games.setmDescription(gameJsonObject.optString("description"));
                            games.setmCategory(gameJsonObject.getString("category"));
                            games.setmGameImg(gameJsonObject.getString("game_image"));
                            games.setmIsVoted(gameJsonObject.getString("is_voted"));
                            games.setmVotedImg(gameJsonObject.getString("voted_image"));
                            games.setmStatus(gameJsonObject.getString("status"));
                            games.setmCreatedDate(gameJsonObject.getString("created_date"));
                            gamesList.add(games);
                            // Called for each game with the same list object, so the category ends
                            // up holding every game added in this loop.
                            cat.setGameList(gamesList);
                        }
                        categoryList.add(cat);
                    }

                    // Reached only if every category parsed. A JSONException above skips this
                    // block and leaves tabs and categories added so far without an adapter.
                    if (categoryList.size() != 0) {
                        layout_topGame.setVisibility(View.VISIBLE);

                        mGameCategoryPagerAdapter = new GameCategoryPagerAdapter(context, categoryList.get(0).getGameList());
                        mGameVp.setAdapter(mGameCategoryPagerAdapter);
                        // This is a category count used as a page index in the first category's
                        // game list. With 3 categories, page 2 of category 0's games is requested.
                        mGameVp.setCurrentItem(categoryList.size() > 0 ? categoryList.size() - 1 : 0);
                        // The delay lets the tabs just added settle before selecting. Selecting
                        // the last tab fires onTabSelected, which replaces the adapter with the
                        // last category's games and sets the page to that tab's index.
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                TabLayout.Tab tab = mGameTab.getTabAt(categoryList.size() > 0 ? categoryList.size() - 1 : 0);
                                // requireNonNull throws if no tab exists at that index.
                                Objects.requireNonNull(tab).select();
                            }
                        }, 100);
                    } else {
                        // An empty data array hides the whole game section.
                        layout_topGame.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String response) {

        }
    };
}

/*
 * Builds the dashboard screen. onCreate first sets up views, animations and click handlers, then,
 * only when the device is online, starts a batch of API requests. Each request has its own
 * OnApiResponse callback, which parses the JSON reply and fills shared lists, adapters or views it
 * builds at run time. Several click paths report the click to the server first (addWhatsappClick,
 * loginRegisterClickCount) and act only in the success callback, for example by opening WhatsApp
 * with the number the server returns. The isMaster flag is shared by the get-DL button,
 * setRedirectWhatsApp and the add-click callback, and picks which prefilled message is sent. A
 * Handler runnable auto-advances the celebrity pager, and OneSignal subscription changes upload
 * the push user id.
 */
package com.app.golden.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.app.golden.Interface.OnTwentyFourBySevenContactClickListener;
import com.app.golden.R;
import com.app.golden.adapter.BannerPagerAdapter;
import com.app.golden.adapter.CelebsPagerAdapter;
import com.app.golden.adapter.GameCategoryPagerAdapter;
import com.app.golden.adapter.GameTypeAdapter;
import com.app.golden.adapter.PaymentSupportAdapter;
import com.app.golden.adapter.SupportNumberAdapter;
import com.app.golden.adapter.TopRatedGameAdapter;
import com.app.golden.adapter.ValuablePartnerAdapter;
import com.app.golden.model.Banner;
import com.app.golden.model.Celebs;
import com.app.golden.model.GameCategory;
import com.app.golden.model.GameTypes;
import com.app.golden.model.Games;
import com.app.golden.model.PaymentTypeSupport;
import com.app.golden.model.ValuablePartner;
import com.app.golden.retrofit.ApiCall;
import com.app.golden.retrofit.OnApiResponse;
import com.app.golden.utils.AppUtils;
import com.app.golden.utils.DownloadController;
import com.app.golden.utils.MessageUtils;
import com.app.golden.utils.MySharedPrefs;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the contact-click listener, because the activity passes itself to
 * SupportNumberAdapter, and OneSignal's subscription observer, which is registered in onCreate.
 */
public class DashboardNewActivity extends AppCompatActivity implements OnTwentyFourBySevenContactClickListener, OSSubscriptionObserver {
    private Context context;
    /**
     * Set once in onCreate from FLAG_DEBUGGABLE. It picks app_url over release_app_url in the
     * update prompt, and platform code "2" over "1" when the push user token is uploaded.
     */
    private boolean isDebuggable;
    /**
     * Replaced by a new controller each time the update dialog starts a download.
     */
    private DownloadController downloadController;
    private ViewPager2 mCelebsPager;
    private TabLayout mGameTab;
    private PagerAdapter bannerPagerAdapter;
    /**
     * mBannerPager shows the server banners; mGameVp shows the games of whichever category tab is
     * selected.
     */
    private ViewPager mBannerPager, mGameVp;
    /**
     * BannerPagerAdapter holds this same list object. The banner callback clears and refills it in
     * place, then notifies the adapter, so the field must never be reassigned.
     */
    private ArrayList<Banner> bannerList = new ArrayList<>();
    /**
     * CelebsPagerAdapter holds this same list. The celebrities callback appends to it without
     * clearing, so each successful response adds its items to those already there.
     */
    private ArrayList<Celebs> celebsList = new ArrayList<>();
    private GameCategoryPagerAdapter mGameCategoryPagerAdapter;
    /**
     * Filled by the game-category callback in the same loop that creates the tabs, so index i here
     * matches tab i, which the tab listener relies on.
     */
    private ArrayList<GameCategory> categoryList = new ArrayList<>();
    private RecyclerView rv_gameType, rvSupportContact, rv_paymentType, rv_vPartner;
    ArrayList<GameTypes> gameTypesArrayList = new ArrayList<>();
    ArrayList<ValuablePartner> valuablePartnersList = new ArrayList<>();
    ArrayList<PaymentTypeSupport> paymentTypeSupportList = new ArrayList<>();
    GameTypeAdapter gameTypeAdapter;
    private CelebsPagerAdapter celebsPagerAdapter;
    ValuablePartnerAdapter valuablePartnerAdapter;
    PaymentSupportAdapter paymentSupportAdapter;
    SupportNumberAdapter supportNumberAdapter;
    private TopRatedGameAdapter topRatedGameAdapter;
    /**
     * Last page reported by onPageSelected. It is compared with pos to tell whether a drag or an
     * auto-advance actually moved the celebrity pager.
     */
    private int currentPosition;
    /**
     * Page most recently reported by onPageScrolled; while scrolling this is the left page of the
     * pair on screen.
     */
    private int pos;
    /**
     * Last scroll state from onPageScrollStateChanged, read by onPageScrolled to spot an ongoing
     * drag.
     */
    private int myState;
    TextView mNumber1Tv, mNumber2Tv, mNumber3Tv, mAdvertiseTv;
    private String whatsAppNumber;
    /**
     * Index of the selected game tab. After the game pager's adapter is rebuilt, it is also passed
     * to setCurrentItem.
     */
    private int mSelectedPos = 0;
    LinearLayout layout_topGame;
    /**
     * When true, setRedirectWhatsApp sends the master-ID text instead of the golden-ID text. The
     * get-DL button sets it; setRedirectWhatsApp and every outcome of the add-click request clear
     * it.
     */
    boolean isMaster = false;
    /**
     * Holds the config_value of the last get_new_id_number entry. It is read when the get-new-ID
     * layout is clicked, so it stays null until the WhatsApp numbers response arrives.
     */
    private String getNewIdNumber;
    private ConstraintLayout layout_login, layout_joinNow, layout_getNewID;

    /**
     * Clears the stored NotificationId once the server answers with success, so the next onCreate
     * does not report the same id again. A failed request also clears it, so the report is never
     * retried. On a success status with no data object, getJSONObject throws first and the id is
     * kept.
     */
    private final OnApiResponse onApiResponsePushNotificationClickCount = new OnApiResponse() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {

                    obj.getJSONObject("data");
                    MySharedPrefs.putString("NotificationId", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
            MySharedPrefs.putString("NotificationId", "");
            AppUtils.hideProgressDialog();
        }
    };

    /**
     * The server reply is handled by onApiResponsePushNotificationClickCount, which also decides
     * whether the stored id is cleared.
     */
    void pushNotificationCount(String deviceId, String notificationId) {
        new ApiCall(this).pushNotificationClickCount(onApiResponsePushNotificationClickCount, deviceId, notificationId);
    }

    /**
     * Every static view, adapter and listener is set up before the requests are issued, so a
     * callback always finds the adapters and views it updates. setGameTypeAdapter runs last,
     * online or not.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        context = this;

        // Registers for OneSignal subscription changes; onOSSubscriptionChanged then sends the
        // user id to the server.
        OneSignal.addSubscriptionObserver(this);
        // Lets content draw behind the status bar while keeping the layout insets stable as system
        // bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        //find header giff url image view
        AppCompatImageView ivHeaderGif = findViewById(R.id.ivHeaderGif);
        // Glide fetches the animated header image from a remote address and plays it as a GIF.
        Glide.with(context)
                .asGif()
                .load("https://portal.example/assets/front/images/header.gif")
                .into(ivHeaderGif);

        // The masked result is nonzero only when the FLAG_DEBUGGABLE bit is set in the application
        // flags, so isDebuggable is true only for debuggable builds.
        isDebuggable =  ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );

        rv_gameType = findViewById(R.id.rv_gameType);
        rvSupportContact = findViewById(R.id.rvSupportContact);
        rv_paymentType = findViewById(R.id.rv_paymentType);
        rv_vPartner = findViewById(R.id.rv_vPartner);
        layout_topGame = findViewById(R.id.layout_topGame);

        mBannerPager = findViewById(R.id.photos_viewpager);

        //        -------Banner Slider --------------------
        bannerPagerAdapter = new BannerPagerAdapter(context,bannerList);
        // The adapter already holds bannerList, so the banner callback only needs
        // notifyDataSetChanged to refresh the slider.
        mBannerPager.setAdapter(bannerPagerAdapter);

//        ----------GetDl for Blink Animation -------------------------------------------------|
        LinearLayout llGetDLMain = findViewById(R.id.llGetDLMain);

        // Animates the scale between 0.9 and 1.0 over 1000 ms; the update listener applies each
        // value to both axes.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.9f, 1f);
        valueAnimator.setDuration(1000);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                llGetDLMain.setScaleX((Float) animation.getAnimatedValue());
                llGetDLMain.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        // With infinite repeats in REVERSE mode the view grows and shrinks forever, from 0.9 up to
        // 1.0 and back, a full pulse every two seconds.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
//        ----------GetDl for Blink Animation End -----------------------------------------------|

        LinearLayout linearLayout = findViewById(R.id.llPlaceBet);
        // Alpha 100 out of 255 leaves both section backgrounds about 39% opaque. The same Drawable
        // may be shared with other views using it.
        linearLayout.getBackground().setAlpha(100);
        LinearLayout linearLayout1 = findViewById(R.id.llValuablePartner);
        linearLayout1.getBackground().setAlpha(100);


        //-------- celbrities slider --------------------
        mCelebsPager = findViewById(R.id.celebs_viewpager);
        mCelebsPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // With clipping off, the neighbouring celebrity pages can draw into the padding beside the
        // current page.
        mCelebsPager.setClipToPadding(false);
        mCelebsPager.setClipChildren(false);

        // Keeps three pages on each side laid out, so the neighbours peeking in at the edges are
        // already rendered.
        mCelebsPager.setOffscreenPageLimit(3);
        // ViewPager2's first child is its internal RecyclerView; turning its overscroll off
        // removes the edge glow at the ends.
        mCelebsPager.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // The adapter gets the pager itself as well as the shared celebsList.
        celebsPagerAdapter = new CelebsPagerAdapter(this,celebsList,mCelebsPager);
        mCelebsPager.setAdapter(celebsPagerAdapter);

        // Installs a VM policy built with no checks, replacing any VM policy set earlier in the
        // process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //  transforms the current view to be larger or smaller according to its position
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // Puts a 40-pixel gap between adjacent celebrity pages.
        compositePageTransformer.addTransformer(new MarginPageTransformer(40));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // r is 1 for the centred page and falls to 0 one page away, so scaleY runs from
                // 1.0 down to 0.85. For example, position 0.5 gives r 0.5 and a scale of 0.925.
                float r = 1 - Math.abs(position);
                page.setScaleY(0.85f + r * 0.15f);
            }
        });

        mCelebsPager.setPageTransformer(compositePageTransformer);

        // Tracks position and scroll state for the wrap-around and the auto-advance timer.
        mCelebsPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                pos = position;

                // Wraps the pager when a drag does not leave the current page. Dragging at page 0
                // jumps to page 2, and dragging at page 2 jumps to page 0. Both targets are fixed
                // numbers, not taken from the adapter's item count.
                if (myState == ViewPager.SCROLL_STATE_DRAGGING && currentPosition == position && currentPosition == 0) {
                    mCelebsPager.setCurrentItem(2);
                } else if (myState == ViewPager.SCROLL_STATE_DRAGGING && currentPosition == position && currentPosition == 2) {
                    mCelebsPager.setCurrentItem(0);
                }

                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Each selection restarts the four-second timer, so the runnable fires four
                // seconds after the last page change, whether that came from a swipe or from the
                // runnable itself.
                sliderHandler.removeCallbacks(sliderRunnable);
                sliderHandler.postDelayed(sliderRunnable, 4000);
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                myState = state;
                super.onPageScrollStateChanged(state);
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Links the banner TabLayout to the banner pager; the true argument makes the tabs rebuild
        // when the adapter's data changes.
        tabLayout.setupWithViewPager(mBannerPager, true);
        TabLayout tabCelebsLayout = findViewById(R.id.tab_celebs_layout);

        DotsIndicator dotsIndicator = findViewById(R.id.dots_indicator);
        // The dots indicator follows the celebrity pager's pages.
        dotsIndicator.setViewPager2(mCelebsPager);

        layout_login = findViewById(R.id.layout_login);

        layout_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type "1" marks login. The page opens only after the count request
                // succeeds, and the callback picks login or register from the click_type the
                // server sends back.
                loginRegisterClickCount(MySharedPrefs.getString("AndroidDeviceId", ""), "1");
            }
        });

        layout_joinNow = findViewById(R.id.layout_joinNow);

        layout_joinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type "2" marks join-now; the callback sends any click_type other than "1"
                // to the register page.
                loginRegisterClickCount(MySharedPrefs.getString("AndroidDeviceId", ""), "2");
            }
        });

        layout_getNewID = findViewById(R.id.layout_getNewID);

        MySharedPrefs.init(this);

        mGameVp = findViewById(R.id.game_vp);
        mAdvertiseTv = findViewById(R.id.advertise_tv);
        // A selected TextView is what lets a marquee-style label scroll, and the maintenance
        // message shown later relies on this.
        mAdvertiseTv.setSelected(true);

        mNumber1Tv = findViewById(R.id.number_1_tv);
        mNumber1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shown text straight to setRedirectWhatsApp without a server click
                // count. The text ends up after an encoded plus sign in the chat link.
                setRedirectWhatsApp(mNumber1Tv.getText().toString());
            }
        });

        mNumber2Tv = findViewById(R.id.number_2_tv);
        mNumber2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRedirectWhatsApp(mNumber2Tv.getText().toString());
            }
        });

        mNumber3Tv = findViewById(R.id.number_3_tv);
        mNumber3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRedirectWhatsApp(mNumber3Tv.getText().toString());
            }
        });

        AppCompatImageView fbTv = findViewById(R.id.facebook_tv);
        fbTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key passed here must match one of the branches in setSocialRedirection.
                setSocialRedirection("fb");
            }
        });

        AppCompatImageView tel = findViewById(R.id.telegram_tv);
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSocialRedirection("telegram");
            }
        });

        AppCompatImageView ins = findViewById(R.id.instagram_tv);
        ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSocialRedirection("instagram");
            }
        });

        AppCompatImageView yt = findViewById(R.id.youtube_tv);
        yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSocialRedirection("youtube");
            }
        });

        mGameTab = findViewById(R.id.game_tab);
        // Rebuilds the game pager whenever a category tab is chosen.
        mGameTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mSelectedPos = tab.getPosition();
                // When bindTabs adds the first tab it is selected at once, so this runs before
                // that category is added to the just-cleared categoryList. The list is still empty
                // then, and the guard skips the rebuild.
                if (!categoryList.isEmpty()) {
                    // Takes the games of the category at the tab's index. Tabs and categoryList
                    // are filled in the same loop, so the indexes line up.
                    mGameCategoryPagerAdapter = new GameCategoryPagerAdapter(context, categoryList.get(tab.getPosition()).getGameList());
                    mGameVp.setAdapter(mGameCategoryPagerAdapter);
                    // The tab index is reused as the page index inside the newly built adapter.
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


        LinearLayout omButton = findViewById(R.id.layout_om);
        omButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the partner site in whichever app handles web links.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.partner-site.example/ "));
                startActivity(i);
            }
        });


        LinearLayout llDeposite = findViewById(R.id.deposit_ll);
        llDeposite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,DepositTabActivity.class));
            }
        });

        LinearLayout llWithdraw = findViewById(R.id.withdraw_ll);
        llWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WithdrawActivity.class));
            }
        });

        LinearLayout llContact = findViewById(R.id.contact_ll);
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a WhatsApp chat with a fixed number directly, skipping the click-count
                // request the other contact paths use.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send/?phone=%2B15550100001"));
                startActivity(intent);
            }
        });

        // All eight requests start only when AppUtils reports connectivity. Each reply goes to its
        // own callback, independent of the others, and a failure only leaves that section
        // unfilled.
        if (AppUtils.isInternetAvailable(context)) {
            new ApiCall(context).getBannerList(onApiResponseBanner);
            new ApiCall(context).getSettings(onApiResponseSettings);
            new ApiCall(context).getAppVersion(onApiResponseAppVersion);
            new ApiCall(context).getWhatsappNumbersList(onApiResponseWhatsappNumbers);
            new ApiCall(context).getCelebritiesList(onApiResponseCelebrities);
            new ApiCall(context).getValueablePartnersList(onApiResponseValueablePartners);
            new ApiCall(context).getacceptPaymentModesList(onApiResponseAcceptPaymentModes);
            new ApiCall(context).getContentPages(onApiResponseContentPages);
            // Reports a stored NotificationId only when it is non-empty; the callback clears it
            // afterwards.
            if (!MySharedPrefs.getString("NotificationId", "").equals("")) {
                pushNotificationCount(MySharedPrefs.getString("AndroidDeviceId", ""), MySharedPrefs.getString("NotificationId", ""));
            }
        } else {
            MessageUtils.showNoInternetAvailable(context);
        }

        // Runs even offline, because the game-type icons come from local drawables.
        setGameTypeAdapter();
    }

    // add a game category tab
    public void bindTabs(int mIndex, String mTitle) {
        // create tab
        // define tab name
        // add tab
        mGameTab.addTab(mGameTab.newTab().setTag(mIndex).setText(mTitle),
                mIndex == 0);
    }

    // redirect to social link
    private void setSocialRedirection(String mType) {
        // An unknown type leaves intent null, so callers must pass one of the five keys matched
        // below.
        Intent intent = null;
        if (mType.equalsIgnoreCase("fb")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
        } else if (mType.equalsIgnoreCase("telegram")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
        } else if (mType.equalsIgnoreCase("instagram")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account"));
        } else if (mType.equalsIgnoreCase("youtube")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        } else if (mType.equalsIgnoreCase("wp")) {
            // The wp key opens WhatsApp with a prefilled golden-ID message to a fixed number.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send/?phone=%2B15550100002&text=I want Golden ID&type=phone_number&app_absent=0"));

        }
        startActivity(intent);
    }

    // redirect to whatsapp number
    private void setRedirectWhatsApp(String mNumber) {
        // The master flag is used once here: it is reset before the chat opens, so the next
        // redirect falls back to the golden-ID text. mNumber is added after an encoded plus (%2B),
        // so it must be digits without a leading plus; for example, 12345 gives phone=%2B12345.
        if (isMaster) {
            isMaster = false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send/?text=I want Master ID&phone=%2B" + mNumber));
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send/?text=I want Golden ID&phone=%2B" + mNumber));
            startActivity(intent);
        }

    }

    /**
     * Asks the celebrity pager for the next page with animation, then compares the recorded
     * positions. At the last page the +1 request is clamped and the pager does not move, so
     * currentPosition and pos still match, and the reset sends it to page 0.
     */
    private final Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            mCelebsPager.setCurrentItem(mCelebsPager.getCurrentItem() + 1, true);
            Log.e("pageCount", currentPosition + " " + pos);
            if (currentPosition == pos) {
                mCelebsPager.setCurrentItem(0);
            }
        }
    };

    /**
     * Created on the main thread while the activity is constructed, so sliderRunnable runs on the
     * UI thread and may touch the pager.
     */
    private Handler sliderHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the four-second slider loop from touching the pager
        // once the activity is destroyed.
        sliderHandler.removeCallbacks(sliderRunnable);
    }

    /**
     * Replaces bannerList with the response's data array, reading six required string fields per
     * item.
     */
    private OnApiResponse onApiResponseBanner = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);

                if (obj.getString("status").equalsIgnoreCase("success")) {

                    try {
                        JSONArray dataArray = obj.getJSONArray("data");

                        // The list is cleared before parsing. If an item lacks a field, the
                        // exception leaves the list holding only the items before it, and
                        // notifyDataSetChanged is skipped.
                        bannerList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject dataObj = dataArray.getJSONObject(i);
                            Banner banner = new Banner();
                            banner.setmId(dataObj.getString("id"));
                            banner.setmDescriprtion(dataObj.getString("description"));
                            banner.setmBannerImg(dataObj.getString("banner_img"));
                            banner.setmStatus(dataObj.getString("status"));
                            banner.setmCreatedDate(dataObj.getString("created_date"));
                            banner.setmUpdatedDate(dataObj.getString("updated_date"));
                            bannerList.add(banner);

                        }
                        bannerPagerAdapter.notifyDataSetChanged();

                        // An empty banner list hides both the banner pager and the celebrity
                        // pager, even if celebrities loaded; any banner shows both again.
                        if (bannerList.size() == 0) {
                            mBannerPager.setVisibility(View.GONE);
                            mCelebsPager.setVisibility(View.GONE);
                        } else {
                            mBannerPager.setVisibility(View.VISIBLE);
                            mCelebsPager.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A failed request is ignored and the slider keeps its current contents.
        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Reads named config entries from data, each an object holding config_value. The maintenance,
     * header and footer entries are required: if any is missing, the outer catch skips the rest of
     * this handler, support grid included.
     */
    private OnApiResponse onApiResponseSettings = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {

                    JSONObject objData = obj.getJSONObject("data");
                    JSONObject objMaintenanceMode = objData.getJSONObject("enable_maintenance_mode");
                    JSONObject objHeaderLink = objData.getJSONObject("header_whatsapp_link");
                    JSONObject objFooterLink = objData.getJSONObject("footer_whatsapp_link");
                    // The scrolling text shows only when enable_maintenance_mode is "1"; even then
                    // an empty message hides it.
                    if (objMaintenanceMode.getString("config_value").equalsIgnoreCase("1")) {

                        JSONObject objMessage = objData.getJSONObject("under_maintenance_text");

                        if (objMessage.getString("config_value").equals("")) {
                            mAdvertiseTv.setVisibility(View.GONE);
                        } else {
                            // Repeats the message with a long run of spaces between the two
                            // copies, so the scrolling line shows it twice with a visible gap.
                            String msg = objMessage.getString("config_value") + "                                      "+objMessage.getString("config_value");
                            mAdvertiseTv.setText(msg);
                            mAdvertiseTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mAdvertiseTv.setVisibility(View.GONE);
                    }

                    AppCompatImageView whatsappFooter = findViewById(R.id.whatsapp_tv);
                    FloatingActionButton whatsappHeader = findViewById(R.id.fab);

                    String configValueUrlHeader = objHeaderLink.getString("config_value");
                    String configValueUrlFooter = objFooterLink.getString("config_value");

                    // An empty header link shows the generic error message and leaves the floating
                    // button without a click listener. An empty footer link is skipped without a
                    // message.
                    if (configValueUrlHeader == null || configValueUrlHeader.equals("")) {
                        MessageUtils.showFailureMessage(context, context.getResources().getString(R.string.txt_something_went_wrong));
                    }else {
                        whatsappHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The link captured when the settings arrived is the one opened on
                                // every later tap.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(configValueUrlHeader));
                                startActivity(intent);
                            }
                        });
                    }

                    if (configValueUrlFooter != null && !configValueUrlFooter.equals("")){
                        whatsappFooter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(configValueUrlFooter));
                                startActivity(intent);

                            }
                        });
                    }

                    // Has its own try block, so a missing for_deposit_withdrawal entry skips only
                    // the support-number grid.
                    try {
                        JSONObject objForDepositWithdrawal = objData.getJSONObject("for_deposit_withdrawal");
                        String getTxt = objForDepositWithdrawal.getString("config_value");

                        // Splits the comma list into grid cells and gives every item except the
                        // last a separator suffix. For example, a,b,c,d becomes "a  | ", "b  | ",
                        // "c  | " and "d".
                        String[] parts = getTxt.split(",");
                        ArrayList<String> stringList = new ArrayList<>();
                        for (int num = 0; num < parts.length; num++) {
                            if (num == (parts.length - 1)) {
                                stringList.add(parts[num] + "");
                            } else {
                                stringList.add(parts[num] + "  | ");
                            }
                        }
                        // With three columns, a count leaving one item alone in the last row gets
                        // an empty cell inserted before that item, moving it to the middle column.
                        // Four items become a, b, c, "", d; one item becomes "", a.
                        if ((stringList.size() % 3 == 1)) {
                            stringList.add(stringList.size()-1, "");
                        }

                        // The activity is passed both as the context and as the contact listener,
                        // so a tapped number reaches onContactItemClick.
                        supportNumberAdapter = new SupportNumberAdapter(DashboardNewActivity.this, stringList, DashboardNewActivity.this);
                        rvSupportContact.setAdapter(supportNumberAdapter);
                        // Three columns per row, which the padding step above assumes.
                        rvSupportContact.setLayoutManager(new GridLayoutManager(DashboardNewActivity.this, 3, GridLayoutManager.VERTICAL, false));
                        rvSupportContact.setHasFixedSize(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Handles three required arrays in order: dl_mdl_smdl_number, get_new_id_number and data. Each
     * is read with getJSONArray, so a missing one skips itself and everything after it.
     */
    private OnApiResponse onApiResponseWhatsappNumbers = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {

                    LinearLayout llBtnGetDL = findViewById(R.id.llBtnGetDL);
                    final TextView txtGetDlNumber = findViewById(R.id.txtGetDlNumber);
                    JSONArray referralWhatsappNumberArray = obj.getJSONArray("dl_mdl_smdl_number");
                    if (referralWhatsappNumberArray.length() != 0) {
                        // Each iteration overwrites the label, so only the last number in the
                        // array is shown and later sent by the button.
                        for (int j = 0; j < referralWhatsappNumberArray.length(); j++) {
                            String separatedNumber = referralWhatsappNumberArray.getString(j);
                            txtGetDlNumber.setText(separatedNumber);
                        }

                        // isMaster is set before the request so that the success callback's
                        // redirect uses the master-ID text.
                        llBtnGetDL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isMaster = true;
                                // Strips slashes and spaces before sending; for example, "12
                                // 34/56" becomes "123456". Type "3" marks this button.
                                String number = txtGetDlNumber.getText().toString().trim().replace("/", "").replace(" ", "");
                                addWhatsappClick("3", number);
                            }
                        });
                    }


                    JSONArray getNewIdNumberArray = obj.getJSONArray("get_new_id_number");
                    if (getNewIdNumberArray.length() != 0) {

                        // Each entry overwrites getNewIdNumber, so only the last entry's
                        // config_value is kept.
                        for (int k = 0; k < getNewIdNumberArray.length(); k++) {
                            JSONObject getNewIdNumberObj = getNewIdNumberArray.getJSONObject(k);
                            getNewIdNumber = getNewIdNumberObj.getString("config_value");
                        }

                        // Reads the field when tapped, not when the listener is set. An empty
                        // number shows the error message and skips the server call; otherwise type
                        // "1" is sent.
                        layout_getNewID.setOnClickListener(view -> {

                            if (getNewIdNumber == null || getNewIdNumber.equals("")) {
                                MessageUtils.showFailureMessage(context, context.getResources().getString(R.string.txt_something_went_wrong));
                            }else {
                                addWhatsappClick("1", getNewIdNumber);
                            }

                        });
                    }

                    JSONArray dataArray = obj.getJSONArray("data");
                    if (dataArray.length() != 0) {
                        // Builds one row per number inside layout_contact: a horizontal
                        // LinearLayout with a random background, holding a TextView styled as a
                        // button. Rows are appended, not replaced, so each successful response
                        // adds more.
                        for (int i = 0; i < dataArray.length(); i++) {

                            Log.e("dataObjWP", dataArray.getString(i));
                            try {

                                // The container's layout params and vertical orientation are
                                // applied again on each pass; only the added children differ.
                                LinearLayout layout = findViewById(R.id.layout_contact);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 0.60f);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                layout.setLayoutParams(layoutParams);

                                LinearLayout linearLayout = new LinearLayout(DashboardNewActivity.this);
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 0.60f);
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.setGravity(Gravity.CENTER);
                                // Top margin of 12sdp separates each row from the one above it.
                                layoutParams1.setMargins(0, (int) getResources().getDimension(R.dimen._12sdp), 0, 0);
                                linearLayout.setLayoutParams(layoutParams1);

                                TextView btn = new TextView(DashboardNewActivity.this);

                                // Puts the WhatsApp icon on the left and an arrow on the right of
                                // the text, 10 pixels from it.
                                btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_whatsapp_white), null, getResources().getDrawable(R.drawable.ic_arrow_white), null);
                                btn.setCompoundDrawablePadding(10);
                                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                btn.setPadding(0, (int) getResources().getDimension(R.dimen._8sdp), 0, (int) getResources().getDimension(R.dimen._8sdp));
                                btn.setGravity(Gravity.CENTER);

                                // Fixed 16sp bold white text, keeping the current typeface family.
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                Typeface face = btn.getTypeface();
                                btn.setTypeface(face, Typeface.BOLD);
                                btn.setTextColor(ContextCompat.getColor(context, R.color.white));
                                Random rnd = new Random();
                                // Full alpha with three random channels from 0 to 255 gives each
                                // row an opaque random colour, chosen again every time the rows
                                // are built.
                                int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                                linearLayout.setBackgroundColor(color);
                                // The tag stores the row index as a string; the click listener
                                // reads the text, not the tag.
                                btn.setTag(i + "");
                                btn.setClickable(true);
                                btn.setText(dataArray.getString(i).trim());
                                // Ids start at the array length, so three numbers give the buttons
                                // ids 3, 4 and 5.
                                btn.setId(dataArray.length() + i);
                                // All rows share one listener, which reads the number from the
                                // tapped view's own text.
                                btn.setOnClickListener(btnClickListener);
                                linearLayout.addView(btn);
                                layout.addView(linearLayout);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Treats the clicked view as a TextView and strips slashes and spaces from its text; the plus
     * sign is dropped only in the log line. Type "2" marks a contact-list click, and WhatsApp
     * later opens with the number the server returns.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView b = (TextView) v;
            Log.e("btnClickListener", "-----TextView Clicked : " + b.getText().toString().trim().replace("/", "").replace(" ", "").replace("+", ""));
            addWhatsappClick("2", b.getText().toString().trim().replace("/", "").replace(" ", ""));
        }
    };

    /**
     * Appends every celebrity to celebsList without clearing it first, then notifies the adapter.
     * A missing field stops the loop and skips the notify, so items already added appear only
     * after a later refresh.
     */
    private OnApiResponse onApiResponseCelebrities = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);

                if (obj.getString("status").equalsIgnoreCase("success")) {

                    try {
                        JSONArray dataArray = obj.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject dataObj = dataArray.getJSONObject(i);
                            Celebs celebs = new Celebs();
                            celebs.setmId(dataObj.getString("id"));
                            celebs.setThumb_image(dataObj.getString("thumb_image"));
                            celebs.setCelebrity_video(dataObj.getString("celebrity_video"));
                            celebs.setCreated_by(dataObj.getString("created_by"));
                            celebs.setLast_updated_by(dataObj.getString("last_updated_by"));
                            celebs.setStatus(dataObj.getString("status"));
                            celebsList.add(celebs);
                        }
                        celebsPagerAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Unlike the celebrities, the partner list is cleared, and a new adapter and three-column grid
     * are attached on every successful response.
     */
    private OnApiResponse onApiResponseValueablePartners = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);

                if (obj.getString("status").equalsIgnoreCase("success")) {

                    // Clearing before parsing means a malformed item leaves a shortened list, and
                    // no new adapter is attached in that case.
                    valuablePartnersList.clear();
                    JSONArray dataArray = obj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject dataObj = dataArray.getJSONObject(i);
                        ValuablePartner valuablePartner = new ValuablePartner();
                        valuablePartner.setmId(dataObj.getString("id"));
                        valuablePartner.setName(dataObj.getString("name"));
                        valuablePartner.setPartner_logo(dataObj.getString("partner_logo"));
                        valuablePartner.setStatus(dataObj.getString("status"));
                        valuablePartnersList.add(valuablePartner);
                    }

                    valuablePartnerAdapter = new ValuablePartnerAdapter(DashboardNewActivity.this, valuablePartnersList);
                    rv_vPartner.setAdapter(valuablePartnerAdapter);
                    rv_vPartner.setLayoutManager(new GridLayoutManager(DashboardNewActivity.this, 3, GridLayoutManager.VERTICAL, false));
                    rv_vPartner.setHasFixedSize(true);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Same pattern as the partners, with a four-column grid; sort_order is stored as text and the
     * items keep the response's order.
     */
    private OnApiResponse onApiResponseAcceptPaymentModes = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);

                if (obj.getString("status").equalsIgnoreCase("success")) {

                    paymentTypeSupportList.clear();
                    JSONArray dataArray = obj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject dataObj = dataArray.getJSONObject(i);
                        PaymentTypeSupport paymentTypeSupport = new PaymentTypeSupport();
                        paymentTypeSupport.setmId(dataObj.getString("id"));
                        paymentTypeSupport.setName(dataObj.getString("name"));
                        paymentTypeSupport.setSort_order(dataObj.getString("sort_order"));
                        paymentTypeSupport.setImage(dataObj.getString("image"));
                        paymentTypeSupport.setStatus(dataObj.getString("status"));

                        paymentTypeSupportList.add(paymentTypeSupport);
                    }

                    paymentSupportAdapter = new PaymentSupportAdapter(DashboardNewActivity.this, paymentTypeSupportList);
                    rv_paymentType.setAdapter(paymentSupportAdapter);
                    rv_paymentType.setLayoutManager(new GridLayoutManager(DashboardNewActivity.this, 4, GridLayoutManager.VERTICAL, false));
                    rv_paymentType.setHasFixedSize(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
        }
    };


    /**
     * Keeps the data array and turns three footer labels into underlined links. Each tap scans the
     * array for an exact, case-sensitive title and opens that entry's link. With no match the tap
     * does nothing; with several matches each one starts a view.
     */
    private OnApiResponse onApiResponseContentPages = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {

                    final JSONArray dataArray = obj.getJSONArray("data");

                    AppCompatTextView tvTermsCondition = findViewById(R.id.txt_termsCondition);
                    // ORing the underline flag into the existing paint flags keeps the others,
                    // such as antialiasing.
                    tvTermsCondition.setPaintFlags(tvTermsCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tvTermsCondition.setOnClickListener(v -> {
                        for (int i = 0; i < dataArray.length(); i++) {
                            try {
                                JSONObject dataObj = dataArray.getJSONObject(i);
                                if (dataObj.getString("title").equals("Terms and conditions")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataObj.getString("link")));
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AppCompatTextView tvResponsibleGaming = findViewById(R.id.txt_ResponsibleGaming);
                    tvResponsibleGaming.setPaintFlags(tvResponsibleGaming.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tvResponsibleGaming.setOnClickListener(v -> {
                        for (int i = 0; i < dataArray.length(); i++) {
                            try {
                                JSONObject dataObj = dataArray.getJSONObject(i);
                                // This title is matched in capitals, so the server must send
                                // exactly this spelling and case.
                                if (dataObj.getString("title").equals("RESPONSIBLE GAMING")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataObj.getString("link")));
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AppCompatTextView tvAgeRestiction = findViewById(R.id.txt_Over_18_only);
                    tvAgeRestiction.setPaintFlags(tvAgeRestiction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tvAgeRestiction.setOnClickListener(v -> {
                        for ( int i = 0; i < dataArray.length(); i++) {
                            try {
                                JSONObject dataObj = dataArray.getJSONObject(i);
                                // Matched against the exact mixed-case title string from the
                                // server.
                                if (dataObj.getString("title").equals("Over 18 Only")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataObj.getString("link")));
                                    startActivity(intent);
                                }
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Compares the fixed installed version string with the server's version using
     * AppUtils.isNewerVersion. When the server reports a newer version, the prompt offers app_url
     * in debuggable builds and release_app_url otherwise.
     */
    private OnApiResponse onApiResponseAppVersion = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {

                    JSONObject objData = obj.getJSONObject("data");

                    // The installed version comes from this literal, not from the package info, so
                    // it must change with each release for the comparison to reflect the running
                    // build.
                    String oldVersion = "4.2";
                    String newVersion = objData.getString("version");

                    if (AppUtils.isNewerVersion(oldVersion, newVersion)) {
                        if (isDebuggable){
                            updateDialog("New version " + objData.getString("version") + " is available, Update your App. Uninstall old app if new app not installed.", objData.getString("app_url"));
                        } else {
                            updateDialog("New version " + objData.getString("version") + " is available, Update your App. Uninstall old app if new app not installed.", objData.getString("release_app_url"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Parses categories with their games, creating tabs in response order. Each tab is created by
     * bindTabs before its GameCategory is added to categoryList.
     */
    private OnApiResponse onApiResponseGameByCategory = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {

                    JSONArray dataArray = obj.getJSONArray("data");

                    // Only categoryList is cleared here; tabs already in mGameTab are not removed.
                    categoryList.clear();
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject dataArrayObj = dataArray.getJSONObject(j);

                        // Tab 0 is added as selected, which fires onTabSelected right away while
                        // categoryList is still empty.
                        bindTabs(j, dataArrayObj.getString("name"));

                        GameCategory gameCategory = new GameCategory();
                        gameCategory.setmId(dataArrayObj.getString("id"));
                        gameCategory.setmName(dataArrayObj.getString("name"));
                        gameCategory.setmStatus(dataArrayObj.getString("status"));

                        ArrayList<Games> mGameList = new ArrayList<>();
                        JSONArray gamesArray = dataArrayObj.getJSONArray("games");
                        for (int k = 0; k < gamesArray.length(); k++) {

                            JSONObject gameObj = gamesArray.getJSONObject(k);
                            Games mGames = new Games();
                            mGames.setmId(gameObj.getString("id"));
                            mGames.setmName(gameObj.getString("name"));
                            // description is optional and falls back to an empty string; every
                            // other game field is required and a missing one aborts the whole
                            // response.
                            mGames.setmDescription(gameObj.optString("description"));
                            mGames.setmCategory(gameObj.getString("category"));
                            mGames.setmGameImg(gameObj.getString("game_image"));
                            mGames.setmIsVoted(gameObj.getString("is_voted"));
                            mGames.setmVotedImg(gameObj.getString("voted_image"));
                            mGames.setmStatus(gameObj.getString("status"));
                            mGames.setmCreatedDate(gameObj.getString("created_date"));
                            mGameList.add(mGames);

                            // The same list object is set after each game, so the category ends up
                            // holding all its games. A category with an empty games array never
                            // gets setGameList called.
                            gameCategory.setGameList(mGameList);
                        }

                        categoryList.add(gameCategory);
                    }

                    // With categories, the pager first shows the first category's games at page
                    // index count minus 1. After 100 ms the last tab is selected, which runs
                    // onTabSelected and rebuilds the pager for that category. For example, with
                    // three categories, tab 2 ends up selected and its games are shown.
                    if (categoryList.size() != 0) {
                        layout_topGame.setVisibility(View.GONE);
                        mGameCategoryPagerAdapter = new GameCategoryPagerAdapter(context, categoryList.get(0).getGameList());
                        mGameVp.setAdapter(mGameCategoryPagerAdapter);
                        mGameVp.setCurrentItem(categoryList.size() > 0 ? categoryList.size() - 1 : 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Objects.requireNonNull(mGameTab.getTabAt(categoryList.size() > 0 ? categoryList.size() - 1 : 0)).select();
                            }
                        }, 100);
                    } else {
                        layout_topGame.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(String error) {
        }
    };

    /**
     * Non-cancellable update prompt. The positive button gets its listener after show(), because a
     * listener set through the builder would dismiss the dialog on every press. This way the
     * dialog stays open while the user grants install permission.
     */
    private void updateDialog(String message, String url) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage(message)
                .setPositiveButton("Update", null)
                .setCancelable(false)
                .show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android 8 the app needs per-app permission to install packages. Without it
                // the user is sent to this package's settings screen (request code 1234) and the
                // dialog stays up, so a second Update press after granting starts the download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean isAllowed = getPackageManager().canRequestPackageInstalls();
                    if (!isAllowed) {
                        startActivityForResult(
                                new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))),
                                1234);
                    } else {
                        // Starts the download from the URL chosen by isDebuggable, then closes the
                        // prompt.
                        downloadController = new DownloadController(DashboardNewActivity.this, url);
                        downloadController.enqueueDownload();
                        Log.e("UpdateDialog : ", url);
                        dialog.dismiss();
                    }
                } else {
                    // Below Android 8 there is no per-app install permission to ask for.
                    downloadController = new DownloadController(DashboardNewActivity.this, url);
                    downloadController.enqueueDownload();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Only logs the server's message on success; failures are ignored.
     */
    private final OnApiResponse onApiResponseCreateUserToken = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {
                    Log.d("Dashboard", obj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error) {}

    };

    /**
     * On success, opens WhatsApp with the number the server returns, not the one sent. isMaster
     * and the progress dialog are reset on every outcome, so the next click starts with the
     * golden-ID text and no spinner left open.
     */
    private final OnApiResponse onApiResponseAddWhatsAppClick = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    setRedirectWhatsApp(jsonObject.getString("number"));
                }
                isMaster = false;
                AppUtils.hideProgressDialog();
            } catch (JSONException e) {
                e.printStackTrace();
                isMaster = false;
                AppUtils.hideProgressDialog();
            }
        }

        @Override
        public void onFailed(String error) {
            isMaster = false;
            AppUtils.hideProgressDialog();
        }

    };

    /**
     * Shows the progress dialog, which every branch of onApiResponseAddWhatsAppClick hides.
     * max_count carries the click source: "1" for get-new-ID, "2" for contact numbers and "3" for
     * the get-DL button.
     */
    void addWhatsappClick(String max_count, String number) {
        AppUtils.showProgressDialog(this);
        new ApiCall(this).addWhatsappClick(onApiResponseAddWhatsAppClick, max_count, number);
    }

    /**
     * On success, opens WebViewLoginRegisterActivity with the login or register address and a From
     * label, chosen by the returned click_type. Every path hides the progress dialog.
     */
    private final OnApiResponse onApiResponseLoginRegisterClickCount = new OnApiResponse() {

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {
                    JSONObject objData = obj.getJSONObject("data");

                    if (objData.getString("click_type").equals("1")) {
                        startActivity(new Intent(DashboardNewActivity.this, WebViewLoginRegisterActivity.class).putExtra("TargetURL", "https://connect.portal.example/login").putExtra("From", "Login"));
                    } else {
                        startActivity(new Intent(DashboardNewActivity.this, WebViewLoginRegisterActivity.class).putExtra("TargetURL", "https://connect.portal.example/register").putExtra("From", "JoinNow"));
                    }

                }
                AppUtils.hideProgressDialog();
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.hideProgressDialog();
            }
        }

        @Override
        public void onFailed(String error) {
            AppUtils.hideProgressDialog();
        }

    };

    /**
     * The progress dialog shown here stays until one of onApiResponseLoginRegisterClickCount's
     * branches hides it.
     */
    void loginRegisterClickCount(String deviceId, String clickType) {
        AppUtils.showProgressDialog(this);
        new ApiCall(this).loginRegisterClickCount(onApiResponseLoginRegisterClickCount, deviceId, clickType);
    }

    /**
     * Appends six local game-type icons in a fixed order and shows them in a six-column grid, so
     * they fit on a single row.
     */
    private void setGameTypeAdapter() {

        GameTypes gt = new GameTypes();
        gt.setmImage(R.drawable.ic_cricket);
        gameTypesArrayList.add(gt);

        GameTypes gt2 = new GameTypes();
        gt2.setmImage(R.drawable.ic_football);
        gameTypesArrayList.add(gt2);

        GameTypes gt3 = new GameTypes();
        gt3.setmImage(R.drawable.ic_tennis);
        gameTypesArrayList.add(gt3);

        GameTypes gt4 = new GameTypes();
        gt4.setmImage(R.drawable.ic_roulette);
        gameTypesArrayList.add(gt4);

        GameTypes gt5 = new GameTypes();
        gt5.setmImage(R.drawable.ic_poker);
        gameTypesArrayList.add(gt5);

        GameTypes gt6 = new GameTypes();
        gt6.setmImage(R.drawable.ic_hand_dice);
        gameTypesArrayList.add(gt6);

        gameTypeAdapter = new GameTypeAdapter(DashboardNewActivity.this, gameTypesArrayList);
        rv_gameType.setAdapter(gameTypeAdapter);
        rv_gameType.setLayoutManager(new GridLayoutManager(DashboardNewActivity.this, 6, GridLayoutManager.VERTICAL, false));
        rv_gameType.setHasFixedSize(true);

    }

    /**
     * Acts only on the change from unsubscribed to subscribed; every other subscription change is
     * ignored.
     */
    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges osSubscriptionStateChanges) {

        if (!osSubscriptionStateChanges.getFrom().isSubscribed() &&
                osSubscriptionStateChanges.getTo().isSubscribed()) {
            Log.d("Dashboard", "You've successfully subscribed to push notifications!");
            // get player ID
            osSubscriptionStateChanges.getTo().getUserId();
            osSubscriptionStateChanges.getTo().getPushToken();

            Log.d("Dashboard", "UserId :" +  osSubscriptionStateChanges.getTo().getUserId());
            Log.d("Dashboard", "PushToken :" + osSubscriptionStateChanges.getTo().getPushToken());
            // Stores the OneSignal user id under PREF_USER_NAME in the shared preferences.
            MySharedPrefs.putString("PREF_USER_NAME", osSubscriptionStateChanges.getTo().getUserId());

            if (AppUtils.isInternetAvailable(context)) {
                // AsyncTask.execute runs the token request on a background thread. The "2" or "1"
                // platform code follows isDebuggable, and the stored device id is sent with it.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isDebuggable){
                            new ApiCall(context).createUserToken(onApiResponseCreateUserToken, osSubscriptionStateChanges.getTo().getUserId(), MySharedPrefs.getString("AndroidDeviceId", ""), "2");
                        } else {
                            new ApiCall(context).createUserToken(onApiResponseCreateUserToken, osSubscriptionStateChanges.getTo().getUserId(), MySharedPrefs.getString("AndroidDeviceId", ""), "1");
                        }
                    }
                });
            } else {
                // Offline, the token is not uploaded.
                MessageUtils.showNoInternetAvailable(context);
            }
        }
    }

    /**
     * Called through the listener this activity passed to SupportNumberAdapter. A tapped support
     * number is reported with click source "2", like the runtime-built contact buttons.
     */
    @Override
    public void onContactItemClick(int position, String number) {
        addWhatsappClick ("2", number);
    }
}

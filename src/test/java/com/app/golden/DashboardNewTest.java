/*
 * Drives the home screen against the test server's canned data. A test edits server.data where it
 * needs other content, builds a dashboard with home(), waits for the background loads, then taps
 * views and checks the next started intent, the stored clicks and tokens, toasts and dialogs. Data
 * edits are made before the home() call that should see them. The helpers lay RecyclerViews out
 * before a tap, since cells that were never laid out have no view holder, and they wait on the
 * queue of started activities when a tap starts its target only after asynchronous work.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.app.golden.activity.DashboardNewActivity;
import com.app.golden.activity.DepositTabActivity;
import com.app.golden.activity.WebViewLoginRegisterActivity;
import com.app.golden.activity.WithdrawActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.onesignal.Pushes;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardNewTest extends ServerTest {

    /**
     * Each call creates and sets up a new dashboard, which starts its own loads from the test
     * server.
     */
    private DashboardNewActivity home() {
        return Robolectric.buildActivity(DashboardNewActivity.class).setup().get();
    }

    private static RecyclerView.Adapter<?> loaded(DashboardNewActivity home, int recyclerId) {
        RecyclerView list = home.findViewById(recyclerId);
        // Waits for an adapter with at least one item, since the lists fill after the background
        // load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter();
    }

    /** Taps a RecyclerView cell after laying the list out. */
    private static void tapCell(RecyclerView list, int position) {
        // Cells get view holders only after measure and layout; an unspecified height lets the
        // list take every row's full height, so any position can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String nextUrl() {
        // A tap can start its target only after asynchronous work, so this waits until an activity
        // start is queued before taking it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted().getDataString();
    }

    private static JsonObject settings() {
        // Gson returns the nested object itself, so edits to it change what later requests read.
        return server.data.getAsJsonObject("settings");
    }

    @Test
    public void bannersFillThePagerWithDotTabsAndAnEmptyListHidesIt() {
        DashboardNewActivity home = home();
        ViewPager banners = home.findViewById(R.id.photos_viewpager);
        // Three banners give three pages and one dot tab each.
        waitFor(() -> banners.getAdapter().getCount() == 3);
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(View.VISIBLE, banners.getVisibility());

        // An empty banner list, served to a second dashboard, hides the banner pager and, as
        // asserted, the celebrity pager too.
        server.data.add("banners", new JsonArray());
        DashboardNewActivity empty = home();
        ViewPager none = empty.findViewById(R.id.photos_viewpager);
        waitFor(() -> none.getVisibility() == View.GONE);
        assertEquals(View.GONE, empty.findViewById(R.id.celebs_viewpager).getVisibility());
    }

    @Test
    public void settingsFillTheMarqueeAndTheWhatsAppLinks() {
        DashboardNewActivity home = home();
        TextView marquee = home.findViewById(R.id.advertise_tv);
        waitFor(() -> marquee.getVisibility() == View.VISIBLE);
        String text = "Scheduled maintenance on Sunday 02:00-03:00";
        // The marquee shows the maintenance text twice, with a run of spaces between the copies.
        assertEquals(text + "                                      " + text, marquee.getText().toString());

        // The floating button and the WhatsApp text open send links for two different configured
        // numbers.
        home.findViewById(R.id.fab).performClick();
        assertEquals("https://api.whatsapp.com/send/?phone=%2B15550100010", nextStarted().getDataString());
        home.findViewById(R.id.whatsapp_tv).performClick();
        assertEquals("https://api.whatsapp.com/send/?phone=%2B15550100011", nextStarted().getDataString());
    }

    @Test
    public void maintenanceOffOrEmptyHidesTheMarqueeAndAnEmptyHeaderLinkSaysSo() {
        // With the maintenance flag at 0 the marquee stays hidden.
        settings().getAsJsonObject("enable_maintenance_mode").addProperty("config_value", "0");
        TextView off = home().findViewById(R.id.advertise_tv);
        waitFor(() -> off.getVisibility() == View.GONE);

        // The flag is back on, but the text and the header link are empty: the dashboard toasts a
        // generic error, keeps the marquee hidden, and the button starts nothing.
        settings().getAsJsonObject("enable_maintenance_mode").addProperty("config_value", "1");
        settings().getAsJsonObject("under_maintenance_text").addProperty("config_value", "");
        settings().getAsJsonObject("header_whatsapp_link").addProperty("config_value", "");
        DashboardNewActivity home = home();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.txt_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.advertise_tv).getVisibility());
        home.findViewById(R.id.fab).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void supportNumbersFillAThreeColumnGridAndATapCountsAndOpensWhatsApp() {
        DashboardNewActivity home = home();
        RecyclerView.Adapter<?> numbers = loaded(home, R.id.rvSupportContact);
        RecyclerView grid = home.findViewById(R.id.rvSupportContact);
        // Five support numbers in a three-column grid make two rows, of 3 and 2.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, numbers.getItemCount());

        tapCell(grid, 0);
        // Cell 0 opens a send link with prefilled text and stores a click of kind whatsapp_2,
        // whose value is the number without its plus sign.
        assertEquals("https://api.whatsapp.com/send/?text=I want Golden ID&phone=%2B15550100020", nextUrl());
        JsonObject click = lastStored("clicks");
        assertEquals("whatsapp_2", click.get("kind").getAsString());
        assertEquals("15550100020", click.get("value").getAsString());

        // The fourth cell is tapped but adds no stored click, so the count taken here must not
        // change.
        int clicks = server.stored.get("clicks").size();
        tapCell(grid, 3);
        assertEquals(clicks, server.stored.get("clicks").size());
    }

    @Test
    public void whatsAppNumbersFillGetDlGetNewIdAndTheNumberButtons() {
        DashboardNewActivity home = home();
        TextView dl = home.findViewById(R.id.txtGetDlNumber);
        // Waits for the DL number as the sign that the WhatsApp numbers have loaded.
        waitFor(() -> dl.getText().length() > 0);
        assertEquals("15550100041", dl.getText().toString());

        // Each button opens its own prefilled link and stores its own click kind: the DL button
        // whatsapp_3, the new-ID button whatsapp_1 and the contact buttons whatsapp_2.
        home.findViewById(R.id.llBtnGetDL).performClick();
        assertEquals("https://api.whatsapp.com/send/?text=I want Master ID&phone=%2B15550100041", nextUrl());
        assertEquals("whatsapp_3", lastStored("clicks").get("kind").getAsString());

        home.findViewById(R.id.layout_getNewID).performClick();
        assertEquals("https://api.whatsapp.com/send/?text=I want Golden ID&phone=%2B15550100050", nextUrl());
        assertEquals("whatsapp_1", lastStored("clicks").get("kind").getAsString());

        LinearLayout buttons = home.findViewById(R.id.layout_contact);
        // Two configured contact numbers make two rows; the first child of each row is the number
        // text that takes the tap.
        assertEquals(2, buttons.getChildCount());
        TextView second = (TextView) ((LinearLayout) buttons.getChildAt(1)).getChildAt(0);
        assertEquals("15550100061", second.getText().toString());
        second.performClick();
        assertEquals("https://api.whatsapp.com/send/?text=I want Golden ID&phone=%2B15550100061", nextUrl());
        assertEquals("whatsapp_2", lastStored("clicks").get("kind").getAsString());
    }

    @Test
    public void anEmptyNewIdNumberSaysSomethingWentWrong() {
        // Blanks the first new-ID number before the dashboard loads it.
        server.data.getAsJsonObject("whatsapp_numbers").getAsJsonArray("get_new_id_number").get(0).getAsJsonObject().addProperty("config_value", "");
        DashboardNewActivity home = home();
        TextView dl = home.findViewById(R.id.txtGetDlNumber);
        // The DL number appearing shows that the numbers response was applied before the tap.
        waitFor(() -> dl.getText().length() > 0);
        home.findViewById(R.id.layout_getNewID).performClick();
        assertEquals(home.getString(R.string.txt_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void celebritySliderPlaysAVideoInADialogThatOkCloses() {
        DashboardNewActivity home = home();
        ViewPager2 celebs = home.findViewById(R.id.celebs_viewpager);
        waitFor(() -> celebs.getAdapter().getItemCount() == 3);
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, laid out here at a fixed
        // size so that page 0 gets a view holder.
        RecyclerView pages = (RecyclerView) celebs.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 600);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_play).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's PlayerView holds a player while open; OK dismisses the dialog and detaches
        // the player.
        PlayerView player = dialog.findViewById(R.id.playerView);
        assertNotNull(player.getPlayer());
        dialog.findViewById(R.id.frmOk).performClick();
        assertFalse(dialog.isShowing());
        assertNull(player.getPlayer());
    }

    @Test
    public void celebritySliderAdvancesByItself() {
        DashboardNewActivity home = home();
        ViewPager2 celebs = home.findViewById(R.id.celebs_viewpager);
        waitFor(() -> celebs.getAdapter().getItemCount() == 3);
        // The pager needs a laid-out window before it can change pages.
        layOut(home.getWindow().getDecorView());
        // Four seconds of main-looper time move the slider exactly one page, from 0 to 1.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, celebs.getCurrentItem());
    }

    @Test
    public void celebritySliderStopsWhenTheHomeScreenCloses() {
        ActivityController<DashboardNewActivity> controller = Robolectric.buildActivity(DashboardNewActivity.class).setup();
        ViewPager2 celebs = controller.get().findViewById(R.id.celebs_viewpager);
        waitFor(() -> celebs.getAdapter().getItemCount() == 3);
        layOut(controller.get().getWindow().getDecorView());
        // Destroying the screen before the same four seconds leaves page 0, so the auto-advance
        // stops with the activity.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, celebs.getCurrentItem());
    }

    @Test
    public void aDebuggableBuildUpdatesFromTheAppUrlAndRegistersAsType2() {
        // Marks the build debuggable; this test's dashboard then downloads from the apk/golden.apk
        // path rather than apk/golden-release.apk.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // A server version of 4.3 brings up the update dialog, as in the release-build test.
        server.data.getAsJsonObject("app_version").addProperty("version", "4.3");
        DashboardNewActivity home = home();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Allows unknown-source installs first, so the positive button goes straight to the
        // download.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.baseUrl() + "apk/golden.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        int tokens = server.stored.get("tokens").size();
        // A push subscription change makes the dashboard store a token, and for a debuggable build
        // its type is 2.
        home.onOSSubscriptionChanged(Pushes.subscribed("player-7"));
        // The token is stored in the background, so the test waits for the count to grow.
        waitFor(() -> server.stored.get("tokens").size() > tokens);
        assertEquals("2", lastStored("tokens").get("type").getAsString());
    }

    @Test
    public void partnersPaymentModesGameTypesAndContentLinksShow() {
        DashboardNewActivity home = home();
        assertEquals(3, loaded(home, R.id.rv_vPartner).getItemCount());
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) home.findViewById(R.id.rv_vPartner)).getLayoutManager()).getSpanCount());
        assertEquals(4, loaded(home, R.id.rv_paymentType).getItemCount());
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) home.findViewById(R.id.rv_paymentType)).getLayoutManager()).getSpanCount());
        assertEquals(6, loaded(home, R.id.rv_gameType).getItemCount());

        // The footer links get click listeners only once their content has loaded, so this waits
        // until the Over 18 link has one.
        waitFor(() -> home.findViewById(R.id.txt_Over_18_only).hasOnClickListeners());
        // Each footer link opens its page under the test server's base URL.
        home.findViewById(R.id.txt_termsCondition).performClick();
        assertEquals(server.baseUrl() + "pages/terms", nextStarted().getDataString());
        home.findViewById(R.id.txt_ResponsibleGaming).performClick();
        assertEquals(server.baseUrl() + "pages/responsible-gaming", nextStarted().getDataString());
        home.findViewById(R.id.txt_Over_18_only).performClick();
        assertEquals(server.baseUrl() + "pages/over-18", nextStarted().getDataString());
    }

    @Test
    public void loginAndJoinNowCountTheClickAndOpenTheirPage() {
        DashboardNewActivity home = home();
        home.findViewById(R.id.layout_login).performClick();
        // The login page starts only after asynchronous work, so the test waits for that start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = nextStarted();
        assertEquals(WebViewLoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://connect.portal.example/login", login.getStringExtra("TargetURL"));
        assertEquals("Login", login.getStringExtra("From"));
        assertEquals("login_register_1", lastStored("clicks").get("kind").getAsString());

        home.findViewById(R.id.layout_joinNow).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent join = nextStarted();
        assertEquals("https://connect.portal.example/register", join.getStringExtra("TargetURL"));
        assertEquals("JoinNow", join.getStringExtra("From"));
        // The join click carries the device's ANDROID_ID as device_id, the value the emulated
        // device reports.
        assertEquals("9774d56d682e549c", lastStored("clicks").get("device_id").getAsString());
    }

    @Test
    public void aNewerVersionAsksToUpdateAndDownloadsAndInstallsTheApk() {
        server.data.getAsJsonObject("app_version").addProperty("version", "4.3");
        DashboardNewActivity home = home();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Unknown-source installs start out disallowed, so the first positive tap opens the
        // settings screen for that permission and the dialog stays up.
        assertFalse(home.getPackageManager().canRequestPackageInstalls());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertTrue(dialog.isShowing());

        // Once installs are allowed, the same button closes the dialog and queues exactly one
        // download of the release APK.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.baseUrl() + "apk/golden-release.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // Simulates the end of that download; id 0 must match the id the request got, or the
        // receiver ignores the broadcast.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        // The install intent carries the APK type and a content URI from the app's FileProvider
        // authority.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.app.golden.provider", install.getData().getAuthority());
    }

    @Test
    public void belowAndroid8UpdateDownloadsWithoutAskingForThePermission() {
        server.data.getAsJsonObject("app_version").addProperty("version", "4.3");
        DashboardNewActivity home = home();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int sdk = Build.VERSION.SDK_INT;
        // Pretends to run on Android 7.1 only for the click, where no unknown-source permission is
        // asked; the finally block restores the real level for the rest of the run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The dialog closes and the release APK is queued without the settings screen.
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.baseUrl() + "apk/golden-release.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void linksAndButtonsOpenTheirTargets() {
        DashboardNewActivity home = home();
        // ids and urls pair up by index, and each click's URL must match exactly, including any
        // trailing space.
        int[] ids = {R.id.facebook_tv, R.id.telegram_tv, R.id.instagram_tv, R.id.youtube_tv, R.id.contact_ll, R.id.layout_om, R.id.number_1_tv};
        String[] urls = {"https://www.facebook.com/example-page/", "https://t.me/example_channel", "https://www.instagram.com/example_account",
                "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", "https://api.whatsapp.com/send/?phone=%2B15550100001",
                "http://www.partner-site.example/ ", "https://api.whatsapp.com/send/?text=I want Golden ID&phone=%2B15550100003"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(urls[i], nextStarted().getDataString());
        }
        // Deposit and withdraw open their screens by class instead of by URL.
        home.findViewById(R.id.deposit_ll).performClick();
        assertEquals(DepositTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.withdraw_ll).performClick();
        assertEquals(WithdrawActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkOnlyTheNoInternetMessageShows() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DashboardNewActivity home = home();
        // The toast is there right after setup, before any waiting.
        assertEquals(home.getString(R.string.txt_no_internet), ShadowToast.getTextOfLatestToast());
        // Gives any stray background load time to finish before the test checks that banners and
        // partners stayed empty.
        Thread.sleep(300);
        waitFor(() -> true);
        // An empty banner adapter and no partner adapter show that no data load ran.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.photos_viewpager)).getAdapter().getCount());
        assertNull(((RecyclerView) home.findViewById(R.id.rv_vPartner)).getAdapter());
    }
}

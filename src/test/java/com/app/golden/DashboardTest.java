/*
 * Robolectric tests that start the dashboard against the test server inherited from ServerTest and
 * check what its responses put on screen. They cover the banner pager, the contact list and
 * marquee, the game category tabs, the update dialog, the link buttons and the chat button. Most
 * tests first edit server.data and then build a fresh activity through dashboard(), so each build
 * sees the data as it stands at that moment; an edit made after a build only affects later builds.
 * Loaded content is asserted behind waitFor conditions, and started intents are consumed one at a
 * time through nextStarted().
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.golden.activity.ContinueChatActivity;
import com.app.golden.activity.DashboardActivity;
import com.app.golden.activity.DepositTabActivity;
import com.app.golden.activity.WebviewChatActivityTest;
import com.app.golden.activity.WithdrawActivity;
import com.app.golden.utils.MySharedPrefs;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTest {

    /**
     * Builds the activity with an explicit intent and drives it through setup() (create, start,
     * resume), so its views exist and its start-up code has run before a test reads anything.
     */
    private DashboardActivity dashboard() {
        return Robolectric.buildActivity(DashboardActivity.class, new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
    }

    @Test
    public void bannersFillThePagerWithDotTabsAndAnEmptyListHidesIt() {
        DashboardActivity dashboard = dashboard();
        ViewPager banners = dashboard.findViewById(R.id.photos_viewpager);
        // The default data yields three banner pages, and the dot indicator must hold one tab per
        // page, so the two counts are checked against the same number.
        waitFor(() -> banners.getAdapter().getCount() == 3);
        assertEquals(3, ((TabLayout) dashboard.findViewById(R.id.tab_layout)).getTabCount());

        // The empty banner array only affects the second dashboard built below; that one must hide
        // the pager instead of showing it with zero pages.
        server.data.add("banners", new JsonArray());
        ViewPager none = dashboard().findViewById(R.id.photos_viewpager);
        waitFor(() -> none.getVisibility() == View.GONE);
    }

    @Test
    public void settingsFillTheMarqueeAndOneWhatsAppTextPerNewIdNumber() {
        DashboardActivity dashboard = dashboard();
        LinearLayout contacts = dashboard.findViewById(R.id.layout_contact);
        // The layout ends with two children here and one once for_new_id is cleared, so exactly
        // one child comes from that setting and the other stays regardless.
        waitFor(() -> contacts.getChildCount() == 2);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        assertTrue(((TextView) dashboard.findViewById(R.id.advertise_tv)).getText().toString().startsWith("Scheduled maintenance"));
        TextView second = (TextView) contacts.getChildAt(1);
        assertEquals("15550100031", second.getText().toString());
        assertEquals(dashboard.getColor(R.color.green), second.getCurrentTextColor());
        // Tapping the added number must start a WhatsApp send link whose phone parameter is the
        // number with a URL-encoded leading plus (%2B).
        second.performClick();
        assertEquals("https://api.whatsapp.com/send/?phone=%2B15550100031", nextStarted().getDataString());

        // Both settings are changed before one build, so the second dashboard covers the no-number
        // case (layout hidden, one child left) and maintenance mode off (marquee hidden) together.
        server.data.getAsJsonObject("settings").getAsJsonObject("for_new_id").addProperty("config_value", "");
        server.data.getAsJsonObject("settings").getAsJsonObject("enable_maintenance_mode").addProperty("config_value", "0");
        DashboardActivity empty = dashboard();
        LinearLayout none = empty.findViewById(R.id.layout_contact);
        waitFor(() -> none.getChildCount() == 1);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.advertise_tv).getVisibility());
    }

    @Test
    public void gameCategoriesBecomeTabsAndTheLastTabsGamesShowAfterAMoment() {
        DashboardActivity dashboard = dashboard();
        TabLayout tabs = dashboard.findViewById(R.id.game_tab);
        // Two categories become two tabs; the first tab starts selected and its page lists two
        // games.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.layout_topGame).getVisibility());
        assertEquals("Cricket", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(2, gamesShown(dashboard).getAdapter().getItemCount());

        // Advancing the main looper by 100 ms lets the delayed step run, which moves the selection
        // to the last tab. The horizontal list and the first game name are only checked after
        // this.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView games = gamesShown(dashboard);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) games.getLayoutManager()).getOrientation());
        TextView name = games.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_name);
        assertEquals("Roulette", name.getText().toString());

        server.data.add("game_categories", new JsonArray());
        DashboardActivity none = dashboard();
        waitFor(() -> none.findViewById(R.id.layout_topGame).getVisibility() == View.GONE);
    }

    /**
     * Lays out the whole window, then takes the game pager's last child page and lays out its list
     * again, so findViewHolderForAdapterPosition has view holders to return.
     */
    private static RecyclerView gamesShown(DashboardActivity dashboard) {
        layOut(dashboard.getWindow().getDecorView());
        ViewPager pager = dashboard.findViewById(R.id.game_vp);
        RecyclerView games = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.top_rated_game_rv);
        layOut(games);
        return games;
    }

    @Test
    public void aNewerVersionShowsAnUpdateDialogThatOpensTheAppUrlAndStays() {
        // A server version of 4.3 must count as newer. Tapping the dialog's positive button starts
        // a view of the apk path under the server base URL, and the dialog must still be showing
        // afterwards.
        server.data.getAsJsonObject("app_version").addProperty("version", "4.3");
        dashboard();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(server.baseUrl() + "apk/golden.apk", nextStarted().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void versionsCompareByTheirNumberedPartsAndAnotherVersionOffersNothing() throws InterruptedException {
        // Both 4.10 and 4.2.1 must raise the dialog, which holds only when parts are compared as
        // numbers: 10 is greater than 2, though the text "10" sorts before "2".
        for (String version : new String[]{"4.10", "4.2.1"}) {
            server.data.getAsJsonObject("app_version").addProperty("version", version);
            dashboard();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            // Dismissing each dialog makes the next iteration's isShowing condition wait for a
            // newly shown one instead of matching the previous dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // 4.2-beta has a part that is not a plain number and must raise no dialog, so the latest
        // dialog is still the one dismissed in the loop.
        server.data.getAsJsonObject("app_version").addProperty("version", "4.2-beta");
        dashboard();
        // The sleep and the always-true waitFor give a late response time to arrive, so a dialog
        // that showed up late would still fail the assertion.
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void numbersSocialIconsAndButtonsOpenTheirTargets() {
        DashboardActivity dashboard = dashboard();
        // ids and urls are parallel arrays: a click on ids[i] must start a view of urls[i]. Each
        // nextStarted call consumes one intent, so a pair can't match an intent left over from an
        // earlier click.
        int[] ids = {R.id.number_1_tv, R.id.number_2_tv, R.id.number_3_tv, R.id.facebook_tv, R.id.telegram_tv, R.id.instagram_tv, R.id.youtube_tv, R.id.contact_ll};
        String[] urls = {"https://api.whatsapp.com/send/?phone=%2B15550100003", "https://api.whatsapp.com/send/?phone=%2B15550100004",
                "https://api.whatsapp.com/send/?phone=%2B15550100005", "https://www.facebook.com/sample.page/", "https://t.me/sample_channel",
                "https://www.instagram.com/sample_account", "https://www.youtube.com/channel/UC0000000000000000000000",
                "https://api.whatsapp.com/send/?phone=%2B15550100000"};
        for (int i = 0; i < ids.length; i++) {
            dashboard.findViewById(ids[i]).performClick();
            assertEquals(urls[i], nextStarted().getDataString());
        }
        dashboard.findViewById(R.id.deposit_ll).performClick();
        assertEquals(DepositTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        dashboard.findViewById(R.id.withdraw_ll).performClick();
        assertEquals(WithdrawActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkOnlyTheNoInternetMessageShows() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the dashboard must show the no-internet toast at start. After the
        // same sleep-and-wait pass, the banner pager and the game tabs must still be empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DashboardActivity dashboard = dashboard();
        assertEquals(dashboard.getString(R.string.txt_no_internet), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, ((ViewPager) dashboard.findViewById(R.id.photos_viewpager)).getAdapter().getCount());
        assertEquals(0, ((TabLayout) dashboard.findViewById(R.id.game_tab)).getTabCount());
    }

    @Test
    public void chatButtonOpensTheStoredChatOrAsksForDetailsFirst() {
        DashboardActivity dashboard = dashboard();
        // With no chat details stored, the button opens ContinueChatActivity.
        dashboard.findViewById(R.id.fab).performClick();
        assertEquals(ContinueChatActivity.class.getName(), nextStarted().getComponent().getClassName());

        MySharedPrefs.putString("PREF_FROM", "<p>chat</p>");
        MySharedPrefs.putString("PREF_USER_NAME", "Ravi");
        MySharedPrefs.putString("PREF_PHONE", "9876543210");
        // Once PREF_FROM, PREF_USER_NAME and PREF_PHONE are stored, the same button opens
        // WebviewChatActivityTest and passes the stored values as the extras form, user_name and
        // phone_no.
        dashboard.findViewById(R.id.fab).performClick();
        Intent chat = nextStarted();
        assertEquals(WebviewChatActivityTest.class.getName(), chat.getComponent().getClassName());
        assertEquals("<p>chat</p>", chat.getStringExtra("form"));
        assertEquals("Ravi", chat.getStringExtra("user_name"));
        assertEquals("9876543210", chat.getStringExtra("phone_no"));
        // A null here shows the second tap started exactly one activity.
        assertNull(nextStarted());
    }
}

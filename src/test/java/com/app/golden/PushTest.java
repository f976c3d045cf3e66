/*
 * Drives the app's push handling through Pushes, which calls the handlers the app registered with
 * OneSignal, with the backend server from ServerTest behind it. Opened pushes are judged by three
 * things: the id kept in MySharedPrefs under NotificationId, the click the server stores under
 * clicks, and the activity Robolectric records as started. Arriving pushes are judged through the
 * NotificationManager shadow, and a subscription change through the tokens the server stores.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.golden.activity.DashboardNewActivity;
import com.app.golden.activity.SplashActivity;
import com.app.golden.utils.MySharedPrefs;
import com.google.gson.JsonObject;
import com.onesignal.Pushes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    /**
     * The id the app keeps under AndroidDeviceId; the tests expect the server to receive this same
     * value.
     */
    private static String deviceId() {
        return MySharedPrefs.getString("AndroidDeviceId", "");
    }

    @Test
    public void openedPushStoresItsIdSendsTheCountAndOpensHome() throws Exception {
        Pushes.open(Pushes.payload("Offer", "Deposit bonus", new JSONObject().put("notification_id", "77")));
        // Checked straight after open, with no looper run, so the handler must store the id within
        // the call itself.
        assertEquals("77", MySharedPrefs.getString("NotificationId", ""));

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent home = nextStarted();
        assertEquals(DashboardNewActivity.class.getName(), home.getComponent().getClassName());
        // Compares the whole flag set, so any flag beyond these two fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        JsonObject click = lastStored("clicks");
        assertEquals("77", click.get("value").getAsString());
        assertEquals(deviceId(), click.get("device_id").getAsString());
    }

    @Test
    public void pushWithoutNotificationIdStoresAndSendsNothing() throws Exception {
        // Counted before the push, because clicks from earlier tests stay in the server's lists;
        // restoreSeed resets only the seed data.
        int clicks = server.stored.get("clicks").size();
        Pushes.open(Pushes.payload("Offer", "Deposit bonus", new JSONObject().put("other", "1")));
        // Runs the looper, gives any background request 300 ms, then runs it again, so a stray
        // click or start would show before the checks.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("", MySharedPrefs.getString("NotificationId", ""));
        assertEquals(clicks, server.stored.get("clicks").size());
        assertNull(nextStarted());
    }

    @Test
    public void aPushWithoutDataOrCountedWhileTheAppIsNotRunningDoesNotCrash() throws Exception {
        // org.json drops a key put with a null value, so this payload carries no additional data
        // at all.
        Pushes.open(Pushes.payload("Offer", "Deposit bonus", null));
        assertEquals("", MySharedPrefs.getString("NotificationId", ""));

        ActivityManager activities = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the activity manager report nothing running, as when a push
        // is opened while the app is closed.
        shadowOf(activities).setProcesses(new ArrayList<>());
        Pushes.open(Pushes.payload("Offer", "Deposit bonus", new JSONObject().put("notification_id", "78")));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DashboardNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeScreenSendsTheStoredIdAndClearsIt() {
        MySharedPrefs.putString("NotificationId", "88");
        Robolectric.buildActivity(DashboardNewActivity.class).setup();
        // The cleared pref marks the id as handled; the click carrying its value is checked only
        // after that.
        waitFor(() -> MySharedPrefs.getString("NotificationId", "").isEmpty());
        assertEquals("88", lastStored("clicks").get("value").getAsString());
    }

    @Test
    public void arrivingPushIsPostedOnTheAppChannelAndOpensSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Pushes.arrive(app, Pushes.payload("Big match", "Starts at 8", new JSONObject()));
        Pushes.arrive(app, Pushes.payload("", "No title here", new JSONObject()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Notification> byText = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertEquals("GOLDEN_444_CHANNEL", notification.getChannelId());
            // Keyed by body text, which differs between the two pushes, so each one is found
            // whatever order the manager lists them in.
            byText.put(notification.extras.getString(Notification.EXTRA_TEXT), notification);
        }
        Notification titled = byText.get("Starts at 8");
        assertEquals("Big match", titled.extras.getString(Notification.EXTRA_TITLE));
        ShadowPendingIntent tap = shadowOf(titled.contentIntent);
        assertEquals(SplashActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), byText.get("No title here").extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newSubscriptionStoresTheUserAndCreatesAToken() {
        DashboardNewActivity home = Robolectric.buildActivity(DashboardNewActivity.class).setup().get();
        int tokens = server.stored.get("tokens").size();
        home.onOSSubscriptionChanged(Pushes.subscribed("player-42"));
        assertEquals("player-42", MySharedPrefs.getString("PREF_USER_NAME", ""));
        // The user id is checked at once, but the token reaches the server later, so the test
        // waits for the list to grow past its earlier size.
        waitFor(() -> server.stored.get("tokens").size() > tokens);
        JsonObject token = lastStored("tokens");
        assertEquals("player-42", token.get("user_id").getAsString());
        assertEquals(deviceId(), token.get("device_id").getAsString());
        assertEquals("1", token.get("type").getAsString());
    }
}

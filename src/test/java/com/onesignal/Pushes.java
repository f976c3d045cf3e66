package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays OneSignal's part in tests: hands a push payload to the handlers the app registered, and
 * builds a subscription change, as OneSignal's push service would.
 */
public final class Pushes {

    private Pushes() {
    }

    /** A payload as OneSignal delivers it: title, body and the sender's additional data. */
    public static JSONObject payload(String title, String body, JSONObject additionalData) throws JSONException {
        JSONObject custom = new JSONObject().put("i", "onesignal-id-1").put("a", additionalData);
        return new JSONObject().put("title", title).put("alert", body).put("custom", custom.toString());
    }

    public static void open(JSONObject payload) {
        OSNotificationAction action = new OSNotificationAction(OSNotificationAction.ActionType.Opened, null);
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(payload), action));
    }

    public static void arrive(Context context, JSONObject payload) {
        OSNotification notification = new OSNotification(payload);
        OSNotificationController controller = new OSNotificationController(context, notification, payload, false, true, System.currentTimeMillis() / 1000);
        OneSignal.notificationWillShowInForegroundHandler.notificationWillShowInForeground(new OSNotificationReceivedEvent(controller, notification));
    }

    public static OSSubscriptionStateChanges subscribed(String userId) {
        OSSubscriptionState from = new OSSubscriptionState(false, false);
        OSSubscriptionState to = new OSSubscriptionState(false, true);
        to.setUserId(userId);
        to.setPushToken("push-token-" + userId);
        to.setPushDisabled(false);
        return new OSSubscriptionStateChanges(from, to);
    }
}

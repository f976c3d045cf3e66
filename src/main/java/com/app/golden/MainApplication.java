/*
 * Runs once at process start to set up shared preferences and OneSignal push handling, and to save
 * the device's Android ID. Incoming foreground notifications are rebuilt and posted by
 * manageAppNotification on a single local channel. On a click, the handler reads "notification_id"
 * from the notification's extra data, saves it, and reports it with the saved device ID through
 * pushNotificationCount. The response callback then opens DashboardNewActivity in a fresh task.
 * MySharedPrefs.init runs before any MySharedPrefs read or write in this class.
 */
package com.app.golden;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.golden.activity.DashboardNewActivity;
import com.app.golden.activity.SplashActivity;
import com.app.golden.retrofit.ApiCall;
import com.app.golden.retrofit.OnApiResponse;
import com.app.golden.utils.AppUtils;
import com.app.golden.utils.Helper;
import com.app.golden.utils.MySharedPrefs;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {

    /**
     * Application ID passed to OneSignal.setAppId right after initWithContext.
     */
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    private Context mContext;
    /**
     * Used both to create the channel and to build every notification, so all locally posted
     * notifications share one channel.
     */
    private final String CHANNEL_ID = "GOLDEN_444_CHANNEL";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        MySharedPrefs.init(MainApplication.this);
        // Verbose logging for debugging
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // promptForPushNotifications will show the native Android notification permission prompt.
        OneSignal.promptForPushNotifications();

        // With true, OneSignal drops the push subscription while the user has notifications turned
        // off for the app.
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);

        // If false then location prompt will not display when initialized, and a call to promptLocation() is needed instead.
        OneSignal.setLocationShared(false);

        // Saved under "AndroidDeviceId" so the click handler can read it back and send it as the
        // device identifier.
        String AndroidDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("DashBoard", "Android Device AdvertisingId: " + AndroidDeviceId);
        MySharedPrefs.putString("AndroidDeviceId",AndroidDeviceId);

        // A notification that arrives is posted by the app itself, on its own channel.
        OneSignal.setNotificationWillShowInForegroundHandler(event -> {
            manageAppNotification(event.getNotification());
            // Completing with null stops OneSignal from showing its own copy, so only the
            // notification posted above appears.
            event.complete(null);
        });

        // handle push notification when it is clicked
        OneSignal.setNotificationOpenedHandler(result -> {
            // A click with no notification or no additional data attached is ignored. If
            // "notification_id" is absent, getString throws, the exception is caught, and nothing
            // is stored or sent.
            if (result.getNotification() != null && result.getNotification().getAdditionalData() != null) {
                Log.d("MainApplication","NotificationData5 :"+result.getNotification().getAdditionalData());
                JSONObject additionalValues = result.getNotification().getAdditionalData();
                try {
                    String notification_id_str = additionalValues.getString("notification_id");
                    MySharedPrefs.putString("NotificationId",notification_id_str);
                    // Reads the device ID back from preferences rather than from the local
                    // variable; if it was never saved, an empty string is sent.
                    pushNotificationCount(MySharedPrefs.getString("AndroidDeviceId",""),notification_id_str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });


    }

    /**
     * Creates a new ApiCall for each click and hands it the shared response callback defined
     * below.
     */
    void pushNotificationCount(String deviceId,String notificationId){

        ApiCall notification = new ApiCall(MainApplication.this);
        notification.pushNotificationClickCount(onApiResponsePushNotificationClickCount,deviceId,notificationId);

    }

    /**
     * Reacts only when the response JSON has "status" equal to "success", ignoring case. Any other
     * status does nothing, and malformed JSON only prints a stack trace.
     */
    private final OnApiResponse onApiResponsePushNotificationClickCount = new OnApiResponse() {
        @Override
        public void onSuccess(String responseData) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    JSONObject data = jsonObject.getJSONObject("data");



                    Intent intent = new Intent(getApplicationContext(), DashboardNewActivity.class);
                    // NEW_TASK is required because the start comes from the application context
                    // rather than an activity. CLEAR_TASK removes whatever the task held, so the
                    // dashboard becomes its only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);


                    if (getApplicationContext() instanceof Activity && !Helper.isAppRunning(getApplicationContext(),getPackageName())){
                        ((Activity)getApplicationContext()).finish();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String msg) {
            // On failure, only the progress dialog is hidden and no navigation happens.
            AppUtils.hideProgressDialog();
        }
    };

    /**
     * Builds and posts a local notification from a OneSignal notification's title and body. Any
     * exception is caught and printed, so a failure to post never reaches the foreground handler.
     */
    public void manageAppNotification(OSNotification notification) {
        try {
            String title = notification.getTitle();
            String message = notification.getBody();

            String smallImageUrl = notification.getLaunchURL();

            // A null or empty title falls back to the app name. The title also becomes the channel
            // name on Android O and above.
            if (title == null || title.length() == 0) {
                title = getResources().getString(R.string.app_name);
            }

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_app_con);

            // The current time serves as the shown timestamp and, cast to int, as the notification
            // ID. Postings made in different milliseconds therefore get different IDs and appear
            // side by side instead of replacing one another.
            long when = Calendar.getInstance().getTimeInMillis();
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channel required on Android O and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and above, sound and vibration come from the channel rather than
                // from the builder's setSound and setVibrate. If the channel already exists,
                // createNotificationChannel updates only its name and description.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, title, importance);
                mChannel.setDescription(message);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mNotifyManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setWhen(when)
                            .setSound(alarmSound)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setVibrate(new long[]{0, 100, 100, 100, 100, 100})
                            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                            .setLargeIcon(icon);
            // Tapping the notification opens SplashActivity. CLEAR_TOP finishes any activities
            // above an existing SplashActivity instance.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent mIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(mIntent);
            mNotifyManager.notify((int) when, mBuilder.build());



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Checks the cold start: the application class and the stored device id, that the launcher intent
 * opens the splash screen, and that the splash hands over to the home screen within two seconds of
 * main-looper time.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.app.golden.activity.DashboardNewActivity;
import com.app.golden.activity.SplashActivity;
import com.app.golden.utils.MySharedPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {

    @Test
    public void launcherOpensSplashThenHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // The id saved at startup must equal the device's secure ANDROID_ID.
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
                MySharedPrefs.getString("AndroidDeviceId", null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertFalse(splash.isFinishing());

        // Advances the main looper clock two seconds so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent home = nextStarted();
        assertEquals(DashboardNewActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the home screen from that intent checks that it opens without errors.
        Robolectric.buildActivity(DashboardNewActivity.class, home).setup();
    }
}

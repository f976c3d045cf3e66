/*
 * Plays an app start as one chain in which each step feeds the next. The splash is built from the
 * launcher intent, the looper clock is advanced so the splash can start its successor, and the
 * intent it started decides which activity is built next. The test then waits for the server-fed
 * lists and images, draws the window into a PNG and prints what is shown. The class check comes
 * last, so the screenshot and texts are produced even when the wrong screen opens.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the app the way a phone does, from its launcher intent, with
 * the backend stand-in behind it, follows the splash to the home screen, lets the home screen load
 * from the server, saves a screenshot and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1900dp")
public class StartApp extends ServerTest {

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Advances the main looper's clock two seconds, so work the splash posted with a delay
        // gets to run and its started activity is recorded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = nextStarted();
        Activity home = Robolectric.buildActivity(classOf(next), next).setup().get();

        RecyclerView partners = home.findViewById(R.id.rv_vPartner);
        RecyclerView paymentModes = home.findViewById(R.id.rv_paymentType);
        // Both adapters being set marks the two server lists as loaded.
        waitFor(() -> partners.getAdapter() != null && paymentModes.getAdapter() != null);
        // Glide fetches the images from the stand-in on its own threads
        long end = System.currentTimeMillis() + 3000;
        // waitFor with a condition that is already true just idles the looper once, so this loop
        // keeps delivering results to the main thread for three seconds of real time.
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }

        View root = home.getWindow().getDecorView();
        // The size comes from the decor view's layout under the screen qualifiers given in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + home.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Texts on screen:");
        for (String text : shownTexts(root)) {
            System.out.println("  " + text.trim());
        }
        assertEquals("DashboardNewActivity", home.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.app.golden;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.app.golden.utils.AppUtils;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the backend stand-in from stubs/ once, points the app's server settings at it, and plays
 * Android's part: it lets the main looper run until a server answer arrives.
 */
public abstract class ServerTest {

    protected static final BackendServer server;
    private static final JsonObject seed;

    static {
        try {
            server = new BackendServer("stubs/seed.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("golden.api.url", server.baseUrl());
        System.setProperty("golden.chat.url", server.baseUrl() + "front/chat.html");
        seed = server.data.deepCopy();
    }

    /** Closes what a test left open and puts back the seed data it changed. */
    @After
    public void restoreSeed() {
        AppUtils.hideProgressDialog();
        for (String key : seed.keySet()) {
            server.data.add(key, seed.get(key).deepCopy());
        }
    }

    /** The last thing of a kind the app submitted to the server. */
    public static JsonObject lastStored(String kind) {
        List<JsonObject> list = server.stored.get(kind);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the app started, as Android would start it. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays a screen out at a phone's size, as its window would. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The drawable resource a view's background was made from. */
    public static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The texts of the shown TextViews below a view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

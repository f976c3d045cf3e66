/*
 * Tests the chat form. Valid details fetch the chat page on a background thread and open the chat
 * screen with it, and the details are kept so the dashboard's button reopens chat without the
 * form. Invalid details show one toast each and stay on the form, and a failed fetch leaves the
 * form open.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.golden.activity.ContinueChatActivity;
import com.app.golden.activity.DashboardActivity;
import com.app.golden.activity.WebviewChatActivityTest;
import com.app.golden.utils.MySharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {

    /**
     * Builds a fresh form, fills both fields and taps continue; validation and the fetch start
     * from that tap.
     */
    private static ContinueChatActivity form(String name, String phone) {
        ContinueChatActivity form = Robolectric.buildActivity(ContinueChatActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.username_et)).setText(name);
        ((EditText) form.findViewById(R.id.phone_number_et)).setText(phone);
        form.findViewById(R.id.continue_chat_btn).performClick();
        return form;
    }

    @Test
    public void detailsFetchTheChatPageWhichIsShownAndRememberedForTheNextTap() {
        ContinueChatActivity form = form("Ravi", "9876543210");
        waitFor(form::isFinishing); // the fetch thread starts the chat, then finishes the form
        Intent chat = nextStarted();
        assertEquals(WebviewChatActivityTest.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("form").contains("Golden support chat"));
        assertEquals("Ravi", chat.getStringExtra("user_name"));
        assertEquals("9876543210", chat.getStringExtra("phone_no"));

        WebviewChatActivityTest chatScreen = Robolectric.buildActivity(WebviewChatActivityTest.class, chat).setup().get();
        // The chat screen loads the fetched page as data, checked through the WebView shadow's
        // last load.
        assertTrue(shadowOf((android.webkit.WebView) chatScreen.findViewById(R.id.chat_web)).getLastLoadDataWithBaseURL().data.contains("Golden support chat"));
        assertEquals("9876543210", MySharedPrefs.getString("PREF_PHONE", ""));

        // A new dashboard's button now opens chat directly with the same page and name, without
        // the form.
        Robolectric.buildActivity(DashboardActivity.class).setup().get().findViewById(R.id.fab).performClick();
        Intent again = nextStarted();
        assertEquals(WebviewChatActivityTest.class.getName(), again.getComponent().getClassName());
        assertEquals(chat.getStringExtra("form"), again.getStringExtra("form"));
        assertEquals("Ravi", again.getStringExtra("user_name"));
    }

    @Test
    public void eachMissingOrShortDetailHasItsMessageAndStays() {
        // Each row holds name, phone, and the name of the string resource expected as the toast;
        // the last phone has only five digits.
        String[][] cases = {{"", "9876543210", "txt_please_enter_username_chat"}, {"Ravi", "", "txt_please_enter_Number"},
                {"Ravi", "98765", "txt_please_enter_valid_number"}};
        for (String[] c : cases) {
            ContinueChatActivity form = form(c[0], c[1]);
            // Resolves the resource by name so that each case gives its expected text.
            int message = form.getResources().getIdentifier(c[2], "string", form.getPackageName());
            assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        // Checked once after all the cases: no invalid row started anything.
        assertNull(nextStarted());
    }

    @Test
    public void aFailedFetchStaysOnTheForm() throws InterruptedException {
        String chatUrl = System.getProperty("golden.chat.url");
        // Points the fetch at a page the test server does not have, so the fetch fails.
        System.setProperty("golden.chat.url", server.baseUrl() + "front/missing.html");
        try {
            ContinueChatActivity form = form("Ravi", "9876543210");
            // The sleep gives the background fetch time to fail before the checks.
            Thread.sleep(500);
            waitFor(() -> true);
            assertFalse(form.isFinishing());
            assertNull(nextStarted());
        } finally {
            // Restored so that later tests fetch from the usual URL.
            System.setProperty("golden.chat.url", chatUrl);
        }
    }
}

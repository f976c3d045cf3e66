/*
 * Robolectric tests for the web login and register screen. The helper `open` starts the activity
 * with the "TargetURL" and "From" extras. The tests then check the screen title, the URL the
 * WebView loaded, its mixed-content setting, the progress dialog shown while the page loads, and
 * the back button. The "From" value picks the title: "Login" gives the login title and "JoinNow"
 * gives the join-now title.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.golden.activity.WebViewLoginRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends ServerTest {

    /**
     * Builds the intent the way a caller of the screen would, then runs the activity through
     * `setup()` (create, start, resume) so its views and WebView client exist before any assertion
     * reads them.
     */
    private static WebViewLoginRegisterActivity open(String from, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewLoginRegisterActivity.class)
                .putExtra("TargetURL", url).putExtra("From", from);
        return Robolectric.buildActivity(WebViewLoginRegisterActivity.class, intent).setup().get();
    }

    @Test
    public void loginLoadsItsPageBehindAProgressDialogAndBackCloses() {
        WebViewLoginRegisterActivity login = open("Login", "https://connect.portal.example/login");
        assertEquals(login.getString(R.string.txt_login), ((TextView) login.findViewById(R.id.txt_title)).getText().toString());
        WebView web = login.findViewById(R.id.webViewLoginRegister);
        assertEquals("https://connect.portal.example/login", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Robolectric's WebView never finishes a load by itself, so the test calls the registered
        // client's `onPageFinished`; that callback is what must dismiss the progress dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://connect.portal.example/login");
        assertFalse(progress.isShowing());
        // The back row only needs to call `finish`; `isFinishing` confirms that without destroying
        // the activity.
        login.findViewById(R.id.back_ll).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void anythingButLoginIsJoinNow() {
        WebViewLoginRegisterActivity join = open("JoinNow", "https://connect.portal.example/register");
        assertEquals(join.getString(R.string.txt_join_now), ((TextView) join.findViewById(R.id.txt_title)).getText().toString());
    }
}

/*
 * Robolectric tests of the exchange deposit flow, from the first deposit tab, through the payment
 * web page, to the transaction status screen. `paymentPage` submits the deposit form and returns
 * the intent that the deposit screen started. `completeOnThePage` calls the test server's
 * completion endpoint just as the page's form would, which records the result for that token. The
 * tests then pass confirmation and detail URLs to the WebView client's `shouldOverrideUrlLoading`
 * to simulate the page's navigation, and finally start `TransactionStatusActivity` from the intent
 * this produces. The token ties the server-side result to the activity that later fetches it.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.golden.activity.TransactionStatusActivity;
import com.app.golden.activity.WebViewPaymentActivity;
import com.app.golden.retrofit.ApiManager;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTest {

    /** An exchange deposit the server issued, as the deposit screens start the payment page for it. */
    private static Intent paymentPage() {
        // Uses the first deposit tab's form. It waits for three exchange entries before selecting
        // position 1, because selecting earlier would act on an empty spinner.
        View form = DepositTest.shown(DepositTest.tabs()).getView();
        waitFor(() -> ((android.widget.Spinner) form.findViewById(R.id.exchange_sp)).getCount() == 3);
        layOut(form.getRootView());
        ((android.widget.Spinner) form.findViewById(R.id.exchange_sp)).setSelection(1);
        ((android.widget.EditText) form.findViewById(R.id.amount_et)).setText("2500");
        ((android.widget.EditText) form.findViewById(R.id.mobile_number_et)).setText("9876543210");
        form.findViewById(R.id.make_payment_btn).performClick();
        // Submission is asynchronous, so the test polls until the payment activity has been
        // started and then takes its intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** What the payment page's form does when the user pays or cancels. */
    private static void completeOnThePage(String token, String result) throws IOException {
        // Redirects are turned off so the test sees the 303 response itself rather than the page
        // it points to. The email sent here comes back later as the status extra.
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "deposit/complete?token=" + token + "&result=" + result + "&email=ravi@mail.example").openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(303, page.getResponseCode());
    }

    @Test
    public void paymentPageConfirmsAndOpensTheTransactionStatus() throws IOException {
        Intent intent = paymentPage();
        String token = intent.getStringExtra("RandomToken");
        WebViewPaymentActivity payment = Robolectric.buildActivity(WebViewPaymentActivity.class, intent).setup().get();
        WebView web = payment.findViewById(R.id.webViewPayment);
        // The page loads the "refLink" the deposit screen received from the server.
        assertEquals(intent.getStringExtra("refLink"), shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        completeOnThePage(token, "success");
        // The success confirmation URL makes the activity toast the success message. The
        // "paymentdetail" URL then makes it fetch the result and open the status screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiManager.BASE_URL + "deposit/successConfirmation?token=" + token);
        assertEquals("Payment deposit successful.", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiManager.BASE_URL + "paymentdetail");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent status = nextStarted();
        assertEquals(TransactionStatusActivity.class.getName(), status.getComponent().getClassName());
        assertTrue(payment.isFinishing());
        // Status extras come from the server's record for the token: the amount 2500 typed in the
        // form, the email sent on completion, and an id beginning with "TXN".
        assertEquals("Success", status.getStringExtra("transaction_status"));
        assertEquals("ravi@mail.example", status.getStringExtra("email"));
        assertEquals("2500", status.getStringExtra("amount"));
        assertTrue(status.getStringExtra("transaction_id").startsWith("TXN"));

        TransactionStatusActivity screen = Robolectric.buildActivity(TransactionStatusActivity.class, status).setup().get();
        assertEquals(screen.getString(R.string.txt_thank_u), ((TextView) screen.findViewById(R.id.statusTv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.transaction_id_Ll).getVisibility());
        assertEquals(status.getStringExtra("transaction_id"), ((TextView) screen.findViewById(R.id.transaction_id_tv)).getText().toString());
        // The username row shows the mobile number entered on the deposit form.
        assertEquals("9876543210", ((TextView) screen.findViewById(R.id.username_tv)).getText().toString());
        String date = ((TextView) screen.findViewById(R.id.date_tv)).getText().toString();
        // The date has a two-digit day, a three-letter month, a four-digit year and a 12-hour time
        // with AM or PM; the date string is the assertion message.
        assertTrue(date, date.matches("\\d{2} [A-Z][a-z]{2} \\d{4}, \\d{2}:\\d{2} [AP]M"));
        screen.findViewById(R.id.back_ll).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledPaymentSaysSoAndItsStatusSaysSorry() throws IOException {
        Intent intent = paymentPage();
        String token = intent.getStringExtra("RandomToken");
        WebViewPaymentActivity payment = Robolectric.buildActivity(WebViewPaymentActivity.class, intent).setup().get();
        WebView web = payment.findViewById(R.id.webViewPayment);
        completeOnThePage(token, "fail");
        // A fail confirmation URL leads to the failure toast instead of the success one.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiManager.BASE_URL + "deposit/failConfirmation?token=" + token);
        assertEquals("Payment failed, Please try again later.", ShadowToast.getTextOfLatestToast());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiManager.BASE_URL + "paymentdetail");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TransactionStatusActivity screen = Robolectric.buildActivity(TransactionStatusActivity.class, nextStarted()).setup().get();
        // For a failed payment, the status screen hides the transaction id row and shows the sorry
        // title with a not-completed message.
        assertEquals(View.GONE, screen.findViewById(R.id.transaction_id_Ll).getVisibility());
        assertEquals(screen.getString(R.string.txt_sorry), ((TextView) screen.findViewById(R.id.statusTv)).getText().toString());
        assertEquals("Your payment was not completed.", ((TextView) screen.findViewById(R.id.message_tv)).getText().toString());
    }
}

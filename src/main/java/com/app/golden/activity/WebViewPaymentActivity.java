/*
 * Loads the payment link received from DepositNewActivity in a web view and watches where the page
 * navigates. Two confirmation addresses, built from ApiManager.BASE_URL and the RandomToken extra,
 * trigger a success or failure message. The payment-detail address triggers a lookup keyed by the
 * same token. A successful lookup opens TransactionStatusActivity with the returned details and
 * finishes this screen.
 */
package com.app.golden.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.golden.R;
import com.app.golden.retrofit.ApiCall;
import com.app.golden.retrofit.ApiManager;
import com.app.golden.retrofit.OnApiResponse;
import com.app.golden.utils.MessageUtils;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPaymentActivity extends AppCompatActivity {

    private Context context;
    private AdvancedWebView webViewPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        context = this;

        LinearLayout backLl = findViewById(R.id.back_ll);

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        webViewPayment = findViewById(R.id.webViewPayment);

        // Same settings as the other web screens: scripts enabled, no http resources inside an
        // https page, no cache, and the page fitted to the screen width.
        webViewPayment.getSettings().setJavaScriptEnabled(true);
        webViewPayment.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webViewPayment.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webViewPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewPayment.getSettings().setLoadWithOverviewMode(true);
        webViewPayment.getSettings().setUseWideViewPort(true);
        webViewPayment.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webViewPayment.setVerticalScrollBarEnabled(true);
        webViewPayment.setWebChromeClient(new WebChromeClient());

        webViewPayment.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("URL","onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is exact string equality on the whole address. With a token of abc, the
                // page must go to BASE_URL followed by deposit/successConfirmation?token=abc; an
                // extra parameter or different letter case misses every branch. The token is
                // re-read from the intent on each navigation.
                if (url.equals(ApiManager.BASE_URL + "deposit/successConfirmation?token="+getIntent().getStringExtra("RandomToken"))){
                    MessageUtils.showSuccessMessage(context, "Payment deposit successful.");
                } else if (url.equals(ApiManager.BASE_URL + "deposit/failConfirmation?token="+getIntent().getStringExtra("RandomToken"))){
                    MessageUtils.showFailureMessage(context, "Payment failed, Please try again later.");
                } else if (url.equals(ApiManager.BASE_URL + "paymentdetail")){
                    // The lookup uses the same RandomToken, and its reply arrives in
                    // onApiResponsePaymentDetail.
                    new ApiCall(context).getPaymentDetail(onApiResponsePaymentDetail, getIntent().getStringExtra("RandomToken"));
                }
                // Always false, so the WebView goes on loading every address, matched ones
                // included, after the message or lookup starts.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("URL", "shouldOverrideUrlLoading request");
                // Newer platforms call this overload, and the base class forwards it to the String
                // overload above, so the address checks still run.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        // The ref_link address that DepositNewActivity took from the deposit reply.
        String value = getIntent().getStringExtra("refLink");
        webViewPayment.loadUrl(value);
    }

    /**
     * Handles the payment-detail reply. A success status copies the fields of data into extras
     * under different keys: TXN_ID becomes transaction_id, transaction_date becomes created_date,
     * STATUS becomes transaction_status, and RESPONSE_MESSAGE becomes message. A non-success
     * status does nothing. A missing field throws JSONException, which shows the generic error.
     */
    private OnApiResponse onApiResponsePaymentDetail = new OnApiResponse() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String status = object.getString("status");

                if (status.equalsIgnoreCase("success")) {
                    JSONObject data = object.getJSONObject("data");

                    String TXN_ID = data.getString("TXN_ID");
                    String username = data.getString("username");
                    String email = data.getString("email");
                    String amount = data.getString("amount");
                    String transaction_date = data.getString("transaction_date");
                    String STATUS = data.getString("STATUS");
                    String RESPONSE_MESSAGE = data.getString("RESPONSE_MESSAGE");

                    Intent intent = new Intent(context, TransactionStatusActivity.class);
                    intent.putExtra("transaction_id", TXN_ID);
                    intent.putExtra("username", username);
                    intent.putExtra("email", email);
                    intent.putExtra("amount", amount);
                    intent.putExtra("created_date", transaction_date);
                    intent.putExtra("transaction_status", STATUS);
                    intent.putExtra("message", RESPONSE_MESSAGE);
                    startActivity(intent);
                    // Finishing keeps the payment page off the back stack, so leaving the status
                    // screen does not return to it.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_something_went_wrong));
            }
        }

        @Override
        public void onFailed(String result) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_something_went_wrong));
        }
    };

}

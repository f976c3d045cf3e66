/*
 * Renders an HTML document, passed as a string in the form extra, inside a web view, with a
 * progress bar shown until a page first finishes. The markup is loaded without a base URL, and any
 * navigation it starts, such as a form submit, keeps loading inside the view. The activity
 * forwards its pause and resume to the web view.
 */
package com.app.golden.activity;

import android.content.Context;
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
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.app.golden.R;

import im.delight.android.webview.AdvancedWebView;

public class WebviewActivity extends AppCompatActivity {

    /**
     * Holds the HTML from the form extra; the empty default is replaced in onCreate.
     */
    String paymentData = "";
    private ProgressBar wv_content_loader;
    private Context context;
    private AdvancedWebView mPayWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbview);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        context = WebviewActivity.this;

        LinearLayout backLl = findViewById(R.id.back_ll);

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        paymentData = getIntent().getStringExtra("form");

        wv_content_loader = findViewById(R.id.wv_content_loader);
        wv_content_loader.setVisibility(View.VISIBLE);

        mPayWv = findViewById(R.id.payment_web);

        mPayWv.getSettings().setJavaScriptEnabled(true);
        mPayWv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mPayWv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mPayWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mPayWv.getSettings().setLoadWithOverviewMode(true);
        mPayWv.getSettings().setUseWideViewPort(true);
        mPayWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mPayWv.setVerticalScrollBarEnabled(true);
        mPayWv.setWebChromeClient(new WebChromeClient());

        mPayWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("URL","onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires after each navigation, such as a form in the markup submitting, but
                // hideLoader only acts while the bar is visible, so only the first call changes
                // anything.
                hideLoader();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL", "shouldOverrideUrlLoading");
                // False keeps every navigation inside this view.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("URL", "shouldOverrideUrlLoading request");
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        // A null base URL and null history URL both default to about:blank, a null MIME type
        // defaults to text/html, and the string is read as UTF-8.
        mPayWv.loadDataWithBaseURL(null, paymentData, null, "UTF-8", null);

    }

    /**
     * Once the bar is gone, further calls do nothing; the null check covers a call before onCreate
     * has found the bar.
     */
    public void hideLoader() {
        if (wv_content_loader != null && wv_content_loader.getVisibility() == View.VISIBLE) {
            wv_content_loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPayWv != null) {
            // Pauses the web view along with the activity so page work does not carry on in the
            // background; onResume below restarts it.
            mPayWv.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPayWv != null) {
            mPayWv.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

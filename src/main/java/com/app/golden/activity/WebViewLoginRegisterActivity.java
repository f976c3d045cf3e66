/*
 * Opens a login or sign-up web page whose address arrives in the TargetURL extra, titling the
 * screen from the From extra. A progress dialog is shown before the load and closed by the
 * WebViewClient when a page finishes. Links keep loading inside the view rather than being handed
 * to another app.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.golden.R;
import com.app.golden.utils.AppUtils;

import im.delight.android.webview.AdvancedWebView;

public class WebViewLoginRegisterActivity extends AppCompatActivity {

    private Context context;
    private AdvancedWebView webViewLoginRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_login_register);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        context = this;

        TextView txt_title = findViewById(R.id.txt_title);

        String from = getIntent().getStringExtra("From");

        // Exact, case-sensitive match: only "Login" gives the login title, and any other value,
        // such as "login", gives the join-now title.
        if (from.equals("Login")) {
            txt_title.setText(R.string.txt_login);
        } else {
            txt_title.setText(R.string.txt_join_now);
        }

        LinearLayout backLl = findViewById(R.id.back_ll);

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        webViewLoginRegister = findViewById(R.id.webViewLoginRegister);

        // Stays up until onPageFinished below closes it after the first page loads.
        AppUtils.showProgressDialog(context);

        // JavaScript lets the page run its scripts, and MIXED_CONTENT_NEVER_ALLOW keeps an https
        // page from loading http resources. LOAD_NO_CACHE fetches resources from the network
        // rather than the cache. Overview mode with a wide viewport fits the page to the screen
        // width.
        webViewLoginRegister.getSettings().setJavaScriptEnabled(true);
        webViewLoginRegister.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webViewLoginRegister.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webViewLoginRegister.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewLoginRegister.getSettings().setLoadWithOverviewMode(true);
        webViewLoginRegister.getSettings().setUseWideViewPort(true);
        webViewLoginRegister.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webViewLoginRegister.setVerticalScrollBarEnabled(true);
        webViewLoginRegister.setWebChromeClient(new WebChromeClient());

        webViewLoginRegister.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("URL","onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished navigation, not only the first, though the dialog is
                // shown just once in onCreate.
                AppUtils.hideProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps each link loading inside this WebView rather than passing
                // it to another app.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("URL", "shouldOverrideUrlLoading request");
                // The base class forwards this overload to the String overload above, so both
                // paths end in false.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        String value = getIntent().getStringExtra("TargetURL");
        webViewLoginRegister.loadUrl(value);
    }

}

package com.app.golden.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.app.golden.R;
import com.app.golden.utils.MySharedPrefs;

import im.delight.android.webview.AdvancedWebView;

/**
 * The web chat: shows the chat page it was handed and keeps it with the user's name and phone, so
 * the dashboard's chat button opens the chat directly next time.
 */
public class WebviewChatActivityTest extends AppCompatActivity {

    private AdvancedWebView mChatWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_chat);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        findViewById(R.id.back_ll).setOnClickListener(view -> onBackPressed());

        String form = getIntent().getStringExtra("form");
        MySharedPrefs.init(this);
        MySharedPrefs.putString("PREF_FROM", form);
        MySharedPrefs.putString("PREF_USER_NAME", getIntent().getStringExtra("user_name"));
        MySharedPrefs.putString("PREF_PHONE", getIntent().getStringExtra("phone_no"));

        mChatWv = findViewById(R.id.chat_web);
        mChatWv.getSettings().setJavaScriptEnabled(true);
        mChatWv.setWebChromeClient(new WebChromeClient());
        mChatWv.setWebViewClient(new WebViewClient());
        mChatWv.loadDataWithBaseURL(null, form, "text/html", "UTF-8", null);
    }
}

/*
 * Fills the screen with a WebView built in code and loads into it the "url" string from the intent
 * that started the activity.
 */
package com.pelnemex.develop.jkf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given by the extra "url".
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links and redirects stay in this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The URL is loaded as given, with no check here; MainActivityTest passes one that is
        // already percent-encoded.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

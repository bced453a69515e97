/*
 * Builds a WebView in code with JavaScript on, makes it the whole content, hides the system bars
 * through AppActivity.hideBottomUI and loads the page named by the string resource.
 */
package com.lanberix.lele;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen browser view of the page named by R.string.browser_url.
 */
public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        AppActivity.hideBottomUI(getWindow().getDecorView());
        webView.loadUrl(getString(R.string.browser_url));
    }
}

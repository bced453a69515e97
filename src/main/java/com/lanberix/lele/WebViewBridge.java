/*
 * Shows a JavaScript-enabled WebView and reports each link navigation to
 * AppActivity.callWebViewBack. It adds itself to ActivityCollector on create and removes itself on
 * destroy, so it can be found and finished by its class while it is alive.
 */
package com.lanberix.lele;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the extra "paramStr" full screen, and hands each URL it navigates to
 * to Lua through AppActivity.callWebViewBack. AppActivity.toCloseWebPage closes it.
 */
public class WebViewBridge extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppActivity.callWebViewBack(url);
                // Returning false lets the WebView go on loading the URL itself, so reporting a
                // URL never stops navigation.
                return false;
            }
        });
        setContentView(webView);
        AppActivity.hideBottomUI(getWindow().getDecorView());
        webView.loadUrl(getIntent().getStringExtra("paramStr"));
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the collector before super, so the collector no longer holds
        // the destroyed activity.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}

/*
 * Full-screen WebView activity that turns on JavaScript, keeps link navigation inside the view and
 * loads whatever address pageUrl returns, so a subclass changes the page by overriding only that
 * method.
 */
package com.example.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 资讯页
 */
public class InformationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
        setContentView(webView);
    }

    protected String pageUrl() {
        return "http://exam.example/information";
    }
}

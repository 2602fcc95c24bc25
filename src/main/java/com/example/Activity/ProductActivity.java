/*
 * Shows the same WebView screen as InformationActivity, with only the page address changed.
 */
package com.example.Activity;

/**
 * 产品页
 */
public class ProductActivity extends InformationActivity {

    @Override
    protected String pageUrl() {
        return "http://exam.example/product";
    }
}

package com.lordalix.symphony.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordalix.symphony.dfconnect.svWebViewTest;

/** Keeps the pages inside the screen's WebView and tells the screen when a page has loaded. */
public class svWebview extends WebViewClient {

    private svWebViewTest mCallback;

    public void setCallback(svWebViewTest pCallback) {
        mCallback = pCallback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mCallback.completed();
    }
}

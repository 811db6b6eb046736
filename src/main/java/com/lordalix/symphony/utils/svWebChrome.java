/*
 * Forwards each WebView loading-progress change to the svWebViewTest given to setCallback.
 * setCallback must be called before any page loads, because onProgressChanged calls the callback
 * without a null check.
 */
package com.lordalix.symphony.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lordalix.symphony.dfconnect.svWebViewTest;

/** Passes the page's loading progress (0-100) on to the screen. */
public class svWebChrome extends WebChromeClient {

    private svWebViewTest mCallback;

    public void setCallback(svWebViewTest pCallback) {
        mCallback = pCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mCallback.onProgressChanged(view, newProgress);
    }
}

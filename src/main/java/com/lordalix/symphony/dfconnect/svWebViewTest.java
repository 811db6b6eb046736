/*
 * Hosts a WebView on a fixed checkup site and fills in part of it from stored app data.
 * JavaScript, DOM storage and an "Android" JavaScript bridge are enabled, and downloads are handed
 * to a generated JavaScript snippet that runs in the page. When progress reaches 100 on the start
 * page, the stored employee id is typed into the page's mdcId field once. On the user-information
 * page, the mobile field is marked required. The Next button stays hidden until completed() is
 * called. Back and prev/next navigation do nothing.
 */
package com.lordalix.symphony.dfconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuNextPrev;
import com.lordalix.symphony.utils.svWebChrome;
import com.lordalix.symphony.utils.svWebview;

public class svWebViewTest extends svActionBarMenuNextPrev {

    private int mCurrentIndex;
    private WebView webView;
    private svWebViewTest mWebViewTest;
    private boolean bFirstPageLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebViewTest = this;
        setContentView(R.layout.sv_layout_webview_task);
        loadPath("");
    }

    protected void loadPath(String path) {
        webView = (WebView) findViewById(R.id.webView1);

        // A wide viewport together with overview mode makes the page fit the screen width at
        // first. Zoom stays available to the user.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The download URL is turned into a JavaScript snippet by svJavaInterface, and the
                // snippet is then run inside the current page.
                String jsCode = svJavaInterface.getBase64StringFromBlobUrl(url, mWebViewTest);
                webView.loadUrl(jsCode);
            }
        });

        // The bridge object can be reached from page scripts as window.Android.
        webView.addJavascriptInterface(new svJavaInterface(mWebViewTest), "Android");
        svWebview mWebViewClient = new svWebview();
        webView.setWebViewClient(mWebViewClient);
        // This activity is registered as the callback of both the page client and the chrome
        // client.
        mWebViewClient.setCallback(this);

        svWebChrome mWebChrome = new svWebChrome();
        webView.setWebChromeClient(mWebChrome);
        mWebChrome.setCallback(this);

        // The flag is reset on every load so that the employee id is filled in only once per load.
        bFirstPageLoaded = false;

        // Next stays hidden until completed() shows it and enables it again.
        findViewById(R.id.buttonnext).setVisibility(View.GONE);
        webView.loadUrl("https://checkup.example/");
    }

    public void completed() {
        findViewById(R.id.buttonnext).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonnext).setEnabled(true);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        switch (view.getId()) {
            case R.id.buttonnext:
                // Next opens svCallPage3.
                Intent intent = new Intent(mWebViewTest, svCallPage3.class);
                mWebViewTest.startActivity(intent);
                break;
        }
    }

    public void savedata(String automobile, String autoname, String autoemail, String autoweight, String autoheight, String autobirthyear) {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("autoname", autoname);
        editor.putString("automobile", automobile);
        editor.putString("autoemail", autoemail);
        editor.putString("autoweight", autoweight);
        editor.putString("autoeheight", autoheight);
        editor.putString("autoebirthyear", autobirthyear);
        // commit writes all six values at once and blocks until the write finishes.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    protected void prevPage() {
    }

    @Override
    protected void nextPage() {
    }

    public void onProgressChanged(WebView view, int progress) {
        // Work waits until progress reaches 100, when the page's fields are present.
        if (progress == 100) {
            String curpath = view.getUrl();
            // Progress can reach 100 more than once, so the flag stops a second fill. The match
            // must be the exact start URL, ignoring case. Focusing the field and then using
            // insertText puts the id in as typed input, so the page's input handlers run.
            if (!bFirstPageLoaded && (curpath.compareToIgnoreCase("https://checkup.example/") == 0)) {
                bFirstPageLoaded = true;
                // Type the stored employee id into the first page's id field
                view.evaluateJavascript("javascript: var lMDCIDIR = document.getElementsByName('mdcId')[0];lMDCIDIR.focus();document.execCommand('insertText', false, '"
                        + getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("employeeid", "") + "');", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
            // This check has no flag, so the field is marked required on every full load of that
            // page.
            if (curpath.compareToIgnoreCase("https://checkup.example/user-information") == 0) {
                view.loadUrl("javascript: var lMDCIDIR = document.getElementsByName('mobile')[0];lMDCIDIR.required=true;");
            }
        }
    }
}

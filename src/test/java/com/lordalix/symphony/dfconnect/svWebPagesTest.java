/*
 * Checks the check-up web screen without a test base: svScreen supplies login and start, and the
 * WebView shadow replays the page callbacks by hand.
 */
package com.lordalix.symphony.dfconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check-up page: loaded, the employee id typed into it, then Next offered. */
@RunWith(RobolectricTestRunner.class)
public class svWebPagesTest {

    @Test
    public void checkupPageGetsTheEmployeeId() {
        svScreen.login("employeeid", "E1234");
        svWebViewTest lScreen = svScreen.start(svWebViewTest.class);
        WebView lPage = lScreen.findViewById(R.id.webView1);
        assertEquals("https://checkup.example/", shadowOf(lPage).getLastLoadedUrl());
        assertEquals(View.GONE, lScreen.findViewById(R.id.buttonnext).getVisibility());
        // Robolectric loads no real page, so progress 100 and onPageFinished are fired directly.
        // Only after them must the script typing the employee id have run and the Next button be
        // visible.
        shadowOf(lPage).getWebChromeClient().onProgressChanged(lPage, 100);
        shadowOf(lPage).getWebViewClient().onPageFinished(lPage, "https://checkup.example/");
        assertTrue(shadowOf(lPage).getLastEvaluatedJavascript().contains("'mdcId')[0];lMDCIDIR.focus();document.execCommand('insertText', false, 'E1234')"));
        assertEquals(View.VISIBLE, lScreen.findViewById(R.id.buttonnext).getVisibility());
    }
}

package com.lordalix.symphony.dfconnect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The "Android" object the check-up pages call: they hand over the visitor's details (savedata)
 * and the files they offer for download (getBase64FromBlobData).
 */
class svJavaInterface {

    private final svWebViewTest mActivity;

    svJavaInterface(svWebViewTest pActivity) {
        mActivity = pActivity;
    }

    /**
     * A blob: URL lives only inside the page, so the returned JavaScript reads it there and passes it,
     * as a data: URL, to getBase64FromBlobData. Any other download goes to the device's browser.
     */
    public static String getBase64StringFromBlobUrl(String pUrl, Activity pActivity) {
        if (!pUrl.startsWith("blob:")) {
            pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
            return "javascript:void(0);";
        }
        return "javascript: var xhr = new XMLHttpRequest(); xhr.open('GET', '" + pUrl + "', true); xhr.responseType = 'blob';"
                + "xhr.onload = function() { if (this.status == 200) { var reader = new FileReader();"
                + " reader.onloadend = function() { Android.getBase64FromBlobData(reader.result); };"
                + " reader.readAsDataURL(this.response); } }; xhr.send();";
    }

    /** Saves a data: URL ("data:application/pdf;base64,....") in the app's Downloads folder. */
    @JavascriptInterface
    public void getBase64FromBlobData(String pDataUrl) throws IOException {
        String lMime = pDataUrl.substring(5, pDataUrl.indexOf(';'));
        File lFile = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "checkup" + System.currentTimeMillis() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(lMime));
        try (FileOutputStream lOut = new FileOutputStream(lFile)) {
            lOut.write(Base64.decode(pDataUrl.substring(pDataUrl.indexOf(',') + 1), Base64.DEFAULT));
        }
        final String lSaved = lFile.getName();
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mActivity, "Saved " + lSaved, Toast.LENGTH_LONG).show();
            }
        });
    }

    @JavascriptInterface
    public void savedata(String automobile, String autoname, String autoemail, String autoweight, String autoheight, String autobirthyear) {
        mActivity.savedata(automobile, autoname, autoemail, autoweight, autoheight, autobirthyear);
    }
}

package com.lordalix.symphony.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lordalix.symphony.svScreen;
import com.lordalix.symphony.svTestServer;

import org.junit.Rule;

import java.io.File;
import java.util.Map;

/** Shared setup of the form screens' tests: the stand-in, its books, the fields, a picked photo. */
public abstract class svFormsTestBase {
    @Rule
    public svTestServer mServer = new svTestServer();

    /** The book key of a list-feed address (svServerPaths). */
    protected static String book(String aUrl) {
        return aUrl.split("/")[5];
    }

    /** The last row of the first worksheet of the book at aUrl. */
    protected Map<String, String> last(String aUrl) {
        return mServer.last(book(aUrl), "1");
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types each text into its field: id, text, id, text… */
    protected static void fill(Activity a, String... aIdTexts) {
        for (int i = 0; i < aIdTexts.length; i += 2)
            svScreen.type(a, Integer.parseInt(aIdTexts[i]), aIdTexts[i + 1]);
    }

    /** Taps aTrigger and answers the photo picker with a picture; waits for what that started. */
    protected static void photo(Activity a, int aTrigger) throws Exception {
        a.findViewById(aTrigger).performClick();
        Intent lPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        File lFile = File.createTempFile("photo", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", lFile);
        java.util.Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
        shadowOf(a).receiveResult(lPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
        svScreen.settle(lBefore);
    }
}

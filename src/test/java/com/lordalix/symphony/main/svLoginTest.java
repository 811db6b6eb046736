/*
 * Drives sign-in end to end with native graphics on, so real views can be drawn into bitmaps and
 * saved. Every test starts svPlayServices against the application before opening any screen.
 * signIn chains the launcher into the refresh screen. next reads the next started activity from
 * the shadow, so navigation is checked without a real activity stack. The svTestServer rule is
 * active for each test, and its rows method lets a test read back what a screen wrote.
 */
package com.lordalix.symphony.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svRegularizeAttendance;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.svPlayServices;
import com.lordalix.symphony.svScreen;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.template.svReportsInputTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The start: the launcher signs a seed user in (after refusing a wrong password), the refresh screen opens the
 * main screen; both screens are saved as PNGs under target/. README: mvn -B -ntp test -Dtest=svLoginTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = svPlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class svLoginTest {
    @Rule
    public svTestServer mServer = new svTestServer();

    /**
     * Draws the activity's whole decor view into an ARGB_8888 bitmap of the same size and writes
     * it as a PNG at quality 100 under target/. The view must already be laid out, because a zero
     * width or height makes createBitmap throw. The target directory must exist, or opening the
     * stream fails.
     */
    static void save(Activity a, String name) throws Exception {
        View lView = a.getWindow().getDecorView();
        Bitmap lBitmap = Bitmap.createBitmap(lView.getWidth(), lView.getHeight(), Bitmap.Config.ARGB_8888);
        lView.draw(new Canvas(lBitmap));
        try (FileOutputStream lOut = new FileOutputStream("target/" + name + ".png")) {
            lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
    }

    @Test
    public void signInAndOpenTheMainScreen() throws Exception {
        svPlayServices.start(RuntimeEnvironment.getApplication());
        svLoginScreen lLogin = svScreen.start(svLoginScreen.class);
        svScreen.type(lLogin, R.id.edt_login_code, "1001");
        svScreen.click(lLogin, R.id.btn_login);
        // Only the code has been typed at this point, so the login is refused with a dialog before
        // the correct password is entered.
        assertEquals("Security Not Cleared", svScreen.dialog());
        svScreen.type(lLogin, R.id.edt_login_password, "asha@pass");
        save(lLogin, "login");
        svScreen.click(lLogin, R.id.btn_login);
        // A successful login opens the refresh screen rather than the main screen, and it stores
        // the user's display name in the app's preferences file.
        assertEquals(svRefreshData.class.getName(), shadowOf(lLogin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha Rao", lLogin.getSharedPreferences("com.lordalix.symphony.app", 0).getString("name", ""));

        svRefreshData lRefresh = svScreen.start(svRefreshData.class);
        // The expected string fixes both the order and the outcome of the five loading steps the
        // refresh screen reports, as svScreen.boxes reads them.
        assertEquals("Loading retailers- Loading attendance+ Loading engineers- Loading analytics- Registering notifications+ ", svScreen.boxes(lRefresh, R.id.chk_dealer));
        assertEquals(svMainTabbedActivty.class.getName(), shadowOf(lRefresh).getNextStartedActivity().getComponent().getClassName());
        // The main screen is built directly, without the recorded intent, just to render and save
        // it.
        save(Robolectric.buildActivity(svMainTabbedActivty.class).setup().get(), "main");
    }

    /**
     * Returns the class name of the activity the given one last started and removes that intent
     * from the shadow's queue, so repeated calls see only newer launches. It throws
     * NullPointerException when nothing was started.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Signs in on the launcher; the refresh screen it opens, run. */
    static svRefreshData signIn(String code, String password) {
        svLoginScreen lLogin = svScreen.start(svLoginScreen.class);
        svScreen.type(lLogin, R.id.edt_login_code, code);
        svScreen.type(lLogin, R.id.edt_login_password, password);
        svScreen.click(lLogin, R.id.btn_login);
        // Fails the calling test unless the login moves on to the refresh screen, so it only suits
        // credentials that pass.
        assertEquals(svRefreshData.class.getName(), next(lLogin));
        return svScreen.start(svRefreshData.class);
    }

    @Test
    public void aPendingDayIsRegularizedAndTheNextLoginReachesTheMainScreen() {
        svPlayServices.start(RuntimeEnvironment.getApplication());
        // For this user the refresh screen opens regularization instead of the main screen.
        assertEquals(svRegularizeAttendance.class.getName(), next(signIn("1002", "ravi@pass")));
        svRegularizeAttendance lScreen = svScreen.start(svRegularizeAttendance.class);
        // Fetches the page's JavaScript bridge, registered under the name ok, from the WebView
        // shadow so the test can call it the way the page would.
        svReportsInputTemplate.svInterface lPage = (svReportsInputTemplate.svInterface)
                shadowOf((android.webkit.WebView) lScreen.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
        lPage.callRadio("RadioAction:0", "0", "Present");
        lPage.callEdit("Remarks:0", "Phone was switched off");
        // The threads alive before the submit are recorded and handed to svScreen.settle after the
        // submit's action starts.
        Set<Thread> lBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        lPage.callCustom1("Action:0");
        svScreen.settle(lBefore);
        // The first row of sheet 1 in that book must now hold the chosen status and the rostatus
        // value, joined by a space.
        assertEquals("Regularized : Present RO Pending", mServer.rows("YOUR_RORD_SPREADSHEET_ID", "1").get(0).get("status") + " "
                + mServer.rows("YOUR_RORD_SPREADSHEET_ID", "1").get(0).get("rostatus"));
        // After submitting, the screen returns to the launcher. A second sign-in by the same user
        // then reaches the main screen.
        assertEquals(svLoginScreen.class.getName(), next(lScreen));
        assertEquals(svMainTabbedActivty.class.getName(), next(signIn("1002", "ravi@pass")));
    }

    @Test
    public void withoutPlayServicesTheMainScreenStillOpens() {
        svPlayServices.start(RuntimeEnvironment.getApplication());
        // With the token cleared, the login must still reach the main screen.
        svPlayServices.gToken = null;
        assertEquals(svMainTabbedActivty.class.getName(), next(signIn("1001", "asha@pass")));
    }
}

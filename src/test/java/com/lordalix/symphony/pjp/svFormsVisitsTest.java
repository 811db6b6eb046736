/*
 * Robolectric tests drive two visit screens through the form helpers of svFormsTestBase. The first
 * fills the svKAMVisit report and checks the row the test server stored for it. The second gives
 * svCallGPS a current GPS fix and checks that the screen hands over to svCallPage1. Each test
 * passes key/value pairs to login, starts the activity and acts on views by id. It then asserts on
 * the latest dialog text, the server rows or the next started activity.
 */
package com.lordalix.symphony.pjp;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import com.lordalix.symphony.R;
import com.lordalix.symphony.dfconnect.svCallGPS;
import com.lordalix.symphony.dfconnect.svCallPage1;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

// Visit forms: the KAM visit report, the GPS check that starts a dealer call.
@RunWith(RobolectricTestRunner.class)
public class svFormsVisitsTest extends svFormsTestBase {

    @Test
    public void kamVisitReport() {
        login("code", "1001", "name", "Asha Rao", "dnewplanid", "PL3");
        svKAMVisit lForm = start(svKAMVisit.class);
        // Each listed spinner is set to its item at index 1 before the text fields are filled.
        for (int lId : new int[] {112, 114, 116, 126, 128, 130, 132, 134, 140, 142, 144, 146, 154})
            select(lForm, lId, 1);
        fill(lForm, "105", "20", "106", "18", "120", "40", "148", "2", "150", "1", "160", "01-Dec-2026", "161", "4",
                "167", "Good store"); // the pending issues (165) are optional
        // This first upload is made without field 152, so validation stops it with a dialog naming
        // that quantity. Typing 3 there lets the second upload go through.
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter No of REF Display Quantity", dialog());
        type(lForm, 152, "3");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Data Uploaded on Server", dialog());
        // The upload is expected at index 2 of sheet "1" in the PJP book, after the rows already
        // held by the test server.
        Map<String, String> lRow = mServer.rows("PJP_SPREADSHEET_ID", "1").get(2);
        assertEquals("20", lRow.get("salesmonthtgt"));
        // The optional pending-issues field left blank is sent as an empty string, not dropped
        // from the row.
        assertEquals("", lRow.get("pendingissue"));
        // Pressing the success dialog's positive button and then running the main looper lets the
        // screen finish itself, which isFinishing confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lForm.isFinishing());
    }

    @Test
    public void gpsCheckStartsACall() {
        login("code", "1002", "name", "Ravi");
        Application lApp = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and both providers enabled. The GPS provider gets
        // a last known fix stamped now with 8 m accuracy, so the screen has a current location to
        // read.
        shadowOf(lApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location lFix = new Location(LocationManager.GPS_PROVIDER);
        lFix.setLatitude(13.08);
        lFix.setLongitude(80.27);
        lFix.setAccuracy(8);
        lFix.setTime(System.currentTimeMillis());
        ShadowLocationManager lLocations = shadowOf((LocationManager) lApp.getSystemService(Context.LOCATION_SERVICE));
        lLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lLocations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lLocations.setLastKnownLocation(LocationManager.GPS_PROVIDER, lFix);
        svCallGPS lForm = start(svCallGPS.class);
        // Main-thread work posted or delayed up to 4 s runs here, before the button's enabled
        // state is read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(lForm.findViewById(R.id.btn_stock_update).isEnabled());
        click(lForm, R.id.btn_stock_update);
        // The button both starts svCallPage1 and finishes svCallGPS, so the GPS check is not left
        // on the back stack.
        assertEquals(svCallPage1.class.getName(), shadowOf(lForm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lForm.isFinishing());
    }
}

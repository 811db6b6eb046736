/*
 * Robolectric tests of the geo-tag chain; each test signs in through svScreen.login preferences
 * and reads its results from svTestServer. The first test checks that svGeoTaggingCheck shows the
 * stored address and a Lat/Lon/Acc block, and that its accept button starts svCameraActivity. The
 * second test checks that svCameraActivity, started with MarkIn preferences, writes the status,
 * location and mark type into the day's sheet row and ticks every step box.
 */
package com.lordalix.symphony.attendance.geotagged;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svScreen;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The geo-tag chain after the GPS screen: the check shows the captured place, the camera screen marks it. */
@RunWith(RobolectricTestRunner.class)
public class svGeoTagTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets a fresh server.
     */
    @Rule
    public svTestServer mServer = new svTestServer();

    @Test
    public void geoTagCheckShowsThePlaceThenOpensTheCamera() {
        svScreen.login("vacompleteaddress", "12 MG Road", "valatitude", "12.97", "valongitude", "77.59", "vaaccuracy", "20",
                "MarkType", "MarkIn", "type", "FFH");
        svGeoTaggingCheck lScreen = svScreen.start(svGeoTaggingCheck.class);
        assertEquals("12 MG Road", ((TextView) lScreen.findViewById(R.id.txt_mark_address)).getText().toString());
        // Latitude, longitude and accuracy appear on separate lines, exactly as stored, so 20
        // stays without decimals.
        assertEquals("Lat :12.97\nLon:77.59\nAcc:20", ((TextView) lScreen.findViewById(R.id.txt_mark_store_accuracy)).getText().toString());
        svScreen.click(lScreen, R.id.btn_processleaves_accept);
        assertEquals(svCameraActivity.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraMarksTheDayRowWithThePlace() {
        // The sheet is named by today's day number from svUtilities.getDay, so the test reads the
        // same sheet the screen writes to.
        String lDay = "" + svUtilities.getDay();
        svScreen.login("code", "1002", "name", "Ravi Kumar", "MarkType", "MarkIn", "vattendancecode", 10, "vattendanceremarks", "On time",
                "latitude", "12.97", "longitude", "77.59", "accuracy", "20.0", "completeaddress", "12 MG Road",
                "sheetinurl", "https://spreadsheets.google.com/feeds/list/attendance_in/1/private/full", "indexdayatt", "3"); // as login stores them
        svCameraActivity lScreen = svScreen.start(svCameraActivity.class);
        Map<String, String> lRow = mServer.rows("attendance_in", lDay).get(1); // the seeded day sheet's row of 1002
        assertEquals("10", lRow.get("status"));
        // The location column joins latitude, longitude, accuracy and address with commas:
        // 12.97,77.59,20.0,12 MG Road.
        assertEquals("12.97,77.59,20.0,12 MG Road", lRow.get("location"));
        assertEquals("MarkIn", lRow.get("marktype"));
        assertEquals("Attendance Completed.", svScreen.status(lScreen));
        assertEquals("Sending photograph+ Marking attendance+ Sending message+ Marking on ESS+ ", svScreen.boxes(lScreen, R.id.chk_camera_ess));
    }
}

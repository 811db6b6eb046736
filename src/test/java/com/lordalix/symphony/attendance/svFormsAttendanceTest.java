/*
 * Robolectric tests that fill attendance forms through view ids, press the update button, and then
 * check the dialog text and the row the test server last received. Most forms are first submitted
 * with a field missing, and the refusal message is asserted before the form is completed. The
 * saved row's columns are then compared with the values typed in. markIn also grants location
 * permissions and fakes a GPS fix, so svAttendanceOptions can read a location before the mark.
 */
package com.lordalix.symphony.attendance;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.RadioGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptionsBack;
import com.lordalix.symphony.attendance.leave.svApplyLeave;
import com.lordalix.symphony.attendance.leave.svHolidayView;
import com.lordalix.symphony.attendance.leave.svLeavesViewBalance;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

// Attendance forms: Mark In, apply for leave, regularize a day (two forms), the holiday list and the leave balance.
@RunWith(RobolectricTestRunner.class)
public class svFormsAttendanceTest extends svFormsTestBase {
    @Test
    public void applyLeave() {
        login("code", "1002", "name", "Ravi", "internaltype", "ISD");
        svApplyLeave lForm = start(svApplyLeave.class);
        // Before any input, the form fills field 101 with 4 for this seeded employee.
        assertEquals("4", text(lForm, 101));
        type(lForm, 107, "12-Dec-2026");
        type(lForm, 108, "14-Dec-2026");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter Remarks", dialog());
        type(lForm, 114, "Family function");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Leave Added.", dialog());
        Map<String, String> lRow = last(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL);
        // The count includes both end dates, so 12, 13 and 14 Dec make 3 days.
        assertEquals("3", lRow.get("days"));
        assertEquals("Family function", lRow.get("remarks"));
    }

    @Test
    public void leaveOverlappingAnAppliedOneIsADuplicate() {
        login("code", "1002", "name", "Ravi", "internaltype", "ISD");
        svApplyLeave lForm = start(svApplyLeave.class);
        type(lForm, 107, "29-Dec-2026"); // the seed's leave runs 28 to 29 Dec
        type(lForm, 108, "30-Dec-2026");
        type(lForm, 114, "Travel");
        click(lForm, R.id.btn_stock_update);
        // The new leave overlaps the seeded leave on 29 Dec, so it is refused.
        assertEquals("Duplicate Leave", dialog());
    }

    @Test
    public void regularizeADay() {
        login("code", "1002", "name", "Ravi");
        svRegularize lForm = start(svRegularize.class);
        type(lForm, 101, "10-Dec-2025"); // the seed's request for 10 Dec is of 2026
        type(lForm, 105, "09:30");
        type(lForm, 107, "18:00");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Select Regularization Type", dialog());
        // Item 1 of spinner 103 is the type that the saved row records as Mark In and Mark Out.
        select(lForm, 103, 1);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Data Updated on server", dialog());
        Map<String, String> lRow = last(svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL);
        assertEquals("Mark In and Mark Out", lRow.get("regularizetype"));
        // Day and year are stored in separate columns taken from the typed date: 10-Dec-2025 gives
        // 10 and 2025.
        assertEquals("10 2025", lRow.get("day") + " " + lRow.get("year"));
        assertEquals("18:00", lRow.get("outtime"));
    }

    @Test
    public void regularizeADayOnTheOlderForm() {
        login("code", "1002", "name", "Ravi");
        svRegularizeBack lForm = start(svRegularizeBack.class);
        type(lForm, 101, "Missed the punch");
        type(lForm, 103, "09-Dec-2026");
        click(lForm, R.id.btn_stock_update);
        // This form checks the time field only after the reason and the date are filled.
        assertEquals("Enter Proper Time.", dialog());
        type(lForm, 105, "09:40");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Data Updated on server", dialog());
        // The newtime column stores the typed time with a # in front.
        assertEquals("#09:40", last(svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL).get("newtime"));
    }

    @Test
    public void holidayList() {
        svHolidayView lView = start(svHolidayView.class);
        // The holiday's date is rendered as 25-December_2026, with an underscore before the year.
        assertTrue(page(lView).contains("Christmas</b></td><td colspan='3'>25-December_2026"));
    }

    @Test
    public void leaveBalance() {
        login("code", "1002");
        svLeavesViewBalance lView = start(svLeavesViewBalance.class);
        assertTrue(page(lView).contains("Paid Leave"));
        assertTrue(page(lView).contains("9"));
    }

    @Test
    public void markIn() throws Exception {
        login("code", "1002", "name", "Ravi", "MarkType", "MarkIn");
        Application lApp = RuntimeEnvironment.getApplication();
        // Grants both location permissions, so the screen can read the fake fix set up below.
        shadowOf(lApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location lFix = new Location(LocationManager.GPS_PROVIDER);
        lFix.setLatitude(18.52);
        lFix.setLongitude(73.85);
        lFix.setAccuracy(12);
        lFix.setTime(System.currentTimeMillis());
        ShadowLocationManager lLocations = shadowOf((LocationManager) lApp.getSystemService(Context.LOCATION_SERVICE));
        lLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lLocations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lLocations.setLastKnownLocation(LocationManager.GPS_PROVIDER, lFix);
        svAttendanceOptions lForm = start(svAttendanceOptions.class);
        // Advances the main looper by four seconds, so the screen's location step finishes before
        // field 112 is read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Field 112 shows the fix's accuracy of 12.
        assertEquals("12", text(lForm, 112));
        assertTrue(lForm.findViewById(R.id.btn_stock_update).isEnabled());
        click(lForm, R.id.btn_stock_update);
        assertEquals("Select Attendance Options", dialog());
        RadioGroup lOptions = lForm.findViewById(101);
        // Checks the first option by the id of the group's first child view.
        lOptions.check(lOptions.getChildAt(0).getId());
        click(lForm, R.id.btn_stock_update);
        // Choosing an option without a selfie is refused; photo then attaches an image through
        // field 107.
        assertEquals("Selfie Pic Image Not Uploaded/Error.Upload Again", dialog());
        photo(lForm, 107);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Attendance Completed.", dialog());
        Map<String, String> lRow = mServer.last("YOUR_ATTENDANCE_SPREADSHEET_ID", "1");
        // The location column joins latitude, longitude and accuracy with commas: 18.52,73.85,12.
        assertEquals("18.52,73.85,12", lRow.get("location"));
        assertTrue(lRow.get("image").contains("id="));
    }

    @Test
    public void markAnOptionOnTheOlderScreen() {
        String lDay = "" + com.lordalix.symphony.utilities.svUtilities.getDay();
        login("code", "1002", "name", "Ravi", "MarkType", "MarkIn", "indexdayatt", "3",
                "sheetinurl", "https://spreadsheets.google.com/feeds/list/attendance_in/1/private/full");
        svAttendanceOptionsBack lForm = start(svAttendanceOptionsBack.class);
        ((RadioGroup) lForm.findViewById(101)).check(42022);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Please enter details in message.", dialog());
        type(lForm, 103, "Fever");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Record logged.Thank you.", dialog());
        Map<String, String> lRow = mServer.rows("attendance_in", lDay).get(1); // 1002's seeded row
        // The chosen option is saved as status 5, and the message gets the NoDemo : prefix.
        assertEquals("5 NoDemo :Fever", lRow.get("status") + " " + lRow.get("message"));
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL on the webViewData WebView, which is how
     * the holiday and balance views render their pages.
     */
    private static String page(android.app.Activity a) {
        return org.robolectric.Shadows.shadowOf((android.webkit.WebView) a.findViewById(R.id.webViewData))
                .getLastLoadDataWithBaseURL().data;
    }
}

/*
 * Drives the GPS, dealer address, dealer stock and final visit screens through svScreen, feeding
 * each a location reading through the shadowed LocationManager. It then checks the preferences,
 * dialogs, next started activity and svTestServer rows that follow. setUp grants both location
 * permissions and enables the network provider before each test. fix seeds the geocoder where the
 * screen has one, simulates a GPS reading at 12.97, 77.59 with 20 m accuracy and waits for the
 * threads that reading starts. Tests with no reading, a mock reading or location switched off
 * check the refusal messages instead.
 */
package com.lordalix.symphony.svLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svGeoTaggingCheck;
import com.lordalix.symphony.svDealerOrders.svDealerstock;
import com.lordalix.symphony.svDealerOrders.svMarkStoreFinal;
import com.lordalix.symphony.svFused.svDealerOrderAddress;
import com.lordalix.symphony.svScreen;
import com.lordalix.symphony.svTestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The location screens, given a fix as the device's LocationManager gives it. */
@RunWith(RobolectricTestRunner.class)
public class svLocationTest {

    @Rule
    public svTestServer mServer = new svTestServer();

    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        Application lApp = RuntimeEnvironment.getApplication();
        shadowOf(lApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) lApp.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The assertions read the same preference file the screens write.
        mPrefs = lApp.getSharedPreferences("com.lordalix.symphony.app", 0);
    }

    /** The device gets a fix whose address the geocoder knows. */
    private void fix(svLocationActivityBase pScreen) {
        fix(pScreen, false);
    }

    /**
     * pMock marks the reading as coming from a mock provider, which svCaptureGPSData refuses.
     */
    private void fix(svLocationActivityBase pScreen, boolean pMock) {
        Address lAddress = new Address(Locale.getDefault());
        lAddress.setAddressLine(0, "12 MG Road, Bengaluru");
        // Only svLocationAddressDefault screens have mGeocoder, so other screens get no seeded
        // address.
        if (pScreen instanceof svLocationAddressDefault)
            shadowOf(((svLocationAddressDefault) pScreen).mGeocoder).setFromLocation(Collections.singletonList(lAddress));
        Location lFix = new Location(LocationManager.GPS_PROVIDER);
        lFix.setLatitude(12.97);
        lFix.setLongitude(77.59);
        lFix.setAccuracy(20f);
        lFix.setTime(System.currentTimeMillis());
        lFix.setMock(pMock);
        // Threads alive before the reading are excluded, so settle waits only for work the reading
        // itself starts.
        Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
        shadowOf((LocationManager) pScreen.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(lFix);
        svScreen.settle(lBefore);
    }

    @Test
    public void markInFixOpensTheGeoTagCheck() {
        svCaptureGPSData lScreen = svScreen.start(svCaptureGPSData.class, "TargetView", "MarkIn");
        fix(lScreen);
        // Twenty seconds of main looper time let the screen's delayed steps run up to starting the
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("12.97", mPrefs.getString("valatitude", ""));
        assertEquals("12 MG Road, Bengaluru", mPrefs.getString("vacompleteaddress", ""));
        assertEquals("MarkIn", mPrefs.getString("MarkType", ""));
        assertEquals(svGeoTaggingCheck.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markInNeedsLocationSwitchedOn() {
        // Location is switched off before the screen starts, so its start-up check shows the
        // dialog with no reading given.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE)).setLocationEnabled(false);
        svScreen.start(svCaptureGPSData.class, "TargetView", "MarkIn");
        assertEquals("Please Switch on your GPS.", svScreen.dialog());
    }

    @Test
    public void markInRefusesAMockFix() {
        svCaptureGPSData lScreen = svScreen.start(svCaptureGPSData.class, "TargetView", "MarkIn");
        fix(lScreen, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("Your GPS is from Fake/Mock provider.Disable it to proceed further.", svScreen.dialog());
        // No activity was started, so the mock reading never reached the geo tag check.
        assertEquals(null, shadowOf(lScreen).getNextStartedActivity());
    }

    @Test
    public void dealerAddressStoresTheFixAndItsAddress() {
        svDealerOrderAddress lScreen = svScreen.start(svDealerOrderAddress.class, "TargetView", "VAJRA");
        fix(lScreen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The geocoded address shows on screen, and longitude goes to preferences under the key
        // Longitude.
        assertEquals("12 MG Road, Bengaluru", ((TextView) lScreen.findViewById(R.id.txt_mark_address)).getText().toString());
        assertEquals("12.97", mPrefs.getString("valatitude", ""));
        assertEquals("12 MG Road, Bengaluru", mPrefs.getString("vacompleteaddress", ""));
        assertEquals("77.59", mPrefs.getString("Longitude", ""));
    }

    @Test
    public void geotagDataPostsTheFixOnTheDealersRow() {
        // Seeds dealer D77 in sheet 3 of the dealers book with an empty lat and active yes, the
        // row the GEOTAG post must find.
        mServer.put("SPREADSHEET_ID_DEALERS", "3", "dealercode", "D77", "lat", "", "active", "yes");
        // The preference holds code and name separated by a newline; D77 matches the seeded row.
        mPrefs.edit().putString("option3select", "D77\nKumar Stores").commit();
        svDealerOrderAddress lScreen = svScreen.start(svDealerOrderAddress.class, "TargetView", "GEOTAG");
        fix(lScreen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        svScreen.click(lScreen, R.id.btn_select_pjp);
        Map<String, String> lRow = mServer.rows("SPREADSHEET_ID_DEALERS", "3").get(0);
        // The post fills lat, lon and accuracy from the reading and sets active to no.
        assertEquals("12.97 77.59 20.0 no", lRow.get("lat") + " " + lRow.get("lon") + " " + lRow.get("accuracy") + " " + lRow.get("active"));
        assertEquals("New Data Added", svScreen.dialog());
        // D78 has no row on the server, so the same click ends in the update error.
        mPrefs.edit().putString("option3select", "D78\nNo Such Dealer").commit();
        svScreen.click(lScreen, R.id.btn_select_pjp);
        assertEquals("Unable to update data. ", svScreen.dialog());
    }

    @Test
    public void dealerAddressWaitsForAFix() {
        svScreen.start(svDealerOrderAddress.class, "TargetView", "VAJRA");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With no reading after ten seconds, the screen shows the accuracy warning and stores no
        // latitude.
        assertEquals("GPS Accuracy should be below 750.Keep Wifi ON to improve or wait for signal.", svScreen.dialog());
        assertEquals("", mPrefs.getString("valatitude", ""));
    }

    @Test
    public void dealerStockIsKeptForTheVisit() {
        svDealerstock lScreen = svScreen.start(svDealerstock.class);
        fix(lScreen);
        // The typed 3 goes into view 107, the first model's box, so the stored list has
        // model---count lines with 3 for it and 0 for the others.
        svScreen.type(lScreen, 107, "3");
        svScreen.click(lScreen, R.id.btn_next);
        assertEquals("Hi-Flo 25---3\nDiet 12T---0\nSumo 70---0\n", mPrefs.getString("fixedmodels", ""));
        assertEquals(svMarkStoreFinal.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dealerStockWaitsForAFix() {
        svDealerstock lScreen = svScreen.start(svDealerstock.class);
        svScreen.click(lScreen, R.id.btn_next);
        // With no reading the accuracy is zero; status reads txtMessageStatus, or the title where
        // the layout has none.
        assertEquals("Accuracy is zero.Check GPS and try again.", svScreen.status(lScreen));
    }

    /** Fills the final visit form; remarks as given. */
    private svMarkStoreFinal visit(String pRemarks) {
        // Preferences sign in TL user E7 at outlet OUT9; the form then gets purpose, travel mode,
        // counter volume and value, dealer remarks and the given remarks.
        svScreen.login("code", "E7", "type", "TL", "dooutletcode", "OUT9", "dooutletname", "Sharma Stores");
        svMarkStoreFinal lScreen = svScreen.start(svMarkStoreFinal.class, "Outlet", "OUT9");
        fix(lScreen);
        svScreen.type(lScreen, R.id.txteditmark_purpose, "Order");
        svScreen.select(lScreen, R.id.spin_travelmode, 1);
        svScreen.type(lScreen, R.id.txteditmark_outlet_counter_vol, "12");
        svScreen.type(lScreen, R.id.txteditmark_outlet_counter_value, "40000");
        svScreen.type(lScreen, R.id.txt_visit_Dealerremarks, "Wants stock");
        svScreen.type(lScreen, R.id.txt_visit_remarks, pRemarks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        svScreen.click(lScreen, R.id.btn_next_step);
        return lScreen;
    }

    @Test
    public void finalVisitIsStoredWithItsPlace() {
        svMarkStoreFinal lScreen = visit("Good counter");
        assertEquals("Data Updated on server", ((TextView) lScreen.findViewById(R.id.txt_attendance_report_status)).getText().toString());
        // The newest row in sheet 1 is the visit, with uin, outlet, geocoded address and the
        // reading as lat,lon,accuracy.
        Map<String, String> lVisit = mServer.last("YOUR_SPREADSHEET_ID", "1");
        assertEquals("E7", lVisit.get("uin"));
        assertEquals("OUT9", lVisit.get("outletcode"));
        assertEquals("12 MG Road, Bengaluru", lVisit.get("address"));
        assertEquals("12.97,77.59,20.0", lVisit.get("location"));
        // The visit code begins with A followed by the user code E7.
        assertTrue(lVisit.get("code").startsWith("AE7"));
    }

    @Test
    public void finalVisitNeedsRemarks() {
        svMarkStoreFinal lScreen = visit("ok");
        // Remarks "ok" are refused as too short and nothing reaches sheet 1, while "Good counter"
        // is accepted.
        assertEquals("remarks very short.", ((TextView) lScreen.findViewById(R.id.txt_attendance_report_status)).getText().toString());
        assertEquals(0, mServer.rows("YOUR_SPREADSHEET_ID", "1").size());
    }
}

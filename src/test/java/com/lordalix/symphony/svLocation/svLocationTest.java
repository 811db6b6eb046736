package com.lordalix.symphony.svLocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svFused.svDealerOrderAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** The location screens, given a fix as the device's LocationManager would give it. */
@RunWith(RobolectricTestRunner.class)
public class svLocationTest {

    private Application mApp;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mPrefs = mApp.getSharedPreferences("com.lordalix.symphony.app", 0);
        shadowOf((LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private <T extends svLocationAddressDefault> T start(Class<T> pScreen, String pTargetView) {
        return Robolectric.buildActivity(pScreen, new Intent(mApp, pScreen).putExtra("TargetView", pTargetView)).setup().get();
    }

    /** The device gets a fix whose address the geocoder knows. */
    private void fix(svLocationAddressDefault lScreen) {
        Address lAddress = new Address(Locale.getDefault());
        lAddress.setAddressLine(0, "12 MG Road, Bengaluru");
        shadowOf(lScreen.mGeocoder).setFromLocation(Collections.singletonList(lAddress));
        Location lFix = new Location(LocationManager.GPS_PROVIDER);
        lFix.setLatitude(12.97);
        lFix.setLongitude(77.59);
        lFix.setAccuracy(20f);
        lFix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(lFix);
        for (int i = 0; i < 100 && mPrefs.getString("completeaddress", null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void dealerAddressStoresTheFixAndItsAddress() {
        svDealerOrderAddress lScreen = start(svDealerOrderAddress.class, "VAJRA");
        fix(lScreen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("12 MG Road, Bengaluru", ((TextView) lScreen.findViewById(R.id.txt_mark_address)).getText().toString());
        assertEquals("12.97", mPrefs.getString("valatitude", ""));
        assertEquals("12 MG Road, Bengaluru", mPrefs.getString("vacompleteaddress", ""));
        assertEquals("77.59", mPrefs.getString("Longitude", ""));
    }

    @Test
    public void dealerAddressWaitsForAFix() {
        start(svDealerOrderAddress.class, "VAJRA");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("GPS Accuracy should be below 750.Keep Wifi ON to improve or wait for signal.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", mPrefs.getString("valatitude", ""));
    }
}

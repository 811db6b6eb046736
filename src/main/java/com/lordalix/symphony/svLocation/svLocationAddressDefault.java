package com.lordalix.symphony.svLocation;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lordalix.symphony.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location base that also keeps the street address of each fix. Every fix is stored in the
 * preferences "latitude", "longitude", "accuracy" and "completeaddress" that the screens check
 * before they go on, and the address is shown in txt_mark_address.
 */
public class svLocationAddressDefault extends svLocationActivityBase {

	protected Geocoder mGeocoder;
	protected String mAddress = "";
	private int mLookupGeneration, mShownGeneration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGeocoder = new Geocoder(this, Locale.getDefault());
	}

	@Override
	public void onLocationChanged(final Location pLocation) {
		super.onLocationChanged(pLocation);
		getSharedPreferences("com.lordalix.symphony.app", 0).edit()
				.putString("latitude", "" + pLocation.getLatitude())
				.putString("longitude", "" + pLocation.getLongitude())
				.putString("accuracy", "" + pLocation.getAccuracy())
				.commit();
		final int lGeneration = ++mLookupGeneration;
		// The geocoder may go to the network, so the lookup runs off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				String lAddress = pLocation.getLatitude() + "," + pLocation.getLongitude();
				try {
					List<Address> lAddresses = mGeocoder.getFromLocation(pLocation.getLatitude(), pLocation.getLongitude(), 1);
					if (lAddresses != null && !lAddresses.isEmpty()) {
						StringBuilder lLines = new StringBuilder();
						for (int i = 0; i <= lAddresses.get(0).getMaxAddressLineIndex(); i++)
							lLines.append(i > 0 ? ", " : "").append(lAddresses.get(0).getAddressLine(i));
						lAddress = lLines.toString();
					}
				} catch (IOException e) {
					// no geocoder service: the coordinates stand for the address
				}
				final String lShown = lAddress;
				runOnUiThread(new Runnable() {
					public void run() {
						if (lGeneration <= mShownGeneration) return;
						mShownGeneration = lGeneration;
						mAddress = lShown;
						getSharedPreferences("com.lordalix.symphony.app", 0).edit().putString("completeaddress", lShown).commit();
						displayGPSParams();
					}
				});
			}
		}).start();
	}

	/** Shows the address of the latest fix and asks the screen (code 16) to show the GPS, network and Wi-Fi state. */
	protected void displayGPSParams() {
		((TextView) findViewById(R.id.txt_mark_address)).setText(mAddress);
		sendhandlerMessage(16, "");
	}

	/** Asks the providers for a fresh fix. */
	protected void refreshGPS() {
		mLocationManager.removeUpdates(this);
		startLocationUpdates();
	}

	/** Forgets the current fix, so nothing goes on until a new one arrives. */
	protected void resetGPS() {
		mLocation = null;
		mAddress = "";
		mShownGeneration = mLookupGeneration;
		getSharedPreferences("com.lordalix.symphony.app", 0).edit()
				.remove("latitude").remove("longitude").remove("accuracy").remove("completeaddress")
				.commit();
		displayGPSParams();
		refreshGPS();
	}

	protected boolean isGooglePlayServicesAvailable(Activity pActivity) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(pActivity) == ConnectionResult.SUCCESS;
	}

	/** Declared for svCaptureGPSData's override. This base never calls it: each screen's own timed autocheck decides when the fix is good enough. */
	protected void locationOptimized() {
	}
}

package com.lordalix.symphony.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.userdata.svGPSData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Form template with the device's position. After startLocationUpdates each fix is shown in the screen's fields
 * mResAccuracy (accuracy in m), mResIDAddress (address), mResIDMAP (map) and last mResGPSTime (time of the fix,
 * dd-MMM-yy HH:mm:ss, so that the screen's textChangeCallback can judge how fresh it is), and kept in the
 * preferences latitude, longitude, accuracy, completeaddress and pincode, which the attendance row is built from.
 */
public class svTemplatizedInputThemedGPS extends svTemplatizedInputThemed {

	private static final String PREFS = "com.lordalix.symphony.app";

	protected int mResAccuracy;
	protected int mResGPSTime;
	protected int mResIDAddress;
	protected int mResIDMAP;
	private Location mLocation;
	private final LocationListener mListener = new LocationListener() {
		public void onLocationChanged(Location aLocation) {
			showLocation(aLocation);
		}
	};

	private LocationManager locationManager() {
		return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	protected boolean getGPSEnabled() {
		return locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** Whether network positioning is on too (the "high accuracy" setting). */
	protected boolean getNWGPSEnabled() {
		return locationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	protected void startLocationUpdates() {
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mListener);
		locationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mListener);
	}

	/** Shows the last fix known, GPS before network. */
	protected void refreshGPS() {
		Location lLocation = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lLocation == null)
			lLocation = locationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (lLocation != null)
			showLocation(lLocation);
	}

	/** The latest fix into aData (left as it is before the first fix). */
	protected void getGPSLocation(svGPSData aData) {
		if (mLocation == null)
			return;
		aData.mLatitude = "" + mLocation.getLatitude();
		aData.mLongitude = "" + mLocation.getLongitude();
		aData.mAccuracy = mLocation.getAccuracy();
	}

	private void showLocation(Location aLocation) {
		mLocation = aLocation;
		String lAddress = "NA", lPincode = "NA";
		try {
			List<Address> lAddresses = new Geocoder(this).getFromLocation(aLocation.getLatitude(), aLocation.getLongitude(), 1);
			if (lAddresses != null && !lAddresses.isEmpty()) {
				lAddress = lAddresses.get(0).getAddressLine(0);
				lPincode = lAddresses.get(0).getPostalCode();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("latitude", "" + aLocation.getLatitude())
				.putString("longitude", "" + aLocation.getLongitude()).putString("accuracy", "" + (int) aLocation.getAccuracy())
				.putString("completeaddress", lAddress).putString("pincode", lPincode).commit();
		((TextView) findViewById(mResAccuracy)).setText("" + (int) aLocation.getAccuracy());
		((TextView) findViewById(mResIDAddress)).setText(lAddress);
		((WebView) findViewById(mResIDMAP)).loadUrl("https://maps.google.com/maps?q=" + aLocation.getLatitude() + ","
				+ aLocation.getLongitude() + "&output=embed");
		((TextView) findViewById(mResGPSTime)).setText(new SimpleDateFormat("dd-MMM-yy HH:mm:ss").format(new Date(aLocation.getTime())));
	}

	/**
	 * "" when each photo aNames[i] is uploaded (its preference holds the link), else what is missing, named by
	 * aTitles[i].
	 */
	protected String checkImages(String[] aNames, String[] aTitles) {
		SharedPreferences lPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		for (int i = 0; i < aNames.length; i++) {
			String lValue = lPrefs.getString(aNames[i], "");
			if (lValue.length() == 0 || lValue.equalsIgnoreCase("error"))
				return aTitles[i] + " Image Not Uploaded/Error.Upload Again";
			if (lValue.equalsIgnoreCase("inprogress"))
				return aTitles[i] + " Image uploading in progress.Wait..";
		}
		return "";
	}

	/** btn_back shows the previous step, btn_stock_update sends the form. */
	public void onStockMainClick(View aView) {
		if (aView.getId() == R.id.btn_back)
			showBack();
		else if (aView.getId() == R.id.btn_stock_update)
			startDataupdate();
	}

	protected void startDataupdate() {
	}

	protected void showNext() {
	}

	protected void showBack() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationManager().removeUpdates(mListener);
	}
}

package com.lordalix.symphony.svLocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import com.lordalix.symphony.userdata.svGPSData;

/**
 * Base of the location screens: listens to every enabled location provider while the screen is in
 * front and keeps the latest fix for getGPSLocation.
 */
public class svLocationActivityBase extends AppCompatActivity implements LocationListener {

	protected long mLastClickTime;
	protected boolean mbIsFromMock;
	protected Handler gMessageHandler;
	protected Messenger mMessenger;

	protected LocationManager mLocationManager;
	protected volatile Location mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startLocationUpdates();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		startLocationUpdates();
	}

	/** Asks every enabled provider for a fix each second; without the location permission nothing is asked. */
	protected void startLocationUpdates() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		for (String lProvider : mLocationManager.getProviders(true))
			mLocationManager.requestLocationUpdates(lProvider, 1000, 0, this);
	}

	/** Location is switched on in the device settings. */
	protected boolean getGPSEnabled() {
		return LocationManagerCompat.isLocationEnabled(mLocationManager);
	}

	/** The satellite provider is on. */
	protected boolean getOnlyGPSEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** The network provider is on, as "High accuracy" mode needs. */
	protected boolean getNWGPSEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** Copies the latest fix into pData; without a fix pData keeps accuracy 0.0, which callers read as "no fix". */
	protected void getGPSLocation(svGPSData pData) {
		Location lLocation = mLocation;
		if (lLocation == null)
			return;
		pData.mLatitude = "" + lLocation.getLatitude();
		pData.mLongitude = "" + lLocation.getLongitude();
		pData.mAccuracy = lLocation.getAccuracy();
	}

	@Override
	public void onLocationChanged(Location pLocation) {
		mLocation = pLocation;
		mbIsFromMock = pLocation.isFromMockProvider();
	}

	// Abstract in LocationListener before API 30.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public void sendStatusMessage(String pStatus) {
		Toast.makeText(this, pStatus, Toast.LENGTH_SHORT).show();
	}

	/** Posts pValue under "message" with pType in arg1 to gMessageHandler; safe from any thread. */
	public void sendhandlerMessage(int pType, String pValue) {
		Message lMessage = new Message();
		Bundle lBundle = new Bundle();
		lBundle.putString("message", pValue);
		lMessage.setData(lBundle);
		lMessage.arg1 = pType;
		gMessageHandler.sendMessage(lMessage);
	}
}

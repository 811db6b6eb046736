package com.lordalix.symphony.scanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.lordalix.symphony.joining.svAddCandidate;
import com.lordalix.symphony.symphony.svOrderScreenSymphony;

/**
 * Reads a code through the barcode scanner app and keeps it as "scanresult" for the screen the
 * launcher asked for in "scancommand": SALESBARCODE the sale punch screen, AADHAR (the Aadhaar
 * card's QR code) the new candidate form. Without a scanner app its store page opens.
 */
public class svScanner extends Activity {

	private static final int SCAN_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			return;
		try {
			Intent lScan = new Intent("com.google.zxing.client.android.SCAN");
			lScan.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
			startActivityForResult(lScan, SCAN_CODE);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android")));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN_CODE && resultCode == RESULT_OK && data != null) {
			SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
			lPrefs.edit().putString("scanresult", data.getStringExtra("SCAN_RESULT")).commit();
			String lCommand = lPrefs.getString("scancommand", "");
			if (lCommand.equalsIgnoreCase("SALESBARCODE"))
				startActivity(new Intent(this, svOrderScreenSymphony.class));
			else if (lCommand.equalsIgnoreCase("AADHAR"))
				startActivity(new Intent(this, svAddCandidate.class));
		}
		finish();
	}
}

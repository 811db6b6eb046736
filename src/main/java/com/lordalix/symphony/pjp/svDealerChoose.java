package com.lordalix.symphony.pjp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svLocation.svCaptureGPSData;

/**
 * Outlet list of an unplanned visit: the outlets of the list feed "Book" (the tertiary outlets or
 * the unmapped stores) that "Query" selects, read through the cache "CacheFile". A tap on one keeps
 * it as the visited outlet ("dooutletcode", "dooutletname") and opens the GPS capture for the
 * visit the launchers store as preference "TargetView".
 */
public class svDealerChoose extends svReportCombo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gCacheFile = getIntent().getStringExtra("CacheFile");
		startLoading();
	}

	@Override
	protected synchronized void loadStockData() {
		gHeaderValues.clear();
		gValues.clear();
		int lStatus = new svGoogleTokenServer(this, mMessenger).getDatafromServer(gBookname, gQuery, gHeaderValues, gValues, gCacheFile, false);
		if (lStatus == 1)
			sendhandlerMessage(23, "update");
		else
			sendhandlerMessage(9999, lStatus == 2 ? "No Outlets Found." : "Could Not Connect.");
	}

	/** One row an outlet: its code and name (columns 3 and 4 of the outlet rows). */
	@Override
	protected void customeLoader() {
		mStockViewTable.reset();
		for (int i = 0; i + gHeaderValues.size() <= gValues.size(); i += gHeaderValues.size()) {
			mStockViewTable.createRow();
			mStockViewTable.addInterfaceLView(TextUtils.htmlEncode(gValues.get(i + 3) + " - " + gValues.get(i + 4)), "performClick", "" + i);
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		loadDataHTMLWithInterfaceCSS(this, true);
	}

	@Override
	protected void processClick(String pCode) {
		int lIndex = Integer.parseInt(pCode);
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		lPrefs.edit().putString("dooutletcode", gValues.get(lIndex + 3)).putString("dooutletname", gValues.get(lIndex + 4)).commit();
		startActivity(new Intent(this, svCaptureGPSData.class).putExtra("TargetView", lPrefs.getString("TargetView", "")));
		finish();
	}
}

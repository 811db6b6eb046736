/*
 * Reuses the update template as a four-field form and adds the entered dealer visit to the month's
 * dealer universe book. onCreate puts title and column extras on the intent. onStockMainClick
 * reads the inputs, appends the user code, date and last location, and sends the row through
 * svMobileServer on a background thread. gIsAdding guards against a second send while one is
 * running.
 */
package com.lordalix.symphony.dealeruniverse;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.template.svUpdateTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds a dealer universe visit: one row, under the user's code and today's date, in the month's
 * book "dealer_universe_<month>_<year>", sheet "data", where svUniverseVisits reads it.
 */
public class svDealerUniverse extends svUpdateTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are set before super.onCreate, so they are already on the intent when the
		// template's onCreate runs.
		getIntent().putExtra("Title", "Dealer Universe")
				.putExtra("UpdateColumns", "dealername,mobile,town,remarks")
				.putExtra("Columnvalues", "Dealer Name,Mobile,Town,Remarks");
		super.onCreate(savedInstanceState);
		findViewById(R.id.TextView01).setVisibility(View.GONE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		final List<String> lTags = new ArrayList<String>(Arrays.asList(gUpdateColumnValues.split(",")));
		final List<String> lValues = new ArrayList<String>();
		for (int i = 0; i < lTags.size(); i++)
			lValues.add(((EditText) findViewById(102 + 3 * i)).getText().toString().trim());
		if (lValues.get(0).length() == 0) {
			sendStatusMessage("Enter the dealer name.");
			return;
		}
		// Day, month and year are read once, so the date column and the book name agree on the
		// same month.
		final int lDay = svUtilities.getDay(), lMonth = svUtilities.getMonthNo(), lYear = svUtilities.getYear();
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		lTags.add("uin");
		lValues.add(lPrefs.getString("code", "error"));
		lTags.add("date");
		lValues.add(svUtilities.getFormattedDate(lDay, lMonth, lYear));
		// The last fix as "latitude,longitude,accuracy": svUniverseVisits shows it as the visit's location.
		lTags.add("location");
		// With no stored fix the value becomes 0.0,0.0,0.
		lValues.add(lPrefs.getString("latitude", "0.0") + "," + lPrefs.getString("longitude", "0.0") + "," + lPrefs.getString("accuracy", "0"));
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				svMobileServer.addToServer(mMessenger, "dealer_universe_" + lMonth + "_" + lYear, "data", "", lTags, lValues);
				gIsAdding = false;
			}
		}).start();
	}
}

/*
 * Last step of an accessory sale: the customer and outlet come from shared preferences set
 * earlier, and the accessory fields come from this form. Back reopens svCustomerInfo and closes
 * this screen. Update validates with autoCheck, then gathers the order id, date, outlet, customer,
 * the fixed soldfrom value, employee data and mapped fields into parallel tag and value lists. It
 * inserts them on a worker thread, with gIsAdding blocking repeated submits.
 */
package com.lordalix.symphony.salesui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Order form for accessories (sales type "Accessories" in svCustomerInfo): the customer stored there
 * and the accessory below, sent as one row to the sale punch book, as svOrdersNonHero does for its
 * products.
 */
public class svOrdersAccessories extends svTemplatizedInputThemed {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFormHandler();
		((TextView) findViewById(R.id.txtHeader)).setText("Accessories");
		// INVISIBLE rather than GONE, so the hidden outlet header still keeps its space in the
		// layout.
		findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Accessory", svActionBarMenuActivity.svFieldType.NONEMPTY), "product", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY), "quantity", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY), "mrp", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY), "sellingprice", "Edit"));
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() == R.id.btn_back) {
			// A fresh customer screen is started before this one closes, so the customer can be
			// entered again.
			startActivity(new Intent(this, svCustomerInfo.class));
			finish();
			return;
		}
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		String lCheck = autoCheck();
		if (lCheck.length() > 0) {
			sendhandlerMessage(9999, lCheck);
			return;
		}
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		final List<String> lTags = new ArrayList<String>(), lValues = new ArrayList<String>();
		// "A" goes before and after the user's code and the time; a missing code gives "Aerror" +
		// time + "A".
		final String lOrderId = "A" + lPrefs.getString("code", "error") + svUtilities.getCompleteDateTime() + "A";
		lTags.add("orderid");
		lValues.add(lOrderId);
		lTags.add("date");
		lValues.add(svUtilities.getFormattedDate());
		lTags.add("outletcode");
		// Missing preferences are sent as the text "error" rather than stopping the sale.
		lValues.add(lPrefs.getString("outletcode", "error"));
		lTags.add("customername");
		lValues.add(lPrefs.getString("scustomername", "error"));
		lTags.add("customernumber");
		lValues.add(lPrefs.getString("scustomermoble", "error"));
		lTags.add("soldfrom");
		// Marks the row in the shared sale punch book as an accessory sale.
		lValues.add("Accessories");
		addEmployeeDataToList(lValues, lTags, lPrefs);
		addMappingDataToList(lValues, lTags, lPrefs, gDataMapping);
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Updating....");
				int lStatus = new svGoogleTokenServer(svOrdersAccessories.this, mMessenger).insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, "", lTags, lValues);
				gIsAdding = false;
				// Only status 1 counts as placed; every other status shows the retry message.
				if (lStatus == 1)
					sendhandlerMessage(3, "Sale Placed ID = " + lOrderId);
				else
					sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
			}
		}).start();
	}

	@Override
	protected void finshedJob() {
		finish();
	}
}

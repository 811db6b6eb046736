/*
 * Collects a sub dealer's details in a seven-field form and adds them as a row of the distributor
 * book on a background thread. The row's key columns come from the app preferences: the Sympark ID
 * from "erpid", the distributor from "distributor" and the adding user from "code". The insert
 * carries a symparkid query, and the returned status picks the message: 1 is success and 3 is
 * reported as already added. gIsAdding keeps a single insert in flight.
 */
package com.lordalix.symphony.audit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;

import java.util.ArrayList;
import java.util.List;

/**
 * A new sub dealer under the distributor chosen in svSelectSubDealerBack: one row in the DSO
 * distributor book, in the columns that screen lists (Sympark ID, firm, address, state, district,
 * town, pincode, phone; column I "no", not audited yet). Its Sympark ID is the "erpid" stored there.
 */
public class svAddNewSubDealer extends svTemplatizedInputThemed {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFormHandler();
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		// The distributor name stored by the selection screen labels the form; an empty preference
		// leaves just the prefix.
		setFormHeader("New Sub Dealer under " + lPrefs.getString("distributor", ""));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Firm Name", svActionBarMenuActivity.svFieldType.NONEMPTY), "firm", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Address", svActionBarMenuActivity.svFieldType.NONEMPTY), "address", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "State", R.array.states, "State"), "state", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "District", svActionBarMenuActivity.svFieldType.NONEMPTY), "district", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Town", svActionBarMenuActivity.svFieldType.NONEMPTY), "town", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Pincode", svActionBarMenuActivity.svFieldType.NONEMPTY), "pincode", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Phone", svActionBarMenuActivity.svFieldType.MOBILE), "phone", "Edit"));
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		String lCheck = autoCheck();
		if (lCheck.length() > 0) {
			sendhandlerMessage(9999, lCheck);
			return;
		}
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		final List<String> lTags = new ArrayList<String>(), lValues = new ArrayList<String>();
		List<String> lFields = new ArrayList<String>(), lFieldValues = new ArrayList<String>();
		// Form values go into separate lists first, so symparkid can lead the row.
		addMappingDataToList(lFieldValues, lFields, lPrefs, gDataMapping);
		lTags.add("symparkid");
		// This must stay at index 0, because the duplicate query below reads lValues.get(0).
		lValues.add(lPrefs.getString("erpid", ""));
		lTags.addAll(lFields);
		lValues.addAll(lFieldValues);
		// Every new sub dealer is written with audited = no.
		lTags.add("audited");
		lValues.add("no");
		lTags.add("distributor");
		lValues.add(lPrefs.getString("distributor", ""));
		lTags.add("uin");
		lValues.add(lPrefs.getString("code", "error"));
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Adding Sub Dealer...");
				int lStatus = new svGoogleTokenServer(svAddNewSubDealer.this, mMessenger).insertDataInServer(svServerPaths.DSO_DISTRIBUTOR_URL,
						"symparkid=\"" + lValues.get(0) + "\"", lTags, lValues);
				gIsAdding = false;
				if (lStatus == 1)
					sendhandlerMessage(3, "Sub Dealer added.");
				else
					sendhandlerMessage(9999, lStatus == 3 ? "Sub Dealer already added." : "Unable to add. Please try again.");
			}
		}).start();
	}

	@Override
	protected void finshedJob() {
		finish();
	}
}

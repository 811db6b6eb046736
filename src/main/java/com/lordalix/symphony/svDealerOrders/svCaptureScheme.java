/*
 * Captures a scheme for the outlet chosen earlier. onCreate sets the form header and adds the
 * input rows. The update click validates the rows and collects the outlet, distributor, date,
 * employee and mapped field values into parallel tag and value lists. A background thread then
 * sends them as one row to sheet "data" of gBook. Subclasses can change the header, the book or
 * addFields.
 */
package com.lordalix.symphony.svDealerOrders;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A scheme the dealer chosen in svMarkStoreDealerDropDown runs: one row in book "dealerschemes",
 * sheet "data", with the outlet, its distributor and the user.
 */
public class svCaptureScheme extends svTemplatizedInputThemed {

	/** The header before the outlet's name, and the book the row goes to (svDealerOrder sets its own). */
	protected String gHeader = "Scheme at ", gBook = "dealerschemes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFormHandler();
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		// The outlet name is empty when none is stored, leaving only the header text.
		setFormHeader(gHeader + lPrefs.getString("dooutletname", ""));
		addFields();
	}

	/** The input rows and the columns they fill. */
	protected void addFields() {
		// Each mapper pairs a row's id with the column it fills and its widget kind;
		// addMappingDataToList appends them in this order.
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Scheme Name", svActionBarMenuActivity.svFieldType.NONEMPTY), "scheme", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Brand", R.array.allbrands, "Brand", svActionBarMenuActivity.svFieldType.COMBOFORCE), "brand", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Model", svActionBarMenuActivity.svFieldType.ANY), "model", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Offer", svActionBarMenuActivity.svFieldType.NONEMPTY), "offer", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("DateF", "Valid Till", "Valid Till"), "validtill", "Date"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Remarks", svActionBarMenuActivity.svFieldType.ANY), "remarks", "Edit"));
	}

	public void onStockMainClick(View pView) {
		// gIsAdding drops taps while an upload runs. It is cleared once addToServer returns.
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		String lCheck = autoCheck();
		// A non-empty result from autoCheck is the message to show, and it stops the submit.
		if (lCheck.length() > 0) {
			sendhandlerMessage(9999, lCheck);
			return;
		}
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		final List<String> lTags = new ArrayList<String>(), lValues = new ArrayList<String>();
		// The tags and values stay parallel: each tag is added with its value at the same
		// position.
		lTags.add("outletcode");
		lValues.add(lPrefs.getString("dooutletcode", ""));
		lTags.add("outletname");
		lValues.add(lPrefs.getString("dooutletname", ""));
		lTags.add("distributor");
		lValues.add(lPrefs.getString("dodistributor", ""));
		lTags.add("date");
		lValues.add(svUtilities.getFormattedDate());
		addEmployeeDataToList(lValues, lTags, lPrefs);
		addMappingDataToList(lValues, lTags, lPrefs, gDataMapping);
		// The flag is set before the thread starts, so a second tap during the upload returns at
		// once.
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				svMobileServer.addToServer(mMessenger, gBook, "data", "", lTags, lValues);
				gIsAdding = false;
			}
		}).start();
	}
}

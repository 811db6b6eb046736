/*
 * Sellout form built on the input template. onCreate registers each input row in gDataMapping with
 * its sheet column and kind. On the update button, autoCheck validates the form, and the order id,
 * date, employee data and mapped fields are gathered into parallel tag and value lists. These are
 * inserted on a worker thread, gIsAdding blocks a second submit while it runs, and the result is
 * reported through sendhandlerMessage.
 */
package com.lordalix.symphony.sales.saluesui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Sellout of a DSO or PHO user: a sale to one of the user's sub dealers (its Sympark ID), sent as
 * one row to the sale punch book.
 */
public class svOrderScreenDSO extends svTemplatizedInputThemed {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFormHandler();
		setFormHeader("Sellout");
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Sub Dealer Sympark ID", svActionBarMenuActivity.svFieldType.NONEMPTY), "symparkid", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Category", R.array.itemcategories, "Category", svActionBarMenuActivity.svFieldType.COMBOFORCE), "category", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Model", svActionBarMenuActivity.svFieldType.NONEMPTY), "product", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY), "quantity", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY), "sellingprice", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("DateF", "Invoice Date", "Select Invoice Date", svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME, svActionBarMenuActivity.svFieldSize.NORMAL, 1), "invoicedate", "Date"));
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		// An empty result means every field passed; otherwise the message is shown and nothing is
		// sent.
		String lCheck = autoCheck();
		if (lCheck.length() > 0) {
			sendhandlerMessage(9999, lCheck);
			return;
		}
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		final List<String> lTags = new ArrayList<String>(), lValues = new ArrayList<String>();
		// Built from the user's code and the time: code E12 gives "AE12" + time + "A", and with no
		// stored code it starts "Aerror".
		final String lOrderId = "A" + lPrefs.getString("code", "error") + svUtilities.getCompleteDateTime() + "A";
		lTags.add("orderid");
		lValues.add(lOrderId);
		lTags.add("date");
		lValues.add(svUtilities.getFormattedDate());
		// Note the argument order here: values before tags. Both lists grow together, so index i
		// of lTags names index i of lValues.
		addEmployeeDataToList(lValues, lTags, lPrefs);
		addMappingDataToList(lValues, lTags, lPrefs, gDataMapping);
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Updating....");
				int lStatus = new svGoogleTokenServer(svOrderScreenDSO.this, mMessenger).insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, "", lTags, lValues);
				// Cleared whatever the status, so a failed sale can be resubmitted.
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

/*
 * Builds a five-field audit form, checks it, and adds one row to the dealer audit book on a
 * background thread. onCreate registers each input row in gDataMapping with its column and kind.
 * onStockMainClick validates through autoCheck, gathers date, employee, GPS and mapped values into
 * parallel tag and value lists, and sends them. gIsAdding blocks a second submit until the worker
 * ends, and the outcome comes back as a handler message.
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
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Audit of a sub dealer, opened after the GPS capture of the visit (TargetView AUDITVISIT): the
 * dealer's Sympark ID and the audit checks, sent with the user and the captured location as one
 * row of the dealer audit book.
 */
public class svAddNewAudit extends svTemplatizedInputThemed {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFormHandler();
		setFormHeader("Audit");
		// Each mapper ties an input row to a column; this one fills column symparkid and is read
		// as an edit box.
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Sympark ID", svActionBarMenuActivity.svFieldType.NONEMPTY), "symparkid", "Edit"));
		// The three COMBOFORCE yes/no rows feed columns stock, branding and display.
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Stock Available", R.array.yesno, "Stock Available", svActionBarMenuActivity.svFieldType.COMBOFORCE), "stock", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Branding Visible", R.array.yesno, "Branding Visible", svActionBarMenuActivity.svFieldType.COMBOFORCE), "branding", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Display Proper", R.array.yesno, "Display Proper", svActionBarMenuActivity.svFieldType.COMBOFORCE), "display", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Remarks", svActionBarMenuActivity.svFieldType.NONEMPTY), "remarks", "Edit"));
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		// A non-empty result from autoCheck is shown as the error and stops the submit.
		String lCheck = autoCheck();
		if (lCheck.length() > 0) {
			sendhandlerMessage(9999, lCheck);
			return;
		}
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		final List<String> lTags = new ArrayList<String>(), lValues = new ArrayList<String>();
		// Column order follows the add calls: date first, then the employee fields, the GPS fields
		// and the form's mapped columns. Tags and values stay index-aligned.
		lTags.add("date");
		lValues.add(svUtilities.getFormattedDate());
		addEmployeeDataToList(lValues, lTags, lPrefs);
		addGpsDataToList(lValues, lTags, lPrefs);
		addMappingDataToList(lValues, lTags, lPrefs, gDataMapping);
		// The flag is set before the thread starts, so a quick second tap returns at the guard
		// above. The worker clears it whatever the result.
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Adding Audit...");
				int lStatus = new svGoogleTokenServer(svAddNewAudit.this, mMessenger).insertDataInServer(svServerPaths.APP_AUDIT_DEALERENTRY_URL, "", lTags, lValues);
				gIsAdding = false;
				if (lStatus == 1)
					sendhandlerMessage(3, "Audit Added.");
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

/*
 * Collects a placement planned at the current outlet (brand, model, units and display position),
 * posts it as one server row, then opens the KAM visit screen. onCreate builds the input rows and
 * records each in gDataMapping with its column tag. onStockMainClick validates with autoCheck,
 * gathers the plan id, the outlet code, the employee data and the mapped fields, and sends them on
 * a background thread. gIsAdding blocks a second send while one is running. finshedJob replaces
 * this screen with svKAMVisit.
 */
package com.lordalix.symphony.visits.kamaudit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.pjp.svKAMVisit;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;

import java.util.ArrayList;
import java.util.List;

/**
 * KAM audit, first step: the placement planned at the outlet of the current PJP plan ("dnewplanid",
 * "dooutletcode"), one row in book "planplacement", sheet "data"; then the visit report svKAMVisit.
 */
public class svPlanPlacement extends svTemplatizedInputThemed {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFormHandler();
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		setFormHeader("Plan Placement " + lPrefs.getString("dooutletname", ""));
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Brand", R.array.allbrands, "Brand", svActionBarMenuActivity.svFieldType.COMBOFORCE), "brand", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Model", svActionBarMenuActivity.svFieldType.NONEMPTY), "model", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Units", svActionBarMenuActivity.svFieldType.NONEMPTY), "units", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Display Position", svActionBarMenuActivity.svFieldType.NONEMPTY), "position", "Edit"));
	}

	public void onStockMainClick(View pView) {
		// Ignores clicks from any other button, and clicks that arrive while a send is still
		// running.
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		// A non-empty result from autoCheck is the validation message; it is shown with message
		// code 9999 and nothing is sent.
		String lCheck = autoCheck();
		if (lCheck.length() > 0) {
			sendhandlerMessage(9999, lCheck);
			return;
		}
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		// Tags and values are parallel lists, so the tag at index i names the column for the value
		// at index i; they must always be appended in pairs.
		final List<String> lTags = new ArrayList<String>(), lValues = new ArrayList<String>();
		lTags.add("planid");
		lValues.add(lPrefs.getString("dnewplanid", ""));
		lTags.add("outletcode");
		lValues.add(lPrefs.getString("dooutletcode", ""));
		addEmployeeDataToList(lValues, lTags, lPrefs);
		addMappingDataToList(lValues, lTags, lPrefs, gDataMapping);
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				// The success message (code 3) is shown only when addToServer returns 1.
				if (svMobileServer.addToServer(mMessenger, "planplacement", "data", "", lTags, lValues) == 1)
					sendhandlerMessage(3, "Placement saved. Continue with the visit report.");
				// The flag is cleared whether or not the add succeeded, so the user can press
				// update again.
				gIsAdding = false;
			}
		}).start();
	}

	@Override
	protected void finshedJob() {
		startActivity(new Intent(this, svKAMVisit.class));
		finish();
	}
}

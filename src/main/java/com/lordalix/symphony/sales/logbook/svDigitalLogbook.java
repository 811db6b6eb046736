package com.lordalix.symphony.sales.logbook;

import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;

/** Logbook of the team's sales: as svDigitalLogbookSingle, for the employee chosen in the team list. */
public class svDigitalLogbook extends svDigitalLogbookSingle {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.spin_employeelist).setVisibility(View.VISIBLE);
		loadEmplist();
	}

	@Override
	protected void loadStockData() {
		if (gSelectedItem == null) {
			sendhandlerMessage(1, "Select an employee.");
			return;
		}
		gQuery = "uin=" + gSelectedItem.split(",")[0];
		super.loadStockData();
	}
}

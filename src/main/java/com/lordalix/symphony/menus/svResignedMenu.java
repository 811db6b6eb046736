/*
 * Two-button menu for resignations, built on the main-menu base so its message handler and dialogs
 * are available. onCreate fills slots 1 and 2. onStockMainClick is the click target of the
 * layout's buttons and routes by view id. Add starts svResignation, and View starts svReportCombo
 * with the book, sheet, query, columns and display flags that screen reads from its intent.
 */
package com.lordalix.symphony.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.svResignation;
import com.lordalix.symphony.main.svReportCombo;

/**
 * Resignations: add one for a team member of type "type", or view the resigned entries (HO: all; others: their
 * team's, tl=<code>).
 */
public class svResignedMenu extends svOptionTemplateImageMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first: it sets the layout, and setButtonText finds its buttons in that layout.
		super.onCreate(savedInstanceState);
		setButtonText(1, "Add", true, R.drawable.resign);
		setButtonText(2, "View", true, R.drawable.view2);
	}

	public void onStockMainClick(View v) {
		SharedPreferences lSettings = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		Intent lIntent;
		switch (v.getId()) {
		case R.id.btn_option_template_1:
			lIntent = new Intent(this, svResignation.class);
			lIntent.putExtra("type", getIntent().getStringExtra("type"));
			startActivity(lIntent);
			break;
		case R.id.btn_option_template_2:
			lIntent = new Intent(this, svReportCombo.class);
			lIntent.putExtra("Book", "resignedentry");
			lIntent.putExtra("Sheet", "data");
			// Any internaltype other than HO gets the team filter, including a missing one, which
			// reads as "error". A missing code gives the query tl=error.
			lIntent.putExtra("Query", lSettings.getString("internaltype", "error").equalsIgnoreCase("HO") ? ""
					: "tl=" + lSettings.getString("code", "error"));
			// The columns svResignation writes, where the resignedentry sheet holds them.
			lIntent.putExtra("Columnvalues", ",UIN,Name,,,,,,,,,,,,Reason,,,,,Remarks,Status,,,,,Outlet,,TL,FFH,Date,Last Date,Notice,Type");
			lIntent.putExtra("Selector", "");
			lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("HideCalender", true);
			lIntent.putExtra("Title", "Resigned");
			startActivity(lIntent);
			break;
		}
	}
}

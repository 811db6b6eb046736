/*
 * Three-button menu whose targets depend on the targetAPVMenu extra, which onCreate reads once
 * into gLeads. Add opens lead generation or regularization. View opens the regularization view or,
 * for leads, a generic report screen filtered to the user's own leads.
 */
package com.lordalix.symphony.hr.addprocessview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.svRegularizationApprove;
import com.lordalix.symphony.attendance.svRegularizationView;
import com.lordalix.symphony.attendance.svRegularize;
import com.lordalix.symphony.hr.leads.svLeadGeneration;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utils.svUtils;

/**
 * Add / Process / View menu of extra "targetAPVMenu": REGULARIZE (regularize attendance, approve, view) or LEADS
 * (add a lead, view the user's leads; leads have no process step).
 */
public class svAddProcessViewMenu extends svOptionTemplateImageMain {

	private boolean gLeads;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The match is case-insensitive; a missing extra or any other value selects the regularize
		// menu.
		gLeads = "LEADS".equalsIgnoreCase(getIntent().getStringExtra("targetAPVMenu"));
		setTitle(gLeads ? "Leads" : "Regularize");
		setButtonText(1, "Add", true, R.drawable.addcolor);
		// The third argument is false only for leads.
		setButtonText(2, "Process", !gLeads, R.drawable.process);
		setButtonText(3, "View", true, R.drawable.view2);
	}

	public void onStockMainClick(View v) {
		switch (v.getId()) {
		case R.id.btn_option_template_1:
			startActivity(new Intent(this, gLeads ? svLeadGeneration.class : svRegularize.class));
			break;
		case R.id.btn_option_template_2:
			startActivity(new Intent(this, svRegularizationApprove.class));
			break;
		case R.id.btn_option_template_3:
			// Regularize breaks here; leads carry on to build the report intent.
			if (!gLeads) {
				startActivity(new Intent(this, svRegularizationView.class));
				break;
			}
			Intent lIntent = new Intent(this, svReportCombo.class);
			// The report gets the book key taken from the lead generation address, sheet 1, and
			// the user's uin filter.
			lIntent.putExtra("Book", svUtils.extractID(svServerPaths.APP_LEADGENERATIONURL, "1"));
			lIntent.putExtra("Sheet", "1");
			lIntent.putExtra("Query", "uin=" + getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error"));
			// svLeadGeneration's columns, in the order it writes them.
			lIntent.putExtra("Columnvalues", ",,,Date,,,Name,Mobile,Experience,Brand,Location,Salary,Target Store,Remarks,Status");
			lIntent.putExtra("Selector", "");
			lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("HideCalender", true);
			lIntent.putExtra("Title", "Leads");
			startActivity(lIntent);
			break;
		}
	}
}

package com.lordalix.symphony.visits.pjp;

import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;

/**
 * PJP of a KAM: the journey plan rows of the chosen employee in the chosen month's plan book
 * ("journeyplan_<month>_<year>", sheet "data", as the PJP menu names it).
 */
public class svPJPView extends svReportCombo {

	@Override
	protected boolean callbackBeforeLoad() {
		if (gSelectedItem == null) {
			sendhandlerMessage(1, "Select an employee.");
			return false;
		}
		gBookname = "journeyplan_" + gCalMonth + "_" + gCalYear;
		gSheetName = "data";
		gQuery = "tsm=" + gSelectedItem.split(",")[0];
		return true;
	}

	@Override
	protected void customeLoader() {
		gColumnValues = TextUtils.join(",", gHeaderValues);
		showReport();
	}
}

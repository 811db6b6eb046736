package com.lordalix.symphony.visits.reports;

import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;

/**
 * Visits of a KAM: the links the chosen employee sent in the chosen month, from the month's book
 * (the launcher's BookAppend followed by "<month>_<year>") and the launcher's sheet.
 */
public class svKAMVisitReport extends svReportCombo {

	@Override
	protected boolean callbackBeforeLoad() {
		if (gSelectedItem == null) {
			sendhandlerMessage(1, "Select an employee.");
			return false;
		}
		gBookname = gBookAppend + gCalMonth + "_" + gCalYear;
		gQuery = "uin=" + gSelectedItem.split(",")[0];
		return true;
	}

	@Override
	protected void customeLoader() {
		gColumnValues = TextUtils.join(",", gHeaderValues);
		showReport();
	}
}

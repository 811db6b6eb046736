package com.lordalix.symphony.attendance;

import android.os.Bundle;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.utils.svUtils;

import java.util.Arrays;
import java.util.List;

/**
 * My Team: the employees of sheet "Sheet" of the login book "Book" that match "Query" (sssid=<code>, or type="ZSM"
 * for HO), loaded on opening and shown as a table of their code, name, type, mobile and outlet.
 */
public class svMyTeam extends svReportCombo {

	static final List<String> TEAMCOLUMNS = Arrays.asList("code", "name", "type", "mobile", "outletname");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launchers pass the book's list-feed address; the server client takes its key.
		gBookname = svUtils.extractID(gBookname, "1");
		startLoading();
	}

	@Override
	protected void customeLoader() {
		showReport(TEAMCOLUMNS);
	}
}

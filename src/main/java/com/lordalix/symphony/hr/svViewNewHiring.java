package com.lordalix.symphony.hr;

import android.os.Bundle;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.utils.svUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The new hires of sheet "Sheet" of the hiring book "Book" that match "Query" (the entries at the user's approval
 * step, or the user's own), loaded on opening and shown with their name, mobile, outlet, type and status.
 */
public class svViewNewHiring extends svReportCombo {

	/** The columns shown; svViewShuffling shows its own. */
	protected List<String> gColumns = Arrays.asList("name", "mobile", "outletname", "type", "addstatus");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launchers pass the book's list-feed address; the server client takes its key.
		gBookname = svUtils.extractID(gBookname, "1");
		startLoading();
	}

	@Override
	protected void customeLoader() {
		showReport(gColumns);
	}
}

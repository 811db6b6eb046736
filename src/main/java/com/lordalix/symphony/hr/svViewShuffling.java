package com.lordalix.symphony.hr;

import android.os.Bundle;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.utils.svUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The shuffling requests of sheet "Sheet" of the shuffling book "Book" that match "Query" (open ones, or the user's),
 * loaded on opening and shown with the employee, the outlets, the effective date, the reason and the status.
 */
public class svViewShuffling extends svReportCombo {

	static final List<String> SHUFFLINGCOLUMNS = Arrays.asList("code", "previousoutlet", "newoutletname", "effectiveddate",
			"reason", "status");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launchers pass the book's list-feed address; the server client takes its key.
		gBookname = svUtils.extractID(gBookname, "1");
		startLoading();
	}

	@Override
	protected void customeLoader() {
		showReport(SHUFFLINGCOLUMNS);
	}
}

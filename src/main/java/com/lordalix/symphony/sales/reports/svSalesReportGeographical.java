package com.lordalix.symphony.sales.reports;

import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;

/**
 * Sales summary by region: the rows of the launcher's book and sheet that its query (the user's role)
 * selects, shown with all the sheet's columns. The launchers hide the selectors and Get Data, so
 * the rows load when the screen opens.
 */
public class svSalesReportGeographical extends svReportCombo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading();
	}

	@Override
	protected void customeLoader() {
		gColumnValues = TextUtils.join(",", gHeaderValues);
		showReport();
	}
}

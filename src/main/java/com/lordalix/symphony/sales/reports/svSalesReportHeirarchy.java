package com.lordalix.symphony.sales.reports;

import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;

/**
 * Sales summary by reporting line: the rows of the launcher's book and sheet that its query (the user's role)
 * selects, shown with all the sheet's columns.
 */
public class svSalesReportHeirarchy extends svReportCombo {

	@Override
	protected void customeLoader() {
		gColumnValues = TextUtils.join(",", gHeaderValues);
		showReport();
	}
}

package com.lordalix.symphony.sales.logbook;

import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utils.svUtils;

/** Logbook of the user's own sales: the rows the sale punch screen stored under the user's code. */
public class svDigitalLogbookSingle extends svReportCombo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gBookname = svUtils.extractID(svServerPaths.APP_SALE_PUNCH_URL, "1");
		gSheetName = "data";
		gQuery = "uin=" + getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
	}

	@Override
	protected void showReport() {
		gColumnValues = TextUtils.join(",", gHeaderValues);
		super.showReport();
	}
}

package com.lordalix.symphony.audit;

import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utils.svUtils;

/** The user's audits: the rows of the dealer audit book that svAddNewAudit stored under the user's code. */
public class svAuditView extends svReportCombo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Audits");
		gBookname = svUtils.extractID(svServerPaths.APP_AUDIT_DEALERENTRY_URL, "1");
		gSheetName = "1";
		gQuery = "uin=" + getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
	}

	@Override
	protected void showReport() {
		gColumnValues = TextUtils.join(",", gHeaderValues);
		super.showReport();
	}
}

/*
 * Report screen of the user's uploaded documents that starts loading in onCreate.
 * callbackBeforeLoad points the load at the HR documents book, sheet 1, filtered by the stored
 * code. customeLoader then shows the DOCUMENTCOLUMNS columns.
 */
package com.lordalix.symphony.hr.documents;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utils.svUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The documents the logged-in user uploaded (the HR documents book, uin=<code>): date, document type, status and
 * link, loaded on opening.
 */
public class svViewDocuments extends svReportCombo {

	static final List<String> DOCUMENTCOLUMNS = Arrays.asList("dateadded", "doctype", "type", "status", "url");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gShowSave = false;
		startLoading();
	}

	@Override
	protected boolean callbackBeforeLoad() {
		SharedPreferences lSettings = getSharedPreferences("com.lordalix.symphony.app", 0);
		// These are set on each load, so the book and filter follow whatever code is stored at
		// that moment.
		gBookname = svUtils.extractID(svServerPaths.APP_HRDOCUMENT_DATA, "1");
		gSheetName = "1";
		gQuery = "uin=" + lSettings.getString("code", "error");
		gCacheFile = "";
		return true;
	}

	@Override
	protected void customeLoader() {
		showReport(DOCUMENTCOLUMNS);
	}
}

package com.lordalix.symphony.trainings;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utils.svUtils;

/**
 * The catalogue of policies: every row of the document list book, its name linked to its document, loaded on
 * opening. A tap on a name opens the document.
 */
public class svCatalogue extends svReportCombo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Policies");
		gBookname = svUtils.extractID(svServerPaths.APP_DOCUMENT_LIST, "1");
		gSheetName = "1";
		gQuery = "";
		gShowSave = false;
		startLoading();
	}

	@Override
	protected void showReport() {
		int lName = svUtils.getHeaderIndex("name", gHeaderValues);
		int lUrl = svUtils.getHeaderIndex("url", gHeaderValues);
		mStockViewTable.reset();
		for (int lRow = 0; lRow + gHeaderValues.size() <= gValues.size(); lRow += gHeaderValues.size()) {
			mStockViewTable.createRow();
			mStockViewTable.addView("<a href='" + gValues.get(lRow + lUrl) + "'>" + TextUtils.htmlEncode(gValues.get(lRow + lName))
					+ "</a>", Color.BLACK);
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		loadDataHTMLWithInterfaceCSS(this, true);
	}
}

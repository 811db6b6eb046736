/*
 * Builds its own summary instead of the parent's column report. onCreate hides two rows of the
 * parent's layout, points the loader at this month's plan filtered by the user's code, and starts
 * loading. showReport then reads the flat value list row by row, counts into a map keyed by
 * classification, and renders the counts as an HTML table.
 */
package com.lordalix.symphony.pjp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Check of the user's PJP before it is submitted: for each outlet classification of this month's
 * plan ("journeyplan_<month>_<year>", sheet "data", rows tsm=<code>), the number of outlets and of
 * planned visits (the days d1..d31 not marked "N").
 */
public class svCheckPJPClassification extends svReportCombo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("PJP Classification");
		findViewById(R.id.tableRowFirstRow).setVisibility(View.GONE);
		findViewById(R.id.tableRowDate).setVisibility(View.GONE);
		gBookname = "journeyplan_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		gSheetName = "data";
		gQuery = "tsm=" + getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
		startLoading();
	}

	@Override
	protected void showReport() {
		// A negative index stops the loop at once, leaving a table with only its header row.
		int lClass = svUtils.getHeaderIndex("classification", gHeaderValues);
		// Insertion order is kept, so classifications appear in the order they are first met in
		// the rows.
		Map<String, int[]> lCounts = new LinkedHashMap<String, int[]>();
		// gValues holds rows back to back, one cell per header. With 5 headers and 12 values, rows
		// start at 0 and 5, and i = 10 stops because 15 > 12.
		for (int i = 0; lClass >= 0 && i + gHeaderValues.size() <= gValues.size(); i += gHeaderValues.size()) {
			String lName = gValues.get(i + lClass);
			if (!lCounts.containsKey(lName))
				lCounts.put(lName, new int[2]);
			lCounts.get(lName)[0]++;
			for (int d = 1; d <= 31; d++) {
				int lDay = svUtils.getHeaderIndex("d" + d, gHeaderValues);
				// Day columns missing from the sheet are skipped. Any value other than N, in
				// either case and blank included, counts as a visit: d1 N, d2 Y, d3 blank adds 2.
				if (lDay >= 0 && !gValues.get(i + lDay).equalsIgnoreCase("N"))
					lCounts.get(lName)[1]++;
			}
		}
		mStockViewTable.reset();
		mStockViewTable.createRow();
		mStockViewTable.addHView("Classification", Color.BLACK);
		mStockViewTable.addHView("Outlets", Color.BLACK);
		mStockViewTable.addHView("Planned Visits", Color.BLACK);
		mStockViewTable.addRow();
		for (Map.Entry<String, int[]> lEntry : lCounts.entrySet()) {
			mStockViewTable.createRow();
			// Encoded because the key goes into HTML.
			mStockViewTable.addView(TextUtils.htmlEncode(lEntry.getKey()), Color.BLACK);
			mStockViewTable.addView("" + lEntry.getValue()[0], Color.BLACK);
			mStockViewTable.addView("" + lEntry.getValue()[1], Color.BLACK);
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		loadDataHTMLWithInterfaceCSS(this, true);
	}
}

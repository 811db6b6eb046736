/*
 * Shows one record as a scrollable dialog of "header : value" rows. The order of calls is:
 * construct, optionally setTitle, then initializeData to fill the table, and show to wrap it in a
 * ScrollView and open the dialog.
 */
package com.lordalix.symphony.svContainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog showing one record of a flat value list as "header : value" rows: the record starting
 * at offset pRow of pValues, pHeader.size() values long; pColumns ("0,1,5") names the columns to
 * show, "" shows all.
 */
public class svDisplayTable {
	private final Activity mActivity;
	private final List<String> mHeader;
	private final List<String> mValues;
	private final String mColumns;
	private final int mRow;
	private final AlertDialog.Builder mBuilder;
	private final TableLayout mTable;

	public svDisplayTable(Activity pActivity, List<String> pHeader, List<String> pValues, String pColumns, int pRow) {
		mActivity = pActivity;
		mHeader = pHeader;
		mValues = pValues;
		mColumns = pColumns;
		mRow = pRow;
		mBuilder = new AlertDialog.Builder(pActivity);
		mTable = new TableLayout(pActivity);
	}

	public void setTitle(String pTitle) {
		mBuilder.setTitle(pTitle);
	}

	public void initializeData() {
		// The loop stops at the header count or the end of the values. For example, 5 headers,
		// pRow 10 and 13 values show columns 0 to 2.
		for (int lColumn = 0; lColumn < mHeader.size() && mRow + lColumn < mValues.size(); lColumn++) {
			// Commas around both sides make the match exact: ",0,1,5," contains ",1," but not
			// ",11,", so column 11 stays hidden.
			if (mColumns.length() > 0 && !("," + mColumns + ",").contains("," + lColumn + ",")) continue;
			TableRow lRow = new TableRow(mActivity);
			TextView lHeader = new TextView(mActivity);
			lHeader.setText(mHeader.get(lColumn) + " : ");
			TextView lValue = new TextView(mActivity);
			lValue.setText(mValues.get(mRow + lColumn));
			lRow.addView(lHeader);
			lRow.addView(lValue);
			mTable.addView(lRow);
		}
	}

	public void show() {
		ScrollView lScroll = new ScrollView(mActivity);
		lScroll.addView(mTable);
		mBuilder.setView(lScroll);
		// A null listener lets the OK button just close the dialog.
		mBuilder.setPositiveButton("OK", null);
		mBuilder.show();
	}
}

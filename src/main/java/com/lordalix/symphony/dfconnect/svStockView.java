/*
 * Shows a stock report for one month and year as a list of HTML cards built from spreadsheet rows.
 * onCreate reads the user's code, type and opening-or-closing mode from the app preferences and
 * picks the sheet and the row query from them. It then builds the search box, the month and year
 * spinners and the employee/day selector, and starts loading "df_stock_data". When the load
 * finishes, or when the search text, a combo or a button changes, showPending rebuilds every card
 * from the flat list of loaded values. The special download button exports the same loaded values
 * as a CSV file.
 */
package com.lordalix.symphony.dfconnect;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.Calendar;

public class svStockView extends svReportsInputTemplate {

	svStockView mCurrentActivity;
	private int gMonthID;
	private int gProcessed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrentActivity = this;
		gSilentMode = true;
		gProcessed = 0;
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		String code = prefs.getString("code", "error");
		String usertype = prefs.getString("type", "error");
		String viewmode = prefs.getString("stockviewmode", "error");
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setVisibility(View.GONE);

		gFirstQuery = "Select * where B=" + code;
		gFirstComboUrl = svServerPaths.APP_OPENING_STOCK_DATA_URL;
		gCacheFileName = "";

		gFirstSheetName = "opening";
		// compareToIgnoreCase returns 0 only for a case-insensitive match, so any other stored
		// mode, including the "error" default, keeps the "opening" sheet.
		if (viewmode.compareToIgnoreCase("closing") == 0) {
			gFirstSheetName = "closing";
		}

		// The default query filters column B by the user's code. HO users get every row, Team
		// Leaders get rows matching column F, and D3 Managers get a fixed column AX value; any
		// other type keeps the column B filter.
		if (usertype.compareToIgnoreCase("HO") == 0) {
			gFirstQuery = "Select *";
		} else if (usertype.compareToIgnoreCase("Team Leader") == 0) {
			gFirstQuery = "Select * where F=" + code;
		} else if (usertype.compareToIgnoreCase("D3 Manager") == 0) {
			gFirstQuery = "Select * where AX='D3 - Consumer Sales'";
		}

		addSearchBox("View Stock", 4);

		// addComboBox returns the id of the year spinner, and the month spinner sits one id below
		// it. The code at 66, 78 and 116 relies on that pairing.
		gMonthID = addComboBox("Month##Year", R.array.arraymonthnames, R.array.arrayyearnames, 4);
		String[] month = { "January", "Febuary", "March", "April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		registerComboChange(gMonthID - 1);
		registerComboChange(gMonthID);
		// getMonthNo is used as 1-based here, so month 3 selects index 2, "March".
		updateInputRow("ComboR", gMonthID - 1, month[svUtilities.getMonthNo() - 1], null);
		updateInputRow("ComboR", gMonthID, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), null);

		addSelectComboBox("Employee", "Day", "empname", "day", 4, true);

		startFirstLoadingQ("df_stock_data");

		findViewById(R.id.tablerowcontrolsspecial).setVisibility(View.VISIBLE);
	}

	@Override
	protected void donwloadSpecialClicked() {
		// Spinner positions start at 0, so adding 1 gives the 1-based month stored in the data.
		// March at position 2 becomes 3, which gives a file name of "ReportStock_3_" followed by
		// the year text.
		int monthid = ((Spinner) findViewById(gMonthID - 1)).getSelectedItemPosition() + 1;
		String year = ((Spinner) findViewById(gMonthID)).getSelectedItem().toString();

		String name = "ReportStock_" + monthid + "_" + year;
		svUtils.csvsaveopen(mCurrentActivity, name, gFirstHeaderValues, gFirstValues);
	}

	@Override
	protected void comboSelected(AdapterView<?> parent, View v, int position, long id) {
		// The flag keeps the cards from being redrawn while the select combos are still being set
		// up.
		if (gComboBoxSelectInitiized) {
			showPending("");
		}
	}

	@Override
	protected void firstLoadCompleted() {
		showPending("");
	}

	@Override
	protected void searchTextChanged(String searchstring) {
		showPending(searchstring.toUpperCase());
	}

	@Override
	protected void buttonClickedCallback(int id) {
		if (gComboBoxSelectInitiized) {
			showPending("");
		}
	}

	protected void showPending(String searchstring) {
		svHTMLBSTable mHTMLBlock = null;
		// Old blocks are cleared first, so each redraw starts empty and cards never pile up.
		mHTMLBSTables.reset();
		// With no header there is no row width. This return also avoids dividing by zero at 123.
		if (gFirstHeaderValues.size() == 0) {
			return;
		}

		int monthid = ((Spinner) findViewById(gMonthID - 1)).getSelectedItemPosition() + 1;
		String year = ((Spinner) findViewById(gMonthID)).getSelectedItem().toString();

		mHTMLBlock = mHTMLBSTables.addNewBLock("LeadsTable");

		try {
			int indexoffset = 0;
			// Values are stored row after row in one flat list, and each row is one header long.
			// With 30 headers and 65 values this gives 2 rows; the 5 extra values are ignored, and
			// row 1 starts at offset 30.
			int nooflines = gFirstValues.size() / gFirstHeaderValues.size();
			String cardstyle = "border border-warning";
			for (int i = 0; i < nooflines; i++, indexoffset += gFirstHeaderValues.size()) {
				// Rows for which the template's isFilterPart returns true are skipped before any
				// other check.
				if (isFilterPart(indexoffset) == false) {
					if (gSearchString.length() > 0) {
						// The search joins columns 1, 7, 5, 8, 9, 10 and 24 and upper-cases the
						// result. A row with fewer than 25 columns throws here, and the catch at
						// 167 ends the loop.
						String compstring = gFirstValues.get(indexoffset + 1) + " "
								+ gFirstValues.get(indexoffset + 7) + gFirstValues.get(indexoffset + 5)
								+ gFirstValues.get(indexoffset + 8) + gFirstValues.get(indexoffset + 9)
								+ gFirstValues.get(indexoffset + 10) + gFirstValues.get(indexoffset + 24);
						if (compstring.toUpperCase().contains(gSearchString) == false) {
							continue;
						}
					}

					// Column 11 holds the month number and column 12 the year. Both are compared
					// as integers with the spinner values.
					if (svUtils.toINT(gFirstValues.get(indexoffset + 11)) != (monthid))
						continue;
					if (svUtils.toINT(gFirstValues.get(indexoffset + 12)) != svUtils.toINT(year))
						continue;

					String placemark = gFirstValues.get(indexoffset + 4);
					String cardheaderstyle = "bg-warning";

					mHTMLBlock.createCard(cardstyle);
					mHTMLBlock.openCardSection("card-header " + cardheaderstyle + " font-weight-bold");
					// Every cell value is HTML-encoded before it goes into the markup. The header
					// shows column 2 and the date-like column 8.
					mHTMLBlock.addSpan(" Stock for " + TextUtils.htmlEncode(gFirstValues.get(indexoffset + 2)) + " on "
							+ TextUtils.htmlEncode(gFirstValues.get(indexoffset + 8)), "float-left");

					mHTMLBlock.closeCardSection();
					mHTMLBlock.openCardSection("card-body");

					svHTMLTable mTable = new svHTMLTable(true, "table table-striped table-bordered");

					// The card body lists column 6, column 7 and column 9 under the labels
					// Bournvita, Pens and Time.
					mTable.createAndAddRowData("Bournvita", TextUtils.htmlEncode(gFirstValues.get(indexoffset + 6)), 3);
					mTable.createAndAddRowData("Pens", TextUtils.htmlEncode(gFirstValues.get(indexoffset + 7)), 3);
					mTable.createAndAddRowData("Time", TextUtils.htmlEncode(gFirstValues.get(indexoffset + 9)), 3);
					mTable.closetable();

					mHTMLBlock.addHTML(mTable.getData());
					mHTMLBlock.addHTML("<br><br>");
					mHTMLBlock.closeCard();
					mHTMLBlock.closeContainer();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String hhtml = mHTMLBlock.getHTML();
		gIndex = -1;
		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, hhtml);
	}

	private int gIndex;

	@Override
	protected void processInsideCustom1(String data) {
		// The messages have the form "action:index", for example "GoBack:0", which closes the
		// screen. Messages with fewer than two parts are ignored, and the index is stored in
		// gIndex before the action is checked.
		String[] items = data.split(":");
		if (items.length < 2) {
			return;
		}
		gIndex = svUtils.toINT(items[1]);
		if (items[0].compareToIgnoreCase("GoBack") == 0) {
			finish();
			return;
		}
		if (items[0].compareToIgnoreCase("Reject") == 0) {
			return;
		}
		if (items[0].compareToIgnoreCase("Approve") == 0) {
			return;
		}
	}

	@Override
	protected void processInsideCustom2(String data) {
	}
}

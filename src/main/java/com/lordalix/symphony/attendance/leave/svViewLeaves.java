/*
 * Shows the logged-in user's leave applications as a four-column HTML table. callbackBeforeLoad
 * sets the book, sheet and uin query used for loading. customeLoader turns the loaded flat value
 * list into one table row per record, and menu_save hands the data to csvsave.
 */
package com.lordalix.symphony.attendance.leave;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utils.svUtils;

public class svViewLeaves extends svReportCombo
{
	svViewLeaves gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;

		// Create the table view
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);

		gShowSave = false;
		startLoading();
	}
	
	/**
	 * Returns true after setting the book id taken from the leave sheet URL, sheet "1" and a query
	 * on the user's code, such as "uin=42". No cache file is used.
	 */
	@Override
	protected boolean callbackBeforeLoad()
	{
		// Specify the Sheet ID and the query for the logged in user
		
		gBookname	 = svUtils.extractID(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL, "1");
		
		//Load global variables
		SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
		String outletcode 		= settings.getString("outletcode", "error");
		String internaltype 		= settings.getString("internaltype", "error");
		
		String loggedincodeid 		= settings.getString("code", "error");

		// Apply the query
		gQuery = "uin=" + loggedincodeid;
		gCacheFile  = "";
		gSheetName  = "1";
		return true;
	}
	
	/**
	 * Builds the HTML table of the user's leaves from the loaded values.
	 */
	@Override
	protected void customeLoader()
	{
		mStockViewTable.reset();
		// Without header values there is no row width, so the table stays empty and the page is
		// not reloaded.
		if(gHeaderValues.size() ==0)
			return;
		
		int index = 0;
		try {

			mStockViewTable.createRow();
			mStockViewTable.addHView("Applied<br>Date", Color.BLACK);
			mStockViewTable.addHView("Dates", Color.BLACK);
			mStockViewTable.addHView("Remarks", Color.BLACK);
			mStockViewTable.addHView("Status", Color.BLACK);
			mStockViewTable.addRow();

			// Records are fixed-width slices of gValues, and index jumps by one header count per
			// record; for example, 20 values with 10 headers gives 2 records.
			int totalRecords = gValues.size() / gHeaderValues.size();
			index = 0;
			for (int outer = 0; outer < totalRecords ; outer++) {
				mStockViewTable.createRow();

				// The columns used are 4 for the applied date, 6 and 7 for the start and end
				// dates, 8 for remarks and 9 for status, each HTML-escaped.
				mStockViewTable.addView(htmlText(gValues.get(index + 4)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(index + 6)) + "<br>to<br>" + htmlText(gValues.get(index + 7)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(index + 8)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(index + 9)), Color.BLACK);

				mStockViewTable.addRow();
				index += gHeaderValues.size();
			}
		}catch (Exception e)
		{
			// On an error the message goes out with code 1, and the rows built so far are still
			// closed and shown.
			sendhandlerMessage(1, e.getMessage());
		}
				
		mStockViewTable.closetable();
		
		loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);			
		return;
	}
	
	@Override
	protected void menu_save()
	{
		// Saves under the name "SalesReport".
		csvsave("SalesReport");
	}

	private static String htmlText(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}

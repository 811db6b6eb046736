/*
 * Runs the stock capture screen end to end: preferences give a signed-in user at outlet P101 with
 * a price-list sheet URL, a quantity is typed and the update button clicked. Then the row written
 * to this month's stock book is checked field by field.
 */
package com.lordalix.symphony.stock;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Cascading product, category and sub category lists from the price-list book, then one stock row. */
@RunWith(RobolectricTestRunner.class)
public class svCaptureStockHPCTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Test
	public void stockOfTheChosenSubCategoryIsAdded() {
		login("code", "1002", "outletcode", "P101", "sssid", 7, "sheetmrpurl", "https://spreadsheets.google.com/feeds/list/symphony_mrp_products/1/private/full");
		// The book name carries the current month and year, so the test reads the sheet the screen
		// writes to this month.
		String lBook = "stockmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		svCaptureStockHPC lScreen = start(svCaptureStockHPC.class);
		type(lScreen, 107, "5");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // its double-tap guard is 8 s, click waits 5
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Stock Added Successfully.", dialog());
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		// dealer comes from the outletcode preference, tlid from sssid 7 and quantity from the
		// typed 5; joining with spaces checks every field in one comparison.
		assertEquals("P101 Air Cooler Desert Sumo 5 7 na", lRow.get("dealer") + " " + lRow.get("product") + " " + lRow.get("category")
				+ " " + lRow.get("subcategory") + " " + lRow.get("quantity") + " " + lRow.get("tlid") + " " + lRow.get("access"));
	}
}

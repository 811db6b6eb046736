/*
 * One Robolectric test of svCDITSales signs in user 1002 at outlet P101 and expects the SKU's
 * listed MRP, 13499, in field 109 with that field disabled. An amount of 20000 is refused. 12999
 * with a serial, an invoice number and a mobile number is uploaded, and the row stored in the
 * month's sales book is checked field by field.
 */
package com.lordalix.symphony.sales;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.Map;
import java.util.concurrent.TimeUnit;


import com.lordalix.symphony.svTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The four cascading price-list spinners end in the SKU, whose listed MRP fills and locks the MRP field; then one sale row. */
@RunWith(RobolectricTestRunner.class)
public class svCDITSalesTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Test
	public void theChosenSkuFillsItsMrpAndTheSaleIsAdded() {
		// sssid is passed as the int 7 and comes back in the row as tlid "7".
		login("code", "1002", "outletcode", "P101", "sssid", 7, "sheetmrpurl", "https://spreadsheets.google.com/feeds/list/symphony_mrp_products/1/private/full");
		svCDITSales lScreen = start(svCDITSales.class);
		EditText lMrp = lScreen.findViewById(109);
		assertEquals("13499", lMrp.getText().toString());
		assertFalse(lMrp.isEnabled());
		// The sales book is named salesmonth_<month>_<year>.
		String lBook = "salesmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		type(lScreen, 113, "20000");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // its double-tap guard is 8 s, click waits 5
		click(lScreen, R.id.btn_stock_update);
		// The 20% limit on 13499 is about 16199, so 20000 is refused; 12999 is below the MRP and
		// passes.
		assertEquals("More than 20% of MRP.", status(lScreen));
		type(lScreen, 113, "12999");
		type(lScreen, 115, "SN77");
		type(lScreen, 117, "INV9");
		type(lScreen, 119, "9876501234");
		// Eight seconds are run so the double-tap guard started by the first click has lapsed
		// before the second one.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Your Sale has been Updated Successfully.", dialog());
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		// Only the part of sku before "---" is compared. Quantity is expected as 1 without being
		// typed.
		assertEquals("P101 Air Cooler SUMO70 13499 1 12999 SN77 9876501234 7", lRow.get("dealer") + " " + lRow.get("product") + " "
				+ lRow.get("sku").split("---")[0] + " " + lRow.get("mrp") + " " + lRow.get("quantity") + " " + lRow.get("amount")
				+ " " + lRow.get("serialno") + " " + lRow.get("mobile") + " " + lRow.get("tlid"));
	}
}

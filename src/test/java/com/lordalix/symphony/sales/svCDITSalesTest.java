package com.lordalix.symphony.sales;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lordalix.symphony.svTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The four cascading price-list spinners end in the SKU, whose listed MRP fills and locks the MRP field. */
@RunWith(RobolectricTestRunner.class)
public class svCDITSalesTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Test
	public void theChosenSkuFillsItsMrp() {
		login("code", "1002", "sheetmrpurl", "https://spreadsheets.google.com/feeds/list/mrpbook/1/private/full");
		mServer.put("mrpbook", "1", "product", "Cooler", "active", "yes");
		mServer.put("mrpbook", "2", "product", "Cooler", "category", "Desert", "active", "yes");
		mServer.put("mrpbook", "3", "category", "Desert", "subcategory", "Sumo", "active", "yes");
		mServer.put("mrpbook", "4", "category", "Desert", "subcategory", "Sumo", "sku", "DS-40", "active", "yes", "mrp", "9990");
		svCDITSales lScreen = start(svCDITSales.class);
		EditText lMrp = lScreen.findViewById(109);
		assertEquals("9990", lMrp.getText().toString());
		assertFalse(lMrp.isEnabled());
	}
}

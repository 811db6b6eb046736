package com.lordalix.symphony.sales;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.menus.svSalesMenu;
import com.lordalix.symphony.salesui.svCustomerInfo;
import com.lordalix.symphony.salesui.svOrdersAccessories;
import com.lordalix.symphony.sales.logbook.svDigitalLogbook;
import com.lordalix.symphony.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.symphony.sales.reports.svSalesReportGeographical;
import com.lordalix.symphony.sales.saluesui.svOrderScreenDSO;
import com.lordalix.symphony.scanner.svScanner;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.symphony.svOrderScreenSymphony;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** Sales screens of issue 11, started as their launchers start them. */
@RunWith(RobolectricTestRunner.class)
public class svSalesScreensTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void signIn() {
		login("code", "1001", "name", "Asha Rao", "type", "DSO", "outletcode", "P100");
	}

	/** The page a report screen shows in webViewData. */
	public static String page(Activity a) {
		ShadowWebView.LoadData lData = shadowOf((WebView) a.findViewById(R.id.webViewData)).getLastLoadData();
		return lData == null ? "" : new String(Base64.decode(lData.data, Base64.DEFAULT));
	}

	@Test
	public void dsoSelloutIsPunchedForTheSubDealer() {
		mServer.put("salepunch", "data", "orderid", "A0");
		svOrderScreenDSO lScreen = start(svOrderScreenDSO.class);
		type(lScreen, 101, "SP77");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Select Category", dialog());
		select(lScreen, 103, 2);
		type(lScreen, 105, "Diet 12T");
		type(lScreen, 107, "2");
		type(lScreen, 109, "7999");
		type(lScreen, 111, "17/12/2026");
		click(lScreen, R.id.btn_stock_update);
		assertTrue(dialog().startsWith("Sale Placed ID = A1001"));
		Map<String, String> lRow = mServer.rows("salepunch", "data").get(1);
		assertEquals("SP77 Air Cooler Diet 12T 2 1001", lRow.get("symparkid") + " " + lRow.get("category") + " " + lRow.get("product") + " " + lRow.get("quantity") + " " + lRow.get("uin"));
	}

	@Test
	public void accessoriesAreSoldToTheStoredCustomer() {
		mServer.put("salepunch", "data", "orderid", "A0");
		login("scustomername", "Meena", "scustomermoble", "9811111111");
		svOrdersAccessories lScreen = start(svOrdersAccessories.class);
		type(lScreen, 101, "Remote");
		type(lScreen, 103, "1");
		type(lScreen, 105, "500");
		type(lScreen, 107, "450");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.rows("salepunch", "data").get(1);
		assertEquals("Meena Remote Accessories", lRow.get("customername") + " " + lRow.get("product") + " " + lRow.get("soldfrom"));
	}

	@Test
	public void salesMenuStoresTheSalesTypeForTheCustomerInfo() {
		svSalesMenu lScreen = start(svSalesMenu.class);
		click(lScreen, R.id.btn_option_template_3);
		assertEquals("Accessories", RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).getString("ssalestype", ""));
		assertEquals(svCustomerInfo.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scannedBarcodeOpensTheSalePunch() {
		login("scancommand", "SALESBARCODE");
		svScanner lScreen = Robolectric.buildActivity(svScanner.class).setup().get();
		Intent lScan = shadowOf(lScreen).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", lScan.getAction());
		shadowOf(lScreen).receiveResult(lScan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8901234567890"));
		assertEquals("8901234567890", RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).getString("scanresult", ""));
		assertEquals(svOrderScreenSymphony.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lScreen.isFinishing());
	}

	@Test
	public void salesReportShowsTheRowsOfTheUsersRole() {
		mServer.put("salesreportpanindia", "ASM", "zsmid", "1001", "zone", "North", "sales", "42");
		mServer.put("salesreportpanindia", "ASM", "zsmid", "1009", "zone", "South", "sales", "7");
		svSalesReportGeographical lScreen = start(svSalesReportGeographical.class, "Book", "salesreportpanindia", "Sheet", "ASM",
				"Query", "zsmid=1001", "ShowButton", false, "CustomLoader", true, "Columnvalues", "", "NoSelector", true, "Title", "Sales Summary");
		assertTrue(page(lScreen), page(lScreen).contains("North"));
		assertFalse(page(lScreen).contains("South"));
	}

	@Test
	public void logbookShowsTheUsersOwnSales() {
		mServer.put("salepunch", "data", "uin", "1001", "product", "Diet 12T");
		mServer.put("salepunch", "data", "uin", "1002", "product", "Winter 50");
		svDigitalLogbookSingle lScreen = start(svDigitalLogbookSingle.class, "Title", "Logbook");
		click(lScreen, R.id.btn_stock_update);
		assertTrue(page(lScreen).contains("Diet 12T"));
		assertFalse(page(lScreen).contains("Winter 50"));
	}

	@Test
	public void teamLogbookShowsTheChosenEmployeesSales() {
		mServer.put("salepunch", "data", "uin", "1002", "product", "Winter 50");
		svDigitalLogbook lScreen = start(svDigitalLogbook.class, "Title", "Logbook");
		assertTrue(page(lScreen).contains("Winter 50"));
	}
}

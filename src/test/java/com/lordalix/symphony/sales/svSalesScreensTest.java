/*
 * Robolectric tests that open sales screens, either directly or through the main screen's Sales
 * tab tile, then fill their numbered inputs, press the update button, and check the result. A test
 * can check the dialog text, the report page in the WebView, the next started activity, or the
 * last row the svTestServer rule recorded. Every test begins with the pairs passed to login in the
 * @Before method, and some tests call login again with extra pairs before starting their screen. A
 * screen that another screen launches is built by next from the launcher's own recorded Intent, so
 * the launcher's extras reach it.
 */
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

import androidx.viewpager.widget.ViewPager;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svStartTest;
import com.lordalix.symphony.menus.svSalesMenu;
import com.lordalix.symphony.salesui.svCustomerInfo;
import com.lordalix.symphony.salesui.svOrdersAccessories;
import com.lordalix.symphony.sales.logbook.svDigitalLogbook;
import com.lordalix.symphony.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.symphony.analytics.svSalesAnalyDaily;
import com.lordalix.symphony.sales.reports.svSalesReportsMenu;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.sales.saluesui.svOrderScreenDSO;
import com.lordalix.symphony.scanner.svScanner;
import com.lordalix.symphony.svPlayServices;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.symphony.svOrderScreenSymphony;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** Sales screens, started as their launchers start them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = svPlayServices.class)
public class svSalesScreensTest {

	/**
	 * The rule's server holds the rows the tests assert on, read back by book and sheet name, for
	 * example last("salepunch", "data").
	 */
	@Rule
	public svTestServer mServer = new svTestServer();

	/**
	 * Runs before each test, so each test starts from this signed-in set of values; a test that
	 * needs other values calls login again before starting its screen.
	 */
	@Before
	public void signIn() {
		login("code", "1001", "name", "Asha Rao", "type", "TL", "outletcode", "P100");
	}

	/** The page a report screen shows in webViewData. */
	public static String page(Activity a) {
		// getLastLoadData is null when the WebView was never given data through loadData; page
		// then returns an empty string, so a contains check fails instead of throwing.
		ShadowWebView.LoadData lData = shadowOf((WebView) a.findViewById(R.id.webViewData)).getLastLoadData();
		// The loaded data is read as Base64 with DEFAULT flags, so a screen must hand the WebView
		// its HTML in that encoding for these checks to see it.
		return lData == null ? "" : new String(Base64.decode(lData.data, Base64.DEFAULT));
	}

	/** Seed user pCode signs in; the screen that the main screen's Sales tab tile pTile opens, started. */
	static Activity fromTile(String pCode, String pPassword, String pTile) throws ClassNotFoundException {
		svPlayServices.start(RuntimeEnvironment.getApplication());
		signInAs(pCode, pPassword);
		Activity lMain = start(svMainTabbedActivty.class);
		((ViewPager) lMain.findViewById(R.id.main_pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		svStartTest.tile(lMain.findViewById(R.id.main_pager), pTile).performClick();
		// next takes the Intent the tile click recorded on the main screen; if the click started
		// nothing, getNextStartedActivity is null and next fails on it.
		return next(lMain);
	}

	@Test
	public void dsoSelloutIsPunchedForTheSubDealer() throws Exception {
		// This test signs in as seed user 1006, not the @Before code 1001, and inputs 101, 103 and
		// so on are the form's numbered fields; a first press with only the sub-dealer id typed
		// must be refused with the category prompt.
		svOrderScreenDSO lScreen = (svOrderScreenDSO) fromTile("1006", "dev@pass", "Sellout");
		type(lScreen, 101, "SP77");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Select Category", dialog());
		select(lScreen, 103, 2);
		type(lScreen, 105, "Diet 12T");
		type(lScreen, 107, "2");
		type(lScreen, 109, "7999");
		type(lScreen, 111, "17/12/2026");
		click(lScreen, R.id.btn_stock_update);
		assertTrue(dialog().startsWith("Sale Placed ID = A1006"));
		// The row is compared as one space-joined string, so a failure shows all five fields at
		// once; spinner position 2 must post as the category, and uin must be 1006 from the tile
		// sign-in.
		Map<String, String> lRow = mServer.last("salepunch", "data");
		assertEquals("SP77 Air Cooler Diet 12T 2 1006", lRow.get("symparkid") + " " + lRow.get("category") + " " + lRow.get("product") + " " + lRow.get("quantity") + " " + lRow.get("uin"));
	}

	@Test
	public void accessoriesAreSoldToTheStoredCustomer() {
		// The customer's name and mobile are given as login values and not typed, so the
		// customername in the row must come from those stored values.
		login("scustomername", "Meena", "scustomermoble", "9811111111");
		svOrdersAccessories lScreen = start(svOrdersAccessories.class);
		type(lScreen, 101, "Remote");
		type(lScreen, 103, "1");
		type(lScreen, 105, "500");
		type(lScreen, 107, "450");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.last("salepunch", "data");
		assertEquals("Meena Remote Accessories", lRow.get("customername") + " " + lRow.get("product") + " " + lRow.get("soldfrom"));
	}

	@Test
	public void salesMenuStoresTheSalesTypeForTheCustomerInfo() {
		svSalesMenu lScreen = start(svSalesMenu.class);
		click(lScreen, R.id.btn_option_template_3);
		// The third option must store the sales type under "ssalestype" in the app's private
		// preferences file before it opens the customer info screen.
		assertEquals("Accessories", RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).getString("ssalestype", ""));
		assertEquals(svCustomerInfo.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scannedBarcodeOpensTheSalePunch() {
		login("scancommand", "SALESBARCODE");
		// setup runs create, start and resume, and the scanner is expected to fire the scan Intent
		// for a result during that.
		svScanner lScreen = Robolectric.buildActivity(svScanner.class).setup().get();
		Intent lScan = shadowOf(lScreen).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", lScan.getAction());
		// A RESULT_OK reply carrying a SCAN_RESULT extra must be stored under "scanresult", start
		// the order screen and finish the scanner.
		shadowOf(lScreen).receiveResult(lScan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8901234567890"));
		assertEquals("8901234567890", RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).getString("scanresult", ""));
		assertEquals(svOrderScreenSymphony.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lScreen.isFinishing());
	}

	/** Starts the screen that a started, with the Intent it was given, and lets its loading finish. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity a) throws ClassNotFoundException {
		Intent lIntent = shadowOf(a).getNextStartedActivity();
		// Threads alive before the build are captured and passed to settle, which, as the method
		// comment says, lets the new screen's loading finish.
		java.util.Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		// The class is loaded by the name in the Intent's component, so an unknown name throws
		// ClassNotFoundException; passing the Intent to buildActivity lets the new screen read the
		// launcher's extras. The raw cast needs the unchecked suppression.
		Activity lNext = Robolectric.buildActivity((Class<Activity>) Class.forName(lIntent.getComponent().getClassName()), lIntent).setup().get();
		settle(lBefore);
		return lNext;
	}

	@Test
	public void salesReportsShowTheRowsOfTheUsersRole() throws Exception {
		// An "asm" internal type must limit the first report to that role's rows: one region
		// shown, another absent.
		login("internaltype", "asm");
		svSalesReportsMenu lMenu = start(svSalesReportsMenu.class);
		click(lMenu, R.id.btn_option_template_1);
		Activity lScreen = next(lMenu);
		// The page itself is the assertion message, so a failure prints what the screen showed.
		assertTrue(page(lScreen), page(lScreen).contains("South"));
		assertFalse(page(lScreen).contains("West"));
		// The menu is clicked a second time; getNextStartedActivity removes each Intent it
		// returns, so this next call picks up option 2's Intent and not option 1's.
		click(lMenu, R.id.btn_option_template_2);
		assertTrue(page(next(lMenu)).contains("Sri Balaji Stores"));
	}

	@Test
	public void daySalesShowTheChosenEmployeesRow() {
		// Extras are given as alternating name and value pairs, with Boolean flags next to
		// Strings; the Query narrows the day sales to uin 1001.
		svSalesAnalyDaily lScreen = start(svSalesAnalyDaily.class, "Book", "attendanceimage_", "BookAppend", "attendanceimage_", "Sheet", "links",
				"Query", "uin=1001", "Selector", "Date", "ShowEmpList", true, "ShowMyInEmpList", true, "CustomLoader", true, "ShowDay", true,
				"CallbackLoad", true, "NoSelector", true, "USECSSStyle", false, "ShowButton", false, "Title", "Day Sales");
		assertTrue(page(lScreen).contains("UIN</td><td style='color:#000000'>1001</td>"));
		assertTrue(page(lScreen).contains(">3</td><td style='color:#000000'>0</td>")); // day 3 of the Worksheet row
	}

	@Test
	public void logbookShowsTheUsersOwnSales() throws Exception {
		// Seed user 1007's logbook must list that user's own model after the update press and
		// leave out a model sold by someone else.
		svDigitalLogbookSingle lScreen = (svDigitalLogbookSingle) fromTile("1007", "nisha@pass", "Logbook");
		click(lScreen, R.id.btn_stock_update);
		assertTrue(page(lScreen).contains("Diet 12T Flexi"));
		assertFalse(page(lScreen).contains("Hi-Flo 25"));
	}

	@Test
	public void teamLogbookShowsTheChosenEmployeesSales() {
		// Only a Title extra is given; the team logbook must still load and show a seeded sale.
		svDigitalLogbook lScreen = start(svDigitalLogbook.class, "Title", "Logbook");
		assertTrue(page(lScreen).contains("Sumo 70"));
	}
}

/*
 * Tests for svCaptureIMEI and svCaptureSales. Before each test, signIn seeds the user, outlet,
 * team lead id, mobile and sale-book URL, and turns on automatic time in the global settings.
 * imeiScreen points the screen's HTTP client at the test server as its proxy, so the gateway call
 * is answered locally. scan answers the scan a button started, in the way the scanner app would.
 * Assertions read the status line, the stored sale row or the offline record in preferences.
 */
package com.lordalix.symphony.sales;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;

import java.net.URI;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The orphan capture screens: a sale by (scanned) IMEI logged on the sale sheet or kept offline; IMEI plus model. */
@RunWith(RobolectricTestRunner.class)
public class svCaptureIMEITest {

	/**
	 * The screens' sale sheet and gateway calls are answered by this server.
	 */
	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void signIn() {
		login("code", "1002", "employeeid", "E2", "outletcode", "P101", "apm", "1001", "sssid", 7, "mobile", "98 765",
				"sheetsaleurl", "https://spreadsheets.google.com/feeds/list/salepunch/1/private/full"); // the seed login's sale book
		// Global AUTO_TIME is set to 1 before any screen is started.
		Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
	}

	/** The IMEI screen; its gateway is an outside host, so its request goes to the stand-in as proxy and fails (404). */
	svCaptureIMEI imeiScreen() {
		svCaptureIMEI lScreen = start(svCaptureIMEI.class);
		// The proxy's host and port come from the test server's base URI. As the Apache client's
		// DEFAULT_PROXY, it routes the client's requests through that server.
		URI lBase = URI.create(mServer.mServer.base());
		lScreen.gHTTPClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(lBase.getHost(), lBase.getPort()));
		return lScreen;
	}

	/** Hands in the scanner app's result for the scan the screen started. */
	static void scan(Activity a, int button, String code) {
		// The click starts the scanner for result, and the test answers it with RESULT_OK and the
		// code under SCAN_RESULT.
		click(a, button);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", code));
	}

	@Test
	public void aScannedImeiSaleIsLoggedThoughTheGatewayFails() {
		svCaptureIMEI lScreen = imeiScreen();
		// A full 15-digit IMEI is scanned rather than typed, so scanned is expected as YES.
		scan(lScreen, R.id.btn_barcode_imei, "490154203237518");
		type(lScreen, R.id.txt_cust_mobile, "9811111111");
		lScreen.findViewById(R.id.chk_auto_check).performClick();
		click(lScreen, R.id.btn_sendimei);
		assertEquals("Data Updated.Thanks.", status(lScreen));
		Map<String, String> lRow = mServer.last("salepunch", "1");
		// The response is split on "." and the part at index 1 is kept. With the gateway failing,
		// accepted is NO, yet the sale is still logged with the typed mobile.
		assertEquals("1002 E2 P101 490154203237518 7 1001 CRASH NO YES 9811111111", lRow.get("uin") + " " + lRow.get("hoid") + " "
				+ lRow.get("outlet") + " " + lRow.get("imei") + " " + lRow.get("tlid") + " " + lRow.get("ffhid") + " "
				+ lRow.get("response").split("\\.")[1] + " " + lRow.get("accepted") + " " + lRow.get("scanned") + " " + lRow.get("mobile"));
	}

	@Test
	public void aShortImeiIsRefusedAndAnUnloggedSaleIsKeptOffline() {
		// The sale URL now names salebook, a sheet the server does not have, so the sale cannot be
		// logged online.
		login("sheetsaleurl", "https://spreadsheets.google.com/feeds/list/salebook/1/private/full");
		svCaptureIMEI lScreen = imeiScreen();
		// An 8-digit IMEI is refused with "Please enter IMEI."
		type(lScreen, R.id.txt_imei, "49015420");
		click(lScreen, R.id.btn_sendimei);
		assertEquals("Please enter IMEI.", status(lScreen));
		type(lScreen, R.id.txt_imei, "490154203237518");
		click(lScreen, R.id.btn_sendimei); // no sale sheet on the server
		assertEquals("Marked Offline.", status(lScreen));
		SharedPreferences lPrefs = lScreen.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String lRecord = lPrefs.getString("mtofflinedata", "");
		// The offline record starts with the column names and then the values, each joined by kkk
		// with ### between the two parts. It ends with the sheet name sales_<day>_<month>_<year>.
		assertTrue(lRecord.startsWith("uinkkkhoidkkkoutlet") && lRecord.contains("###1002kkkE2kkkP101kkk"));
		assertTrue(lRecord.endsWith("kkksales_" + svUtilities.getDay() + "_" + svUtilities.getMonth() + "_" + svUtilities.getYear()));
	}

	@Test
	public void aScannedImeiAndModelAreAdded() {
		svCaptureSales lScreen = start(svCaptureSales.class);
		// A 14-digit scan fails with "Check IMEI number", and the 15-digit rescan is accepted.
		scan(lScreen, R.id.btn_barcode_scan, "49015420323751");
		type(lScreen, R.id.txt_model, "Diet 12T");
		click(lScreen, R.id.btn_sendsales);
		assertEquals("Check IMEI number", status(lScreen));
		scan(lScreen, R.id.btn_barcode_scan, "490154203237518");
		click(lScreen, R.id.btn_sendsales);
		assertEquals("Adding sales to server...", status(lScreen));
		// After sending, the status shows the upload in progress and the send button stays
		// enabled.
		assertTrue(lScreen.findViewById(R.id.btn_sendsales).isEnabled());
	}
}

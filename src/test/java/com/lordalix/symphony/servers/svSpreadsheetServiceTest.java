/*
 * Checks the spreadsheet client's calls against the svTestServer rule, whose rows and last read
 * back what the calls wrote. Each test drives one call (login check, filtered read, insert, grid
 * update, query select, photo upload) and asserts both its int result and the rows or preferences
 * it leaves. mClient and checkLogin share the Robolectric application, so login preferences land
 * in the same "com.lordalix.symphony.app" file the test reads.
 */
package com.lordalix.symphony.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.userdata.svMediaData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class svSpreadsheetServiceTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	Context mContext = RuntimeEnvironment.getApplication();
	svGoogleTokenServer mClient = new svGoogleTokenServer(mContext, null);

	@Test
	public void loginStoresTheEmployeeRowOrRefuses() {
		StringBuilder lResult = new StringBuilder();
		// A wrong password returns 1, puts the refusal text into lResult and stores "error" as the
		// code preference in place of an employee code.
		assertEquals(1, svMobileServer.checkLogin(null, "1001", "wrong", 0, true, mContext, "", false, lResult, ""));
		assertEquals("Security Not Cleared", lResult.toString());
		SharedPreferences lPrefs = mContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		assertEquals("error", lPrefs.getString("code", ""));

		// The right password returns 0 and copies that employee's row into preferences, with sssid
		// stored as an int.
		assertEquals(0, svMobileServer.checkLogin(null, "1001", "asha@pass", 0, true, mContext, "", false, lResult, ""));
		assertEquals("1001", lPrefs.getString("code", ""));
		assertEquals("Asha Rao", lPrefs.getString("name", ""));
		assertEquals("TL", lPrefs.getString("internaltype", ""));
		assertEquals(2001, lPrefs.getInt("sssid", 0));
		assertEquals("1.0", lPrefs.getString("srvversion", ""));
	}

	@Test
	public void readsMatchingRowsHeadersOnlyOrNothing() {
		List<String> lHeaders = new ArrayList<String>(), lValues = new ArrayList<String>();
		assertEquals(1, mClient.getDatafromServer(svServerPaths.APP_OUTLET_MASTER_URL, "rtuin=1002 and active=\"yes\"",
				lHeaders, lValues, "", false));
		assertEquals(Arrays.asList("outletcode", "outletname", "tl", "rtuin", "active"), lHeaders.subList(0, 5));
		// lValues is flat, one row after another, so with n headers index 0 holds the first row's
		// outletcode and index n holds the second row's.
		assertEquals(Arrays.asList("P100", "P101"), Arrays.asList(lValues.get(0), lValues.get(lHeaders.size())));
		int lColumns = lHeaders.size();

		lHeaders.clear();
		lValues.clear();
		// A filter that matches nothing returns 2, still fills every header and leaves lValues
		// empty.
		assertEquals(2, mClient.getDatafromServer(svServerPaths.APP_OUTLET_MASTER_URL, "outletcode=P999", lHeaders,
				lValues, "", false));
		assertEquals(lColumns, lHeaders.size());
		assertEquals(0, lValues.size());

		// Pointing the server at port 1 on loopback makes the read fail to connect, and it returns
		// 0.
		System.setProperty("symphony.server", "http://127.0.0.1:1");
		assertEquals(0, mClient.getDatafromServer(svServerPaths.APP_OUTLET_MASTER_URL, "", lHeaders, lValues, "", false));
	}

	@Test
	public void insertEvaluatesRowAndRefusesDuplicates() {
		List<String> lTags = Arrays.asList("uin", "date", "outletcode", "rowno");
		List<String> lValues = Arrays.asList("1002", "17/12/2026", "P100", "=Row()");
		String lDuplicate = "uin=1002 AND date=17/12/2026 AND outletcode=\"P100\"";
		// The first insert returns 1; the second finds that row through the duplicate filter,
		// returns 3 and adds nothing, so one row remains.
		assertEquals(1, mClient.addToServer(svServerPaths.APP_WALKIN_PUNCH_URL, lDuplicate, lTags, lValues));
		assertEquals(3, mClient.addToServer(svServerPaths.APP_WALKIN_PUNCH_URL, lDuplicate, lTags, lValues));
		assertEquals(1, mServer.rows("walkinpunch", "1").size());
		// The =Row() cell is stored as its value, "2", not as formula text.
		assertEquals("2", mServer.rows("walkinpunch", "1").get(0).get("rowno"));
	}

	@Test
	public void updatesAGridRowThroughItsEditLink() {
		// Row argument 2 lands on list index 1 of rows(), and only the named column changes, as
		// the outletname check shows.
		assertEquals(1, mClient.updateDataOnServerv4(svServerPaths.APP_OUTLET_MASTER_URL, 2, Arrays.asList("active"),
				Arrays.asList("no"), null, "data"));
		assertEquals("no", mServer.rows("outletmaster", "data").get(1).get("active"));
		assertEquals("Sri Balaji Stores", mServer.rows("outletmaster", "data").get(1).get("outletname"));
	}

	@Test
	public void gvizSelectFiltersAndOrders() {
		// Letters follow header order: A outletcode, D rtuin, E active. Descending on A puts P101
		// first, and with two rows of equal width index size/2 starts the second row, P100.
		List<String> lFound = svMobileServer.checkExistingData(mContext, svServerPaths.APP_OUTLET_MASTER_URL,
				"Select * where E='yes' AND D=1002 ORDER BY A DESC Limit 5", "data");
		assertEquals(Arrays.asList("P101", "P100"), Arrays.asList(lFound.get(0), lFound.get(lFound.size() / 2)));
	}

	@Test
	public void photoUploadIsStoredAndLinkedInTheRow() throws Exception {
		File lFile = File.createTempFile("aadhar", ".jpg");
		Files.write(lFile.toPath(), new byte[] {1, 2, 3});
		List<String> lKeys = new ArrayList<String>(Arrays.asList("uin")), lValues = new ArrayList<String>(Arrays.asList("1001"));
		assertEquals(1, mClient.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "", Arrays.asList(lFile.getPath()),
				Arrays.asList("url"), -1, "AADHAR1001", lKeys, lValues, false));
		// The upload returns 1 and writes a link in the newest row's url column; downloading that
		// link gives back the three bytes written.
		String lLink = mServer.last("hrdocuments", "1").get("url"); // after the seeded rows
		assertTrue(lLink.contains("?id="));
		try (InputStream lIn = new URL(lLink).openStream()) {
			assertEquals(3, lIn.readAllBytes().length);
		}
	}
}

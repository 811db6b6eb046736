package com.lordalix.symphony.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.attendance.svRegularizationView;
import com.lordalix.symphony.hr.svOtherDocumentsAuto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** How the template loads rows and lays out a loaded table. */
@RunWith(RobolectricTestRunner.class)
public class svReportsTemplateTest extends svReportsTestBase {

	void letter(String pId, String pUser, String pName) {
		mServer.put("otherhrdocuments", "1", "letterid", pId, "uin", pUser, "type", "HR", "name", pName);
	}

	@Test
	public void rowsAreLaidOutUnderTheHeaderInSheetOrder() {
		letter("L1", "1001", "First");
		letter("L2", "1002", "Other");
		letter("L3", "1001", "Second");
		prefs("code", "1001");
		String lPage = pageWith(start(svOtherDocumentsAuto.class), "Second");
		String lRow = "<td style='color:#000000'>HR</td><td style='color:#000000'>%s</td>";
		assertTrue(lPage.contains("<tr><th style='color:#000000'>Type</th><th style='color:#000000'>Name</th>"));
		assertTrue(lPage.indexOf(String.format(lRow, "First")) < lPage.indexOf(String.format(lRow, "Second")));
		assertFalse(lPage.contains("Other"));
	}

	@Test
	public void noRowsOrNoServerAreReported() {
		prefs("code", "1001", "type", "ISD");
		start(svOtherDocumentsAuto.class);
		assertEquals("No Data Found", dialog());
		ShadowAlertDialog.reset();
		prefs("code", "2001"); // no regularization in the seed
		assertEquals("<div id='LeadsTable'></div>", body(pageWith(start(svRegularizationView.class), "LeadsTable")));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); // a silent screen
		System.setProperty("symphony.server", "http://127.0.0.1:1");
		start(svRegularizationView.class);
		assertEquals("Could Not Connect", dialog());
	}

	static String body(String pPage) {
		return pPage.substring(pPage.indexOf("<body>") + 6, pPage.indexOf("</body>"));
	}
}

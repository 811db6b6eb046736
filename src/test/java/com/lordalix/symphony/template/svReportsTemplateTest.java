/*
 * Opens two report screens against the seeded sheet server and reads either the HTML each one
 * passes to its WebView or the dialog it raises. One test checks the letters table's header, its
 * row order and the filtering by the signed-in code; the other checks the no-rows, silent and
 * unreachable-server cases.
 */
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

	@Test
	public void rowsAreLaidOutUnderTheHeaderInSheetOrder() {
		prefs("code", "1001"); // the seed's letters: 1002's increment, then 1001's appointment and confirmation
		String lPage = pageWith(start(svOtherDocumentsAuto.class), "Confirmation letter");
		String lRow = "<td style='color:#000000'>%s</td><td style='color:#000000'>%1$s letter</td>";
		assertTrue(lPage.contains("<tr><th style='color:#000000'>Type</th><th style='color:#000000'>Name</th>"));
		// Both rows share one cell pattern, so comparing their positions checks that appointment
		// comes before confirmation, as in the sheet.
		assertTrue(lPage.indexOf(String.format(lRow, "Appointment")) < lPage.indexOf(String.format(lRow, "Confirmation")));
		assertFalse(lPage.contains("Increment"));
	}

	@Test
	public void noRowsOrNoServerAreReported() {
		prefs("code", "2001", "type", "ISD"); // no letter, nor regularization, in the seed
		start(svOtherDocumentsAuto.class);
		assertEquals("No Data Found", dialog());
		ShadowAlertDialog.reset();
		assertEquals("<div id='LeadsTable'></div>", body(pageWith(start(svRegularizationView.class), "LeadsTable")));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); // a silent screen
		// Loopback port 1 normally has no listener, so the next launch cannot connect; the rule's
		// after() clears this property again.
		System.setProperty("symphony.server", "http://127.0.0.1:1");
		start(svRegularizationView.class);
		assertEquals("Could Not Connect", dialog());
	}

	static String body(String pPage) {
		// Adds 6, the length of "<body>", to start just after the tag; a page that lacks either
		// tag makes substring throw.
		return pPage.substring(pPage.indexOf("<body>") + 6, pPage.indexOf("</body>"));
	}
}

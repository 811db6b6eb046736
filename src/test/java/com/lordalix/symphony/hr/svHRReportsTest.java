/*
 * Exercises three screens under Robolectric through the svReportsTestBase helpers: resignation
 * entry, the resignation list, and the other-letters screen. Each test seeds preferences before
 * its screen starts, drives it, and checks either a dialog, the stored row or the next started
 * activity.
 */
package com.lordalix.symphony.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.resignation.svResignation;
import com.lordalix.symphony.hr.resignation.svResignationView;
import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svHRReportsTest extends svReportsTestBase {

	@Test
	public void resignationIsRecorded() {
		// The ResignData keys describe the employee the entry is for, separately from the filing
		// user's code; the stored ename is checked against the name given here.
		prefs("code", "1001", "name", "Asha", "resignmode", "new", "ResignDatauin", "1002", "ResignDataname", "Ravi",
				"ResignDatabranch", "Pune", "ResignDatadesignation", "ISD");
		svResignation lScreen = start(svResignation.class);
		((Spinner) lScreen.findViewById(1004)).setSelection(1);
		// The reason selector fills only after the first selector changes, so the test polls until
		// its first item is the expected reason.
		waitFor(() -> ((Spinner) lScreen.findViewById(1005)).getItemAtPosition(0).equals("Better Prospects"));
		type(lScreen, 1007, "moving city");
		submit(lScreen);
		// With a reason typed but no resignation date, the date is what gets asked for.
		assertEquals("Please enter Date of Resignation", dialog());
		type(lScreen, 1006, "17-12-2026");
		// Attaches an image for the fnfcopy column; the stored value must then hold an ?id= link.
		photo(lScreen, 1009, "fnfcopy");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.rows("resignedentry", "data").get(1);
		assertEquals("Ravi", lRow.get("ename"));
		assertEquals("Resignation", lRow.get("resignationtype"));
		assertEquals("Better Prospects", lRow.get("reason"));
		assertEquals("Submitted", lRow.get("status"));
		assertTrue(lRow.get("fnfcopy").contains("?id="));
	}

	@Test
	public void resignationsAreListedAndCalled() {
		prefs("code", "2001", "type", "HO");
		svResignationView lScreen = start(com.lordalix.symphony.hr.resignation.svResignationView.class);
		assertTrue(pageWith(lScreen, "1003-Latha M").contains("Better Prospects"));
		// ok() gives access to the page's script object; a Reject with empty remarks is refused
		// rather than sent.
		ok(lScreen).callCustom1("Reject:0");
		assertTrue(dialog().startsWith("Remarks Missing for Rejection"));
		ok(lScreen).callCustom1("Call:0");
		// The Call action starts the dialer activity later, so the test polls until one is queued
		// before reading its data.
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals("tel:9800000005", shadowOf(lScreen).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherLetterIsDownloaded() {
		prefs("code", "1002", "lastpassword", "ravi@pass", "funding", "symphony");
		svOtherDocumentsAuto lScreen = start(svOtherDocumentsAuto.class);
		// The listing must offer letter L7, with its title, before the test clicks it.
		assertTrue(pageWith(lScreen, "ok.performClick('L7')").contains("Increment letter 2026"));
		ok(lScreen).performClick("L7");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertTrue(shadowOf(lScreen).getNextStartedActivity().getDataString().contains("/drive.google/open?id="));
	}
}

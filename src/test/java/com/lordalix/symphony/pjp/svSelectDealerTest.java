/*
 * These tests cover the screens that choose the outlet or dealer a visit is for, and each choice
 * should end by starting svCaptureGPSData. Every test seeds preferences with prefs and starts the
 * screen. It waits with pageWith until the expected text is on the page, then calls the page's
 * callbacks (callCustom1, callRadio, callEdit) through ok. Assertions read the dialog text, stored
 * preferences and the next started activity.
 */
package com.lordalix.symphony.pjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.audit.svSelectSubDealerBack;
import com.lordalix.symphony.sales.svSalesScreensTest;
import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.template.svReportsTestBase;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the dealer or outlet a visit is for; each ends in the GPS capture screen. */
@RunWith(RobolectricTestRunner.class)
public class svSelectDealerTest extends svReportsTestBase {

	/**
	 * Started activities may be queued after the callback returns, so this polls with waitFor
	 * until one is queued. It then pops that intent and returns its class name, which means a
	 * second call sees the activity started after it.
	 */
	static String next(Activity pScreen) {
		waitFor(() -> shadowOf(pScreen).peekNextStartedActivity() != null);
		return shadowOf(pScreen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pickedDealerStartsTheVisit() {
		prefs("code", "1001", "type", "TL");
		svSelectDealer lScreen = start(svSelectDealer.class);
		pageWith(lScreen, "P101-Sri Balaji Stores");
		// Pressing Start before a radio row is chosen must be refused with "Select Dealer". The
		// radio callback then selects row 1, the P101 outlet.
		ok(lScreen).callCustom1("Start:8");
		assertEquals("Select Dealer", dialog());
		ok(lScreen).callRadio("RadioAction:8", "1", "P101-Sri Balaji Stores");
		ok(lScreen).callCustom1("Start:8");
		assertEquals(svCaptureGPSData.class.getName(), next(lScreen));
		// The outlet name is saved without its code prefix. frompjp is "no" because this visit did
		// not start from the journey plan.
		assertEquals("Sri Balaji Stores no", pref("dooutletname") + " " + pref("frompjp"));
	}

	@Test
	public void plannedVisitStartsAndExceptionsNeedARemark() {
		prefs("code", "1001");
		svSelectPJP lScreen = start(svSelectPJP.class);
		// The planned outlet depends on the parity of the day of the month: P100 on odd days, P101
		// on even days.
		String lOutlet = svUtilities.getDay() % 2 == 1 ? "P100-Lakshmi Electronics" : "P101-Sri Balaji Stores";
		pageWith(lScreen, lOutlet);
		// An exception raised with no remarks gives "Remarks Missing". The planned outlet, radio
		// row 0, can still be started.
		ok(lScreen).callCustom1("Exception:0");
		assertEquals("Remarks Missing", dialog());
		ok(lScreen).callRadio("RadioAction:8", "0", lOutlet);
		ok(lScreen).callCustom1("Start:8");
		assertEquals(svCaptureGPSData.class.getName(), next(lScreen));
		// The plan id saved is "PL" followed by the day of the month, so on the 7th it is PL7.
		assertEquals("PL" + svUtilities.getDay(), pref("dnewplanid"));
	}

	@Test
	public void mappedAndUnmappedListsShowTheirOwnOutlets() {
		prefs("code", "1001", "type", "TL");
		svSelectPJP lScreen = start(svSelectPJP.class);
		pageWith(lScreen, "Create New Dealer");
		// Remarks are entered once, before the loop, because without them the Exception callback
		// stops at the "Remarks Missing" dialog.
		ok(lScreen).callEdit("Remarks:0", "Dealer called");
		// Each entry holds the callback to call, an outlet the list must show and a code it must
		// not show. Exception lists only P102 and not N501, and NewCreated lists only N501 and not
		// P102.
		for (String[] lList : new String[][] { { "Exception:0", "P102 - City Appliances", "N501" }, { "NewCreated:0", "N501 - Ganesh Traders", "P102" } }) {
			ok(lScreen).callCustom1(lList[0]);
			// The intent the callback queued is used to start svDealerChoose, so the list screen
			// gets the extras the callback gave it.
			svDealerChoose lOutlets = start(svDealerChoose.class, shadowOf(lScreen).getNextStartedActivity());
			// The list counts as loaded once its page holds a "code - name" entry.
			waitFor(() -> svSalesScreensTest.page(lOutlets).contains(" - "));
			String lPage = svSalesScreensTest.page(lOutlets);
			assertTrue(lPage, lPage.contains(lList[1]) && !lPage.contains(lList[2]));
		}
	}

	@Test
	public void subDealerAuditStartsFromItsDetails() {
		svSelectSubDealerBack lScreen = start(svSelectSubDealerBack.class);
		Spinner lSympark = lScreen.findViewById(1004);
		// The spinner with id 1004 is polled until it holds one entry. Its listener is then called
		// directly for position 0, and field 1005 is expected to take that entry's value 600079.
		waitFor(() -> lSympark.getCount() == 1);
		lSympark.getOnItemSelectedListener().onItemSelected(lSympark, null, 0, 0);
		assertEquals("600079", ((EditText) lScreen.findViewById(1005)).getText().toString());
		// Submitting from the filled details starts the GPS capture screen.
		submit(lScreen);
		assertEquals(svCaptureGPSData.class.getName(), next(lScreen));
	}
}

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

	static String next(Activity pScreen) {
		waitFor(() -> shadowOf(pScreen).peekNextStartedActivity() != null);
		return shadowOf(pScreen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pickedDealerStartsTheVisit() {
		prefs("code", "1001", "type", "TL");
		svSelectDealer lScreen = start(svSelectDealer.class);
		pageWith(lScreen, "P101-Sri Balaji Stores");
		ok(lScreen).callCustom1("Start:8");
		assertEquals("Select Dealer", dialog());
		ok(lScreen).callRadio("RadioAction:8", "1", "P101-Sri Balaji Stores");
		ok(lScreen).callCustom1("Start:8");
		assertEquals(svCaptureGPSData.class.getName(), next(lScreen));
		assertEquals("Sri Balaji Stores", pref("dooutletname"));
	}

	@Test
	public void plannedVisitStartsAndExceptionsNeedARemark() {
		mServer.put("YOUR_SPREADSHEET_ID", "1", "planid", "PL2", "uin", "1001", "date", "" + svUtilities.getDay(),
				"outletcode", "P5", "outletname", "Ravi Stores", "c5", "", "c6", "", "dealer", "Ravi");
		prefs("code", "1001");
		svSelectPJP lScreen = start(svSelectPJP.class);
		pageWith(lScreen, "P5-Ravi Stores");
		ok(lScreen).callCustom1("Exception:0");
		assertEquals("Remarks Missing", dialog());
		ok(lScreen).callRadio("RadioAction:8", "0", "P5-Ravi Stores");
		ok(lScreen).callCustom1("Start:8");
		assertEquals(svCaptureGPSData.class.getName(), next(lScreen));
		assertEquals("PL2", pref("dnewplanid"));
	}

	@Test
	public void mappedAndUnmappedListsShowTheirOwnOutlets() {
		mServer.put("tertiaryoutlets", "1", "tlid", "1001", "state", "TN", "city", "Chennai", "outletcode", "T9", "outletname", "Kumar Stores");
		mServer.put("unmappedstores", "1", "uin", "1001", "state", "TN", "city", "Chennai", "outletcode", "U4", "outletname", "New Shop");
		mServer.put("YOUR_SPREADSHEET_ID", "1", "planid", "PL2", "uin", "1001", "date", "" + svUtilities.getDay(),
				"outletcode", "P5", "outletname", "Ravi Stores", "c5", "", "c6", "", "dealer", "Ravi");
		prefs("code", "1001", "type", "TL");
		svSelectPJP lScreen = start(svSelectPJP.class);
		pageWith(lScreen, "P5-Ravi Stores");
		ok(lScreen).callEdit("Remarks:0", "Dealer called");
		for (String[] lList : new String[][] { { "Exception:0", "T9 - Kumar Stores", "U4" }, { "NewCreated:0", "U4 - New Shop", "T9" } }) {
			ok(lScreen).callCustom1(lList[0]);
			svDealerChoose lOutlets = start(svDealerChoose.class, shadowOf(lScreen).getNextStartedActivity());
			waitFor(() -> svSalesScreensTest.page(lOutlets).contains(" - "));
			String lPage = svSalesScreensTest.page(lOutlets);
			assertTrue(lPage, lPage.contains(lList[1]) && !lPage.contains(lList[2]));
		}
	}

	@Test
	public void subDealerAuditStartsFromItsDetails() {
		svSelectSubDealerBack lScreen = start(svSelectSubDealerBack.class);
		Spinner lSympark = lScreen.findViewById(1004);
		waitFor(() -> lSympark.getCount() == 1);
		lSympark.getOnItemSelectedListener().onItemSelected(lSympark, null, 0, 0);
		assertEquals("600079", ((EditText) lScreen.findViewById(1005)).getText().toString());
		submit(lScreen);
		assertEquals(svCaptureGPSData.class.getName(), next(lScreen));
	}
}

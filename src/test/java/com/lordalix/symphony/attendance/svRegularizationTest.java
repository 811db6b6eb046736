package com.lordalix.symphony.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svRegularizationTest extends svReportsTestBase {

	/** A request row of the regularization book: code in B, approver in E, status in P (15). */
	void request(String pCode, String pApprover, String pName, String pStatus) {
		String[] lRow = new String[62];
		String[] lTags = { "a", "uin", "name", "c", "approver", "type", "date", "intime", "h", "outtime", "k", "l", "m",
				"reason", "remarks", "status" };
		String[] lValues = { "R1", pCode, pName, "", pApprover, "Only Mark In", "12/12/2026", "09:30", "", "", "", "",
				"", "Late bus", "", pStatus };
		for (int i = 0; i < 31; i++) {
			lRow[2 * i] = i < lTags.length ? lTags[i] : "x" + i;
			lRow[2 * i + 1] = i < lValues.length ? lValues[i] : "";
		}
		mServer.put("attendance_regularize", "1", lRow);
	}

	@Test
	public void viewShowsOwnRequests() {
		request("1001", "1005", "Asha", "Pending");
		request("1002", "1005", "Ravi", "Pending");
		prefs("code", "1001", "type", "ISD");
		svRegularizationView lScreen = start(svRegularizationView.class);
		String lPage = pageWith(lScreen, "Regularization for");
		assertTrue(lPage.contains("Regularization for Asha on 12/12/2026"));
		assertTrue(lPage.contains("Late bus"));
		assertFalse(lPage.contains("Ravi"));
	}

	@Test
	public void approverNeedsRemarksToReject() {
		request("1001", "1005", "Asha", "Pending");
		prefs("code", "1005", "type", "TL");
		svRegularizationApprove lScreen = start(svRegularizationApprove.class);
		assertTrue(pageWith(lScreen, "Approve:0").contains("Reject:0"));
		ok(lScreen).callCustom1("Reject:0");
		assertTrue(dialog().startsWith("Remarks Missing for Rejection"));
	}
}

package com.lordalix.symphony.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class svRegularizationTest extends svReportsTestBase {

	/** A request of the regularization book: code in B, approver in E, status in P; 31 columns. */
	void request(String pCode, String pName) {
		row("attendance_regularize", "data", cells(31, "0=R" + pCode, "1=" + pCode, "2=" + pName, "4=1005",
				"5=Only Mark In", "6=12/12/2026", "7=09:30", "13=Late bus", "15=Pending"));
	}

	@Test
	public void viewShowsOwnRequests() {
		request("1001", "Asha");
		request("1002", "Ravi");
		prefs("code", "1001", "type", "ISD");
		svRegularizationView lScreen = start(svRegularizationView.class);
		String lPage = pageWith(lScreen, "Regularization for");
		assertTrue(lPage.contains("Regularization for Asha on 12/12/2026"));
		assertTrue(lPage.contains("09:30") && lPage.contains("Late bus"));
		assertFalse(lPage.contains("Ravi"));
	}

	@Test
	public void approverApprovesARequest() {
		request("1001", "Asha");
		prefs("code", "1005", "type", "TL");
		svRegularizationApprove lScreen = start(svRegularizationApprove.class);
		pageWith(lScreen, "Approve:0");
		ok(lScreen).callCustom1("Approve:0");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Approved".equals(mServer.rows("attendance_regularize", "data").get(0).get("c15")));
	}

	@Test
	public void approverNeedsRemarksToReject() {
		request("1001", "Asha");
		prefs("code", "1005", "type", "TL");
		svRegularizationApprove lScreen = start(svRegularizationApprove.class);
		pageWith(lScreen, "Reject:0");
		ok(lScreen).callCustom1("Reject:0");
		assertTrue(dialog().startsWith("Remarks Missing for Rejection"));
	}
}

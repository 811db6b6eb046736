/*
 * Drives the regularization view and approval screens under Robolectric, with mServer as the store
 * behind them. Each test sets login preferences with prefs, starts a screen and waits with
 * pageWith for a marker in its rendered page. It then fires a page action through callCustom1 with
 * an "action:index" string.
 */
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

	@Test
	public void viewShowsOwnRequests() {
		// The user is code 1001 of type TL, so the page must list only that user's own request and
		// no other employee's.
		prefs("code", "1001", "type", "TL");
		svRegularizationView lScreen = start(svRegularizationView.class);
		String lPage = pageWith(lScreen, "Regularization for");
		assertTrue(lPage.contains("Regularization for Asha Rao on 02-Dec-2026"));
		assertTrue(lPage.contains("18:20") && lPage.contains("Network issue"));
		assertFalse(lPage.contains("Ravi"));
	}

	@Test
	public void approverApprovesARequest() {
		prefs("code", "1001", "type", "TL");
		svRegularizationApprove lScreen = start(svRegularizationApprove.class);
		pageWith(lScreen, "Approve:0");
		ok(lScreen).callCustom1("Approve:0");
		// Approve first raises a confirmation dialog; only its positive button sends the approval.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog lAsk = ShadowAlertDialog.getLatestAlertDialog();
		lAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the server's answer is shown last; waiting for it keeps it out of the next test
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != lAsk && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// Row 0 of the data tab of attendance_regularize is the request approved above.
		assertEquals("Approved", mServer.rows("attendance_regularize", "data").get(0).get("status"));
	}

	@Test
	public void approverNeedsRemarksToReject() {
		prefs("code", "1001", "type", "TL");
		svRegularizationApprove lScreen = start(svRegularizationApprove.class);
		pageWith(lScreen, "Reject:0");
		// No remarks are entered before Reject, so the screen must stop with a prompt instead of
		// sending.
		ok(lScreen).callCustom1("Reject:0");
		assertTrue(dialog().startsWith("Remarks Missing for Rejection"));
	}
}

/*
 * Robolectric tests of the attendance approval screen, run as approver 1001 against the base
 * class's test server. Approving a pending row writes Approved into both its status and its
 * remarks. Rejecting a row without remarks is refused with a dialog that names the row's date.
 */
package com.lordalix.symphony.attendance.geotagged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svApproveAttendanceTest extends svReportsTestBase {

	@Test
	public void approverApprovesAPendingRow() {
		prefs("code", "1001");
		svApproveAttendance lScreen = start(svApproveAttendance.class);
		assertTrue(pageWith(lScreen, "Approve:0").contains("Ravi Kumar : 05-Dec-2026"));
		ok(lScreen).callCustom1("Approve:0");
		// waitFor polls until the row at index 1 shows Approved, because the save is not complete
		// when callCustom1 returns.
		waitFor(() -> "Approved".equals(mServer.rows("YOUR_RORD_SPREADSHEET_ID", "1").get(1).get("rostatus")));
		assertEquals("Approved", mServer.rows("YOUR_RORD_SPREADSHEET_ID", "1").get(1).get("roremarks"));
	}

	@Test
	public void rejectNeedsRemarks() {
		prefs("code", "1001");
		svApproveAttendance lScreen = start(svApproveAttendance.class);
		pageWith(lScreen, "Reject:0");
		ok(lScreen).callCustom1("Reject:0");
		assertEquals("Remarks Missing for 05-Dec-2026", dialog());
	}
}

package com.lordalix.symphony.attendance.geotagged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svApproveAttendanceTest extends svReportsTestBase {

	/** A row of the RO book: name in C, date in H, validateid in P, time in X; roid, rostatus, roremarks named. */
	void pending() {
		mServer.put("YOUR_RORD_SPREADSHEET_ID", "1", "uin", "1001", "rostatus", "RO Pending", "name", "Asha", "roid", "1005",
				"roremarks", "", "c5", "", "c6", "", "date", "12-Dec-2026", "c8", "", "remarks", "bus late", "c10", "",
				"status", "Regularized : Present", "c12", "", "c13", "", "c14", "", "validateid", "V9", "c16", "", "c17", "",
				"c18", "", "c19", "", "c20", "", "c21", "", "c22", "", "time", "09:40", "c24", "", "c25", "");
	}

	@Test
	public void approverApprovesAPendingRow() {
		pending();
		prefs("code", "1005");
		svApproveAttendance lScreen = start(svApproveAttendance.class);
		assertTrue(pageWith(lScreen, "Approve:0").contains("Asha : 12-Dec-2026"));
		ok(lScreen).callCustom1("Approve:0");
		waitFor(() -> "Approved".equals(mServer.rows("YOUR_RORD_SPREADSHEET_ID", "1").get(0).get("rostatus")));
		assertEquals("Approved", mServer.rows("YOUR_RORD_SPREADSHEET_ID", "1").get(0).get("roremarks"));
	}

	@Test
	public void rejectNeedsRemarks() {
		pending();
		prefs("code", "1005");
		svApproveAttendance lScreen = start(svApproveAttendance.class);
		pageWith(lScreen, "Reject:0");
		ok(lScreen).callCustom1("Reject:0");
		assertEquals("Remarks Missing for 12-Dec-2026", dialog());
	}
}

/*
 * Signs in as a TL and runs each processing screen against an entry already in a book, then checks
 * the status the screen writes back. Each test types remarks, presses accept or reject, reads the
 * status text, and then reads the row's status from mServer. The last test switches to another
 * user before it runs.
 */
package com.lordalix.symphony.hr;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.obsolute.svProcessShuffling;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A TL forwards or closes what the ISA added (sv_layout_stock_process screens). */
@RunWith(RobolectricTestRunner.class)
public class svProcessScreensTest {

	@Rule
	public svTestServer mServer = new svTestServer();
	String mYear = "" + svUtilities.getYear();

	@Before
	public void signIn() {
		login("code", "1001", "name", "Asha Rao", "type", "TL", "internaltype", "TL", "sssid", 2001);
	}

	@Test
	public void grievanceIsForwardedWithRemarks() {
		svProcessGrievance lScreen = start(svProcessGrievance.class);
		// Pressing with empty remarks is refused; once remarks exist the same button forwards the
		// entry, so on this screen the reject id sends it on.
		click(lScreen, R.id.btn_request_reject);
		assertEquals("Enter Remarks.", status(lScreen));
		type(lScreen, R.id.txt_Remarks, "Checked");
		click(lScreen, R.id.btn_request_reject);
		assertEquals("Feedback Processed", status(lScreen));
		// Index 0 is the row acted on; this test adds nothing first.
		assertEquals("TL Forwarded", mServer.rows("grievance_" + mYear, "data").get(0).get("status"));
	}

	@Test
	public void leaveIsClosed() {
		svProcessLeaves lScreen = start(svProcessLeaves.class);
		type(lScreen, R.id.txt_Remarks, "Approved");
		click(lScreen, R.id.btn_request_accept);
		assertEquals("Leave Processed", status(lScreen));
		// Accepting closes the leave instead of forwarding it.
		assertEquals("Closed", mServer.rows("leaves_" + mYear, "data").get(0).get("status"));
	}

	@Test
	public void shufflingIsApproved() {
		svProcessShuffling lScreen = start(svProcessShuffling.class);
		type(lScreen, R.id.txt_Remarks, "Fine");
		click(lScreen, R.id.btn_request_accept);
		assertEquals("Shuffling Processed", status(lScreen));
		// Shuffling rows are in the yearly book with an _a suffix.
		assertEquals("TL Approved", mServer.rows("shuffling_" + mYear + "_a", "data").get(0).get("status"));
	}

	@Test
	public void newHiringIsRejectedByHO() {
		// Switches the session to code 2001 before the screen opens.
		signInAs("2001", "meena@pass"); // the seeded new employee at RSM Approved
		svProcessNewHiring lScreen = start(svProcessNewHiring.class);
		type(lScreen, R.id.txt_Remarks, "Too young");
		click(lScreen, R.id.btn_request_reject);
		assertEquals("Record Processed", status(lScreen));
		// The reject is recorded on index 1 of the newemployee data sheet.
		assertEquals("HO Rejected", mServer.rows("newemployee", "data").get(1).get("addstatus"));
	}
}

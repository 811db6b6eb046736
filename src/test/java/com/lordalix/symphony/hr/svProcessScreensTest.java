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

	void seed(String book, String column) {
		mServer.put(book, "data", "uin", "1002", "tl", "1001", "ffh", "A01", column, "2", "message", "Need help", "date", "01-Jan-2026",
				"status", "ISA Forwarded", "history", "Added", "uniquecode", "AL1002A", "modifiedtime", "0");
	}

	@Test
	public void grievanceIsForwardedWithRemarks() {
		seed("grievance_" + mYear, "type");
		svProcessGrievance lScreen = start(svProcessGrievance.class);
		click(lScreen, R.id.btn_request_reject);
		assertEquals("Enter Remarks.", status(lScreen));
		type(lScreen, R.id.txt_Remarks, "Checked");
		click(lScreen, R.id.btn_request_reject);
		assertEquals("Feedback Processed", status(lScreen));
		assertEquals("TL Forwarded", mServer.rows("grievance_" + mYear, "data").get(0).get("status"));
	}

	@Test
	public void leaveIsClosed() {
		svProcessLeaves lScreen = start(svProcessLeaves.class);
		type(lScreen, R.id.txt_Remarks, "Approved");
		click(lScreen, R.id.btn_request_accept);
		assertEquals("Leave Processed", status(lScreen));
		assertEquals("Closed", mServer.rows("leaves_" + mYear, "data").get(0).get("status"));
	}

	@Test
	public void shufflingIsApproved() {
		mServer.put("shuffling_" + mYear + "_a", "data", "code", "1002", "c1", "", "c2", "", "c3", "", "c4", "", "c5", "", "c6", "", "c7", "",
				"tl", "1001", "status", "ISA Approved", "history", "Added", "uniquecode", "S7");
		svProcessShuffling lScreen = start(svProcessShuffling.class);
		type(lScreen, R.id.txt_Remarks, "Fine");
		click(lScreen, R.id.btn_request_accept);
		assertEquals("Shuffling Processed", status(lScreen));
		assertEquals("TL Approved", mServer.rows("shuffling_" + mYear + "_a", "data").get(0).get("status"));
	}

	@Test
	public void newHiringIsRejectedByTheAsm() {
		login("internaltype", "ASM");
		String[] lRow = new String[112];
		for (int i = 0; i < 56; i++) {
			lRow[2 * i] = "c" + i;
			lRow[2 * i + 1] = "";
		}
		lRow[0] = "uin";
		lRow[1] = "N5";
		lRow[2] = "asm";
		lRow[3] = "Asha Rao";
		lRow[4] = "addstatus";
		lRow[5] = "TSM Approved";
		lRow[104] = "history";
		mServer.put("newemployee", "data", lRow);
		svProcessNewHiring lScreen = start(svProcessNewHiring.class);
		type(lScreen, R.id.txt_Remarks, "Too young");
		click(lScreen, R.id.btn_request_reject);
		assertEquals("Record Processed", status(lScreen));
		assertEquals("ASM Rejected", mServer.rows("newemployee", "data").get(0).get("addstatus"));
	}
}

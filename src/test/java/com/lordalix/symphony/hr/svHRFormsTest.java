package com.lordalix.symphony.hr;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The HR table forms on svUITemplateBlank: each stores one row in the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class svHRFormsTest {

	@Rule
	public svTestServer mServer = new svTestServer();
	String mYear = "" + svUtilities.getYear();

	@Before
	public void signIn() {
		login("code", "1002", "name", "Ravi Kumar", "type", "ISA", "internaltype", "ISA", "apm", "A01", "sssid", 1001);
	}

	@Test
	public void grievanceIsAddedAndShortDetailsRefused() {
		mServer.put("grievance_" + mYear, "data", "uin", "1");
		svAddGrievance lScreen = start(svAddGrievance.class);
		type(lScreen, 105, "too short");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter Details.", status(lScreen));

		select(lScreen, 102, 2);
		type(lScreen, 105, "Salary not credited this month");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Feedback Added", status(lScreen));
		Map<String, String> lRow = mServer.rows("grievance_" + mYear, "data").get(1);
		assertEquals("1002 Salary Related Issue Salary not credited this month ISA Forwarded",
				lRow.get("uin") + " " + lRow.get("type") + " " + lRow.get("message") + " " + lRow.get("status"));
	}

	@Test
	public void referenceIsAdded() {
		mServer.put("hr_reference_" + mYear, "data", "mobile", "1");
		svAddReference lScreen = start(svAddReference.class);
		type(lScreen, 102, "Anil");
		type(lScreen, 105, "9812345678");
		type(lScreen, 108, "Voltas");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
		Map<String, String> lRow = mServer.rows("hr_reference_" + mYear, "data").get(1);
		assertEquals("1002 Anil 9812345678 Voltas", lRow.get("uin") + " " + lRow.get("name") + " " + lRow.get("mobile") + " " + lRow.get("brand"));
	}

	@Test
	public void leaveIsApplied() {
		mServer.put("leaves_" + mYear, "data", "uin", "1");
		svLeaves lScreen = start(svLeaves.class);
		type(lScreen, 102, svUtilities.getCompleteDate());
		type(lScreen, 108, "Family function at home");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Leave Added", status(lScreen));
		Map<String, String> lRow = mServer.rows("leaves_" + mYear, "data").get(1);
		assertEquals("1002 Family function at home ISA Forwarded", lRow.get("uin") + " " + lRow.get("message") + " " + lRow.get("status"));
	}
}

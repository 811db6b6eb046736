/*
 * mServer is a JUnit rule, so each test runs against its own test server, and signIn logs in as a
 * TL user before each test. Screens start with extras for type and list options, act on
 * R.id.btn_stock_update, and status reads their result text. employee reads the stored master row
 * to confirm a write.
 */
package com.lordalix.symphony.hr;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.svMarkAttendance;
import com.lordalix.symphony.svTestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Screens on svEmployeeListTemplate: the team list comes from the employee master, the form acts on the picked one. */
@RunWith(RobolectricTestRunner.class)
public class svEmployeeListScreensTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void signIn() {
		login("code", "1001", "name", "Asha Rao", "type", "TL", "internaltype", "TL", "apm", "A01", "sssid", 2001);
	}

	/**
	 * Scans the data tab of employeemaster for the matching code and returns null when none
	 * matches, so calling get on the result would then throw NullPointerException.
	 */
	Map<String, String> employee(String code) {
		for (Map<String, String> lRow : mServer.rows("employeemaster", "data"))
			if (lRow.get("code").equals(code)) return lRow;
		return null;
	}

	@Test
	public void passwordOfTheTeamMemberIsResetNotToTheDefault() {
		// ShowMyInEmpList puts the signed-in user at position 0, so position 1 picks team member
		// 1002.
		svResetPassword lScreen = start(svResetPassword.class, "type", "ISA", "ShowMyInEmpList", true);
		Spinner lList = lScreen.findViewById(R.id.spin_employeelist);
		assertEquals("1001,Asha Rao,Lakshmi Electronics 1002,Ravi Kumar,Sri Balaji Stores",
				lList.getItemAtPosition(0) + " " + lList.getItemAtPosition(1));
		select(lScreen, R.id.spin_employeelist, 1);
		click(lScreen, R.id.btn_stock_update);
		// Submitting with no new password is refused, naming the default that may not be used.
		assertEquals("Choose Different password.test1234 Cannot be Password", status(lScreen));

		type(lScreen, 102, "ravi@new");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Password reset", status(lScreen));
		assertEquals("ravi@new", employee("1002").get("password"));
	}

	@Test
	public void ownPasswordIsChangedOnce() {
		svResetPasswordOneTime lScreen = start(svResetPasswordOneTime.class, "type", "ISA");
		type(lScreen, 102, "asha@new");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("asha@new", employee("1001").get("password"));
	}

	@Test
	public void resignationIsRecordedWithItsReason() {
		svResignation lScreen = start(svResignation.class, "type", "ISA");
		ListView lReasons = lScreen.findViewById(105);
		// Position 4 of the reason list is picked; its reason is stored as Better Salary and the
		// leaving date with a leading #.
		lReasons.performItemClick(null, 4, 4);
		type(lScreen, 111, "Joined another company");
		type(lScreen, 114, "31-Jan-2026");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Resigned Added", status(lScreen));
		// The new entry is expected at row 1 of resignedentry.
		Map<String, String> lRow = mServer.rows("resignedentry", "data").get(1);
		assertEquals("1002 Resigned Better Salary #31-Jan-2026", lRow.get("uin") + " " + lRow.get("type") + " " + lRow.get("reason") + " " + lRow.get("dol"));
		signInAs("1005", "vikram@pass"); // the HR menu's Resignation opens this list for a TSM alone
		assertEquals("1008,Farhan Ali,Sri Balaji Stores", ((Spinner) start(svResignation.class, "type", "ISA").findViewById(R.id.spin_employeelist)).getSelectedItem());
	}

	@Test
	public void markingWithAnEmptyListAsksForAnEmployee() {
		svMarkAttendance lScreen = start(svMarkAttendance.class, "type", "ISA"); // no seeded employee has status 30
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Select Employee.", status(lScreen));
	}

	@Test
	public void attendanceIsMarkedForTheTeamMemberWithARemark() {
		mServer.put("employeemaster", "data", "code", "1004", "name", "Gopal", "type", "ISA", "roid", "1001", "outletname", "P7", "status", "30"); // the orphan lists status 30 only, which no seeded employee has
		String lDay = "" + com.lordalix.symphony.utilities.svUtilities.getDay();
		// sheetinurl and indexdayatt direct the marking to attendance_in, whose rows are read from
		// the tab named by today's day number.
		login("sheetinurl", "https://spreadsheets.google.com/feeds/list/attendance_in/1/private/full", "indexdayatt", "2");
		svMarkAttendance lScreen = start(svMarkAttendance.class, "type", "ISA");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Please enter details in message.", status(lScreen));
		// The first submit had no remark and was refused; with spinner 102 at position 3 and the
		// remark Sick, the stored message joins its prefixes with the remark.
		select(lScreen, 102, 3);
		type(lScreen, 105, "Sick");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Marked for : 1004", status(lScreen));
		Map<String, String> lRow = mServer.rows("attendance_in", lDay).get(0); // the user's own seeded row
		assertEquals("5 NoDemo :Mobile :Sick", lRow.get("status") + " " + lRow.get("message"));
	}
}

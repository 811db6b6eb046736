/*
 * Drives the HR entry screens under Robolectric as a signed-in user and checks two things: the
 * validation message each screen shows, and the row it writes to the test server. The svTestServer
 * rule provides mServer, which each test queries after it submits. The @Before login sets the
 * user, and that user's code, 1002, appears in the stored rows. Each test starts a screen, types
 * or selects into fields by numeric id, clicks the update button and then reads the status text,
 * so a status check always refers to the click just before it.
 */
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
	/**
	 * Year part of the yearly book names, for example grievance_ followed by this string.
	 */
	String mYear = "" + svUtilities.getYear();
	/**
	 * One day (24 × 60 × 60 × 1000 ms) before now, in the day, short month and four-digit year
	 * form that the date fields take; the leave and joining-date checks are expected to refuse it.
	 */
	String mYesterday = new java.text.SimpleDateFormat("dd-MMM-yyyy").format(new java.util.Date(System.currentTimeMillis() - 86400000L));

	@Before
	public void signIn() {
		// Arguments alternate key and value; sssid is passed as an int, unlike the other values.
		login("code", "1002", "name", "Ravi Kumar", "type", "ISA", "internaltype", "ISA", "apm", "A01", "sssid", 1001);
	}

	@Test
	public void grievanceIsAddedAndShortDetailsRefused() {
		svAddGrievance lScreen = start(svAddGrievance.class);
		// The nine-character text is refused with "Enter Details.", so this screen needs longer
		// details before it stores anything.
		type(lScreen, 105, "too short");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter Details.", status(lScreen));

		// Selects position 2 of selector 102; the type label asserted below is the item at that
		// position.
		select(lScreen, 102, 2);
		type(lScreen, 105, "Salary not credited this month");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Feedback Added", status(lScreen));
		// Reads the second row (index 1) of the data sheet, where the added grievance is expected;
		// uin comes from the login code and status starts as Forwarded.
		Map<String, String> lRow = mServer.rows("grievance_" + mYear, "data").get(1);
		assertEquals("1002 Salary Related Issue Salary not credited this month ISA Forwarded",
				lRow.get("uin") + " " + lRow.get("type") + " " + lRow.get("message") + " " + lRow.get("status"));
	}

	@Test
	public void referenceIsAdded() {
		svAddReference lScreen = start(svAddReference.class);
		type(lScreen, 102, "Anil");
		type(lScreen, 105, "9812345678");
		type(lScreen, 108, "Voltas");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
		Map<String, String> lRow = mServer.rows("hr_reference_" + mYear, "data").get(0);
		assertEquals("1002 Anil 9812345678 Voltas", lRow.get("uin") + " " + lRow.get("name") + " " + lRow.get("mobile") + " " + lRow.get("brand"));
	}

	@Test
	public void leaveIsApplied() {
		svLeaves lScreen = start(svLeaves.class);
		// A past date is refused first; the reason typed at 108 stays in its field for the retry.
		type(lScreen, 102, mYesterday);
		type(lScreen, 108, "Family function at home");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Date cannot be old Date.", status(lScreen));
		// The stored date must equal this exact string, so the screen keeps the typed text as it
		// is.
		String lTomorrow = new java.text.SimpleDateFormat("dd-MMM-yyyy").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
		type(lScreen, 102, lTomorrow);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Leave Added", status(lScreen));
		Map<String, String> lRow = mServer.rows("leaves_" + mYear, "data").get(1);
		assertEquals("1002 Family function at home ISA Forwarded", lRow.get("uin") + " " + lRow.get("message") + " " + lRow.get("status"));
		assertEquals(lTomorrow, lRow.get("date"));
	}

	@Test
	public void employeeIsMovedToTheNewOutlet() {
		// Replaces the @Before session with a TL session before the screen starts.
		login("code", "1001", "type", "TL", "apm", "A01");
		// The target outlet code and name arrive as intent extras; newoutletcode and newoutletname
		// in the stored row are checked against them.
		svShuffling lScreen = start(svShuffling.class, "outlet", "P102", "outletname", "City Appliances");
		type(lScreen, 105, svUtilities.getCompleteDate());
		// A two-letter reason is refused with "Enter Reason.".
		type(lScreen, 111, "No");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter Reason.", status(lScreen));
		type(lScreen, 111, "Store closed");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Added to Shuffling ...", status(lScreen));
		// previousoutlet is not typed anywhere in this test, so the screen fills it in itself.
		Map<String, String> lRow = mServer.last("shuffling", "1");
		assertEquals("1002 Sri Balaji Stores P102 City Appliances", lRow.get("code") + " " + lRow.get("previousoutlet") + " " + lRow.get("newoutletcode") + " " + lRow.get("newoutletname"));
	}

	@Test
	public void newJoineeIsAddedByTheTl() {
		login("code", "1001", "name", "Asha Rao", "internaltype", "TL");
		svNewHiringBack lScreen = start(svNewHiringBack.class, "outlet", "P100");
		// Field ids and values alternate and are typed by the loop below, so the array length must
		// stay even or lTyped[i + 1] runs past the end.
		String[] lTyped = { "108", "Kiran Das", "117", "9811122233", "120", "kiran@example.com", "123", "04-Jan-1990",
				"126", mYesterday, "132", "Mohan Das", "138", "2 years", "141", "12 Park Street", "156", "6500" };
		for (int i = 0; i < lTyped.length; i += 2) type(lScreen, Integer.parseInt(lTyped[i]), lTyped[i + 1]);
		// A recent birth date triggers the under-18 refusal; the earlier birth date is then typed
		// back in.
		type(lScreen, 123, "04-Jan-2015");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Cannot Hire Anyone Below 18.", status(lScreen));
		type(lScreen, 123, "04-Jan-1990");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("DOJ cannot be old Date.", status(lScreen));
		// The joining date was typed as yesterday in the array, which was refused; today's
		// complete date lets the save go through.
		type(lScreen, 126, svUtilities.getCompleteDate());
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
		Map<String, String> lRow = mServer.last("newemployee", "data");
		// addstatus is expected to be "TL PENDING" and tlcode the logged-in code 1001.
		assertEquals("Kiran Das P100 TL PENDING 1001", lRow.get("name") + " " + lRow.get("outletcode") + " " + lRow.get("addstatus") + " " + lRow.get("tlcode"));
	}

	@Test
	public void dealerIsCheckedBeforeShuffling() {
		svCheckNewHiring lScreen = start(svCheckNewHiring.class, "type", "SHUFFLING");
		// A two-character outlet code is refused with "Enter Outlet.".
		type(lScreen, 102, "P1");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter Outlet.", status(lScreen));
		type(lScreen, 102, "P100");
		click(lScreen, R.id.btn_stock_update);
		// On success this screen shows no status; it starts the shuffling screen with the typed
		// code and the outlet name it looked up.
		android.content.Intent lNext = org.robolectric.Shadows.shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svShuffling.class.getName() + " P100 Lakshmi Electronics",
				lNext.getComponent().getClassName() + " " + lNext.getStringExtra("outlet") + " " + lNext.getStringExtra("outletname"));
	}
}

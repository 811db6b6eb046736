/*
 * Robolectric tests of the attendance approval, regularization, marking, calendar and analytics
 * screens, using svReportsTestBase's prefs, start, pageWith, ok and dialog helpers and its seeded
 * test server. Most tests drive a screen's WebView page by calling callCustom1, callRadio or
 * callEdit through ok, then read the dialog or the server rows. Server writes are awaited with
 * waitFor. Two tests check that handling a screen's only pending item leads to svLoginScreen.
 */
package com.lordalix.symphony.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.analytics.attendance.svDeepDiveAttendance;
import com.lordalix.symphony.analytics.attendance.svDeepDiveAttendanceAlbum;
import com.lordalix.symphony.analytics.attendance.svNotMarkedAlbum;
import com.lordalix.symphony.attendance.geotagged.svAttendanceAlbumProcess;
import com.lordalix.symphony.attendance.geotagged.svMarkSingleNew;
import com.lordalix.symphony.attendance.leave.svLeavesViewApprove;
import com.lordalix.symphony.attendance.monthly.svMonthViewAttendance;
import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class svAttendanceScreensTest extends svReportsTestBase {

	static final String LEAVE = "A100220261201101500A"; // the seed's leave of 1002, applied to 1001

	@Test
	public void approverApprovesALeave() {
		// With rrstatus approve the page offers Approve:0; with view, as in the next test, it
		// offers Delete:0.
		prefs("code", "1001", "type", "TL", "rrstatus", "approve");
		svLeavesViewApprove lScreen = start(svLeavesViewApprove.class);
		String lPage = pageWith(lScreen, "Approve:0");
		assertTrue(lPage.contains("Ravi Kumar(" + LEAVE + ")") && lPage.contains("28-Dec-2026") && lPage.contains("Casual Leave"));
		// Approve:0 acts on the first listed leave, and the dialog repeats that leave's code.
		ok(lScreen).callCustom1("Approve:0");
		assertEquals("Leave " + LEAVE + " Approved", dialog());
		assertEquals("Approved", mServer.rows("leaveapplications", "1").get(0).get("status"));
	}

	@Test
	public void deletingALeaveNeedsRemarks() {
		prefs("code", "1002", "type", "ISA", "rrstatus", "view");
		svLeavesViewApprove lScreen = start(svLeavesViewApprove.class);
		pageWith(lScreen, "Delete:0");
		ok(lScreen).callCustom1("Delete:0");
		assertTrue(dialog().startsWith("Remarks Missing for Deleting Leave"));
	}

	@Test
	public void managerApprovesATeamMark() {
		String lBook = "YOUR_ATTENDANCE_SPREADSHEET_ID";
		// With MarkOut for both keys, the album lists pending Mark Out entries, here Ravi Kumar's
		// 18:02:00 mark.
		prefs("code", "1001", "MarkType", "MarkOut", "CurrentMode", "MarkOut");
		svAttendanceAlbumProcess lScreen = start(svAttendanceAlbumProcess.class);
		assertTrue(pageWith(lScreen, "Ravi Kumar(1002)").contains("18:02:00"));
		ok(lScreen).callCustom1("Approve:0");
		// The test searches every row, because it does not fix which row of the data sheet gets
		// approved.
		waitFor(() -> mServer.rows(lBook, "data").stream().anyMatch(r -> "Approved".equals(r.get("status"))));
		waitFor(lScreen::isFinishing); // its only pending mark: the TL signs in again
		assertEquals("com.lordalix.symphony.main.svLoginScreen", shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void regularizingATeamDayNeedsRemarks() {
		prefs("code", "1001");
		svMarkSingleNew lScreen = start(svMarkSingleNew.class);
		pageWith(lScreen, "09-Dec-2026");
		// The first Action:0 call has no remarks, so it is refused; a radio choice and remarks are
		// then set before the call is repeated.
		ok(lScreen).callCustom1("Action:0");
		assertEquals("Remarks Missing for 09-Dec-2026", dialog());
		ok(lScreen).callRadio("RadioAction:0", "0", "Present");
		ok(lScreen).callEdit("Remarks:0", "Was at the store");
		ok(lScreen).callCustom1("Action:0");
		// The status joins Regularized with the chosen radio label: Regularized : Present.
		waitFor(() -> "Regularized : Present".equals(mServer.rows("YOUR_RORD_SPREADSHEET_ID", "1").get(0).get("status")));
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null); // its only day: the TL signs in again
		assertEquals("com.lordalix.symphony.main.svLoginScreen", shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void markSingleMarksATeamMember() {
		prefs("code", "1001", "name", "Asha");
		svMarkSingle lScreen = start(svMarkSingle.class);
		// svMarkSingle opens a picker dialog; choosing item 0 and pressing OK fills field 1001
		// with 1002.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog lPicker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(lPicker).clickOnItem(0);
		lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((EditText) lScreen.findViewById(1001)).getText().toString().equals("1002"));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		// Update is refused while field 1007, the message, is empty.
		assertEquals("Please enter details in message.", dialog());
		((EditText) lScreen.findViewById(1007)).setText("on leave till noon");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		dialogSays("Attendance Completed.");
		assertEquals("Present", mServer.last("YOUR_ATTENDANCE_SPREADSHEET_ID", "data").get("attendancecode"));
		// Switching the preferences to MarkIn lets the album screen show the mark just made,
		// together with its message.
		prefs("MarkType", "MarkIn", "CurrentMode", "MarkIn"); // the mark waits in the TL's Process In
		assertTrue(pageWith(start(svAttendanceAlbumProcess.class), "Ravi Kumar(1002)").contains("on leave till noon"));
	}

	@Test
	public void monthCalendarShowsMarks() {
		prefs("code", "1001");
		svMonthViewAttendance lScreen = start(svMonthViewAttendance.class);
		// Button 1003 loads the month into WebView 1004; for day 1 the cell must read In P at
		// 09:12 and Out P at 18:40.
		lScreen.findViewById(1003).performClick();
		android.webkit.WebView lCalendar = lScreen.findViewById(1004);
		waitFor(() -> page(lCalendar).contains("1<br>In-<b>P</b><br>09:12<br>Out-<b>P</b><br>18:40"));
	}

	@Test
	public void deepDiveOpensTheNextLevel() {
		prefs("deepquery", "Select * where A='South'"); // as the Attendance tab's Analytics tile stores it for 1001
		svDeepDiveAttendance lScreen = start(svDeepDiveAttendance.class);
		assertTrue(pageWith(lScreen, "ok.callCustom1('0')").contains("Asha Rao"));
		// callCustom1 with a row index opens the next level for that row.
		ok(lScreen).callCustom1("0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		// Takes the first started screen off the queue, so the next peek sees only the screen that
		// callCustom3 starts.
		shadowOf(lScreen).getNextStartedActivity();
		// The index plus the NM suffix opens the not-marked album for row 0.
		ok(lScreen).callCustom3("0##NM");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svNotMarkedAlbum.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pageWith(start(svDeepDiveAttendance.class), "Ravi Kumar").contains("Karan Shah")); // level 2, sheet RO
	}

	@Test
	public void albumsShowTheChosenRows() {
		// Each album reads its rows from the currentquery preference, which is a query over sheet
		// columns named by letter.
		prefs("currentquery", "Select * where R='Not Marked' AND (I='1001' OR I=1001)");
		assertTrue(pageWith(start(svNotMarkedAlbum.class), "Karan Shah(9876543210)").contains("Pune"));
		prefs("currentquery", "Select * where A=1002 AND D=16 AND I='MarkIn'"); // as the RO level asks it, for the seed's day
		assertTrue(pageWith(start(svDeepDiveAttendanceAlbum.class), "Ravi Kumar(1002)").contains("09:34:00"));
		prefs("currentquery", "Select *  where B=1001 AND D=16 AND I='MarkIn' AND H contains 'Leave'"); // the L cell
		// With the Leave filter on day 16, Latha M's album must not list Ravi Kumar.
		assertFalse(pageWith(start(svDeepDiveAttendanceAlbum.class), "Latha M(1003)").contains("Ravi Kumar"));
	}
}

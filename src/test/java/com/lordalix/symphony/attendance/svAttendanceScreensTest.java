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
import com.lordalix.symphony.attendance.geotagged.svRegularizeAttendance;
import com.lordalix.symphony.attendance.leave.svLeavesViewApprove;
import com.lordalix.symphony.attendance.monthly.svMonthViewAttendance;
import com.lordalix.symphony.template.svReportsTestBase;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class svAttendanceScreensTest extends svReportsTestBase {

	@Test
	public void approverApprovesALeave() {
		row("leaveapplications", "1", cells(18, "0=L7", "1=1002", "2=Ravi", "5=1001", "6=10/12/2026", "10=Applied",
				"13=Casual"));
		prefs("code", "1001", "type", "TL", "rrstatus", "approve");
		svLeavesViewApprove lScreen = start(svLeavesViewApprove.class);
		assertTrue(pageWith(lScreen, "Approve:0").contains("Ravi(L7)"));
		ok(lScreen).callCustom1("Approve:0");
		assertEquals("Leave L7 Approved", dialog());
		assertEquals("Approved", mServer.rows("leaveapplications", "1").get(1).get("status"));
	}

	@Test
	public void deletingALeaveNeedsRemarks() {
		row("leaveapplications", "1", cells(18, "0=L7", "1=1001", "5=1001", "10=Applied"));
		prefs("code", "1001", "type", "ISD", "rrstatus", "view");
		svLeavesViewApprove lScreen = start(svLeavesViewApprove.class);
		pageWith(lScreen, "Delete:0");
		ok(lScreen).callCustom1("Delete:0");
		assertTrue(dialog().startsWith("Remarks Missing for Deleting Leave"));
	}

	@Test
	public void managerApprovesAMarkOut() {
		String lBook = "YOUR_ATTENDANCE_SPREADSHEET_ID";
		row(lBook, "data", cells(29, "0=55", "1=1001", "2=Ravi", "8=MarkOut", "10=Reached", "18=Submitted", "28==Row()"));
		prefs("code", "1001", "MarkType", "MarkOut", "CurrentMode", "MarkOut");
		svAttendanceAlbumProcess lScreen = start(svAttendanceAlbumProcess.class);
		pageWith(lScreen, "Ravi(55)");
		ok(lScreen).callCustom1("Approve:0");
		waitFor(() -> "Approved".equals(mServer.rows(lBook, "data").get(0).get("status")));
		waitFor(() -> !page(lScreen).contains("Approve:0"));
	}

	@Test
	public void employeeRegularizesADay() {
		mServer.put("YOUR_SPREADSHEET_ID", "1", "uin", "1001", "rostatus", "ISD Pending", "date", "", "outletcode", "", "c4", "", "c5", "",
				"c6", "", "c7", "12-Dec-2026", "c8", "", "c9", "", "c10", "", "c11", "", "c12", "", "c13", "", "c14", "",
				"validateid", "V9");
		prefs("code", "1001");
		svRegularizeAttendance lScreen = start(svRegularizeAttendance.class);
		pageWith(lScreen, "No Attendance Marked for : <b>12-Dec-2026");
		ok(lScreen).callRadio("RadioAction:0", "0", "Present");
		ok(lScreen).callEdit("Remarks:0", "bus late");
		ok(lScreen).callCustom1("Action:0");
		waitFor(() -> "RO Pending".equals(mServer.rows("YOUR_SPREADSHEET_ID", "1").get(0).get("rostatus")));
		assertEquals("Regularized : Present", mServer.rows("YOUR_SPREADSHEET_ID", "1").get(0).get("status"));
	}

	@Test
	public void regularizingATeamDayNeedsRemarks() {
		String lBook = "attendance_all_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		row(lBook, "Attendance", cells(16, "7=13-Dec-2026", "13=1001", "15=Not Marked"));
		prefs("code", "1001");
		svMarkSingleNew lScreen = start(svMarkSingleNew.class);
		pageWith(lScreen, "13-Dec-2026");
		ok(lScreen).callCustom1("Action:0");
		assertEquals("Remarks Missing for 13-Dec-2026", dialog());
	}

	@Test
	public void markSingleMarksATeamMember() {
		row("attendance_copyview_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "Attendance",
				cells(16, "0=1002", "1=Ravi", "5=ISD", "9=Sales", "13=1001", "15=Not Marked"));
		mServer.put("YOUR_SPREADSHEET_KEY", "data", "empuin", "1000");
		prefs("code", "1001", "name", "Asha");
		svMarkSingle lScreen = start(svMarkSingle.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog lPicker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(lPicker).clickOnItem(0);
		lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((EditText) lScreen.findViewById(1001)).getText().toString().equals("1002"));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Please enter details in message.", dialog());
		((EditText) lScreen.findViewById(1007)).setText("on leave till noon");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		dialogSays("Attendance Completed.");
		assertEquals("Present", mServer.rows("YOUR_SPREADSHEET_KEY", "data").get(1).get("attendancecode"));
	}

	@Test
	public void monthCalendarShowsMarks() {
		String lMonth = svUtilities.getMonth();
		row("attendance_copyview_" + lMonth + "_2023", "data", cells(22, "0=1001", "3=5", "6=09:10:00", "8=MarkIn", "21=10"));
		prefs("code", "1001");
		svMonthViewAttendance lScreen = start(svMonthViewAttendance.class);
		lScreen.findViewById(1003).performClick();
		android.webkit.WebView lCalendar = lScreen.findViewById(1004);
		waitFor(() -> page(lCalendar).contains("5<br>In-<b>P</b><br>09:10"));
	}

	@Test
	public void deepDiveOpensTheNextLevel() {
		row("attendance_analytics", "HO", cells(9, "0=100", "1=RM North", "2=Meera", "3=10", "4=2", "5=6", "6=1", "7=1", "8=0"));
		svDeepDiveAttendance lScreen = start(svDeepDiveAttendance.class);
		assertTrue(pageWith(lScreen, "ok.callCustom1('0')").contains("Meera"));
		ok(lScreen).callCustom1("0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals("Select * where A='RM North'", pref("deepquery"));
		shadowOf(lScreen).getNextStartedActivity();
		ok(lScreen).callCustom3("0##NM");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svNotMarkedAlbum.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void albumsShowTheChosenRows() {
		row("attendance_analytics", "data", cells(6, "0=1002", "1=ISD", "3=Goa", "4=Panaji", "5=Ravi"));
		prefs("currentquery", "Select * where A=1002");
		assertTrue(pageWith(start(svNotMarkedAlbum.class), "Ravi(1002)").contains("Panaji"));
		row("YOUR_SPREADSHEET_ID", "data", cells(24, "0=1003", "2=Mira", "6=09:10", "23=Home"));
		prefs("currentquery", "Select * where A=1003");
		assertTrue(pageWith(start(svDeepDiveAttendanceAlbum.class), "Mira(1003)").contains("09:10"));
	}
}

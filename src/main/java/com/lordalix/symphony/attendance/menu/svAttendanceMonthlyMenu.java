/*
 * Shows a three-button menu and opens one of three monthly attendance screens for the button
 * tapped. onCreate labels buttons 1 to 3, and onStockMainClick maps each button id to its screen.
 * The two report screens get their book, sheet, filter and display flags as intent extras. Their
 * filter is built from the user's code in the app preferences.
 */
package com.lordalix.symphony.attendance.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.monthly.svMonthViewAttendance;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.utilities.svUtilities;

/**
 * Monthly attendance: the month view, the month's mark-in photos and the monthly payout report of the user (or a
 * team member picked there).
 */
public class svAttendanceMonthlyMenu extends svOptionTemplateImageMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Buttons 1, 2 and 3 here are the ids btn_option_template_1 to _3 handled in
		// onStockMainClick.
		setButtonText(1, "Monthly", true, R.drawable.appointments);
		setButtonText(2, "Photo", true, R.drawable.albumcolor);
		setButtonText(3, "Payout", true, R.drawable.attendancereport);
	}

	public void onStockMainClick(View v) {
		// This is read on every click, whichever button was tapped; with no stored code the
		// filters below become uin=error.
		String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
		Intent lIntent;
		switch (v.getId()) {
		case R.id.btn_option_template_1:
			// The month view is started with no extras.
			startActivity(new Intent(this, svMonthViewAttendance.class));
			break;
		case R.id.btn_option_template_2:
			// The extras of the attendance tab's "MI Photo".
			lIntent = new Intent(this, svMonthlyAttendancePhoto.class);
			lIntent.putExtra("Book", "attendanceimage_");
			lIntent.putExtra("BookAppend", "attendanceimage_");
			lIntent.putExtra("Sheet", "links");
			// Both report screens get the same uin=<code> query.
			lIntent.putExtra("Query", "uin=" + lCode);
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("ShowEmpList", true);
			lIntent.putExtra("ShowMyInEmpList", true);
			lIntent.putExtra("CustomLoader", true);
			lIntent.putExtra("CallbackLoad", true);
			lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("USECSSStyle", false);
			lIntent.putExtra("Title", "Mark-In Photo");
			startActivity(lIntent);
			break;
		case R.id.btn_option_template_3:
			// The extras of the dealer-universe menu's payout report.
			lIntent = new Intent(this, svMonthlyAttendancePayout.class);
			// Book and sheet are derived at click time: the book name carries the current year and
			// the sheet is the current month, so the report reads the running month.
			lIntent.putExtra("Book", "attendance_photo_" + svUtilities.getYear());
			lIntent.putExtra("BookAppend", "attendance_photo_" + svUtilities.getYear());
			lIntent.putExtra("Sheet", svUtilities.getMonth());
			lIntent.putExtra("Query", "uin=" + lCode);
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("ShowEmpList", true);
			lIntent.putExtra("ShowMyInEmpList", true);
			lIntent.putExtra("CustomLoader", true);
			lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Attendance Report");
			startActivity(lIntent);
			break;
		}
	}
}

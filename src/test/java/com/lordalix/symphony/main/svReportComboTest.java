/*
 * Launches each report and viewer activity with the same intent extras its menus pass, and seeds
 * extra rows into the svTestServer rule where a test needs them. Each test then polls the main
 * looper until the WebView page, the stock table, a status text or a dialog shows the expected
 * result. Values written through prefs serve as the signed-in user's profile and must be in place
 * before the activity launches. launch turns alternating key and value arguments into extras, and
 * row builds key and value arrays for mServer.put. page decodes the WebView's last loaded data,
 * and tableText flattens the table cells into one string.
 */
package com.lordalix.symphony.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.leave.svViewLeaves;
import com.lordalix.symphony.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.attendance.svAttendanceView;
import com.lordalix.symphony.attendance.svMarkAllAttendance;
import com.lordalix.symphony.dealeruniverse.svUniverseVisits;
import com.lordalix.symphony.finance.claims.svClaimView;
import com.lordalix.symphony.hr.menu.svHRMenu;
import com.lordalix.symphony.outlets.svAllOutlets;
import com.lordalix.symphony.outlets.svMonthlyVisits;
import com.lordalix.symphony.outlets.svMyVisitsAlbum;
import com.lordalix.symphony.sales.svFindIMEI;
import com.lordalix.symphony.stock.svStockView;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The report and viewer screens (svReportCombo, svReportsComboDate, svDataViewerCustom/Combo), each launched as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public class svReportComboTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	/**
	 * Today's date parts are read once per test instance. Month-named books use mMonthYear: month
	 * M of year Y gives M_Y, with no zero padding since both parts are ints.
	 */
	int mDay = svUtilities.getDay(), mMonth = svUtilities.getMonthNo(), mYear = svUtilities.getYear();
	String mMonthYear = mMonth + "_" + mYear;

	@Test
	public void myDocsListsTheUsersDocumentsOnGetData() {
		prefs("code", "1001");
		Activity lActivity = launch(svReportCombo.class, "Book", "hrdocuments", "Sheet", "data", "Query", "uin=1001",
				"Columnvalues", "UIN,Date Added,Remarks,Type,Image,AddedBy,Doc Id,Status,MDTime", "Selector", "",
				"NoSelector", true, "Title", "My Docs");
		// This report loads nothing until its update button is pressed.
		click(lActivity, R.id.btn_stock_update);
		assertTrue(page(lActivity, "10th certificate").contains("Date Added"));
		assertEquals("My Docs", lActivity.getTitle());
		// With NoSelector set, the first selector row stays hidden.
		assertEquals(View.GONE, lActivity.findViewById(R.id.tableRowFirstRow).getVisibility());
	}

	@Test
	public void noRowsSaysNoDataFound() {
		// No rows match this UIN, so the load must end in a message dialog instead of a page.
		Activity lActivity = launch(svReportCombo.class, "Book", "hrdocuments", "Sheet", "data", "Query", "uin=9999",
				"Columnvalues", "UIN");
		click(lActivity, R.id.btn_stock_update);
		assertEquals("No Data Found.", dialog());
	}

	@Test
	public void viewLeavesShowsOwnLeaves() {
		prefs("code", "1002");
		// No button is pressed here: with these extras the screen loads on start, and page fails
		// the test unless the user's own entry appears.
		page(launch(svViewLeaves.class, "OnlyQuery", true, "CustomLoader", true, "USEFastServer", true, "CallbackLoad",
				true, "NoSelector", true, "USECSSStyle", false, "ShowButton", false, "Title", "View Leaves"), "Family function");
	}

	@Test
	public void claimViewShowsOwnClaims() {
		prefs("code", "1001");
		page(launch(svClaimView.class, "OnlyQuery", true, "CustomLoader", true, "USEFastServer", true, "CallbackLoad",
				true, "NoSelector", true, "USECSSStyle", false, "ShowButton", false, "Title", "View Claims"), "Claimed : 342");
	}

	@Test
	public void monthlyTimeShowsTheSelectedEmployeesMonth() {
		prefs("code", "1001");
		// Loads on start with the signed-in user in the employee list, and the time of that user's
		// seeded entry must appear.
		Activity lActivity = launch(svMonthlyAttendancePhoto.class, "Book", "attendanceimage_", "BookAppend",
				"attendanceimage_", "Sheet", "time", "Query", "uin=1001", "Columnvalues", "", "CacheFile", "", "Selector",
				"Date", "OnlyQuery", true, "ShowEmpList", true, "ShowMyInEmpList", true, "CustomLoader", true, "ShowDay",
				false, "CallbackLoad", true, "Fixed", true, "NoSelector", true, "USECSSStyle", false, "ShowButton", false);
		page(lActivity, "09:11");
	}

	@Test
	public void payoutShowsTheMonthsSheet() {
		prefs("code", "1001");
		// The payout screen is reached through its monthly menu so it receives that menu's extras.
		// The started intent is read from the application shadow and used to build the screen.
		click(launch(svAttendanceMonthlyMenu.class), R.id.btn_option_template_3);
		Activity lActivity = Robolectric.buildActivity(svMonthlyAttendancePayout.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		click(lActivity, R.id.btn_stock_update);
		assertTrue(page(lActivity, "AgencyID").contains("Asha Rao"));
	}

	@Test
	public void universeVisitsShowTheDaysVisitsWithStock() {
		prefs("code", "1001");
		// Adds a 19-column row dated today to the current month's universe sheet. Columns not
		// named keep row's default cell value.
		mServer.put("dealer_universe_" + mMonthYear, "data", row(19, "0 uin=1001",
				"1 date=" + svUtilities.getFormattedDate(mDay, mMonth, mYear), "10 stock=x--Hi-Flo 25--8999--2",
				"15 location=12.9,77.6,15"));
		page(launch(svUniverseVisits.class, "ShowEmpList", true, "ShowMyInEmpList", true, "CustomLoader", true),
				"Hi-Flo 25");
	}

	@Test
	public void viewOutShowsTheSelectedEmployeesDay() {
		prefs("code", "1001");
		Activity lActivity = launch(svAttendanceView.class, "Book", "", "Sheet", "", "Query", "", "Columnvalues",
				"Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime",
				"Selector", "Date", "OnlyQuery", true, "NoSelector", true, "CustomLoader", true, "SecondSelectorText",
				"Emp ", "ShowEmpList", true, "ShowDay", true, "ShowMyInEmpList", true, "FirstSelector", false,
				"SecondSelector", false, "Title", "Out", "MarkType", "MarkOut");
		((Spinner) lActivity.findViewById(R.id.spin_days)).setSelection(0); // the seed's day
		// The page must show the seeded closing entry along with a Present status.
		assertTrue(page(lActivity, "Closing done").contains("Present"));
	}

	@Test
	public void storeVisitAlbumChartsTheMonth() {
		prefs("code", "1001", "type", "HO");
		Activity lActivity = launch(svMyVisitsAlbum.class, "Columnvalues", "Name");
		click(lActivity, R.id.btn_stock_update);
		// The page must contain chart code built with arrayToDataTable and the user's name in
		// single quotes.
		assertTrue(page(lActivity, "'Asha Rao'").contains("arrayToDataTable"));
	}

	@Test
	public void findIMEIChecksTheNumberThenShowsItsSale() {
		// A matching sale is put into the current month's sheet before the search, so the second
		// lookup can find it.
		mServer.put("imeisales_" + mMonthYear, "data", "imei", "123456789012345", "model", "Hi-Flo 25");
		Activity lActivity = launch(svFindIMEI.class, "BookAppend", "imeisales_", "Sheet", "data", "Columnvalues",
				"IMEI,Model", "ShowDay", true);
		((EditText) lActivity.findViewById(R.id.txtboxedit)).setText("123");
		click(lActivity, R.id.btn_stock_update);
		// A three-digit number must be refused with a status message before anything is fetched
		// into the page.
		waitFor(() -> "IMEI too short".contentEquals(((TextView) lActivity.findViewById(R.id.txtMessageStatus)).getText()));
		((EditText) lActivity.findViewById(R.id.txtboxedit)).setText("123456789012345");
		click(lActivity, R.id.btn_stock_update);
		page(lActivity, "Hi-Flo 25");
	}

	@Test
	public void markAllMarksTheChosenStatus() {
		prefs("code", "1001", "sheetinurl", "https://spreadsheets.google.com/feeds/list/attendance_in/1/private/full",
				"indexdayatt", "2");
		// Two team rows of 12 columns, each with status 30 and with column 11 set to the signed-in
		// user's code.
		mServer.put("markall", "data", row(12, "0 code=1002", "1 status=30", "10 name=Ravi Kumar", "11 sssid=1001"));
		mServer.put("markall", "data", row(12, "0 code=1003", "1 status=30", "10 name=Uma Devi", "11 sssid=1001"));
		Activity lActivity = launch(svMarkAllAttendance.class, "Book", "markall", "Sheet", "data");
		waitFor(() -> tableText(lActivity).contains("Uma Devi"));
		// Position 3 (Present, code 10) for both team rows (combos 107 and 111); the day row written is the user's own.
		((Spinner) lActivity.findViewById(107)).setSelection(3);
		((Spinner) lActivity.findViewById(111)).setSelection(3);
		// idleFor runs every main-looper task scheduled within the next three seconds, so the
		// selection handlers have finished before the update is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		click(lActivity, R.id.btn_stock_update);
		waitFor(() -> "Data Updated on server".contentEquals(((TextView) lActivity.findViewById(R.id.txtMessageStatus)).getText()));
		// The write is checked in the attendance_in book, on the sheet named by today's day
		// number, whose first row must now hold status 10.
		assertEquals("10", mServer.rows("attendance_in", "" + mDay).get(0).get("status"));
	}

	@Test
	public void stockViewShowsTheOutletsRecord() {
		prefs("code", "1001", "outletcode", "P100");
		mServer.put("stockview", "data", row(15, "0 outletcode=P100", "1 name=Lakshmi Electronics", "3 status=10",
				"4 tlstatus=10", "5 time=34200", "6 tltime=34200", "13 latitude=0", "14 longitude=0"));
		// The query stops at the equals sign, and only the outletcode preference carries the value
		// the seeded row holds.
		Activity lActivity = launch(svStockView.class, "Book", "stockview", "Sheet", "data", "Query", "outletcode=",
				"Columnvalues", "Outlet,Name,c2,Status,TL Status,Time,TL Time,c7,c8,c9,c10,c11,c12,Latitude,Location");
		click(lActivity, R.id.btn_stock_update);
		waitFor(() -> tableText(lActivity).contains("Lakshmi Electronics|"));
		// The seeded status 10 must show as the word Present in a table cell.
		assertTrue(tableText(lActivity).contains("Present|"));
	}

	@Test
	public void allOutletsListsTheActiveOutlets() {
		prefs("code", "1002", "internaltype", "RT");
		String lPage = page(launch(svAllOutlets.class, "Columnvalues", "Outlet"), "Sri Balaji Stores");
		// The page must carry two of the listed outlet's seeded values and must not include the
		// other outlet.
		assertTrue(lPage.contains("9841000101") && lPage.contains("80.2376") && !lPage.contains("City Appliances"));
	}

	@Test
	public void monthlyVisitsCountTheChosenDay() {
		prefs("code", "1001", "type", "HO");
		Activity lActivity = launch(svMonthlyVisits.class, "Columnvalues", "Name");
		click(lActivity, R.id.btn_stock_update);
		page(lActivity, "Asha Rao");
		prefs("type", "TL"); // a TL reads the sheet of the chosen day
		lActivity = launch(svMonthlyVisits.class, "Columnvalues", "Name");
		((Spinner) lActivity.findViewById(R.id.spin_colors)).setSelection(30);
		click(lActivity, R.id.btn_stock_update);
		page(lActivity, "Asha Rao");
	}

	@Test
	public void requirementsShowTheOpenings() {
		prefs("code", "2001", "internaltype", "HO");
		Activity lMenu = launch(svHRMenu.class);
		click(lMenu, R.id.btn_option_template_14);
		// HR menu tile 14 starts the report screen, which is rebuilt here from the menu's own
		// intent.
		Activity lActivity = Robolectric.buildActivity(svReportCombo.class, shadowOf(lMenu).getNextStartedActivity()).setup().get();
		click(lActivity, R.id.btn_stock_update);
		// The openings page must list one outlet and leave out the other.
		assertFalse(page(lActivity, "Lakshmi Electronics").contains("City Appliances"));
	}

	@Test
	public void selectorsFollowTheExtras() {
		// The header takes the Selector text, ShowDay shows the day spinner, and HideCalender
		// hides the date row.
		Activity lActivity = launch(svReportCombo.class, "Selector", "Emp ID ", "HideCalender", true, "ShowDay", true);
		assertEquals("Emp ID ", ((TextView) lActivity.findViewById(R.id.txtHeader)).getText().toString());
		assertEquals(View.VISIBLE, lActivity.findViewById(R.id.tableRowFirstRow).getVisibility());
		assertEquals(View.GONE, lActivity.findViewById(R.id.tableRowDate).getVisibility());
		assertEquals(View.VISIBLE, lActivity.findViewById(R.id.spin_days).getVisibility());
	}

	// ---------------------------------------------------------------- shared setup

	void prefs(String... keyValues) {
		// Writes alternating keys and values as strings into the app's private preferences and
		// commits synchronously, so the next launched activity reads them. Keys not named keep
		// their earlier values. An odd argument count throws ArrayIndexOutOfBoundsException on the
		// last key.
		SharedPreferences.Editor lEditor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keyValues.length; i += 2)
			lEditor.putString(keyValues[i], keyValues[i + 1]);
		lEditor.commit();
	}

	/** A row of n columns c0.. valued "1,0,1,1" (a visit-count cell), with "index tag=value" entries replacing some. */
	static String[] row(int n, String... set) {
		// Fills columns 0 to n-1 with keys c0, c1 and so on, each set to the default value. Each
		// entry then overwrites both the key and the value at its index. For example, row(2, "1
		// name=X") gives [c0, 1,0,1,1, name, X]. An index of n or more throws, and a value
		// containing '=' keeps everything after the first '='.
		String[] lRow = new String[2 * n];
		for (int i = 0; i < n; i++) {
			lRow[2 * i] = "c" + i;
			lRow[2 * i + 1] = "1,0,1,1";
		}
		for (String lSet : set) {
			int i = Integer.parseInt(lSet.substring(0, lSet.indexOf(' ')));
			lRow[2 * i] = lSet.substring(lSet.indexOf(' ') + 1, lSet.indexOf('='));
			lRow[2 * i + 1] = lSet.substring(lSet.indexOf('=') + 1);
		}
		return lRow;
	}

	static <T extends Activity> T launch(Class<T> pClass, Object... extras) {
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), pClass);
		for (int i = 0; i < extras.length; i += 2) {
			// Boolean values go in as boolean extras and everything else is cast to String, so any
			// other value type throws ClassCastException.
			if (extras[i + 1] instanceof Boolean)
				lIntent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			else
				lIntent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		// setup drives the activity from creation through to visible before it is returned.
		return Robolectric.buildActivity(pClass, lIntent).setup().get();
	}

	static void click(Activity pActivity, int pId) {
		// The click listener runs synchronously. Work it hands to other threads finishes later,
		// which is why callers poll with waitFor.
		pActivity.findViewById(pId).performClick();
	}

	/** Runs the main looper until pDone holds (worker threads talk to the stand-in meanwhile). */
	static void waitFor(java.util.function.BooleanSupplier pDone) {
		// Polls up to 500 times, idling the main looper and sleeping 20 ms each round, which
		// allows about ten seconds. The condition is tested before each round, so one that already
		// holds returns at once.
		for (int i = 0; i < 500 && !pDone.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt is rethrown unchecked so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
		// The final check makes a condition that never held fail the test.
		assertTrue(pDone.getAsBoolean());
	}

	/** The page shown in webViewData once it contains pText. */
	static String page(Activity pActivity, String pText) {
		// A one-element array lets the lambda pass the decoded page out.
		String[] lPage = new String[1];
		waitFor(() -> {
			WebView lWebView = pActivity.findViewById(R.id.webViewData);
			// The last loaded data is Base64-decoded with the default charset. Before any load,
			// the page counts as empty, so polling continues.
			lPage[0] = shadowOf(lWebView).getLastLoadData() == null ? ""
					: new String(Base64.decode(shadowOf(lWebView).getLastLoadData().data, Base64.DEFAULT));
			return lPage[0].contains(pText);
		});
		return lPage[0];
	}

	static String dialog() {
		// Any dialog ends the wait, including one left from an earlier step in the same test. Its
		// standard message view must exist, or reading its text throws.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog lDialog = ShadowDialog.getLatestDialog();
		return ((TextView) lDialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** The texts of layout_stock_table's cells, each followed by '|'. */
	static String tableText(Activity pActivity) {
		StringBuilder lText = new StringBuilder();
		// The walk starts at the table itself and goes depth first, so cell texts come out in
		// layout order.
		collect(pActivity.findViewById(R.id.layout_stock_table), lText);
		return lText.toString();
	}

	/**
	 * Any TextView subclass, such as a Button or EditText, counts as a cell. The ViewGroup check
	 * sits in the loop condition, so leaf views simply skip the loop.
	 */
	private static void collect(View pView, StringBuilder pText) {
		if (pView instanceof TextView)
			pText.append(((TextView) pView).getText()).append('|');
		for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++)
			collect(((ViewGroup) pView).getChildAt(i), pText);
	}
}

/*
 * Robolectric tests for the visit, dealer, audit, plan and VM screens. Each screen is started with
 * the intent extras its launcher passes and then driven by view id through the svScreen helpers.
 * The svTestServer rule gives each test a server whose stored rows are read back with rows and
 * last. signIn runs before every test for a TL user at outlet P100 on plan PL9, and tests that
 * need more keys call login again. pref reads the app's shared preferences and next pops the next
 * started activity; these are the two ways a screen's hand-off is checked.
 */
package com.lordalix.symphony.pjp;

import static com.lordalix.symphony.sales.svSalesScreensTest.page;
import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.audit.svAddNewAudit;
import com.lordalix.symphony.audit.svAddNewSubDealer;
import com.lordalix.symphony.audit.svAuditView;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.dealeruniverse.menu.svDealerUniverseMenu;
import com.lordalix.symphony.dealeruniverse.svDealerUniverse;
import com.lordalix.symphony.dealeruniverse.svUniverseVisits;
import com.lordalix.symphony.reports.svRTAssesment;
import com.lordalix.symphony.retailsurvey.svRetailSurvey;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svDealerOrders.svCaptureScheme;
import com.lordalix.symphony.svDealerOrders.svDealerVM;
import com.lordalix.symphony.svDealerOrders.svMarkStoreDealerDropDown;
import com.lordalix.symphony.stock.svCaptureStockHPC;
import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.outlets.svMyVisits;
import com.lordalix.symphony.visits.kamaudit.svPlanPlacement;
import com.lordalix.symphony.visits.pjp.svPJPView;
import com.lordalix.symphony.visits.reports.svKAMVisitReport;
import com.lordalix.symphony.vm.svCameraActivityVM;
import com.lordalix.symphony.vm.svVMPhoto;
import com.lordalix.symphony.vm.svVMPictureUpload;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Visit, dealer, audit, PJP and VM screens, started as their launchers start them. */
@RunWith(RobolectricTestRunner.class)
public class svVisitScreensTest {

	/**
	 * Screens upload to and load from this server in every test. rows returns a sheet's rows as
	 * indexable name-to-value maps, and last returns the newest row.
	 */
	@Rule
	public svTestServer mServer = new svTestServer();

	/**
	 * Runs before each test, so every screen sees user 1001 of type TL at outlet P100 on plan PL9
	 * unless a test overrides those keys.
	 */
	@Before
	public void signIn() {
		login("code", "1001", "name", "Asha Rao", "type", "TL", "dooutletcode", "P100", "dooutletname", "Lakshmi Electronics", "dnewplanid", "PL9");
	}

	/**
	 * Reads the app's preference file in private mode (0). A missing key gives "", so assertions
	 * can join values into one string with no null checks.
	 */
	static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).getString(key, "");
	}

	/**
	 * Unlike the polling helper in svSelectDealerTest, this reads the queue at once. If nothing
	 * was started, getNextStartedActivity returns null and getComponent throws a
	 * NullPointerException.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void dealerChooseKeepsTheTappedOutletForTheVisit() {
		// TargetView AUDITVISIT is expected to travel on, unchanged, in the intent for the GPS
		// screen.
		login("TargetView", "AUDITVISIT");
		// These extras are the ones the launcher passes. The outlet query isaid=1002 limits the
		// list, so P100 must appear and P102 must not.
		svDealerChoose lScreen = start(svDealerChoose.class, "Book", svServerPaths.getTertiaryOutlets(null), "Query", "isaid=1002",
				"CacheFile", "", "ShowButton", false, "NoSelector", true, "HideCalender", true, "CustomLoader", true, "Title", "Outlet List");
		assertTrue(page(lScreen).contains("P100 - Lakshmi Electronics"));
		assertFalse(page(lScreen).contains("P102"));
		// Tapping row "0", the first outlet, saves its code and name and starts svCaptureGPSData
		// with the same TargetView.
		lScreen.processClick("0");
		assertEquals("P100 Lakshmi Electronics", pref("dooutletcode") + " " + pref("dooutletname"));
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svCaptureGPSData.class.getName() + " AUDITVISIT", lNext.getComponent().getClassName() + " " + lNext.getStringExtra("TargetView"));
	}

	@Test
	public void plannedVisitIsCheckedInBeforeItsReportOpens() {
		// Option 7, the visit report, first refuses with "Check-In Not Found". Option 1 checks in,
		// and only after that does option 7 open svKAMVisit.
		login("dnewplanid", "PL3", "frompjp", "yes");
		svPJPVisitMenu lMenu = start(svPJPVisitMenu.class);
		click(lMenu, R.id.btn_option_template_7);
		assertEquals("Check-In Not Found", dialog());
		click(lMenu, R.id.btn_option_template_1);
		assertEquals("Data Uploaded on Server", dialog());
		// The check-in row is expected at index 2 of sheet "1" and must carry the outlet from
		// signIn and the frompjp value set just above.
		assertEquals("P100 yes", mServer.rows("PJP_SPREADSHEET_ID", "1").get(2).get("dooutletcode") + " " + mServer.rows("PJP_SPREADSHEET_ID", "1").get(2).get("frompjp"));
		click(lMenu, R.id.btn_option_template_7);
		assertEquals(svKAMVisit.class.getName(), next(lMenu));
	}

	@Test
	public void pjpCheckListsTheOutletsPlannedForTheDay() {
		// The journey plan book is named journeyplan_<month>_<year> from svUtilities.getMonth and
		// getYear. The query selects tsm 1001.
		String lBook = "journeyplan_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		svPJPCheck lScreen = start(svPJPCheck.class, "Book", lBook, "Sheet", "data", "Query", "tsm=1001 AND d", "Columnvalues", "",
				"ShowDay", true, "CustomLoader", true, "NoSelector", true, "ShowButton", false, "ShowEmpList", true, "ShowMyInEmpList", true, "Title", "PJP");
		assertTrue(page(lScreen).contains("Lakshmi Electronics"));
		// The P101 outlet is on the plan only on even days, so this expectation flips with the
		// date.
		assertEquals(svUtilities.getDay() % 2 == 0, page(lScreen).contains("Sri Balaji Stores"));
	}

	@Test
	public void pjpClassificationCountsOutletsAndPlannedVisits() {
		svCheckPJPClassification lScreen = start(svCheckPJPClassification.class);
		// The inline colour style is dropped from cells so that each class row can be matched as
		// plain cells. Class A is expected with 1 and 31, and class B with 1 and 15.
		String lPage = page(lScreen).replace("<td style='color:#000000'>", "<td>");
		assertTrue(lPage.contains("<td>A</td><td>1</td><td>31</td>"));
		assertTrue(lPage.contains("<td>B</td><td>1</td><td>15</td>"));
	}

	@Test
	public void pjpViewAndVisitsShowTheMonthsPlan() {
		svPJPView lView = start(svPJPView.class, "ShowEmpList", true, "ShowMyInEmpList", true, "CustomLoader", true, "CallbackLoad", true, "Title", "PJP");
		assertTrue(page(lView).contains("Sri Balaji Stores"));
		// svMyVisits is started on the same month's plan book, and its page is read after the
		// upload button is clicked.
		svMyVisits lVisits = start(svMyVisits.class, "Book", "journeyplan_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "Sheet", "data",
				"Query", "tsm=1001 AND d", "Columnvalues", "", "SingleMap", false, "ShowDay", true, "CustomLoader", true, "Title", "PJP");
		click(lVisits, R.id.btn_stock_update);
		// The match is on raw HTML, including the trailing space after each value and the black
		// inline style.
		assertTrue(page(lVisits).contains(">Chennai </td><td style='color:#000000'>P100 </td>"));
	}

	@Test
	public void dealerUniverseMenuShowsTheMonthsAttendance() {
		// The menu's second option queues its activity on the application, so the intent is read
		// there. Its Book, Sheet and Query are then passed to svMonthlyAttendancePhoto, which is
		// started directly.
		click(start(svDealerUniverseMenu.class), R.id.btn_option_template_2);
		Intent lNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		svMonthlyAttendancePhoto lScreen = start(svMonthlyAttendancePhoto.class, "Book", lNext.getStringExtra("Book"), "Sheet", lNext.getStringExtra("Sheet"),
				"Query", lNext.getStringExtra("Query"), "ShowEmpList", true, "ShowMyInEmpList", true, "CustomLoader", true);
		assertTrue(page(lScreen).contains("1001"));
	}

	@Test
	public void kamVisitReportShowsTheChosenEmployeesMonth() {
		// Only the book prefix is given through BookAppend. The page must hold the link id
		// in1001d1 for the signed-in employee.
		svKAMVisitReport lScreen = start(svKAMVisitReport.class, "BookAppend", "attendanceimage_", "Sheet", "links", "ShowEmpList", true,
				"ShowMyInEmpList", true, "CustomLoader", true, "CallbackLoad", true, "NoSelector", true, "ShowButton", false, "Title", "Visits");
		assertTrue(page(lScreen).contains("open?id=in1001d1"));
	}

	@Test
	public void planPlacementIsSavedThenTheVisitReportOpens() {
		svPlanPlacement lScreen = start(svPlanPlacement.class);
		// Saving with no brand chosen gives "Select Brand". The saved row then takes plan PL9 and
		// outlet P100 from signIn, and units and position from the typed fields.
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Select Brand", dialog());
		select(lScreen, 101, 1);
		type(lScreen, 103, "Diet 12T");
		type(lScreen, 105, "4");
		type(lScreen, 107, "Entrance");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.rows("planplacement", "data").get(0);
		assertEquals("PL9 P100 4 Entrance", lRow.get("planid") + " " + lRow.get("outletcode") + " " + lRow.get("units") + " " + lRow.get("position"));
		assertEquals("Placement saved. Continue with the visit report.", dialog());
		// Confirming the saved dialog and running the looper lets the screen go on to svKAMVisit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(svKAMVisit.class.getName(), next(lScreen));
	}

	@Test
	public void subDealerIsAddedUnderTheDistributor() {
		// The distributor and erpid preferences are set before the screen starts. The row takes
		// its symparkid from erpid and its distributor from the distributor preference.
		login("distributor", "Kumar Agencies", "erpid", "A100120261217");
		svAddNewSubDealer lScreen = start(svAddNewSubDealer.class);
		// Each required field gets "x" plus its id, so the firm field can be recognised as x101 in
		// the stored row.
		for (int lId : new int[] { 101, 103, 107, 109, 111 })
			type(lScreen, lId, "x" + lId);
		// A 5-digit phone fails the 10-digit check; the 10-digit number typed next passes it.
		type(lScreen, 113, "98765");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter 10 digit Phone", dialog());
		type(lScreen, 113, "9876543210");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Sub Dealer added.", dialog());
		Map<String, String> lRow = mServer.last("dsodistributors", "data");
		// A new sub-dealer is stored with audited set to "no".
		assertEquals("A100120261217 x101 no Kumar Agencies", lRow.get("symparkid") + " " + lRow.get("firm") + " " + lRow.get("audited") + " " + lRow.get("distributor"));
	}

	@Test
	public void schemeIsCapturedForTheVisitedDealer() {
		svCaptureScheme lScreen = start(svCaptureScheme.class);
		type(lScreen, 101, "Summer Cashback");
		select(lScreen, 103, 1);
		type(lScreen, 107, "5% off");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.rows("dealerschemes", "data").get(0);
		// The scheme row takes outlet P100 and uin 1001 from signIn, and its scheme and offer from
		// fields 101 and 107.
		assertEquals("P100 Summer Cashback 5% off 1001", lRow.get("outletcode") + " " + lRow.get("scheme") + " " + lRow.get("offer") + " " + lRow.get("uin"));
	}

	/** The location permission granted and the network provider on, as the device gives them. */
	static ShadowLocationManager gps() {
		// Only the fine permission is granted and only the network provider is switched on. No
		// location is posted here; tests call fix when they want one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager lGps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		lGps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return lGps;
	}

	/** A fix accurate to 20 m. */
	static void fix(ShadowLocationManager pGps) {
		// Only the accuracy is set, to 20 m, so latitude and longitude stay 0. simulateLocation
		// hands the fix to the location manager's registered listeners.
		Location lFix = new Location(LocationManager.GPS_PROVIDER);
		lFix.setAccuracy(20f);
		pGps.simulateLocation(lFix);
	}

	@Test
	public void markStoreDealerKeepsTheChosenDealerForTheScheme() {
		login("internaltype", "TL");
		ShadowLocationManager lGps = gps();
		svMarkStoreDealerDropDown lScreen = start(svMarkStoreDealerDropDown.class, "Outlet", "", "TargetView", "Scheme");
		// Before any fix the screen shows the zero-accuracy message in its status text. After fix,
		// the same click goes ahead.
		click(lScreen, R.id.btn_next_step);
		assertEquals("Accuracy is zero.Check GPS and try again.", ((TextView) lScreen.findViewById(R.id.txt_attendance_report_status)).getText().toString());
		fix(lGps);
		click(lScreen, R.id.btn_next_step);
		// For a TL, the chosen distributor, micro-distributor, outlet code and outlet name are all
		// saved. TargetView "Scheme" leads on to svCaptureScheme.
		assertEquals("Kumar Agencies--D01--yes Sai Micro--M01 P100 Lakshmi Electronics", pref("dodistributor") + " " + pref("domicrodistributor") + " " + pref("dooutletcode") + " " + pref("dooutletname"));
		assertEquals(svCaptureScheme.class.getName(), next(lScreen));
	}

	@Test
	public void markStoreDealerGivesTheIsaTheDealersOfHisBranchInTheMarketOnly() {
		login("code", "1002", "name", "Ravi Kumar", "type", "ISA", "internaltype", "ISA");
		ShadowLocationManager lGps = gps();
		svMarkStoreDealerDropDown lScreen = start(svMarkStoreDealerDropDown.class, "Outlet", "", "TargetView", "Stock");
		fix(lGps);
		click(lScreen, R.id.btn_next_step);
		// For an ISA, dodistributor holds the market, domicrodistributor the dealer code and
		// dooutletcode the dealer name. TargetView "Stock" leads on to svCaptureStockHPC.
		assertEquals("Market Chennai D01 Kumar Agencies", pref("dodistributor") + " " + pref("domicrodistributor") + " " + pref("dooutletcode") + " " + pref("dooutletname"));
		assertEquals(svCaptureStockHPC.class.getName(), next(lScreen));
		// The threads alive before the pick are captured and handed to settle, so the work the
		// pick starts can be waited on.
		java.util.Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		select(lScreen, R.id.spin_mark_distributor, 1); // Office: no dealer list
		settle(lBefore);
		// With the Office entry picked, the outlet spinner's selection is "Not applicable".
		assertEquals("Not applicable", ((android.widget.Spinner) lScreen.findViewById(R.id.spin_mark_outlet)).getSelectedItem());
	}

	@Test
	public void dealerUniverseAddsTheVisitOfToday() {
		// This book uses getMonthNo, unlike the journey plan books, which use getMonth.
		String lBook = "dealer_universe_" + svUtilities.getMonthNo() + "_" + svUtilities.getYear();
		svDealerUniverse lScreen = start(svDealerUniverse.class);
		click(lScreen, R.id.btn_stock_update);
		// An empty dealer name is refused through the status line, not a dialog.
		assertEquals("Enter the dealer name.", status(lScreen));
		type(lScreen, 102, "Sai Traders");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		// The expected date is built with the same svUtilities.getFormattedDate from today's day,
		// month number and year, so it matches whatever format that method uses.
		assertEquals("Sai Traders 1001 " + svUtilities.getFormattedDate(svUtilities.getDay(), svUtilities.getMonthNo(), svUtilities.getYear()),
				lRow.get("dealername") + " " + lRow.get("uin") + " " + lRow.get("date"));
		// The new dealer must then appear on the svUniverseVisits page.
		assertTrue(page(start(svUniverseVisits.class, "ShowEmpList", true, "ShowMyInEmpList", true, "CustomLoader", true)).contains("Sai Traders"));
	}

	@Test
	public void dealerVMStoresTheOutletsParameters() {
		// The book is vmparam_<year> and the sheet is "a" plus the month plus "a".
		String lBook = "vmparam_" + svUtilities.getYear(), lSheet = "a" + svUtilities.getMonth() + "a";
		svDealerVM lScreen = start(svDealerVM.class, "Selector", "Name ", "Title", "Outlet List");
		type(lScreen, 102, "4");
		click(lScreen, R.id.btn_stock_update);
		// Field 102's value is stored as manact. Typing outlet code PQR then makes the same upload
		// fail with "Check Outlet Code".
		assertEquals("4", mServer.rows(lBook, lSheet).get(0).get("manact"));
		type(lScreen, R.id.txt_outlet_code, "PQR");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Check Outlet Code", status(lScreen));
	}

	@Test
	public void retailSurveyStoresTheAnswers() {
		svRetailSurvey lScreen = start(svRetailSurvey.class);
		click(lScreen, R.id.btn_stock_update);
		// Nothing is typed before uploading, and the stored row's first two answers are expected
		// as Yes and 1-3.
		Map<String, String> lRow = mServer.rows("retailsurvey", "answers").get(0);
		assertEquals("1001 Yes 1-3", lRow.get("uin") + " " + lRow.get("a1") + " " + lRow.get("a2"));
	}

	@Test
	public void rtAssessmentIsStoredUnderTheRT() {
		String lBook = "rt_assessment_" + svUtilities.getYear();
		svRTAssesment lScreen = start(svRTAssesment.class);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter all values.", status(lScreen));
		// Fourteen fields sit at ids 102, 105, …, 141 (102 + 3i). The first value, v0, goes to
		// asperplan and the last, v13, to feedback.
		for (int i = 0; i < 14; i++)
			type(lScreen, 102 + 3 * i, "v" + i);
		click(lScreen, R.id.btn_stock_update);
		// The new assessment is expected at index 1, after the row already on the server.
		Map<String, String> lRow = mServer.rows(lBook, "data").get(1);
		assertEquals("1001 v0 v13", lRow.get("rtuin") + " " + lRow.get("asperplan") + " " + lRow.get("feedback"));
	}

	@Test
	public void auditIsSentWithTheVisitLocation() {
		// The audit row takes its latitude from this preference, so 12.97 shows up in it.
		login("latitude", "12.97", "longitude", "77.59");
		svAddNewAudit lScreen = start(svAddNewAudit.class);
		type(lScreen, 101, "SP77");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Select Stock Available", dialog());
		// With no stock chosen the save gives "Select Stock Available". Here the three spinners
		// are each set to index 1.
		for (int lId : new int[] { 103, 105, 107 })
			select(lScreen, lId, 1);
		type(lScreen, 109, "Clean display");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Audit Added.", dialog());
		Map<String, String> lRow = mServer.last("dealeraudit", "data");
		assertEquals("SP77 Yes 12.97 1001", lRow.get("symparkid") + " " + lRow.get("stock") + " " + lRow.get("latitude") + " " + lRow.get("uin"));
	}

	@Test
	public void auditViewShowsTheUsersAudits() {
		svAuditView lScreen = start(svAuditView.class);
		// Only the signed-in user's audits are listed: one remark is on the page and the other is
		// not.
		click(lScreen, R.id.btn_stock_update);
		assertTrue(page(lScreen).contains("Display needs a shelf"));
		assertFalse(page(lScreen).contains("Signage faded"));
	}

	@Test
	public void vmPictureGoesToTheCameraStep() {
		svVMPictureUpload lScreen = start(svVMPictureUpload.class);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Select the category and enter the VM element.", status(lScreen));
		select(lScreen, 101, 1);
		type(lScreen, 103, "Flange");
		// View 105 starts an activity for result. The test answers it with RESULT_OK and a 40×30
		// bitmap under the "data" extra.
		click(lScreen, 105);
		shadowOf(lScreen).receiveResult(shadowOf(lScreen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		click(lScreen, R.id.btn_stock_update);
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svCameraActivityVM.class.getName(), lNext.getComponent().getClassName());
		// The upload hands over to svCameraActivityVM with a CameraPath ending in vmphoto.
		// Category index 1 and the typed element are saved as the VM preferences.
		assertTrue(lNext.getStringExtra("CameraPath").endsWith("vmphoto"));
		assertEquals("Air Cooler Flange", pref("VMMAINCATEGORY") + " " + pref("VMSUBCATEGORY"));
	}

	@Test
	public void gsbVideoIsStoredForTheOutlet() throws Exception {
		// The screen is built directly with the GSB extras: its title, selector, button name and
		// column 6.
		Intent lIntent = new Intent().putExtra("Title", "GSB").putExtra("Selector", "Outlet Code ").putExtra("ButtonName", "Select GSB Video").putExtra("ColumnNumber", 6);
		svVMPhoto lScreen = Robolectric.buildActivity(svVMPhoto.class, lIntent.setClass(RuntimeEnvironment.getApplication(), svVMPhoto.class)).setup().get();
		// A small file in the cache directory is returned as a file Uri from the picker that view
		// 113 starts.
		File lVideo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gsb.mp4");
		Files.write(lVideo.toPath(), "video".getBytes());
		click(lScreen, 113);
		shadowOf(lScreen).receiveResult(shadowOf(lScreen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lVideo)));
		// PQR is refused with "Check Outlet Code". P100 is accepted, and its stored row carries a
		// video link containing "id=".
		type(lScreen, R.id.txt_outlet_code, "PQR");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Check Outlet Code", status(lScreen));
		type(lScreen, R.id.txt_outlet_code, "P100");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.rows("visual_mer_data", "data").get(0);
		assertTrue(lRow.get("outletcode") + " " + lRow.get("videolink"), lRow.get("videolink").contains("id="));
	}
}

/*
 * Robolectric tests for team, document, hiring, account and survey screens, all signed in first as
 * TL code 1001. Most tests either read the report page from the WebView, or fill a form and read
 * the stored row back from the svTestServer rule by book and sheet. The hiring and shuffling
 * approval test chains several helpers. process opens a menu's list, decide taps a row through the
 * page's JavaScript bridge and answers the remarks dialog, and signInAs switches the approver
 * between steps. Waits for background work use the same thread snapshot and settle pattern as the
 * sales screens' next method.
 */
package com.lordalix.symphony.screens;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendanceAlbumProcess;
import com.lordalix.symphony.attendance.menu.svAttendanceMenu;
import com.lordalix.symphony.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.attendance.svMyTeam;
import com.lordalix.symphony.drawing.svDrawing;
import com.lordalix.symphony.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.symphony.hr.leads.svLeadGeneration;
import com.lordalix.symphony.hr.svViewNewHiring;
import com.lordalix.symphony.hr.svViewShuffling;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.menus.svHiringMenu;
import com.lordalix.symphony.menus.svResignedMenu;
import com.lordalix.symphony.menus.svShufflingMenu;
import com.lordalix.symphony.menus.svSurveyMain;
import com.lordalix.symphony.svActivity.svDataViewerProfile;
import com.lordalix.symphony.svActivity.svQuestionAnswer;
import com.lordalix.symphony.svActivity.svQuizTime;
import com.lordalix.symphony.svActivity.svValidateEmail;
import com.lordalix.symphony.trainings.svCatalogue;
import com.lordalix.symphony.trainings.svTrainingOptions;
import com.lordalix.symphony.hr.documents.svPanCard;
import com.lordalix.symphony.hr.documents.svUAN;
import com.lordalix.symphony.hr.documents.svViewDocuments;
import com.lordalix.symphony.hr.svESICDataEntry;
import com.lordalix.symphony.hr.svUnlockAccount;
import com.lordalix.symphony.utils.svScriptManager;
import com.lordalix.symphony.sales.svSalesScreensTest;
import com.lordalix.symphony.svTestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Set;

/** Team, document, hiring, account and survey screens, started as their launchers start them. */
@RunWith(RobolectricTestRunner.class)
public class svHRScreensTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void signIn() {
		// lastpassword holds the signed-in user's current password and funding a company value,
		// both available to screens that read them.
		login("code", "1001", "name", "Asha Rao", "type", "TL", "internaltype", "TL", "lastpassword", "asha@pass", "funding", "symphony");
	}

	/** The page last shown in the screen's webViewData. */
	static String page(Activity a) {
		// Unlike the sales tests' page, there is no null check: if nothing was loaded,
		// getLastLoadData is null and this line throws.
		return new String(Base64.decode(shadowOf((WebView) a.findViewById(R.id.webViewData)).getLastLoadData().data, Base64.DEFAULT));
	}

	@Test
	public void myTeamListsTheTeam() {
		// The Query limits the team to sssid 1001, so one seeded member must be listed with a
		// phone number and a member of another team must be absent.
		svMyTeam lScreen = start(svMyTeam.class, "Book", "https://spreadsheets.google.com/feeds/list/employeemaster/1/private/full",
				"Sheet", "ASM", "Query", "sssid=1001", "CustomLoader", true, "Title", "My Team");
		String lPage = page(lScreen);
		assertTrue(lPage, lPage.contains("Ravi Kumar") && lPage.contains("9800000002") && !lPage.contains("Suresh Nair"));
	}

	/** The HR documents row of doctype pType. */
	Map<String, String> document(String pType) {
		// Rows of sheet "1" in hrdocuments are scanned in order and the first whose doctype
		// matches is returned; with no match the result is null, and callers that chain get on it
		// would then throw.
		for (Map<String, String> lRow : mServer.rows("hrdocuments", "1"))
			if (pType.equals(lRow.get("doctype"))) return lRow;
		return null;
	}

	@Test
	public void panCardNeedsItsPhotoThenIsAdded() throws Exception {
		svPanCard lScreen = start(svPanCard.class);
		type(lScreen, 101, "ABCDE1234F");
		click(lScreen, R.id.btn_stock_update);
		// A PAN number without its photo must be refused before upload.
		assertEquals("Please select photo of PAN Card", dialog());
		File lPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pan.jpg");
		// A 60 by 40 bitmap is written as a JPEG at quality 80 into the cache folder, so there is
		// a real file for the picker result to point at.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(lPhoto));
		// Input 105 starts a picker for a result; the reply hands back the JPEG's file Uri as if
		// the user had chosen it.
		click(lScreen, 105);
		shadowOf(lScreen).receiveResult(shadowOf(lScreen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(lPhoto)));
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Document Added", dialog());
		Map<String, String> lRow = document("PAN");
		// The document row must carry the signed-in uin, the typed number and a Pending status.
		assertEquals("1001 ABCDE1234F Pending", lRow.get("uin") + " " + lRow.get("pancard") + " " + lRow.get("status"));
		assertTrue(lRow.get("url").contains("id="));
	}

	@Test
	public void uanIsAddedAndAShortNumberRefused() {
		svUAN lScreen = start(svUAN.class);
		// A 4-character number must be refused and a 12-digit one accepted.
		type(lScreen, 101, "1234");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter 12 character UAN Number.", dialog());
		type(lScreen, 101, "100200300400");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Document Added", dialog());
		assertEquals("1001 100200300400", document("UAN").get("uin") + " " + document("UAN").get("uan"));
	}

	@Test
	public void myDocumentsAreListed() {
		// The flags are Boolean extras; the list must show a certificate row and leave out a bank
		// details row.
		svViewDocuments lScreen = start(svViewDocuments.class, "OnlyQuery", true, "CustomLoader", true, "CallbackLoad", true,
				"USECSSStyle", false, "Title", "View Leaves");
		String lPage = page(lScreen);
		assertTrue(lPage, lPage.contains("CERT10") && !lPage.contains("BANKDETAILS"));
	}

	@Test
	public void esicOfTheTeamMemberIsEntered() {
		// The type extra is ISA; position 1 of the employee list is the member, so the ESIC row's
		// uin is 1002 while addedby is the signed-in 1001.
		svESICDataEntry lScreen = start(svESICDataEntry.class, "type", "ISA");
		select(lScreen, R.id.spin_employeelist, 1);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Enter 10 digit ESIC Number.", status(lScreen));
		type(lScreen, 102, "3100123456");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("ESIC Added", status(lScreen));
		assertEquals("1002 3100123456 1001", document("ESIC").get("uin") + " " + document("ESIC").get("esic") + " " + document("ESIC").get("addedby"));
	}

	@Test
	public void lockedAccountIsUnlocked() {
		svUnlockAccount lScreen = start(svUnlockAccount.class, "type", "ISA", "ShowMyInEmpList", true);
		select(lScreen, R.id.spin_employeelist, 2); // the seeded 1003, locked until her PAN is uploaded
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Account unlocked for 1003", status(lScreen));
		// Row 4 of employeemaster is the seeded row for 1003, and its spalert value must read
		// Normal after the unlock.
		assertEquals("Normal", mServer.rows("employeemaster", "data").get(4).get("spalert"));
	}

	@Test
	public void salarySlipIsOpenedAndAnUnknownUserTold() {
		// scriptcommand picks the salary slip action; the first press must start a VIEW Intent
		// whose data opens a Drive file.
		login("scriptcommand", "salaryslip");
		svScriptManager lScreen = start(svScriptManager.class);
		click(lScreen, R.id.btn_stock_update);
		Intent lView = shadowOf(lScreen).getNextStartedActivity();
		assertTrue(lView.getDataString(), Intent.ACTION_VIEW.equals(lView.getAction()) && lView.getDataString().contains("/drive.google/open?id="));
		// login is called after the screen has started, and the second press must use code 9999;
		// the screen therefore reads the code on each press.
		login("code", "9999");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("No employee 9999", dialog());
	}

	@Test
	public void hiresAndShufflingsAreListed() throws Exception {
		// The Query leaves out closed hires for TL 1001, and the shuffling Query selects tl 1001.
		svViewNewHiring lHiring = start(svViewNewHiring.class, "Book", "https://spreadsheets.google.com/feeds/list/newhiring/1/private/full",
				"Sheet", "ASM", "Query", "tlcode=1001 and addstatus<>\"Closed\"", "CustomLoader", true);
		assertTrue(page(lHiring).contains("Deepa S"));
		svViewShuffling lShuffling = start(svViewShuffling.class, "Book", "https://spreadsheets.google.com/feeds/list/shuffling/1/private/full",
				"Sheet", "ASM", "Query", "tl=1001", "CustomLoader", true);
		assertTrue(page(lShuffling).contains("Lakshmi Electronics"));
		// Process (svHRMenu opens both menus with type ISA): the seeded rows at the seed user's approval step
		assertTrue(page(process(svShufflingMenu.class)).contains("ISA Approved"));
		// From here the approver is seed user 2001, so the lists show rows waiting at HO's step.
		signInAs("2001", "meena@pass");
		// A tapped row is rejected or approved with remarks at HO's step, and the list is loaded again
		Activity lShufflings = process(svShufflingMenu.class);
		assertTrue(page(lShufflings).contains("RSM Approved"));
		// Rejecting the first listed row must set row 2 of the shuffling sheet to HO Rejected and
		// reload the page without it.
		decide(lShufflings, DialogInterface.BUTTON_NEGATIVE, "Outlet is full");
		assertEquals("HO Rejected", mServer.rows("shuffling", "ASM").get(2).get("status"));
		assertFalse(page(lShufflings).contains("RSM Approved")); // the last row is gone from the page
		Activity lHires = process(svHiringMenu.class);
		assertTrue(page(lHires).contains("Kavya R"));
		// A "x" remark must be refused with "Enter Remarks." and leave the row unchanged; a longer
		// remark then approves it.
		decide(lHires, DialogInterface.BUTTON_POSITIVE, "x");
		assertEquals("Enter Remarks.", status(lHires));
		decide(lHires, DialogInterface.BUTTON_POSITIVE, "Documents checked");
		Map<String, String> lHire = mServer.rows("newhiring", "ASM").get(1);
		// After approval, modifiedtime must read 0, and history must keep its first line and end
		// with the remark and the approver's name.
		assertEquals("HO Approved 0", lHire.get("addstatus") + " " + lHire.get("modifiedtime"));
		assertTrue(lHire.get("history"), lHire.get("history").startsWith("added on 5/12/2026 by Asha Rao\n")
				&& lHire.get("history").endsWith(":Documents checked:Approved by Meena Iyer"));
		// The only hire at HO's step is now approved, so the reloaded list must report no data.
		assertEquals("No Data Found.", dialog());
		assertFalse(page(lHires).contains("Kavya R"));
		// A new hire seeded at ISA Approved under TL 1005 must appear in that user's own process
		// list.
		mServer.put("newhiring", "ASM", "uin", "N100509122026", "name", "Tara K", "tlcode", "1005", "addstatus", "ISA Approved");
		signInAs("1005", "vikram@pass");
		assertTrue(page(process(svHiringMenu.class)).contains("Tara K"));
	}

	/** Taps the first row of list a and answers the dialog with button pButton and remarks pRemarks. */
	static void decide(Activity a, int pButton, String pRemarks) throws Exception {
		// The page's JavaScript bridge registered as "ok" is fetched and its performClick(String)
		// is called by reflection with row "0", just as the page would call it; setAccessible lets
		// the call go through if the class is not public.
		Object lOk = shadowOf((WebView) a.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		java.lang.reflect.Method lClick = lOk.getClass().getMethod("performClick", String.class);
		lClick.setAccessible(true);
		lClick.invoke(lOk, "0");
		// Idling the looper lets the dialog that the tap posts appear, so getLatestAlertDialog
		// returns it.
		ShadowLooper.idleMainLooper();
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(lDialog).getView()).setText(pRemarks);
		// Threads alive before the button press are passed to settle so the upload and list reload
		// it starts can finish first.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		lDialog.getButton(pButton).performClick();
		settle(lBefore);
	}

	/** The list that menu pMenu's Process button opens, loaded. */
	static Activity process(Class<? extends Activity> pMenu) throws ClassNotFoundException {
		// Menus are opened with type ISA, as the HR menu opens them, and option 2 is the Process
		// button.
		Activity lMenu = start(pMenu, "type", "ISA");
		click(lMenu, R.id.btn_option_template_2);
		return svSalesScreensTest.next(lMenu);
	}

	@Test
	public void policiesAreListedWithTheirLinks() {
		// The catalogue page must render each policy as an HTML anchor with its name as the link
		// text.
		assertTrue(page(start(svCatalogue.class)).contains("<a href='https://drive.google.com/file/d/leave-policy/view'>Leave Policy</a>"));
	}

	@Test
	public void menusOpenTheirScreens() {
		click(start(svAttendanceMonthlyMenu.class), R.id.btn_option_template_2);
		Intent lNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The monthly photo screen must get Query uin=1001, built from the signed-in code.
		assertEquals(svMonthlyAttendancePhoto.class.getName() + " uin=1001", lNext.getComponent().getClassName() + " " + lNext.getStringExtra("Query"));
		svAddProcessViewMenu lLeads = start(svAddProcessViewMenu.class, "targetAPVMenu", "LEADS");
		// In LEADS mode option 2 must be hidden (GONE), and option 1 must open lead generation.
		assertEquals(View.GONE, lLeads.findViewById(R.id.btn_option_template_2).getVisibility());
		click(lLeads, R.id.btn_option_template_1);
		assertEquals(svLeadGeneration.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		click(start(svResignedMenu.class, "type", "ISA"), R.id.btn_option_template_2);
		lNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(svReportCombo.class.getName() + " tl=1001", lNext.getComponent().getClassName() + " " + lNext.getStringExtra("Query"));
		// The resigned list is built from the menu's own Intent, so its Query tl=1001 reaches
		// svReportCombo.
		Activity lResigned = org.robolectric.Robolectric.buildActivity(svReportCombo.class, lNext).setup().get();
		click(lResigned, R.id.btn_stock_update); // the seeded resignation under its column names
		// (?s) lets . match newlines across the HTML, so the pattern checks that the column
		// headings come in order, Reason before Last Date, followed by the seeded values.
		assertTrue(page(lResigned), page(lResigned).matches("(?s).*>Reason<.*>Last Date<.*>Better Prospects<.*>#31-Dec-2026<.*"));
		click(start(svTrainingOptions.class), R.id.btn_option_template_1);
		lNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The training option must open the question screen in INSERT mode.
		assertEquals(svQuestionAnswer.class.getName() + " INSERT", lNext.getComponent().getClassName() + " " + lNext.getStringExtra("Mode"));
	}

	@Test
	public void processInOpensTheAlbumProcessInItsMode() {
		click(start(svAttendanceMenu.class), R.id.btn_option_template_9);
		// Option 9 must store MarkIn under both MarkType and CurrentMode before opening the album
		// process.
		assertEquals(svAttendanceAlbumProcess.class.getName() + " MarkIn MarkIn", shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName() + " " + pref("MarkType") + " " + pref("CurrentMode"));
	}

	static String pref(String pKey) {
		// Returns null for a missing key, so a key that was never stored fails the string
		// comparison instead of matching an empty value.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).getString(pKey, null);
	}

	@Test
	public void profileIsShownAndAnUnknownCodeTold() {
		// Query ends at "uin=" and the Selector keeps its trailing spaces as given; field 108 must
		// show the signed-in user's designation.
		svDataViewerProfile lScreen = start(svDataViewerProfile.class, "Book", "employeedatabase", "Sheet", "data", "Query", "uin=", "Selector", "Emp ID  ");
		assertEquals("Team Lead", ((TextView) lScreen.findViewById(108)).getText().toString());
		// Typing an unknown code and pressing update must report no data.
		type(lScreen, R.id.txt_outlet_code, "9999");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("No Data Found.", status(lScreen));
	}

	@Test
	public void answersAreStored() {
		svQuestionAnswer lScreen = start(svQuestionAnswer.class, "BookName", "questionanswer", "Mode", "INSERT");
		// Position 1 at input 102 is the answer chosen; the first row of sheet "2" must store it
		// as a1 under uin 1001.
		select(lScreen, 102, 1);
		type(lScreen, 108, "Inverter models");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("1001 Diet 12T", mServer.rows("questionanswer", "2").get(0).get("uin") + " " + mServer.rows("questionanswer", "2").get(0).get("a1"));
		svQuizTime lQuiz = start(svQuizTime.class, "BookName", "questionanswer", "SheetName", "UPDATE");
		type(lQuiz, 108, "Price");
		click(lQuiz, R.id.btn_stock_update);
		// The quiz screen in UPDATE mode must change a1 in place, so sheet "2" still holds one
		// row.
		assertEquals("1 Hi-Flo 25", mServer.rows("questionanswer", "2").size() + " " + mServer.rows("questionanswer", "2").get(0).get("a1"));
	}

	@Test
	public void surveyMenuOpensTheQuestions() {
		click(start(svSurveyMain.class), R.id.btn_option_template_1);
		Intent lNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only Mode and BookName from the menu's Intent are passed on to a freshly started
		// question screen, which must open with its prompt status.
		svQuestionAnswer lScreen = start(svQuestionAnswer.class, "Mode", lNext.getStringExtra("Mode"), "BookName", lNext.getStringExtra("BookName"));
		assertEquals("Answer all questions and press update.", status(lScreen));
	}

	@Test
	public void passwordIsChangedOnceTheEmailMatches() {
		login("validatemode", "email");
		svValidateEmail lScreen = start(svValidateEmail.class);
		// In email mode the outlet code field must be INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, lScreen.findViewById(R.id.txt_outlet_code).getVisibility());
		type(lScreen, 101, "someone@example.com");
		type(lScreen, 103, "asha@new1");
		click(lScreen, R.id.btn_stock_update);
		// A mismatched email must be refused; the matching one then stores the new password in row
		// 0 of employeemaster.
		assertEquals("The email does not match your records.", dialog());
		type(lScreen, 101, "asha@example.com");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Password changed", dialog());
		assertEquals("asha@new1", mServer.rows("employeemaster", "data").get(0).get("password"));
	}

	@Test
	public void signatureIsUploadedOnceDrawn() {
		login("code", "9876543210", "masterrow", "2"); // the seeded joinee's row
		svDrawing lScreen = start(svDrawing.class);
		click(lScreen, R.id.btn_stock_update);
		// A press before any stroke must be refused.
		assertEquals("Please sign in the box.", status(lScreen));
		// The first child of the stock table is the drawing box; a down event at (10, 10) and a
		// move to (80, 60) draw one stroke, after which the signature must upload and be stored as
		// an id= link.
		View lBox = ((TableLayout) lScreen.findViewById(R.id.layout_stock_table)).getChildAt(0);
		lBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 60, 0));
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Signature Uploaded", status(lScreen));
		assertTrue(mServer.rows("svcl_interview_calls", "data").get(0).get("signature").contains("id="));
	}
}

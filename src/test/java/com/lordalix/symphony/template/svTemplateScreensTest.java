/*
 * Runs screens built on the picture, photograph, update and file-upload templates end to end
 * against the per-test sheet server. Each test signs in through the shared svScreen helpers,
 * launches a screen, fills fields by id and answers camera or chooser requests through
 * Robolectric's queue of activities started for a result. It then presses the update button and
 * checks the dialog or status text, and usually the row that the screen wrote to the server.
 * Because the rule reseeds the books for every test, row indexes such as get(0) and get(1) count
 * only seed rows and rows written by this test.
 */
package com.lordalix.symphony.template;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lordalix.symphony.R;
import com.lordalix.symphony.finance.claims.old.svClaimTravelAdd;
import com.lordalix.symphony.finance.claims.svPictureClaim;
import com.lordalix.symphony.hr.svFeedbackRequest;
import com.lordalix.symphony.hr.svIDCardCopy;
import com.lordalix.symphony.outlets.svUploadPJPFile;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.attendance.geotagged.svAttendancePreSurvey;
import com.lordalix.symphony.attendance.geotagged.svCameraActivity;
import com.lordalix.symphony.trainings.svTraningAttendance;
import com.lordalix.symphony.utilities.svUtilities;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Screens on the picture, photograph, update and file-upload templates. */
@RunWith(RobolectricTestRunner.class)
public class svTemplateScreensTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void signIn() {
		// Every test runs as code 1002; the uin values asserted below come from this sign-in, and
		// sssid is given as an int, unlike the other values.
		login("code", "1002", "name", "Ravi Kumar", "type", "ISA", "outletcode", "P101", "outletname", "Sri Balaji Stores", "sssid", 1001);
	}

	/** Presses button id and answers the camera with a photo. */
	static void takePhoto(Activity a, int id) {
		click(a, id);
		// The camera answer carries a 40×30 bitmap in the "data" extra, the form in which a
		// thumbnail capture returns its picture, rather than a file Uri.
		Intent lPhoto = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, lPhoto);
	}

	/** Presses button id and answers the file chooser with a file holding text. */
	static void pickFile(Activity a, int id, String name, String text) throws Exception {
		// The file is written before the chooser is opened, so it already exists when the screen
		// reads the returned Uri.
		File lFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(lFile.toPath(), text.getBytes());
		click(a, id);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
		settle(Thread.getAllStackTraces().keySet());
	}

	@Test
	public void feedbackIsSentWithItsPhoto() {
		svFeedbackRequest lScreen = start(svFeedbackRequest.class);
		type(lScreen, 103, "Display unit broken");
		takePhoto(lScreen, 105);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Feedback Added", dialog());
		Map<String, String> lRow = mServer.rows("dealerfeedback", "data").get(0);
		// Joins uin and remarks so that one assert checks both: the signed-in code and the typed
		// text.
		assertEquals("1002 Display unit broken", lRow.get("uin") + " " + lRow.get("remarks"));
		// The image cell holds a link to the uploaded photo; checking only for "id=" accepts
		// whatever file id the server assigned.
		assertTrue(lRow.get("image").contains("id="));
	}

	@Test
	public void claimProofNeedsAPhotoThenIsAttached() {
		// Adds the seeded claim's code to the sign-in data from signIn, so the screen attaches its
		// proof to that claim.
		login("claimcode", "A100104122026101500A"); // the seeded claim
		svPictureClaim lScreen = start(svPictureClaim.class);
		click(lScreen, R.id.btn_stock_update);
		// With no photo taken yet, the update is refused before anything is written.
		assertEquals("Please select photo", dialog());

		// Item 1 of spinner 101 is picked before the photo is taken; the upload then lands in the
		// claim row's foodpic cell.
		select(lScreen, 101, 1);
		takePhoto(lScreen, 103);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Image Added", dialog());
		assertTrue(mServer.rows("claims", "data").get(0).get("foodpic").contains("id="));
	}

	@Test
	public void passportPhotoIsStoredForTheUin() throws Exception {
		svIDCardCopy lScreen = start(svIDCardCopy.class);
		click(lScreen, R.id.btn_stock_update);
		// This screen reports through its status line rather than a dialog, so status() is read
		// instead of waiting for a dialog.
		assertEquals("Enter Path.", status(lScreen));
		type(lScreen, R.id.txt_outlet_code, "1002");
		File lPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		// Writes a real 60×80 JPEG, so the screen decodes an actual image from the Uri that the
		// picker returns.
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new java.io.FileOutputStream(lPhoto));
		click(lScreen, 113);
		shadowOf(lScreen).receiveResult(shadowOf(lScreen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lPhoto)));
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Document Added", status(lScreen));
	}

	@Test
	public void claimTravelValuesAreSavedForTheOutlet() {
		// Book and sheet names follow the current date, so in March the sheet is "a3a", because
		// getMonth has no leading zero.
		String lBook = "vmparam_" + svUtilities.getYear(), lSheet = "a" + svUtilities.getMonth() + "a";
		// The assert below expects manact to come from field 102 and manper from field 105, in the
		// order the UpdateColumns extra lists them.
		svClaimTravelAdd lScreen = start(svClaimTravelAdd.class, "UpdateColumns", "manact,manper", "Selector", "Outlet");
		type(lScreen, R.id.txt_outlet_code, "P100");
		type(lScreen, 102, "5");
		type(lScreen, 105, "50");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
		Map<String, String> lRow = mServer.rows(lBook, lSheet).get(0);
		assertEquals("P100 5 50", lRow.get("outletcode") + " " + lRow.get("manact") + " " + lRow.get("manper"));
	}

	@Test
	public void pjpFileIsUploaded() throws Exception {
		svUploadPJPFile lScreen = start(svUploadPJPFile.class);
		click(lScreen, R.id.btn_stock_update);
		// Pressing update before a file has been chosen is refused in the status line, and nothing
		// is uploaded.
		assertEquals("Select the file first.", status(lScreen));
		pickFile(lScreen, 104, "pjp.csv", "P100,Mon");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("File Uploaded.", status(lScreen));
	}

	@Test
	public void trainingRecordsAreListedForAttendance() {
		svTraningAttendance lScreen = start(svTraningAttendance.class, "Title", "Training", "UpdateColumns", "manact,manout", "Selector", "Training ID ");
		click(lScreen, R.id.btn_getdata_update);
		// Field 101 shows two seeded values of the training record on separate lines.
		assertEquals("Sunil Mehta\nAir cooler range", ((TextView) lScreen.findViewById(101)).getText().toString());
		EditText lAnswer = lScreen.findViewById(102);
		// The answer field is prefilled with Present, and its hint lists the choices Present,
		// Absent and NA.
		assertEquals("Present Present,Absent,NA", lAnswer.getText() + " " + lAnswer.getHint());
	}

	@Test
	public void preSurveyAnswersAreStoredThenTheCameraOpens() {
		// Worksheet 1 holds the questions; the empty options cell of the second makes it a typed
		// answer (field 105), while the first gets choice spinner 102.
		mServer.put("survey", "1", "question", "Morning huddle done?", "options", "Yes,No");
		mServer.put("survey", "1", "question", "Stock on display?", "options", "");
		// Sheet 2 starts with one row, so the row the screen appends has index 1 in the read
		// below.
		mServer.put("survey", "2", "uin", "0");
		svAttendancePreSurvey lScreen = start(svAttendancePreSurvey.class, "BookName",
				"https://spreadsheets.google.com/feeds/list/survey/1/private/full", "Mode", "UPDATE");
		click(lScreen, R.id.btn_stock_update);
		// With the questions unanswered, the update is refused in the status line.
		assertEquals("Answer all questions.", status(lScreen));
		select(lScreen, 102, 1);
		type(lScreen, 105, "Yes, all models");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.rows("survey", "2").get(1);
		// Index 1 of "Yes,No" is No, which lands in a1; the typed text lands in a2.
		assertEquals("1002 No Yes, all models", lRow.get("uin") + " " + lRow.get("a1") + " " + lRow.get("a2"));
		// Once the answers are stored, the next activity the screen starts must be the camera
		// screen.
		assertEquals(svCameraActivity.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}
}

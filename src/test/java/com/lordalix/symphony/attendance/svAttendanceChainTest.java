/*
 * Robolectric tests of the hand-offs after Mark In, all sharing the promoter 1002 sign-in that
 * signIn makes before each test. They check that a Sales Promoter goes from the geo-tag check to
 * the pre-survey. OldCamerraActivity must write the message and an image link into 1002's row of
 * today's sheet. svCameraActivityVM must add a visit row carrying the VM category and the outlet.
 * svStartCamera must save a camera bitmap to a file and pass that file's path to svCameraActivity.
 */
package com.lordalix.symphony.attendance;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendancePreSurvey;
import com.lordalix.symphony.attendance.geotagged.svCameraActivity;
import com.lordalix.symphony.attendance.geotagged.svGeoTaggingCheck;
import com.lordalix.symphony.attendance.geotagged.svStartCamera;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.vm.svCameraActivityVM;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mark In hand-off: promoter survey branch, selfie capture, the older camera screens. */
@RunWith(RobolectricTestRunner.class)
public class svAttendanceChainTest {

	@Rule
	public svTestServer mServer = new svTestServer();
	/**
	 * Today's day number, as text, names the attendance_in sheet that the camera screens write to.
	 */
	String mDay = "" + svUtilities.getDay();

	@Before
	public void signIn() {
		// With type Sales Promoter, the geo-tag check's accept button leads to the survey rather
		// than the camera.
		login("code", "1002", "name", "Ravi Kumar", "type", "Sales Promoter", "MarkType", "MarkIn", "sssid", 1001,
				"valatitude", "12.97", "valongitude", "77.59", "vaaccuracy", "12", "vacompleteaddress", "MG Road",
				"sheetinurl", "https://spreadsheets.google.com/feeds/list/attendance_in/1/private/full", "indexdayatt", "3");
	}

	@Test
	public void promoterGoesFromTheGeoTagCheckToTheSurvey() {
		svGeoTaggingCheck lScreen = start(svGeoTaggingCheck.class);
		click(lScreen, R.id.btn_processleaves_accept);
		assertEquals(svAttendancePreSurvey.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the path of a freshly written 64x48 JPEG temp file, so each camera screen gets a
	 * real image to read and send.
	 */
	static String photo() throws Exception {
		File lFile = File.createTempFile("photo", ".jpg");
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(lFile));
		return lFile.getPath();
	}

	@Test
	public void oldCameraSendsThePhotoAndMarksTheDay() throws Exception {
		OldCamerraActivity lScreen = start(OldCamerraActivity.class, "CameraPath", photo(), "MarkType", "MarkIn", "MarkMessage", "At store", "DayTarget", "0");
		// The stored message puts NoDemo :Photograph Sent : in front of the MarkMessage extra At
		// store.
		assertEquals("NoDemo :Photograph Sent : At store", mServer.rows("attendance_in", mDay).get(1).get("message")); // 1002's seeded row
		// Only the id= part of the image URL is checked, because the rest of its value comes from
		// the test server.
		assertEquals(true, mServer.rows("attendance_in", mDay).get(1).get("imageurl").contains("id="));
	}

	@Test
	public void vmPhotoIsSentWithTheVisitRow() throws Exception {
		// These keys supply the category, element and outlet that the VM camera screen copies into
		// its row.
		login("VMMAINCATEGORY", "Display", "VMSUBCATEGORY", "Shelf", "dooutletcode", "P101");
		svCameraActivityVM lScreen = start(svCameraActivityVM.class, "CameraPath", photo());
		java.util.Map<String, String> lRow = mServer.rows("YOUR_VMSTORELOCATION_SPREADSHEET_ID", "1").get(0);
		assertEquals("1002 Display Shelf P101", lRow.get("uin") + " " + lRow.get("category") + " " + lRow.get("subcategory") + " " + lRow.get("outletcode"));
		// Each step box ends in + or -; here the first three steps show + and the ESS step shows
		// -.
		assertEquals("Sending photograph+ Saving visit+ Finishing+ Marking on ESS- ", boxes(lScreen, R.id.chk_camera_ess));
	}

	@Test
	public void selfieIsSavedAndHandedToTheCameraScreen() {
		login("vattendanceresolution", "Full");
		svStartCamera lScreen = start(svStartCamera.class);
		// The result carries a Bitmap under the data extra, which is how a thumbnail camera
		// capture returns its image.
		Intent lPhoto = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		// Returns this result to the request the screen started, which saves the bitmap and starts
		// the next screen.
		shadowOf(lScreen).receiveResult(shadowOf(lScreen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, lPhoto);
		Intent lNext = shadowOf(lScreen).getNextStartedActivity();
		assertEquals(svCameraActivity.class.getName(), lNext.getComponent().getClassName());
		assertEquals(true, new File(lNext.getStringExtra("CameraPath")).length() > 0);
		// The accept click comes after the hand-off; the test only requires that it does not
		// throw.
		click(lScreen, R.id.btn_processleaves_accept);
	}
}

/*
 * Exercises the dfconnect screens under Robolectric, with mServer as the store behind them: stock
 * entry and view, check-in code sharing, the call pages, the pen hand-over, meeting-point choice
 * and mark-out. Each test sets preferences, starts an activity, fills views by numeric id and
 * submits. It then checks the dialog text, the newest row under a sheet and tab, or the class of
 * the next started activity. Screens that render HTML are driven by waiting for a marker in the
 * page and calling callCustom1 with an "action:index" string.
 */
package com.lordalix.symphony.dfconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.dfconnect.test.svTest;
import com.lordalix.symphony.template.svReportsTestBase;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svDfconnectTest extends svReportsTestBase {

	@Test
	public void openingStockIsStored() {
		prefs("code", "1001", "name", "Asha");
		svOpeningStock lScreen = start(svOpeningStock.class);
		// Views 1000 and 1001 hold the two quantities, stored as bounvita and pens, so the
		// expected text is uin 1001, then 12, then 30.
		type(lScreen, 1000, "12");
		type(lScreen, 1001, "30");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.last("df_stock_data", "opening");
		assertEquals("1001 12 30", lRow.get("uin") + " " + lRow.get("bounvita") + " " + lRow.get("pens"));
		assertEquals(svUtilities.getMonth() + " " + svUtilities.getYear(), lRow.get("month") + " " + lRow.get("year")); // the view's filters
	}

	@Test
	public void closingStockNeedsBothQuantitiesAndIsStored() {
		prefs("code", "1002", "name", "Ravi Kumar");
		svClosingStock lScreen = start(svClosingStock.class);
		// Only the first quantity is typed, so the first submit must be refused with the pens
		// prompt; it succeeds after view 1001 is filled.
		type(lScreen, 1000, "4");
		submit(lScreen);
		assertEquals("Please enter Qty of Give Away Pens", dialog());
		type(lScreen, 1001, "9");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.last("df_stock_data", "closing");
		assertEquals("1002 4 9", lRow.get("uin") + " " + lRow.get("bounvita") + " " + lRow.get("pens"));
	}

	@Test
	public void stockViewShowsTheChosenMonthsStock() {
		// stockviewmode picks the opening stock, and the spinner positions are set before pageWith
		// so the rendered page is for that month.
		prefs("code", "1002", "type", "ISD", "stockviewmode", "opening");
		svStockView lScreen = start(svStockView.class);
		((Spinner) lScreen.findViewById(1001)).setSelection(11); // December 2026
		((Spinner) lScreen.findViewById(1002)).setSelection(6);
		String lPage = pageWith(lScreen, "Stock for Ravi Kumar on 01-Dec-2026");
		assertTrue(lPage.contains("<b>Bournvita</b></td><td colspan='3'>24</td>"));
	}

	@Test
	public void checkInCodeIsShared() {
		prefs("code", "1001", "type", "ISD");
		svCheckInView lScreen = start(svCheckInView.class);
		pageWith(lScreen, "4711");
		// shareun:0 shares the first check-in code; the share is started as a chooser, so the text
		// is read from the Intent carried under EXTRA_INTENT.
		ok(lScreen).callCustom1("shareun:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		Intent lShare = shadowOf(lScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("12:20:15:Check-In Code for Mobile No 9876500055 is 4711", lShare.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void activityViewShowsCalls() {
		prefs("code", "1002", "type", "ISD");
		svActivityView lScreen = start(svActivityView.class);
		((Spinner) lScreen.findViewById(1001)).setSelection(11); // December 2026
		((Spinner) lScreen.findViewById(1002)).setSelection(6);
		String lPage = pageWith(lScreen, "Activity Data for Ravi Kumar on 02-Dec-2026");
		assertTrue(lPage.contains("14, 2nd Avenue, Anna Nagar, Chennai"));
	}

	@Test
	public void callWithoutSharingIsStored() {
		// callstarttime is read back as the starttime column, and answering No here records
		// readypurchase as no.
		prefs("code", "1001", "name", "Asha", "callstarttime", "10:00");
		svCallPageNumber lScreen = start(svCallPageNumber.class);
		pageWith(lScreen, "No:0");
		ok(lScreen).callCustom1("No:0");
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.last("df_activity", "data");
		assertEquals("1001", lRow.get("uin"));
		assertEquals("no", lRow.get("readypurchase"));
		assertEquals("10:00", lRow.get("starttime"));
	}

	@Test
	public void callWithoutChildIsStored() {
		// Only the child2to15 column is checked; answering No stores it as no.
		prefs("code", "1001", "callstarttime", "10:00");
		svCallPage1 lScreen = start(svCallPage1.class);
		pageWith(lScreen, "No:0");
		ok(lScreen).callCustom1("No:0");
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		assertEquals("no", mServer.last("df_activity", "data").get("child2to15"));
	}

	@Test
	public void noHealthDrinkGoesToTheCheckUp() {
		// autoname starts non-empty so the test can show that answering No clears it before
		// svWebViewTest opens.
		prefs("autoname", "Old");
		svCallPage2 lScreen = start(svCallPage2.class);
		pageWith(lScreen, "No:0");
		ok(lScreen).callCustom1("No:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svWebViewTest.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", pref("autoname"));
	}

	@Test
	public void notReadyToPurchaseGoesToGivePen() {
		// No preferences are set; answering No only routes to svGivePen.
		svCallPage3 lScreen = start(svCallPage3.class);
		pageWith(lScreen, "No:0");
		ok(lScreen).callCustom1("No:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svGivePen.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void penGivenWithPhotoIsStored() throws Exception {
		prefs("code", "1001", "name", "Asha", "autoname", "Kiran", "automobile", "9123456780");
		svGivePen lScreen = start(svGivePen.class);
		// The first submit has no photo and must be refused with the add-photo prompt.
		submit(lScreen);
		assertEquals("Please add " + lScreen.getString(R.string.customerholdingpen), dialog());
		// After the photo on view 1004, penphoto holds a link with an id query and custname comes
		// from autoname.
		photo(lScreen, 1004, "penphoto");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.last("df_activity", "data");
		assertEquals("Kiran", lRow.get("custname"));
		assertTrue(lRow.get("penphoto").contains("?id="));
	}

	@Test
	public void meetingPointIsChosenBeforeMarkIn() {
		svChooseLocation lScreen = start(svChooseLocation.class);
		Spinner lArea = lScreen.findViewById(1001), lPoint = lScreen.findViewById(1002);
		// The area spinner fills asynchronously, so the test waits for its three entries; choosing
		// area 2 reloads the point spinner, which is awaited until its second entry is the
		// expected point.
		waitFor(() -> lArea.getCount() == 3);
		lArea.setSelection(2);
		waitFor(() -> lPoint.getCount() == 2 && "Panagal Park".equals(lPoint.getItemAtPosition(1)));
		lPoint.setSelection(1);
		type(lScreen, 1003, "Kiran");
		type(lScreen, 1004, "98765");
		// A five-digit mobile is refused; the ten-digit one passes, opens svAttendanceOptions and
		// keeps the chosen point in cmeetingpoint.
		submit(lScreen);
		assertEquals("Please enter a valid Mobile", dialog());
		type(lScreen, 1004, "9876543210");
		submit(lScreen);
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAttendanceOptions.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Panagal Park", pref("cmeetingpoint"));
	}

	@Test
	public void markOutCountsAreStored() {
		prefs("code", "1001", "name", "Asha");
		svMarkOutData lScreen = start(svMarkOutData.class);
		// The counts go to views 1000, 1001 and 1002; the second, 4, is read back as noresponse.
		type(lScreen, 1000, "3");
		type(lScreen, 1001, "4");
		type(lScreen, 1002, "5");
		submit(lScreen);
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAttendanceOptions.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4", mServer.rows("markoutdata", "data").get(0).get("noresponse"));
	}

	@Test
	public void daySummaryLeadsToMarkOut() {
		prefs("code", "1001");
		svShowData lScreen = start(svShowData.class);
		// The No of Calls row must show 6 and 40; AddCall:0 then opens svMarkOutData.
		assertTrue(pageWith(lScreen, "AddCall:0").contains("<b>No of Calls</b></td><td>6</td><td>40</td>"));
		ok(lScreen).callCustom1("AddCall:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svMarkOutData.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void prototypePageIsShown() {
		svTest lScreen = start(svTest.class);
		// svTest loads a fixed address into its WebView, read back through the shadow's last
		// loaded URL.
		assertEquals("https://www.figma.com/proto/PROTOTYPE_ID/design-prototype",
				shadowOf((android.webkit.WebView) lScreen.findViewById(R.id.webViewData)).getLastLoadedUrl());
	}

	@Test
	public void purchaseQuantitySetsTheAmount() {
		prefs("code", "1001", "autoname", "Kiran", "automobile", "9123456780");
		svCallLastYes lScreen = start(svCallLastYes.class);
		assertEquals("Kiran", ((EditText) lScreen.findViewById(1001)).getText().toString());
		((Spinner) lScreen.findViewById(1005)).setSelection(2);
		waitFor(() -> ((EditText) lScreen.findViewById(1006)).getText().toString().equals("50"));
	}
}

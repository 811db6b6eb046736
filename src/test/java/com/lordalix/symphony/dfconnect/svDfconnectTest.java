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
		mServer.put("df_stock_data", "opening", "uin", "0");
		prefs("code", "1001", "name", "Asha");
		svOpeningStock lScreen = start(svOpeningStock.class);
		type(lScreen, 1000, "12");
		type(lScreen, 1001, "30");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.rows("df_stock_data", "opening").get(1);
		assertEquals("12", lRow.get("bounvita"));
		assertEquals("30", lRow.get("pens"));
		assertEquals("1001", lRow.get("uin"));
	}

	@Test
	public void closingStockNeedsBothQuantities() {
		svClosingStock lScreen = start(svClosingStock.class);
		type(lScreen, 1000, "4");
		submit(lScreen);
		assertEquals("Please enter Qty of Give Away Pens", dialog());
	}

	@Test
	public void stockViewShowsThisMonthsStock() {
		row("df_stock_data", "opening", cells(13, "1=1001", "2=Asha", "6=12", "7=30", "8=17/12/2026",
				"11=" + svUtilities.getMonthNo(), "12=2023"));
		prefs("code", "1001", "type", "ISD", "stockviewmode", "opening");
		svStockView lScreen = start(svStockView.class);
		String lPage = pageWith(lScreen, "Stock for Asha on 17/12/2026");
		assertTrue(lPage.contains("<b>Bournvita</b></td><td colspan='3'>12</td>"));
	}

	@Test
	public void checkInCodeIsShared() {
		mServer.put("df_checkincode", "data", "c0", "", "uin", "1001", "c2", "", "c3", "", "c4", "", "c5", "", "mobile",
				"9876543210", "code", "4711", "c8", "", "time", "10:05");
		prefs("code", "1001", "type", "ISD");
		svCheckInView lScreen = start(svCheckInView.class);
		pageWith(lScreen, "4711");
		ok(lScreen).callCustom1("shareun:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		Intent lShare = shadowOf(lScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("10:05:Check-In Code for Mobile No 9876543210 is 4711", lShare.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void activityViewShowsCalls() {
		mServer.put("df_activity", "data", "c0", "", "uin", "1001", "c2", "Asha", "c3", "10:00", "c4", "10:20", "c5",
				"no", "c6", "", "c7", "", "c8", "", "c9", "", "c10", "", "c11", "", "c12", "", "c13", "", "c14", "", "c15",
				"", "c16", "", "c17", "17/12/2026", "c18", "", "c19", "", "month", "" + svUtilities.getMonthNo(), "year",
				"2023", "c22", "", "c23", "", "c24", "", "c25", "", "c26", "", "c27", "", "c28", "", "c29", "", "address",
				"MG Road");
		prefs("code", "1001", "type", "ISD");
		svActivityView lScreen = start(svActivityView.class);
		String lPage = pageWith(lScreen, "Activity Data for Asha on 17/12/2026");
		assertTrue(lPage.contains("MG Road"));
	}

	@Test
	public void callWithoutSharingIsStored() {
		mServer.put("df_activity", "data", "uin", "0");
		prefs("code", "1001", "name", "Asha", "callstarttime", "10:00");
		svCallPageNumber lScreen = start(svCallPageNumber.class);
		pageWith(lScreen, "No:0");
		ok(lScreen).callCustom1("No:0");
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.rows("df_activity", "data").get(1);
		assertEquals("1001", lRow.get("uin"));
		assertEquals("no", lRow.get("readypurchase"));
		assertEquals("10:00", lRow.get("starttime"));
	}

	@Test
	public void callWithoutChildIsStored() {
		mServer.put("df_activity", "data", "uin", "0");
		prefs("code", "1001", "callstarttime", "10:00");
		svCallPage1 lScreen = start(svCallPage1.class);
		pageWith(lScreen, "No:0");
		ok(lScreen).callCustom1("No:0");
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		assertEquals("no", mServer.rows("df_activity", "data").get(1).get("child2to15"));
	}

	@Test
	public void noHealthDrinkGoesToTheCheckUp() {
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
		svCallPage3 lScreen = start(svCallPage3.class);
		pageWith(lScreen, "No:0");
		ok(lScreen).callCustom1("No:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svGivePen.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void penGivenWithPhotoIsStored() throws Exception {
		mServer.put("df_activity", "data", "uin", "0");
		prefs("code", "1001", "name", "Asha", "autoname", "Kiran", "automobile", "9123456780");
		svGivePen lScreen = start(svGivePen.class);
		submit(lScreen);
		assertEquals("Please add " + lScreen.getString(R.string.customerholdingpen), dialog());
		photo(lScreen, 1004, "penphoto");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.rows("df_activity", "data").get(1);
		assertEquals("Kiran", lRow.get("custname"));
		assertTrue(lRow.get("penphoto").contains("?id="));
	}

	@Test
	public void meetingPointIsChosenBeforeMarkIn() {
		mServer.put("df_areanames", "data", "carea", "North", "cmeetingpoint", "Gate 1");
		mServer.put("df_areanames", "data", "carea", "South", "cmeetingpoint", "Gate 9");
		svChooseLocation lScreen = start(svChooseLocation.class);
		Spinner lArea = lScreen.findViewById(1001), lPoint = lScreen.findViewById(1002);
		waitFor(() -> lArea.getCount() == 3);
		lArea.setSelection(2);
		waitFor(() -> lPoint.getCount() == 2 && "Gate 9".equals(lPoint.getItemAtPosition(1)));
		lPoint.setSelection(1);
		type(lScreen, 1003, "Kiran");
		type(lScreen, 1004, "98765");
		submit(lScreen);
		assertEquals("Please enter a valid Mobile", dialog());
		type(lScreen, 1004, "9876543210");
		submit(lScreen);
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAttendanceOptions.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Gate 9", pref("cmeetingpoint"));
	}

	@Test
	public void markOutCountsAreStored() {
		mServer.put("markoutdata", "data", "uin", "0");
		prefs("code", "1001", "name", "Asha");
		svMarkOutData lScreen = start(svMarkOutData.class);
		type(lScreen, 1000, "3");
		type(lScreen, 1001, "4");
		type(lScreen, 1002, "5");
		submit(lScreen);
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAttendanceOptions.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4", mServer.rows("markoutdata", "data").get(1).get("noresponse"));
	}

	@Test
	public void daySummaryLeadsToMarkOut() {
		row("df_activity_formula", "data", cells(13, "0=1001", "1=40", "7=6", "9=2"));
		prefs("code", "1001");
		svShowData lScreen = start(svShowData.class);
		assertTrue(pageWith(lScreen, "AddCall:0").contains("<b>No of Calls</b></td><td>6</td><td>40</td>"));
		ok(lScreen).callCustom1("AddCall:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svMarkOutData.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void prototypePageIsShown() {
		svTest lScreen = start(svTest.class);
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

/*
 * Robolectric tests for table forms: each test types into numbered model inputs, presses the
 * update button, checks the status text, then reads the stored row back from the svTestServer
 * rule. The form's layout of row ids is described in the class comment. Every test starts signed
 * in as code 1002 at outlet P101. Book names that depend on the current year or month are built at
 * run time through svUtilities, so they match the name the form writes to.
 */
package com.lordalix.symphony.sales;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;

import com.lordalix.symphony.R;
import com.lordalix.symphony.stock.svStockUpdate;
import com.lordalix.symphony.svDealerOrders.svDealerFixedStock;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.vm.svAddVMRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Table forms with one input row per model (svTable ids: header row 100-10x, then row, model, inputs). */
@RunWith(RobolectricTestRunner.class)
public class svSalesStockFormsTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void signIn() {
		// Values given to login are not all Strings; sssid is passed as the int 1001.
		login("code", "1002", "name", "Ravi Kumar", "type", "ISA", "outletcode", "P101", "apm", "A01", "sssid", 1001);
	}

	@Test
	public void competitionSalesAreJoinedPerModel() {
		// The year comes from svUtilities.getYear at run time, so the test reads the same year's
		// book that the form writes.
		String lBook = "competion_sales_" + svUtilities.getYear();
		svCompetitionSale lScreen = start(svCompetitionSale.class);
		// Ids 110 and 111 are the quantity and value of the second model row; remarks must join
		// each model as name##quantity##value with $$ between models, so the untouched first row
		// posts ##0##0 and this one ##3##4500.
		type(lScreen, 110, "3");
		type(lScreen, 111, "4500");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		assertEquals("1002 P101 Bajaj Platini 36##0##0$$Crompton Ozone 75##3##4500", lRow.get("uin") + " " + lRow.get("outletcode") + " " + lRow.get("remarks"));
	}

	@Test
	public void stockIsStoredPerModelForTheOutlet() {
		svStockUpdate lScreen = start(svStockUpdate.class);
		// The outlet is typed and not taken from the signed-in outlet P101; input 105 is the first
		// model's quantity, stored under column hiflo25.
		type(lScreen, R.id.txt_outlet_code, "P100");
		type(lScreen, 105, "4");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
		Map<String, String> lRow = mServer.rows("stockdata_current", "data").get(0);
		assertEquals("P100 1002 4", lRow.get("outletcode") + " " + lRow.get("uin") + " " + lRow.get("hiflo25"));
	}

	@Test
	public void dealerStockUpdatesTheOutletsRow() {
		// A row for P100 is seeded with hiflo25 set to 1; after the update it must read 7 at index
		// 0, so the outlet's row is updated rather than a second row added.
		mServer.put("stockdata_current", "data", "outletcode", "P100", "hiflo25", "1");
		svDealerFixedStock lScreen = start(svDealerFixedStock.class);
		type(lScreen, R.id.txt_outlet_code, "P100");
		type(lScreen, 105, "7");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
		assertEquals("7", mServer.rows("stockdata_current", "data").get(0).get("hiflo25"));
	}

	@Test
	public void featureSaleQuantitiesAreRead() {
		svFeatureSale lScreen = start(svFeatureSale.class);
		type(lScreen, 105, "2");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated on server", status(lScreen));
	}

	@Test
	public void outletCompetitionIsUploadedPerBrand() {
		// Signing in as 1001 replaces the @Before user for this test; the book is named by month
		// then year, for example salesupload_ followed by month, underscore, year.
		login("code", "1001");
		String lBook = "salesupload_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		svCompetitonTL lScreen = start(svCompetitonTL.class);
		// Picking brand position 3 and pressing update with no quantities must be refused with the
		// blank-or-zero message.
		select(lScreen, 102, 3);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Cannot Leave Quantity or Value as blank or 0", status(lScreen));
		type(lScreen, 110, "2");
		type(lScreen, 111, "900");
		type(lScreen, 114, "1");
		type(lScreen, 115, "450");
		click(lScreen, R.id.btn_stock_update);
		Map<String, String> lRow = mServer.rows(lBook, "data").get(0);
		// Ids 110/111 and 114/115 fill two outlet rows; data must hold one line per filled outlet
		// as code, quantity and value separated by commas, the lines joined by a newline.
		assertEquals("1001 Vivo P100 ,2,900\nP101 ,1,450", lRow.get("uin") + " " + lRow.get("brand") + " " + lRow.get("data"));
	}

	@Test
	public void vmRequestIsAddedWithRemarks() {
		svAddVMRequest lScreen = start(svAddVMRequest.class);
		// A press with no remarks is refused; "None" counts as a remark, per the status text.
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Add Remarks.Put 'None' is no remarks", status(lScreen));
		select(lScreen, 105, 1);
		type(lScreen, 117, "None");
		click(lScreen, R.id.btn_stock_update);
		assertEquals("Data Updated.Thanks.", status(lScreen));
		Map<String, String> lRow = mServer.rows("YOUR_SPREADSHEET_ID", "1").get(0);
		assertEquals("1002 Required New Requested", lRow.get("uin") + " " + lRow.get("flange") + " " + lRow.get("status"));
	}

	@Test
	public void lastVisitsOfTheOutletAreShownThenTheTlGoesOn() {
		login("dooutletcode", "P100", "internaltype", "TL");
		// The Book extra names the visits sheet; with outlet P100 and internal type TL, the screen
		// must first show "Ready...." and then open the POSM screen on update.
		com.lordalix.symphony.svDealerOrders.svLastVisits lScreen = start(com.lordalix.symphony.svDealerOrders.svLastVisits.class, "Book", "outletvisitsdata");
		assertEquals("Ready....", status(lScreen));
		click(lScreen, R.id.btn_stock_update);
		assertEquals("com.lordalix.symphony.svDealerOrders.svPOSMVM",
				org.robolectric.Shadows.shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pjpLinkOfTheUserIsOpened() {
		com.lordalix.symphony.outlets.svOpenPJP lScreen = start(com.lordalix.symphony.outlets.svOpenPJP.class);
		// The opened link must carry the signed-in code 1002 inside the spreadsheet id.
		assertEquals("https://docs.google.com/spreadsheets/d/journeyplan_1002/edit", org.robolectric.Shadows.shadowOf(lScreen).getNextStartedActivity().getDataString());
	}

	@Test
	public void buttonsOfScreensWithoutAHandlerDoNothing() {
		// Code 2001 has no plan, so the PJP screen must report no data; the competition update
		// screen is then only clicked, and the test passes if that click does not throw.
		login("code", "2001");
		com.lordalix.symphony.outlets.svOpenPJP lScreen = start(com.lordalix.symphony.outlets.svOpenPJP.class);
		click(lScreen, R.id.btn_stock_update);
		assertEquals("No Data Found.", status(lScreen));
		click(start(svCompetitionSalesUpdate.class), R.id.btn_stock_update);
	}
}

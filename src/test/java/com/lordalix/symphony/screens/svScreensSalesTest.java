package com.lordalix.symphony.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.dealeruniverse.svDealerUniverse;
import com.lordalix.symphony.retailsurvey.svRetailSurvey;
import com.lordalix.symphony.sales.reports.svSalesReportGeographical;
import com.lordalix.symphony.svDealerOrders.svDealerVM;
import com.lordalix.symphony.svTestServer;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The sales, dealer, audit and visit screens of issue 11, started as their launchers start them. */
@RunWith(RobolectricTestRunner.class)
public class svScreensSalesTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).edit()
				.putString("code", "1001").putString("dooutletcode", "P100").commit();
	}

	static <T extends Activity> T start(Class<T> pScreen, Intent pExtras) {
		return Robolectric.buildActivity(pScreen, pExtras.setClass(RuntimeEnvironment.getApplication(), pScreen)).setup().get();
	}

	/** Runs the main looper until pDone holds (worker threads post to it). */
	static void until(Callable<Boolean> pDone) throws Exception {
		for (int i = 0; i < 500 && !pDone.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity pScreen, int pId, String pText) {
		((EditText) pScreen.findViewById(pId)).setText(pText);
	}

	static String status(Activity pScreen) {
		return ((TextView) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
	}

	/** The page a report screen shows in webViewData. */
	static String page(Activity pScreen) {
		ShadowWebView.LoadData lData = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getLastLoadData();
		return lData == null ? "" : new String(Base64.decode(lData.data, Base64.DEFAULT));
	}

	@Test
	public void dealerUniverseAddsTheVisitOfToday() throws Exception {
		final String lBook = "dealer_universe_" + svUtilities.getMonthNo() + "_" + svUtilities.getYear();
		mServer.put(lBook, "data", "dealername", "Old");
		svDealerUniverse lScreen = start(svDealerUniverse.class, new Intent());
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		assertEquals("Enter the dealer name.", status(lScreen));
		type(lScreen, 102, "Sai Traders");
		type(lScreen, 105, "9800000000");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		until(() -> mServer.rows(lBook, "data").size() == 2);
		assertEquals("Sai Traders", mServer.rows(lBook, "data").get(1).get("dealername"));
		assertEquals("1001", mServer.rows(lBook, "data").get(1).get("uin"));
	}

	@Test
	public void dealerVMStoresTheOutletsParameters() throws Exception {
		final String lBook = "vmparam_" + svUtilities.getYear(), lSheet = "a" + svUtilities.getMonth() + "a";
		mServer.put(lBook, lSheet, "outletcode", "P100", "manact", "");
		svDealerVM lScreen = start(svDealerVM.class, new Intent().putExtra("Selector", "Name ").putExtra("Title", "Outlet List"));
		type(lScreen, 102, "4");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		until(() -> "4".equals(mServer.rows(lBook, lSheet).get(0).get("manact")));
		assertEquals("4", mServer.rows(lBook, lSheet).get(0).get("manact"));

		type(lScreen, R.id.txt_outlet_code, "PQR");
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		until(() -> status(lScreen).equals("Check Outlet Code"));
		assertEquals("Check Outlet Code", status(lScreen));
	}

	@Test
	public void retailSurveyStoresTheAnswers() throws Exception {
		mServer.put("retailsurvey", "questions", "question", "Brand shelf clean?", "options", "Yes,No");
		mServer.put("retailsurvey", "answers", "uin", "");
		svRetailSurvey lScreen = start(svRetailSurvey.class, new Intent());
		until(() -> lScreen.findViewById(102) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		until(() -> mServer.rows("retailsurvey", "answers").size() == 2);
		assertEquals("Yes", mServer.rows("retailsurvey", "answers").get(1).get("a1"));
	}

	@Test
	public void salesReportShowsTheRowsOfTheUsersRole() throws Exception {
		mServer.put("salesreportpanindia", "ASM", "zsmid", "1001", "zone", "North", "sales", "42");
		mServer.put("salesreportpanindia", "ASM", "zsmid", "1009", "zone", "South", "sales", "7");
		svSalesReportGeographical lScreen = start(svSalesReportGeographical.class, new Intent().putExtra("Book", "salesreportpanindia")
				.putExtra("Sheet", "ASM").putExtra("Query", "zsmid=1001").putExtra("Level", 3).putExtra("CustomLoader", true)
				.putExtra("Columnvalues", "").putExtra("NoSelector", true).putExtra("ShowButton", false).putExtra("Title", "Sales Summary"));
		lScreen.findViewById(R.id.btn_stock_update).performClick();
		until(() -> page(lScreen).contains("North"));
		assertTrue(page(lScreen).contains("42"));
		assertTrue(!page(lScreen).contains("South"));
	}
}

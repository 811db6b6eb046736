package com.lordalix.symphony.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svDataGet;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Report screen set up by Intent extras: the rows of book "Book", sheet "Sheet" that match the list-feed query "Query"
 * are read into gHeaderValues/gValues and shown as an HTML table in webViewData. Launched directly it shows the
 * "Columnvalues" columns of each row; subclasses draw their own table in customeLoader() ("CustomLoader") and may set
 * book and query from the selected day, month, year and employee in callbackBeforeLoad() ("CallbackLoad").
 * "Get Data" and every change of a selector load the rows again. Other extras: "Title"; "Selector" labels the typed
 * selector txtboxedit, whose row "NoSelector" hides; "HideCalender" hides the date selectors, "ShowDay" shows the day;
 * "ShowEmpList" shows the employee list ("ShowMyInEmpList": with the user); "USECSSStyle"; "ShowSave" (menu Save).
 * Handler codes: 1 status text, 23 rows loaded, 24 employee list loaded, 25 load the employee list, 9999 dialog.
 */
public class svReportCombo extends svActionBarMenuActivity {

	protected String gBookname;
	// Book-name prefix; subclasses append "<month>_<year>".
	protected String gBookAppend;
	protected String gSheetName;
	protected String gQuery;
	protected String gCacheFile = "";
	protected String gColumnValues;
	// "code,name" of the employee chosen in spin_employeelist; null while none is chosen.
	protected String gSelectedItem;
	protected int gCalDay;
	protected int gCalMonth;
	protected int gCalYear;
	protected boolean gDayShow;
	protected boolean gShowSave;
	protected List<String> gHeaderValues = new ArrayList<String>();
	protected List<String> gValues = new ArrayList<String>();
	// Items of spin_employeelist, shown on code 24.
	protected List<String> gSpinComboValues = new ArrayList<String>();
	protected svHTMLTable mStockViewTable;
	private boolean gCallbackLoad;
	private boolean gCustomLoader;
	private boolean gUseCSS;
	private boolean gShowMyInEmpList;
	// Rows of showReport() call processClick(their offset in gValues) when tapped.
	protected boolean gRowClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_report_combo);
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message pMessage) {
				processMessage(pMessage.arg1, pMessage.getData().getString("message"));
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);

		Intent lIntent = getIntent();
		gBookname = lIntent.getStringExtra("Book");
		gBookAppend = lIntent.getStringExtra("BookAppend");
		gSheetName = lIntent.getStringExtra("Sheet");
		gQuery = lIntent.getStringExtra("Query");
		gColumnValues = lIntent.getStringExtra("Columnvalues");
		gDayShow = lIntent.getBooleanExtra("ShowDay", false);
		gShowSave = lIntent.getBooleanExtra("ShowSave", true);
		gCallbackLoad = lIntent.getBooleanExtra("CallbackLoad", false);
		gCustomLoader = lIntent.getBooleanExtra("CustomLoader", false);
		gUseCSS = lIntent.getBooleanExtra("USECSSStyle", true);
		gShowMyInEmpList = lIntent.getBooleanExtra("ShowMyInEmpList", false);
		if (lIntent.hasExtra("Title"))
			setTitle(lIntent.getStringExtra("Title"));
		((TextView) findViewById(R.id.txtHeader)).setText(lIntent.getStringExtra("Selector"));
		if (lIntent.getBooleanExtra("NoSelector", false))
			findViewById(R.id.tableRowFirstRow).setVisibility(View.GONE);
		if (lIntent.getBooleanExtra("HideCalender", false))
			findViewById(R.id.tableRowDate).setVisibility(View.GONE);
		if (!gDayShow)
			findViewById(R.id.spin_days).setVisibility(View.GONE);

		// The selectors start at today; the year list holds the last six years.
		gCalDay = svUtilities.getDay();
		gCalMonth = svUtilities.getMonthNo();
		gCalYear = svUtilities.getYear();
		List<String> lYears = new ArrayList<String>();
		for (int i = gCalYear - 5; i <= gCalYear; i++)
			lYears.add("" + i);
		Spinner lSpinner = (Spinner) findViewById(R.id.spin_year);
		lSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, lYears));
		lSpinner.setSelection(5);
		((Spinner) findViewById(R.id.spin_days)).setSelection(gCalDay - 1);
		((Spinner) findViewById(R.id.spin_colors)).setSelection(gCalMonth - 1);
		AdapterView.OnItemSelectedListener lListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> pParent, View pView, int pPosition, long pId) {
				selectionChanged();
			}

			public void onNothingSelected(AdapterView<?> pParent) {
			}
		};
		for (int lId : new int[] { R.id.spin_days, R.id.spin_colors, R.id.spin_year, R.id.spin_employeelist })
			((Spinner) findViewById(lId)).setOnItemSelectedListener(lListener);

		// Posted, so that the list loads once the subclass has finished its onCreate.
		if (lIntent.getBooleanExtra("ShowEmpList", false)) {
			findViewById(R.id.spin_employeelist).setVisibility(View.VISIBLE);
			sendhandlerMessage(25, "");
		}
	}

	/** Takes over the selectors' values and loads again when one of them changed. */
	private void selectionChanged() {
		int lDay = ((Spinner) findViewById(R.id.spin_days)).getSelectedItemPosition() + 1;
		int lMonth = ((Spinner) findViewById(R.id.spin_colors)).getSelectedItemPosition() + 1;
		int lYear = Integer.parseInt(((Spinner) findViewById(R.id.spin_year)).getSelectedItem().toString());
		Object lEmployee = ((Spinner) findViewById(R.id.spin_employeelist)).getSelectedItem();
		String lItem = lEmployee == null ? gSelectedItem : lEmployee.toString();
		if (lDay == gCalDay && lMonth == gCalMonth && lYear == gCalYear && TextUtils.equals(lItem, gSelectedItem))
			return;
		gCalDay = lDay;
		gCalMonth = lMonth;
		gCalYear = lYear;
		gSelectedItem = lItem;
		startLoading();
	}

	private void processMessage(int pType, String pText) {
		switch (pType) {
		case 1:
			sendStatusMessage(pText);
			break;
		case 23:
			if (gCustomLoader)
				customeLoader();
			else
				showReport();
			break;
		case 24:
			((Spinner) findViewById(R.id.spin_employeelist)).setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>(gSpinComboValues)));
			break;
		case 25:
			loadEmplist();
			break;
		case 9999:
			svUtils.dialogBoxNormal(this, pText);
			break;
		}
	}

	public void onStockMainClick(View pView) {
		startLoading();
	}

	/** Loads the rows on a worker thread, after callbackBeforeLoad() when "CallbackLoad" is set (false stops). */
	protected void startLoading() {
		new Thread(new Runnable() {
			public void run() {
				if (gCallbackLoad && !callbackBeforeLoad())
					return;
				loadStockData();
			}
		}).start();
	}

	/** Sets gBookname, gSheetName, gQuery... before a load; false cancels the load. */
	protected boolean callbackBeforeLoad() {
		return true;
	}

	/** Reads the rows (worker thread) and posts 23, or a dialog when there are none (tappable rows are also drawn again, empty). */
	protected void loadStockData() {
		final List<String> lHeaderValues = new ArrayList<String>();
		final List<String> lValues = new ArrayList<String>();
		final int lStatus = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery, lHeaderValues,
				lValues, gCacheFile, false, "");
		gMessageHandler.post(new Runnable() {
			public void run() {
				gHeaderValues.clear();
				gHeaderValues.addAll(lHeaderValues);
				gValues.clear();
				gValues.addAll(lValues);
				if (lStatus == 1 || lStatus == 2 && gRowClick)
					processMessage(23, "update");
			}
		});
		if (lStatus != 1)
			sendhandlerMessage(9999, lStatus == 2 ? "No Data Found." : lStatus == 0 ? "Could Not Connect." : "Unable to Fetch Data.");
	}

	/** Draws the loaded rows (UI thread); used when "CustomLoader" is set. */
	protected void customeLoader() {
	}

	/** Shows the "Columnvalues" columns of the loaded rows; an empty name leaves its column out. */
	protected void showReport() {
		String[] lLabels = gColumnValues.split(",");
		mStockViewTable.reset();
		mStockViewTable.createRow();
		for (String lLabel : lLabels)
			if (lLabel.trim().length() > 0)
				mStockViewTable.addHView(lLabel.trim(), Color.BLACK);
		mStockViewTable.addRow();
		for (int lRow = 0; !gHeaderValues.isEmpty() && lRow + gHeaderValues.size() <= gValues.size(); lRow += gHeaderValues.size()) {
			if (gRowClick)
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + lRow + "')");
			else
				mStockViewTable.createRow();
			for (int k = 0; k < lLabels.length && k < gHeaderValues.size(); k++)
				if (lLabels[k].trim().length() > 0)
					mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lRow + k)), Color.BLACK);
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		loadDataHTMLWithInterfaceCSS(this, gUseCSS);
	}

	/** Shows the loaded columns named in pColumns, in the sheet's order. */
	protected void showReport(List<String> pColumns) {
		gColumnValues = "";
		for (String lHeader : gHeaderValues)
			gColumnValues += (pColumns.contains(lHeader) ? lHeader : "") + ",";
		showReport();
	}

	/** Shows mStockViewTable in pActivity's webViewData, styled by svUtils.getCSSForTable() when pCSS. */
	protected void loadDataHTMLWithInterfaceCSS(Activity pActivity, boolean pCSS) {
		loadHTML(pActivity, mStockViewTable.getData(), pCSS);
	}

	/** Loads pBody as a page into webViewData; the page's "ok.performClick(x)" calls processClick(x). */
	protected void loadHTML(Activity pActivity, String pBody, boolean pCSS) {
		WebView lWebView = (WebView) pActivity.findViewById(R.id.webViewData);
		lWebView.getSettings().setJavaScriptEnabled(true);
		lWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void performClick(String pCode) {
				processClick(pCode);
			}
		}, "ok");
		String lHtml = "<html><head>" + (pCSS ? svUtils.getCSSForTable() : "") + "</head><body>" + pBody + "</body></html>";
		// Base64, so that '#' and '%' in the page are not read as URL syntax.
		lWebView.loadData(Base64.encodeToString(lHtml.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
	}

	/** A tap on a table row of the page (JavaScript thread). */
	protected void processClick(String pCode) {
	}

	/** Fills spin_employeelist with "code,name" of the user's team (and the user, "ShowMyInEmpList"). */
	protected void loadEmplist() {
		new Thread(new Runnable() {
			public void run() {
				List<String> lHeaders = new ArrayList<String>();
				List<String> lValues = new ArrayList<String>();
				String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
				if (svDataGet.getActiveEmployees(svReportCombo.this, mMessenger, lHeaders, lValues, "",
						gShowMyInEmpList ? " or code=" + lCode : "") != 1) {
					sendhandlerMessage(1, "Unable to get data.");
					return;
				}
				int lCodeColumn = svUtils.getHeaderIndex("code", lHeaders);
				int lNameColumn = svUtils.getHeaderIndex("name", lHeaders);
				gSpinComboValues.clear();
				for (int i = 0; i + lHeaders.size() <= lValues.size(); i += lHeaders.size())
					gSpinComboValues.add(lValues.get(i + lCodeColumn) + "," + lValues.get(i + lNameColumn));
				sendhandlerMessage(24, "");
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		if (gShowSave)
			pMenu.add("Save");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		menu_save();
		return true;
	}

	/** Menu "Save" (shown unless gShowSave is false): the loaded rows as a CSV file named after the title. */
	protected void menu_save() {
		csvsave(String.valueOf(getTitle()));
	}

	protected void csvsave(String pName) {
		svUtils.csvsaveopen(this, pName, gHeaderValues, gValues);
	}
}

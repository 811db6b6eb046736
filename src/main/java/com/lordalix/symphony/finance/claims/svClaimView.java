/*
 * Shows the signed-in user's claims as an HTML table in a WebView, on top of the loading cycle of
 * svReportCombo. callbackBeforeLoad chooses the sheet and filters by the stored user code.
 * customeLoader then turns the flat gValues list into one clickable row per record. A tap runs
 * JavaScript that calls back through the "ok" bridge into processClick, which opens a detail table
 * for that record.
 */
package com.lordalix.symphony.finance.claims;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svContainer.svDisplayTable;
import com.lordalix.symphony.utils.svUtils;

public class svClaimView extends svReportCombo {

    svClaimView gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);
        if (!gDayShow) {
            Spinner lSpinner = (Spinner) findViewById(R.id.spin_days);
            lSpinner.setVisibility(View.GONE);
        }
        View lRow=findViewById(R.id.tableRowButtom);
        lRow.setVisibility(View.INVISIBLE);
        startLoading();
    }


    @Override
    protected boolean callbackBeforeLoad() {
        // Sets the sheet, query and cache name that the base loader uses. An empty gCacheFile and
        // sheet "1" are passed on as they are. Returning true lets loading go ahead.
        gBookname = svUtils.extractID(svServerPaths.APP_CLAIM_NEW_URL, "1");
        SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        gQuery = "uin=" + preferences.getString("code", "error");
        gCacheFile = "";
        gSheetName = "1";
        return true;
    }

    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();
        // gValues is a flat, row-major list with gHeaderValues.size() entries per record. With no
        // headers there is nothing to split, so the table is left empty and the WebView is not
        // loaded.
        if (gHeaderValues.size() == 0) return;
        mStockViewTable.addHView("Date", Color.BLACK);
        mStockViewTable.addHView("Amount", Color.BLACK);
        mStockViewTable.addHView("Status", Color.BLACK);
        mStockViewTable.addRow();
        int aRows = gValues.size() / gHeaderValues.size();
        mStockViewTable.addRow();
        int aItem = 0;
        // aItem is the index in gValues where the current record starts. Date, claimed, passed and
        // status sit at fixed offsets 6, 42, 43 and 44 from it. With 50 headers, the third record
        // starts at 100, so its date is gValues.get(106).
        for (int aI = 0; aI < aRows; aI++) {
            // The click passes aItem, the flat start offset, not the row counter aI. processClick
            // hands that same number to svDisplayTable.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + aItem + "')");
            // Values are HTML-encoded so that text from the sheet cannot break the generated
            // markup.
            mStockViewTable.addLView(TextUtils.htmlEncode(String.valueOf(gValues.get(aItem+6))), Color.BLACK);
            mStockViewTable.addView("Claimed : "+TextUtils.htmlEncode(String.valueOf(gValues.get(aItem+42)))+"<br>Passed :"+TextUtils.htmlEncode(String.valueOf(gValues.get(aItem+43))), Color.BLACK);
            mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(aItem+44))), Color.BLACK);
            aItem += gHeaderValues.size();
            mStockViewTable.addRow();
        }
        mStockViewTable.closetable();
        String lHeader = svUtils.getCSSForTable();
        String lHead = "<html><head>" + lHeader + "</head><body>";
        String lHtml = lHead + mStockViewTable.getData() + "</Body></HTML>";
        byte[] lDataToSend= lHtml.getBytes();
        // The page is Base64-encoded and loaded with the "base64" encoding, so characters such as
        // '#' or '%' in the HTML are not taken as URL syntax.
        String encoded = Base64.encodeToString(lDataToSend, Base64.DEFAULT);

        final WebView oData=(WebView)findViewById(R.id.webViewData);
        oData.getSettings().setJavaScriptEnabled(true);
        // Registered under the name "ok" to match the ok.performClick(...) calls written into each
        // row.
        oData.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick(String pCode) {
                processClick(pCode);
            }
        }, "ok");
        oData.loadData(encoded, "text/html; charset=utf-8", "base64");

    }

    @Override
    protected void processClick(String pCode) {

        // Methods of a JavaScript interface run on a WebView background thread, so building and
        // showing the dialog is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pCode is the start offset embedded in the row's onclick. Text that is not
                // numeric would make parseInt throw.
                int aRow = Integer.parseInt(pCode);
                svDisplayTable lDisplayTable = new svDisplayTable(gSalesUpdateActivity, gHeaderValues, gValues, "", aRow);
                lDisplayTable.setTitle("Visit Details");
                lDisplayTable.initializeData(); // Fill data in the table.
                lDisplayTable.show();
            }
        });
    }
}

/*
 * Shows one employee's monthly attendance payout record as a two-column table of labels and
 * values. startLoading runs on a background thread behind a progress dialog. It points the load at
 * the Attendance sheet of the month's all-employee payout book, filters by code and calls
 * loadStockData. customeLoader walks gValues in order, pairing each value with a profile label, a
 * day number or a summary label. It then shows the table in the web view as Base64-encoded HTML.
 */
package com.lordalix.symphony.attendance.monthly;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utils.svUtils;

import java.util.Calendar;

public class svMonthlyAttendancePayout  extends svReportCombo {
    svMonthlyAttendancePayout gSalesUpdateActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gSalesUpdateActivity=this;
        // Binds the table to the layout_stock_table container; customeLoader refills it on each
        // load.
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table,true);
        // The day spinner is hidden unless the base class sets gDayShow.
        if(!gDayShow){
            Spinner t1 = (Spinner) findViewById(R.id.spin_days);
            t1.setVisibility(View.GONE);
        }




    }

    @Override
    protected void startLoading() {
        final ProgressDialog progDialog = new ProgressDialog(gSalesUpdateActivity);
        progDialog.setIndeterminate(true);
        progDialog.setMessage("Connecting to Server..");
        progDialog.show();

        new Thread(new Runnable() {
            public void run() {
                SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                String lCode = prefs.getString("code", "error");
                // With no selection, the stored user code is used; only the text before the first
                // comma is sent as the code.
                if (gSelectedItem == null)
                    gSelectedItem = lCode;
                String tmparray[]   = gSelectedItem.split(",");

                String lSelectedCode = tmparray[0];
                try {
                     // gCalMonth and gCalYear are used as they stand, so month 3 gives
                     // attendance_payout_ALL_3_ followed by the year.
                     gBookname = "attendance_payout_ALL_" + gCalMonth + "_" + gCalYear;
                    gSheetName          = "Attendance";
                    gCacheFile          = "";
                    gQuery   = ("code=" + lSelectedCode);
                }catch (Exception e) {
                    sendhandlerMessage(9999, "Invalid date....");
                    progDialog.dismiss();
                    return;
                }
                loadStockData();
                // The dialog closes after loadStockData returns, so it stays up for the whole
                // load.
                progDialog.dismiss();

            }
        }).start();


    }

    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();

        Calendar transitionDate=Calendar.getInstance();
        transitionDate.set(Calendar.YEAR, gCalYear);
        transitionDate.set(Calendar.MONTH, gCalMonth-1);
        // Previous month, used for the days from the 28th onwards
        Calendar transitionDatep=Calendar.getInstance();
        // The year comes from gCalYear. For month 1 the MONTH value is
        // -1, which a lenient Calendar rolls to December of the year before.
        transitionDatep.set(Calendar.YEAR, gCalYear);
        transitionDatep.set(Calendar.MONTH, gCalMonth-2);
        // The day is set to 1 before the month length is read, so a current day such as 31 cannot
        // roll a shorter month into the next one.
        transitionDatep.set(Calendar.DAY_OF_MONTH, 1);

        // Previous-month days run from 28 to that month's last day: a 30-day month gives 28, 29
        // and 30, and a 31-day month gives four entries.
        int lCurrentDay=28;
        int totalDays  = transitionDatep.getActualMaximum(Calendar.DAY_OF_MONTH);
        // One cursor over gValues is shared by all four loops, so the sheet's value order must
        // match. It holds 6 profile fields, the previous-month tail, 31 current-month days and 28
        // summary fields, for example 6+3+31+28 = 68 values after a 30-day month.
        int lRowCount=0;
        try {
            String arrHeader[] = "Code,Name,DOJ,DOL,Status,Weekoff".split(",");
            for (int i = 0; i < arrHeader.length; i++) {
                mStockViewTable.createRow();
                mStockViewTable.addView(arrHeader[i], -16777216);

                mStockViewTable.addView(gValues.get(lRowCount), -16777216);
                lRowCount++;
                mStockViewTable.addRow();

            }
            for (int i = lCurrentDay; i <= totalDays; i++) {
                mStockViewTable.createRow();
                mStockViewTable.addView(i + "", -16777216);

                mStockViewTable.addView(gValues.get(lRowCount), -16777216);
                lRowCount++;
                mStockViewTable.addRow();
            }
            // The current month always takes 31 entries, whatever its real length.
            for(int i=1;i<=31;i++){
                mStockViewTable.createRow();
                mStockViewTable.addView(i + "", -16777216);

                mStockViewTable.addView(gValues.get(lRowCount), -16777216);
                lRowCount++;
                mStockViewTable.addRow();
            }

            arrHeader = "P+ NB+MP,W+MW,PM,C,A+MA,CL,H,WA,PW,Comp Off Accepted,Comp Off Available for Leave,Leaves Taken,Leave Carried,Leave Earned,LWP,Balance Leave,Manual Attendance,Man Days,Payable Days,TL,ASM(T),City,State,Mobile,Type,Funding,Tier Salary,AgencyID".split(",");;
            for(int i=0;i<arrHeader.length;i++){
                mStockViewTable.createRow();
                mStockViewTable.addView(arrHeader[i], -16777216);

                mStockViewTable.addView(gValues.get(lRowCount), -16777216);
                lRowCount++;
                mStockViewTable.addRow();
            }

        } catch (Exception e) {
            // A gValues list shorter than expected throws inside the loops; the message is
            // reported and nothing is shown.
            sendhandlerMessage(1, e.getMessage());
            return;
        }
        mStockViewTable.closetable();
        // Base64 lets loadData take the markup without escaping it; getBytes uses the platform
        // default charset, which is UTF-8 on Android and matches the declared charset.
        String encodedHtml = Base64.encodeToString(("<html><head>" + svUtils.getCSSForTable() + "</head><body>" + mStockViewTable.getData() + "</Body></HTML>").getBytes(),
                Base64.DEFAULT);
        WebView pWebView = (WebView)findViewById(R.id.webViewData);
        pWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
        sendhandlerMessage(1, "Ready....");
    }




}

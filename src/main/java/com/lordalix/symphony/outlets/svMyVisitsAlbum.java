/*
 * Shows a per-person visit chart for a selected month, built from a month sheet of the
 * "storelocation_main" book. onCreate preselects the month spinner and hides the day and year
 * spinners. startLoading sets the book, sheet and user-type filter on a new thread and then calls
 * loadStockData. prepareData sums each person's daily cells up to a cutoff day into a chart data
 * string for mHTMLChart.
 */
package com.lordalix.symphony.outlets;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportsComboDate;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.Calendar;

public class svMyVisitsAlbum extends svReportsComboDate {
    svMyVisitsAlbum gSalesUpdateActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        gSalesUpdateActivity=this;
        mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table);
        Calendar currCal = Calendar.getInstance();
        // Taking yesterday's month means that on the first day of a month the previous month is
        // preselected, e.g. March 1 selects February.
        currCal.add(Calendar.DATE, -1);
        int month=currCal.get(Calendar.MONTH)+1;
        Spinner spin=(Spinner)findViewById(R.id.spin_colors);
        String Months[] = getResources().getStringArray(R.array.arraymonthnames);
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, Months);
        spin.setAdapter(spinnerArrayAdapter1);
        // Spinner positions are zero-based and months are one-based, so February (2) is position
        // 1.
        spin.setSelection(month-1);
        spin=(Spinner)findViewById(R.id.spin_days);
        spin.setVisibility(View.GONE);
        spin=(Spinner)findViewById(R.id.spin_year);
        spin.setVisibility(View.GONE);
    }
    @Override
    protected void startLoading() {
        // The lookup and the load run on a new thread, not on the caller's thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run(){
                Spinner spin=(Spinner)findViewById(R.id.spin_days);
                spin.getSelectedItem().toString();
                int month=((Spinner) findViewById(R.id.spin_colors)).getSelectedItemPosition()+1;
                spin=(Spinner)findViewById(R.id.spin_year);
                spin.getSelectedItem().toString();
                SharedPreferences pref = getSharedPreferences(
                        "com.lordalix.symphony.app", MODE_PRIVATE);
                String UserType = null, UserName = null;
                if (pref != null) {
                    UserType = pref.getString("type", "error");
                    UserName = pref.getString("name", "error");
                }

                try {

                    gBookname = "storelocation_main";
                    // The sheet is named by the month number as text, e.g. "3" for March.
                    gSheetName =""+month;
                    // HO users are not filtered. APM users are matched on rsm="name", and all
                    // others on name="name", using the name from preferences.
                    if(UserType.compareToIgnoreCase("HO")==0){
                        gQuery="";
                    }else{
                        if(UserType.compareToIgnoreCase("APM")==0){
                            gQuery="RSM".toLowerCase() + "=\""
                                    + UserName+"\"";
                        }
                        else{
                            gQuery="name=\""+UserName+ "\"";
                        }
                    }
                    gCacheFile="";
                } catch (Exception e) {
                    sendhandlerMessage(1, "Invalid date....");
                    return;
                }
                loadStockData();
            }
        });
        thread.start();
    }
    @Override
    protected void prepareData() {
        mHTMLChart.setTitle("Store Visit Report");
        mHTMLChart.setXTitle("Visit Count");
        mHTMLChart.setYTitle("TL");
        gColumnValues.split(",");
        Spinner spin1 = (Spinner) findViewById(R.id.spin_days);
        spin1.getSelectedItem().toString();
        spin1 = (Spinner) findViewById(R.id.spin_colors);
        int strselectedMonth = spin1.getSelectedItemPosition() + 1;
        spin1 = (Spinner) findViewById(R.id.spin_year);
        String strselecteYear = spin1.getSelectedItem().toString();
        int SELDAY, SELMONTH, SELYEAR;
        int ACTDAY, ACTMONTH, ACTYEAR;
        ACTDAY = svUtilities.getDay();
        String month = svUtilities.getMonth();
        ACTMONTH = Integer.parseInt(month);
        ACTYEAR = svUtilities.getYear();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.set(Calendar.YEAR, Integer.parseInt(strselecteYear));
        // Calendar months are zero-based, the selected month is one-based
        c.set(Calendar.MONTH, strselectedMonth - 1);
        // Records are laid out flat, each spanning one header width.
        int no_of_rows = gValues.size() / gHeaderValues.size();
        SELYEAR = Integer.parseInt(strselecteYear);
        SELMONTH = strselectedMonth;
        // Sums run to the last day of the selected month, e.g. 29 for February 2024. For the
        // current month and year they stop at today's day.
        SELDAY = c.getActualMaximum(Calendar.DATE);
        if(ACTMONTH==SELMONTH && SELYEAR==ACTYEAR)
            SELDAY=ACTDAY;
        String chartData;
        // The header row holds the label column followed by three series, each with its own
        // annotation column.
        chartData="['MRSS','Visited',{ role: 'annotation' } ,'As Per PJP',{ role: 'annotation' } ,'Total In PJP',{ role: 'annotation' } ],";
        int row,i,val,asperPJP0,totPJP;
        String ValName;
        int ro_no=0;
        for(row=0;row<no_of_rows;row++){
            chartData+="[";
            // Column 1 is the row label. Columns 2 through SELDAY+1 hold one "a,b,c,d" cell per
            // day, of which fields 0, 2 and 3 are summed.
            ValName= gValues.get(ro_no + 1);
            chartData+= "'"+ValName+"'";

            val=0;
            asperPJP0=0;
            totPJP=0;
            // Example: with SELDAY 2 and day cells "2,x,1,3" and "1,x,1,2", the sums are val 3,
            // asperPJP0 2 and totPJP 5, giving the row ['name',3,'3',2,'2',5,'5'].
            for(i=1;i<=SELDAY;i++){
                String Data[]=gValues.get(ro_no + 1 + i).split(",");
                val+=Integer.parseInt(Data[0]);
                asperPJP0+=Integer.parseInt(Data[2]);
                totPJP+=Integer.parseInt(Data[3]);
            }
            chartData+= ","+val+",'"+val+"'," + asperPJP0+",'"+asperPJP0+"',"+totPJP+",'"+totPJP+"']";
            // Rows are comma-separated, with no comma after the last one.
            if(row!=no_of_rows-1)
                chartData+=",";
            ro_no += gHeaderValues.size();
        }
        chartData+="]";
        // The chart grows by 80 per row from a base of 300, e.g. 5 rows gives 700.
        mHTMLChart.setHeight(300+no_of_rows*80);
        mHTMLChart.setData(chartData);
    }

}

/*
 * Shows one employee's attendance for a chosen month as a Sunday-first calendar grid in a web
 * view. onCreate builds the Month, Year and Get controls and presets them to the current month and
 * year. Pressing Get saves the chosen month and year, then starts a query on the "data" sheet of
 * that month's attendance book, filtered by the stored user code. When the load completes,
 * customeLoader folds the flat result rows into per-day In and Out marks and times. It then draws
 * the grid and a colour legend as an HTML table and loads the table with the shared CSS.
 */
package com.lordalix.symphony.attendance.monthly;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svMonthViewAttendance extends svReportsInputTemplate{
    /**
     * Set to this activity in onCreate and passed to loadDataHTMLWithInterfaceCSS when the grid is
     * shown.
     */
    svMonthViewAttendance gUpdateActivity;

    /**
     * ID returned for the Month/Year/Get row; the month spinner is found at lMonthID-2 and the
     * year spinner at lMonthID-1, offsets that onCreate and buttonClickedCallback both rely on.
     */
    private int lMonthID;
    private int gWebView;
    String gAccessType;
    String gSelectMode;
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gStringValues = new ArrayList<String>();
    List<String> gProfileValues = new ArrayList<String>();
    List<String> gProfileHeader = new ArrayList<String>();
    String gColumnValues;
    /**
     * Zero-based spinner position saved when Get is pressed, so 0 is the first month;
     * customeLoader reads it back when it lays out the grid.
     */
    private int gRequestedMonth;
    private String gRequestedYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gUpdateActivity=this;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lStatus = prefs.getString("scriptcommand", "error");


        int lID = addInputRow("ViewH","Monthly Attendance", -1, "", svActionBarMenuActivity.svFieldType.ANY, 6, svActionBarMenuActivity.svFieldSize.SMALL);
        // The row type chains two ComboR fields, a Button and C, to go with the captions Month,
        // Year and Get, which are split on ##.
        lMonthID = addInputRow("ComboR" + "ComboR" + "Button" + "C", "Month##Year##Get", R.array.arraymonthnames, R.array.arrayyearnames, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        String lMonthNames[] = {"January", "Febuary", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        // Preselects the current month by name; getMonthNo is taken as 1..12, so its value minus
        // one indexes lMonthNames.
        updateInputRow("ComboR",lMonthID-2, lMonthNames[svUtilities.getMonthNo()-1], null);
        updateInputRow("ComboR",lMonthID-1,String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),null);
        gWebView = addInputRow("WebView","Remarks", -1, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        // The template's stock-update and back buttons are hidden, leaving Get as the only action
        // on this screen.
        Button lSTButton = (Button)findViewById(R.id.btn_stock_update);
        lSTButton.setVisibility(View.GONE);
        lSTButton = (Button)findViewById(R.id.btn_back);
        lSTButton.setVisibility(View.GONE);



    }

    @Override
    protected void buttonClickedCallback(int pID) {
        // pID is not checked, so any button callback in this screen starts the same load.
        Spinner t1 = (Spinner) findViewById(lMonthID-2);
        int pMonth = t1.getSelectedItemPosition();
        String pYear = ((Spinner) findViewById(lMonthID-1)).getSelectedItem().toString();
        // Saved so that customeLoader, which runs when the load completes, builds the grid for the
        // values of this press.
        gRequestedMonth = pMonth;
        gRequestedYear = pYear;


        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        gFirstSheetName       = "data";
        gCacheFileName        = "";
        // Rows are filtered on column A equal to the stored user code; with no stored code,
        // nothing follows A=.
        gFirstQuery    = "Select * where A=" + prefs.getString("code", "");

        // The book name uses a one-based month, so spinner position 2 gives attendance_copyview_3_
        // followed by the year text.
        startFirstLoadingQ("attendance_copyview_"+(pMonth+1)+"_"+pYear);


    }

    @Override
    protected void processInsideClick(String pID) {
    }


    @Override
    protected void firstLoadCompleted() {
        // customeLoader ignores its group ID argument.
        customeLoader("");
    }


    protected void customeLoader(String pGID){
        // An empty header means nothing was loaded; returning here also avoids dividing by zero on
        // the next line.
        if (gFirstHeaderValues.size()==0)
            return;
        // gFirstValues is one flat list read row by row, with header-size cells per row; for
        // example, 25 columns and 75 values give 3 rows.
        int lNoofRows = gFirstValues.size()/gFirstHeaderValues.size();
        int lRowCount=0;

        String lSatus;
        // Indexed by day of month, with slots 1..31 used by the grid. lMarks and lStrings hold the
        // In status and time, and lMarksColor and lMarksColorText hold the Out status and time.
        String lMarks[]  = new String[32];
        String lStrings[]   = new String[32];
        String lMarksColor[] = new String[32];
        String lMarksColorText[] = new String[32];
        String lCmd;
        int    lDay;
        for(int i=1;i<=31;i++){
            lMarks[i]="";lStrings[i]="";lMarksColor[i]="";lMarksColorText[i]="";
        }
        for(int i=0;i<lNoofRows;i++){
            // Within a row, column 3 is the day, 6 the time, 8 the command and 21 the attendance
            // code; the day indexes the arrays directly, so it must lie within 1..31.
            lDay = svUtils.toINT(gFirstValues.get(lRowCount+3));

            lSatus = svUtils.getAttendanceCodeString(gFirstValues.get(lRowCount+21));
            lCmd = gFirstValues.get(lRowCount+8);
            // Any command other than MarkIn counts as Out; a later row for the same day and kind
            // overwrites an earlier one.
            if(lCmd.compareToIgnoreCase("MarkIn")==0){
                lMarks[lDay] = lSatus;
                lStrings[lDay] = svUtils.removeSeconds(gFirstValues.get(lRowCount+6));
            }else{
                lMarksColor[lDay] = lSatus;
                lMarksColorText[lDay] = svUtils.removeSeconds(gFirstValues.get(lRowCount+6));
            }

            lRowCount = lRowCount + gFirstHeaderValues.size();
        }

        mStockHTMLTable.reset();
        mStockHTMLTable.createRow();
        mStockHTMLTable.addHView("Sun", -16777216);
        mStockHTMLTable.addHView("Mon", -16777216);
        mStockHTMLTable.addHView("Tue", -16777216);
        mStockHTMLTable.addHView("Wed", -16777216);
        mStockHTMLTable.addHView("Thu", -16777216);
        mStockHTMLTable.addHView("Fri", -16777216);
        mStockHTMLTable.addHView("Sat", -16777216);
        mStockHTMLTable.addRow();
        // The grid follows the spinners as they were when Get was pressed.
        int pMonth = gRequestedMonth;
        String pYear = gRequestedYear;
        // The day is set to 1 so DAY_OF_WEEK gives the weekday of the first; Calendar numbers
        // Sunday 1 to Saturday 7, which matches the header order.
        Calendar transitionDate=Calendar.getInstance();
        transitionDate.set(Calendar.YEAR, svUtils.toINT(pYear));
        transitionDate.set(Calendar.MONTH, pMonth);
        transitionDate.set(Calendar.DAY_OF_MONTH, 1);
        int dayofweek = transitionDate.get(Calendar.DAY_OF_WEEK);
        int lCurrentDay=dayofweek;


        int totalDays  = transitionDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        int statusDay=0;

        mStockHTMLTable.createRow("#FFFFFF");statusDay=0;
        // Empty cells until the first weekday of the month
        for(int i=1;i<lCurrentDay;i++){
            // statusDay counts the cells in the open week row; if the first is a Wednesday (4),
            // three blanks come first and day 1 is the fourth cell.
            statusDay++;
            mStockHTMLTable.addView("", -16777216);
        }
        for(int i=1;i<=totalDays;i++) {
            String mLS =  lMarks[i];
            String mR =  lMarksColor[i];
            String mLT =  lStrings[i];
            String mRT =  lMarksColorText[i];
            // The cell background follows the In status only.
            String mCSS =  svUtilities.getBackgroundColorAttendance(mLS);

            // Clicking a cell calls performClick with the day number; each cell lists the day, the
            // In code and time, and the Out code and time.
            mStockHTMLTable.addInterfaceLView("" + i + "<br>In-<b>" + mLS + "</b><br>" + mLT + "<br>Out-<b>" + mR + "</b><br>" + mRT,
                    "performClick", i + "", "#37474F",mCSS);

            statusDay++;
            // The seventh cell closes the week row and opens a fresh white one.
            if (statusDay == 7) {
                try {
                    mStockHTMLTable.addRow();mStockHTMLTable.createRow("#FFFFFF");statusDay = 0;
                } catch (Exception e) {
                    sendhandlerMessage(1, e.getMessage());
                }
            }
        }
        // Adds blank cells to the open row until it holds seven.
        while (statusDay<7) {
            mStockHTMLTable.addView("", -16777216);statusDay++;
        }
        mStockHTMLTable.addRow();
        mStockHTMLTable.createRow("#FFFFFF");
        // Each legend row holds a coloured code cell, a label spanning three columns, another code
        // and a label spanning two, making seven columns like the week rows.
        mStockHTMLTable.addHView("Index", -16777216,7);
        mStockHTMLTable.addRow();
        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("NM/A", "#37474F","#FFF3E0");mStockHTMLTable.addView("Not Marked", -16777216,3);
        mStockHTMLTable.addView("P", "#37474F","#DCE775");mStockHTMLTable.addView("Present", -16777216,2);
        mStockHTMLTable.addRow();
        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("TM/TR", "#37474F","#D1C4E9");mStockHTMLTable.addView("Training<br>Meeting", -16777216,3);
        mStockHTMLTable.addView("CL/PL/SL", "#37474F","#FFCDD2");mStockHTMLTable.addView("Leaves", -16777216,2);
        mStockHTMLTable.addRow();
        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("H", "#37474F","#90CAF9");mStockHTMLTable.addView("Holiday", -16777216,3);
        mStockHTMLTable.addView("W", "#37474F","#FFD54F");mStockHTMLTable.addView("Week Off", -16777216,2);
        mStockHTMLTable.addRow();
        mStockHTMLTable.createRow("#FFFFFF");
        mStockHTMLTable.addView("MC", "#37474F","#FFB74D");mStockHTMLTable.addView("Market Closes", -16777216,3);
        mStockHTMLTable.addView("A", "#37474F","#FF8A65");mStockHTMLTable.addView("Absent", -16777216,2);
        mStockHTMLTable.addRow();mStockHTMLTable.closetable();
        String result = "<html><head>" + svUtils.getCSSForTable() + "</head><body>" + mStockHTMLTable.getData() + "</Body></HTML>";
        loadDataHTMLWithInterfaceCSS(gUpdateActivity, true, result);

    }
}

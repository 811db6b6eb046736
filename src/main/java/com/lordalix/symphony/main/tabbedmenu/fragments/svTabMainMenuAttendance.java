/*
 * Builds the attendance tab of the main menu as a themed grid of labelled icon buttons grouped
 * under section headers, and routes each button press to the matching attendance, regularization,
 * leave, monthly-report or analytics screen. onCreateView lays out the sections and binds every
 * button to a listener made by menuClickListerner, which captures a title string. On click, the
 * listener first checks the stored login code, then compares the title case-insensitively against
 * a chain of known titles. A matched branch either starts an activity with intent extras, or first
 * writes mode keys such as MarkType, CurrentMode, rrstatus or the deep-dive settings into the
 * app's shared preferences file and commits them. The context saved during onCreateView is shared
 * by every listener and by callProcess, so clicks depend on onCreateView having run first.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.analytics.attendance.svDeepDiveAttendance;
import com.lordalix.symphony.attendance.geotagged.svAttendanceAlbumProcess;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.attendance.leave.svApplyLeave;
import com.lordalix.symphony.attendance.leave.svLeavesViewApprove;
import com.lordalix.symphony.attendance.leave.svLeavesViewBalance;
import com.lordalix.symphony.attendance.monthly.svMonthViewAttendance;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.attendance.svAttendanceView;
import com.lordalix.symphony.attendance.svMarkSingle;
import com.lordalix.symphony.attendance.svRegularizationApprove;
import com.lordalix.symphony.attendance.svRegularizationView;
import com.lordalix.symphony.attendance.svRegularize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

/**
 * Fragment shown as the attendance tab; its inflated root is kept in gView, a field of the parent
 * template, and that view is what onCreateView returns.
 */
public class svTabMainMenuAttendance extends svFragmentTemplate {


    /**
     * Grid builder bound to the layout_stock_table container of the inflated view; every section
     * below is added to it one call after another.
     */
    svGrid2DThemed mGridLayout;

    /**
     * Context of the parent container, kept in a field because the listeners built by
     * menuClickListerner and callProcess use it after onCreateView has returned, to read
     * preferences, show dialogs and start activities.
     */
    Context thisContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        thisContext=container.getContext();

        // Inflated with attachToRoot false, since the fragment host attaches the returned view to
        // the container itself.
        gView=inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        // Any exception while building the grid is caught below and shown as a dialog, and gView
        // is still returned, so a failure leaves a partly built menu in place rather than ending
        // the tab.
        try {


            // The number 600 and the layout id are passed straight to the grid builder; buttons
            // end up inside R.id.layout_stock_table of gView.
            mGridLayout = new svGrid2DThemed(gView,getActivity(), 600, R.id.layout_stock_table);




            // Mode 0 is Context.MODE_PRIVATE; the click listeners open the same preferences file
            // name, so values stored there are shared with this method.
            SharedPreferences sharedPreferences = thisContext.getSharedPreferences("com.lordalix.symphony.app", 0);
            String type="";

            type = sharedPreferences.getString("type", "error");

            // Each section follows the same pattern: a header of span 3, createRow, four option
            // buttons of span 1, addRow to close the row, then a break line of 5.
            mGridLayout.addTextHeader("Mark", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // "MK In" opens the attendance options screen after storing MarkType=MarkIn.
            mGridLayout.addOptionButton("In", R.drawable.batch_markin, 1, menuClickListerner("MK In"));
            mGridLayout.addOptionButton("Out", R.drawable.batch_markout, 1, menuClickListerner("MK Out"));
            mGridLayout.addOptionButton("View Monthly", R.drawable.batch_view_monthly, 1, menuClickListerner("VW Monthly"));
            // Title "" matches no branch in the listener, so a tap here passes the login-code
            // check and then has no effect.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("Process", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("In", R.drawable.batch_suffling_process, 1, menuClickListerner("Process In"));
            mGridLayout.addOptionButton("Out", R.drawable.batch_registration_process, 1, menuClickListerner("Process Out"));
            // Though unlabeled, this slot and the next carry titles: "LE Status" opens the leave
            // list with rrstatus=view, while "LE Policy" reaches an empty branch.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("LE Status"));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("LE Policy"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("Regularize", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // Regularize, View and Approve each open their own screen with no extras and no stored
            // preferences.
            mGridLayout.addOptionButton("Regularize", R.drawable.batch_regularize, 1, menuClickListerner("MK Regularize"));
            mGridLayout.addOptionButton("View", R.drawable.batch_aview, 1, menuClickListerner("VW Regularization"));
            mGridLayout.addOptionButton("Approve", R.drawable.batch_others, 1, menuClickListerner("AP Regularization"));
            // The unlabeled slot is bound to "VW OUT", which opens the attendance view set up for
            // mark-out records.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("VW OUT"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);


            mGridLayout.addTextHeader("Monthly Mark In", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // Every button in the two monthly sections opens the same monthly screen, chosen by a
            // different Sheet value in the listener.
            mGridLayout.addOptionButton("Location", R.drawable.batch_markin_location, 1, menuClickListerner("MI Location"));
            mGridLayout.addOptionButton("Time", R.drawable.batch_markin_time, 1, menuClickListerner("MI Time"));
            // "FE Incentives" and "MI Photo" sit on unlabeled slots; the first has no branch in
            // the listener, the second opens the monthly mark-in photos.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("FE Incentives"));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("MI Photo"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("Monthly Mark Out", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Location", R.drawable.batch_markout_location, 1, menuClickListerner("MO Location"));
            mGridLayout.addOptionButton("Time", R.drawable.batch_markout_time, 1, menuClickListerner("MO Time"));
            // "MO Photo" opens monthly mark-out photos; "FE Incentives" on the next slot has no
            // branch.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("MO Photo"));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("FE Incentives"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);


            // A second break line of 5 adds extra space before the optional analytics section.
            mGridLayout.addBreakLine(5);

            String hoid = svUtils.getAccessString(thisContext);

            // The second test alone decides the result, because "HO" already differs from "none":
            // the section is added for every access string except "none" in any case, so "ho" or
            // "N5" show it and "NONE" hides it.
            if((hoid.compareToIgnoreCase("HO")==0)||hoid.compareToIgnoreCase("none")!=0) {
                mGridLayout.addTextHeader("Analytics", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                mGridLayout.createRow();
                mGridLayout.addOptionButton("Attendance", R.drawable.batch_markin, 1, menuClickListerner("ANALY Attendance"));
                // Only the first button leads to the attendance deep dive; the three unlabeled
                // slots are all bound to "MO Photo".
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("MO Photo"));
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("MO Photo"));
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("MO Photo"));
                mGridLayout.addRow();
                mGridLayout.addBreakLine(5);
            }

        } catch (Exception e) {
            // Shows the exception message in a dialog; execution then continues to return gView
            // with whatever was built so far.
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }
        return gView;
    }



    /**
     * Builds a click listener that captures pTitle; each button gets its own instance, and the
     * title alone selects the branch at click time. Comparisons use compareToIgnoreCase, so "mk
     * in" would match "MK In", but spacing must match exactly, as with the trailing space in "CM
     * Add ".
     */
    protected View.OnClickListener menuClickListerner(final String pTitle) {

        return (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = svUtilities.getDay();
                int month = svUtilities.getMonthNo();
                int year = svUtilities.getYear();

                // Preferences and editor are fetched on each click rather than once, so every tap
                // sees the currently stored login values.
                SharedPreferences sharedPreferences = thisContext.getSharedPreferences("com.lordalix.symphony.app", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String attendance =svUtils.getAttendanceBookName(day);

                String tlUin = null;
                String myUin="";
                if (sharedPreferences != null) {
                    // The login code read here becomes tlUin, which the guard below checks and the
                    // monthly queries embed.
                    tlUin = sharedPreferences.getString("code", "error");
                    myUin = sharedPreferences.getString("outlettype", "na");
                }


                // Guard run before any branch. A missing code yields the default "error", and an
                // empty code or one not starting with a digit also fails, so "A123" is rejected
                // and "123" passes. On failure the user is asked to log in again and no screen
                // opens. Order matters: isEmpty is tested before charAt(0), which would throw on
                // an empty string.
                if((tlUin==null) || tlUin.compareToIgnoreCase("error")==0 || tlUin.isEmpty() || (!Character.isDigit(tlUin.charAt(0)))) {

                    svUtils.dialogBox(thisContext, "Please logout and login again.Your system needs some updated values.",2);
                    return;
                }

                String user = sharedPreferences.getString("type", "error");


                // The branches form one ordered if-else chain on pTitle; the first match wins, and
                // a title with no matching branch falls through to the empty final else.
                if(pTitle.compareToIgnoreCase("MK In")==0){
                    Intent mainIntent = new Intent(thisContext, svAttendanceOptions.class);

                    editor.putString("MarkType","MarkIn");
                    // commit writes synchronously, so MarkType is stored before the options screen
                    // starts.
                    editor.commit();
                    thisContext.startActivity(mainIntent);
                }else
                if(pTitle.compareToIgnoreCase("MK Out")==0){

                    // Mark-out is blocked before 13:00 on the 24-hour clock: at 12:59 getHour24
                    // gives 12 and the dialog shows; from 13:00 the hour is 13 and the branch
                    // continues.
                    if(svUtilities.getHour24()<13){
                        svUtils.dialogBox(thisContext, "Mark Out Locked until 1pm.",2);
                        return ;
                    }

                    Intent mainIntent;
                    mainIntent = new Intent(thisContext, svAttendanceOptions.class);
                    editor.putString("MarkType","MarkOut");
                    editor.commit();
                    thisContext.startActivity(mainIntent);
                }else
                if(pTitle.compareToIgnoreCase("ANALY Attendance")==0){
                    SharedPreferences prefs2 = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    int tallyApiCall = 1;
                    // deeplevel 1, the query and deepsheet are committed together before the
                    // deep-dive screen starts.
                    editor.putInt("deeplevel", tallyApiCall);
                    String uin = svUtils.getAccessString(thisContext);
                    // For "HO" the query selects every row; any other access string filters on
                    // column A, so "N5" gives Select * where A='N5'.
                    if(uin.compareToIgnoreCase("HO")==0)
                        editor.putString("deepquery", "Select * ");
                    else
                        editor.putString("deepquery", "Select * where A='"+uin+"'");

                    editor.putString("deepsheet", "HO");
                    editor.commit();
                    Intent mainIntent = new Intent(thisContext, svDeepDiveAttendance.class);
                    thisContext.startActivity(mainIntent);


                }else
                if(pTitle.compareToIgnoreCase("MK Single")==0){
                    Intent mainIntent = new Intent(thisContext, svMarkSingle.class);
                    thisContext.startActivity(mainIntent);
                }else
                if(pTitle.compareToIgnoreCase("MK Regularize")==0) {
                    Intent mainIntent = new Intent(thisContext, svRegularize.class);
                    thisContext.startActivity(mainIntent);
                }else
                if(pTitle.compareToIgnoreCase("VW IN")==0){
                    // Opens the attendance view for mark-in records. Book, Sheet and Query are
                    // empty strings, and Columnvalues lists the columns as one comma-separated
                    // string.
                    Intent mainIntent = new Intent(thisContext, svAttendanceView.class);
                    mainIntent.putExtra("Book","");
                    mainIntent.putExtra("Sheet","");
                    mainIntent.putExtra("Query","");
                    mainIntent.putExtra("Columnvalues","Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");

                    mainIntent.putExtra("Selector","Date");
                    mainIntent.putExtra("OnlyQuery",true);
                    mainIntent.putExtra("ShowDay",true);
                    mainIntent.putExtra("NoSelector",true);
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);

                    mainIntent.putExtra("USECSSStyle",true);
                    // Intent extras are keyed by name, so ShowEmpList, HideEmpList and
                    // ShowMyInEmpList, each put more than once here, keep only their last value.
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("HideEmpList",true);
                    mainIntent.putExtra("HideEmpList",true);

                    mainIntent.putExtra("CustomLoader",true);
                    mainIntent.putExtra("ShowClearCache",false);
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("Title","In");
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("MarkType","MarkIn");

                    thisContext.startActivity(mainIntent);
                }else
                if(pTitle.compareToIgnoreCase("VW OUT")==0){

                    // Same screen and column list as the mark-in view, with Title Out and MarkType
                    // MarkOut.
                    Intent mainIntent = new Intent(thisContext, svAttendanceView.class);

                    mainIntent.putExtra("Book","");
                    mainIntent.putExtra("Sheet","");
                    mainIntent.putExtra("Query","");
                    mainIntent.putExtra("Columnvalues","Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");

                    mainIntent.putExtra("Selector","Date");
                    mainIntent.putExtra("OnlyQuery",true);
                    mainIntent.putExtra("NoSelector",true);
                    // SecondSelector is put again further down, and the later false replaces this
                    // true; NoSelector is likewise put twice with the same value.
                    mainIntent.putExtra("SecondSelector",true);
                    mainIntent.putExtra("CustomLoader",true);

                    mainIntent.putExtra("SecondSelectorText","Emp ");
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("ShowDay",true);
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("NoSelector",true);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);


                    mainIntent.putExtra("Title","Out");
                    mainIntent.putExtra("MarkType","MarkOut");

                    thisContext.startActivity(mainIntent);
                }else
                if(pTitle.compareToIgnoreCase("VW Album")==0){

                    // Album mode stores MarkType=MarkIn and CurrentMode=Album before callProcess
                    // starts the album process screen with an empty session.
                    editor.putString("MarkType","MarkIn");
                    editor.putString("CurrentMode","Album");
                    editor.commit();

                    String session ="";
                    callProcess(session, "");

                }else
                if(pTitle.compareToIgnoreCase("VW Monthly")==0) {

                    // Monthly view, regularization view and approval, and leave apply each start
                    // their screen directly with no extras.
                    Intent mainIntent = new Intent(thisContext, svMonthViewAttendance.class);
                    thisContext.startActivity(mainIntent);

                }else
                if(pTitle.compareToIgnoreCase("VW Regularization")==0) {
                    Intent mainIntent = new Intent(thisContext, svRegularizationView.class);
                    thisContext.startActivity(mainIntent);

                }else
                if(pTitle.compareToIgnoreCase("AP Regularization")==0) {
                    Intent mainIntent = new Intent(thisContext, svRegularizationApprove.class);
                    thisContext.startActivity(mainIntent);

                }else
                if(pTitle.compareToIgnoreCase("LE Apply")==0) {
                    Intent mainIntent = new Intent(thisContext, svApplyLeave.class);
                    thisContext.startActivity(mainIntent);

                }else
                if(pTitle.compareToIgnoreCase("LE Policy")==0) {
                }else
                if(pTitle.compareToIgnoreCase("LE Approve")==0) {
                    Intent mainIntent = new Intent(thisContext, svLeavesViewApprove.class);
                    // LE Approve and LE Status open the same leave list screen and differ only in
                    // the committed rrstatus value: approve here, view below.
                    editor.putString("rrstatus","approve");
                    editor.commit();
                    thisContext.startActivity(mainIntent);
                }else

                if(pTitle.compareToIgnoreCase("LE Status")==0) {

                    Intent mainIntent = new Intent(thisContext, svLeavesViewApprove.class);
                    editor.putString("rrstatus","view");
                    editor.commit();
                    thisContext.startActivity(mainIntent);
                }else
                if(pTitle.compareToIgnoreCase("LE Balance")==0) {

                    Intent mainIntent = new Intent(thisContext, svLeavesViewBalance.class);
                    thisContext.startActivity(mainIntent);
                }else

                //MONTHLY Location
                if(pTitle.compareToIgnoreCase("MI Location")==0) {
                    // All six monthly branches start the same screen with the same set of extras
                    // and differ only in Sheet and Title. Query embeds the login code, so code
                    // 1042 gives uin=1042, and the guard above ensures it starts with a digit.
                    Intent mainIntent = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                    mainIntent.putExtra("Book", "attendanceimage_");
                    mainIntent.putExtra("BookAppend", "attendanceimage_");
                    mainIntent.putExtra("Sheet", "location");
                    mainIntent.putExtra("Query", "uin=" + tlUin);
                    mainIntent.putExtra("Columnvalues", "");
                    mainIntent.putExtra("CacheFile", "");
                    mainIntent.putExtra("Selector", "Date");
                    mainIntent.putExtra("OnlyQuery", true);
                    mainIntent.putExtra("ShowEmpList", true);
                    mainIntent.putExtra("ShowMyInEmpList", true);
                    mainIntent.putExtra("CustomLoader",true);
                    mainIntent.putExtra("ShowDay",false);
                    mainIntent.putExtra("ShowCacheClear",false);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);
                    mainIntent.putExtra("CallbackLoad",true);
                    mainIntent.putExtra("Fixed",true);
                    mainIntent.putExtra("NoSelector", true);


                    mainIntent.putExtra("USECSSStyle",false);
                    mainIntent.putExtra("ShowButton",false);
                    mainIntent.putExtra("Title","Mark-In Location");
                    thisContext.startActivity(mainIntent);
                }else
                //MONTHLY PHOTO
                if (pTitle.compareToIgnoreCase("MI Photo")==0) {
                    Intent mainIntent = new Intent(thisContext, svMonthlyAttendancePhoto.class);

                    mainIntent.putExtra("Book", "attendanceimage_");
                    mainIntent.putExtra("BookAppend", "attendanceimage_");
                    // Sheet links pairs with the Mark-In Photos title, as outlinks pairs with
                    // Mark-Out Photo further down.
                    mainIntent.putExtra("Sheet", "links");
                    mainIntent.putExtra("Query", "uin=" + tlUin);
                    mainIntent.putExtra("Columnvalues", "");
                    mainIntent.putExtra("CacheFile", "");




                    mainIntent.putExtra("Selector","Date");
                    mainIntent.putExtra("OnlyQuery",true);
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("CustomLoader",true);
                    mainIntent.putExtra("ShowDay",false);
                    mainIntent.putExtra("ShowCacheClear",false);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);
                    mainIntent.putExtra("CallbackLoad",true);
                    mainIntent.putExtra("Fixed",true);
                    mainIntent.putExtra("NoSelector", true);


                    mainIntent.putExtra("USECSSStyle",false);
                    mainIntent.putExtra("ShowButton",false);
                    mainIntent.putExtra("Title","Mark-In Photos");
                    thisContext.startActivity(mainIntent);


                } else
                //MONTHLY TIME
                if (pTitle.compareToIgnoreCase("MI Time")==0) {
                    Intent mainIntent = new Intent(thisContext, svMonthlyAttendancePhoto.class);

                    mainIntent.putExtra("Book", "attendanceimage_");
                    mainIntent.putExtra("BookAppend", "attendanceimage_");
                    // Sheet time serves the mark-in time view; the mark-out counterpart uses
                    // outtime.
                    mainIntent.putExtra("Sheet", "time");
                    mainIntent.putExtra("Query", "uin=" + tlUin);
                    mainIntent.putExtra("Columnvalues", "");
                    mainIntent.putExtra("CacheFile", "");
                    mainIntent.putExtra("Selector","Date");
                    mainIntent.putExtra("OnlyQuery",true);
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("CustomLoader",true);
                    mainIntent.putExtra("ShowDay",false);
                    mainIntent.putExtra("ShowCacheClear",false);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);
                    mainIntent.putExtra("CallbackLoad",true);
                    mainIntent.putExtra("Fixed",true);
                    mainIntent.putExtra("NoSelector", true);


                    mainIntent.putExtra("USECSSStyle",false);
                    mainIntent.putExtra("ShowButton",false);
                    mainIntent.putExtra("Title","Mark-In TIme");
                    thisContext.startActivity(mainIntent);
                }
                else
                if (pTitle.compareToIgnoreCase("CM Add ")==0) {

                }else
                if (pTitle.compareToIgnoreCase("MO Location") == 0) {
                    Intent mainIntent = new Intent(thisContext, svMonthlyAttendancePhoto.class);

                    mainIntent.putExtra("Book", "attendanceimage_");
                    mainIntent.putExtra("BookAppend", "attendanceimage_");
                    // Mark-out sheets use an out prefix, so outlocation here corresponds to
                    // location in the mark-in branch.
                    mainIntent.putExtra("Sheet", "outlocation");
                    mainIntent.putExtra("Query", "uin=" + tlUin);
                    mainIntent.putExtra("Columnvalues", "");
                    mainIntent.putExtra("CacheFile", "");
                    mainIntent.putExtra("Selector","Date");
                    mainIntent.putExtra("OnlyQuery",true);
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("CustomLoader",true);
                    mainIntent.putExtra("ShowDay",false);
                    mainIntent.putExtra("ShowCacheClear",false);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);
                    mainIntent.putExtra("CallbackLoad",true);
                    mainIntent.putExtra("Fixed",true);
                    mainIntent.putExtra("NoSelector", true);


                    mainIntent.putExtra("USECSSStyle",false);
                    mainIntent.putExtra("ShowButton",false);
                    mainIntent.putExtra("Title","Mark-Out Location");
                    thisContext.startActivity(mainIntent);

                }else
                if (pTitle.compareToIgnoreCase("MO Photo") == 0) {

                    Intent mainIntent = new Intent(thisContext, svMonthlyAttendancePhoto.class);

                    mainIntent.putExtra("Book", "attendanceimage_");
                    mainIntent.putExtra("BookAppend", "attendanceimage_");
                    mainIntent.putExtra("Sheet", "outlinks");
                    mainIntent.putExtra("Query", "uin=" + tlUin);
                    mainIntent.putExtra("Columnvalues", "");
                    mainIntent.putExtra("CacheFile", "");
                    mainIntent.putExtra("Selector","Date");
                    mainIntent.putExtra("OnlyQuery",true);
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("CustomLoader",true);
                    mainIntent.putExtra("ShowDay",false);
                    mainIntent.putExtra("ShowCacheClear",false);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);
                    mainIntent.putExtra("CallbackLoad",true);
                    mainIntent.putExtra("Fixed",true);
                    mainIntent.putExtra("NoSelector", true);


                    mainIntent.putExtra("USECSSStyle",false);
                    mainIntent.putExtra("ShowButton",false);
                    mainIntent.putExtra("Title","Mark-Out Photo");
                    thisContext.startActivity(mainIntent);


                }else
                if (pTitle.compareToIgnoreCase("MO Time") == 0) {

                    Intent mainIntent = new Intent(thisContext, svMonthlyAttendancePhoto.class);
                    mainIntent.putExtra("Book", "attendanceimage_");
                    mainIntent.putExtra("BookAppend", "attendanceimage_");
                    // This branch puts ShowCacheClear before CustomLoader rather than after it;
                    // since extras are keyed by name, the order does not change what the intent
                    // carries.
                    mainIntent.putExtra("Sheet", "outtime");
                    mainIntent.putExtra("Query", "uin=" + tlUin);
                    mainIntent.putExtra("Columnvalues", "");
                    mainIntent.putExtra("CacheFile", "");
                    mainIntent.putExtra("Selector","Date");
                    mainIntent.putExtra("OnlyQuery",true);
                    mainIntent.putExtra("ShowEmpList",true);
                    mainIntent.putExtra("ShowMyInEmpList",true);
                    mainIntent.putExtra("ShowCacheClear",false);
                    mainIntent.putExtra("CustomLoader",true);
                    mainIntent.putExtra("ShowDay",false);
                    mainIntent.putExtra("FirstSelector",false);
                    mainIntent.putExtra("SecondSelector",false);
                    mainIntent.putExtra("CallbackLoad",true);
                    mainIntent.putExtra("Fixed",true);
                    mainIntent.putExtra("NoSelector", true);

                    mainIntent.putExtra("USECSSStyle",false);
                    mainIntent.putExtra("ShowButton",false);
                    mainIntent.putExtra("Title","Mark-Out TIme");
                    thisContext.startActivity(mainIntent);
                } else if ((pTitle.compareToIgnoreCase("VM Upload") == 0) || (pTitle.compareToIgnoreCase("VM Request") == 0)) {

                } else if (pTitle.compareToIgnoreCase("Process In") == 0) {
                    // Process In and Process Out store the same value in both MarkType and
                    // CurrentMode, then call callProcess with that same mode string.
                    editor.putString("MarkType","MarkIn");
                    editor.putString("CurrentMode","MarkIn");
                    editor.commit();
                    callProcess("","MarkIn");
                } else if (pTitle.compareToIgnoreCase("Process Out") == 0) {
                    editor.putString("MarkType","MarkOut");
                    editor.putString("CurrentMode","MarkOut");
                    editor.commit();
                    callProcess("","MarkOut");

                } else if ((pTitle.compareToIgnoreCase("VM More") == 0) ||
                        (pTitle.compareToIgnoreCase("Visits More") == 0) ||
                        (pTitle.compareToIgnoreCase("Visits More") == 0) ||
                        (pTitle.compareToIgnoreCase("Visits More") == 0) ||
                        (pTitle.compareToIgnoreCase("Visits More") == 0) ||
                        (pTitle.compareToIgnoreCase("Visits More") == 0)) {
                } else if ((pTitle.compareToIgnoreCase("Visits More") == 0)) {

                } else {
                }
            }
        });


    }
    /**
     * Starts the album process activity from the saved context, with no extras on the intent; the
     * mode for the new screen is whatever the caller committed to shared preferences just before.
     */
    private void callProcess(String session,String markType) {
        Intent mainIntent = new Intent(thisContext, svAttendanceAlbumProcess.class);

        thisContext.startActivity(mainIntent);
    }

}

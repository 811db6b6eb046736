/*
 * Builds the sales tab of a tabbed main menu as a themed grid of option buttons under Sales, View
 * and Visit headers, and sends each button press to a screen. onCreateView lays out the grid and
 * gives every button a listener from menuClickListerner, tagged with a command string. On a press,
 * that listener reads the logged-in user's code and type from the private preferences file
 * "com.lordalix.symphony.app" and stops unless the code looks valid. It then matches the command
 * without regard to case and starts the chosen activity with its extras. The Sellout command may
 * go through selectSales first, which offers manual or barcode entry and writes preference keys
 * before it starts the next screen. thisContext is captured in onCreateView and is used by every
 * later path, so no button works before the view has been created.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.audit.svAuditView;
import com.lordalix.symphony.audit.svSelectSubDealerBack;
import com.lordalix.symphony.pjp.svDealerChoose;
import com.lordalix.symphony.pjp.svSelectPJP;
import com.lordalix.symphony.retailsurvey.svRetailSurvey;
import com.lordalix.symphony.sales.logbook.svDigitalLogbook;
import com.lordalix.symphony.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.symphony.analytics.svSalesAnalyDaily;
import com.lordalix.symphony.sales.saluesui.svOrderScreenDSO;
import com.lordalix.symphony.sales.saluesui.svOrdersBack;
import com.lordalix.symphony.sales.reports.svSalesReportsMenu;
import com.lordalix.symphony.salesui.svZeroSales;
import com.lordalix.symphony.salesui.svEnquiry;
import com.lordalix.symphony.scanner.svScanner;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.symphony.svOrderScreenSymphony;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;
import com.lordalix.symphony.visits.pjp.svPJPView;
import com.lordalix.symphony.visits.reports.svKAMVisitReport;
import com.lordalix.symphony.vm.svVMPhoto;
import com.lordalix.symphony.vm.svAddVMRequest;
import com.lordalix.symphony.vm.svVMPictureUpload;

/**
 * Fragment for the sales menu tab; it keeps the grid builder and the context it needs between
 * layout and button presses.
 */
public class svTabMainMenuSales extends  svFragmentTemplate {

    /**
     * Inflates the analytics layout and fills its table with three titled rows of four buttons
     * each. It takes its context from container, so container must be non-null here or this throws
     * before the try block is reached.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View rootView;
        thisContext = container.getContext();
        rootView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            // Keeps the inflated root in the gView field it inherits, alongside the grid built
            // over that root.
            gView = rootView;
            // The grid is built over the layout_stock_table view inside the root, with the current
            // activity, so the buttons added below appear in that table.
            mGridLayout = new svGrid2DThemed(rootView, getActivity(), 600, R.id.layout_stock_table);
            SharedPreferences preferences = thisContext.getSharedPreferences(
                    "com.lordalix.symphony.app", Context.MODE_PRIVATE);
            String type = preferences.getString("type", "error");

            // Each section follows one order: a header spanning 3 units, then createRow, then the
            // option buttons, then addRow to commit the row, then a break line. Adding buttons
            // before createRow or leaving out addRow would leave the row unbuilt.
            mGridLayout.addTextHeader("Sales", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // The label shown on a button and the command string passed to menuClickListerner
            // differ: the listener matches only the command, so renaming a label does not change
            // the routing, but renaming a command must be matched by the branch that handles it.
            mGridLayout.addOptionButton("Sellout", R.drawable.batch_sellout, 1, menuClickListerner("SS Sellout"));
            mGridLayout.addOptionButton("Zero Sales", R.drawable.batch_zero_sales, 1, menuClickListerner("SS Zero Sales"));
            mGridLayout.addOptionButton("Enquiry", R.drawable.batch_enquiry, 1, menuClickListerner("SS Enquiry"));
            // A blank icon pads this row to four cells. Its command "VW Profile" matches no branch
            // in the listener, so a press does nothing beyond the login-code check.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("VW Profile"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("View", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // The Day and Monthly buttons open the same analytics activity. Their extras differ
            // only in ShowDay and Title.
            mGridLayout.addOptionButton("Day", R.drawable.batch_day, 1, menuClickListerner("VW DAY"));
            mGridLayout.addOptionButton("Monthly", R.drawable.batch_monthly, 1, menuClickListerner("VW Monthly"));
            mGridLayout.addOptionButton("Logbook", R.drawable.batch_logbook, 1, menuClickListerner("VW LogBook"));
            mGridLayout.addOptionButton("Reports", R.drawable.batch_other, 1, menuClickListerner("VW Reports"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("Visit", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Start", R.drawable.batch_visit_start, 1, menuClickListerner("VT Start"));
            mGridLayout.addOptionButton("View", R.drawable.batch_visit_view, 1, menuClickListerner("VT View"));
            mGridLayout.addOptionButton("PJP", R.drawable.batch_visit_pjp, 1, menuClickListerner("VT PJP"));
            // Pads the Visit row to four cells with the same blank, unmatched command used in the
            // Sales row.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner("VW Profile"));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

        }catch (Exception ex)
        {
            // Any exception while the grid is built is shown as a dialog instead of crashing the
            // tab, and the root view is still returned, possibly with only part of the menu on it.
            svUtils.dialogBoxNormal(thisContext,ex.getMessage());
        }
        return rootView;
    }

    /**
     * Asks a non-DSO, non-PHO user how to enter a sale. "Manual" opens the Symphony order screen
     * directly. "Scan BarCode" opens the scanner with a command telling it the scan is for sales.
     * Each button writes its preference value before it starts the activity.
     */
    protected void selectSales()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisContext);
        // set title
        alertDialogBuilder.setTitle("Select Sales Type");

        // set dialog message
        alertDialogBuilder
                .setMessage("")
                .setPositiveButton("Manual", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences preferences = thisContext.getSharedPreferences(
                                "com.lordalix.symphony.app", Context.MODE_PRIVATE);

                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        // Overwrites any scan result left in preferences from an earlier barcode
                        // scan before the manual order screen starts.
                        prefsEditor.putString("scanresult", "");
                        // commit() writes synchronously, so the value is stored before
                        // startActivity runs and the next screen reads the updated preferences.
                        prefsEditor.commit();
                        Intent i=new Intent(thisContext,svOrderScreenSymphony.class);
                        thisContext.startActivity(i);
                    }
                });
        // The negative button slot is used as the second choice. It is not a cancel button, so
        // either button press starts an activity.
        alertDialogBuilder.setNegativeButton("Scan BarCode", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences preferences = thisContext.getSharedPreferences(
                        "com.lordalix.symphony.app", Context.MODE_PRIVATE);
                Intent i=new Intent(thisContext,svScanner.class);
                SharedPreferences.Editor prefsEditor = preferences.edit();
                // Sets the key the scanner reads to learn which flow the scan belongs to. It is
                // committed before the scanner starts so the scanner sees the value on launch.
                prefsEditor.putString("scancommand", "SALESBARCODE");
                prefsEditor.commit();
                thisContext.startActivity(i);
            }
        });

        // show it
        alertDialogBuilder.show();
    }

    /**
     * Returns a listener bound to one command string. Preferences are read at click time rather
     * than when the menu is built, so a code or type changed after layout is still picked up.
     */
    protected View.OnClickListener menuClickListerner(final String pTitle)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // month and year go into the outlet cache file name in the AT Add branch, so that
                // cache is kept per code per month.
                int day = svUtilities.getDay();
                String month = svUtilities.getMonth();
                int year = svUtilities.getYear();

                SharedPreferences preferences = thisContext.getSharedPreferences(
                        "com.lordalix.symphony.app", Context.MODE_PRIVATE);

                // The editor is only committed in the AT Add branch. Values put on it in any other
                // branch would not be saved.
                SharedPreferences.Editor prefsEditor = preferences.edit();

                String attendanccebook = svUtils.getAttendanceBookName(day);
                // A missing code key reads as "error" and a missing outlettype as "na". Those
                // defaults are what the validity check below tests against.
                String code=null,outlettype=null;
                if(preferences!=null)
                {
                    code= preferences.getString("code", "error");
                    outlettype= preferences.getString("outlettype", "na");
                }

                // A code passes only if it is not "error" in any case, has at least three
                // characters and starts with a digit. For example "1234" passes, while "12",
                // "A123" and a missing key, which reads as "error", all fail and block every menu
                // action.
                if(code!=null && code.compareToIgnoreCase("error")!=0 && code.length()>= 3 && Character.isDigit(code.charAt(0)) )
                {

                }
                else
                {
                    // Any invalid code shows the relogin message and returns before any branch
                    // runs, so no screen is opened.
                    svUtils.dialogBox(thisContext,"Please logout and login again.Your system needs some updated values.",2);
                    return;
                }

                // A missing type reads as "error". That matches none of the type tests below, so
                // such a user takes the non-DSO paths.
                String type = preferences.getString("type", "error");
                String picBook = null;
                int department=0;

                if(preferences!=null)
                {
                    picBook= preferences.getString("command", "error");
                    String lastUpdateTime= preferences.getString("lastupdatelogin", "0");
                    department= preferences.getInt("department", 0);
                }

                // Commands are tested in order without regard to case, and the first match wins. A
                // command that matches nothing, such as "VW Profile", falls through with no
                // effect.
                if(pTitle.compareToIgnoreCase("SS Sellout")==0)
                {
                    // DSO and PHO users go straight to the DSO order screen. Every other type,
                    // including the "error" default, gets the manual-or-scan choice from
                    // selectSales.
                    if(type.toUpperCase().compareToIgnoreCase("DSO")==0 || type.toUpperCase().compareToIgnoreCase("PHO")==0)
                    {
                        Intent i=new Intent(thisContext,svOrderScreenDSO.class);
                        thisContext.startActivity(i);
                    }
                    else
                    {
                        selectSales();
                    }
                }
                else if(pTitle.compareToIgnoreCase("SS Zero Sales")==0)
                {
                    Intent i=new Intent(thisContext,svZeroSales.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("SS Enquiry")==0)
                {
                    Intent i=new Intent(thisContext,svEnquiry.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("SS Old Models")==0)
                {
                    Intent i=new Intent(thisContext,svOrdersBack.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VM Survey")==0)
                {
                    Intent i=new Intent(thisContext,svRetailSurvey.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VW DAY")==0)
                {
                    // The analytics screen reads its setup from these named extras, so key names
                    // must match what it looks up. The query filters on the user's code, so code
                    // "1234" sends "uin=1234". ShowDay true is what sets this apart from the
                    // Monthly branch.
                    Intent i=new Intent(thisContext,svSalesAnalyDaily.class);
                    i.putExtra("Book", "attendanceimage_");
                    i.putExtra("BookAppend", "attendanceimage_");
                    i.putExtra("Sheet", "links");
                    i.putExtra("Query", "uin=" + code);
                    i.putExtra("Columnvalues", "");
                    i.putExtra("Selector", "Date");
                    i.putExtra("OnlyQuery", true);
                    i.putExtra("ShowEmpList", true);
                    i.putExtra("ShowMyInEmpList", true);
                    i.putExtra("CustomLoader", true);
                    i.putExtra("ShowDay", true);
                    i.putExtra("ShowCacheClear", false);
                    i.putExtra("ShowSave", true);
                    i.putExtra("FirstSelector", false);
                    i.putExtra("SecondSelector", false);
                    i.putExtra("USEFastServer", true);
                    i.putExtra("CallbackLoad", true);
                    i.putExtra("Fixed", true);
                    i.putExtra("NoSelector", true);
                    i.putExtra("USECSSStyle", false);
                    i.putExtra("ShowButton", false);
                    i.putExtra("Title", "Day Sales");
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VW Monthly")==0)
                {
                    // Same extras as the Day branch except ShowDay false and the title. Keep the
                    // two lists in step when one changes.
                    Intent i=new Intent(thisContext,svSalesAnalyDaily.class);
                    i.putExtra("Book", "attendanceimage_");
                    i.putExtra("BookAppend", "attendanceimage_");
                    i.putExtra("Sheet", "links");
                    i.putExtra("Query", "uin=" + code);
                    i.putExtra("Columnvalues", "");
                    i.putExtra("Selector", "Date");
                    i.putExtra("OnlyQuery", true);
                    i.putExtra("ShowEmpList", true);
                    i.putExtra("ShowMyInEmpList", true);
                    i.putExtra("CustomLoader", true);
                    i.putExtra("ShowDay",false);
                    i.putExtra("ShowSave", true);
                    i.putExtra("ShowCacheClear", false);
                    i.putExtra("FirstSelector", false);
                    i.putExtra("SecondSelector", false);
                    i.putExtra("USEFastServer", true);
                    i.putExtra("CallbackLoad", true);
                    i.putExtra("Fixed", true);
                    i.putExtra("NoSelector", true);
                    i.putExtra("USECSSStyle", false);
                    i.putExtra("ShowButton", false);
                    i.putExtra("Title", "Monthly Sales");
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VW LogBook")==0) {
                    Intent i;
                    // This test is a case-sensitive substring match, unlike the case-insensitive
                    // type tests elsewhere: any type containing "HPC" in capitals gets the single
                    // logbook screen, and every other type gets the standard one.
                    if (type.contains("HPC")) {
                        i = new Intent(thisContext, svDigitalLogbookSingle.class);
                        i.putExtra("Title", "Logbook");
                    } else {
                        i = new Intent(thisContext, svDigitalLogbook.class);
                        i.putExtra("Title", "Logbook");
                    }
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VW Others")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("VT Start")==0)
                {
                    // Starting a visit begins at the PJP selection screen, with no extras.
                    Intent i=new Intent(thisContext,svSelectPJP.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VT View")==0)
                {
                    // The visit report takes the same analytics-style extras as the Day view,
                    // without ShowSave, and adds EmployeeTypeFilter "KAM" to limit the list by
                    // employee type.
                    Intent i=new Intent(thisContext,svKAMVisitReport.class);
                    i.putExtra("Book", "attendanceimage_");
                    i.putExtra("BookAppend", "attendanceimage_");
                    i.putExtra("Sheet", "links");
                    i.putExtra("Query", "uin=" + code);
                    i.putExtra("Columnvalues", "");
                    i.putExtra("Selector", "Date");
                    i.putExtra("OnlyQuery", true);
                    i.putExtra("ShowEmpList", true);
                    i.putExtra("ShowMyInEmpList", true);
                    i.putExtra("CustomLoader", true);
                    i.putExtra("ShowDay", false);
                    i.putExtra("ShowCacheClear", false);
                    i.putExtra("FirstSelector", false);
                    i.putExtra("SecondSelector", false);
                    i.putExtra("USEFastServer", true);
                    i.putExtra("CallbackLoad", true);
                    i.putExtra("Fixed", true);
                    i.putExtra("EmployeeTypeFilter", "KAM");
                    i.putExtra("NoSelector", true);
                    i.putExtra("USECSSStyle", false);
                    i.putExtra("ShowButton", false);
                    i.putExtra("Title", "Visits");
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VT PJP")==0)
                {
                    // The PJP view gets the same extras as the visit report, including the KAM
                    // filter and the user's "uin=" query.
                    Intent i=new Intent(thisContext,svPJPView.class);
                    i.putExtra("Book", "attendanceimage_");
                    i.putExtra("BookAppend", "attendanceimage_");
                    i.putExtra("Sheet", "links");
                    i.putExtra("Query", "uin=" + code);
                    i.putExtra("Columnvalues", "");
                    i.putExtra("Selector", "Date");
                    i.putExtra("OnlyQuery", true);
                    i.putExtra("ShowEmpList", true);
                    i.putExtra("ShowMyInEmpList", true);
                    i.putExtra("CustomLoader", true);
                    i.putExtra("ShowDay", false);
                    i.putExtra("ShowCacheClear", false);
                    i.putExtra("FirstSelector", false);
                    i.putExtra("SecondSelector", false);
                    i.putExtra("USEFastServer", true);
                    i.putExtra("CallbackLoad", true);
                    i.putExtra("Fixed", true);
                    i.putExtra("EmployeeTypeFilter", "KAM");
                    i.putExtra("NoSelector", true);
                    i.putExtra("USECSSStyle", false);
                    i.putExtra("ShowButton", false);
                    i.putExtra("Title", "Visits");
                    // A second putExtra with the same key replaces the first, so this screen
                    // receives "PJP" as its title.
                    i.putExtra("Title", "PJP");
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VW Reports")==0)
                {
                    // Reports opens the sales reports menu, which takes no extras.
                    Intent i=new Intent(thisContext,svSalesReportsMenu.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("AT Add")==0)
                {
                    // DSO users choose a sub-dealer on svSelectSubDealerBack with no extras. Other
                    // users get the outlet chooser loaded from the tertiary outlets path. Its
                    // query is the lower-cased type plus "id=" plus the code, so type "X" with
                    // code "1234" gives "xid=1234".
                    Intent i;
                    if(type.compareToIgnoreCase("DSO")==0)
                    {
                         i=new Intent(thisContext,svSelectSubDealerBack.class);
                    }
                    else
                    {
                        i=new Intent(thisContext,svDealerChoose.class);
                        i.putExtra("Book", svServerPaths.getTertiaryOutlets(thisContext));
                        i.putExtra("Query",type.toLowerCase()+ "id="+code);
                        // Written only on the non-DSO path, but saved by the commit further down,
                        // which both paths reach.
                        prefsEditor.putString("newselected", "no");
                        i.putExtra("Level", 1);
                        i.putExtra("CustomLoader", true);
                        i.putExtra("Columnvalues", "");
                        i.putExtra("Selector", "");
                        i.putExtra("Fixed", true);
                        // The cache name joins the code, the month text and the year, for example
                        // "allaoutlets1234" followed by the month and year and ".bin", so each
                        // user and month has its own cached outlet list.
                        i.putExtra("CacheFile", "allaoutlets"+code+month+year+".bin");
                        i.putExtra("USEFastServer", true);
                        i.putExtra("ShowButton", false);
                        i.putExtra("OnlyViewNoActions", true);
                        i.putExtra("NoSelector", true);
                        i.putExtra("ShowSearch", true);
                        i.putExtra("HideCalender", true);
                        i.putExtra("HideProfile", true);
                        i.putExtra("HideGetData", true);
                        i.putExtra("Title", "Outlet List");
                        i.putExtra("TargetView", "AUDITVISIT");
                    }
                    // TargetView is set both as an extra, on the chooser path only, and in
                    // preferences, on both paths, so a screen reached through either path can find
                    // it. The commit runs before startActivity so the values are stored first.
                    prefsEditor.putString("TargetView", "AUDITVISIT");
                    prefsEditor.commit();
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("AT View")==0)
                {
                    // Audit view opens with no extras.
                    Intent i=new Intent(thisContext,svAuditView.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("FE Ledger")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("CM Add Claim")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("CM View")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("CM Request Approval")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("CM View Approval")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("VM Upload")==0)
                {
                    // Opens the photo screen set up for GSB video selection, with the selector
                    // label, button text and column number passed as extras.
                    Intent i = new Intent(thisContext, svVMPhoto.class);
                    i.putExtra("Title","GSB");
                    i.putExtra("Selector","Outlet Code ");
                    i.putExtra("ButtonName", "Select GSB Video");
                    i.putExtra("ColumnNumber", 6);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VM Request")==0)
                {
                    // Opens the VM request form with no extras.
                    Intent i = new Intent(thisContext, svAddVMRequest.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VM ADD")==0)
                {
                    // Opens the VM picture upload screen with no extras.
                    Intent i = new Intent(thisContext, svVMPictureUpload.class);
                    thisContext.startActivity(i);
                }
                else if(pTitle.compareToIgnoreCase("VM PPT")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("VM More")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }
                else if(pTitle.compareToIgnoreCase("Visits More")==0)
                {

                }

            }
        };
    }

    /**
     * Grid builder created in onCreateView over the inflated root. It is rebuilt each time the
     * fragment's view is created.
     */
    svGrid2DThemed mGridLayout;
    /**
     * The container's context, captured in onCreateView. Every listener and the sales-type dialog
     * use it to open preferences, build intents and start activities.
     */
    Context thisContext;
}

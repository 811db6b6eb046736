/*
 * Builds a menu tab of icon buttons grouped under Download, Upload, View, Finance, Claims,
 * Resignation and Shuffling headings, and sends each tap to the matching screen. onCreateView
 * inflates the layout and fills an svGrid2DThemed row by row. Each button gets a listener from
 * menuClickListerner that carries a fixed command string. On a tap, the listener reads the app's
 * private preferences and checks the stored login code. It then matches the command to start an
 * activity, and for script-driven entries it first writes a "scriptcommand" preference. Both
 * methods share thisContext, which onCreateView sets before any listener can run.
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
import com.lordalix.symphony.attendance.leave.svHolidayView;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.documents.svBankDetails;
import com.lordalix.symphony.hr.documents.svIDCard;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.hr.documents.svPanCard;
import com.lordalix.symphony.hr.documents.svViewDocuments;
import com.lordalix.symphony.hr.hrms.svProfile;
import com.lordalix.symphony.hr.hrms.svShuffling;
import com.lordalix.symphony.hr.resignation.svResignation;
import com.lordalix.symphony.hr.svOtherDocumentsAuto;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svScriptManager;
import com.lordalix.symphony.utils.svUtils;

public class svTabMainMenuEHMRS extends svFragmentTemplate
{
    /**
     * Set from the parent container in onCreateView. Every listener reads it when tapped to reach
     * preferences, show dialogs and start activities, so it must be set before the first button
     * exists.
     */
    Context thisContext ;

    /**
     * Holds the grid that all sections below are appended to, in the order they are added.
     */
    svGrid2DThemed mGridLayout ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This step is taken before the try block, so only errors raised while building the grid
        // reach the dialog in the catch.
        thisContext = container.getContext();

        // gView is inherited from svFragmentTemplate. It is inflated with attachToRoot false
        // because the returned view is handed back to the fragment framework, which attaches it
        // itself.
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container,false);

        try
        {
            // Buttons are placed inside the layout_stock_table view of the layout just inflated,
            // so that id must exist in sv_layout_main_analytics.
            mGridLayout = new svGrid2DThemed(gView,getActivity(),600,R.id.layout_stock_table);

            SharedPreferences sharedpreferences = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
            // Read from the same preference file the listeners use later.
            String type = sharedpreferences.getString("type","error");

            //DOWNLOAD
            mGridLayout.addTextHeader("Download",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            // Every section keeps the same order: header, then createRow, then the buttons, then
            // addRow to close the row, then a break line before the next header.
            mGridLayout.createRow();

            // The visible label and the command string differ; "Offer" sends "DL Offer". Renaming
            // a label is harmless, but a changed command must still match a branch in
            // menuClickListerner or the tap does nothing.
            mGridLayout.addOptionButton("Offer",R.drawable.batch_offer,1,menuClickListerner("DL Offer"));
            mGridLayout.addOptionButton("Appointment",R.drawable.batch_appointmnet,1,menuClickListerner("DL Appoint"));
            mGridLayout.addOptionButton("ESIC",R.drawable.batch_esic,1,menuClickListerner("DL ESIC"));
            mGridLayout.addOptionButton("Others",R.drawable.batch_otheru,1,menuClickListerner("DL Others"));
            mGridLayout.addRow();

            // Spacer between sections, repeated after each row except the last.
            mGridLayout.addBreakLine(5);

            //UPLOAD
            mGridLayout.addTextHeader("Upload",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // Each upload command opens its own screen; only the ID card entry passes extras to
            // its screen.
            mGridLayout.addOptionButton("ID Card Photo",R.drawable.batch_idcard,1,menuClickListerner("UL IDCARD"));
            mGridLayout.addOptionButton("PAN Card",R.drawable.batch_pancard,1,menuClickListerner("UL PANCARD"));
            mGridLayout.addOptionButton("AADHAR",R.drawable.batch_aadhar,1,menuClickListerner("UL AADHAR"));
            mGridLayout.addOptionButton("Others",R.drawable.batch_other,1,menuClickListerner("UL Others"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);


            //VIEW
            mGridLayout.addTextHeader("View",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Documents",R.drawable.batch_view_documents,1,menuClickListerner("VW Documents"));
            mGridLayout.addOptionButton("Policies",R.drawable.batch_view_policy,1,menuClickListerner("VW Policies"));
            mGridLayout.addOptionButton("Holidays",R.drawable.batch_hodidays,1,menuClickListerner("VW Holidays"));
            mGridLayout.addOptionButton("Profile",R.drawable.batch_profile,1,menuClickListerner("VW Profile"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);

            //FINANCE
            mGridLayout.addTextHeader("Finance",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // The embedded newline puts the label on two lines under the icon.
            mGridLayout.addOptionButton("Salary\nSlip",R.drawable.batch_salary,1,menuClickListerner("FE Salary Slip"));
            mGridLayout.addOptionButton("Add Bank\nDetails",R.drawable.batch_bank_details,1,menuClickListerner("FE Bank Details"));
            mGridLayout.addOptionButton("Ledger",R.drawable.batch_ledger,1,menuClickListerner("FE Ledger"));
            mGridLayout.addOptionButton("Incentives",R.drawable.batch_incentive,1,menuClickListerner("FE Incentives"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);

            //Claims
            mGridLayout.addTextHeader("Claims",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Add",R.drawable.batch_local,1,menuClickListerner("CM Add Claim"));
            mGridLayout.addOptionButton("View",R.drawable.batch_view,1,menuClickListerner("CM View"));
            mGridLayout.addOptionButton("Request\nApproval",R.drawable.batch_appointmnet,1,menuClickListerner("CM Request Approval"));
            mGridLayout.addOptionButton("View Approval",R.drawable.batch_view_documents,1,menuClickListerner("CM View Approval"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);

            //Resignation
            mGridLayout.addTextHeader("Resignation",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Add",R.drawable.batch_registration_add,1,menuClickListerner("RG Add"));
            mGridLayout.addOptionButton("View",R.drawable.batch_registration_view,1,menuClickListerner("RG View"));
            mGridLayout.addOptionButton("Process",R.drawable.batch_registration_process,1,menuClickListerner("RG Process"));
            // A blank-icon cell with an empty label. Its command "CM" matches no branch, so a tap
            // only runs the login check.
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner("CM"));
            mGridLayout.addRow();

            mGridLayout.addBreakLine(5);

            //Shuffling
            mGridLayout.addTextHeader("Shuffling",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Add",R.drawable.batch_suffling_add,1,menuClickListerner("SG Add"));
            // View and Process here send the same "CM" command as the blank cells, so a tap goes
            // no further than the login check.
            mGridLayout.addOptionButton("View",R.drawable.batch_suffling_view,1,menuClickListerner("CM"));
            mGridLayout.addOptionButton("Process",R.drawable.batch_suffling_process,1,menuClickListerner("CM"));
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner("CM"));
            mGridLayout.addRow();

        }
        catch(Exception ex)
        {
            // Any exception while building the grid is shown as a dialog with its message. The
            // view is still returned, holding whatever rows were added before the failure.
            svUtils.dialogBoxNormal(getActivity(),ex.getMessage());
        }

        return gView;


    }
    /**
     * Returns a new listener that closes over title. All checks and preference reads happen at tap
     * time, not when the button is built, so a login made after the tab was drawn is still seen.
     */
    protected View.OnClickListener menuClickListerner(final String title) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int day = svUtilities.getDay();
                int month = svUtilities.getMonthNo()  ;
                int year = svUtilities.getYear();


                SharedPreferences sharedpreferences = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                // The editor is only written to by the branches that hand a command to
                // svScriptManager.
                SharedPreferences.Editor editor = sharedpreferences.edit();

                String BookName = svUtils.getAttendanceBookName(day);


                //a valid login stores a numeric code
                String code = null ;
                String outlettype = null ;
                if(sharedpreferences != null)
                {
                    // A missing key yields "error", which the guard below treats the same as no
                    // login.
                    code = sharedpreferences.getString("code", "error");
                    outlettype = sharedpreferences.getString("outlettype", "na");
                }

                // The checks are joined with short-circuit ||, so the isEmpty test runs before
                // charAt(0) and an empty code never reaches charAt. Example: "E12" fails because
                // 'E' is not a digit and shows the dialog; "4521" passes and the tap continues.
                if( code == null || code.isEmpty() || code.compareToIgnoreCase("error") == 0 || Character.isDigit(code.charAt(0))  == false)
                {

                    svUtils.dialogBox(thisContext, "Please logout and login again.Your system needs some updated values.", 2);
                    // Returning here means no activity starts and no preference is written for
                    // this tap.
                    return;
                }

                String type = sharedpreferences.getString("type", "error");


                // Matching ignores case and stops at the first equal branch, so "dl offer" would
                // also match. A title equal to no branch falls through with no effect.
                if(title.compareToIgnoreCase("DL Offer") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svScriptManager.class);
                    // svScriptManager picks its task from this stored preference rather than from
                    // an intent extra.
                    editor.putString("scriptcommand","OFFERLETTER");
                    // commit writes the value synchronously, so it is stored before startActivity
                    // launches svScriptManager.
                    editor.commit();
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("DL Appoint") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svScriptManager.class);
                    editor.putString("scriptcommand","APPOINTMENT");
                    editor.commit();
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("DL ESIC") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svScriptManager.class);
                    editor.putString("scriptcommand","ESICCARD");
                    editor.commit();
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("DL Others") == 0)
                {
                    // Unlike the other download entries, this one opens its own screen directly,
                    // with no script command.
                    Intent intent1 = new Intent(thisContext, svOtherDocumentsAuto.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("UL IDCARD") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svIDCard.class);
                    // These string extras configure the shared picker screen for the ID photo;
                    // ColumnNumber is passed as the string "0", not an int.
                    intent1.putExtra("Title", "ID Photo");
                    intent1.putExtra("Selector", "Emp ID ");
                    intent1.putExtra("ButtonName", "Select ID Photo");
                    intent1.putExtra("ColumnNumber", "0");
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("UL PANCARD") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svPanCard.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("UL AADHAR") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svAaDharCard.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("UL Others") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svOtherDocuments.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("VW Documents") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svViewDocuments.class);
                    // These boolean extras are passed as literal true and false values that
                    // svViewDocuments reads; its title extra is set here too.
                    intent1.putExtra("OnlyQuery", true);
                    intent1.putExtra("CustomLoader", true);
                    intent1.putExtra("USEFastServer", true);
                    intent1.putExtra("CallbackLoad", true);
                    intent1.putExtra("NoSelector", true);

                    intent1.putExtra("USECSSStyle", false);
                    intent1.putExtra("ShowButton", false);
                    intent1.putExtra("Title", "View Leaves");
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("VW Policies") == 0)
                {
                }
                else if(title.compareToIgnoreCase("VW Holidays") == 0)
                {
                    // Opens the holiday list with no extras.
                    Intent intent1 = new Intent(thisContext, svHolidayView.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("VW Profile") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svProfile.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("FE Salary Slip") == 0)
                {
                    Intent intent1 = new Intent(thisContext, svScriptManager.class);
                    // The same store-commit-start sequence as the download branches, here with the
                    // command "salaryslip".
                    editor.putString("scriptcommand", "salaryslip");
                    editor.commit();
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("FE Bank Details") == 0)
                {
                    // Opens the bank details screen directly, with no script command.
                    Intent intent1 = new Intent(thisContext, svBankDetails.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("FE Ledger") == 0)
                {
                }
                else if(title.compareToIgnoreCase("CM Add Claim") == 0)
                {
                }
                else if(title.compareToIgnoreCase("CM View") == 0)
                {
                }
                else if(title.compareToIgnoreCase("CM Request Approval") == 0)
                {
                }
                else if(title.compareToIgnoreCase("RG Add") == 0)
                {
                    // Starts the resignation screen with no extras; the view and process commands
                    // match empty branches.
                    Intent intent1 = new Intent(thisContext, svResignation.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("RG View") == 0)
                {
                }
                else if(title.compareToIgnoreCase("RG Process") == 0)
                {
                }
                else if(title.compareToIgnoreCase("SG Add") == 0)
                {
                    // Only the Add button of the Shuffling section sends "SG Add", so this is the
                    // only shuffling entry that opens a screen.
                    Intent intent1 = new Intent(thisContext, svShuffling.class);
                    thisContext.startActivity(intent1);
                }
                else if(title.compareToIgnoreCase("VM PPT") == 0)
                {
                }
                else if(title.compareToIgnoreCase("VM More") == 0)
                {
                }
                else if(title.compareToIgnoreCase("Visits More") == 0)
                {
                }
                else if(title.compareToIgnoreCase("Visits More") == 0)
                {
                }
                else if(title.compareToIgnoreCase("Visits More") == 0)
                {
                }
                else if(title.compareToIgnoreCase("Visits More") == 0)
                {
                }
                else if(title.compareToIgnoreCase("Visits More") == 0)
                {
                }
                else if(title.compareToIgnoreCase("Visits More") == 0)
                {
                }


            }

        };
    }




}

/*
 * Builds the new-joinee menu tab. It inflates a layout, fills a themed grid with headed rows of
 * option buttons, and gives each button a click listener keyed by a title string. On a tap, the
 * listener first checks the "code" value in the app's shared preferences and stops with a dialog
 * if that value is unusable. Otherwise it matches the title, ignoring case, against a chain of
 * titles and starts the matching activity. Some branches first commit a "scriptcommand" or
 * "scanresult" value to the same preferences file.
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
import com.lordalix.symphony.drawing.svDrawing;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.hr.documents.svViewDocuments;
import com.lordalix.symphony.hr.hrms.svProfile;
import com.lordalix.symphony.hr.hrms.svShuffling;
import com.lordalix.symphony.hr.resignation.svResignation;
import com.lordalix.symphony.hr.svOtherDocumentsAuto;
import com.lordalix.symphony.joining.newjoinee.svDrivingLicense;
import com.lordalix.symphony.joining.newjoinee.svIDCard;
import com.lordalix.symphony.joining.newjoinee.svIndemintiyBond;
import com.lordalix.symphony.joining.newjoinee.svKYCWitness;
import com.lordalix.symphony.joining.newjoinee.svNAadhar;
import com.lordalix.symphony.joining.newjoinee.svNBankDetails;
import com.lordalix.symphony.joining.newjoinee.svNPanCard;
import com.lordalix.symphony.joining.newjoinee.svNUAN;
import com.lordalix.symphony.joining.newjoinee.svReleivingLetter;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svScriptManager;
import com.lordalix.symphony.utils.svUtils;

/**
 * Fragment that shows the upload, finance and acceptance options for a new joinee. The gView field
 * it fills and returns is not declared here, so it comes from svFragmentTemplate.
 */
public class svTabMainMenuNewJoinee extends svFragmentTemplate
{
    /**
     * Taken from the container in onCreateView. Every click listener reads preferences and starts
     * activities through it, so a click only works after onCreateView has run.
     */
    Context thisContext;
    svGrid2DThemed mGridLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // This runs before the try block, so a null container throws here and is not turned into a
        // dialog.
        thisContext = container.getContext();

        // attachToRoot is false: the fragment host attaches the returned view, and adding it here
        // as well would give it two parents.
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        try
        {
            // The grid is built over the freshly inflated view, inside the try, so any failure
            // while building it is shown in a dialog instead of crashing the tab.
            mGridLayout = new svGrid2DThemed(gView,getActivity(),600,R.id.layout_stock_table);
            // Mode 0 is Context.MODE_PRIVATE. This is the same preferences file the click listener
            // reads its login values from.
            SharedPreferences pLocalStorage = thisContext.getSharedPreferences("com.lordalix.symphony.app", 0);
            String pmklid = pLocalStorage.getString("type", "error");

                // Each section repeats the same order: header, createRow, four option buttons,
                // addRow, then addBreakLine. The buttons belong to the row opened by createRow,
                // which addRow then adds to the grid.
                mGridLayout.addTextHeader("Upload ",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                mGridLayout.createRow();
                // The title string given to menuClickListerner must equal one of the titles tested
                // in onClick, ignoring case. A title that matches no branch passes the code check
                // and then does nothing.
                mGridLayout.addOptionButton("ID Card Photo", R.drawable.batch_idcard, 1, menuClickListerner("UL IDCARD"));
                mGridLayout.addOptionButton("PAN Card", R.drawable.batch_pancard, 1, menuClickListerner("UL PANCARD"));
                mGridLayout.addOptionButton("AADHAR", R.drawable.batch_aadhar, 1, menuClickListerner("UL AADHAR"));
                mGridLayout.addOptionButton("Others", R.drawable.batch_other, 1, menuClickListerner("UL Others"));

                mGridLayout.addRow();
                mGridLayout.addBreakLine(5);

                mGridLayout.addTextHeader("Finance",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                mGridLayout.createRow();
                mGridLayout.addOptionButton("Add Bank\nDetails", R.drawable.batch_bank_details, 1, menuClickListerner("FE Bank Details"));
                // Blank buttons with an empty title pad the row to four cells. Their listener
                // still runs the code check, which can show the logout dialog. After that, ""
                // matches no branch, so the tap does nothing else.
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));

                mGridLayout.addRow();
                mGridLayout.addBreakLine(5);
                mGridLayout.addTextHeader("Acceptance",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                mGridLayout.createRow();
                // The signature option reuses the bank-details drawable. Its title "Offer
                // Acceptance" selects the branch that opens svDrawing.
                mGridLayout.addOptionButton("Upload Signature", R.drawable.batch_bank_details, 1, menuClickListerner("Offer Acceptance"));
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
                mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
                mGridLayout.addRow();
                mGridLayout.addBreakLine(5);
        }
        catch (Exception ex)
        {
            // The exception message may be null and is passed on unchanged. The view is still
            // returned, so the tab shows whatever rows were added before the failure.
            svUtils.dialogBoxNormal(getActivity(),ex.getMessage());
        }
        return gView;
    }

    /**
     * Returns a new listener for each button. The final pTitle is captured, so each listener keeps
     * the title it was created with.
     */
    protected View.OnClickListener menuClickListerner(final String pTitle)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pPocketIndex = svUtilities.getDay();
                int pmonth = svUtilities.getMonthNo();
                int pyear = svUtilities.getYear();
                // The editor is obtained up front, but values are only written in the branches
                // that call commit. In every other branch the editor is left uncommitted.
                SharedPreferences preferences = thisContext.getSharedPreferences("com.lordalix.symphony.app", 0);
                SharedPreferences.Editor editor = preferences.edit();
                String pmkl = svUtils.getAttendanceBookName(pPocketIndex);
                String pCode = null, pOutletType;

                // If this block is skipped, pCode stays null and the next check stops the click.
                if (preferences != null)
                {
                    pCode = preferences.getString("code", "error");
                    pOutletType = preferences.getString("outlettype", "na");
                }

                // The order of the tests matters. The null test comes first, the "error" test
                // catches the default when the key is absent, and the empty test runs before
                // charAt(0) so that call cannot go out of range. For example, "A12" fails because
                // 'A' is not a digit, while "12A" passes. Character.isDigit also accepts non-ASCII
                // digits.
                if (pCode == null || pCode.compareToIgnoreCase("error") == 0 || pCode.isEmpty() || !Character.isDigit(pCode.charAt(0)))
                {
                    svUtils.dialogBox(thisContext, "Please logout and login again.Your system needs some updated values.", 2);
                    return;
                }

               String pType = preferences.getString("type", "error");

                // Titles are compared with compareToIgnoreCase, and the first branch that matches
                // wins, so "ul idcard" would behave like "UL IDCARD". Buttons built in this class
                // only produce "UL IDCARD", "UL PANCARD", "UL AADHAR", "UL Others", "FE Bank
                // Details", "Offer Acceptance" and "".
                if (pTitle.compareToIgnoreCase("DL Offer") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svScriptManager.class);
                    // commit writes synchronously, so the script command is stored before
                    // startActivity runs. The started screen can therefore find it in the
                    // preferences. The boolean that commit returns is ignored.
                    editor.putString("scriptcommand", "OFFERLETTER");
                    editor.commit();
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("DL Appoint") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svScriptManager.class);
                    // Same pattern as the branch above: the command value is committed first, then
                    // svScriptManager is started.
                    editor.putString("scriptcommand", "APPOINTMENT");
                    editor.commit();
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("DL ESIC") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svScriptManager.class);
                    editor.putString("scriptcommand", "ESICCARD");
                    editor.commit();
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("DL Others") == 0)
                {
                    // No preference value is written for this branch. The activity is started with
                    // a plain intent.
                    Intent mainMenu = new Intent(thisContext, svOtherDocumentsAuto.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL WITNESS") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svKYCWitness.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL RELEIVING") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svReleivingLetter.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL INDEMINITY") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svIndemintiyBond.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL IDCARD") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svIDCard.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL UAN") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svNUAN.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL PANCARD") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svNPanCard.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL DRIVING") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svDrivingLicense.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL AADHAR") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svNAadhar.class);
                    // Before the Aadhar screen opens, "scanresult" is set to "manual" and
                    // committed, in the same way as the script commands.
                    editor.putString("scanresult", "manual");
                    editor.commit();
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("UL Others") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svOtherDocuments.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("VW Documents") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svViewDocuments.class);
                    // Unlike the script branches, this screen gets its settings as intent extras:
                    // boolean flags plus a "Title" string.
                    mainMenu.putExtra("OnlyQuery", true);
                    mainMenu.putExtra("CustomLoader", true);
                    mainMenu.putExtra("USEFastServer", true);
                    mainMenu.putExtra("CallbackLoad", true);
                    mainMenu.putExtra("NoSelector", true);
                    mainMenu.putExtra("USECSSStyle", false);
                    mainMenu.putExtra("ShowButton", false);
                    mainMenu.putExtra("Title", "View Leaves");
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("VW Policies") == 0)
                {
                }
                else if (pTitle.compareToIgnoreCase("VW Holidays") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svHolidayView.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("VW Profile") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svProfile.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("FE Salary Slip") == 0)
                {
                    Intent mainMenu = new Intent(thisContext, svScriptManager.class);
                    // This command is stored in lower case, unlike the upper-case script commands
                    // above.
                    editor.putString("scriptcommand", "salaryslip");
                    editor.commit();
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("FE Bank Details") == 0)
                {
                    // Reached from the "Add Bank Details" button in the Finance section.
                    Intent mainMenu = new Intent(thisContext, svNBankDetails.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("FE Ledger") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("CM Add Claim") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("CM View") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("CM Request Approval") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("RG Add") == 0)
                {
                    // Starts svResignation with a plain intent and writes nothing to the
                    // preferences.
                    Intent mainMenu = new Intent(thisContext, svResignation.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("Offer Acceptance") == 0)
                {
                    // Reached from the "Upload Signature" button in the Acceptance section. It
                    // opens svDrawing with no extras.
                    Intent mainMenu = new Intent(thisContext, svDrawing.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("RG Process") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("SG Add") == 0)
                {
                    // Starts svShuffling with a plain intent, like the resignation branch.
                    Intent mainMenu = new Intent(thisContext, svShuffling.class);
                    thisContext.startActivity(mainMenu);
                }
                else if (pTitle.compareToIgnoreCase("VM PPT") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("VM More") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("Visits More") == 0)
                {
                }
                else if (pTitle.compareToIgnoreCase("Visits More") == 0)
                {
                }
                else if (pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }
                else if (pTitle.compareToIgnoreCase("Visits More") == 0)
                {

                }

                else if (pTitle.compareToIgnoreCase("Visits More") == 0)
                {
                }

                // Control reaches this point after any branch. It is also reached when a title
                // matches no branch, as with "" from the blank buttons, and when a branch has an
                // empty body. In those cases nothing is started and nothing is committed.
                return;
            }
        };
    }

}

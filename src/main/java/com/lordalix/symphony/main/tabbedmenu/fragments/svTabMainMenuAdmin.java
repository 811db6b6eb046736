/*
 * Builds a menu screen as a themed grid of icon buttons grouped under section headers, adding
 * extra sections depending on the user type stored in the app's shared preferences. Each button
 * gets a click listener built from a title string. When tapped, the listener checks the stored
 * login code and today's attendance flag, then starts the activity matched to that title. Some
 * branches first write a mode value into the same preferences file so the target screen can read
 * it. The context captured in onCreateView is shared by every listener and by chooseCompany, so
 * the view must be created before any of them run.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.dfconnect.svActivityView;
import com.lordalix.symphony.dfconnect.svCallGPS;
import com.lordalix.symphony.dfconnect.svCheckInView;
import com.lordalix.symphony.dfconnect.svClosingStock;
import com.lordalix.symphony.dfconnect.svOpeningStock;
import com.lordalix.symphony.dfconnect.svStockView;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.documents.svIDCard;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.hr.documents.svPanCard;
import com.lordalix.symphony.hr.documents.svViewDocuments;
import com.lordalix.symphony.hr.hrms.svProfile;
import com.lordalix.symphony.hr.hrms.svShuffling;
import com.lordalix.symphony.hr.resignation.svResignation;
import com.lordalix.symphony.hr.resignation.svResignationView;
import com.lordalix.symphony.hr.svOtherDocumentsAuto;
import com.lordalix.symphony.joining.calling.svSelectJob;
import com.lordalix.symphony.joining.calling.svUpdateCalling;
import com.lordalix.symphony.joining.svMasterData;
import com.lordalix.symphony.joining.svVacancy;
import com.lordalix.symphony.joining.vacancy.svAddVacancy;
import com.lordalix.symphony.joining.vacancy.svAddVacancySAS;
import com.lordalix.symphony.scanner.svScanner;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svScriptManager;
import com.lordalix.symphony.utils.svUtils;

/**
 * Fragment that turns the stored user type into a grid of menu sections and routes taps to other
 * activities by title. It relies on gView from svFragmentTemplate as the root view it inflates and
 * returns.
 */
public class svTabMainMenuAdmin extends svFragmentTemplate
{
    /**
     * Grid builder bound to the inflated layout; headers, rows and buttons are appended to it in
     * call order, so the on-screen order follows the order of calls in onCreateView.
     */
    svGrid2DThemed mGridLayout;
    /**
     * Context taken from the parent container at view creation; later used by click handlers and
     * dialogs to read preferences and start activities, so it is null until onCreateView has run.
     */
    Context thisContext;

    /**
     * Inflates the layout, fills the grid section by section and returns the root view. Sections
     * and buttons appear in the order they are added here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Taken from the container before the try block, so a null container throws here and is
        // not caught by the handler below.
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            // Attaches the grid to the layout_stock_table view inside the freshly inflated layout;
            // the grid must exist before any header or button is added.
            mGridLayout = new svGrid2DThemed(gView,getActivity(),600, R.id.layout_stock_table);

            SharedPreferences prefs = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
            // User type decides which optional sections are added; when the key is missing it
            // reads as "error", which matches neither check below, so only the three common
            // sections appear.
            String aVarType = prefs.getString("type", "error");
            prefs.getString("emstate","error");
            prefs.getString("emdepartment","error");


            // Each section repeats one pattern: a header, createRow, four buttons, addRow, then a
            // break line. Blank buttons with an empty title pad each row to four cells.
            mGridLayout.addTextHeader("Opening Stock",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Add",R.drawable.batch_audit_add,1,menuClickListerner("Stock Add"));
            mGridLayout.addOptionButton("View",R.drawable.batch_audit_view,1,menuClickListerner("View Stock Opening"));
            // Padding buttons still get a listener, so tapping one runs the login and attendance
            // checks and may show their dialogs, but no title branch matches an empty title, so
            // nothing is launched.
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("Activity",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Start Call",R.drawable.batch_audit_add,1,menuClickListerner("Start Call"));
            mGridLayout.addOptionButton("View",R.drawable.batch_audit_view,1,menuClickListerner("View Call"));
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);

            mGridLayout.addTextHeader("Closing Stock",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            mGridLayout.addOptionButton("Add",R.drawable.batch_audit_add,1,menuClickListerner("Close Stock"));
            mGridLayout.addOptionButton("View",R.drawable.batch_audit_view,1,menuClickListerner("View Stock Closing"));
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
            mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
            mGridLayout.addRow();
            mGridLayout.addBreakLine(5);


            // Case-insensitive equality test; a stored type of "team leader" or "TEAM LEADER" also
            // adds the Recce section.
            if(aVarType.compareToIgnoreCase("Team Leader") == 0)
            {
                mGridLayout.addTextHeader("Recce",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                mGridLayout.createRow();
                mGridLayout.addOptionButton("Add",R.drawable.batch_audit_add,1,menuClickListerner("Add Recce"));
                mGridLayout.addOptionButton("View",R.drawable.batch_audit_view,1,menuClickListerner("View Recce"));
                mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
                mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
                mGridLayout.addRow();
                mGridLayout.addBreakLine(5);

            }



            // HO users get the CheckIn Codes section; the same type also lets them skip the
            // attendance check in the click handler.
            if(aVarType.compareToIgnoreCase("HO") == 0)
            {
                mGridLayout.addTextHeader("CheckIn Codes",3, svActionBarMenuActivity.svFieldSize.MEDIUM);
                mGridLayout.createRow();
                mGridLayout.addOptionButton("View",R.drawable.batch_audit_add,1,menuClickListerner("View CheckIn"));
                mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
                mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
                mGridLayout.addOptionButton("",R.drawable.blank36,1,menuClickListerner(""));
                mGridLayout.addRow();
                mGridLayout.addBreakLine(5);

            }
        }
        catch(Exception e)
        {
            // Any exception while building the grid shows its message in a dialog; the partly
            // built view is still returned below, so sections added before the failure remain
            // visible.
            svUtils.dialogBoxNormal(getActivity(),e.getMessage());
        }
        return gView;
    }

    /**
     * Returns a new listener that captures pTitle; the title is only compared when the button is
     * tapped, and every check below runs again on each tap.
     */
    protected View.OnClickListener menuClickListerner(final String pTitle)
    {

        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The day number is passed to getAttendanceBookName below.
                int aVarDay = svUtilities.getDay();
                svUtilities.getMonth();
                svUtilities.getYear();

                SharedPreferences aVarPrefs = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                SharedPreferences.Editor aPrefsEditor = aVarPrefs.edit();


                svUtils.getAttendanceBookName(aVarDay);
                // Funding value picks the vacancy form later; a missing key reads as "error",
                // which matches neither known value and leads to the company chooser.
                String tyFunding = aVarPrefs.getString("funding", "error");

                // Get user login data from local state
                String tyUserCode;
                if(aVarPrefs!=null) {
                    tyUserCode=aVarPrefs.getString("code","error");
                    aVarPrefs.getString("outlettype","na");
                }
                else
                    tyUserCode=null;

                // Rejects a login code that is null, missing (stored as "error"), empty, or not
                // starting with a digit. For example "E104" is rejected and "104" passes. The
                // empty check comes before charAt(0), so short-circuit evaluation never reaches
                // charAt on an empty string.
                if((tyUserCode==null)|| tyUserCode.compareToIgnoreCase("error")==0|| tyUserCode.isEmpty()||
                        (!Character.isDigit(tyUserCode.charAt(0)))
                )
                {
                    // Returning here means no screen is started for any title until a valid code
                    // is stored.
                    svUtils.dialogBox(thisContext, "Please logout and login again.Your system needs some updated values.",2);
                    return;
                }

                String tyType = aVarPrefs.getString("type","error");


                // Attendance flag is keyed per date by appending getCompleteDate() to
                // "attcompleted", so a flag saved on an earlier date does not count today and the
                // default "no" applies.
                String tyAttCompleted = aVarPrefs.getString("attcompleted"+svUtilities.getCompleteDate(), "no");

                // Blocks only when the flag reads "no" in any case and the user is not HO. Any
                // other stored value, such as "yes", lets the tap through; HO users pass even with
                // no flag.
                if(tyAttCompleted.compareToIgnoreCase("no") == 0 && (tyType.compareToIgnoreCase("HO")!=0))
                {
                    svUtils.dialogBoxNormal(thisContext, "Please complete your attendance");
                    return;
                }

// Forms

                if(pTitle.compareToIgnoreCase("Stock Add")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svOpeningStock.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("View CheckIn")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svCheckInView.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("Add Recce")==0)
                {
                    // Add Recce starts the same closing stock screen as Close Stock, with no mode
                    // value written.
                    Intent aVarIntent = new Intent(thisContext, svClosingStock.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("Close Stock")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svClosingStock.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("View Call")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svActivityView.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("Start Call")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svCallGPS.class);
                    thisContext.startActivity(aVarIntent);
                }


                else if(pTitle.compareToIgnoreCase("View Stock Opening")==0)
                {
                    // One stock view screen serves both opening and closing stock; the
                    // stockviewmode value written here is what tells them apart.
                    Intent aVarIntent = new Intent(thisContext, svStockView.class);
                    aPrefsEditor.putString("stockviewmode","opening");
                    // commit writes synchronously, so the mode is stored before the new activity
                    // starts and reads it.
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("View Stock Closing")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svStockView.class);
                    aPrefsEditor.putString("stockviewmode","closing");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("Add Vacancy")==0)
                {
                    // Funding "SAS" opens the SAS vacancy form and "SVCL" the other form, both
                    // with vacancymode set to "new". Any other value, including the "error"
                    // default, falls to the company chooser dialog.
                    if(tyFunding.compareToIgnoreCase("SAS")==0)
                    {
                        Intent aVarIntent = new Intent(thisContext, svAddVacancySAS.class);
                        aPrefsEditor.putString("vacancymode", "new");
                        aPrefsEditor.commit();
                        thisContext.startActivity(aVarIntent);
                    }

                    else if(tyFunding.compareToIgnoreCase("SVCL")==0)
                    {
                        Intent aVarIntent = new Intent(thisContext, svAddVacancy.class);
                        aPrefsEditor.putString("vacancymode", "new");
                        aPrefsEditor.commit();
                        thisContext.startActivity(aVarIntent);

                    }
                    else
                    {
                        // The chooser maps its two choices to the same two forms used by the
                        // funding check above.
                        chooseCompany();
                    }

                }

                else if(pTitle.compareToIgnoreCase("Select Job")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svSelectJob.class);
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("View Calling")==0)
                {
                    // Five titles open the same calling screen and differ only in the jobmode
                    // value written first: viewcall, prejoin, join, adddocument and offersend.
                    Intent aVarIntent = new Intent(thisContext, svUpdateCalling.class);
                    aPrefsEditor.putString("jobmode", "viewcall");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("Update Calling")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svUpdateCalling.class);
                    aPrefsEditor.putString("jobmode", "prejoin");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("Add Joining")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svUpdateCalling.class);
                    aPrefsEditor.putString("jobmode", "join");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("Add Documents")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svUpdateCalling.class);
                    aPrefsEditor.putString("jobmode", "adddocument");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }
                else if(pTitle.compareToIgnoreCase("Send Offer")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svUpdateCalling.class);
                    aPrefsEditor.putString("jobmode", "offersend");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("Add Candidates")==0)
                {
                    // Candidate entry starts the scanner with scancommand set to "AADHAR", stored
                    // in preferences rather than sent as an intent extra.
                    Intent aVarIntent = new Intent(thisContext, svScanner.class);
                    aPrefsEditor.putString("scancommand", "AADHAR");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }



                else if(pTitle.compareToIgnoreCase("Add Vacancy")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svVacancy.class);
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("DL Appoint")==0)
                {
                    // The script manager screen is shared by several titles; the scriptcommand
                    // value stored before launch selects the action, and the values are written
                    // exactly as given here, with mixed case.
                    Intent aVarIntent = new Intent(thisContext, svScriptManager.class);
                    aPrefsEditor.putString("scriptcommand", "APPOINTMENT");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("DL ESIC")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svScriptManager.class);
                    aPrefsEditor.putString("scriptcommand", "ESICCARD");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("DL Others")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svOtherDocumentsAuto.class);
                    thisContext.startActivity(aVarIntent);

                }

                else if(pTitle.compareToIgnoreCase("UL IDCARD")==0)
                {
                    // ID card upload gets its labels and column through intent extras instead of
                    // preferences; ColumnNumber is sent as the string "0", not as an int.
                    Intent aVarIntent = new Intent(thisContext, svIDCard.class);
                    aVarIntent.putExtra("Title","ID Photo");
                    aVarIntent.putExtra("Selector","Emp ID ");
                    aVarIntent.putExtra("ButtonName","Select ID Photo");
                    aVarIntent.putExtra("ColumnNumber","0");
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("UL PANCARD")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svPanCard.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("UL AADHAR")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svAaDharCard.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("UL Others")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svOtherDocuments.class);
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("VW Documents")==0)
                {
                    // Document viewer is configured entirely through boolean extras plus a title
                    // string; no preference value is written for this branch.
                    Intent aVarIntent = new Intent(thisContext, svViewDocuments.class);
                    aVarIntent.putExtra("OnlyQuery",true);
                    aVarIntent.putExtra("CustomLoader",true);
                    aVarIntent.putExtra("USEFastServer",true);
                    aVarIntent.putExtra("CallbackLoad",true);
                    aVarIntent.putExtra("NoSelector",true);
                    aVarIntent.putExtra("USECSSStyle",false);
                    aVarIntent.putExtra("ShowButton",false);
                    aVarIntent.putExtra("Title","View Leaves");
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("VW Policies")==0)
                {
                }

                else if(pTitle.compareToIgnoreCase("Master Data")==0)
                {
                    // Master data opens with no extras or stored mode value.
                    Intent aVarIntent = new Intent(thisContext, svMasterData.class);
                    thisContext.startActivity(aVarIntent);

                }
                else if(pTitle.compareToIgnoreCase("VW Profile")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svProfile.class);
                    thisContext.startActivity(aVarIntent);

                }
                else if(pTitle.compareToIgnoreCase("FE Salary Slip")==0)
                {
                    // Salary slip reuses the script manager with scriptcommand "salaryslip".
                    Intent aVarIntent = new Intent(thisContext, svScriptManager.class);
                    aPrefsEditor.putString("scriptcommand", "salaryslip");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);
                }
                else if(pTitle.compareToIgnoreCase("FE Bank Details")==0)
                {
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

                else if(pTitle.compareToIgnoreCase("RG Self")==0)
                {
                    // Resignation screens read resignmode to decide their behaviour: "self" for
                    // the user's own resignation here.
                    Intent aVarIntent = new Intent(thisContext, svResignation.class);
                    aPrefsEditor.putString("resignmode","self");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("RG Add")==0)
                {
                    // RG Add opens the master data screen, not the resignation form, with
                    // resignmode set to "new".
                    Intent aVarIntent = new Intent(thisContext, svMasterData.class);
                    aPrefsEditor.putString("resignmode","new");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("RG View")==0)
                {
                    // View and Process open the same resignation list screen, told apart only by
                    // resignmode "view" or "process".
                    Intent aVarIntent = new Intent(thisContext, svResignationView.class);
                    aPrefsEditor.putString("resignmode","view");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("RG Process")==0)
                {
                    Intent aVarIntent = new Intent(thisContext, svResignationView.class);
                    aPrefsEditor.putString("resignmode","process");
                    aPrefsEditor.commit();
                    thisContext.startActivity(aVarIntent);
                }

                else if(pTitle.compareToIgnoreCase("SG Add")==0)
                {
                    // Shuffling opens with no mode value written.
                    Intent aVarIntent = new Intent(thisContext, svShuffling.class);
                    thisContext.startActivity(aVarIntent);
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
     * Shows a two-item dialog for choosing which vacancy form to open. The work is posted to a
     * Handler on the context's main looper, so the dialog is built and shown on the UI thread.
     */
    public void chooseCompany()
    {
        final Handler handler = new Handler(thisContext.getMainLooper());
        handler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SharedPreferences aVarPrefs= thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                        // Declared final so the dialog's click listener can use the same editor to
                        // write vacancymode.
                        final SharedPreferences.Editor aPrefsEditor = aVarPrefs.edit();

                        String [] aVarCats;
                        String aVarTitle="Select Company";
                        // Array order fixes the mapping checked below: index 0 is "SVCL" and index
                        // 1 is "SAS".
                        aVarCats= new String[]{"SVCL", "SAS"};

                        // Creat alert

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(thisContext);
                        builder.setTitle(aVarTitle);

                        // which is the tapped item's index in aVarCats; tapping an item closes the
                        // dialog and runs this callback once.
                        builder.setItems(aVarCats, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Vacancy
                                if (which == 0)
                                {
                                    // SVCL opens the standard vacancy form, matching the funding
                                    // "SVCL" branch in the click handler.
                                    Intent aVarIntent = new Intent(thisContext, svAddVacancy.class);
                                    aPrefsEditor.putString("vacancymode", "new");
                                    aPrefsEditor.commit();
                                    thisContext.startActivity(aVarIntent);
                                }

                                else if (which == 1)
                                {

                                    // SAS opens the SAS vacancy form, matching the funding "SAS"
                                    // branch in the click handler.
                                    Intent aVarIntent = new Intent(thisContext, svAddVacancySAS.class);
                                    aPrefsEditor.putString("vacancymode", "new");
                                    aPrefsEditor.commit();
                                    thisContext.startActivity(aVarIntent);

                                }

                            }
                        });

                        // The dialog is created and shown inside the posted runnable, so it
                        // appears after the current main-thread work finishes, not during the
                        // click that called chooseCompany.
                        android.app.AlertDialog alert = builder.create();
                        alert.show();

                    }
                }
        );



    }

}

/*
 * Shows open interview-call records from the "svcl_interview_calls" sheet as HTML cards, one per
 * row, and turns taps on each card's buttons into actions on that row. The loaded cells sit in one
 * flat list, gFirstValues, with gFirstHeaderValues as the header, so each row starts at an offset
 * that is a multiple of the header size. onCreate builds the query and starts loading, and
 * firstLoadCompleted, combo changes and search text all redraw the cards through showLeads. Each
 * button carries an "Action:offset" tag, which processInsideCustom1 splits to dial, email, open a
 * details dialog, call the server or hand the row to another activity. The job mode, read once
 * from preferences, decides which fields and buttons every card gets.
 */
package com.lordalix.symphony.joining.calling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svContainer.svDisplayTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svHTTPConn;
import com.lordalix.symphony.utils.svUtils;

public class svUpdateCalling extends svReportsInputTemplate {

    /**
     * Holds this activity for the anonymous Thread and Runnable bodies and for helpers that take
     * an Activity or Context.
     */
    svUpdateCalling mCurrentActivity;

    /**
     * Set true only after the combos are added and loading has started, so a selection callback
     * that runs before then does not redraw.
     */
    private boolean mInitialized;

    /**
     * Offset of the selected row's first cell in gFirstValues, taken from a button tag or
     * confirm-dialog record. The background threads read it when they run.
     */
    private int gIndex;
    /**
     * Set to zero in onCreate and compared with the row count in showLeads to end the screen.
     */
    private int gProcessed;
    /**
     * Job mode from preferences, matched without regard to case against "join", "offersend",
     * "prejoin", "viewcall" and "adddocument" to choose card fields and footer buttons.
     */
    private String gJobMode;
    private String gCurrentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The template's onCreate must run first, because the header view, search box and combos
        // below are added to the layout it sets up.
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gProcessed = 0;

        TextView tv = findViewById(R.id.txtHeader);
        tv.setVisibility(View.GONE);

        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String code = prefs.getString("code", "error");
        String markType = prefs.getString("MarkType", "error");
        String alertmessage = prefs.getString("sheetinurl", "");
        String rrstatus = prefs.getString("rrstatus", "");
        String leadreader = prefs.getString("emstate", "error");
        String person_dep = prefs.getString("emdepartment", "error");
        gJobMode = prefs.getString("jobmode", "");
        gCurrentMode = prefs.getString("CurrentMode", "");
        String type = prefs.getString("type", "error");
        // Head Office staff get every open row. Other staff get only rows whose column B equals
        // their stored code, which is joined into the query unquoted.
        if (leadreader.compareToIgnoreCase("Head Office")==0)
        {
            gFirstQuery = "Select * where Z='Open'";
        }
        else {
            gFirstQuery = "Select * where B=" + code + " and Z='Open'";
        }
        // In offer-send mode the query is narrowed further to rows whose column AH reads 'Sent For
        // Approval'.
        if (gJobMode.compareToIgnoreCase("offersend")==0)
        {
            gFirstQuery+=" and AH='Sent For Approval'";
        }
        gCacheFileName = "";
        gFirstSheetName = "data";

        addSearchBox();
        int start;
        mInitialized = false;
        // The returned index is where the position combo's value is mapped, and the branch combo
        // is mapped just before it at start-1. For example, a return of 7 maps eposition to 7 and
        // ebranch to 6.
        start = addSelectComboBox("Branch","Position","ebranch","eposition",6,true);
        gDataMapping.clear();
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(start,"eposition","Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(start-1,"ebranch","Combo"));
        // Loading runs on the template's side; when it ends, firstLoadCompleted draws the first
        // set of cards.
        startFirstLoadingQ("svcl_interview_calls");
        mInitialized = true;
    }

    /**
     * Redraws with an empty search only when the template's autoselect accepts the combo that
     * changed, and only after onCreate has finished.
     */
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (mInitialized) {
            if (autoselect(parent.getId())){
                showLeads("");
            }
        }
    }
    protected void firstLoadCompleted()
    {
        showLeads("");
    }

    protected void searchTextChanged(String searchtext)
    {
        showLeads(searchtext);
    }
    /**
     * Rebuilds the whole card list from the loaded cells. Each pass starts from a reset block set,
     * so filter and search changes never stack on earlier output.
     */
    protected void showLeads(String searchtext) {

        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        String rrstatus = prefs.getString("rrstatus", "");
        mHTMLBSTables.reset();

        // With no header nothing can be split into rows, so the user gets a message and no page is
        // built.
        if (gFirstHeaderValues.size() == 0) {
            sendhandlerMessage(9999, "No Data Found");
            return;
        }
        // Rows are found by whole-number division of the flat cell list. For example, 120 cells
        // under a 40-column header give 3 rows, starting at offsets 0, 40 and 80.
        int rows = this.gFirstValues.size() / gFirstHeaderValues.size();
        int startcolumn = 0;
        // gProcessed stays zero here, so this fires when a header came back with no row cells: the
        // user is sent to login and the screen closes.
        if (rows == gProcessed) {
            svUtils.loadLogin(mCurrentActivity, "Completed. Login Again");
            finish();
            return;
        }

        svHTMLBSTable htmltable = mHTMLBSTables.addNewBLock("LeadsTable");

        // These columns are found by header name. The other cells below are read at fixed offsets
        // from the row start, so they depend on the sheet's column order.
        int departmentstart = svUtils.getHeaderIndex("edepartment",gFirstHeaderValues);
        int salarytypestart = svUtils.getHeaderIndex("esalarytype",gFirstHeaderValues);
        int minsalarystart = svUtils.getHeaderIndex("eminsalary",gFirstHeaderValues);
        int maxsalarystart = svUtils.getHeaderIndex("emaxsalary",gFirstHeaderValues);
        int offerinhandstart = svUtils.getHeaderIndex("offeredinhand",gFirstHeaderValues);
        int offerctcstart = svUtils.getHeaderIndex("offeredctc",gFirstHeaderValues);
        int rmanagerstart = svUtils.getHeaderIndex("reportingmanager",gFirstHeaderValues);
        int fmanagerstart = svUtils.getHeaderIndex("functionalmanager",gFirstHeaderValues);

        for (int r = 0; r < rows; r++) {
            try {
                // A row whose first cell reads "Done" gets no card. startcolumn still moves
                // forward one header width, so the next row's offsets stay aligned.
                if (this.gFirstValues.get(startcolumn+0).compareToIgnoreCase("Done") == 0) {
                    startcolumn += gFirstHeaderValues.size();
                    continue;
                }

                // Rows that fail the branch and position combos, as judged by the template, are
                // skipped the same way.
                if (isFilterPart(startcolumn))
                {
                    startcolumn += gFirstHeaderValues.size();
                    continue;
                }
                // The search text is matched, ignoring case, against cell 0 plus cell 9 and the
                // cell-10 phone number in brackets. An empty search matches every row.
                String name = this.gFirstValues.get(startcolumn+0)+" "+this.gFirstValues.get(startcolumn+9)+"("+this.gFirstValues.get(startcolumn+10)+")";
                if ((searchtext.length()==0)|| (name.toUpperCase().contains(searchtext.toUpperCase()))) {

                    htmltable.addContainer();
                    htmltable.createCard("border border-warning");

                    htmltable.openCardSection("card-header bg-warning font-weight-bold");
                    htmltable.addSpan(htmlText(startcolumn+9),"float-left");
                    // The tag "Call:" + offset makes a tap dial the number in cell 10 of this row.
                    // For a row at offset 40, processInsideCustom1 reads gFirstValues.get(50).
                    htmltable.addButtonInterface(htmlText(startcolumn+10), "btn btn-primary", "float-right", "callCustom1","Call:" + startcolumn,"fa fa-phone");
                    htmltable.closeCardSection();

                    htmltable.openCardSection("card-body");
                    svHTMLTable ht = new svHTMLTable(true, "table table-striped table-bordered");
                    ht.createAndAddRowData("Job Status", htmlText(startcolumn+12), "Gender", htmlText(startcolumn+11));
                    ht.createAndAddRowData("Designation", htmlText(startcolumn+4), 3);
                    ht.createAndAddRowData("Branch", htmlText(startcolumn+5), 3);
                    ht.createAndAddRowData("HR Spoc", htmlText(startcolumn+2), 3);
                    if (gJobMode.compareToIgnoreCase("join")==0)
                    {
                        ht.createAndAddRowData("Experience (Years)", htmlText(startcolumn + 15), 3);
                        ht.createAndAddRowData("Salary Type", htmlText(startcolumn + salarytypestart), 3);
                        ht.createAndAddRowData("DOJ", htmlText(startcolumn + 29), 3);
                        ht.createAndAddRowData("Reporting Time", htmlText(startcolumn + 30), 3);
                        ht.createAndAddRowData("Location", htmlText(startcolumn + 31), 3);
                        ht.createAndAddRowData("Department", htmlText(startcolumn + departmentstart), 3);
                        ht.createAndAddRowData("Offer Date", htmlText(startcolumn + 27), 3);
                    }else {
                        if (gJobMode.compareToIgnoreCase("offersend")==0)
                        {

                            ht.createAndAddRowData("Experience (Years)", htmlText(startcolumn + 15), 3);
                            ht.createAndAddRowData("Salary Type", htmlText(startcolumn + salarytypestart), 3);
                            // Salary range and offered pay are shown only when the minimum-salary
                            // cell is filled. The offered field follows the salary type, either
                            // CTC or In-Hand. Any other type shows the range alone.
                            if (this.gFirstValues.get(startcolumn + minsalarystart).length()>0) {
                                ht.createAndAddRowData("Min Salary ", htmlText(startcolumn + minsalarystart), "Max Salary ", htmlText(startcolumn + maxsalarystart));
                                if ( this.gFirstValues.get(startcolumn + salarytypestart).compareToIgnoreCase("CTC")==0)
                                {
                                    ht.createAndAddRowData("Offered CTC", htmlText(startcolumn + offerctcstart),3);
                                }
                                else if ( this.gFirstValues.get(startcolumn + salarytypestart).compareToIgnoreCase("In-Hand")==0) {
                                    ht.createAndAddRowData("Offered In-hand", htmlText(startcolumn + offerinhandstart),3);
                                }
                            }
                            ht.createAndAddRowData("DOJ", htmlText(startcolumn + 29), 3);
                            ht.createAndAddRowData("Reporting Time", htmlText(startcolumn + 30), 3);
                            ht.createAndAddRowData("Reporting Manager", htmlText(startcolumn + rmanagerstart), 3);
                            ht.createAndAddRowData("Functional Manager", htmlText(startcolumn + fmanagerstart), 3);
                            ht.createAndAddRowData("Location", htmlText(startcolumn + 31), 3);
                            ht.createAndAddRowData("Department", htmlText(startcolumn + departmentstart), 3);
                            ht.createAndAddRowData("Offer Date", htmlText(startcolumn + 27), 3);
                        }else {
                            if (gJobMode.compareToIgnoreCase("prejoin")==0)
                            {
                                ht.createAndAddRowData("Experience (Years)", htmlText(startcolumn + 15), 3);
                                ht.createAndAddRowData("Education", htmlText(startcolumn + 14), 3);
                                ht.createAndAddRowData("Previous Company ", htmlText(startcolumn + 16), 3);
                                ht.createAndAddRowData("Current CTC", htmlText(startcolumn + 17), "Current In-Hand", htmlText(startcolumn + 18));
                                ht.createAndAddRowData("Expectations", htmlText(startcolumn + 19), 3);
                                ht.createAndAddRowData("Bike", htmlText(startcolumn + 21), "License", htmlText(startcolumn + 22));
                                ht.createAndAddRowData("Notice P", htmlText(startcolumn + 20), "Status", htmlText(startcolumn + 24));
                                ht.createAndAddRowData("Department", htmlText(startcolumn + departmentstart), 3);
                            }

                        }
                    }

                    ht.addViewB("All Details");
                    // Opens the full-record dialog for this row through the "Details" branch of
                    // processInsideCustom1.
                    ht.addInterfaceLViewS("Click Here", "callCustom1", "Details:"+startcolumn, 3);
                    ht.addRow();
                    ht.createAndAddRowData("Remarks", htmlText(startcolumn + 26), 3);
                    ht.closetable();
                    htmltable.addHTML(ht.getData());
                    if (gJobMode.compareToIgnoreCase("offersend") == 0) {

                        // The box's tag "Remarks:" + offset matches the name processInsideCustom1
                        // reads back, and a Reject tap on this card needs it filled.
                        htmltable.addTextBox("Rejection Remarks", 3, "", "callEdit", "Remarks:"+startcolumn);

                    }
                    htmltable.closeCardSection();

                    htmltable.openCardSection("card-footer");

                    // The footer buttons depend on the job mode. Offer-send mode closes the first
                    // footer and opens a second one, giving its four buttons two rows.
                    if (gJobMode.compareToIgnoreCase("prejoin") == 0) {
                        htmltable.addButtonInterface("Update Status", "btn btn-success", "float-left", "callCustom1","Update:" + startcolumn,"fa fa-check");
                        htmltable.addButtonInterface("Send For Approval", "btn btn-info", "float-right", "callCustom1", "Offer:" + startcolumn, "fa fa-info");
                    } else {
                        if (gJobMode.compareToIgnoreCase("viewcall") == 0) {
                            htmltable.addButtonInterface("Update Status", "btn btn-info", "float-left", "callCustom1", "Update:" + startcolumn, "fa fa-info");
                            htmltable.addButtonInterface("Send For Interview", "btn btn-success", "float-right", "callCustom1", "Interview:" + startcolumn, "fa fa-check");
                        } else {
                            if (gJobMode.compareToIgnoreCase("join")==0) {
                                htmltable.addButtonInterface("Add Joining Details", "btn btn-success", "float-left", "callCustom1", "Joining:" + startcolumn, "fa fa-check");
                            } else {
                                if (gJobMode.compareToIgnoreCase("offersend") == 0) {
                                    htmltable.addButtonInterface("Update", "btn btn-success", "float-left", "callCustom1", "Offer:" + startcolumn,"fa fa-check");
                                    htmltable.addButtonInterface("Generate Offer", "btn btn-info", "float-right", "callCustom1", "GenerateOffer:" + startcolumn, "fa fa-info");
                                    htmltable.closeCardSection();
                                    htmltable.openCardSection("card-footer");
                                    htmltable.addButtonInterface("Reject", "btn btn-danger", "float-left", "callCustom1", "Reject:" + startcolumn, "fa fa-trash");
                                    htmltable.addButtonInterface("Send Offer", "btn btn-info", "float-right", "callCustom1", "SendOffer:" + startcolumn, "fa fa-info");
                                } else {
                                    if (gJobMode.compareToIgnoreCase("adddocument") == 0) {
                                        htmltable.addButtonInterface("Add Aadhar", "btn btn-success", "float-right", "callCustom1", "SendOffer:" + startcolumn, "fa fa-check");
                                        htmltable.addButtonInterface("Add Pan", "btn btn-info", "float-left", "callCustom1", "Reject:" + startcolumn, "fa fa-info");
                                    }
                                }
                            }
                        }
                    }


                    htmltable.closeCardSection();
                    htmltable.closeCard();
                    htmltable.closeContainer();

                }
                startcolumn += gFirstHeaderValues.size();

            } catch (Exception e) {
                e.printStackTrace();
                sendhandlerMessage(9999, "Some rows could not be displayed");
                break;
            }
        }

        // The Back button goes after the loop, so the page still has a way out when every row is
        // skipped.
        htmltable.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1","GoBack:0","fa fa-ban");
        String data = htmltable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true, data);
    }

    /**
     * Cell text is HTML-escaped before being put into the generated page, so markup characters in
     * sheet data appear as plain text.
     */
    private String htmlText(int index)
    {
        return TextUtils.htmlEncode(this.gFirstValues.get(index));
    }

    /**
     * Handles every button tag from the page. The number after the colon is a row offset, so each
     * action reads its cells as gIndex plus a column.
     */
    protected void processInsideCustom1(String selectedrecord)
    {
        String [] list = selectedrecord.split(":");
        // Tags without a colon are ignored. gIndex and the remarks box are read before the action
        // is known, so every tag needs a number, as "GoBack:0" has.
        if (list.length<2)
            return;
        gIndex = svUtils.toINT(list[1]);
        String remarks = getEditBoxValue("Remarks:"+gIndex);
        if (list[0].compareToIgnoreCase("GoBack")==0)
        {
            finish();
            return;
        } else {
            // Dialing uses ACTION_DIAL, which opens the dialer with the number filled in and
            // leaves the call to the user.
            if (selectedrecord.startsWith("Call")) {
                String phoneNo = gFirstValues.get(gIndex + 10);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNo));
                startActivity(intent);
                return;
            }
        }
        // Rejecting needs non-blank remarks in the card's Rejection Remarks box, and the message
        // names the row's cell-10 phone number.
        if (list[0].compareToIgnoreCase("Reject") == 0) {
            if (remarks == null || remarks.trim().length() == 0) {
                sendhandlerMessage(9999, "Remarks Missing for Rejection of  Leave for " + gFirstValues.get(gIndex + 10));
                return;
            }
        }
        if (list[0].compareToIgnoreCase("Delete") == 0) {
            if (remarks == null || remarks.trim().length() == 0) {
                sendhandlerMessage(9999, "Remarks Missing for Deleting Leave for " + gFirstValues.get(gIndex + 10));
                return;
            }
        }

        // Asks the server to build an offer for the row's first cell on a background thread, so
        // the network wait stays off the UI thread.
        if (list[0].compareToIgnoreCase("GenerateOffer") == 0) {
            final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Sending Offer..");
            progressDialog.show();

            Thread t = new Thread() {
                public void run() {
                String url = svServerPaths.APP_MANAGER_URL + "?param1=" + Uri.encode(gFirstValues.get(gIndex));
                String response = svHTTPConn.readAuth(url+"&operation=generateoffer", "YOUR_API_KEY");
                progressDialog.dismiss();
                // the server answers "<status>KKKK<offer url>"
                String[] resp = response.split("KKKK");
                if (resp.length == 2) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(resp[1]));
                    startActivity(i);
                }
            }};

            t.start();
        }

        // The offer is sent only after the user confirms; the offset passed as the record comes
        // back to yesPressed.
        if (list[0].compareToIgnoreCase("SendOffer") == 0) {
            dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to Send the Offer ?",""+gIndex);
        }
        if (list[0].compareToIgnoreCase("Interview") == 0) {
            sendEmail(gIndex);
            return;
        }
        // Joining, Offer and Update each save the selected row under "CallData" and set
        // addcallmode. They then start the next screen and close this one, so it reloads when
        // opened again.
        if ( list[0].compareToIgnoreCase("Joining")==0)
        {
            Intent intent = new Intent(this,svAddJoiningData.class);
            svUtils.saveForTransfer(this,"CallData",gIndex,gFirstValues,gFirstHeaderValues);
            SharedPreferences.Editor editor = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
            editor.putString("addcallmode","offer");
            // commit() writes to disk before returning, so the mode is stored before the next
            // activity starts and reads it.
            editor.commit();
            startActivity(intent);
            finish();
        }
        if ( list[0].compareToIgnoreCase("Offer")==0)
        {
            Intent intent = new Intent(this,svAddOfferData.class);
            svUtils.saveForTransfer(this,"CallData",gIndex,gFirstValues,gFirstHeaderValues);
            SharedPreferences.Editor editor = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
            editor.putString("addcallmode","offer");
            editor.commit();
            startActivity(intent);
            finish();
        }
        if ( list[0].compareToIgnoreCase("Update")==0)
        {

            Intent intent = new Intent(this,svAddCallData.class);
            svUtils.saveForTransfer(this,"CallData",gIndex,gFirstValues,gFirstHeaderValues);
            SharedPreferences.Editor editor = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
            // Update sets addcallmode to "Update", while Joining and Offer both set it to "offer".
            editor.putString("addcallmode","Update");
            editor.commit();
            startActivity(intent);
            finish();
        }
        else {
        // The detail dialog is shown through runOnUiThread, which runs it at once when the caller
        // is already on the UI thread.
        if ( list[0].compareToIgnoreCase("Details")==0)
        {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  svDisplayTable table = new svDisplayTable(mCurrentActivity,gFirstHeaderValues,gFirstValues,"",gIndex);
                                  table.setTitle("Call Details");
                                  table.initializeData();
                                  table.show();
                              }
                          }
            );

        }
    }
    }

    /**
     * Writes the interview email for the row at offset index and hands it to the system chooser.
     * Most fields are found by header name, while Branch is read from fixed column 5.
     */
    void sendEmail(int index)
    {
        // The recipient is left empty for the user to enter in the email app.
        String to = "";
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String fromname = prefs.getString("name", "error");
        String funding = prefs.getString("efunding", "error");
        int  departmentstart = svUtils.getHeaderIndex("edepartment",gFirstHeaderValues);
        int  salarytypestart = svUtils.getHeaderIndex("esalarytype",gFirstHeaderValues);
        int  minsalarystart = svUtils.getHeaderIndex("eminsalary",gFirstHeaderValues);
        int   maxsalarystart = svUtils.getHeaderIndex("emaxsalary",gFirstHeaderValues);
        int offerinhandstart = svUtils.getHeaderIndex("offeredinhand",gFirstHeaderValues);
        int offerctcstart = svUtils.getHeaderIndex("offeredctc",gFirstHeaderValues);
        int  rmanagerstart = svUtils.getHeaderIndex("reportingmanager",gFirstHeaderValues);
        int   fmanagerstart = svUtils.getHeaderIndex("functionalmanager",gFirstHeaderValues);

        int   dhidden = svUtils.getHeaderIndex("cname",gFirstHeaderValues);
        int chddhidden = svUtils.getHeaderIndex("cmobile",gFirstHeaderValues);

        int   jstatushidden = svUtils.getHeaderIndex("jobstatus",gFirstHeaderValues);
        int  educationhidden = svUtils.getHeaderIndex("education",gFirstHeaderValues);
        int  gExperiencehidden  = svUtils.getHeaderIndex("experience",gFirstHeaderValues);
        int gClocationhidden = svUtils.getHeaderIndex("location",gFirstHeaderValues);
        int gPreviouscmpnyhidden = svUtils.getHeaderIndex("previouscompany",gFirstHeaderValues);
        int gCurrentSalaryhidden = svUtils.getHeaderIndex("currentctc",gFirstHeaderValues);
        int  gCurrentInhandhidden = svUtils.getHeaderIndex("currentinhand",gFirstHeaderValues);
        int   gExpectationshidden = svUtils.getHeaderIndex("expectations",gFirstHeaderValues);
        int  gNPhidden = svUtils.getHeaderIndex("noticeperiod",gFirstHeaderValues);
        int   gBikehidden = svUtils.getHeaderIndex("havebike",gFirstHeaderValues);
        int  gLicensehidden = svUtils.getHeaderIndex("havelicense",gFirstHeaderValues);
        int   gResumehidden = svUtils.getHeaderIndex("cresume",gFirstHeaderValues);

        String personname   = gFirstValues.get(index + dhidden);
        String subject = "Candidate for Interview -" +gFirstValues.get(index + dhidden);
        String body = "Dear Sir/Madam,\n\n"+
                " We have interviewed the following Candidate . " +
                "I request you to please conduct the interview and update the status.\n .\n"+
                "Please find the Details below.\n\n\n"+
                "Name :"+personname +"\n\n"+
                "Mobile :"+gFirstValues.get(index + chddhidden) +"\n\n"+
                "Department :"+gFirstValues.get(index + departmentstart) +"\n\n"+
                "Branch :"+gFirstValues.get(index + 5) +"\n\n"+
                "Job Min Salary :"+gFirstValues.get(index + minsalarystart) +"\n\n"+
                "Job Max Salary :"+gFirstValues.get(index + maxsalarystart) +"\n\n"+
                "Job Status :"+gFirstValues.get(index + jstatushidden) +"\n\n"+
                "Education :"+gFirstValues.get(index + educationhidden) +"\n\n"+
                "Experience :"+gFirstValues.get(index + gExperiencehidden) +"\n\n"+
                "Current Location :"+gFirstValues.get(index + gClocationhidden) +"\n\n"+
                "Prev Company :"+gFirstValues.get(index + gPreviouscmpnyhidden) +"\n\n"+
                "Current CTC :"+gFirstValues.get(index + gCurrentSalaryhidden) +"\n\n"+
                "Current Inhand:"+gFirstValues.get(index + gCurrentInhandhidden) +"\n\n"+
                "Expectation :"+gFirstValues.get(index + gExpectationshidden) +"\n\n"+
                "Notice Period :"+gFirstValues.get(index + gNPhidden) +"\n\n"+
                "Have License :"+gFirstValues.get(index + gLicensehidden) +"\n\n"+
                "Have Bike :"+gFirstValues.get(index + gBikehidden) +"\n\n"+
                "Resume :"+gFirstValues.get(index + gResumehidden) +"\n\n"+
                "\n\n\n"+"Thanking You,\n\nYour's Sincerely,\n"+
                fromname;




        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { to });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        // The message/rfc822 type asks the chooser to offer apps that handle email.
        emailIntent.setType("message/rfc822");
        gIsAdding=false;
        startActivity(Intent.createChooser(emailIntent,
                "Choose an Email client :"));

    }
    /**
     * Called after the user confirms Send Offer. record is the row offset as text, as set by
     * dialogBoxYesNo in processInsideCustom1.
     */
    protected void yesPressed(String record)
    {
        gIndex = svUtils.toINT(record);
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Offer..");
        progressDialog.show();
        // The URL is built here on the calling thread with the row's first cell encoded as param1,
        // and the thread only captures the final string.
        final String url = svServerPaths.APP_MANAGER_URL+"?param1="+Uri.encode(gFirstValues.get(gIndex));

        Thread t = new Thread() {
            public void run() {
                // The server's reply text is shown to the user as-is through the handler, whatever
                // it contains.
                String response = svHTTPConn.readAuth(url+"&operation=offerletter", "YOUR_API_KEY");

                progressDialog.dismiss();

                sendhandlerMessage(9999,response);
            }};

        t.start();
    }

}

/*
 * Shows a visit menu of twelve buttons and turns Check In, Check Out and Visit presses into reads
 * and writes on one plan spreadsheet row, matched by the plan id stored under dnewplanid.
 * onStockMainClick dispatches each press by view id: it either opens another screen, or calls
 * addDataToServer or checkCheckin. Both of those do their network work on a background thread
 * behind a progress dialog and report through sendhandlerMessage. Shared preferences supply the
 * user, plan, outlet and location values. The gIsAdding flag makes presses be ignored while a
 * check-in upload is running.
 */
package com.lordalix.symphony.pjp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svQuestionAnswer;
import com.lordalix.symphony.svDealerOrders.svDealerVM;
import com.lordalix.symphony.utilities.svGPSUtilities;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the image option template; setButtonText, mMessenger, sendhandlerMessage and the button
 * ids are not declared here, so they come from that template or its ancestors.
 */
public class svPJPVisitMenu extends svOptionTemplateImageMain
{
    /**
     * Holds this activity so the anonymous Runnable bodies can pass it as the Context for
     * ProgressDialog, svGoogleTokenServer and svUtils.
     */
    svPJPVisitMenu gOutletmenu;
    /**
     * Set only by a Check In press and cleared on every exit path of the background threads; while
     * it is true, onStockMainClick returns without acting on any button.
     */
    private boolean gIsAdding;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gOutletmenu = this;

        // Fills the three template header labels and blanks the third.
        TextView lText = (TextView) findViewById(R.id.txtheader1);
        lText.setText("CheckIn");

         lText = (TextView) findViewById(R.id.txtheader2);
         lText.setText("Capture");

         lText = (TextView) findViewById(R.id.txtheader3);
         lText.setText("");



        // Arguments are slot number, label, a flag and an icon; onStockMainClick reacts only to
        // slots 1, 2, 5, 6 and 7, so presses on the other slots do nothing.
        setButtonText(1,"Check In",true,  R.drawable.checkin);
        setButtonText(2,"Check Out",false,  R.drawable.checkout);
        setButtonText(3,"",false,  R.drawable.checkout);
        setButtonText(4,"",false,  R.drawable.checkout);

        setButtonText(5,"Audit",false,  R.drawable.financecolor);
        setButtonText(6,"Training",false,  R.drawable.reportcolor);
        setButtonText(7,"Visit",true,  R.drawable.visitcolor);
        setButtonText(8,"",false,  R.drawable.checkout);

        setButtonText(9,"Audit",false,  R.drawable.financecolor);
        setButtonText(10,"Training",false,  R.drawable.reportcolor);
        setButtonText(11,"Visit",false,  R.drawable.visitcolor);
        setButtonText(12,"",false,  R.drawable.checkout);
        // Starts unlocked so the first press is accepted.
        gIsAdding = false;

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


    /**
     * Click handler shared by all template buttons. Check In and Check Out upload a plan row, slot
     * 5 opens the outlet list, slot 6 opens the training survey, and slot 7 confirms check-in
     * before moving on.
     */
    public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();

        int lViewCode =v.getId();
        Intent newScreen;
        SharedPreferences shared = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

        // Drops every press while a check-in upload is still running, so a double tap cannot start
        // a second upload thread.
        if (gIsAdding)
            return;

        String lUserCode = null;
        String lUserType = null;
        String lUserName= null;


        if (shared != null) {
            lUserCode = shared.getString("code", "error");
            lUserType = shared.getString("type", "error");
            lUserName = shared.getString("name", "error");
        }

        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();


        switch (lViewCode) {
            case R.id.btn_option_template_1:
                // Locks the menu before the upload thread starts; addDataToServer clears the lock
                // whatever the outcome.
                gIsAdding = true;
                addDataToServer("Checkin");
                break;
            case R.id.btn_option_template_2:

                addDataToServer("Checkout");
                break;
            case R.id.btn_option_template_5:
                // Opens the dealer list on the outletmaster book's data sheet with the query "tl="
                // and closes this menu, so back navigation does not return here.
                newScreen = new Intent(this, svDealerVM.class);
                newScreen.putExtra("Book", "outletmaster");
                newScreen.putExtra("Sheet", "data");
                newScreen.putExtra("Query", "TL".toLowerCase() + "=");
                newScreen.putExtra("Columnvalues", "");
                newScreen.putExtra("Selector", "Name ");
                newScreen.putExtra("Outlet", "");
                newScreen.putExtra("Title", "Outlet List");

                startActivity(newScreen);
                this.finish();
                break;

            case R.id.btn_option_template_6:
                // Opens the question screen on the training survey book in INSERT mode; this menu
                // stays open underneath.
                newScreen = new Intent(this, svQuestionAnswer.class);
                newScreen.putExtra("BookName", svServerPaths.APP_VISTTRAININGSURVEY_ID);
                newScreen.putExtra("Mode", "INSERT");

                startActivity(newScreen);
                break;


            case R.id.btn_option_template_7:
                checkCheckin();
                break;

        }
    }
    /**
     * Opens the KAM visit screen and closes this menu; it is called from checkCheckin's worker
     * thread once a check-in is confirmed.
     */
    private void loadNext()
    {
        Intent newScreen;

        newScreen = new Intent(this, svKAMVisit.class);

        startActivity(newScreen);
        this.finish();
    }


    /**
     * Records a Checkin or Checkout for the stored plan. It first reads the plan row. With no row
     * (result 2), only a plain Check In goes on, and it builds the full set of new-row fields.
     * With a row (result 1), a repeated start or end is refused. Common visit, address, location,
     * distance and device fields are then appended to the parallel header and values lists. The
     * row is updated for a PJP visit or a Check Out, and a new row is inserted otherwise.
     */
    private  void addDataToServer(final String pType)
    {
        // The dialog is shown on the calling thread before the worker starts, and the worker
        // dismisses it on each exit path.
        final ProgressDialog pDialog = new ProgressDialog(gOutletmenu);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Updating....");
        pDialog.show();

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String lName = null;
                    String lCode = null;
                    String lType = null;
                    String lAccuracy = null;
                    String lLat = null;
                    String lLong = null;
                    String lAddress = null;
                    String lLastCheckIn = null;
                    String lIsNewPJP = null;
                    List<String> changedValues = new ArrayList<String>(); //has the new values of server
                    List<String> header = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();

                    // getDatafromServer fills changedKeys and changedValues with the matching
                    // row's fields; the already-done checks below read changedValues by position.
                    List<String> changedKeys = new ArrayList<String>();
                    List<String> resultString = new ArrayList<String>();
                    String lOutletCode ;


                    SharedPreferences shared = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

                    // In offline mode the user code is not read and lCode stays null, and that
                    // null is what goes into the uin and useruin fields.
                    String lOfflineMode = null;
                    if (shared != null) {
                        lOfflineMode = shared.getString("offlinemode", "");
                        boolean vIsOfflineMode = (lOfflineMode.compareToIgnoreCase("yes") == 0);
                        if (!vIsOfflineMode) {  // not in offlinemode
                            lCode = shared.getString("code", "error");

                        }
                         lLastCheckIn = shared.getString("dnewplanid", "error");
                        lName = shared.getString("name", "error");
                        lType = shared.getString("type", "error");
                        lLat = shared.getString("valatitude", "0.0");
                        lLong = shared.getString("valongitude", "0.0");
                        lAccuracy = shared.getString("vaaccuracy", "0");
                        lAddress = shared.getString("vacompleteaddress", "NA");
                        // frompjp is written by the dealer selection screen from the chosen row's
                        // first field. Only the value "yes" switches this method to update mode.
                        lIsNewPJP = shared.getString("frompjp", "no");

                    } else
                    {
                         // Defaults used when no preferences object is returned.
                         lLastCheckIn = "";
                         lAddress = "";
                         lIsNewPJP = "0";
                         lAccuracy = "0";
                         lLat = "0.0";
                         lLong = "0.0";
                         lType = null;
                         lCode = null;
                         lName = null;
                    }
                   lOutletCode = shared.getString("dooutletcode", "");


                    svGoogleTokenServer listServer = new svGoogleTokenServer(gOutletmenu, mMessenger);
                    String lComboUrl = "https://spreadsheets.google.com/feeds/list/PJP_SPREADSHEET_ID/1/private/full";

                    // Rows are matched on planid; if no plan id was stored, the default makes the
                    // query "planid=error".
                    String lQuery = "planid=";
                    lQuery += lLastCheckIn;

                    // Return codes as used here: 1 means a matching row was read, 2 means no row
                    // matched, and any other value is treated as a connection failure.
                    int lResult = listServer.getDatafromServer(lComboUrl, lQuery, changedKeys, changedValues, "",false);


                    if (lResult == 2) // no data found in server so do Add
                    {
                        // A missing row can only be created by a plain Check In. A PJP visit or a
                        // Check Out needs an existing row, so both stop here with a message.
                        if ((lIsNewPJP.compareToIgnoreCase("yes") == 0) || (pType.compareToIgnoreCase("CheckOut") == 0)) {
                            pDialog.dismiss();
                            gIsAdding = false;
                            sendhandlerMessage(9999, "No Data Found for Plan.");
                            return;
                        }
                        // A new row starts with endtime "na" and visited "no". The "na" marker is
                        // what the already-done checks and checkCheckin compare against later.
                        values.add("na");
                        header.add("endtime");
                        values.add("no");
                        header.add("visited");
                        values.add(lCode);
                        header.add("uin");
                        values.add(lType);
                        header.add("type");
                        values.add(lName);
                        header.add("name");
                        values.add(shared.getString("dooutletcode", ""));
                        header.add("dealercode");
                        values.add(shared.getString("dooutletname", ""));
                        header.add("dealername");
                        values.add("" + svUtilities.getDay());
                        header.add("date");
                        values.add(shared.getString("city", ""));
                        header.add("dcity");
                        values.add(shared.getString("state", ""));
                        header.add("dstate");
                        values.add(lLastCheckIn);
                        header.add("planid");
                        values.add(svUtilities.getFormattedTime());
                        header.add("starttime");
                    }
                    else {
                        if (lResult != 1) {
                            pDialog.dismiss();
                            gIsAdding = false;
                            sendhandlerMessage(9999, "Unable to Connect.");
                            return;
                        }
                        // On an existing row, a value other than "na" at position 11 blocks a
                        // second Check In, and one at position 12 blocks a second Check Out; a row
                        // with fewer fields throws and lands in the catch below.
                        if (pType.compareToIgnoreCase("CheckIn") == 0) {
                            if (changedValues.get(11).compareToIgnoreCase("na")!=0) {
                                pDialog.dismiss();
                                gIsAdding = false;
                                sendhandlerMessage(9999, "Check In Already Done");
                                return;
                            }
                            values.add(svUtilities.getFormattedTime());
                            header.add("starttime"); //time
                        } else {
                            if (changedValues.get(12).compareToIgnoreCase("na")!=0) {
                                pDialog.dismiss();
                                gIsAdding = false;
                                sendhandlerMessage(9999, "Check Out Already Done");
                                return;
                            }
                            values.add(svUtilities.getFormattedTime());
                            header.add("endtime"); //time
                        }
                    }
                    // From here on, fields are added on every path, whether the row is new or
                    // existing; header and values must stay in step, one name per value.
                    values.add(svUtilities.getCompleteDate());
                    header.add("visitdate");
                    values.add(lCode);
                    header.add("useruin");
                    values.add(lType);
                    header.add("type");
                    values.add(lName);
                    header.add("username");
                    // frompjp is sent only with Check In.
                    if (pType.compareToIgnoreCase("CheckIn") == 0) {
                        values.add(lIsNewPJP);
                        header.add("frompjp");
                    }
                    values.add(shared.getString("dooutletcode", ""));
                    header.add("dooutletcode");
                    values.add(shared.getString("dooutletname", ""));
                    header.add("dooutletname");
                    values.add(pType);
                    header.add("visittype");
                    values.add(shared.getString("premise", ""));
                    header.add("premise");
                    values.add(shared.getString("thoroughfare", ""));
                    header.add("road");
                    values.add(shared.getString("sublocality", ""));
                    header.add("arealocation");
                    values.add(shared.getString("district", ""));
                    header.add("district");
                    values.add(shared.getString("city", ""));
                    header.add("city");
                    values.add(shared.getString("state", ""));
                    header.add("state");
                    values.add(shared.getString("pincode", ""));
                    header.add("pincode");
                    // Latitude, longitude and accuracy are joined with commas; for example, stored
                    // values 12.9, 77.6 and 15 give "12.9,77.6,15", which is also the value saved
                    // as the last location.
                    String val = lLat + "," + lLong + "," + lAccuracy;
                    values.add(val);
                    header.add("latlong");
                    values.add(lAddress);
                    header.add("address");
                    // update last location
                    svUtils.saveVariable(gOutletmenu, "LastLocation" + lOutletCode + svUtilities.getCompleteDate(), val);
                    // distancekey is the sum of the distances from the current position to four
                    // fixed reference points. If parsing or a distance call throws, the field is
                    // left out and the upload still goes on.
                    try {
                        double lDis = 0;
                        lDis = svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lLat), svUtils.toDouble(lLong), 39.28844, 73.86835);
                        lDis += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lLat), svUtils.toDouble(lLong), 24.27701, 66.80237);
                        lDis += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lLat), svUtils.toDouble(lLong), 7.774571, 77.7199);
                        lDis += svGPSUtilities.distanceBetweenTwoGPSPoints(svUtils.toDouble(lLat), svUtils.toDouble(lLong), 28.6878373, 98.6506354);

                        values.add("" + lDis);
                        header.add("distancekey");
                    } catch ( Exception e1 ) {}
                    // The remaining fixed fields mark the record as an online, unedited mark with
                    // modifiedtime 0.
                    values.add(svUtils.getIMEIofDevice(gOutletmenu));
                    header.add("imei");
                    values.add("online");
                    header.add("marktype");
                    values.add("false");
                    header.add("edited");
                    values.add("0");
                    header.add("modifiedtime");

                    // An update targets the row matched by the same planid query; an insert adds a
                    // new row with the assembled header and values.
                    if ((lIsNewPJP.compareToIgnoreCase("yes") == 0) || (pType.compareToIgnoreCase("CheckOut") == 0)) {
                        lResult = listServer.updateDataOnServer(lComboUrl, lQuery, header, values, resultString);
                    } else {
                        lResult = listServer.insertDataInServer(lComboUrl, "", header, values);
                    }

                    // Both outcomes send message 9998, while the early failures above send 9999.
                    if (lResult == 1) // all ok
                    {
                        sendhandlerMessage(9998, "Data Uploaded on Server");
                        pDialog.dismiss();
                        gIsAdding = false;
                    } else {
                        sendhandlerMessage(9998, "Unable to update data.");
                        gIsAdding = false;
                        pDialog.dismiss();
                    }

                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, "Unable to update data.");
                    pDialog.dismiss();
                }
            }
        }
        );
        thread.start();

    }


    /**
     * On a worker thread, checks that the stored plan has a row and that its position 11 is not
     * "na" before opening the visit screen; otherwise it shows a message and stays on this menu.
     */
    private  void checkCheckin()
    {
        final ProgressDialog pDialog = new ProgressDialog(gOutletmenu);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Updating....");
        pDialog.show();

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    List<String> resultString = new ArrayList<String>();
                    List<String> values = new ArrayList<String>(); //has the new values of server

                    svGoogleTokenServer listServer = new svGoogleTokenServer(gOutletmenu, mMessenger);
                    String lComboUrl = "https://spreadsheets.google.com/feeds/list/PJP_SPREADSHEET_ID/1/private/full";

                    SharedPreferences shared = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    String lQuery = "planid=";
                    lQuery += shared.getString("dnewplanid", "error");

                    int lResult = listServer.getDatafromServer(lComboUrl, lQuery, resultString, values, "",false);

                    // The dialog is dismissed right after the fetch, before the result is
                    // examined, so the early returns below do not need to dismiss it.
                    pDialog.dismiss();
                    if (lResult == 2) // no plan found in server
                    {
                        gIsAdding = false;
                        sendhandlerMessage(9999, "No Plan Found.First Check In");
                        return;
                    }
                    else {
                        if (lResult != 1) {
                            gIsAdding = false;
                            sendhandlerMessage(9999, "Unable to Connect to Server.");
                            return;
                        }
                    }
                    if (values.get(11).compareToIgnoreCase("na") == 0) // check in not done
                    {
                        gIsAdding = false;
                        sendhandlerMessage(9999, "Check-In Not Found");
                        return;
                    }
                    // Runs on the worker thread, so the next screen is started from there.
                    loadNext();
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, "Unable to check data.");
                    pDialog.dismiss();
                }
            }
        }
        );
        thread.start();

    }

    /**
     * Closes this menu when the template invokes its dialog callback.
     */
    @Override
    protected void callBackDialog()
    {


        finish();

    }

}

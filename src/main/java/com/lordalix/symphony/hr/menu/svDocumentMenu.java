/*
 * Shows a menu of thirteen employee-document buttons under Download and Upload headers, and opens
 * a different screen for each one. onCreate sets the label and icon of each button.
 * onStockMainClick reads the employee code from shared preferences and switches on the clicked
 * view's id. Depending on the button, it passes query extras to a report screen, stores a command
 * in preferences before starting svScriptManager, or opens a document screen. getServerData
 * fetches a document list for the same employee on a worker thread and opens one returned entry as
 * a URL.
 */
package com.lordalix.symphony.hr.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.documents.svAddress;
import com.lordalix.symphony.hr.documents.svBankDetails;
import com.lordalix.symphony.hr.documents.svESIC;
import com.lordalix.symphony.hr.documents.svIDCard;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.hr.documents.svPanCard;
import com.lordalix.symphony.hr.documents.svUAN;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utils.svScriptManager;

import java.util.ArrayList;
import java.util.List;

public class svDocumentMenu extends svOptionTemplateImageMain {
    /**
     * Holds this activity so the anonymous Runnables in getServerData can use it as the Context
     * for dialogs and toasts.
     */
    svDocumentMenu gActivity;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gActivity = this;
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtheader1)).setText("Download");
        ((TextView) findViewById(R.id.txtheader2)).setText("Upload");
        // Each button number here is handled by the btn_option_template case with the same number
        // in onStockMainClick. For example, 2 is "My Docs" and opens the report screen titled "My
        // Docs".
        setButtonText(1, "My ESIC", true, R.drawable.esiccolor);
        setButtonText(2, "My Docs", true, R.drawable.documents);
        setButtonText(3, "Appointment", true, R.drawable.salesmarket);
        setButtonText(4, "Offer", true, R.drawable.manual);
        setButtonText(5, "ID Card Photo", true, R.drawable.idcardcolor);
        setButtonText(6, "PAN Card", true, R.drawable.pancard);
        setButtonText(7, "Others", true, R.drawable.resign);
        setButtonText(8, "Aadhar", true, R.drawable.aadhar);
        setButtonText(9, "Current\n Address", true, R.drawable.acceptcolor);
        setButtonText(10, "Permanent\n Address", true, R.drawable.surveycolor);
        setButtonText(11, "UAN", true, R.drawable.hiringcolor);
        setButtonText(12, "Bank\n Details", true, R.drawable.scannedcheque);
        setButtonText(13, "ESIC", true, R.drawable.esiccolor);



    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();


        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.symphony.app",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String tEmployeeCode = null;
        if (sharedPref != null) {
            // A missing key gives "error", which then appears inside the report query, for example
            // "uin=error".
            tEmployeeCode = sharedPref.getString("code", "error");
            sharedPref.getString("type", "error");

        }

        switch (id) {


            case R.id.btn_option_template_2:
                Intent incomingIntent1 = new Intent(this, svReportCombo.class);
                // The report screen gets its workbook, sheet, query, column names and title as
                // extras. For an employee code E12, the query is "uin=E12", so only that
                // employee's rows are asked for.
                incomingIntent1.putExtra("Book", "hrdocuments");
                incomingIntent1.putExtra("Sheet", "data");
                incomingIntent1.putExtra("Query", "uin=" + tEmployeeCode);
                incomingIntent1.putExtra("Columnvalues", "UIN,Date Added,Remarks,Type,Image,AddedBy,Doc Id,Status,MDTime");
                incomingIntent1.putExtra("Selector", "");
                incomingIntent1.putExtra("NoSelector", true);
                incomingIntent1.putExtra("Title", "My Docs");
                startActivity(incomingIntent1);
                break;
            case R.id.btn_option_template_1:
                // For buttons 1, 3 and 4 the command is stored in shared preferences, not sent as
                // an Intent extra. commit() writes it synchronously, so it is saved before the
                // activity is started.
                Intent incomingIntent2 = new Intent(this, svScriptManager.class);
                editor.putString("scriptcommand", "ESICCARD");
                editor.commit();
                startActivity(incomingIntent2);
                break;
            case R.id.btn_option_template_3:
                Intent incomingIntent3 = new Intent(this, svScriptManager.class);
                editor.putString("scriptcommand", "APPOINTMENT");
                editor.commit();
                startActivity(incomingIntent3);
                break;
            case R.id.btn_option_template_4:
                Intent incomingIntent4 = new Intent(this, svScriptManager.class);
                editor.putString("scriptcommand", "OFFERLETTER");
                editor.commit();
                startActivity(incomingIntent4);
                break;
            case R.id.btn_option_template_5:
                Intent incomingIntent5 = new Intent(this, svIDCard.class);
                incomingIntent5.putExtra("Title", "ID Photo");
                incomingIntent5.putExtra("Selector", "Emp ID ");
                incomingIntent5.putExtra("ButtonName", "Select ID Photo");
                // The column number is passed as the string "0", not as an int.
                incomingIntent5.putExtra("ColumnNumber", "0");
                startActivity(incomingIntent5);
                break;
            case R.id.btn_option_template_6:
                startActivity(new Intent(this, svPanCard.class));
                break;
            case R.id.btn_option_template_7:
                startActivity(new Intent(this, svOtherDocuments.class));
                break;
            case R.id.btn_option_template_8:
                startActivity(new Intent(this, svAaDharCard.class));
                break;
            case R.id.btn_option_template_9:
                // Buttons 9 and 10 open the same address screen and differ only in the Title
                // extra.
                Intent incomingIntent9 = new Intent(this, svAddress.class);
                incomingIntent9.putExtra("Title", "Present Address");
                startActivity(incomingIntent9);
                break;
            case R.id.btn_option_template_10:
                Intent incomingIntent10 = new Intent(this, svAddress.class);
                incomingIntent10.putExtra("Title", "Permanent Address");
                startActivity(incomingIntent10);
                break;
            case R.id.btn_option_template_11:
                startActivity(new Intent(this, svUAN.class));
                break;
            case R.id.btn_option_template_12:
                startActivity(new Intent(this, svBankDetails.class));
                break;
            case R.id.btn_option_template_13:
                startActivity(new Intent(this, svESIC.class));
                break;


        }
    }



    /**
     * Shows a progress dialog, then queries the document list on a worker thread. On success it
     * opens the third returned key in a viewing app.
     */
    private void getServerData(final String SelectedModel, final int tPackageCount) {


        final ProgressDialog progressdialog = new ProgressDialog(gActivity);

        progressdialog.setIndeterminate(true);

        progressdialog.setMessage("Connecting to Server..");

        progressdialog.show();

        /*****
         * Create new thread to attempt connection to server and get data
         *******/
        new Thread(new Runnable() {
            public void run() {
                try {

                    List<String> tValues = new ArrayList<String>();
                    List<String> tKeys = new ArrayList<String>();
                    tValues.clear();
                    tKeys.clear();


                    // The query uses the same "uin=<code>" form as the My Docs report.
                    String tScriptId = svServerPaths.APP_DOCUMENT_LIST;
                    SharedPreferences sharedPref = getSharedPreferences(
                            "com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String tCode = null;
                    if (sharedPref != null) {
                        tCode = sharedPref.getString("code", "error");

                    }

                    String tQuery = "uin=" + tCode;
                    svGoogleTokenServer lGoogleServer = new svGoogleTokenServer(gActivity, mMessenger);
                    // getDatafromServer fills tValues and tKeys in place and returns a status,
                    // which is compared with 1 below.
                    final int lStatus = lGoogleServer
                            .getDatafromServer(tScriptId, tQuery, tValues, tKeys, "", false);
                    // Toasts must be shown on the UI thread, so the status check is posted there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (lStatus != 1) {
                                // Status 2 means no data, 0 means no connection, and any other
                                // value besides 1 gives a generic fetch error.
                                if (lStatus == 2)
                                    Toast.makeText(gActivity, "No Data Found.",
                                            Toast.LENGTH_SHORT).show();
                                else if (lStatus == 0)
                                    Toast.makeText(gActivity, "Could Not Connect.",
                                            Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(gActivity, "Unable to Fetch Data",
                                            Toast.LENGTH_SHORT).show();

                                progressdialog.dismiss();
                                return;
                            }
                        }

                    });


                    if (tKeys.size() > 0) {
                        // Needs at least three keys. With one or two, get(2) throws into the catch.
                        String tURL = tKeys.get(2);

                        // ACTION_VIEW asks the system for an app that can display the URL.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(tURL));
                        startActivity(i);

                    }


                    // On the normal path, the dialog is closed once the URL has been handled or
                    // there were no keys.
                    progressdialog.dismiss();
                } catch (Exception ex) {
                    // Any failure closes the dialog and tells the user.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(gActivity, "Unable to Fetch Data", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressdialog.dismiss();
                }
            }
        }).start();
    }
}

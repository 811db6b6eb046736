/*
 * Builds a screen where an employee chooses a document type from a spinner, attaches a photo of
 * the document and uploads it as an HR document record. onCreate fills the read-only employee-id
 * field, adds the spinner from R.array.documenttypes and an image button wired to the picker
 * helper with the "OTHERDOCUMENT" preference key. The update button runs startDataupdate on a
 * worker thread, which checks the photo, maps the spinner position to a document-type key and
 * sends the record through setPhotoOnServer. Outcome codes come back through the Handler from
 * createMessageHandler, and gIsAdding keeps uploads from overlapping.
 */
package com.lordalix.symphony.hr.documents;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svOtherDocuments extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    /**
     * Raised when an upload starts and lowered on each exit of the worker thread, including early
     * returns and the catch block.
     */
    boolean gIsAdding;
    /**
     * Gives the anonymous Handler and Runnable a reference to this activity for dialogs and the
     * server call.
     */
    svOtherDocuments gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the inherited gImageContext before the input rows and their listeners are
        // created.
        gImageContext = this;
        // Creating the handler first matters because the Messenger on the next line wraps it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;
        SharedPreferences sp = getSharedPreferences(
                "com.lordalix.symphony.app", 0);
        String uin = null;
        if (sp != null) {
            uin = sp.getString("type", "error");
            // Overwrites the "type" value just read, so the field shows the "code" preference, or
            // "error" if it is missing.
            uin = sp.getString("code", "error");

        }
        ((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");

        EditText txtCode = ((EditText) findViewById(R.id.txt_outlet_code));
        txtCode.setText("" + uin);
        txtCode.setFocusable(false);
        ((TextView) findViewById(R.id.txtHeader)).setText("Other Documents Upload");
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        // The spinner's selected position later indexes documentKeys, so its entries line up with
        // that array by position.
        int sp2Index = addInputRow("ComboR", "Select Document", R.array.documenttypes);
        // The same id is passed as both the clicked view and the image target because a single
        // ImageButton serves as picker and preview.
        int entryindex = addInputRow("ButtonIW", "");
        ((ImageButton) findViewById(entryindex)).setOnClickListener(getOnClickDoSomethingA(entryindex, "OTHERDOCUMENT", entryindex, gUpdateActivity));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle bnd = msg.getData();
                // Dispatches on msg.arg1; unlike the ID card screen, a successful upload here
                // arrives as 9995 and is shown through dialogBox.
                switch (msg.arg1) {

                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, bnd.getString("message"));
                        break;

                    case 9995:
                        svUtils.dialogBox(gUpdateActivity, bnd.getString("message"), 2);
                        break;
                        case 1:
                            sendStatusMessage(bnd.getString("message"));
                            break;

                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Taps within 2000 ms of the last accepted tap are dropped; for example, taps at 0 ms and
        // 1200 ms run only once.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_stock_update:
                // Prevents a second upload while the first is still running.
                if (gIsAdding)
                    return;
                gIsAdding = true;
                startDataupdate();
                break;
            default:
                break;
        }
    }

    protected void startDataupdate() {


        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                    List<String> documentList = new ArrayList<>();
                    sendhandlerMessage(1, "Extracting data....");


                    // Fixed id 101 is the spinner; if nothing is selected, getSelectedItem()
                    // returns null, toString() throws and the catch block reports failure.
                    Spinner occ = ((Spinner) findViewById(101));
                    int objSelect = occ.getSelectedItemPosition();
                    String occName = occ.getSelectedItem().toString();
                    documentList.add(occName);
                    // Fixed id 105 is the document image button; the upload stops unless it holds
                    // an image.
                    if (!svUtils.isImageInButton((ImageButton) findViewById(105))) {
                        sendhandlerMessage(9999, "Please select photo of Document");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }


                    SharedPreferences sp = getSharedPreferences(
                            "com.lordalix.symphony.app", 0);
                    String img = sp.getString("OTHERDOCUMENT", "error");

                    // Stored paths shorter than four characters stop the upload before any network
                    // work.
                    if (img.length() < 4) {
                        sendhandlerMessage(9999, "Enter Path.");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }

                    EditText ipid = ((EditText) findViewById(R.id.txt_outlet_code));
                    String ipValue = ipid.getText().toString();


                    // Document type keys, indexed by the spinner position
                    String[] documentKeys = new String[]{
                            "CERT10", "CERT12", "GRADUATE", "GRADUATEPOST", "CERTBIRTH", "SALLARYSLIP","OFFERLETTER","VOTERCARD","DEMORECEIVING",
                            "FULLANDFINAL","NODUES","RESIGNATION",
                    };
                    // documentKeys must keep the order of R.array.documenttypes: position 2 maps
                    // to "GRADUATE"; a position past the end throws and ends in the catch block.
                    String documentKeyValue = documentKeys[objSelect];

                    List<String> allValues = new ArrayList<>();
                    List<String> allKeys = new ArrayList<>();
                    List<String> gidList = new ArrayList<>();
                    List<String> fileURL = new ArrayList<>();
                    List<String> fileKeys = new ArrayList<>();

                    String uin = sp.getString("code", "error");
                    String type = sp.getString("type", "error");
                    // For uin "E42" this is "DE42" followed by the complete date-time text and
                    // "A".
                    String uniqueId = "D" + uin + svUtilities.getCompleteDateTime() + "A";

                    allKeys.add("docnumber");
                    allValues.add(uniqueId);
                    allKeys.add("uin");
                    allValues.add(uin);
                    allKeys.add("dateadded");
                    allValues.add(svUtilities.getCompleteDate());
                    allKeys.add("addedby");
                    allValues.add(uin);
                    allKeys.add("status");
                    allValues.add("Pending");
                    allKeys.add("modifiedtime");
                    allValues.add("0");
                    allKeys.add("doctype");
                    // The record's doctype comes from the spinner mapping, not from the displayed
                    // spinner text.
                    allValues.add(documentKeys[objSelect]);

                    fileKeys.add("url");
                    fileURL.add(img);


                    // The name argument joins the type key and uin, e.g. "CERT10" and "E42" give
                    // "CERT10E42"; keys and values, like file keys and URLs, are paired by list
                    // index.
                    int ret = (new svGoogleTokenServer(gUpdateActivity, mMessenger)).setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA,
                            "", fileURL, fileKeys, -1, documentKeys[objSelect] + uin, allKeys, allValues, false);


                    // Code 1 is success, code 3 an oversized image, and anything else a generic
                    // failure.
                    if (ret == 1) {
                        sendhandlerMessage(9995, "Document Added");
                    } else if (ret == 3) {
                        sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
                    } else {
                        sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
                    }


                    gIsAdding = false;
                    progressDialog.dismiss();
                } catch (Exception e) {

                    // Any exception gets the shared failure string and the same flag reset and
                    // dialog dismissal as a normal finish.
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    gIsAdding = false;
                    progressDialog.dismiss();
                }
            }

        }).start();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Dropped after the parent teardown so this activity no longer holds the Messenger.
        mMessenger = null;
    }

}

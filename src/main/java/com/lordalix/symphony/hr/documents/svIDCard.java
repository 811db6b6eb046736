/*
 * Builds a screen where an employee picks an ID card photo and uploads it as an HR document
 * record. onCreate fills the read-only employee-id field from the "code" preference and adds a
 * photo button row and an image row, passing the picker helper the "PASSPORTPHOTO" preference key
 * that the upload later reads the image path from. Tapping the update button runs startDataupdate
 * on a worker thread, which checks the image, builds key/value lists and calls setPhotoOnServer.
 * Outcome codes go back through sendhandlerMessage to the Handler from createMessageHandler, and
 * gIsAdding blocks a second upload until the first ends.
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
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svIDCard extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    /**
     * Set when an upload starts and cleared on every exit path of the worker thread (both early
     * returns, normal end and catch), so onStockMainClick will not start an overlapping upload.
     */
    boolean gIsAdding;
    /**
     * Lets the anonymous Handler and Runnable pass this activity as the context for dialogs and
     * the server call.
     */
    svIDCard gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger wraps it; swapping these lines would hand
        // the Messenger a null handler.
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
            // This second read replaces the first, so uin ends up holding the "code" preference,
            // or "error" when that key is absent.
            uin = sp.getString("code", "error");

        }
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");

        EditText txtCode = ((EditText) findViewById(R.id.txt_outlet_code));
        txtCode.setText("" + uin);
        // Non-focusable because the upload takes the id from preferences, not from this field, so
        // edits here would be ignored.
        txtCode.setFocusable(false);
        ((TextView) findViewById(R.id.txtHeader)).setText("ID Card Photo");
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);

        // The ids returned by addInputRow link the rows: the button row gets the click listener,
        // and the image row's id is handed to that listener with the preference key.
        int entryindex = addInputRow("Button", "Select Your Photo");
        int entryindexI = addInputRow("ButtonI", "");
        ((Button) findViewById(entryindex)).setOnClickListener(getOnClickDoSomethingA(entryindex, "PASSPORTPHOTO", entryindexI, gUpdateActivity));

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
                // Dispatches on msg.arg1: 1 shows status text, 9999 a plain dialog, 9995 a dialog
                // via dialogBox; the worker's sendhandlerMessage codes must match these cases to
                // be shown.
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(bnd.getString("message"));
                        break;

                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, bnd.getString("message"));
                        break;

                    case 9995:
                        svUtils.dialogBox(gUpdateActivity, bnd.getString("message"), 2);
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Debounce: a second tap 1500 ms after the first is dropped and does not reset
        // mLastClickTime, so the next accepted tap needs 2000 ms from the last accepted one.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_stock_update:
                // Ignores the button while an upload is still running.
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

        // Each exit from the worker thread dismisses this dialog.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                    List<String> keys = new ArrayList<>();
                    sendhandlerMessage(1, "Extracting data....");

                    // Looks up the image button by the fixed id 103; no upload is attempted unless
                    // it holds an image.
                    if (!svUtils.isImageInButton((ImageButton) findViewById(103))) {
                        sendhandlerMessage(9999, "Please select photo");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }


                    SharedPreferences sp = getSharedPreferences(
                            "com.lordalix.symphony.app", 0);
                    String img = sp.getString("PASSPORTPHOTO", "error");

                    // Rejects any stored path shorter than four characters before the network
                    // call.
                    if (img.length() < 4) {
                        sendhandlerMessage(9999, "Enter Path.");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }


                    List<String> allValues = new ArrayList<>();
                    List<String> allKeys = new ArrayList<>();
                    List<String> gidList = new ArrayList<>();
                    List<String> fileURL = new ArrayList<>();
                    List<String> fileKeys = new ArrayList<>();

                    String uin = sp.getString("code", "error");
                    String type = sp.getString("type", "error");
                    // For uin "E42" this gives "DE42", then the complete date-time text, then "A".
                    String uniqueId = "D" + uin + svUtilities.getCompleteDateTime() + "A";

                    allKeys.add("docnumber");
                    allValues.add(uniqueId);
                    allKeys.add("uin");
                    allValues.add(uin);
                    allKeys.add("dateadded");
                    allValues.add(svUtilities.getCompleteDate());
                    allKeys.add("modifiedtime");
                    allValues.add("0");
                    allKeys.add("addedby");
                    allValues.add(uin);
                    allKeys.add("status");
                    allValues.add("Pending");

                    allKeys.add("doctype");
                    allValues.add("PASSPORT");
                    fileKeys.add("url");
                    fileURL.add(img);

                    // allKeys and allValues are paired by index, as are fileKeys and fileURL, so
                    // each add above must keep its key and value together.
                    int ret = (new svGoogleTokenServer(gUpdateActivity, mMessenger)).setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA,
                            "", fileURL, fileKeys, -1, "PASSPORT" + uin, allKeys, allValues, false);


                    // Return code 1 means added, 3 means the image is too large; any other value
                    // is reported as a failure.
                    if (ret == 1) {
                        sendhandlerMessage(9999, "Document Added");
                    } else if (ret == 3) {
                        sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
                    } else {
                        sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
                    }


                    gIsAdding = false;
                    progressDialog.dismiss();
                } catch (Exception e) {

                    // Any exception, including one from the server call, ends with the generic
                    // failure text and the same cleanup as the normal path.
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
        // Cleared after super.onDestroy; the server object built in the worker already captured
        // the Messenger when it was created.
        mMessenger = null;
    }

}

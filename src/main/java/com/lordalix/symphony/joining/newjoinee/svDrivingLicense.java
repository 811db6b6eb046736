/*
 * Builds a portrait form for driving licence details (a read-only status row, licence number,
 * vehicle number and a photo button) and uploads the entered values to the server. onCreate lays
 * out the rows and records in gDataMapping which control feeds which server field. startDataupdate
 * validates the fields and the photo, then showNext runs the upload on a worker thread. The
 * inherited gIsAdding flag, shared by these steps, blocks a second submission while one is
 * running. Outcomes reach the user through sendhandlerMessage, with 9999 for errors and 9995 for
 * success.
 */
package com.lordalix.symphony.joining.newjoinee;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;

public class svDrivingLicense extends svReportsInputImageTemplate {
    final int eSENDOTP = 3000;
    /**
     * Holds this activity so it can be named inside the anonymous Runnable in showNext, where a
     * bare this would mean the Runnable.
     */
    svDrivingLicense gUpdateActivity;
    private int mBtnWithoutPhoto;



    private static final int FILE_SELECT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        gUpdateActivity = this;
        SharedPreferences gSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
        TextView txtStockUpdate = (TextView) findViewById(R.id.txtHeader);
        txtStockUpdate.setVisibility(TextView.VISIBLE);
        txtStockUpdate.setText("Driving Details");
        TableRow controlLayout = (TableRow) findViewById(R.id.tablerowcontrols);
        controlLayout.setVisibility(TableRow.VISIBLE);
        TextView txtColumn1 = (TextView) findViewById(R.id.TextView01);
        txtColumn1.setVisibility(TextView.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(TextView.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Add Details");
        ((Button) findViewById(R.id.btn_back)).setVisibility(Button.GONE);


        // Empties the inherited mapping list first, so only the rows added below are checked and
        // uploaded for this form.
        gDataMapping.clear();

        // The status row is stored in gStatusEdit but never added to gDataMapping, so it is
        // neither validated nor sent.
        gStatusEdit = addInputRow("EditR", "Status", "", svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);
        int fRows;
        // Each addInputRow call returns the id of the control it created; pairing that id with a
        // server column name is how autoCheck and addMappingDataToList later find the value.
        fRows = addInputRow("EditH", "Driving License Number", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "dllicense", "Edit"));
        fRows = addInputRow("EditH", "Vehicle Number", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "`vehiclenumber`", "Edit"));
        // Caption rows go into the separate gLabelDataMapping list, here under the same dlphoto
        // key as the image button below.
        int gLabelButton1 = addInputRow("Label", "Driving License Photo", -1, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gLabelButton1, "dlphoto", "Label"));
        fRows = addInputRow("ButtonIW", "dlphoto", -1, "Driving License  Photo", svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "dlphoto", "Internal"));


        // Resets the stored dlphoto entry to empty on every creation, so the form starts with no
        // photo recorded under that key; commit writes before onCreate continues.
        SharedPreferences.Editor eDit;
        eDit = gSharedPreferences.edit();
        eDit.putString("dlphoto", "");
        eDit.commit();

    }
    protected void textChangeCallback(int inputid) {
        sendhandlerMessage(3, "Total");
    }

    @Override
    protected void buttonClickedCallback(int buttonid) {


            // Only a click whose id equals mBtnWithoutPhoto starts the upload; any other button id
            // is ignored here.
            if (buttonid == mBtnWithoutPhoto) {
                startDataupdate(false);
            }

    }
    private void startDataupdate(boolean detailsUpdate) {
        // autoCheck returns an empty string when all mapped fields pass, otherwise the text to
        // show, which is sent before the busy flag is touched.
        String checkdata = autoCheck(gDataMapping);
        if (checkdata.length() > 0) {
            sendhandlerMessage(9999, checkdata);
            return;
        }
        if (gIsAdding == true)
            return;
        // The flag is set before the photo check so it covers the whole submission, and it is
        // cleared if that check fails so the user can retry.
        gIsAdding = true;
        String[] IMAGES = {"dlphoto"};
        String[] IMAGESKEY = {"Driving License"};
        String errormessage = checkImages(IMAGES, IMAGESKEY);
        if (errormessage.length() != 0) {
            gIsAdding = false;
            sendhandlerMessage(9999, errormessage);
            return;
        }
        showNext();
    }
    protected void showNext() {
        // The dialog is created and shown on the calling thread before the worker starts; each
        // outcome of the worker dismisses it.
        final ProgressDialog pdialog = new ProgressDialog(gUpdateActivity);
        pdialog.setIndeterminate(true);
        pdialog.setMessage("Updating....");
        pdialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A non-zero result aborts without a message from here; only the flag and
                    // dialog are reset.
                    int ret = checkAllDataAndAdd("kamaudit");
                    if (ret != 0) {
                        gIsAdding = false;
                        pdialog.dismiss();
                        return;
                    }
                    SharedPreferences gSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
                    ArrayList<String> ddata = new ArrayList<String>();
                    ArrayList<String> dindex = new ArrayList<String>();
                    ArrayList<String> dimages = new ArrayList<String>();

                    addMappingDataToList(dindex, ddata, gSharedPreferences, gDataMapping);

                    String masterrowid = gSharedPreferences.getString("masterrow", "error");
                    String callingid = gSharedPreferences.getString("callingid", "error");

                    int mResultCode;
                    svGoogleTokenServer mService = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // The stored masterrow is converted and reduced by one, so a stored "5"
                    // targets row 4.
                    mResultCode = mService.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL, svUtils.toINT(masterrowid) - 1, ddata, dindex, null, "data");
                    // Only result code 1 counts as success; any other value is reported as a
                    // failure with code 9999.
                    if (mResultCode == 1) {
                        gIsAdding = false;
                        pdialog.dismiss();
                        sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
                        return;
                    } else {
                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        pdialog.dismiss();
                    }
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + e.getMessage());
                    pdialog.dismiss();
                    return;
                }
            }
        }).start();
    }

}

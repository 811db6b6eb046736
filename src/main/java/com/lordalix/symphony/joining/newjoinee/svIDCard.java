/*
 * Collects ID card details (emergency contact name and number, a blood group chosen from a list,
 * and an ID photo) and sends them to the server. onCreate builds the rows and maps each control id
 * to a server column in gDataMapping. A click passes through buttonClickedCallback to
 * startDataupdate, which checks the fields and the photo and then hands off to showNext. showNext
 * posts the data from a background thread behind a progress dialog. The inherited gIsAdding flag
 * stays set from the start of validation until the upload finishes, so repeated clicks cannot
 * overlap.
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

public class svIDCard extends svReportsInputImageTemplate {
    final int eSENDOTP = 3000;
    /**
     * Reference to this activity, used as the dialog's context and as the owner given to the
     * server client and the photo button row.
     */
    svIDCard gUpdateActivity;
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
        txtStockUpdate.setText("ID Card Details");
        TableRow controlLayout = (TableRow) findViewById(R.id.tablerowcontrols);
        controlLayout.setVisibility(TableRow.VISIBLE);
        TextView txtColumn1 = (TextView) findViewById(R.id.TextView01);
        txtColumn1.setVisibility(TextView.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(TextView.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Add Details");
        ((Button) findViewById(R.id.btn_back)).setVisibility(Button.GONE);


        // Cleared before any row is added, so that leftover mappings from the shared template list
        // are not validated or sent.
        gDataMapping.clear();

        gStatusEdit = addInputRow("EditR", "Status", "", svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);

        int fRows;
        // The NAME and MOBILE field types given here are what autoCheck receives through
        // gDataMapping when it judges these two entries.
        fRows = addInputRow("EditH", "Emergengy Contact Person", -1, "", svActionBarMenuActivity.svFieldType.NAME, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "emergencyperson", "Edit"));

        fRows = addInputRow("EditNH", "Emergengy Contact Number", -1, "", svActionBarMenuActivity.svFieldType.MOBILE, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "emergencycontact", "Edit"));

        // The combo takes its entries from the bloodgroup string array, with "Blood Group" as its
        // prompt, and maps to the ebloodgroup column as a Combo value.
        fRows = addInputRow("ComboR", "", R.array.bloodgroup, "Blood Group", svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "ebloodgroup", "Combo"));

        // The caption reads "Passport Photo" but is registered under the idphoto key, the same key
        // the image button and the photo check use.
        int gLabelButton1 = addInputRow("Label", "Passport Photo", -1, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gLabelButton1, "idphoto", "Label"));
        fRows = addInputRow("ButtonIW", "idphoto", -1, "ID Photo", svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "idphoto", "Internal"));

        // Empties the saved idphoto value, so the form starts with no photo recorded under that
        // key.
        SharedPreferences.Editor eDit;
        eDit = gSharedPreferences.edit();
        eDit.putString("idphoto", "");
        eDit.commit();

    }
    /**
     * Every text change posts handler message 3 tagged "Total", whatever inputid it came from.
     */
    protected void textChangeCallback(int inputid) {
        sendhandlerMessage(3, "Total");
    }

    @Override
    protected void buttonClickedCallback(int buttonid) {


            // Starts the update only for the button whose id matches mBtnWithoutPhoto, always
            // passing false.
            if (buttonid == mBtnWithoutPhoto) {
                startDataupdate(false);
            }

    }
    private void startDataupdate(boolean detailsUpdate) {
        String checkdata = autoCheck(gDataMapping);
        if (checkdata.length() > 0) {
            sendhandlerMessage(9999, checkdata);
            return;
        }
        // A second click while gIsAdding is set returns at once, so two uploads never run side by
        // side from this path.
        if (gIsAdding == true)
            return;
        gIsAdding = true;
        String[] IMAGES = {"idphoto"};
        String[] IMAGESKEY = {"ID Photo"};
        // IMAGES holds the key to inspect and IMAGESKEY the matching display name, so the two
        // arrays must stay the same length and order.
        String errormessage = checkImages(IMAGES, IMAGESKEY);
        if (errormessage.length() != 0) {
            gIsAdding = false;
            sendhandlerMessage(9999, errormessage);
            return;
        }
        showNext();
    }
    protected void showNext() {
        final ProgressDialog pdialog = new ProgressDialog(gUpdateActivity);
        pdialog.setIndeterminate(true);
        pdialog.setMessage("Updating....");
        pdialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // checkAllDataAndAdd must return 0 for the upload to continue; any other value
                    // quietly resets the flag and closes the dialog.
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

                    // Fills dindex and ddata from the mappings and the stored preferences; both
                    // lists go to the server together.
                    addMappingDataToList(dindex, ddata, gSharedPreferences, gDataMapping);

                    String masterrowid = gSharedPreferences.getString("masterrow", "error");
                    String callingid = gSharedPreferences.getString("callingid", "error");

                    int mResultCode;
                    svGoogleTokenServer mService = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // With a stored masterrow of "7", the row sent is 6.
                    mResultCode = mService.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL, svUtils.toINT(masterrowid) - 1, ddata, dindex, null, "data");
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

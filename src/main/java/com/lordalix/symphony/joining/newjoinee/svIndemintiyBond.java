/*
 * Collects photos of two indemnity bond pages and uploads them to the server. onCreate lays out a
 * status row, a paired caption row and a paired image button row, then maps each control to a page
 * key. startDataupdate runs the field check and requires both page images before showNext posts
 * the mapped data from a background thread. gIsAdding, inherited and shared by both methods, keeps
 * one submission at a time and is cleared whenever the upload ends.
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

public class svIndemintiyBond extends svReportsInputImageTemplate {
    final int eSENDOTP = 3000;
    /**
     * Lets the anonymous Runnable and the image button row refer to this activity.
     */
    svIndemintiyBond gUpdateActivity;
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
        txtStockUpdate.setText("Indeminity Details");
        TableRow controlLayout = (TableRow) findViewById(R.id.tablerowcontrols);
        controlLayout.setVisibility(TableRow.VISIBLE);
        TextView txtColumn1 = (TextView) findViewById(R.id.TextView01);
        txtColumn1.setVisibility(TextView.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(TextView.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Add Details");
        ((Button) findViewById(R.id.btn_back)).setVisibility(Button.GONE);


        // Removes any mappings already held in the inherited list, so only the two page images are
        // checked and sent.
        gDataMapping.clear();

        gStatusEdit = addInputRow("EditR", "Status", "", svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);

        int fRows,gLabelButton1;
        // A "##" in the type and text packs two controls into one row; the id returned belongs to
        // the second, and the first sits one below it.
        gLabelButton1 = addInputRow("LabelLabel", "Indeminity Page 1##Indeminity Page 2", -1, "", svActionBarMenuActivity.svFieldType.ANY, 4);
        // The caption for page 1 is mapped at the returned id minus one and the caption for page 2
        // at the returned id, following that pairing.
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gLabelButton1-1, "indeminitypage1", "Label"));
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gLabelButton1, "indeminitypage2", "Label"));
        // Both image buttons share one row; as with the captions, page 1 is mapped one below the
        // returned id and page 2 at it.
        fRows = addInputRow("ButtonIW##ButtonIW", "aadharcopy##pancopy", -1, "Indeminity Page1##Indeminity Page 2", svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows-1, "indeminitypage1", "Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(fRows, "indeminitypage2", "Internal"));
        // Both page keys are emptied together in one edit, so the form starts with neither page
        // recorded.
        SharedPreferences.Editor eDit;
        eDit = gSharedPreferences.edit();
        eDit.putString("indeminitypage1", "");
        eDit.putString("indeminitypage2", "");
        eDit.commit();

    }
    /**
     * Posts handler message 3 tagged "Total" on every text change, regardless of which input
     * changed.
     */
    protected void textChangeCallback(int inputid) {
        sendhandlerMessage(3, "Total");
    }

    @Override
    protected void buttonClickedCallback(int buttonid) {


            if (buttonid == mBtnWithoutPhoto) {
                startDataupdate(false);
            }

    }
    private void startDataupdate(boolean detailsUpdate) {
        String checkdata = autoCheck(gDataMapping);
        // A non-empty string from autoCheck is the error to show; the submission stops before
        // gIsAdding is set.
        if (checkdata.length() > 0) {
            sendhandlerMessage(9999, checkdata);
            return;
        }
        if (gIsAdding == true)
            return;
        gIsAdding = true;
        // The keys and display names are paired by position, so page 1 must stay first in both
        // arrays.
        String[] IMAGES = {"indeminitypage1", "indeminitypage2"};
        String[] IMAGESKEY = {"Indeminity Page 1", "Indeminity Page 2"};
        String errormessage = checkImages(IMAGES, IMAGESKEY);
        // If either page image fails the check, the busy flag is cleared so the user can add the
        // photo and try again.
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
                    // Work that may block runs off the UI thread; a non-zero return stops here
                    // without a message.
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
                    // masterrow is converted to an integer and lowered by one; a stored "3"
                    // updates row 2.
                    mResultCode = mService.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL, svUtils.toINT(masterrowid) - 1, ddata, dindex, null, "data");
                    if (mResultCode == 1) {
                        gIsAdding = false;
                        pdialog.dismiss();
                        sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
                        return;
                    } else {
                        // Any result code other than 1 reports the failure string and then
                        // releases the flag and dialog.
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

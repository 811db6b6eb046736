/*
 * Attaches a proof photo to an existing claim row. onCreate builds a proof-type spinner and a
 * photo picker that stores the chosen path under the "VMPictureUpload" preference key. On its own
 * thread, startDataupdate checks that a photo and path exist and uploads the file with
 * saveMediaOnServer. It then writes the returned URL into the gNameListID column at the spinner's
 * position, in the row whose claimcode matches the one saved in preferences. Outcomes are reported
 * as messages through sendhandlerMessage.
 */
package com.lordalix.symphony.finance.claims;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svPictureUpload;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svFileSystem;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svPictureClaim extends svPictureUpload {
    /**
     * Holds this activity so the worker Runnable can pass it as the Context for the progress
     * dialog and the server helpers.
     */
    svPictureClaim gUpdateActivity;
    private static final int FILE_SELECT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;
        gUpdateActivity = this;
        bAllowGallery = false;
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Activity.MODE_PRIVATE);
        String vaType = "", vaCode = "";
        if (sharedPreferences != null) {

            vaType = sharedPreferences.getString("type", "error");
            vaCode = sharedPreferences.getString("code", "error");
        }


        // The position chosen in this spinner later indexes gNameListID, which picks the column
        // the photo URL is written to.
        int vaSelectSpinnerViewID1 = addInputRow("ComboR", "Type", R.array.claimproof);

        int vaConfirmButton = addInputRow("Button", "Select Photograph");
        int lViewImage = addInputRow("ButtonI", "");

        Button lButtonConfirm2 = (Button) findViewById(vaConfirmButton);
        // "VMPictureUpload" is the preference key that startDataupdate reads back as the photo's
        // file path.
        lButtonConfirm2.setOnClickListener(getOnClickDoSomethingA(vaConfirmButton, "VMPictureUpload", lViewImage, gUpdateActivity));
        checkitems();
    }


    @Override
    protected void startDataupdate() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        Thread main_thread = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Activity.MODE_PRIVATE);
                    // Reads the spinner and the image button by the fixed ids 101 and 105, so the
                    // rows must keep the ids those numbers match.
                    String lPictureType = ((Spinner) findViewById(101)).getSelectedItem().toString();
                    int lPicID = ((Spinner) findViewById(101)).getSelectedItemPosition();
                    ImageButton lImageButton = (ImageButton) findViewById(105);
                    if (!svUtils.isImageInButton(lImageButton)) {
                        sendhandlerMessage(9999, "Please select photo");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
                    String lPath = sharedPreferences.getString("VMPictureUpload", "error");
                    // Paths shorter than 4 characters are rejected before any upload.
                    if (lPath.length() < 4) {
                        sendhandlerMessage(9999, "Enter Path.");
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
                    String lCode = sharedPreferences.getString("code", "error");
                    svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // "claimcode" from preferences selects the claim row to update by its claimcode.
                    String lVisitCode = sharedPreferences.getString("claimcode", "error");
                    // A null result means the file upload failed. The row is not touched and the
                    // user is asked to retry.
                    svMediaData lMD = lTokenServer.saveMediaOnServer(lPath, lCode, lCode, "image/jpeg", false);
                    if (lMD == null) {
                        progressDialog.dismiss();
                        gIsAdding = false;
                        sendhandlerMessage(9999, "Unable to send photo.Please Try Again.");
                        return;
                    }
                    // The URL goes into one column of the row selected by claimcode. For example,
                    // spinner position 2 writes lMD.mURL to cabpic.
                    String lOptions = "claimcode=" + lVisitCode;
                    List<String> lValuesList = new ArrayList<String>();
                    List<String> lHederList = new ArrayList<String>();
                    ArrayList<String> lPostfileName = new ArrayList<>();

                    lValuesList.add(lMD.mURL);
                    lHederList.add(gNameListID[lPicID]);
                    int lresult = new svGoogleTokenServer(gUpdateActivity, mMessenger).updateDataOnServer(svServerPaths.APP_CLAIM_NEW_URL, lOptions, lHederList, lValuesList, lPostfileName);
                    if (lresult == 1) {
                        sendhandlerMessage(9999, "Image Added");
                        svFileSystem.deleteFile(lPath);
                        // Clearing the image must happen on the UI thread, so it is posted there
                        // after the local file is deleted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageButton lbutton = ((ImageButton) findViewById(105));
                                lbutton.setImageBitmap(null);

                            }
                        });
                    } else if (lresult == 3) {
                        sendhandlerMessage(9999, "Image Selected is very large.Select Smaller Image.");
                    } else {
                        sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");

                    }
                    // Unlike svMobileClaim, gIsAdding is cleared after every outcome, including
                    // success, so another photo can be added right away.
                    gIsAdding = false;
                    progressDialog.dismiss();
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, (String) getString(R.string.unabletoupdatedata));
                    progressDialog.dismiss();
                }
            }
        });
        main_thread.start();
    }

    /**
     * Indexed by the proof-type spinner's selected position. A position beyond this array throws,
     * and the catch reports unabletoupdatedata.
     */
    String[] gNameListID = {"hotelstaypic", "foodpic", "cabpic", "trainpic", "flightpic", "trainingpic", "startingmeterpic", "endingmeterpic", "googlemapsnapshotpic", "approvalmailpic", "otherpic"};
    boolean[] gNameListStatus = {false, false, false, false, false, false, false, false};

    private void checkitems() {


    }

}

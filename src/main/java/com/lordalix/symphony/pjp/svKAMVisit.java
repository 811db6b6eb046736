/*
 * Builds a store-visit report form and uploads it together with visit context and photos. onCreate
 * lays out the rows with the inherited addInputRow and records each input's view id, server field
 * name and kind in gDataMapping. A debounced tap on the upload button runs startDataupdate, which
 * validates with autoCheck and sets the gIsAdding guard before showNext starts a background
 * thread. That thread joins values from the "com.lordalix.symphony.app" preferences with the
 * mapped form values and sends them, with any chosen photos, through svGoogleTokenServer. Results
 * reach the UI only as sendhandlerMessage codes, which the handler from createMessageHandler
 * dispatches on the main thread.
 */
package com.lordalix.symphony.pjp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;
import com.lordalix.symphony.visits.kamaudit.svPlanPlacement;

import java.util.ArrayList;
import java.util.List;

import static com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize.LARGE;
import static com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize.MEDIUM;
import static com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType.ANY;
import static com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType.COMBOFORCE;
import static com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType.NONEMPTY;

/**
 * Fields used here but not declared, such as mMessenger, gMessageHandler, mFieldTypes and
 * mLastClickTime, come from svTemplatizedInputThemed, as do addInputRow, autoCheck and
 * sendhandlerMessage.
 */
public class svKAMVisit extends svTemplatizedInputThemed {

    final int eSENDOTP = 3000;
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * Ordered (view id, server field name, kind) entries; showNext walks them in this order, so it
     * also sets the order of the uploaded form fields. The kind string picks the read path:
     * "Edit", "Combo", "Other" or "IMAGE".
     */
    List<svActionBarMenuActivity.svFieldMapper> gDataMapping = new ArrayList<svActionBarMenuActivity.svFieldMapper>();
    /**
     * Guard against a second concurrent upload: startDataupdate sets it, and every failure path in
     * showNext clears it. The success path leaves it set, so the same screen cannot upload twice.
     */
    boolean gIsAdding;
    /**
     * Kept so anonymous Handler, Runnable and listener code can pass the activity as a Context,
     * where `this` would mean the inner object.
     */
    svKAMVisit gUpdateActivity;

    private static final int FILE_SELECT_CODE = 0;

    protected TextWatcher getOnTextChange(final int id) {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each edit posts code 2, so the total in handler case 2 is recomputed on the main
                // thread after every keystroke.
                sendhandlerMessage(2, "Total");
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the next line, because the Messenger wraps gMessageHandler and needs a
        // real handler to deliver replies to.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;
        SharedPreferences mySharedPreference = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        if (mySharedPreference != null) {
            mySharedPreference.getString("type", "error");
            mySharedPreference.getString("code", "error");
        }
        TextView tv = findViewById(R.id.txtHeader);
        tv.setVisibility(View.VISIBLE);
        tv.setText("Visit Report");

        tv = findViewById(R.id.TextView01);
        tv.setVisibility(View.INVISIBLE);

        tv = findViewById(R.id.txt_outlet_code);
        tv.setVisibility(View.INVISIBLE);

        Button b = findViewById(R.id.btn_stock_update);
        // The template's stock-update button becomes the upload trigger handled in
        // onStockMainClick.
        b.setText("Upload");

        b = findViewById(R.id.btn_back);
        b.setVisibility(View.GONE);

        // Clearing first means the mapping holds only the rows added below, each once.
        gDataMapping.clear();

        int startId;
        // addInputRow returns the id of the row's last view; header and divider rows map to
        // nothing, so their result is simply overwritten.
        startId = addInputRow("ViewH", "HPC TARGET VS ACTUAL", -1, "", ANY, 2, LARGE);
        startId = addInputRow("ViewH", "Month", -1, "", ANY, 2, MEDIUM);
        // A two-field row whose labels are split by "##"; the returned id is the second field, so
        // the first is startId - 1. If the call returns 105, TGT is 104 and ACH is 105.
        startId = addInputRow("EditNHEditNH", "TGT##ACH", NONEMPTY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId - 1, "salesmonthtgt", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "salesmonthach", "Edit"));

        startId = addInputRow("DRAWLINE", 2);
        startId = addInputRow("ViewH", "Mention Top Selling Brands in Outlet", -1, "", ANY, 2, MEDIUM);
        // Combo rows take their choices from the given array resource; showNext uploads the
        // selected item's text.
        startId = addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 1", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "topelling1", "Combo"));
        startId = addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 2", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "topelling2", "Combo"));
        startId = addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 3", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "topelling3", "Combo"));

        startId = addInputRow("DRAWLINE", 2);
        // NONEMPTY matters at upload time: an empty Edit field whose registered type is not ANY
        // aborts the send and names this field.
        startId = addInputRow("EditNH", "Hitachi Share %", -1, "", NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "hitachishare", "Edit"));

        startId = addInputRow("DRAWLINE", 2);
        startId = addInputRow("ViewH", "Critical Checks", -1, "", ANY, 2, MEDIUM);
        startId = addInputRow("ComboR", "", R.array.arrayhygiene, "HPC Hygienge Done", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "hygiene", "Combo"));
        startId = addInputRow("ComboR", "", R.array.arrayhygiene, "Stock Avaailability", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "dnd", "Combo"));
        startId = addInputRow("ComboR", "", R.array.yesno, "App Data Updated Regularly", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "appdata", "Combo"));
        startId = addInputRow("ComboR", "", R.array.arrayhygiene, "HPC Knowledge", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "promoterknowledge", "Combo"));
        startId = addInputRow("ComboR", "", R.array.yesno, "Travelled With Manager", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "travelwithasm", "Combo"));

        startId = addInputRow("DRAWLINE", 2);
        startId = addInputRow("ViewH", "Store Hygiene", -1, "", ANY, 2, MEDIUM);
        startId = addInputRow("ComboR", "", R.array.yesno, "GSB Available", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "gsbhygiene", "Combo"));
        startId = addInputRow("ComboR", "", R.array.yesnona, "GSB Working", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "gsbworking", "Combo"));
        startId = addInputRow("ComboR", "", R.array.yesnona, "Display Wall", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "displaywall", "Combo"));
        startId = addInputRow("ComboR", "", R.array.yesnona, "Ref Podium Available", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "refpodium", "Combo"));
        startId = addInputRow("EditNH", "No of SAC Display Quantity", -1, "", NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "sacquantity", "Edit"));
        startId = addInputRow("EditNH", "No of WAC Display Quantity", -1, "", NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "wacquantity", "Edit"));
        startId = addInputRow("EditNH", "No of REF Display Quantity", -1, "", NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "refquantity", "Edit"));
        startId = addInputRow("ComboR", "", R.array.yesnona, "In Shop Branding", COMBOFORCE, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "inshopbranding", "Combo"));


        startId = addInputRow("DRAWLINE", 2);
        startId = addInputRow("ViewH", "Visits", -1, "", ANY, 2, MEDIUM);
        // Same two-field layout as the target row, but ANY, so both visit fields may be left
        // blank.
        startId = addInputRow("EditHEditH", "Last Visit Date##Last 3 Months Visits", ANY);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId - 1, "lastvisit", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "visitsin3months", "Edit"));

        startId = addInputRow("DRAWLINE", 2);
        startId = addInputRow("EditH", "PENDING ISSUES (IF ANY)", -1, "", ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "pendingissue", "Edit"));
        startId = addInputRow("EditH", "REMARKS / COMMENTS", -1, "", ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(startId, "remarks", "Edit"));


        // Each photo uses a Button followed by an ImageButton ("ButtonI"). The click listener gets
        // the button id, a file key and the image id, and the mapping stores the image id with the
        // same key. showNext uses that key to find the file, so the two strings must match.
        startId = addInputRow("Button", "Select Store Photo", -1, "", ANY, 2);
        int imageid = addInputRow("ButtonI", "", -1, "", ANY, 2);
        Button b1 = findViewById(startId);
        b1.setOnClickListener(getOnClickDoSomething(startId, "ostorepic1", imageid));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(imageid, "ostorepic1", "IMAGE"));

        startId = addInputRow("Button", "Select Store Photo", -1, "", ANY, 2);
        imageid = addInputRow("ButtonI", "", -1, "", ANY, 2);
        b1 = findViewById(startId);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(imageid, "ostorepic2", "IMAGE"));

        // Attaching the listener after adding the mapping is harmless, since the mapping is only
        // read at upload time.
        b1.setOnClickListener(getOnClickDoSomething(startId, "ostorepic2", imageid));

        startId = addInputRow("Button", "Select Competition Photo", -1, "", ANY, 2);
        imageid = addInputRow("ButtonI", "", -1, "", ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(imageid, "ocomppic1", "IMAGE"));
        b = findViewById(startId);
        b.setOnClickListener(getOnClickDoSomething(startId, "ocomppic1", imageid));
    }



    /**
     * autoCheck returns an empty string when the form passes; any other text is shown in the
     * code-9999 dialog and nothing is sent.
     */
    private void startDataupdate() {
        String s = autoCheck();
        if (s.length() > 0) {
            sendhandlerMessage(9999, s);
            return;
        }
        // Together with the 2-second debounce, this drops a second tap while an upload is running
        // or after one has succeeded.
        if (gIsAdding) return;
        gIsAdding = true;
        showNext();
    }

    /**
     * Copies stored preference values into rows by fixed ids (101 to 111). These ids depend on the
     * order of addInputRow calls in onCreate, so adding or moving a row changes which views get
     * filled.
     */
    private void autofill() {
        SharedPreferences mySharedPreference = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        updateInputRow("ComboR", 101, "vdisplayshare", mySharedPreference);
        updateInputRow("ComboR", 103, "vwarrantycards", mySharedPreference);
        updateInputRow("ComboR", 105, "vbikespa", mySharedPreference);
        updateInputRow("EditH", 107, "vobservation", mySharedPreference);
        updateInputRow("EditH", 109, "vescalatedto", mySharedPreference);
        updateInputRow("EditH", 111, "vclosuredate", mySharedPreference);
    }

    protected void showNext() {
        // The dialog is created and shown on the UI thread before the worker starts; every exit
        // path of the worker dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(gUpdateActivity);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Updating....");
        pDialog.show();
        Thread myThread = new Thread(new Runnable() {
                                         public void run() {
                                             try {
                                                 // values/fields are parallel lists: the value at
                                                 // index i belongs to the field name at index i, so
                                                 // every add to one must be paired with an add to the
                                                 // other. fnames/ftypes pair each photo file path
                                                 // with its key in the same way.
                                                 List<String> values = new ArrayList<String>();
                                                 List<String> fields = new ArrayList<String>();
                                                 List<String> fnames = new ArrayList<String>();
                                                 List<String> ftypes = new ArrayList<String>();

                                                 String levelt;
                                                 String level;
                                                 String origin;
                                                 // These defaults survive only if the preferences
                                                 // object is null; otherwise stored values, with
                                                 // their own defaults, replace them.
                                                 String latitude = "0.0";
                                                 String longitude = "0.0";
                                                 String accuracy = "0";
                                                 String spentat = "0";

                                                 SharedPreferences mySharedPreference = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                                                 if (mySharedPreference != null) {
                                                     if (mySharedPreference.getString("offlinemode", "").compareToIgnoreCase("yes") == 0) {
                                                         // In offline mode the user code is null, so uin is
                                                         // sent as null and string concatenation puts the
                                                         // text "null" into visitcode.
                                                         levelt = null;
                                                     } else {
                                                         levelt = mySharedPreference.getString("code", "error");
                                                     }

                                                     level = mySharedPreference.getString("name", "error");
                                                     origin = mySharedPreference.getString("type", "error");
                                                     latitude = mySharedPreference.getString("valatitude", "0.0");
                                                     longitude = mySharedPreference.getString("valongitude", "0.0");
                                                     accuracy = mySharedPreference.getString("vaaccuracy", "0");
                                                     spentat = mySharedPreference.getString("frompjp", "0");
                                                 } else {
                                                     levelt = level = origin = null;
                                                 }

                                                 // visitcode is "A" + user code + full date-time +
                                                 // "A"; a code of E12 gives "AE12" followed by the
                                                 // date-time, then "A".
                                                 values.add("A" + levelt + svUtilities.getCompleteDateTime() + "A");
                                                 fields.add("visitcode");
                                                 values.add(svUtilities.getCompleteDate());
                                                 fields.add("visitdate");
                                                 values.add(svUtilities.getFormattedTime());
                                                 fields.add("visittime");
                                                 values.add(levelt);
                                                 fields.add("uin");
                                                 values.add(origin);
                                                 fields.add("type");
                                                 // endtime is stamped at submission, so it matches
                                                 // visittime apart from the moments between the two
                                                 // calls.
                                                 values.add(svUtilities.getFormattedTime());
                                                 fields.add("endtime");
                                                 values.add(level);
                                                 fields.add("name");
                                                 values.add(spentat);
                                                 fields.add("pjp");
                                                 values.add(mySharedPreference.getString("dooutletcode", ""));
                                                 fields.add("dooutletcode");
                                                 values.add(mySharedPreference.getString("dooutletname", ""));
                                                 fields.add("dooutletname");
                                                 values.add(mySharedPreference.getString("sublocality", ""));
                                                 fields.add("arealocation");
                                                 values.add(mySharedPreference.getString("district", ""));
                                                 fields.add("district");
                                                 values.add(mySharedPreference.getString("city", ""));
                                                 fields.add("city");
                                                 values.add(mySharedPreference.getString("pincode", ""));
                                                 fields.add("pincode");
                                                 // Joined as "lat,long,accuracy"; with nothing stored
                                                 // this is "0.0,0.0,0".
                                                 values.add(latitude + "," + longitude + "," + accuracy);
                                                 fields.add("latlong");
                                                 values.add(mySharedPreference.getString("vacompleteaddress", "0"));
                                                 fields.add("address");
                                                 values.add(svUtils.getIMEIofDevice(gUpdateActivity));
                                                 fields.add("imei");
                                                 values.add("0");
                                                 fields.add("modifiedtime");

                                                 // Mapped form values follow the fixed context
                                                 // fields, in gDataMapping order.
                                                 for (int i = 0; i < gDataMapping.size(); i++) {
                                                     int id = gDataMapping.get(i).mId;
                                                     String name = gDataMapping.get(i).mFieldName;
                                                     String type = gDataMapping.get(i).mFieldType;
                                                     String s;
                                                     if (type.compareToIgnoreCase("Edit") == 0) {
                                                         s = ((EditText) findViewById(id)).getText().toString();
                                                         // An empty Edit field that is not optional (ANY)
                                                         // stops the whole upload and names that field. The
                                                         // guard and the dialog must be released here, because
                                                         // returning skips the success and catch paths.
                                                         if (s.length() < 1 && mFieldTypes.get(id) != ANY) {
                                                             sendhandlerMessage(9999, "Fill ll values : "+name);
                                                             gIsAdding = false;
                                                             pDialog.dismiss();
                                                             return;
                                                         }
                                                     } else if (type.compareToIgnoreCase("Combo") == 0) {
                                                         // Sends the spinner's selected item text, not its
                                                         // position.
                                                         s = (String) ((Spinner) findViewById(id)).getSelectedItem().toString();
                                                     } else if (type.compareToIgnoreCase("Other") == 0) {
                                                         s = "";
                                                     } else if (type.compareToIgnoreCase("IMAGE") == 0) {
                                                         // images are uploaded as files, not as field values
                                                         if (svUtils.isImageInButton((ImageButton) findViewById(id))) {
                                                             String imagefile = svUtils.getFilePathAppended(gUpdateActivity, name);
                                                             if (imagefile.length() != 0) {
                                                                 fnames.add(imagefile);
                                                                 ftypes.add(name);
                                                             }
                                                         }
                                                         continue;
                                                     } else {
                                                         // Any kind not handled above sends an empty string
                                                         // under its field name.
                                                         s = "";
                                                     }
                                                     values.add(s);
                                                     fields.add(name);
                                                 }

                                                 // The server helper gets the activity's Messenger,
                                                 // so it can post messages back into gMessageHandler.
                                                 svGoogleTokenServer googleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                                                 String url = "https://spreadsheets.google.com/feeds/list/PJP_SPREADSHEET_ID/1/private/full";
                                                 // The folder is "planid=" plus the stored plan id; a
                                                 // plan id of P7 gives "planid=P7".
                                                 String folder = "planid="+mySharedPreference.getString("dnewplanid", "error");
                                                 int res = googleServer.setPhotoOnServer(url, folder, fnames, ftypes, 1536, "VMRequest", fields, values, true);
                                                 // Only a result of 1 counts as success. Any other
                                                 // value falls through to the failure message and
                                                 // clears the guard.
                                                 if (res == 1) {

                                                     pDialog.dismiss();
                                                     sendhandlerMessage(3, "Data Uploaded on Server");
                                                     return;
                                                 }
                                                 sendhandlerMessage(9999, "Unable to update data.");
                                                 gIsAdding = false;
                                                 pDialog.dismiss();
                                                 return;
                                             } catch (Exception e) {
                                                 // Any exception, including a ClassCastException if a
                                                 // mapped id belongs to a different view type, resets
                                                 // the guard and reports the same generic failure.
                                                 gIsAdding = false;
                                                 sendhandlerMessage(9999, "Unable to update data.");
                                                 pDialog.dismiss();
                                                 return;
                                             }
                                         }
                                     }
        );
        myThread.start();
    }

    protected void messageBoxOk() {
        // Clears the plan id and last plan code before closing, so the next visit does not reuse
        // them. commit writes synchronously, so the values are stored before finish.
        SharedPreferences mySharedPreference = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mySharedPreference.edit();
        prefsEditor.putString("dnewplanid", "");
        prefsEditor.putString("dlastplancode", "");
        prefsEditor.commit();

        finish();
    }

    protected void showBack() {
        // Opens plan placement and finishes this screen, so Back from there does not return to
        // this form.
        Intent intent = new Intent(this, svPlanPlacement.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // Created on the thread running onCreate, so messages from the worker are handled on the
        // main thread. Each message carries a code in arg1 and its text under the "message" key of
        // its data bundle.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.arg1) {
                    case 3:
                        // Code 3 is the success box shown after an upload.
                        showMessageBox(gUpdateActivity, data.getString("message"));
                        break;

                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;

                    case 9999:
                        // Code 9999 shows validation and upload errors as a plain dialog.
                        svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
                        break;

                    case 2:
                        // recompute the weighted total from the fixed input row ids
                        int spr = svUtils.toINT(((EditText) findViewById(106)).getText().toString());
                        int spo = svUtils.toINT(((EditText) findViewById(107)).getText().toString());
                        int spa = svUtils.toINT(((EditText) findViewById(109)).getText().toString());
                        int hc = svUtils.toINT(((EditText) findViewById(111)).getText().toString());
                        int mc = svUtils.toINT(((EditText) findViewById(112)).getText().toString());
                        int kc = svUtils.toINT(((EditText) findViewById(114)).getText().toString());

                        ((EditText) findViewById(118)).setText(Double.toString(spr * 3.4 + spo + spa + hc + mc + kc));
                        break;
                }
            }
        }
        ;
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Ignores clicks within 2000 ms of the last accepted one, and only accepted clicks move
        // the timestamp. Accepted at 10,000 ms, a click at 11,500 is dropped and one at 12,100 is
        // accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_stock_update:
                startDataupdate();
                break;

            case R.id.btn_back:
                showBack();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A worker thread already running in showNext keeps the Messenger it gave to
        // svGoogleTokenServer; only this field is cleared.
        mMessenger = null;
    }
}

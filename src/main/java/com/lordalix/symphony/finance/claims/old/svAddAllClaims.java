/*
 * Builds a travel and expense claim form and uploads it with up to three proof images. onCreate
 * adds the rows and wires text watchers so that an edit to an amount posts code 2 to the message
 * handler, which recomputes the Total field on the UI thread. The Upload button goes through
 * onStockMainClick and startDataupdate to showNext. showNext reads the fields back by fixed view
 * ids on a background thread, builds parallel key and value lists and sends them with the images
 * to the server. Results and validation messages come back through the same handler as code 9999,
 * and the gIsAdding flag shared by these steps keeps a second upload from starting while one is
 * pending.
 */
package com.lordalix.symphony.finance.claims.old;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class svAddAllClaims extends svTemplatizedInputThemed {

    /**
     * Holds this activity so the anonymous thread and handler can pass it where a Context or
     * activity is needed.
     */
    svAddAllClaims gUpdateActivity;
    /**
     * Set when an upload starts. It is cleared on a validation failure, an upload failure or an
     * exception, but stays set after a successful upload, so Upload does nothing more for the rest
     * of this activity's life.
     */
    boolean gIsAdding;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();

    final int eSENDOTP = 3000;
    private static final int FILE_SELECT_CODE = 0;
    String mOfficererNo = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger wraps it; showNext passes this Messenger to
        // the server client.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;
        SharedPreferences sharedpreferences = getSharedPreferences(
                "com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String type = "error", code = "error";
        if (sharedpreferences != null) {
            type = sharedpreferences.getString("type", "error");
            code = sharedpreferences.getString("code", "error");
        }


        // Reuses the template's header and buttons: it titles the screen, hides the outlet fields,
        // relabels the update button as Upload and removes the Back button.
        TextView temp = findViewById(R.id.txtHeader);
        temp.setVisibility(View.VISIBLE);
        temp.setText("Conveyance");
        temp = findViewById(R.id.TextView01);
        temp.setVisibility(View.INVISIBLE);
        temp = findViewById(R.id.txt_outlet_code);
        temp.setVisibility(View.INVISIBLE);
        Button tempb = findViewById(R.id.btn_stock_update);
        tempb.setText("Upload");
        tempb = findViewById(R.id.btn_back);
        tempb.setVisibility(View.GONE);


        int viewid;
        int viewid2;
        // showNext refuses to upload while this view's text still contains "Select", so the date
        // must be picked through the click listener first.
        viewid = addInputRow("ViewD", "Select Date", -1,
                "", svActionBarMenuActivity.svFieldType.ANY, 2);
        ((TextView) findViewById(viewid))
                .setOnClickListener(getOnClickDate(viewid));


        // The labels are joined with "##", one per field of the row; showNext reads these two
        // fields as From and To.
        viewid = addInputRow("EditHEditH",
                "From##To",
                svActionBarMenuActivity.svFieldType.ANY);

        // viewid is the second field of this row and viewid - 1 the first, so both KM and
        // Bus/Train get a watcher that refreshes the total.
        viewid = addInputRow("EditNHEditNH",
                "KM(Rs 3.4/km)##Bus/Train",
                svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText) findViewById(viewid))
                .addTextChangedListener(getOnTextChange(viewid));
        ((EditText) findViewById(viewid - 1))
                .addTextChangedListener(getOnTextChange(viewid - 1));


        viewid = addInputRow("EditNH",
                "Out Local Conv",
                svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText) findViewById(viewid))
                .addTextChangedListener(getOnTextChange(viewid));

        viewid = addInputRow("EditNHEditNH",
                "Hotel##Food",
                svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText) findViewById(viewid))
                .addTextChangedListener(getOnTextChange(viewid));
        ((EditText) findViewById(viewid - 1))
                .addTextChangedListener(getOnTextChange(viewid));

        viewid = addInputRow("EditNH",
                "Misc",
                svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText) findViewById(viewid))
                .addTextChangedListener(getOnTextChange(viewid));

        // Remarks is free text, so it gets no watcher and does not take part in the total.
        viewid = addInputRow("EditH",
                "Remarks",
                svActionBarMenuActivity.svFieldType.NONEMPTY);

        // The handler's case 2 writes this field, but showNext does not read it; it recomputes the
        // sum itself from the amount fields.
        viewid = addInputRow("EditNH",
                "Total",
                svActionBarMenuActivity.svFieldType.NONEMPTY);

        // Each proof row pairs a button with an image button. The key "CLAIMPROOF" + n names the
        // file that showNext later looks up with getFilePathAppended, and the image button decides
        // whether that proof is sent at all.
        viewid = addInputRow("Button", "Select Food/Hotel Proof", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        viewid2 = addInputRow("ButtonI", "", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        ((Button) findViewById(viewid)).setOnClickListener(getOnClickDoSomething(viewid, "CLAIMPROOF" + 1, viewid2));

        viewid = addInputRow("Button", "Select Travel Proof", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        viewid2 = addInputRow("ButtonI", "", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        ((Button) findViewById(viewid)).setOnClickListener(getOnClickDoSomething(viewid, "CLAIMPROOF" + 2, viewid2));

        viewid = addInputRow("Button", "Select Misc Proof ", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        viewid2 = addInputRow("ButtonI", "", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        ((Button) findViewById(viewid)).setOnClickListener(getOnClickDoSomething(viewid, "CLAIMPROOF" + 3, viewid2));

    }

    /**
     * The returned watcher does the same work whatever id it is given: after each edit it posts
     * code 2, so the handler recomputes the whole total from every amount field rather than only
     * the one that changed.
     */
    protected TextWatcher getOnTextChange(int id) {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                sendhandlerMessage(2, "Total");
            }
        };
    }

    protected void startDataupdate() {

        // A second tap while an upload is pending is ignored; the flag is set here on the UI
        // thread before the worker thread exists, so two taps cannot both pass this check.
        if (gIsAdding)
            return;
        gIsAdding = true;
        showNext();

    }

    private void autofill() {
        SharedPreferences sharedpreferences = getSharedPreferences(
                "com.lordalix.symphony.app", Context.MODE_PRIVATE);

        updateInputRow("ComboR", 101, "vdisplayshare", sharedpreferences);
        updateInputRow("ComboR", 103, "vwarrantycards", sharedpreferences);
        updateInputRow("ComboR", 105, "vbikespa", sharedpreferences);
        updateInputRow("EditH", 107, "vobservation", sharedpreferences);
        updateInputRow("EditH", 109, "vescalatedto", sharedpreferences);
        updateInputRow("EditH", 111, "vclosuredate", sharedpreferences);

    }

    /**
     * Shows a blocking spinner, then does the field reading, validation and network call on a new
     * thread so the UI stays responsive. The dialog is dismissed on each path out of run, and a
     * failed validation or upload also clears gIsAdding so the user can retry.
     */
    protected void showNext() {

        final ProgressDialog ringProgressDialog = new ProgressDialog(
                gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    List<String> values = new ArrayList<String>();
                    List<String> keys = new ArrayList<String>();
                    int i;
                    String name = null;
                    String type = null;
                    String latitude = "0.0";
                    String longitude = "0.0";
                    String accuracy = "0";
                    String code = null;
                    int hotel, food, km, busTrain, outLocal, misc;


                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    if (sharedpreferences != null) {

                        // When offlinemode is "yes" (case ignored), code stays null and is sent
                        // that way as the uin and inside the visit code. Location falls back to
                        // 0.0, 0.0 with accuracy 0 when nothing was saved.
                        String mode = sharedpreferences.getString("offlinemode", "");
                        if (mode.compareToIgnoreCase("yes") != 0)
                            code = sharedpreferences.getString("code", "error");
                        name = sharedpreferences.getString("name", "error");
                        type = sharedpreferences.getString("type", "error");
                        latitude = sharedpreferences.getString("Latitude", "0.0");
                        longitude = sharedpreferences.getString("Longitude", "0.0");
                        accuracy = sharedpreferences.getString("Accuracy", "0");

                    }

                    String temp;

                    TextView temp1;


                    temp1 = findViewById(101);
                    temp = temp1.getText().toString();


                    if (temp.contains("Select")) {
                        sendhandlerMessage(9999, "Select date");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    } else {
                        // The date text is split on "-" into day, month and year in that order, as
                        // in "d-m-y". Text with fewer than three parts throws here and ends in the
                        // catch block as a failed upload.
                        String[] datearray = temp.split("-");
                        values.add(datearray[0]);
                        keys.add("day");
                        values.add(datearray[1]);
                        keys.add("month");
                        values.add(datearray[2]);
                        keys.add("year");
                    }

                    temp1 = findViewById(103);
                    temp = temp1.getText().toString();

                    // From and To are required; empty text stops the upload with a dialog and
                    // releases the upload flag.
                    if (temp.length() == 0) {
                        sendhandlerMessage(9999, "Select From");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    } else {
                        values.add(temp);
                        keys.add("from");
                    }

                    temp1 = findViewById(104);
                    temp = temp1.getText().toString();

                    if (temp.length() == 0) {
                        sendhandlerMessage(9999, "Select To");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    } else {
                        values.add(temp);
                        keys.add("to");
                    }



                // Amounts are read as whole numbers through svUtils.toINT, using the same ids the
                // handler uses for the total. Unlike From and To, they are not checked for
                // emptiness here.
                temp1 = findViewById(106);
                temp = temp1.getText().toString();
                km = svUtils.toINT(temp);

                temp1 = findViewById(107);
                temp = temp1.getText().toString();
                busTrain = svUtils.toINT(temp);

                temp1 = findViewById(109);
                temp = temp1.getText().toString();
                outLocal = svUtils.toINT(temp);


                temp1 = findViewById(111);
                temp = temp1.getText().toString();
                hotel = svUtils.toINT(temp);

                temp1 = findViewById(112);
                temp = temp1.getText().toString();
                food = svUtils.toINT(temp);


                temp1 = findViewById(114);
                temp = temp1.getText().toString();
                misc = svUtils.toINT(temp);



                    // keys and values are parallel lists paired by index, so each group of value
                    // adds must be followed by its keys in the same order. The rate is sent as the
                    // same fixed 3.4 per km used for the totals.
                    values.add(km+"");
                    values.add("3.4");
                    // The travel amount is sent as a decimal string: 10 km gives "34.0".
                    values.add(new BigDecimal("3.4").multiply(BigDecimal.valueOf(km)).toPlainString());
                    values.add(hotel+"");
                    values.add(food+"");
                    keys.add("km");
                    keys.add("rate");
                    keys.add("travelamount");
                    keys.add("hotel");
                    keys.add("food");

                    values.add(busTrain+"");
                    values.add(outLocal+"");
                    values.add(misc+"");
                    keys.add("bustrain");
                    keys.add("outlocal");
                    keys.add("misc");
                    // All amounts are summed as decimals before the result is turned into
                    // text. For example, km 10 and bus/train 20 with the rest 0 gives "54.0".
                    values.add(new BigDecimal("3.4").multiply(BigDecimal.valueOf(km))
                            .add(BigDecimal.valueOf((long) busTrain + outLocal + hotel + food + misc)).toPlainString());
                    keys.add("totalamount");

                    temp1 = findViewById(116);
                    temp = temp1.getText().toString();
                    values.add(temp);
                    keys.add("empremarks");

                    // The status starts as "Pending" under the key remarks, while the user's own
                    // text goes under empremarks.
                    values.add("Pending");
                    keys.add("remarks");

                    // The visit code wraps the user code and the time from
                    // svUtilities.getCompleteDateTime in "A" markers, so it changes from one
                    // upload to the next as that time changes.
                    values.add("A" + code + svUtilities.getCompleteDateTime() + "A");
                    keys.add("visitcode");

                    String date = svUtilities.getCompleteDate();
                    values.add(date);
                    keys.add("visitdate");

                    String time = svUtilities.getFormattedTime();
                    values.add(time);
                    keys.add("visittime");
                    values.add(code);
                    keys.add("uin");

                    values.add(type);
                    keys.add("type");

                    values.add(name);
                    keys.add("name");

                    // Location is sent as one "lat,long,accuracy" string, for example "0.0,0.0,0"
                    // when none was saved.
                    values.add(latitude+","+longitude+","+accuracy);
                    keys.add("latlong");

                    values.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    keys.add("imei");

                    values.add("0");
                    keys.add("modifiedtime");


                    // Proof images go in two parallel lists: the file path and the server
                    // parameter name. A proof is added only if its image button shows an image and
                    // a non-empty path was found for its CLAIMPROOF key, so between zero and three
                    // images may be sent.
                    List<String> pathImages = new ArrayList<String>();
                    List<String> paramImages = new ArrayList<String>();

                    ImageButton img;
                    String path;

                    // The fixed ids 122, 126 and 130 must be the image buttons of the food/hotel,
                    // travel and misc proof rows, in step with the order the rows are added in
                    // onCreate.
                    img = (ImageButton) findViewById(122);
                    if (svUtils.isImageInButton(img)) {
                        path = svUtils.getFilePathAppended("CLAIMPROOF" + 1);
                        if (path.length() != 0) {
                            pathImages.add(path);
                            paramImages.add("foodhotelimage");
                        }

                    }

                    img = (ImageButton) findViewById(126);
                    if (svUtils.isImageInButton(img)) {
                        path = svUtils.getFilePathAppended("CLAIMPROOF" + 2);
                        if (path.length() != 0) {
                            pathImages.add(path);
                            paramImages.add("travelimage");
                        }

                    }


                    img = (ImageButton) findViewById(130);
                    if (svUtils.isImageInButton(img)) {
                        path = svUtils.getFilePathAppended("CLAIMPROOF" + 3);
                        if (path.length() != 0) {
                            pathImages.add(path);
                            paramImages.add("miscimage");
                        }

                    }
                    svGoogleTokenServer xx = new svGoogleTokenServer(
                            gUpdateActivity, mMessenger);

                    // The call runs on this worker thread. A return of 1 counts as success and any
                    // other value is reported as failure.
                    i = xx.setPhotoOnServer(svServerPaths.APP_TSECLAIM_NURL, "",
                            pathImages, paramImages,
                            1536, "VMRequest", keys, values);

                    // On success gIsAdding stays true, so later taps on Upload are ignored.
                    if (i == 1) {
                        sendhandlerMessage(9999, getString(R.string.datauploadedonserver));
                        ringProgressDialog.dismiss();
                    } else {
                        gIsAdding = false;
                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                        ringProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                    // Any exception, such as a malformed date, lands here and is reported like a
                    // failed upload, with the flag cleared for a retry.
                    gIsAdding = false;
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    ringProgressDialog.dismiss();
                }

            }

        });

        // Start lengthy operation in a background thread
        t.start();

    }

    protected void showBack() {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    private void createMessageHandler() {
        // The handler is created on the UI thread in onCreate, so its cases may touch views. It
        // dispatches on msg.arg1: 1 shows a status line, 2 recomputes the total, and 9999 shows a
        // dialog.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                int what = msg.arg1;
                Bundle bundle = msg.getData();

                switch (what) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    case 2:
                        int hotel, food, km, busTrain, outLocal, misc;
                        String temp;
                        TextView temp1;


                        temp1 = findViewById(106);
                        temp = temp1.getText().toString();
                        km = svUtils.toINT(temp);
                        temp1 = findViewById(107);
                        temp = temp1.getText().toString();
                        busTrain = svUtils.toINT(temp);
                        temp1 = findViewById(109);
                        temp = temp1.getText().toString();
                        outLocal = svUtils.toINT(temp);
                        temp1 = findViewById(111);
                        temp = temp1.getText().toString();
                        hotel = svUtils.toINT(temp);
                        temp1 = findViewById(112);
                        temp = temp1.getText().toString();
                        food = svUtils.toINT(temp);
                        temp1 = findViewById(114);
                        temp = temp1.getText().toString();
                        misc = svUtils.toINT(temp);

                        temp1 = findViewById(118);
                        // The five int amounts are added as a long so their sum cannot overflow
                        // int before it reaches BigDecimal. Example: km 5, hotel 100 and food 50
                        // with the rest 0 give 17.0 + 150, shown as "167.0".
                        temp1.setText(new BigDecimal("3.4").multiply(BigDecimal.valueOf(km))
                                .add(BigDecimal.valueOf((long) busTrain + outLocal + hotel + food + misc)).toPlainString());
                        break;

                    case 9999:
                        // Server and validation messages from showNext arrive here because the
                        // worker thread cannot show a dialog itself.
                        svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
                        break;

                    default:
                        break;

                }
            }
        };

    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();

        // Taps less than 2000 ms after the last accepted one are dropped; together with gIsAdding,
        // this keeps a double tap from starting two uploads.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {

            case R.id.btn_back:

                showBack();
                break;
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Messenger that wraps this activity's handler once the activity is gone.
        mMessenger = null;
    }

}

/*
 * Collects a resignation or termination entry for one employee picked from a list and sends it to
 * the mobile server. onCreate reads the list type, creates a static Handler and starts loading the
 * employee list. The handler switches on msg.arg1: code 2 builds the entry form, code 1 shows
 * status text, and codes 3 to 6 toggle the two reason rows. The type spinner's selector and the
 * two reason lists feed shared static state: the active screen in gUpdateActivity and the last
 * tapped reasons in gResigned and gTerminated. Submitting validates the form on a background
 * thread, builds matching field-name and value lists, posts them, and reports the outcome back
 * through the handler.
 */
package com.lordalix.symphony.hr;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.template.svEmployeeListTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Reuses the employee-list screen from svEmployeeListTemplate, adds an exit form to
 * mStockViewTable and turns the template's update button into Submit.
 */
public class svResignation extends svEmployeeListTemplate
{
    /**
     * Keeps a reference to the date chooser after show(); a new dialog replaces it on each tap of
     * the date field.
     */
    DatePickerDialog gDatePickerDialog;
    /**
     * List type handed to startEmployeeListLoading. It comes from the launching intent's "type"
     * extra and survives recreation through onSaveInstanceState.
     */
    String gMarktype;
    /**
     * Static so the static handler and svCustomItemSelector can reach the screen; each onCreate
     * overwrites it with the newest instance.
     */
    static svResignation gUpdateActivity;
    /**
     * Last reason tapped in each list, with empty meaning none chosen. Because these are static, a
     * value outlives this screen and is replaced only by another tap; nothing here clears it.
     */
    static String gResigned = "";
    static String gTerminated = "";

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The handler must exist before the Messenger below wraps it. gUpdateActivity must be set
        // before any message is handled, since every case dereferences it.
        createMessageHandler();

        mMessenger = new Messenger(gMessageHandler);

        gUpdateActivity = this;

        // On a first start the launching intent must carry extras with a "type" entry; after
        // recreation the type is read back from the saved bundle.
        if (savedInstanceState == null) {
            gMarktype = getIntent().getExtras().getString("type");
        } else {
            gMarktype = savedInstanceState.getString("type");
        }

        // Relabels the template's shared update button; onStockMainClick maps a tap on it to
        // startDataupdate.
        final Button tButton = (Button) findViewById(R.id.btn_stock_update);
        tButton.setText("Submit");

        startEmployeeListLoading(gMarktype, "");
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // Pairs with the savedInstanceState branch in onCreate, so a recreated screen reloads the
        // same list type.
        outState.putString("type", gMarktype);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the static gMessageHandler shared with the template. The no-argument Handler
     * constructor binds it to the calling thread's looper, here the UI thread from onCreate, so
     * background senders such as startDataupdate can touch views through it.
     */
    static void createMessageHandler()
    {
        gMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(final Message msg)
            {
                final Bundle bundle = msg.getData();
                // Code 1 shows the bundle's "message" text. Code 2 builds the form. Code 4 shows
                // only the resigned reason row and code 5 only the terminated row, while codes 3
                // and 6 hide both.
                switch (msg.arg1) {

                    case 1:
                        gUpdateActivity.sendStatusMessage(bundle.getString("message"));
                        break;

                    case 2: {
                        // TSM users get a type spinner with only "Resigned". Every other internal
                        // type, including the "error" default, gets all five types.
                        final SharedPreferences tSharedPreferences = gUpdateActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                        String tInternaltype = null;

                        if (tSharedPreferences != null) {
                            tInternaltype = tSharedPreferences.getString("internaltype", "error");
                        }
                        String[] tTypes = {"Resigned", "Terminated", "Absconding", "Project Closure", "Not Joined"};
                        if (tInternaltype.compareToIgnoreCase("TSM") == 0) {
                            tTypes = new String[]{"Resigned"};
                        }
                        // Rows are added in a fixed order: type, resigned reasons, terminated
                        // reasons, remarks, last date, notice. Later code finds these widgets by
                        // fixed ids from 102 to 117, here and in startDataupdate, so the rows and
                        // those ids must be changed together.
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Type  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addComboBox(tTypes, Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        final String[] tResigned = {"Family Business", "Medical Reason", "Going Abroad", "Higher Studies", "Better Salary", "Personal Issues at Work", "Family Issue", "Work Pressure", "Government Job"};
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Reason  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addListBox(tResigned, Color.BLACK, 1);
                        gUpdateActivity.mStockViewTable.addRow();

                        final String[] tTerminated = {"Poor Performance", "Disciplinary Issue", "Selling Competition", "Dual Employmente", "Mis-Behavior"};
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Reason  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addListBox(tTerminated, Color.BLACK, 1);
                        gUpdateActivity.mStockViewTable.addRow();

                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Remarks : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addEditView("", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Last Date : ", Color.BLACK);
                        // addView returns the id of the label it created, and that id is used to
                        // attach the date chooser. The label starts as "Select Date", which
                        // submission rejects until a date is picked.
                        int cPinValueView = gUpdateActivity.mStockViewTable.addView("Select Date", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        final TextView tretailerTextView = (TextView) gUpdateActivity.findViewById(cPinValueView);

                        tretailerTextView.setOnClickListener(gUpdateActivity.getOnClickDate(cPinValueView));

                        String[] tNotice = {"Yes", "No"};
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("Notice Period Served  ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addComboBox(tNotice, Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();

                        // The initial state matches the type spinner's first item, Resigned: its
                        // reason row is visible and the terminated row is hidden.
                        final TableRow tResignedTablerow = (TableRow) gUpdateActivity.findViewById(103);
                        tResignedTablerow.setVisibility(View.VISIBLE);
                        final TableRow tTerminatedTablerow = (TableRow) gUpdateActivity.findViewById(106);
                        tTerminatedTablerow.setVisibility(View.GONE);

                        // Changing the type posts a toggle message through svCustomItemSelector,
                        // which keeps the visible reason row in step with the chosen type.
                        final Spinner tProductSpinner = (Spinner) gUpdateActivity.findViewById(102);
                        tProductSpinner.setOnItemSelectedListener(new svCustomItemSelector());

                        final ListView tResignedReasonListView = (ListView) gUpdateActivity.findViewById(105);
                        tResignedReasonListView.setOnItemClickListener(new OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l)
                            {
                                // Index i maps directly into the array the list box was filled
                                // from, so the stored text is the tapped reason.
                                gResigned = tResigned[i];
                            }
                        });
                        final ListView tTerminatedReasonListView = (ListView) gUpdateActivity.findViewById(108);
                        tTerminatedReasonListView.setOnItemClickListener(new OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l)
                            {
                                gTerminated = tTerminated[i];
                            }
                        });
                    }
                    break;

                    case 3: {
                        final TableRow tResignedTablerow = (TableRow) gUpdateActivity.findViewById(103);
                        tResignedTablerow.setVisibility(View.GONE);
                        final TableRow tTerminatedTablerow = (TableRow) gUpdateActivity.findViewById(106);
                        tTerminatedTablerow.setVisibility(View.GONE);
                    }

                    break;
                    case 4: {
                        final TableRow tResignedTablerow = (TableRow) gUpdateActivity.findViewById(103);
                        tResignedTablerow.setVisibility(View.VISIBLE);
                        final TableRow tTerminatedTablerow = (TableRow) gUpdateActivity.findViewById(106);
                        tTerminatedTablerow.setVisibility(View.GONE);
                    }

                    break;

                    case 5: {
                        final TableRow tResignedTablerow = (TableRow) gUpdateActivity.findViewById(103);
                        tResignedTablerow.setVisibility(View.GONE);
                        final TableRow tTerminatedTablerow = (TableRow) gUpdateActivity.findViewById(106);
                        tTerminatedTablerow.setVisibility(View.VISIBLE);
                    }

                    break;
                    case 6: {
                        final TableRow tResignedTablerow = (TableRow) gUpdateActivity.findViewById(103);
                        tResignedTablerow.setVisibility(View.GONE);
                        final TableRow tTerminatedTablerow = (TableRow) gUpdateActivity.findViewById(106);
                        tTerminatedTablerow.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        };
    }

    /**
     * Wraps showDateChooser so the click remembers which view should receive the chosen date.
     */
    protected View.OnClickListener getOnClickDate(final int button)
    {
        return new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showDateChooser(button);
            }
        };
    }

    /**
     * Opens a date picker set to today and writes the chosen date into pTargetView as dd-MMM-yyyy.
     * In an English default locale, 4 January 1982 becomes 04-Jan-1982, the 11-character form that
     * startDataupdate checks.
     */
    private void showDateChooser(final int pTargetView)
    {
        final Calendar tCalendar = Calendar.getInstance();
        final int year = tCalendar.get(Calendar.YEAR);
        final int month = tCalendar.get(Calendar.MONTH);
        final int day = tCalendar.get(Calendar.DAY_OF_MONTH);

        gDatePickerDialog = new DatePickerDialog(gUpdateActivity, new DatePickerDialog.OnDateSetListener()
        {

            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday)
            {
                final Format simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                final Calendar calendar = GregorianCalendar.getInstance();
                // The calendar starts at the current instant, so only the date fields change; the
                // time of day remains but the pattern drops it.
                calendar.set(Calendar.DATE, selectedday);
                calendar.set(Calendar.MONTH, selectedmonth);
                calendar.set(Calendar.YEAR, selectedyear);
                final String selectedDate = simpleDateFormat.format(calendar.getTime());

                final TextView tretailerTextView = (TextView) findViewById(pTargetView);
                tretailerTextView.setText(selectedDate);
            }
        }, year, month, day);
        gDatePickerDialog.show();
    }

    /**
     * Click handler for the template's buttons; only btn_stock_update does anything here.
     * mLastClickTime advances only when a click gets through, so repeated tapping cannot extend
     * the two-second lockout.
     */
    public void onStockMainClick(final View target)
    {
        super.onAttachedToWindow();

        final int viewId = target.getId();

        // Ignore clicks that follow the last accepted one within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        if (viewId == R.id.btn_stock_update) {
            startDataupdate();
        }
    }

    /**
     * Validates and sends the form on a new thread so the network call stays off the UI thread.
     * Every outcome, failures included, comes back as a code 1 message that the handler shows as
     * status text.
     */
    protected void startDataupdate()
    {
        final Thread checkUpdate = new Thread()
        {
            public void run()
            {
                try {
                    final SharedPreferences tSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String tCode = null, tName = null, tApm = null, tInternaltype = null;
                    int tId = -1;

                    // Missing keys fall back to "error" or -1, and those values are then sent as
                    // they are.
                    if (tSharedPreferences != null) {
                        tCode = tSharedPreferences.getString("code", "error");
                        tName = tSharedPreferences.getString("name", "error");
                        tApm = tSharedPreferences.getString("apm", "error");
                        tInternaltype = tSharedPreferences.getString("internaltype", "error");
                        tId = tSharedPreferences.getInt("sssid", -1);
                    }

                    final List<String> fldval = new ArrayList<String>();
                    final ArrayList<String> fldRes = new ArrayList<String>();
                    final List<String> fldnames = new ArrayList<String>();

                    final Spinner tEmplListSpinner = (Spinner) findViewById(R.id.spin_employeelist);
                    final String tlistitem = tEmplListSpinner.getSelectedItem().toString();
                    // The selected employee entry is split on commas into code, name and outlet.
                    // Fewer than three parts throws, and the outer catch reports that as an update
                    // failure.
                    final String[] tlistwords = tlistitem.split(",");

                    final String tEmlCode = tlistwords[0];

                    final Spinner tTypeSpinner = (Spinner) gUpdateActivity.findViewById(102);

                    String tType = tTypeSpinner.getSelectedItem().toString();
                    String tReason = "";
                    // Only Resigned and Terminated require a reason; Absconding, Project Closure
                    // and Not Joined send an empty reason.
                    if (tType.compareToIgnoreCase("Resigned") == 0) {
                        if (gResigned.length() < 1) {
                            sendhandlerMessage(1, "Please select reason.");
                            return;
                        }
                        tReason = gResigned;
                    } else if (tType.compareToIgnoreCase("Terminated") == 0) {
                        if (gTerminated.length() < 1) {
                            sendhandlerMessage(1, "Please select reason.");
                            return;
                        }
                        tReason = gTerminated;
                    }

                    final EditText tRemarksEditText = (EditText) findViewById(111);
                    final String tRemarks = tRemarksEditText.getText().toString();

                    // Remarks need at least 10 characters, so "Left early" (10) passes but "Left
                    // job" (8) is rejected.
                    if (tRemarks.length() < 10) {
                        sendhandlerMessage(1, "Remarks very short.");
                        return;
                    }

                    final TextView tLastdateTextView = (TextView) findViewById(114);
                    final String tLastDate = tLastdateTextView.getText().toString();

                    // Length 11 matches dd-MMM-yyyy with a three-letter month. The untouched label
                    // "Select Date" is also 11 characters, so it passes this check and is caught
                    // by the parse below, which reports "Select Date.".
                    if (tLastDate.length() != 11) {
                        sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
                        return;
                    }

                    final String datetext = tLastDate;
                    // The parse only validates; the text is sent exactly as shown on screen.
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    try {
                        sdf.parse(datetext);
                    } catch (Exception e) {
                        sendhandlerMessage(1, "Select Date.");
                        return;
                    }

                    final Spinner tNoticeSpinner = (Spinner) gUpdateActivity.findViewById(117);

                    String tNotice = tNoticeSpinner.getSelectedItem().toString();

                    // Names and values are matched by position, with 16 of each. A new field needs
                    // an entry in both lists at the same index.
                    fldnames.add("code");
                    fldnames.add("uin");
                    fldnames.add("name");
                    fldnames.add("outlet");
                    fldnames.add("tl");
                    fldnames.add("tlname");
                    fldnames.add("ffh");
                    fldnames.add("date");
                    fldnames.add("dol");
                    fldnames.add("reason");
                    fldnames.add("notice");
                    fldnames.add("type");
                    fldnames.add("status");
                    fldnames.add("history");
                    fldnames.add("remarks");
                    fldnames.add("modifiedtime");

                    final String tCompleteDateTime = svUtilities.getCompleteDateTime();
                    // The submission timestamp fills the "code" field and is reused as the key in
                    // tQueryString.
                    fldval.add(tCompleteDateTime);
                    fldval.add(tEmlCode);
                    fldval.add(tlistwords[1]);
                    fldval.add(tlistwords[2]);
                    // For TSM users, tl gets the numeric sssid and tlname gets "na". Otherwise tl
                    // and tlname get the stored code and name. ffh gets apm in both cases.
                    if (tInternaltype.compareToIgnoreCase("TSM") == 0) {
                        fldval.add("" + tId);
                        fldval.add("na");
                        fldval.add(tApm);
                    } else {
                        fldval.add("" + tCode);
                        fldval.add("" + tName);
                        fldval.add(tApm);
                    }

                    fldval.add(svUtilities.getCompleteDate());
                    // dol carries the chosen date with a "#" prefix, e.g. #04-Jan-1982.
                    fldval.add("#" + tLastDate);
                    fldval.add(tReason);
                    fldval.add(tNotice);
                    fldval.add(tType);
                    // status records the submitter's internal type, e.g. "TSM Approved".
                    fldval.add(tInternaltype + " Approved");
                    fldval.add("added on " + svUtilities.getDay() + "/" + svUtilities.getMonth() + "/" + svUtilities.getYear());
                    fldval.add(tRemarks);
                    fldval.add("0");
                    final String tQueryString = "code" + "=" + tCompleteDateTime;

                    // Only a result of 1 counts as success; any other value, or an exception
                    // above, gives the generic failure text.
                    final int result = svMobileServer.updateInsertDataOnServer(mMessenger, "resignedentry", "data", tQueryString, fldnames, fldval, fldRes);
                    if (result == 1) {
                        sendhandlerMessage(1, "Resigned Added");
                    } else {
                        sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
                    }

                } catch (Exception e) {
                    sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
                }
            }
        };
        checkUpdate.start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Drops this screen's Messenger around the handler once the activity is destroyed.
        mMessenger = null;
    }

    /**
     * Maps the type spinner position to a row toggle: position 0 (Resigned) posts code 4, position
     * 1 (Terminated) posts code 5, and any later type posts code 6. For TSM users the spinner
     * holds only Resigned, so only code 4 can occur.
     */
    public static class svCustomItemSelector implements OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            if (pos == 0) {
                gUpdateActivity.sendhandlerMessage(4, "");
            } else if (pos == 1) {
                gUpdateActivity.sendhandlerMessage(5, "");
            } else {
                gUpdateActivity.sendhandlerMessage(6, "");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    }
}

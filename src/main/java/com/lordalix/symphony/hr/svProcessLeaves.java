/*
 * Shows one leave request fetched from the server and lets the signed-in user close or forward it
 * with remarks. onCreate sets up the handler, messenger and relabelled buttons, then starts a
 * worker that filters the current year's leaves table by the user's role and fills gValues. The
 * handler's arg1 code 2 draws the record at gStart into mStockViewTable, and code 1 shows status
 * text sent by workers through sendhandlerMessage. Close or Forward launches an update worker that
 * writes status and history for the record id at gValues index 8. gUpdating blocks overlapping
 * clicks, and gProcessed blocks any click after one successful update.
 */
package com.lordalix.symphony.hr;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svProcessLeaves extends svUITemplate {
    svProcessLeaves gUpdateActivity;
    protected List<String> gHeaderValues = new ArrayList<String>();
    /**
     * Flat cell values from the fetch, consumed in blocks of ten per record starting at gStart.
     */
    protected List<String> gValues = new ArrayList<String>();
    /**
     * Position in gValues where the next rendered record begins.
     */
    int gStart;
    /**
     * Set when an update worker is launched; that worker resets it on success, failure, rejection
     * and exception.
     */
    boolean gUpdating;
    /**
     * Set only after the server accepts an update, and never reset in this class, so this screen
     * processes at most one leave.
     */
    boolean gProcessed;
    List<String> gModellist = new ArrayList<String>();
    svTable mStockViewTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_process);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdating = false;
        if (savedInstanceState != null) {
            gModellist.clear();
        }

        gUpdateActivity = this;
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        TableLayout mMainLayoutButtons1 = (TableLayout) findViewById(R.id.layout_process_buttons);
        mMainLayoutButtons1.setVisibility(View.VISIBLE);
        Button mStockUpdate = (Button) findViewById(R.id.btn_stock_update);
        // The layout is shared with the stock screen; its accept and reject buttons become Close
        // and Forward, and unrelated views are hidden.
        mStockUpdate.setVisibility(View.GONE);
        Button mOrderConfirm = (Button) findViewById(R.id.btn_request_accept);
        mOrderConfirm.setText("Close");
        Button mNotDelivered = (Button) findViewById(R.id.btn_request_reject);
        mNotDelivered.setText("Forward");
        TextView mAlertView = (TextView) findViewById(R.id.TextView01);
        mAlertView.setVisibility(View.GONE);
        EditText mOutletCode = (EditText) findViewById(R.id.txt_outlet_code);
        mOutletCode.setVisibility(View.GONE);
        // Starts the fetch off the main thread; results come back through the handler.
        startPhotLoading();
    }

    private void startPhotLoading() {
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        loadStockData();

                    }
                }
        );
        thread.start();
    }

    private void loadStockData() {
        String mTablename;
        String mOutletCode = null, mOutletName = null, mUserInternalType = null;
        try {
            SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
            svUtilities.getYear();
            // Name is "leaves_" plus the year from svUtilities.getYear.
            mTablename = "leaves" + "_" + svUtilities.getYear();
            if (settings != null) {
                mOutletCode = settings.getString("code", "error");
                mOutletName = settings.getString("name", "error");
                mUserInternalType = settings.getString("internaltype", "error");
            }

            //create a filter
            String mFilter = "";
            // A TL sees leaves with its code and status "ISA Forwarded", an FFH sees leaves with
            // its name and "TL Forwarded", and HO sees "FFH Forwarded". Other roles send an empty
            // filter.
            if (mUserInternalType.compareToIgnoreCase("TL") == 0) {
                String tempInternalType = mUserInternalType.toLowerCase();
                mFilter = tempInternalType + "=" + mOutletCode + " and status=\"ISA Forwarded\"";
            } else if (mUserInternalType.compareToIgnoreCase("FFH") == 0) {
                String tempInternalType = mUserInternalType.toLowerCase();
                mFilter = tempInternalType + "=\"" + mOutletName + "\" and status=\"TL Forwarded\"";
            } else if (mUserInternalType.compareToIgnoreCase("HO") == 0) {
                mFilter = "status=\"FFH Forwarded\"";
            }

            // Return codes: 1 data, 2 nothing found, 0 no connection, anything else failure.
            int mResult = svMobileServer.getDatafromServer(mMessenger, mTablename, "data", mFilter, gHeaderValues, gValues, "", false, "");

            if (mResult != 1) {
                if (mResult == 2) {
                    sendhandlerMessage(1, "No Data Found.");
                } else if (mResult == 0) {
                    sendhandlerMessage(1, "Could Not Connect.");
                } else {
                    sendhandlerMessage(1, "Unable to Fetch Data.");
                }
                return;
            }

            // Rendering starts from the first record before the success text is shown.
            gStart = 0;
            sendhandlerMessage(2, "");
            sendhandlerMessage(1, "Data Extracted.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void createMessageHandler() {
        // The handler belongs to the main looper, so view changes requested from workers run
        // there.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                int status = msg.arg1;

                switch (status) {
                    case 1:
                        //display status messages
                        String statusMsg = bundle.getString("message");
                        sendStatusMessage(statusMsg);
                        break;

                    case 2:
                        //display data
                        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
                        if (settings != null) {
                            settings.getString("code", "error");
                            settings.getString("internaltype", "error");
                        }

                        // Ten labels, with Days and LeaveID in place of the grievance columns;
                        // spaces after commas are kept.
                        String[] mData = "UIN, TL, FFH, Days,Message, Date, Status, Actions, LeaveID, MDTIme".split(",");
                        int mStart = gStart;

                        mStockViewTable.clear();
                        // Nine label/value rows are drawn. From gStart 10 they show gValues 10 to
                        // 18, and gStart ends at 19.
                        for (int nCount = 0; nCount < mData.length-1; ++nCount, ++mStart) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(mData[nCount], Color.WHITE);
                            mStockViewTable.addView(gValues.get(mStart), Color.BLACK);
                            mStockViewTable.addRow();
                            ++gStart;
                        }
                        // The tenth value (MDTIme) is not shown, but it is stepped over so the
                        // next render starts on a record boundary, for example at 20.
                        ++gStart;
                        break;
                }
            }
        };
    }

    View.OnClickListener getOnClickCLose(final Button button) {
        return new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
    }

    /**
     * Each click draws the following record. It throws inside the handler once gValues has fewer
     * than nine values left from gStart.
     */
    View.OnClickListener getOnClickNext(final Button button) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                //display the next set of values
                sendhandlerMessage(2, "");
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int itemId = v.getId();

        // A two-second window rejects repeated taps.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Clicks are ignored while an update runs or after a leave was processed.
        if (gUpdating == true || gProcessed)
            return;

        gUpdating = true;


        switch (itemId) {
            case R.id.btn_request_accept:
                startDataupdate("Closed");
                break;
            case R.id.btn_request_reject:
                startDataupdate("Forwarded");
                break;
            // This button starts no worker, so the busy flag is released at once.
            case R.id.btn_stock_update:
                gUpdating = false;
                break;
        }
    }

    private void startDataupdate(final String pStatus) {
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TextView mRemarksView = (TextView) findViewById(R.id.txt_Remarks);
                            String mRemarks = mRemarksView.getText().toString();

                            // At least two characters of remarks are required; otherwise the user
                            // is prompted and may click again.
                            if (mRemarks.length() < 2) {
                                sendhandlerMessage(1, "Enter Remarks.");
                                gUpdating = false;
                                return;
                            }

                            String mOutletName = null, mUserInternalType = null;
                            SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
                            if (settings != null) {
                                settings.getString("code", "error");
                                mOutletName = settings.getString("name", "error");
                                mUserInternalType = settings.getString("internaltype", "error");
                                settings.getInt("sssid", -1);
                            }


                            // Both indices point into the first record: 8 is the LeaveID and 7 the
                            // Actions history.
                            String mId = gValues.get(8);
                            String mTemp = gValues.get(7);
                            String statusLine = "";

                            String mTableName;
                            List<String> mValues = new ArrayList<String>();
                            List<String> mHeaders = new ArrayList<String>();
                            List<String> mResults = new ArrayList<String>();
                            int mResult = 0;

                            // Column order here must match the order of mValues.
                            mHeaders.add("uniquecode");
                            mHeaders.add("status");
                            mHeaders.add("history");
                            mHeaders.add("modifiedtime");

                            int mDay = svUtilities.getDay();
                            String mMonth = svUtilities.getMonth();
                            int mYear = svUtilities.getYear();

                            mValues.add(mId);

                            // For example, an FFH forwarding yields "FFH Forwarded", which is the
                            // status the HO filter selects. Closing from any role stores plain
                            // "Closed".
                            statusLine = mUserInternalType + " " + pStatus;
                            if (statusLine.contains("Closed") == true)
                                statusLine = "Closed";

                            mValues.add(statusLine);
                            // The old history plus a new line day/month/year:remarks:action by
                            // name.
                            statusLine =  mTemp +  "\n" + mDay + "/" + mMonth + "/" + mYear + ":" + mRemarks + ":" + pStatus + " by " + mOutletName;
                            mValues.add(statusLine);
                            mValues.add("0");

                            mTableName="leaves"+"_"+svUtilities.getYear();

                            // Only the row whose uniquecode is the LeaveID is updated.
                            String mFilter = "uniquecode=" + mId;
                            mResult = svMobileServer.updateDataOnServer(mMessenger, mTableName, "data", mFilter, mHeaders, mValues, mResults, "");

                            if (mResult == 1) {
                                // After this, onStockMainClick returns early for every later
                                // click.
                                gProcessed = true;
                                sendhandlerMessage(1, "Leave Processed");
                            } else {
                                sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
                            }

                            gUpdating = false;
                        } catch (Exception e) {
                            // Shows the failure text with the exception message and frees the busy
                            // flag.
                            sendhandlerMessage(1, getString(R.string.unabletoupdatedata) + e.getMessage());
                            gUpdating = false;
                            return;
                        }
                    }
                }
        );

        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The messenger reference is dropped once the activity is destroyed.
        mMessenger = null;
    }
}

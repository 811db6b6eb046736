/*
 * Shows shuffling requests waiting at the logged-in user's approval stage, one record at a time,
 * and writes an Approved or Rejected decision back to the server. onCreate starts a background
 * thread that reads the login values from shared preferences, builds a stage-specific filter and
 * fetches matching rows into gValues. Results and status texts reach the UI thread through
 * gMessageHandler: arg1 1 shows a status text, and arg1 2 draws the record at gStart. The accept
 * and reject buttons pass a debounce and the gUpdating guard, then run startDataupdate on another
 * thread, which rewrites the status and history of the request.
 */
package com.lordalix.symphony.hr.obsolute;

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

public class svProcessShuffling extends svUITemplate {
    svTable mStockViewTable;
    /**
     * Header names returned by getDatafromServer; the table layout uses its own fixed header list
     * instead.
     */
    protected List<String> gHeaderValues = new ArrayList<String>();
    /**
     * Flat list of every fetched value, where each record takes 13 consecutive entries in the
     * order of the fixed header list drawn by handler case 2.
     */
    protected List<String> gValues = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * Index in gValues of the first value of the next record to draw; set to 0 after a successful
     * fetch and moved ahead 13 for each record shown.
     */
    int gStart;
    svProcessShuffling gUpdateActivity;
    /**
     * Set while a button action is running so that a second tap is ignored; each startDataupdate
     * path clears it again.
     */
    boolean gUpdating;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_process);
        // The handler has to exist first, because the Messenger wraps it and is passed to the
        // server calls.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdating = false;
        if (savedInstanceState != null) {
            gModellist.clear();
        }

        gUpdateActivity = this;
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        ((TableLayout) findViewById(R.id.layout_process_buttons)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.txt_outlet_code)).setVisibility(View.GONE);
        // The fetch runs off the UI thread, and its outcome comes back only as handler messages.
        startPhotLoading();
    }

    private void startPhotLoading() {
        new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        }).start();
    }

    /**
     * Runs on a worker thread, so it only posts messages and never touches views directly.
     */
    private void loadStockData() {
        try {
            SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0);

            String mtableName = "shuffling_" + svUtilities.getYear() + "_a";
            String loginCode=null, loginName = null,loginUtype = null;
            String mCondition="";

            if ( pref != null) {
                loginCode = pref.getString("code", "error");
                loginName = pref.getString("name", "error");
                loginUtype =pref.getString("internaltype", "error");
            }

            // Filter depends on the approval stage handled by the logged-in user type
            if (loginUtype.compareToIgnoreCase("TL")==0){
                // A TL sees rows whose tl column equals the login code (unquoted) and whose status
                // is "ISA Approved", while an FFH matches on the quoted login name and "TL
                // Approved". Any other user type keeps an empty condition.
                mCondition = loginUtype.toLowerCase() + "=" + loginCode + " and status=\"ISA Approved\"";
            }else  if (loginUtype.compareToIgnoreCase("FFH")==0){
                mCondition=loginUtype.toLowerCase() + "=\"" + loginName + "\" and status=\"TL Approved\"";
            }else  if (loginUtype.compareToIgnoreCase("HO")==0 || loginUtype.compareToIgnoreCase("Coordinator")==0){
                mCondition="status=\"FFH Approved\"";
            }

            // Fills gHeaderValues and gValues and returns 1 when data is found, 2 when there are
            // no rows, 0 when there is no connection, and any other value for other failures.
            int i = svMobileServer.getDatafromServer(mMessenger, mtableName, "data", mCondition, gHeaderValues, gValues,"",false,"");

            if (i == 1) {
                gStart = 0;
                // Message 2 is queued before message 1, so the first record is drawn before "Data
                // Extracted" is shown.
                sendhandlerMessage(2, "");
                sendhandlerMessage(1, "Data Extracted.");
            } else if (i == 2) {
                sendhandlerMessage(1, "No Data Found.");
            } else if (i == 0) {
                sendhandlerMessage(1, "Could Not Connect.");
            } else {
                sendhandlerMessage(1, "Unable to Fetch Data.");
            }

        } catch (Exception e) {
            // Any exception in the fetch, including a missing preference value, ends in this one
            // status text.
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;
                    case 2:
                        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0);
                        if (pref != null) {
                            pref.getString("code", "error");
                            pref.getString("internaltype", "error");
                        }
                        // With gStart at 0, the loop shows values 0 to 11 against the first 12
                        // headers and leaves MDTime out. The extra increment afterwards brings
                        // gStart to 13, which is the start of the next record.
                        int start = gStart;
                        String headermand = "Entry Date,Code,Previous Outlet,New Outlet Code,New Outlet Name,Effective Date,Reason,TL,RSM,Status,History,Shuffling Code,MDTime";
                        String[] header = headermand.split(",");
                        int len = header.length;
                        mStockViewTable.clear();
                        // Show one record as header/value rows, skipping the last column
                        for (int collumnCounter = 0; collumnCounter < (len - 1); collumnCounter++, start++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(header[collumnCounter], Color.BLACK);
                            mStockViewTable.addView(gValues.get(start), Color.BLACK);
                            mStockViewTable.addRow();
                            gStart++;
                        }
                        // This step skips the MDTime value that the loop does not draw, keeping
                        // gStart aligned to the 13-value record boundary.
                        gStart++;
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
     * Each tap draws the record that starts at the current gStart.
     */
    View.OnClickListener getOnClickNext(Button b) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                sendhandlerMessage(2, "");
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Taps that come within 2000 ms of the last accepted tap are dropped, and mLastClickTime
        // is updated only when a tap is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        if (gUpdating) {
            return;
        }

        gUpdating = true;

        switch (id) {
            case R.id.btn_stock_update:
                // The update button is hidden on this screen, so its case only releases the guard.
                gUpdating = false;
                break;
            case R.id.btn_request_accept:
                startDataupdate("Approved");
                break;
            case R.id.btn_request_reject:
                startDataupdate("Rejected");
                break;
        }
    }

    /**
     * Sends the decision for the request on a worker thread and reports the outcome as a status
     * message.
     */
    private void startDataupdate(final String pStatus) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    TextView mRemarks = (TextView) findViewById(R.id.txt_Remarks);
                    String mRemarksValue = mRemarks.getText().toString();

                    // At least two characters of remarks are required; without them the guard is
                    // released and nothing is sent.
                    if (mRemarksValue.length()<2) {
                        sendhandlerMessage(1, "Enter Remarks.");
                        gUpdating=false;
                        return;
                    }

                    SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0);
                    String loginName = null,loginUtype = null;

                    if (pref != null) {
                        pref.getString("code", "error");
                        loginName = pref.getString("name", "error");
                        loginUtype=pref.getString("internaltype", "error");
                        pref.getInt("sssid",-1);
                    }

                    // Indices 11 and 10 are the Shuffling Code and History positions in the
                    // 13-column layout, taken from the first record in gValues.
                    String mUniqueCode = gValues.get(11);
                    String mHistory = gValues.get(10);

                    List<String> hValues=new ArrayList<>();
                    List<String> m = new ArrayList<>();
                    List<String> l = new ArrayList<>();

                    l.add("uniquecode");
                    l.add("status");
                    l.add("history");
                    l.add("modifiedtime");
                    int mDay = svUtilities.getDay();
                    String mMonth = svUtilities.getMonth();
                    int mYear = svUtilities.getYear();

                    hValues.add(mUniqueCode);
                    // A TL who approves writes "TL Approved", which is the status the FFH filter
                    // in loadStockData looks for, so the request moves on to the next stage.
                    hValues.add(loginUtype+" "+pStatus);
                    // The new entry is appended on its own line as day/month/year:remarks:status
                    // by name, after the existing history.
                    hValues.add(mHistory + "\n" + mDay + "/" + mMonth + "/" + mYear + ":" + mRemarksValue+":"+pStatus+" by "+loginName);
                    hValues.add("0");

                    String mTableName="shuffling_" + mYear + "_a";
                    String mCondition="uniquecode"+"="+mUniqueCode;
                    int mTempResult;

                    mTempResult = svMobileServer.updateDataOnServer(mMessenger, mTableName, "data", mCondition, l, hValues, m,"");

                    // Only a result of 1 counts as success; every other code shows the generic
                    // failure text.
                    if (mTempResult == 1) {
                        sendhandlerMessage(1, "Shuffling Processed");
                    } else {
                        sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
                    }
                    gUpdating = false;
                } catch (Exception e) {
                    sendhandlerMessage(1, getString(R.string.unabletoupdatedata) + e.getMessage());
                    gUpdating = false;
                }
            }
        }).start();
    }

    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }


}

/*
 * Looks up the current user's PJP link and opens it. onCreate sets the layout, creates the handler
 * and Messenger, hides the first row, relabels the button "Next", and starts a background thread
 * that runs loadStockData. loadStockData queries a spreadsheet feed through svGoogleTokenServer
 * with "uin=" plus the user code. On success it opens the second fetched value as a URI with
 * ACTION_VIEW and finishes; otherwise it posts a status message chosen by the returned code.
 */
package com.lordalix.symphony.outlets;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svDealerOrders.svDealerOrder;

import java.util.ArrayList;
import java.util.List;

public class svOpenPJP extends svUITemplateBlank {
    private static final int FILE_SELECT_CODE = 0;
    svHTMLTable mStockViewTable;
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gValues = new ArrayList<String>();
    svOpenPJP gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_openpjp);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        // On recreation the lists are emptied before a fresh fetch refills them.
        if (savedInstanceState != null) {
            gHeaderValues.clear();
            gValues.clear();
        }
        gUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gUpdateActivity, 100);
        ((TableRow) findViewById(R.id.tableRowFirstRow)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Next");
        // The fetch starts right away on a new thread, so onCreate returns without waiting for the
        // network.
        startPhotLoading();

    }

    protected void loadStockData() {
        try {
            svGoogleTokenServer GoogleTokenServer;
            int Status;
            gHeaderValues.clear();
            gValues.clear();
            sendhandlerMessage(1, "Reading Data...");
            Status = 0;
            SharedPreferences pref = getSharedPreferences(
                    "com.lordalix.symphony.app", MODE_PRIVATE);
            String UserCode = null;
            if (pref != null) {
                UserCode = pref.getString("code", "error");
            }
            GoogleTokenServer = new svGoogleTokenServer(gUpdateActivity,
                    mMessenger);
            // Status codes: 1 means success, 2 means no data, 0 means no connection, and any other
            // value is reported as a fetch failure.
            if ((Status = GoogleTokenServer
                    .getDatafromServer(
                            "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/2/private/full",
                            "uin=" + UserCode, gHeaderValues, gValues,
                            "", false)) == 1) {

                // Index 1 is the second cell of the first fetched record, used as the link. The
                // status message is posted after finish() has been requested.
                showDealerOrder(gValues.get(1));
                sendhandlerMessage(1, "PJP Link extracted.");
            } else {
                if (Status == 2) {
                    sendhandlerMessage(1, "No Data Found.");
                } else {
                    if (Status == 0) {
                        sendhandlerMessage(1, "Could Not Connect.");
                    } else {
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                    }
                }
                return;
            }
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
            return;
        }
    }

    /**
     * ACTION_VIEW lets the system choose an app for the URI. finish() then removes this screen, so
     * going back does not return here.
     */
    void showDealerOrder(String PJPURL) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PJPURL));
        startActivity(intent);
        finish();
    }

    private void startPhotLoading() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
            }
        });
        thread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            // Only message id 1 (status text) is handled; other ids are ignored.
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                int msgid;
                msgid = msg.arg1;
                switch (msgid) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;

                }

            }
        };

    }

    /**
     * This overload takes no URL and opens the svDealerOrder screen instead, then finishes.
     */
    void showDealerOrder() {
        Intent intent = new Intent(this, svDealerOrder.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the Messenger once it is destroyed.
        mMessenger = null;
    }
}

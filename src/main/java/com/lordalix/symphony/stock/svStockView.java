/*
 * Displays one record as a two-column table of labels and values for an outlet. The labels come as
 * one comma-separated string from the launching intent or from saved state, and the values come
 * from the base viewer's gValues. When a code 2 message reaches the handler, each index k pairs
 * label table[k] with value k. Some indexes are rendered specially: attendance codes, second
 * counts shown through an HH:MM converter, and a pair of numbers shown in a web view.
 */
package com.lordalix.symphony.stock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svDataViewerCustom;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svStockView extends svDataViewerCustom {

    svStockView gUpdateActivity;
    String gColumnValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity=this;
        mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table);
        // A fresh start reads the labels from the intent extras, while a recreated activity reads
        // what onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gColumnValues=extras.getString("Columnvalues");
        } else {
            gColumnValues=savedInstanceState.getString("Columnvalues");
        }
        String outletcode=null;
        // The outlet code box shows the stored code, or the text error if none was saved.
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app",0);
        if (settings != null) {
            outletcode = settings.getString("outletcode", "error");
        }
        EditText codeedittext = (EditText)findViewById(R.id.txt_outlet_code);
        codeedittext.setText(outletcode);
         }
    //Save the application state.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeping the labels here lets the table be rebuilt after the activity is recreated.
        savedInstanceState.putString("Columnvalues",gColumnValues);
        super.onSaveInstanceState(savedInstanceState);
    }
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case 2:
                        // The label list must have at least as many entries as gValues, since each
                        // index k reads table[k].
                        String table[]= gColumnValues.split(",");
                        for(int k=0;k<gValues.size();k++) {
                            // An empty label hides that value entirely.
                            if (table[k].length() < 1)
                                continue;
                            mStockViewTable.createRow();
                            mStockViewTable.addView(table[k], -16777216);
                            // Values 3 and 4 are integer codes turned into text by
                            // getAttendanceString, and values 5 and 6 are second counts passed to
                            // ConvertSecondToHHMMString.
                            if (k == 3 || k == 4) {
                                mStockViewTable.addView(svUtils.getAttendanceString((Integer.parseInt((String) gValues.get(k)))), -16777216);
                            } else {
                                if (k == 5 || k == 6) {
                                    mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt((String) gValues.get(k))), -16777216);
                                } else {
                                    // Index 13 gets no row of its own: its row is created and
                                    // labeled but never added, and its value is read again at
                                    // index 14.
                                    if (k == 13)
                                        continue;
                                    if (k == 14) {
                                        // When value 13 is 0 the pair is shown as the text 0,0;
                                        // otherwise values 13 and 14 are parsed as doubles and
                                        // passed to addWebView.
                                        if ("0".equals(gValues.get(k - 1)))
                                            mStockViewTable.addView("0,0", -16777216);
                                        else
                                            mStockViewTable.addWebView(Double.parseDouble((String) gValues.get(k - 1)), Double.parseDouble((String) gValues.get(k)));
                                    } else {
                                            mStockViewTable.addView((String) gValues.get(k), -16777216);
                                    }
                                }
                            }
                            mStockViewTable.addRow();
                        }
                        // The status switches to Ready once every row has been added.
                        sendhandlerMessage(1,"Ready....");
                    break;
                }
            }
        };
    }
}

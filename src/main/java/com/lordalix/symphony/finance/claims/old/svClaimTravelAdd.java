/*
 * Uploads a set of edit fields whose column names come from the inherited gUpdateColumnValues. A
 * tap on the update button starts startDataupdate, which on a background thread pairs each
 * comma-separated column name with the text of an EditText. It then reads the outlet code and
 * sends both lists through svMobileServer.saveVMParams, reporting the outcome as a code 1 status
 * message.
 */
package com.lordalix.symphony.finance.claims.old;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUpdateTemplate;

import java.util.ArrayList;
import java.util.List;

public class svClaimTravelAdd extends svUpdateTemplate {

    svTable mStockViewTable;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    svClaimTravelAdd gUpdateActivity;
    String gColumnValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View v) {

        super.onAttachedToWindow();
        int id = v.getId();

        switch (id) {

            case R.id.btn_stock_update:

                startDataupdate();
                break;
        }

    }

    protected void startDataupdate() {

        Thread t = new Thread(new Runnable() {


            public void run() {
                int i;
                EditText temp;
                String text;
                List<String> values = new ArrayList<String>();
                List<String> param = new ArrayList<String>();

                try {

                    // The nth column name is paired with the EditText at id 102 + 3n; for example,
                    // the third name (n = 2) reads id 108. The step of 3 must match how the
                    // template numbers its rows, and a missing or non-EditText view throws into
                    // the catch block, which reports failure.
                    String[] parts = gUpdateColumnValues.split(",");
                    // getting all the views
                    int id = 102;
                    for (i = 0; i < parts.length; i++) {
                        temp = (EditText) findViewById(id);
                        text = temp.getText().toString();
                        param.add(parts[i]);
                        values.add(text);
                        id = id + 3;
                    }

                    sendhandlerMessage(1, "Extracting data....");
                    EditText txt = (EditText) findViewById(R.id.txt_outlet_code);
                    // uploading in server
                    i = svMobileServer.saveVMParams(
                            gUpdateActivity,
                            mMessenger,
                            txt.getText().toString(), param, values);
                    // saveVMParams returning 1 counts as success; any other value is reported as a
                    // failed update.
                    if (i == 1) {
                        sendhandlerMessage(1, "Data Updated on server");
                    } else {
                        sendhandlerMessage(1, "Unable to Update on server");
                    }
                } catch (Exception e) {
                    sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
                }

            }
        });

        // Start lengthy operation in a background thread
        t.start();

    }

}

/*
 * Builds a sales-order form and, once its fields pass validation, hands the customer's details on
 * to the attendance options screen. onCreate lays out a read-only status row, Category and SKU
 * Name combos, read-only MRP and MOP, and customer name and mobile, recording each field in
 * gDataMapping. It then starts loading the product list sheet. startDataupdate checks the mapped
 * fields and calls showNext. showNext copies the customer values into the shared
 * "com.lordalix.symphony.app" preferences, sets MarkType to "MarkIn", and starts
 * svAttendanceOptions.
 */
package com.lordalix.symphony.symphony;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

public class svOrder extends svReportsInputTemplate {

    private static final int FILE_SELECT_CODE = 0;

    /**
     * Stays false while onCreate builds rows and starts loading, so combo events fired during
     * setup do not reach autoselect.
     */
    private boolean mInitialized;
    /**
     * Holds the "vacancymode" preference, or "error" when that key is absent.
     */
    private String gAddCallMode;
    private int gStatusEdit;

    /**
     * The Current activity.
     */
    svOrder mCurrentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentActivity=this;
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Sales Order");
        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
        findViewById(R.id.tablerowcontrols).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Next");


        SharedPreferences atsiredentials=getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

        gAddCallMode=atsiredentials.getString("vacancymode", "error");
        atsiredentials.getString("funding", "error");


        mInitialized=false;
        // Emptying the inherited mapping first leaves it holding only the fields added below.
        gDataMapping.clear();

        gStatusEdit=addInputRow("EditR","Status", "", svFieldType.READONLY,svFieldSize.SMALL,6);
        int nextInd;
        // Two-field rows return the id of the second field, and the first field's id is one less.
        // If this returns 12, Category is 11 and SKU Name is 12.
        nextInd=addSelectComboBox("Category", "SKU Name", "category", "skuname", 6,true);
        gDataMapping.add(new svFieldMapper(nextInd-1,"category","Combo"));
        gDataMapping.add(new svFieldMapper(nextInd,"skuname","Combo"));

        nextInd=addInputRow("EditREditR","MRP##MOP", -1, "", svFieldType.READONLY,6);
        gDataMapping.add(new svFieldMapper(nextInd-1,"mrp","edit"));
        gDataMapping.add(new svFieldMapper(nextInd,"mop","edit"));

        nextInd=addInputRow("EditHEditNH","Customer Name##Customer Mobile", -1, "", svFieldType.ANY,6);
        int cnameId=nextInd-1;
        gDataMapping.add(new svFieldMapper(nextInd - 1, "cname", "edit"));
        gDataMapping.add(new svFieldMapper(nextInd, "cmobile", "edit"));
        // Tightens the row's ANY type per field: the mobile must pass MOBILE checks and the name
        // must not be empty.
        setFieldType(nextInd, svFieldType.MOBILE);
        setFieldType(cnameId, svFieldType.NONEMPTY);

        // This spacer row is not added to gDataMapping, so autoCheck and findValueText never see
        // it.
        addInputRow("EditR","", -1, " ", svFieldType.ANY,6);

        // These three values drive startFirstLoadingQ: select all columns of sheet "SKU", cached
        // under "productsym2023".
        gFirstQuery="Select * ";
        gCacheFileName="productsym2023";
        gFirstSheetName="SKU";


        startFirstLoadingQ("symphony_productlist");

        mInitialized=true;


    }

    @Override
    protected void comboSelected(AdapterView<?> parent, View v, int position,
                                 long id) {
        if(mInitialized){
            autoselect(parent.getId());
        }

    }


    private void autofill() {
    }




    @Override
    protected void textChangeCallback(int id){
        // Any text change posts handler message 3 with "Total", which the inherited handler
        // processes.
        sendhandlerMessage(3,"Total");
    }

    /**
     * autoCheck returns error text for mapped fields that fail their types, or an empty string
     * when all pass. gIsAdding blocks a second submission while showNext's thread is still
     * running.
     */
    protected void startDataupdate(boolean force) {
        String outputval=autoCheck(gDataMapping);


        if(outputval.length()>0){
            gIsAdding=false;
            // Code 9999 is the message code this class uses for every user-facing error.
            sendhandlerMessage(9999,outputval);
        }else{
            if(gIsAdding){
                return;
            }
            gIsAdding=true;
            showNext();
        }
    }

    @Override
    protected void showNext() {
        // The dialog is created and shown on the calling thread before the worker starts.
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        // Start new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent=new Intent(mCurrentActivity, svAttendanceOptions.class);
                    SharedPreferences sharedPreferences=mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    // Values are looked up by mapped field name. commit() writes synchronously, so
                    // the preferences are saved before startActivity runs.
                    editor.putString("carea",svUtils.findValueText(mCurrentActivity,gDataMapping,"carea"));
                    editor.putString("cmeetingpoint",svUtils.findValueText(mCurrentActivity,gDataMapping,"cmeetingpoint"));
                    editor.putString("cname",svUtils.findValueText(mCurrentActivity,gDataMapping,"cname"));
                    editor.putString("cmobile",svUtils.findValueText(mCurrentActivity,gDataMapping,"cmobile"));
                    editor.putString("MarkType","MarkIn");
                    editor.commit();
                    mCurrentActivity.startActivity(intent);
                    gIsAdding=false;
                    progressDialog.dismiss();




                } catch (Exception ex) {
                    // Clears the busy flag so the user can retry, and appends the exception text
                    // to the error message.
                    gIsAdding=false;
                    sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+ex.getMessage());
                    progressDialog.dismiss();


                }
            }
        }).start();

    }
}

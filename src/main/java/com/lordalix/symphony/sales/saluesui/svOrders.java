/*
 * Runs a sale entry screen on Android. A worker thread fetches a product table from the server and
 * the form is then built with chained spinners, each narrowing that table by one column until a
 * single material code, with its MRP and oracle code, is reached. The table lives in gValues as a
 * flat list of rows, each gHeaderValues.size() cells wide, and each show method rescans it against
 * the choices above it. Worker threads never touch views: they post codes to gMessageHandler,
 * which builds the form, shows dialogs and fills the hidden invoice field on the main thread.
 * Submission checks quantity, price and an uploaded invoice image. Then, depending on the stored
 * role, it either uploads the sale row itself or moves on to svCustomerInfo.
 */
package com.lordalix.symphony.sales.saluesui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class svOrders extends svTemplatizedInputThemed {
    final int eSENDOTP = 3000;
    final int eStartForm = 3001;
    private static final int FILE_SELECT_CODE = 0;
    boolean gIsAdding;
    /**
     * View id of the hidden EditText that receives the uploaded invoice URL. It is set in
     * showSegment and read by the handler's case 5.
     */
    private int gHiddenInvoice;
    /**
     * False for the DSO and PHO roles. In that case the submit button reads Upload and showNext
     * posts the sale itself instead of opening svCustomerInfo.
     */
    boolean mbShowCustomer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blocks submission in startDataupdate until showModel has filled the whole form.
        glCreated = false;
        // The handler has to exist before the Messenger can wrap it. The Messenger is handed to
        // the server helper created in each worker.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        // Kept as a field so worker Runnables and the inner listener classes can reach the
        // activity as a Context.
        gUpdateActivity = this;

        // Mode 0 is Context.MODE_PRIVATE. Every method in this class reads and writes this same
        // preferences file, which is how values pass between the form, the upload thread and the
        // next screen.
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
        String role = null;
        if (prefs != null) {
            role = prefs.getString("type", "error");
            prefs.getString("code", "error");
        }

        // The comparison ignores case, so dso or Pho also hide the customer step. Any other role,
        // including the default value error, shows it.
        if (role.toUpperCase().compareToIgnoreCase("DSO") == 0 || role.toUpperCase().compareToIgnoreCase("PHO") == 0) {
            mbShowCustomer = false;
        } else {
            mbShowCustomer = true;
        }

        // The screen reuses a shared layout: the header is shown with this screen's title, and the
        // outlet label and code, which this screen doesn't fill, are hidden.
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText("Sale Entry");

        TextView lTxtView1 = findViewById(R.id.TextView01);
        lTxtView1.setVisibility(View.INVISIBLE);

        TextView lTxtView2 = findViewById(R.id.txt_outlet_code);
        lTxtView2.setVisibility(View.INVISIBLE);

        // The stock update button acts as submit. Its text tells the user whether pressing it
        // posts the sale now or moves on to customer details.
        Button lBack = findViewById(R.id.btn_stock_update);

        if (mbShowCustomer == false) {
            lBack.setText("Upload");
        } else {
            lBack.setText("Next");
        }

        // The same local is reused for the back button, which onStockMainClick sends to showBack.
        lBack = findViewById(R.id.btn_back);
        lBack.setVisibility(View.VISIBLE);

        // The form fields exist only after this fetch succeeds. On any failure no rows are added
        // and glCreated stays false, so submit does nothing.
        startLoadingMrpllist();
    }

    private void startLoadingMrpllist() {
        // The dialog is shown on the main thread before the worker starts. It is dismissed on each
        // of the worker's four exits, so it never stays up after the fetch returns.
        final ProgressDialog progDailog = new ProgressDialog(gUpdateActivity);
        progDailog.setIndeterminate(true);
        progDailog.setMessage("Validating  Data");
        progDailog.show();

        Thread lTemp = new Thread(new Runnable() {

            public void run() {
                String strData = "";

                SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);

                svGoogleTokenServer hc =  new svGoogleTokenServer(gUpdateActivity, mMessenger);

                // Fetch the product list
                String lCode = "product2019jun" + svUtilities.getCompleteDate();
                // gHeaderValues and gValues are passed in here and read afterwards as the header
                // row and the flat cell list of the product table. The request key joins a fixed
                // prefix to today's date.
                int lRVal = hc.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST, strData, gHeaderValues,
                        gValues, lCode, false);
                // Result 1 is success and builds the form. 2 (no data), 0 and any other code show
                // an error and stop, leaving the form unbuilt.
                if (lRVal != 1) {
                    if(lRVal == 2) {
                        sendhandlerMessage(9999, "No Data Found.");
                        progDailog.dismiss();
                        return;
                    } else if (lRVal == 0) {
                        sendhandlerMessage(9999, "Could Not Connect.");
                        progDailog.dismiss();
                        return;
                    } else {
                        sendhandlerMessage(9999, "Unable to Fetch Data.");
                        progDailog.dismiss();
                        return;
                    }
                }

                // Reset before the rebuild so a submit is refused until showModel has run again.
                // The form itself is built on the main thread, where eStartForm is handled.
                glCreated = false;
                sendhandlerMessage(eStartForm, "Next");
                progDailog.dismiss();
            }

        });

        lTemp.start();
    }

    /**
     * Runs on the main thread through eStartForm. It clears gDataMapping and adds every row,
     * registering the field names that every later svUtils.findMap call looks up, so those strings
     * must match exactly. Its last step fills the vertical spinner, which starts the cascade of
     * dependent spinners.
     */
    public void showSegment() {
        String[] lVals = null;
        int lId;

        gDataMapping.clear();

        svActionBarMenuActivity.svFieldType lType;
        lType = svActionBarMenuActivity.svFieldType.ANY;
        // Each paired row is labelled left##right. The mapping takes the returned id as the right
        // widget and lId - 1 as the left one, so with Vertical##Product the vertical spinner is
        // lId - 1 and the product spinner is lId.
        lId = addInputRow("ComboBComboB", "", R.array.financetype, "Vertical##Product", lType, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "product", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId - 1, "vertical", "Combo"));

        lType = svActionBarMenuActivity.svFieldType.ANY;
        lId = addInputRow("ComboBComboB", "", R.array.financetype, "Compressor##Tonnage/Door", lType, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "tonnage", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId - 1, "compressor", "Combo"));

        lType = svActionBarMenuActivity.svFieldType.ANY;
        lId = addInputRow("ComboBComboB", "", R.array.financetype, "Star Rating##Series", lType, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "series", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId - 1, "star", "Combo"));

        lType = svActionBarMenuActivity.svFieldType.ANY;
        lId = addInputRow("ComboBComboB", "", R.array.financetype, "Type##Material Code", lType, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "modelcode", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId - 1, "type", "Combo"));

        lType = svActionBarMenuActivity.svFieldType.NONEMPTY;
        lId = addInputRow("EditREditR", "Oracle Code##" + "MRP", -1, "", lType, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "mrp", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId - 1, "oraclecode", "Edit"));

        lType = svActionBarMenuActivity.svFieldType.NONEMPTY;
        lId = addInputRow("EditNHEditNH", "Quantity##" + "Selling Price", -1, "", lType, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "sellingprice", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId - 1, "quantity", "Edit"));

        lType = svActionBarMenuActivity.svFieldType.NONEMPTY;
        lId = addInputRow("EditHEditH", "Invoice No##" + "Serial No", -1, "", lType, 2);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "serialno", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId - 1, "invoiceno", "Edit"));

        // The candidate sale dates are today, yesterday and the day before. Calendar.MONTH is
        // zero-based, hence the + 1 below.
        String lTodayDate = svUtilities.getCompleteDateHypeIndia();

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        String yestedayDate = svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.YEAR));

        // This subtracts one more day from the calendar that was already moved back. Calendar
        // handles a crossing into the previous month or year.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        String yestedayDate2 = svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.YEAR));

        lVals = new String[3];

        lVals[0] = lTodayDate;
        lVals[1] = yestedayDate;
        lVals[2] = yestedayDate2;

        // The getDay result trims the choices: 1 keeps only today, 2 keeps today and yesterday,
        // and any other value keeps all three.
        int lWeekday = svUtilities.getDay();
        if (lWeekday == 1) {
            lVals = new String[1];
            lVals[0] = lTodayDate;
        } else if (lWeekday == 2) {
            lVals = new String[2];
            lVals[0] = lTodayDate;
            lVals[1] = yestedayDate;
        }

        lId = addComboOptions(lVals, "Sale Date", 2);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "date", "Combo"));

        lType = svActionBarMenuActivity.svFieldType.ANY;
        lId = addInputRow("ViewH", "Upload Invoice/Delivery Note/Proof of Sale", -1, "", lType, 2,
                svActionBarMenuActivity.svFieldSize.MEDIUM);

        lType = svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY;
        lId = addInputRow("ButtonI", "invoice", 400, "Invoice Image  ", lType, 2, gUpdateActivity);

        lType = svActionBarMenuActivity.svFieldType.NONEMPTY;
        // This hidden field holds the uploaded invoice URL. It is registered as invoiceimage so it
        // is read along with the other mapped fields.
        lId = addInputRow("EditNH", "Invoice Image", -1, "", lType, 2);
        gHiddenInvoice = lId;
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lId, "invoiceimage", "Edit"));
        this.findViewById(gHiddenInvoice).setVisibility(View.GONE);
        // The row's label sits at the field id + 10000, the same offset processComboDetails uses
        // for a spinner's heading. Both the field and its label are hidden.
        this.findViewById(gHiddenInvoice + 10000).setVisibility(View.GONE);

        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
        SharedPreferences.Editor editor;
        editor = prefs.edit();

        // Clears any earlier upload each time the form is built, so showNext refuses to submit
        // until a fresh invoice image upload succeeds. commit writes synchronously.
        editor.putString("invoiceimage", "");
        editor.commit();

        ArrayList<String> lVList = new ArrayList<String>();
        int j = 0;

        HashSet<String> hs = new HashSet<String>();
        // The row count is cells divided by columns. With 30 cells and 10 headers, lSize is 3 and
        // j steps 0, 10, 20. lR stays 0, so column 0, the vertical, is read from each row.
        int lSize = gValues.size() / gHeaderValues.size();
        int lR = 0;
        for (int i = 0; i < lSize; i++) {
            String lValue;

            lValue = gValues.get(j + lR);

            lVList.add(lValue);
            j += gHeaderValues.size();
        }

        // The HashSet drops exact duplicates and sorting then gives a fixed alphabetical order,
        // since HashSet iteration order is unspecified. The dedupe is case-sensitive, while the
        // later filters compare ignoring case.
        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        // Listeners are attached before the vertical adapter is set. Each spinner's listener
        // re-runs the show method for the level below it, and that method continues down the
        // chain, so changing a choice refreshes only the levels beneath it.
        int lMap = svUtils.findMap(gDataMapping, "vertical");
        Spinner sp = (Spinner) findViewById(lMap);
        sp.setOnItemSelectedListener(new svCustomCategorySelector());

        sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, "product"));
        sp.setOnItemSelectedListener(new svBrandSelector());

        sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, "compressor"));
        sp.setOnItemSelectedListener(new svProductSelector());

        sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, "tonnage"));
        sp.setOnItemSelectedListener(new svSizeSelector());

        sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, "star"));
        sp.setOnItemSelectedListener(new svSpeedSelector());

        sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, "series"));
        sp.setOnItemSelectedListener(new svColorSelector());

        sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, "type"));
        sp.setOnItemSelectedListener(new svTypeSelector());

        sp = (Spinner) findViewById(svUtils.findMap(gDataMapping, "modelcode"));
        sp.setOnItemSelectedListener(new svModelSelector());

        List<String> lValues1 = new ArrayList<String>();

        lValues1.addAll(lVList);
        ArrayAdapter<String> adapter;

        adapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row,
                lValues1);

        // The vertical adapter is set last. Android reports a newly filled Spinner's initial
        // selection to its listener, which starts the chain from showBrand down to showModel.
        sp = (Spinner) findViewById(lMap);
        sp.setAdapter(adapter);
    }

    /**
     * Replaces the contents of the spinner mapped to inName with inList. It writes a heading with
     * the count into the TextView at the spinner id + 10000; for example, four products give
     * Product-4. An empty list leaves the spinner with no selection.
     */
    public void processComboDetails(String inName, ArrayList<String> inList, String inHead) {
        int lMap = svUtils.findMap(gDataMapping, inName);

        ArrayList<String> lVList = new ArrayList<String>();
        Spinner sp = (Spinner) findViewById(lMap);
        TextView lTView = (TextView) findViewById(lMap + 10000);

        String lStr = "" + inHead + "-" + inList.size();

        lTView.setText(lStr);

        lVList.addAll(inList);
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lVList);
        sp = (Spinner) findViewById(lMap);
        sp.setAdapter(adapter);
    }

    /**
     * Collects the distinct products (column 1) of rows whose vertical (column 0) matches the
     * selected vertical, ignoring case. It fills the product spinner and continues down with
     * showProduct. getSelectedItem returns null on an empty spinner, so toString needs at least
     * one row in the table.
     */
    public void showBrand() {
        ArrayList<String> lVList = new ArrayList<String>();

        HashSet<String> hs = new HashSet<String>();
        String lVal = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();

        int j = 0;

        int lSize = gValues.size() / gHeaderValues.size();
        int lR = 0;
        for (int i = 0; i < lSize; i++) {
            String lValue1;

            lValue1 = gValues.get(j + lR + 0);

            if (lValue1.compareToIgnoreCase(lVal) == 0) {
                lVList.add(gValues.get(j + lR + 1));
            }

            j += gHeaderValues.size();
        }

        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        String[] lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        processComboDetails("product", lVList, "Product");
        showProduct();
    }

    /**
     * Same scan, one level deeper. A row contributes its compressor (column 2) only when both
     * column 0 and column 1 match the vertical and product choices. For example, a row AC, Split,
     * Rotary matches the choices ac and split, so Rotary is listed.
     */
    public void showProduct() {
        ArrayList<String> lVList = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        String lVal1 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();

        String lVal2 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

        int j = 0;

        int lSize = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < lSize; i++) {
            String lValue1;

            // Unlike showBrand, this scan has no lR offset; j alone is the index of the row's
            // first cell.
            lValue1 = gValues.get(j + 0);

            if (lValue1.compareToIgnoreCase(lVal1) == 0) {
                lValue1 = gValues.get(j + 1);
                if (lValue1.compareToIgnoreCase(lVal2) == 0) {
                    lVList.add(gValues.get(j + 2));
                }
            }

            j += gHeaderValues.size();
        }

        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        String[] lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        processComboDetails("compressor", lVList, "Compressor");
        showSize();
    }

    /**
     * Filters on columns 0 to 2 against the vertical, product and compressor choices. It lists the
     * tonnage or door values (column 3) and continues with showSpeed.
     */
    public void showSize() {
        ArrayList<String> lVList = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        String lVal1 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();

        String lVal2 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

        String lVal3 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem()
                .toString();

        int j = 0;

        int lSize = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < lSize; i++) {
            String lValue1;

            lValue1 = gValues.get(j + 0);

            if (lValue1.compareToIgnoreCase(lVal1) == 0) {
                lValue1 = gValues.get(j + 1);
                if (lValue1.compareToIgnoreCase(lVal2) == 0) {
                    lValue1 = gValues.get(j + 2);
                    if (lValue1.compareToIgnoreCase(lVal3) == 0) {
                        lVList.add(gValues.get(j + 3));
                    }
                }
            }

            j += gHeaderValues.size();
        }

        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        String[] lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        processComboDetails("tonnage", lVList, "Tonnage/Door");
        showSpeed();
    }

    /**
     * Filters on columns 0 to 3 against the four choices above it. It lists the star ratings
     * (column 4) and continues with showColour.
     */
    public void showSpeed() {
        ArrayList<String> lVList = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        String lVal1 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();

        String lVal2 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

        String lVal3 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem()
                .toString();

        String lVal4 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();

        int j = 0;

        int lSize = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < lSize; i++) {
            String lValue1;

            lValue1 = gValues.get(j + 0);
            if (lValue1.compareToIgnoreCase(lVal1) == 0) {
                lValue1 = gValues.get(j + 1);
                if (lValue1.compareToIgnoreCase(lVal2) == 0) {
                    lValue1 = gValues.get(j + 2);
                    if (lValue1.compareToIgnoreCase(lVal3) == 0) {
                        lValue1 = gValues.get(j + 3);
                        if (lValue1.compareToIgnoreCase(lVal4) == 0) {
                            lVList.add(gValues.get(j + 4));
                        }
                    }
                }
            }

            j += gHeaderValues.size();
        }

        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        String[] lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        processComboDetails("star", lVList, "Star Rating");
        showColour();
    }

    /**
     * Filters on columns 0 to 4 against the five choices above it. It lists the series (column 5)
     * and continues with showType.
     */
    public void showColour() {
        ArrayList<String> lVList = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        String lVal1 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();

        String lVal2 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

        String lVal3 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem()
                .toString();

        String lVal4 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();

        String lVal5 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "star"))).getSelectedItem().toString();

        int j = 0;

        int lSize = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < lSize; i++) {
            String lValue1;

            lValue1 = gValues.get(j + 0);
            if (lValue1.compareToIgnoreCase(lVal1) == 0) {
                lValue1 = gValues.get(j + 1);
                if (lValue1.compareToIgnoreCase(lVal2) == 0) {
                    lValue1 = gValues.get(j + 2);
                    if (lValue1.compareToIgnoreCase(lVal3) == 0) {
                        lValue1 = gValues.get(j + 3);
                        if (lValue1.compareToIgnoreCase(lVal4) == 0) {
                            lValue1 = gValues.get(j + 4);
                            if (lValue1.compareToIgnoreCase(lVal5) == 0) {
                                lVList.add(gValues.get(j + 5));
                            }
                        }
                    }
                }
            }

            j += gHeaderValues.size();
        }

        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        String[] lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        processComboDetails("series", lVList, "Series");
        showType();
    }

    /**
     * Filters on columns 0 to 5 against the six choices above it. It lists the types (column 6)
     * and continues with showModel, the last level.
     */
    public void showType() {
        ArrayList<String> lVList = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        String lVal1 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();

        String lVal2 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

        String lVal3 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem()
                .toString();

        String lVal4 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();

        String lVal5 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "star"))).getSelectedItem().toString();

        String lVal6 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "series"))).getSelectedItem().toString();

        int j = 0;

        int lSize = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < lSize; i++) {
            String lValue1;

            lValue1 = gValues.get(j + 0);
            if (lValue1.compareToIgnoreCase(lVal1) == 0) {
                lValue1 = gValues.get(j + 1);
                if (lValue1.compareToIgnoreCase(lVal2) == 0) {
                    lValue1 = gValues.get(j + 2);
                    if (lValue1.compareToIgnoreCase(lVal3) == 0) {
                        lValue1 = gValues.get(j + 3);
                        if (lValue1.compareToIgnoreCase(lVal4) == 0) {
                            lValue1 = gValues.get(j + 4);
                            if (lValue1.compareToIgnoreCase(lVal5) == 0) {
                                lValue1 = gValues.get(j + 5);
                                if (lValue1.compareToIgnoreCase(lVal6) == 0) {
                                    lVList.add(gValues.get(j + 6));
                                }
                            }
                        }
                    }
                }
            }

            j += gHeaderValues.size();
        }

        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        String[] lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        processComboDetails("type", lVList, "Type");
        showModel();
    }

    /**
     * Rows that match all seven choices give their material code (column 7) to the last spinner.
     * The same scan keeps an oracle code (column 8) and an MRP (column 9) for the two text fields.
     * Only this method sets glCreated to true.
     */
    public void showModel() {
        ArrayList<String> lVList = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        String lVal1 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "vertical"))).getSelectedItem().toString();

        String lVal2 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "product"))).getSelectedItem().toString();

        String lVal3 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "compressor"))).getSelectedItem()
                .toString();

        String lVal4 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "tonnage"))).getSelectedItem().toString();

        String lVal5 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "star"))).getSelectedItem().toString();

        String lVal6 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "series"))).getSelectedItem().toString();

        String lVal7 = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "type"))).getSelectedItem()
                .toString();

        int j = 0;

        String lMRP = "";
        String lOracle = "";
        int lSize = gValues.size() / gHeaderValues.size();
        for (int i = 0; i < lSize; i++) {
            String lValue1;

            lValue1 = gValues.get(j + 0);
            if (lValue1.compareToIgnoreCase(lVal1) == 0) {
                lValue1 = gValues.get(j + 1);
                if (lValue1.compareToIgnoreCase(lVal2) == 0) {
                    lValue1 = gValues.get(j + 2);
                    if (lValue1.compareToIgnoreCase(lVal3) == 0) {
                        lValue1 = gValues.get(j + 3);
                        if (lValue1.compareToIgnoreCase(lVal4) == 0) {
                            lValue1 = gValues.get(j + 4);
                            if (lValue1.compareToIgnoreCase(lVal5) == 0) {
                                lValue1 = gValues.get(j + 5);
                                if (lValue1.compareToIgnoreCase(lVal6) == 0) {
                                    lValue1 = gValues.get(j + 6);
                                    if (lValue1.compareToIgnoreCase(lVal7) == 0) {
                                        lValue1 = gValues.get(j + 7);
                                        // When several rows match, MRP and oracle code come from
                                        // the last one until svModelSelector sets those of the
                                        // selected material code. With no match both stay empty, and
                                        // Float.valueOf in showNext throws NumberFormatException
                                        // on an empty MRP.
                                        lMRP = gValues.get(j + 9);
                                        lOracle = gValues.get(j + 8);
                                        lVList.add(lValue1);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            j += gHeaderValues.size();
        }

        hs.addAll(lVList);
        lVList.clear();
        lVList.addAll(hs);
        Collections.sort(lVList);

        String[] lVals = new String[lVList.size()];
        lVList.toArray(lVals);

        processComboDetails("modelcode", lVList, "Material Code");

        ArrayList<String> lVList1 = new ArrayList<String>();

        // Both EditTexts are overwritten on every call, so any MRP or oracle code typed by hand is
        // replaced whenever a choice above changes.
        int lMap = svUtils.findMap(gDataMapping, "mrp");
        int lMap1 = svUtils.findMap(gDataMapping, "oraclecode");

        EditText lEdit = (EditText) findViewById(lMap);

        lEdit.setText(lMRP);

        lEdit = (EditText) findViewById(lMap1);

        lEdit.setText(lOracle);
        // Set only at the end of the full chain, so startDataupdate accepts a submit only after
        // every spinner has been filled at least once.
        glCreated = true;
    }

    /**
     * The submit path from the button. It hands over to showNext only once the form is complete.
     */
    private void startDataupdate() {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.commit();
        // Until the product list has loaded and built the form there are no fields to read.
        if (!glCreated) return;
        showNext();
    }

    private void autofill() {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
    }

    /**
     * Checks run in a fixed order: quantity present, quantity from 1 to 30, invoice image
     * uploaded, MRP present, selling price within the MRP bounds, then checkAllDataAndAdd. Each
     * failure shows a dialog through code 9999 and returns before anything is submitted.
     */
    protected void showNext() {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
        SharedPreferences.Editor editor = prefs.edit();

        EditText quantityET = (EditText) findViewById(svUtils.findMap(gDataMapping, "quantity"));
        String quantityStr = quantityET.getText().toString();
        if (quantityStr.length() < 1) {
            sendhandlerMessage(9999, "Enter Quantity.");
            gIsAdding = false;
            return;
        }

        // The range is checked on the toINT result. A quantity of 0 or 31 stops here, and 1 or 30
        // passes.
        if (svUtils.toINT(quantityStr) < 1 || svUtils.toINT(quantityStr) > 30) {
            sendhandlerMessage(9999, "Enter Quantity between 1-30.");
            gIsAdding = false;
            return;
        }

        if (svUtils.toINT(quantityStr) < 1 || svUtils.toINT(quantityStr) > 30) {
            sendhandlerMessage(9999, "Enter Quantity between 1-30.");
            gIsAdding = false;
            return;
        }

        // uploadImageOnServer stores the URL under this key, and showSegment empties it. An empty
        // value and the value error are both refused.
        String lImage = prefs.getString("invoiceimage", "");

        if (lImage.length() == 0 || lImage.compareToIgnoreCase("error") == 0) {
            sendhandlerMessage(9999, "Invoice Image Not Uploaded/Eroor.Upload Again");
            gIsAdding = false;
            return;
        }

        // Customer fields are blanked before either path, so the direct upload in addSales sends
        // them as empty strings rather than values left over from an earlier sale.
        editor.putString("scustomerfinance", "");
        editor.putString("scustomerfinance", "");
        editor.putString("scustomermoble", "");
        editor.putString("scustomername", "");
        editor.putString("scustomerage", "");
        editor.putString("scustomergender", "");
        editor.putString("scustomeremail", "");
        editor.putString("scustomeranniversary", "");
        editor.putString("scustomerbirthday", "");
        String mrp = ((EditText) findViewById(svUtils.findMap(gDataMapping, "mrp"))).getText().toString();
        String sellingprice = ((EditText) findViewById(svUtils.findMap(gDataMapping, "sellingprice"))).getText().toString();

        if (mrp.length() < 1) {
            sendhandlerMessage(9999, "MRP not found for the selected model.");
            gIsAdding = false;
            return;
        }
        if (quantityStr.compareToIgnoreCase("0") != 0) {
            // Price limits apply to the MRP of one unit. With MRP 20000 the selling price must lie
            // between 10000 and 20000.
            // Float.valueOf throws NumberFormatException if the MRP field is empty or not a
            // number.
            Float lMrp1 = Float.valueOf(mrp);
            // The selling price is compared as an int against the float MRP. With an MRP of 20000,
            // a price of 9999 fails the first check and 20001 fails the second.
            int slp = svUtils.toINT(sellingprice);
            if (slp < (0.5 * (lMrp1.floatValue()))) {
                sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
                gIsAdding = false;
                return;
            }

            if ((slp) > (lMrp1)) {
                sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
                gIsAdding = false;
                return;
            }

            // The amount is unit price times quantity; for example, 15000 * 2 = 30000. It is
            // stored as text under amount, where addSales reads it.
            int lAmount = slp * svUtils.toINT(quantityStr);

            editor.putString("amount", "" + lAmount);
            editor.commit();
        } else {
            editor.putString("amount", "0");
            editor.commit();
        }

        // A non-zero result stops submission before either path is taken.
        if (checkAllDataAndAdd("audit") != 0) {
            gIsAdding = false;
            return;
        }

        gIsAdding = false;
        // DSO and PHO users submit from here. All other users go on to svCustomerInfo, and this
        // activity finishes so Back doesn't return to it.
        if (mbShowCustomer == false) {
            addSales();
        } else {
            Intent intent = new Intent(this, svCustomerInfo.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Uploads the sale on a worker thread. It checks the data again, then builds two parallel
     * lists, adding each header together with its value at the same index, and passes them to
     * insertDataInServer for the sheet at APP_SALE_PUNCH_URL. Keep every header and value added as
     * a pair when changing the columns.
     */
    protected void addSales() {
        final ProgressDialog progDailog = new ProgressDialog(gUpdateActivity);
        progDailog.setIndeterminate(true);
        progDailog.setMessage("Updating....");
        progDailog.show();

        Thread lT = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
                    // Same check as in showNext. A non-zero result ends the worker with the dialog
                    // dismissed and no message.
                    if (checkAllDataAndAdd("audit") != 0) {
                        gIsAdding = false;
                        progDailog.dismiss();
                        return;
                    }
                    String lCode = null;
                    String lOutletCode;
                    String lOutletName;
                    String lTLName = "";
                    int lTLID = -1;
                    // Seller and outlet identity. A missing string key becomes error, and a
                    // missing sssid becomes -1.
                    if (prefs != null) {
                        lCode = prefs.getString("code", "error");
                        lOutletName = prefs.getString("outletname", "error");
                        lOutletCode = prefs.getString("outletcode", "error");
                        lTLID = prefs.getInt("sssid", -1);
                        lTLName = prefs.getString("name", "error");
                    } else {
                        lOutletCode = null;
                        lCode = null;
                        lOutletName = null;
                    }

                    List<String> lValues = new ArrayList<String>();
                    List<String> lHeaders = new ArrayList<String>();

                    // The order id wraps the user code and the current date-time between two A
                    // characters; for example, code 42 gives A42, then the date-time, then A. It
                    // is shown to the user when the insert succeeds.
                    String lStr = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
                    lValues.add(lStr);
                    lHeaders.add("orderid");

                    lValues.add(lCode);
                    lHeaders.add("uin");
                    lValues.add(lTLName);
                    lHeaders.add("name");
                    lValues.add("" + lTLID);
                    lHeaders.add("tl");
                    lValues.add(lOutletCode);
                    lHeaders.add("outletcode");
                    lValues.add(lOutletName);
                    lHeaders.add("outletname");

                    // Sale details come from preferences with the vasales prefix, not from the
                    // form views. The type goes out under the header modeltype.
                    lValues.add(prefs.getString("vasalesdate", ""));
                    lHeaders.add("date");
                    lValues.add(svUtilities.getFormattedTime());
                    lHeaders.add("time");

                    // Code 1 updates the status text on the main thread while the row is
                    // assembled.
                    sendhandlerMessage(1, "Extracting data....");

                    lValues.add(prefs.getString("vasalesvertical", ""));
                    lHeaders.add("vertical");

                    lValues.add(prefs.getString("vasalesproduct", ""));
                    lHeaders.add("product");

                    lValues.add(prefs.getString("vasalescompressor", ""));
                    lHeaders.add("compressor");

                    lValues.add(prefs.getString("vasalestonnage", ""));
                    lHeaders.add("tonnage");

                    lValues.add(prefs.getString("vasalesstar", ""));
                    lHeaders.add("star");

                    lValues.add(prefs.getString("vasalesseries", ""));
                    lHeaders.add("series");

                    lValues.add(prefs.getString("vasalestype", ""));
                    lHeaders.add("modeltype");

                    lValues.add(prefs.getString("vasalesmodelcode", ""));
                    lHeaders.add("modelcode");

                    lValues.add(prefs.getString("vasalesoraclecode", ""));
                    lHeaders.add("oraclecode");

                    lValues.add(prefs.getString("vasalesquantity", ""));
                    lHeaders.add("quantity");

                    lValues.add(prefs.getString("vasalesserialno", ""));
                    lHeaders.add("serialno");

                    lValues.add(prefs.getString("vasalessellingprice", ""));
                    lHeaders.add("sellingprice");

                    lValues.add(prefs.getString("amount", ""));
                    lHeaders.add("amount");

                    lValues.add(prefs.getString("vasalesinvoiceno", ""));
                    lHeaders.add("invoiceno");

                    lValues.add(prefs.getString("vasalesmrp", ""));
                    lHeaders.add("mrp");

                    lValues.add("");
                    lHeaders.add("tlid");

                    lValues.add("");
                    lHeaders.add("apmid");

                    lValues.add("na");
                    lHeaders.add("access");

                    lValues.add("YES");
                    lHeaders.add("accepted");

                    lValues.add("NO");
                    lHeaders.add("scanned");

                    // Customer values default to error when the key is missing. showNext writes
                    // them as empty strings before this upload path runs.
                    lValues.add(prefs.getString("scustomername", "error"));
                    lHeaders.add("customername");

                    lValues.add(prefs.getString("scustomermoble", "error"));
                    lHeaders.add("customernumber");

                    lValues.add(prefs.getString("scustomerage", "error"));
                    lHeaders.add("age");

                    lValues.add(prefs.getString("scustomergender", "error"));
                    lHeaders.add("gender");

                    lValues.add(prefs.getString("scustomeremail", "error"));
                    lHeaders.add("email");

                    lValues.add(prefs.getString("scustomerfinance", "error"));
                    lHeaders.add("paymenttype");

                    lValues.add(prefs.getString("scustomeranniversary", "error"));
                    lHeaders.add("anniversary");

                    lValues.add(prefs.getString("scustomerbirthday", "error"));
                    lHeaders.add("birthday");

                    lValues.add("");
                    lHeaders.add("zerosalesreason");

                    lValues.add("");
                    lHeaders.add("zerosalesremarks");

                    lValues.add("0");
                    lHeaders.add("deleted");

                    lValues.add("0");
                    lHeaders.add("approved");

                    lValues.add(prefs.getString("invoiceimage", "error"));
                    lHeaders.add("invoiceimage");

                    lValues.add("=Row()");
                    lHeaders.add("rowno");

                    lValues.add("0");
                    lHeaders.add("modifiedtime");

                    svGoogleTokenServer hc = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    String spreadsheetid = svServerPaths.APP_SALE_PUNCH_URL;
                    String lRange = "";

                    // Only a result of 1 counts as success. Code 9996 shows the order id with the
                    // standard dialog callback; any other result shows a retry message through
                    // 9999.
                    int lInsertResut = hc.insertDataInServer(spreadsheetid, lRange, lHeaders, lValues);
                    if (lInsertResut != 1) {
                        sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
                    } else {
                        sendhandlerMessage(9996, "Sale Placed ID = " + lStr);
                    }
                    gIsAdding = false;
                    progDailog.dismiss();
                    return;
                } catch (Exception e) {
                    sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
                    progDailog.dismiss();
                    return;
                }
            }
        });

        lT.start();
    }

    /**
     * Back moves on to svCustomerInfo and closes this screen, the same target showNext uses for
     * customer-facing roles.
     */
    protected void showBack() {
        Intent intent = new Intent(this, svCustomerInfo.class);
        startActivity(intent);
        finish();
    }

    private boolean checkFrameNumber(String inFrame) {
        String lStr1 = inFrame.trim();
        String lStr2 = lStr1.replaceAll(" ", "");

        if (lStr2.length() < 7 || lStr2.length() > 13) {
            return false;
        }

        return true;
    }

    @Override
    public void
            onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Create Handler so that we can execute task in main
    // thread
    // Use this
    // handler to update UI components
    private void createMessageHandler() {
        // Created on the main thread in onCreate, so the no-argument Handler binds to the main
        // looper and every case below may touch views. Workers choose a case through message.arg1
        // and pass text under the bundle key message.
        gMessageHandler = new Handler() { // from Handler

            /*
             * handleMessage() defines the operations to perform when the Handler receives a new Message to process.
             */
            @Override
            public void
                    handleMessage(Message message) {

                Bundle msgBundle = message.getData();

                switch (message.arg1) {

                    case 1:
                        sendStatusMessage(msgBundle.getString("message"));
                        break;

                    // Builds the form only after the product fetch has returned 1.
                    case eStartForm:
                        showSegment();
                        break;

                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, msgBundle.getString("message"));
                        break;

                    case 9996:
                        dialogBoxCallStandard(gUpdateActivity, msgBundle.getString("message"));
                        break;

                    // Puts the uploaded invoice URL into the hidden mapped field so it is
                    // collected along with the other inputs.
                    case 5:
                        EditText lEdit = (EditText) findViewById(gHiddenInvoice);

                        lEdit.setText(msgBundle.getString("message"));
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void finshedJob() {
        finish();
    }

    /**
     * Click handler for both buttons. A click within 2000 ms of the previous one is dropped, so a
     * quick double tap cannot run submit twice. elapsedRealtime is unaffected by changes to the
     * wall clock.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();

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

    /**
     * The image path is read from the preference named image followed by the serial number. An
     * empty path uploads nothing.
     */
    @Override
    protected void imageUploadedCallback(int inSerial) {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
        String lPath = prefs.getString("image" + inSerial, "");
        if (lPath.length() > 0) {
            uploadImageOnServer(lPath);
        }
    }

    /**
     * Uploads the file on a worker thread as a JPEG, under the user code and the label Invoice. On
     * success the returned URL is saved under invoiceimage, which showNext checks, and posted with
     * code 5 to the hidden field. A null result shows an error dialog.
     */
    private void uploadImageOnServer(final String lPath) {
        final ProgressDialog progDailog = new ProgressDialog(gUpdateActivity);
        progDailog.setIndeterminate(true);
        progDailog.setMessage("Updating....");
        progDailog.show();

        Thread lT = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
                    svGoogleTokenServer hc1 = new svGoogleTokenServer(gUpdateActivity, null);

                    String lCode = prefs.getString("code", "error");
                    svMediaData lMediaRes = hc1.saveMediaOnServer(lPath, "" + lCode, "Invoice", "image/jpeg", false);
                    if (lMediaRes == null) {
                        progDailog.dismiss();
                        sendhandlerMessage(9999, "Unable to upload invoice image");
                        return;
                    }
                    SharedPreferences.Editor editor;
                    editor = prefs.edit();
                    editor.putString("invoiceimage", lMediaRes.mURL);
                    editor.commit();

                    sendhandlerMessage(5, lMediaRes.mURL);
                    progDailog.dismiss();
                    return;
                } catch (Exception e) {
                    progDailog.dismiss();
                    return;
                }

            }
        });

        lT.start();
    }

    svOrders gUpdateActivity;

    /**
     * False from onCreate until showModel finishes, and reset whenever the product list is
     * reloaded.
     */
    boolean glCreated;

    /**
     * Header row and flat cell list of the product table. The cell at row r, column c is
     * gValues.get(r * gHeaderValues.size() + c); with 10 headers, row 2, column 9 is index 29.
     * Columns used: 0 vertical, 1 product, 2 compressor, 3 tonnage, 4 star, 5 series, 6 type, 7
     * material code, 8 oracle code, 9 MRP.
     */
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gValues = new ArrayList<String>();

    String mOfficererNo = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * On the vertical spinner: refills every level below, starting with the products.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showBrand();
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * On the product spinner: refills the compressor list and every level below it.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showProduct();
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * On the compressor spinner: refills the tonnage list and every level below it.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showSize();
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * On the tonnage spinner: refills the star ratings and every level below them.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showSpeed();
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * On the star spinner: refills the series list and every level below it.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showColour();
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * On the series spinner: refills the types and the material codes.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showType();
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * On the type spinner: re-runs showModel, which refills the material codes and refreshes MRP and
     * oracle code.
     */
    public class svTypeSelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            showModel();
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * On the material code spinner: sets MRP and oracle code to those of the selected material code.
     */
    public class svModelSelector implements AdapterView.OnItemSelectedListener {

        public void
                onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Steps through each row start, using the column count as the stride, and copies
            // columns 9 and 8 from rows whose material code equals the selection, ignoring case.
            // If several rows share that code, the last one wins.
            for (int j = 0; j < gValues.size(); j += gHeaderValues.size())
                if (gValues.get(j + 7).compareToIgnoreCase(parent.getItemAtPosition(pos).toString()) == 0) {
                    ((EditText) findViewById(svUtils.findMap(gDataMapping, "mrp"))).setText(gValues.get(j + 9));
                    ((EditText) findViewById(svUtils.findMap(gDataMapping, "oraclecode"))).setText(gValues.get(j + 8));
                }
        }

        public void
                onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
}

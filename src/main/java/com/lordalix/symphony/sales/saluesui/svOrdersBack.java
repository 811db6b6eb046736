/*
 * Runs a sale-entry form. A background thread loads a product table into gHeaderValues and
 * gValues, and handler message 3001 starts the form through showSegment. A chain of show* methods
 * fills a cascade of spinners, and each spinner lists the distinct values of the next column among
 * rows that match every selection above it. showModel ends the chain, adds the quantity, price,
 * invoice and date fields, and sets glCreated so that later calls refill spinners instead of
 * adding them. The submit button runs showNext, which validates and stores every field, then
 * uploads through addSales or opens svCustomerInfo, depending on user type.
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
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Each product row in gValues is read by fixed column, as the spinner labels and stored keys show:
 * 0 vertical, 1 product, 2 compressor, 3 tonnage/door, 4 star rating, 5 series, 6 type, 7 material
 * code, 8 Oracle code and 9 MRP. showMaterial reads columns 13 to 16 instead. Component ids are
 * hard-coded as the odd numbers 101 to 129, with each label at its id plus 10000, so components
 * must be added in exactly the order the show* chain adds them.
 */
public class svOrdersBack extends svTemplatizedInputThemed {
    /**
     * Lists the distinct column 1 values, sorted, among rows whose column 0 matches the vertical
     * selected in spinner 101, and puts them in spinner 103. On the first pass it adds that
     * spinner with a counted label and its listener. Once glCreated is set, it swaps in a new
     * adapter and updates the count in label 10103 instead. It then always calls showProduct, so
     * one change reflows every spinner below.
     */
    public void showBrand() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();

        // Row count from the flat list. With 10 header columns and 30 values, vItemCount is 3 and
        // the loop visits vIndex 0, 10 and 20.
        int vItemCount = gValues.size() / gHeaderValues.size();

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            // Matching ignores case, but the HashSet below removes only exact duplicates, so
            // values that differ only in case both reach the list.
            if (gValues.get(vIndex + 0).compareToIgnoreCase(mbSelecedVertical) != 0) {
                continue;
            }
            tempList.add(gValues.get(1 + vIndex));
        }

        // The round trip through a HashSet drops repeats. HashSet order is arbitrary, which is why
        // the list is sorted afterwards.
        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        // glCreated is false during the first pass started by showSegment, so each level adds its
        // own combo. After that pass, the existing spinner with the fixed id is reused.
        if (!glCreated) {
            // The label carries the option count; for example, four distinct values give
            // "Product-4".
            addComboBox("Product-" + vTempItems.length, vTempItems);
            ((Spinner) findViewById(103)).setOnItemSelectedListener(new svBrandSelector());
        } else {

            Spinner spinner = ((Spinner) findViewById(103));
            ((TextView) findViewById(10103)).setText("Product-" + vTempItems.length);
            ArrayList<String> vSpinnerItems = new ArrayList<>();
            vSpinnerItems.addAll(tempList);
            // A fresh adapter replaces the whole list, so showProduct reads its selection from the
            // rebuilt items rather than from a value left over from the old list.
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, vSpinnerItems));
        }

        // Calling down the chain keeps every lower spinner consistent with the one just rebuilt.
        showProduct();

    }

    /**
     * Same pattern one level down. Rows must match vertical and product (columns 0 and 1), and
     * their distinct column 2 values fill spinner 105, labelled Compressor.
     */
    public void showProduct() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String mbSelecedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();

        int vItemCount = gValues.size() / gHeaderValues.size();

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            if (gValues.get(vIndex + 0).compareToIgnoreCase(mbSelecedVertical) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 1).compareToIgnoreCase(mbSelecedBrand) != 0) {
                continue;
            }
            tempList.add(gValues.get(2 + vIndex));
        }

        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        if (!glCreated) {
            addComboBox("Compressor-" + vTempItems.length, vTempItems);
            ((Spinner) findViewById(105)).setOnItemSelectedListener(new svProductSelector());
        } else {

            Spinner spinner = ((Spinner) findViewById(105));
            ((TextView) findViewById(10105)).setText("Compressor-" + vTempItems.length);
            ArrayList<String> vSpinnerItems = new ArrayList<>();
            vSpinnerItems.addAll(tempList);
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, vSpinnerItems));
        }

        showSize();

    }

    /**
     * Filters on columns 0 to 2 and lists the distinct column 3 values for spinner 107
     * (Tonnage/Door), then calls showSpeed.
     */
    public void showSize() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String mbSelecedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String mbSelecedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();

        int vItemCount = gValues.size() / gHeaderValues.size();

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            if (gValues.get(vIndex + 0).compareToIgnoreCase(mbSelecedVertical) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 1).compareToIgnoreCase(mbSelecedBrand) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 2).compareToIgnoreCase(mbSelecedProduct) != 0) {
                continue;
            }

            tempList.add(gValues.get(3 + vIndex));
        }

        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        if (!glCreated) {
            addComboBox("Tonnage/Door-" + vTempItems.length, vTempItems);
            ((Spinner) findViewById(107)).setOnItemSelectedListener(new svSizeSelector());
        } else {

            Spinner spinner = ((Spinner) findViewById(107));
            ((TextView) findViewById(10107)).setText("Tonnage/Door-" + vTempItems.length);
            ArrayList<String> vSpinnerItems = new ArrayList<>();
            vSpinnerItems.addAll(tempList);
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, vSpinnerItems));
        }

        showSpeed();

    }

    /**
     * Filters on columns 0 to 3 and lists the distinct column 4 values for spinner 109 (star
     * rating), then calls showColour.
     */
    public void showSpeed() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String mbSelecedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String mbSelecedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        String mbSelecedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();

        int vItemCount = gValues.size() / gHeaderValues.size();

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            if (gValues.get(vIndex + 0).compareToIgnoreCase(mbSelecedVertical) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 1).compareToIgnoreCase(mbSelecedBrand) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 2).compareToIgnoreCase(mbSelecedProduct) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 3).compareToIgnoreCase(mbSelecedSize) != 0) {
                continue;
            }
            tempList.add(gValues.get(4 + vIndex));
        }

        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        if (!glCreated) {
            addComboBox("Star Ratimg-" + vTempItems.length, vTempItems);
            ((Spinner) findViewById(109)).setOnItemSelectedListener(new svSpeedSelector());
        } else {

            Spinner spinner = ((Spinner) findViewById(109));
            ((TextView) findViewById(10109)).setText("Star Rating-" + vTempItems.length);
            ArrayList<String> vSpinnerItems = new ArrayList<>();
            vSpinnerItems.addAll(tempList);
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, vSpinnerItems));
        }

        showColour();

    }

    /**
     * Filters on columns 0 to 4 and lists the distinct column 5 values for spinner 111 (Series),
     * then calls showType.
     */
    public void showColour() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String mbSelecedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String mbSelecedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        String mbSelecedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
        String mbSelecedSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();

        int vItemCount = gValues.size() / gHeaderValues.size();

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            if (gValues.get(vIndex + 0).compareToIgnoreCase(mbSelecedVertical) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 1).compareToIgnoreCase(mbSelecedBrand) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 2).compareToIgnoreCase(mbSelecedProduct) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 3).compareToIgnoreCase(mbSelecedSize) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 4).compareToIgnoreCase(mbSelecedSpeed) != 0) {
                continue;
            }
            tempList.add(gValues.get(5 + vIndex));
        }


        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        if (!glCreated) {
            addComboBox("Series-" + vTempItems.length, vTempItems);
            ((Spinner) findViewById(111)).setOnItemSelectedListener(new svColorSelector());
        } else {

            Spinner spinner = ((Spinner) findViewById(111));
            ((TextView) findViewById(10111)).setText("Series-" + vTempItems.length);
            ArrayList<String> vSpinnerItems = new ArrayList<>();
            vSpinnerItems.addAll(tempList);
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, vSpinnerItems));
        }

        showType();

    }

    /**
     * Filters on columns 0 to 5 and lists the distinct column 6 values for spinner 113 (Type),
     * then calls showModel.
     */
    public void showType() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String mbSelecedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String mbSelecedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        String mbSelecedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
        String mbSelecedSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();
        String mbSelecedColor = ((Spinner) findViewById(111)).getSelectedItem().toString();

        int vItemCount = gValues.size() / gHeaderValues.size();

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            if (gValues.get(vIndex + 0).compareToIgnoreCase(mbSelecedVertical) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 1).compareToIgnoreCase(mbSelecedBrand) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 2).compareToIgnoreCase(mbSelecedProduct) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 3).compareToIgnoreCase(mbSelecedSize) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 4).compareToIgnoreCase(mbSelecedSpeed) != 0) {
                continue;
            }

            if (gValues.get(vIndex + 5).compareToIgnoreCase(mbSelecedColor) != 0) {
                continue;
            }

            tempList.add(gValues.get(6 + vIndex));
        }

        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        if (!glCreated) {
            addComboBox("Type-" + vTempItems.length, vTempItems);
            ((Spinner) findViewById(113)).setOnItemSelectedListener(new svTypeSelector());
        } else {

            Spinner spinner = ((Spinner) findViewById(113));
            ((TextView) findViewById(10113)).setText("Type-" + vTempItems.length);
            ArrayList<String> vSpinnerItems = new ArrayList<>();
            vSpinnerItems.addAll(tempList);
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, vSpinnerItems));
        }

        showModel();
    }

    /**
     * Last level of the cascade. Rows matching all seven selections (columns 0 to 6) give the
     * material codes in column 7 for spinner 115, and the last such row supplies the MRP (column
     * 9) and Oracle code (column 8). On the first pass it also adds the remaining input rows and
     * the sale-date choice. On later passes it only refills spinner 115 and rewrites fields 119
     * and 121. Either way it sets glCreated, which is what switches every show* method from adding
     * to refilling.
     */
    public void showModel() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
        String mbSelecedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        String mbSelecedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        String mbSelecedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
        String mbSelecedSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();
        String mbSelecedColor = ((Spinner) findViewById(111)).getSelectedItem().toString();
        String mbSelecedType = ((Spinner) findViewById(113)).getSelectedItem().toString();

        int vItemCount = gValues.size() / gHeaderValues.size();

        // Stays empty when no row matches. MRP then stays blank, and showNext's Float.valueOf
        // rejects it with "MRP not available."
        String mbMrp = "";
        String mbOracle = "";

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            if (gValues.get(vIndex + 0).compareToIgnoreCase(mbSelecedVertical) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 1).compareToIgnoreCase(mbSelecedBrand) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 2).compareToIgnoreCase(mbSelecedProduct) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 3).compareToIgnoreCase(mbSelecedSize) != 0) {
                continue;
            }
            if (gValues.get(vIndex + 4).compareToIgnoreCase(mbSelecedSpeed) != 0) {
                continue;
            }

            if (gValues.get(vIndex + 5).compareToIgnoreCase(mbSelecedColor) != 0) {
                continue;
            }

            if (gValues.get(vIndex + 6).compareToIgnoreCase(mbSelecedType) != 0) {
                continue;
            }

            tempList.add(gValues.get(7 + vIndex));

            // When several rows match, the MRP and Oracle code kept are those of the last matching
            // row in gValues, until svModelSelector sets those of the selected material code.
            mbOracle = gValues.get(8 + vIndex);
            mbMrp = gValues.get(9 + vIndex);

        }

        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        if (!glCreated) {
            addComboBox("Material Code-" + vTempItems.length, vTempItems);
            ((Spinner) findViewById(115)).setOnItemSelectedListener(new svModelSelector());

            // The default quantity of 1 sits inside the 1 to 30 range that showNext enforces.
            int compEditId = addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(compEditId)).setText("1");

            // MRP is shown pre-filled at id 119. showNext reads it back from that field to bound
            // the selling price.
            compEditId = addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(compEditId)).setText(mbMrp);

            // The Oracle code field is added but hidden, together with its label at id plus 10000.
            // showNext still reads it from id 121 and it is uploaded. Its text comes from the
            // refill branch below or from svModelSelector.
            compEditId = addInputRow("EditR", "Oracle Code", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(compEditId)).setVisibility(View.GONE);
            findViewById(compEditId + 10000).setVisibility(View.GONE);

            // The serial, selling price and invoice rows take ids 123, 125 and 127, the ids
            // showNext reads.
            addInputRow("EditH", "Serial Number", svActionBarMenuActivity.svFieldType.NONEMPTY);

            addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);

            addInputRow("EditH", "Invoice Number", svActionBarMenuActivity.svFieldType.NONEMPTY);

            String mbCurrentDay = svUtilities.getCompleteDateHypeIndia();

            // Yesterday and the day before come from stepping a Calendar back one day at a time.
            // Calendar.MONTH is zero-based, hence the +1. Calendar handles month and year rollover
            // on each step.
            Calendar mbCalendar = Calendar.getInstance();
            mbCalendar.add(Calendar.DATE, -1);

            String mbCurrentdayMinus1 = svUtilities.formatCompleteDateHypen(mbCalendar.get(Calendar.DATE), mbCalendar.get(Calendar.MONTH) + 1, mbCalendar.get(Calendar.YEAR));
            mbCalendar.add(Calendar.DATE, -1);
            String mbCurrentdayMinus2 = svUtilities.formatCompleteDateHypen(mbCalendar.get(Calendar.DATE), mbCalendar.get(Calendar.MONTH) + 1, mbCalendar.get(Calendar.YEAR));

            // Sale date may go back up to two days, limited by the current day of the month
            String[] dropDownListTemplate = {mbCurrentDay, mbCurrentdayMinus1, mbCurrentdayMinus2};
            // On the 1st only today is offered, on the 2nd today and yesterday, and from the 3rd
            // on all three dates. The earliest date offered is therefore never before the 1st of
            // the current month.
            int day = svUtilities.getDay();
            if (day == 1) {
                dropDownListTemplate = new String[1];
                dropDownListTemplate[0] = mbCurrentDay;
            } else if (day == 2) {
                dropDownListTemplate = new String[2];
                dropDownListTemplate[0] = mbCurrentDay;
                dropDownListTemplate[1] = mbCurrentdayMinus1;
            }
            // The date combo takes id 129, which showNext reads as the sale date.
            addComboOptions(dropDownListTemplate, "Sale Date");

        } else {

            // Refill branch: fields 119 (MRP) and 121 (Oracle code) take the last matching row's
            // values before the spinner's list is replaced.
            Spinner spinner = ((Spinner) findViewById(115));
            ((EditText) findViewById(119)).setText(mbMrp);
            ((EditText) findViewById(121)).setText(mbOracle);

            ArrayList<String> vSpinnerItems = new ArrayList<>();
            vSpinnerItems.addAll(tempList);
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, vSpinnerItems));
        }

        // Set after the first full pass, so listeners that fire from now on refill components
        // rather than add them.
        glCreated = true;

    }

    /**
     * Alternative last level keyed on other columns. Rows whose column 13 matches the type
     * selected in spinner 113 give descriptions from column 14, and the last match's columns 15
     * and 16 become MRP and BDP. Unlike the other levels, its list is not sorted, so it keeps
     * HashSet order. On the first pass it adds its own set of input rows; later passes refill
     * spinner 115 and fields 119 and 121.
     */
    public void showMaterial() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        String mbSelecedType = ((Spinner) findViewById(113)).getSelectedItem().toString();

        int vItemCount = gValues.size() / gHeaderValues.size();

        String mbMrp = "";
        String mbBdp = "";

        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {


            if (gValues.get(vIndex + 13).compareToIgnoreCase(mbSelecedType) != 0) {
                continue;
            }

            tempList.add(gValues.get(14 + vIndex));

            mbMrp = gValues.get(15 + vIndex);
            mbBdp = gValues.get(16 + vIndex);

        }

        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        if (!glCreated) {
            addComboBox("Material Desp-" + vTempItems.length, vTempItems);

            int compEditId = addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(compEditId)).setText("1");

            compEditId = addInputRow("EditR", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(compEditId)).setText(mbMrp);

            compEditId = addInputRow("EditR", "BDP", svActionBarMenuActivity.svFieldType.NONEMPTY);
            ((EditText) findViewById(compEditId)).setText(mbBdp);
            ((EditText) findViewById(compEditId)).setVisibility(View.GONE);


            addInputRow("EditH", "Frame Number", svActionBarMenuActivity.svFieldType.NONEMPTY);
            addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);
        } else {

            tempList = new ArrayList<>();
            Spinner spinner = ((Spinner) findViewById(115));
            ((EditText) findViewById(119)).setText(mbMrp);
            ((EditText) findViewById(121)).setText(mbBdp);

            tempList = new ArrayList<>();
            tempList.addAll(tempSet);
            spinner.setAdapter(new ArrayAdapter<>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, tempList));
        }

        glCreated = true;

    }

    /**
     * The two message codes are final, so Java requires them to be set here. eStartForm's 3001 is
     * the value the handler answers by calling showSegment. The lists start empty so they exist
     * before the load thread receives them.
     */
    public svOrdersBack() {

        eSENDOTP = 3000;

        eStartForm = 3001;

        gHeaderValues = new ArrayList<>();
        gValues = new ArrayList<>();
        mOfficererNo = null;

        gModellist = new ArrayList<>();
        gHeaderlist = new ArrayList<>();


    }

    private static final int FILE_SELECT_CODE = 0;

    /**
     * Set to this in onCreate. The anonymous Runnables, listeners and dialogs use it as their
     * Context.
     */
    svOrdersBack gUpdateActivity;

    boolean gIsAdding;

    final int eSENDOTP;

    final int eStartForm;

    /**
     * Its size is the row width used to step through gValues; every show* method divides by it.
     */
    List<String> gHeaderValues;
    /**
     * All rows are stored back to back, so row r, column c sits at index r * gHeaderValues.size()
     * + c.
     */
    List<String> gValues;

    String mOfficererNo;

    /**
     * False until showModel or showMaterial finishes a first pass. It decides whether the show*
     * methods add components or refill them, and startDataupdate ignores the submit button while
     * it is false.
     */
    boolean glCreated;

    /**
     * False for DSO and PHO users, who upload a sale straight from showNext. True sends every
     * other user on to svCustomerInfo.
     */
    boolean mbShowCustomer;

    List<String> gHeaderlist;
    List<String> gModellist;

    /**
     * Builds the handler and Messenger before anything can post to them, sets up the header and
     * buttons, then starts the product load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Cleared here and again when loading succeeds, so the form built by showSegment adds
        // fresh components.
        glCreated = false;

        // Must run before the Messenger is built, since the Messenger wraps gMessageHandler and is
        // handed to the server calls.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;
        gUpdateActivity = this;

        SharedPreferences SP = getSharedPreferences("com.lordalix.symphony.app", 0);

        String userType = null;
        if (SP != null) {

            userType = SP.getString("type", "error");
            SP.getString("code", "error");

        }

        // User types DSO and PHO, in any letter case, skip the customer screen. For them the
        // submit button reads "Upload" rather than "Next".
        if (userType.toUpperCase().compareToIgnoreCase("DSO") == 0 || userType.toUpperCase().compareToIgnoreCase("PHO") == 0) {
            mbShowCustomer = false;
        } else {
            mbShowCustomer = true;
        }
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Sale Entry");

        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

        if (!mbShowCustomer) {
            ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
        } else {
            ((Button) findViewById(R.id.btn_stock_update)).setText("Next");
        }

        ((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);

        // The load runs on its own thread. The form appears only after its success message reaches
        // the handler.
        startLoadingMrpllist();
    }


    /**
     * Shows an indeterminate progress dialog, then fetches the product table on a separate thread
     * so the server call does not block the main thread.
     */
    private void startLoadingMrpllist() {

        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage("Validating  Data");
        progressDialog.show();

        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                getSharedPreferences("com.lordalix.symphony.app", 0);

                String callURL = svServerPaths.APP_NEW_PRODUCT_LIST;
                String d = "product" + "2019jun" + svUtilities.getCompleteDate();

                // The Messenger lets the server class post messages back to this activity's
                // handler.
                svGoogleTokenServer serverConnectGetter = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                int vResult = serverConnectGetter.getDatafromServer
                        (callURL, "", gHeaderValues, gValues, d, false);

                // Result 1 is data loaded, 2 is no data, 0 is no connection, and anything else is
                // a failure. Only 1 goes on to build the form.
                switch (vResult) {
                    // No rows to build the form from, so only the "No Data Found" message is shown.
                    case 2:
                        sendhandlerMessage(9999, "No Data Found.");
                        progressDialog.dismiss();
                        return;
                    case 1:
                        // Reset before 3001 is posted, so the form is built from scratch with the
                        // new data.
                        glCreated = false;
                        sendhandlerMessage(eStartForm, "Next");
                        break;
                    case 0:
                        sendhandlerMessage(9999, "Could Not Connect.");
                        progressDialog.dismiss();
                        return;
                    default:
                        sendhandlerMessage(9999, "Unable to Fetch Data.");
                        progressDialog.dismiss();
                        return;
                }

                // Reached only in case 1; every other case dismisses the dialog and returns on its
                // own.
                progressDialog.dismiss();
            }
        });
        uploadThread.start();
    }

    /**
     * Top of the cascade. It lists the distinct column 0 values (verticals), sorted, in a new
     * combo whose listener restarts the chain from showBrand. It is reached only from the
     * handler's 3001 case, once per successful load. Unlike the other levels it never checks
     * glCreated and always adds a spinner.
     */
    public void showSegment() {
        ArrayList<String> tempList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        int vItemCount = gValues.size() / gHeaderValues.size();

        // gValues holds the rows flattened, gHeaderValues.size() entries per row
        for (int i = 0, vIndex = 0; i < vItemCount; i++, vIndex = vIndex + gHeaderValues.size()) {
            tempList.add(gValues.get(0 + vIndex));
        }

        tempSet.addAll(tempList);
        tempList.clear();

        tempList.addAll(tempSet);

        Collections.sort(tempList);

        String[] vTempItems = tempList.toArray(new String[tempList.size()]);

        int compId = addComboBox("Vertical-" + vTempItems.length, vTempItems);
        ((Spinner) findViewById(compId)).setOnItemSelectedListener(new svCustomCategorySelector());

        // Starts the chain that adds every lower spinner and, in showModel, the input rows.
        showBrand();
    }


    /**
     * Changing the vertical rebuilds everything below it through showBrand's chain.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {

            showBrand();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Attached to spinner 103. A new product choice rebuilds the compressor spinner and every
     * spinner below it.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {

            showProduct();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Attached to spinner 105. A new compressor choice rebuilds tonnage/door and every spinner
     * below it.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {

            showSize();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Attached to spinner 107. A new tonnage/door choice rebuilds star rating and every spinner
     * below it.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {

            showSpeed();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Attached to spinner 109. A new star rating rebuilds series, type and material code.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {

            showColour();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Attached to spinner 111. A new series rebuilds type and material code.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {

            showType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Attached to spinner 113. A new type makes showModel refill the material codes and the MRP
     * and Oracle code fields.
     */
    public class svTypeSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {

            showModel();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Choosing a material code sets MRP (id 119) and Oracle code (id 121) to those of that code.
     */
    public class svModelSelector implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {
            // Scans every row but compares only column 7 with the chosen item. If the same code
            // appears in several rows, the last one in gValues sets MRP from column 9 and Oracle
            // code from column 8. The loop steps by row width, so with 10 columns it checks
            // indices 7, 17, 27 and so on.
            for (int vIndex = 0; vIndex < gValues.size(); vIndex = vIndex + gHeaderValues.size())
                if (gValues.get(vIndex + 7).compareToIgnoreCase(arg0.getItemAtPosition(arg2).toString()) == 0) {
                    ((EditText) findViewById(119)).setText(gValues.get(9 + vIndex));
                    ((EditText) findViewById(121)).setText(gValues.get(8 + vIndex));
                }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Runs when the submit button is pressed, reached through onStockMainClick.
     */
    private void startDataupdate() {


        SharedPreferences.Editor SPE = getSharedPreferences("com.lordalix.symphony.app", 0).edit();
        SPE.commit();
        // Until the product list has loaded and built the form there are no fields to read.
        if (!glCreated) return;
        // All validation and saving happens in showNext.
        showNext();


    }

    private void autofill() {


        getSharedPreferences("com.lordalix.symphony.app", 0);

    }

    /**
     * Reads every spinner and field by its fixed id into a SharedPreferences editor under vasales*
     * keys, validates quantity and selling price, and only then commits. A rejected check posts a
     * 9999 message and returns before SPE.commit(). Because an Editor's puts take effect only on
     * commit, nothing from a rejected attempt is stored.
     */
    protected void showNext() {

        SharedPreferences.Editor SPE = getSharedPreferences("com.lordalix.symphony.app", 0).edit();

        String mbSelecedVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
        SPE.putString("vasalesvertical", mbSelecedVertical);

        String mbSelecedBrand = ((Spinner) findViewById(103)).getSelectedItem().toString();
        SPE.putString("vasalesproduct", mbSelecedBrand);

        String mbSelecedProduct = ((Spinner) findViewById(105)).getSelectedItem().toString();
        SPE.putString("vasalescompressor", mbSelecedProduct);

        String mbSelecedSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
        SPE.putString("vasalestonnage", mbSelecedSize);

        String mbSelecedSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();
        SPE.putString("vasalesstar", mbSelecedSpeed);

        String mbSelecedColor = ((Spinner) findViewById(111)).getSelectedItem().toString();
        SPE.putString("vasalesseries", mbSelecedColor);

        String mbSelecedType = ((Spinner) findViewById(113)).getSelectedItem().toString();
        SPE.putString("vasalestype", mbSelecedType);

        String mbSelecedModel = ((Spinner) findViewById(115)).getSelectedItem().toString();
        SPE.putString("vasalesmodelcode", mbSelecedModel);

        String mbQuantity = ((EditText) findViewById(117)).getText().toString();
        SPE.putString("vasalesquantity", mbQuantity);

        // An empty quantity is caught here, before toINT sees it.
        if (mbQuantity.length() < 1) {
            sendhandlerMessage(9999, "Enter Quantity.");
            gIsAdding = false;
            return;
        }

        // Accepts quantities from 1 to 30. For example, "30" passes, while "31" and "0" are
        // rejected.
        if (svUtils.toINT(mbQuantity) < 1 || svUtils.toINT(mbQuantity) > 30) {
            sendhandlerMessage(9999, "Enter Quantity between 1-30.");
            gIsAdding = false;
            return;
        }

        // Read back from the field, so whichever MRP showModel or svModelSelector last wrote is
        // what bounds the price.
        String mbMrp = ((EditText) findViewById(119)).getText().toString();
        SPE.putString("vasalesmrp", mbMrp);

        // Id 121 holds the Oracle code, stored under vasalesoraclecode.
        String mbBDP = ((EditText) findViewById(121)).getText().toString();
        SPE.putString("vasalesoraclecode", mbBDP);

        // Serial and invoice numbers are stored as typed.
        String mbSerialNo = ((EditText) findViewById(123)).getText().toString();

        SPE.putString("vasalesserialno", mbSerialNo);

        String mbPrice = ((EditText) findViewById(125)).getText().toString();

        SPE.putString("vasalessellingprice", mbPrice);

        String mbInvoice = ((EditText) findViewById(127)).getText().toString();

        SPE.putString("vasalesinvoiceno", mbInvoice);

        String mbSelecedDate = ((Spinner) findViewById(129)).getSelectedItem().toString();
        SPE.putString("vasalesdate", mbSelecedDate);


        // Customer fields and the invoice photo link are cleared for every sale. On the
        // direct-upload path addSales sends these keys, so values left from an earlier sale would
        // otherwise go out with this one.
        SPE.putString("scustomerfinance", "");
        SPE.putString("scustomermoble", "");
        SPE.putString("scustomername", "");
        SPE.putString("scustomerage", "");
        SPE.putString("scustomergender", "");
        SPE.putString("scustomeremail", "");
        SPE.putString("scustomeranniversary", "");
        SPE.putString("scustomerbirthday", "");
        SPE.putString("invoiceimage", "");

        int totalAmt = 0;

        if (mbQuantity.compareToIgnoreCase("0") != 0) {
            // MRP sets the bounds for the per-unit selling price. With MRP 1000 a selling price
            // from 500 to 1000 passes.
            float price;
            try {
                // Float.valueOf throws NumberFormatException on blank or non-numeric text, which
                // is what happens when no row supplied an MRP.
                price = Float.valueOf(mbMrp);
            } catch (NumberFormatException e) {
                sendhandlerMessage(9999, "MRP not available.");
                gIsAdding = false;
                return;
            }

            // The whole-number selling price is compared against a float MRP. With an MRP of 999.5
            // the floor is 499.75, so 499 is rejected and 500 passes.
            int sellingPrice = svUtils.toINT(mbPrice);

            if (sellingPrice < 0.5 * price) {
                sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
                gIsAdding = false;
                return;
            }

            if (sellingPrice > price) {
                sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
                gIsAdding = false;
                return;
            }

            // Total is the per-unit price times quantity. For example, 800 times 3 stores an
            // amount of "2400".
            totalAmt = sellingPrice * svUtils.toINT(mbQuantity);

        }

        SPE.putString("amount", totalAmt + "");

        // commit writes synchronously, so the keys are in place before addSales reads them on its
        // thread or svCustomerInfo opens.
        SPE.commit();
        gIsAdding = false;
        // The intent carries no extras, so the sale reaches svCustomerInfo only through the stored
        // keys. finish() then closes this form.
        if (!mbShowCustomer) {
            addSales();
        } else {
            Intent myIntent = new Intent(this, svCustomerInfo.class);
            startActivity(myIntent);
            this.finish();
        }

    }


    /**
     * Uploads the sale on a background thread. It reads user and outlet details plus the stored
     * vasales* and customer keys, pairs each with a column name, and sends both lists to
     * insertDataInServer. Result 1 posts 9996 with the order ID; any other result, or an
     * exception, posts 9999. The dialog is dismissed on every path.
     */
    protected void addSales() {

        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage("Updating....");
        progressDialog.show();

        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SharedPreferences SP = getSharedPreferences("com.lordalix.symphony.app", 0);

                    String uid = null;
                    String name = "";
                    int sssId = -1;
                    String outletName = null;
                    String outletCode = null;
                    if (SP != null) {

                        // When a key is missing, the default ("error", or -1 for sssid) is what
                        // gets uploaded.
                        uid = SP.getString("code", "error");
                        outletName = SP.getString("outletname", "error");
                        outletCode = SP.getString("outletcode", "error");
                        sssId = SP.getInt("sssid", -1);
                        name = SP.getString("name", "error");

                    }

                    // Parallel lists: each step adds exactly one value and one column name, in
                    // either statement order, so index i of vDbCommandList is always the value for
                    // column i of vColumnList. Any new field must be added to both lists.
                    List<String> vDbCommandList = new ArrayList<>();
                    List<String> vColumnList = new ArrayList<>();

                    String loginDateTime = svUtilities.getCompleteDateTime();

                    // The order ID wraps the user code and the current date-time between "A"
                    // markers, and is shown to the user on success.
                    String orderID = "A" + uid + loginDateTime + "A";
                    vDbCommandList.add(orderID);
                    vColumnList.add("orderid");

                    vColumnList.add("uin");
                    vDbCommandList.add(uid);

                    vColumnList.add("name");
                    vDbCommandList.add(name);

                    vColumnList.add("tl");
                    vDbCommandList.add(sssId + "");

                    vColumnList.add("outletcode");
                    vDbCommandList.add(outletCode);

                    vColumnList.add("outletname");
                    vDbCommandList.add(outletName);

                    // The sale date is the one picked in spinner 129, while the time is taken at
                    // upload.
                    vDbCommandList.add(SP.getString("vasalesdate", ""));
                    vColumnList.add("date");

                    vColumnList.add("time");
                    vDbCommandList.add(svUtilities.getFormattedTime());

                    // Message code 1 makes the handler show this text as a status message.
                    sendhandlerMessage(1, "Extracting data....");


                    vDbCommandList.add(SP.getString("vasalesvertical", ""));
                    vColumnList.add("vertical");

                    vDbCommandList.add(SP.getString("vasalesproduct", ""));
                    vColumnList.add("product");

                    vDbCommandList.add(SP.getString("vasalescompressor", ""));
                    vColumnList.add("compressor");


                    vDbCommandList.add(SP.getString("vasalestonnage", ""));
                    vColumnList.add("tonnage");

                    vDbCommandList.add(SP.getString("vasalesstar", ""));
                    vColumnList.add("star");

                    vDbCommandList.add(SP.getString("vasalesseries", ""));
                    vColumnList.add("series");


                    vDbCommandList.add(SP.getString("vasalestype", ""));
                    vColumnList.add("type");

                    vDbCommandList.add(SP.getString("vasalesmodelcode", ""));
                    vColumnList.add("modelcode");


                    vDbCommandList.add(SP.getString("vasalesoraclecode", ""));
                    vColumnList.add("oraclecode");


                    vDbCommandList.add(SP.getString("vasalesquantity", ""));
                    vColumnList.add("quantity");

                    vDbCommandList.add(SP.getString("vasalesserialno", ""));
                    vColumnList.add("serialno");

                    vDbCommandList.add(SP.getString("vasalessellingprice", ""));
                    vColumnList.add("sellingprice");

                    vDbCommandList.add(SP.getString("amount", ""));
                    vColumnList.add("amount");

                    vDbCommandList.add(SP.getString("vasalesinvoiceno", ""));
                    vColumnList.add("invoiceno");

                    vDbCommandList.add(SP.getString("vasalesmrp", ""));
                    vColumnList.add("mrp");

                    // Fixed values for fields this screen does not collect.
                    vDbCommandList.add("");
                    vColumnList.add("tlid");

                    vDbCommandList.add("");
                    vColumnList.add("apmid");

                    vDbCommandList.add("na");
                    vColumnList.add("access");

                    vDbCommandList.add("YES");
                    vColumnList.add("accepted");

                    vDbCommandList.add("NO");
                    vColumnList.add("scanned");


                    // On this path showNext has just set these keys to empty strings, so "error"
                    // is sent only if a key was never written.
                    vDbCommandList.add(SP.getString("scustomername", "error"));
                    vColumnList.add("customername");

                    vDbCommandList.add(SP.getString("scustomermoble", "error"));
                    vColumnList.add("customernumber");

                    vDbCommandList.add(SP.getString("scustomerage", "error"));
                    vColumnList.add("age");

                    vDbCommandList.add(SP.getString("scustomergender", "error"));
                    vColumnList.add("gender");

                    vDbCommandList.add(SP.getString("scustomeremail", "error"));
                    vColumnList.add("email");
                    vDbCommandList.add(SP.getString("scustomerfinance", "error"));
                    vColumnList.add("paymenttype");

                    vDbCommandList.add(SP.getString("scustomeranniversary", "error"));
                    vColumnList.add("anniversary");

                    vDbCommandList.add(SP.getString("scustomerbirthday", "error"));
                    vColumnList.add("birthday");

                    vDbCommandList.add("");
                    vColumnList.add("zerosalesreason");

                    vDbCommandList.add("");
                    vColumnList.add("zerosalesremarks");

                    vDbCommandList.add("0");
                    vColumnList.add("modifiedtime");

                    svGoogleTokenServer serverConnectGetter = new svGoogleTokenServer(gUpdateActivity, mMessenger);


                    // Column names and values go to the sale URL together, on this background
                    // thread.
                    int vResult = serverConnectGetter.insertDataInServer(
                            svServerPaths.APP_SALE_PUNCH_URL, "",
                            vColumnList, vDbCommandList);

                    if (vResult == 1) {

                        sendhandlerMessage(9996, "Sale Placed ID = " + orderID);
                    } else {
                        sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
                    }

                    gIsAdding = false;
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    // The exception's message is appended to the dialog text.
                    sendhandlerMessage(9999, "Unable to update data." + ex.getMessage());
                    progressDialog.dismiss();
                }
            }
        });
        uploadThread.start();
    }


    /**
     * The back button opens svCustomerInfo and closes this form.
     */
    protected void showBack() {

        Intent myIntent = new Intent(this, svCustomerInfo.class);
        startActivity(myIntent);

        this.finish();


    }

    /**
     * Accepts a number whose length, after trimming and removing spaces, is 7 to 13. For example,
     * "AB 12 345" becomes "AB12345" (7 characters) and passes, while "123 456" becomes 6
     * characters and fails. Only the space character is removed inside the text, so inner tabs
     * still count.
     */
    private boolean checkFrameNumber(String vSerial) {

        String s1 = vSerial.trim();
        String s2 = s1.replaceAll(" ", "");

        if (s2.length() < 7 || s2.length() > 13) {
            return false;
        }

        return true;

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Called from onCreate on the main thread, so the no-argument Handler constructor binds to the
     * main looper. Every message from the load and upload threads is therefore handled where views
     * and dialogs may be touched. It switches on msg.arg1 and reads the text from the bundle's
     * "message" key.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                String chatText;
                Bundle b;
                b = msg.getData();
                switch (msg.arg1) {

                    // 9996 shows the success dialog after an upload.
                    case 9996:
                        chatText = b.getString("message");
                        dialogBoxCallStandard(gUpdateActivity, chatText);
                        break;
                    // 9999 shows the general error or notice dialog.
                    case 9999:
                        chatText = b.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, chatText);

                        break;
                    case 1:
                        chatText = b.getString("message");
                        sendStatusMessage(chatText);
                        break;
                    // 3001 equals eStartForm, posted when the product list loads. Building the
                    // form here keeps all view creation on the main thread.
                    case 3001:

                        showSegment();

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
     * Handles the back and submit buttons by view id.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();

        // Clicks within 2000 ms of the last accepted one are dropped, and mLastClickTime is
        // updated only when a click is accepted. Clicks at 10000, 11500 and 12100 ms run the first
        // and third only. elapsedRealtime is monotonic, so changing the wall clock cannot block or
        // unblock clicks.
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
        // Drops the activity's reference to the Messenger that wraps its handler.
        mMessenger = null;
    }


}

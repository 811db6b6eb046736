/*
 * Runs a sales-entry screen. Code 2 builds a form of four linked dropdowns (product, category, sub
 * category, SKU), MRP, quantity, amount, serial, invoice and mobile fields, and an Urban checkbox.
 * Loaders on worker threads fetch sheet rows through svGoogleTokenServer and post numbered codes
 * to one handler, which clears and refills the spinners; selecting a level starts the loader for
 * the next, and picking a SKU fills the MRP. The update button runs startDataupdate, which checks
 * the fields and sends one row of parallel column names and values to svMobileServer. A camera or
 * gallery picture can also be scaled and saved as an invoice copy.
 */
package com.lordalix.symphony.sales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svInputTableThemed;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends svUITemplate, which supplies gMessageHandler, mMessenger, mLastClickTime,
 * sendhandlerMessage and sendStatusMessage; this class uses all of them but declares none.
 */
public class svCDITSales extends svUITemplate {
    /**
     * Self reference, so anonymous listeners, the handler and worker threads can pass this
     * activity as a Context without writing svCDITSales.this.
     */
    svCDITSales gUpdateActivity;

    /**
     * View id of the photo target set in selectImage. It survives recreation through
     * onSaveInstanceState, and onActivityResult puts the picture on the view whose id is gPhotoID
     * + 1.
     */
    int gPhotoID;
    /**
     * Builds rows into the layout_stock_table container. It must exist before the handler
     * processes code 2, because that case adds every form row through it.
     */
    svInputTableThemed mStockViewTable;
    /**
     * Id given to the Urban checkbox when code 2 builds the form. startDataupdate finds the
     * checkbox by this id, so the form must be built before an update can succeed.
     */
    private int gCheckboxIndex;
    List<String> gModellist = new ArrayList<String>();
    /**
     * True while a submission thread runs. onStockMainClick ignores the button while it is set,
     * and startDataupdate clears it on each of its return paths, including failed checks and
     * exceptions.
     */
    boolean bValidating;

    /**
     * The order of steps matters here. The handler must exist before the Messenger wraps it and
     * before code 2 is posted. The table must exist before code 2 is handled, since that case
     * fills it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_webview_nothemed);

        createMessageHandler();
        this.mMessenger = new Messenger(gMessageHandler);
        bValidating = false;
        gUpdateActivity = this;
        gCheckboxIndex = 0;

        // check if the savedInstanceState bundle is null
        if(savedInstanceState == null) {
            // Every start builds the table and posts code 2, which creates the rows and
            // starts the product load. On restore the photo id and checkbox index are also read
            // back.
            mStockViewTable=new svInputTableThemed(this.gUpdateActivity,100,R.id.layout_stock_table);
            sendhandlerMessage(2,"REF");
        } else {
            mStockViewTable=new svInputTableThemed(this.gUpdateActivity,100,R.id.layout_stock_table);
            sendhandlerMessage(2,"REF");
            this.gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
            this.gCheckboxIndex = savedInstanceState.getInt("CHECKBOXINDEX");
            this.gModellist.clear();
        }

        // The button label is set at runtime; onStockMainClick acts only on clicks whose view id
        // matches this button.
        Button updateBtn = (Button)findViewById(R.id.btn_stock_update);
        String sBtnName = "Add Order";
        updateBtn.setText(sBtnName);

    }

    /**
     * Loads the top-level product list on a worker thread. It empties all four spinners, fetches
     * the active rows, takes column 0 of each row, sorts the values and posts each one as code 29,
     * which the handler appends to spinner 101. Duplicates are kept, so there is one entry per
     * row.
     */
    private void initializeProduct() {

        final Thread thread = new Thread(new Runnable()  {
            @Override
            public void run() {
                try {
                    final SharedPreferences gPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String sSheetMRPURL = null;
                    svGoogleTokenServer gTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

                    // If gPrefs were null, sSheetMRPURL would stay null, and the substring call
                    // below would throw into the catch, which reports the failure.
                    if (gPrefs != null) {
                        sSheetMRPURL = gPrefs.getString("sheetmrpurl", "error");
                        gPrefs.getString("code", "error");
                        gPrefs.getString("type", "error");

                    }

                    // All four levels are cleared because a new product list makes every lower
                    // selection stale. These are posted before any code 29, so the new names land
                    // in the fresh, empty adapters.
                    sendhandlerMessage(33, ""); // CLEAR PRODUCTS
                    sendhandlerMessage(34, ""); // CLEAR CATEGORY
                    sendhandlerMessage(35, ""); // CLEAR SUB CATEGORY
                    sendhandlerMessage(36, ""); // CLEAR SKUCODE/MODELCODE

                    int iErrorCode=0;
                    List<String> headings=new ArrayList<String>();
                    List<String> valueList=new ArrayList<String>();

                    String sQuery="active=\"yes\"";

                    // The cache file name takes characters 48 to 52 of the stored URL. If the
                    // preference is missing, the URL is "error" and substring throws. The
                    // catch then ends the thread with a status message.
                    String sFILENAME="prod"+sSheetMRPURL.substring(48,53)+".bin";

                    // getDatafromServer fills headings and valueList in place; only a return value
                    // of 1 is treated as success. The file name is passed with the query, so each
                    // level and query uses a different name.
                    iErrorCode=gTokenServer.getDatafromServer(sSheetMRPURL,sQuery,headings,valueList,sFILENAME,false);

                    if(iErrorCode == 1) {
                        ArrayList<String> skuList = new ArrayList<String>();

                        // valueList is flat and row-major, with headings.size() values per row.
                        // For example, 3 headings and 9 values give 3 rows, and column 0 is read
                        // at indices 0, 3 and 6. An empty headings list makes this a division by
                        // zero, which lands in the catch.
                        int iRows=valueList.size()/headings.size();
                        int xcount=0;

                        for(int i=0;i<iRows;i++)
                        {
                            skuList.add(valueList.get(xcount));
                            xcount=xcount+headings.size();
                        }

                        // Uses natural String order, which is case-sensitive, so names starting in
                        // uppercase sort before those starting in lowercase.
                        Collections.sort(skuList);

                        // Each name goes in its own message, so the handler appends them one at a
                        // time in this sorted order.
                        for(int i=0;i<iRows;i++)
                            sendhandlerMessage(29,skuList.get(i).toString());


                        sendhandlerMessage(1, "Product list retrieved.");

                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                    }


                }
                catch (Exception e) {
                    sendhandlerMessage(1, "Unable to get data.");
                }
            }
        });

        thread.start();
    }

    /**
     * Reloads the category spinner (103) for the product chosen in spinner 101. It keeps the
     * product list but empties category, sub category and SKU, filters the rows by product, and
     * posts column 1 of each row as code 30. Exceptions end the thread with no status message.
     */
    private void initializeCategory() {

        final Thread thread = new Thread(new Runnable()  {
            @Override
            public void run() {
                try {
                    final SharedPreferences gPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String sSheetMRPURL = null;
                    svGoogleTokenServer gTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

                    if (gPrefs != null) {
                        sSheetMRPURL = gPrefs.getString("sheetmrpurl", "error");
                        gPrefs.getString("code", "error");
                        gPrefs.getString("type", "error");

                    }

                    sendhandlerMessage(34, ""); // CLEAR CATEGORY
                    sendhandlerMessage(35, ""); // CLEAR SUB CATEGORY
                    sendhandlerMessage(36, ""); // CLEAR SKUCODE/MODELCODE

                    int iErrorCode=0;
                    List<String> headings=new ArrayList<String>();
                    List<String> valueList=new ArrayList<String>();

                    // Reads the product spinner from this worker thread; a null selection throws
                    // into the empty catch.
                    Spinner ItList = (Spinner) findViewById(101);

                    String sQueryCategory = (ItList.getSelectedItem().toString());

                    // An empty selection or a placeholder entry stops the load, which leaves the
                    // three lower spinners empty after the clears above.
                    if(sQueryCategory.length()<1 || sQueryCategory.startsWith("Select Option") || sQueryCategory.startsWith("Select Product"))
                        return;

                    // The selected text goes between the quotes as it is. For example, product Fan
                    // gives active="yes" and product="Fan".
                    String sQuery="active=\"yes\" and product=\""+sQueryCategory+"\"";

                    // Replacing 1/private/full with 2/private/full points the stored URL at
                    // another path for the category level. initializeSubCategory and initializeSKU
                    // do the same with 3 and 4.
                    sSheetMRPURL=sSheetMRPURL.replace("1/private/full","2/private/full");

                    // The file name includes the query, so each product selection gets its own
                    // name under the cate prefix.
                    String sFILENAME="cate"+sSheetMRPURL.substring(48,53)+sQuery+".bin";
                    iErrorCode=gTokenServer.getDatafromServer(sSheetMRPURL,sQuery,headings,valueList,sFILENAME,false);

                    if(iErrorCode == 1) {
                        ArrayList<String> skuList = new ArrayList<String>();

                        int iRows=valueList.size()/headings.size();
                        int xcount=0;

                        for(int i=0;i<iRows;i++)
                        {
                            // The category name is read from column 1 of each row, one column to
                            // the right of where the product loader reads.
                            skuList.add(valueList.get(xcount+1));
                            xcount=xcount+headings.size();
                        }

                        Collections.sort(skuList);

                        for(int i=0;i<iRows;i++)
                            sendhandlerMessage(30,skuList.get(i).toString());


                        sendhandlerMessage(1, "Category list retrieved.");

                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                    }


                }
                catch (Exception e) {

                }
            }
        });

        thread.start();
    }

    /**
     * Reloads the sub category spinner (105) for the category chosen in spinner 103. It empties
     * sub category and SKU, filters the rows by category, and posts column 1 of each row as code
     * 31. Exceptions end the thread with no status message.
     */
    private void initializeSubCategory() {

        final Thread thread = new Thread(new Runnable()  {
            @Override
            public void run() {
                try {
                    final SharedPreferences gPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String sSheetMRPURL = null;
                    svGoogleTokenServer gTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

                    if (gPrefs != null) {
                        sSheetMRPURL = gPrefs.getString("sheetmrpurl", "error");
                        gPrefs.getString("code", "error");
                        gPrefs.getString("type", "error");

                    }

                    sendhandlerMessage(35, ""); // CLEAR SUB CATEGORY
                    sendhandlerMessage(36, ""); // CLEAR SKUCODE/MODELCODE

                    int iErrorCode=0;
                    List<String> headings=new ArrayList<String>();
                    List<String> valueList=new ArrayList<String>();

                    // Filters on the category selection only; the product choice is not part of
                    // this query.
                    Spinner ItList = (Spinner) findViewById(103);

                    String sQueryCategory = (ItList.getSelectedItem().toString());

                    // An empty selection or a placeholder stops the load, which leaves the sub
                    // category and SKU lists empty.
                    if(sQueryCategory.length()<1 || sQueryCategory.startsWith("Select Option") || sQueryCategory.startsWith("Select Category"))
                        return;

                    String sQuery="active=\"yes\" and category=\""+sQueryCategory+"\"";

                    sSheetMRPURL=sSheetMRPURL.replace("1/private/full","3/private/full");

                    // Uses the subc prefix, and the query is part of the name, so each category
                    // has its own file name.
                    String sFILENAME="subc"+sSheetMRPURL.substring(48,53)+sQuery+".bin";
                    iErrorCode=gTokenServer.getDatafromServer(sSheetMRPURL,sQuery,headings,valueList,sFILENAME,false);

                    if(iErrorCode == 1) {
                        ArrayList<String> skuList = new ArrayList<String>();

                        int iRows=valueList.size()/headings.size();
                        int xcount=0;

                        for(int i=0;i<iRows;i++)
                        {
                            // The sub category name is taken from column 1 of each row.
                            skuList.add(valueList.get(xcount+1));
                            xcount=xcount+headings.size();
                        }

                        Collections.sort(skuList);

                        for(int i=0;i<iRows;i++)
                            sendhandlerMessage(31,skuList.get(i).toString());

                        sendhandlerMessage(1, "Sub Category retrieved .");

                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                    }


                }
                catch (Exception e) {

                }
            }
        });

        thread.start();
    }


    /**
     * Reloads the SKU spinner (107) for the chosen category and sub category together. It empties
     * only the SKU list, then posts each row as column 2 and column 4 joined by ---. The handler's
     * code 4 later splits that text to fill the MRP.
     */
    private void initializeSKU() {

        final Thread thread = new Thread(new Runnable()  {
            @Override
            public void run() {
                try {
                    final SharedPreferences gPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String sSheetMRPURL = null;
                    svGoogleTokenServer gTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

                    if (gPrefs != null) {
                        sSheetMRPURL = gPrefs.getString("sheetmrpurl", "error");
                        gPrefs.getString("code", "error");
                        gPrefs.getString("type", "error");

                    }

                    sendhandlerMessage(36, ""); // CLEAR SKUCODE/MODELCODE

                    int iErrorCode=0;
                    List<String> headings=new ArrayList<String>();
                    List<String> valueList=new ArrayList<String>();

                    Spinner iCategory = (Spinner) findViewById(103);
                    Spinner iSubCategory = (Spinner) findViewById(105);

                    String sQueryCategory = (iCategory.getSelectedItem().toString());
                    String sQuerySubCategory = (iSubCategory.getSelectedItem().toString());

                    // Only an empty sub category text stops this load; the category text is used
                    // as it stands.
                    if(sQuerySubCategory.length()<1)
                        return;

                    String sQuery="active=\"yes\" and category=\""+sQueryCategory+"\" and subcategory=\""+sQuerySubCategory+"\"";

                    sSheetMRPURL=sSheetMRPURL.replace("1/private/full","4/private/full");

                    // In this name the query comes before the URL characters, the reverse of the
                    // cate and subc names.
                    String sFILENAME="skuc"+sQuery+sSheetMRPURL.substring(48,53)+".bin";

                    iErrorCode=gTokenServer.getDatafromServer(sSheetMRPURL,sQuery,headings,valueList,sFILENAME,false);

                    if(iErrorCode == 1) {
                        ArrayList<String> skuList = new ArrayList<String>();

                        int iRows=valueList.size()/headings.size();
                        int xcount=0;

                        for(int i=0;i<iRows;i++)
                        {
                            // For example, a row whose column 2 is AB12 and column 4 is 1500
                            // becomes AB12---1500. Sorting then orders rows by the SKU part first.
                            skuList.add(valueList.get(xcount+2)+"---"+valueList.get(xcount+4));
                            xcount=xcount+headings.size();
                        }

                        Collections.sort(skuList);

                        for(int i=0;i<iRows;i++)
                            sendhandlerMessage(32,skuList.get(i).toString());

                        sendhandlerMessage(1, "SKU retrieved.");

                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                    }


                }
                catch (Exception e) {

                }
            }
        });

        thread.start();
    }

    /**
     * Posts only the entry prompt as a status line; the catch guards nothing but that one send.
     */
    private void loadStockData() {
        try {
            sendhandlerMessage(1, "Please enter details and press update.");
        } catch (Exception ex) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }
    /**
     * These keys must match the ones onCreate reads back when it is given a saved bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("PHOTOIDTYPE", gPhotoID);
        savedInstanceState.putInt("CHECKBOXINDEX", gCheckboxIndex);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds the handler that makes every change to the form's spinners. It runs on the thread
     * that created it, here the UI thread during onCreate. It switches on message.arg1 and reads
     * any text from the bundle key message. Codes: 1 shows a status, 2 builds the form, 4 fills
     * the MRP, 29 to 32 append an item, 33 to 36 empty a spinner, 9999 shows a dialog; other codes
     * do nothing.
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle b = message.getData();
                int iCode = message.arg1;

                switch (iCode) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case 2:
                        // The first spinner takes its entries from the itemcategories string
                        // array; the next three start with a single empty entry until codes 30 to
                        // 32 refill them.
                        mStockViewTable.createRow();
                        String[] items1 = getResources().getStringArray(R.array.itemcategories);
                        mStockViewTable.addComboBox(items1,"Select Product",Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        String[] items2 = {""};
                        mStockViewTable.addComboBox(items2,"Select Category",Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        String[] items3 = {""};
                        mStockViewTable.addComboBox(items3,"Select Sub Category",Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        String[] items4 = {""};
                        mStockViewTable.addComboBox(items4,"Select SKU",Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("",Color.BLACK,"MRP");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        // Quantity starts at 1, so the amount check below uses the MRP itself
                        // unless the user changes it.
                        mStockViewTable.addEditViewNH("1",Color.BLACK,"Quantity");
                        mStockViewTable.addRow();

                        // Amount, serial, invoice and mobile follow at 113 to 119, and the checkbox
                        // that startDataupdate reads after them.
                        String[] lHints = {"Amount", "Serial No", "Invoice No", "Mobile No"};
                        for (String lHint : lHints) {
                            mStockViewTable.createRow();
                            mStockViewTable.addEditViewNH("", Color.BLACK, lHint);
                            mStockViewTable.addRow();
                        }
                        // The checkbox is added straight to the table layout, not through
                        // mStockViewTable. Its id comes from getGlobalID and is kept in
                        // gCheckboxIndex.
                        CheckBox lUrban = new CheckBox(gUpdateActivity);
                        lUrban.setText("Urban");
                        gCheckboxIndex = mStockViewTable.getGlobalID();
                        lUrban.setId(gCheckboxIndex);
                        ((TableLayout) findViewById(R.id.layout_stock_table)).addView(lUrban);

                        TableRow tableRow = (TableRow) findViewById(R.id.tableRowFirstRow);
                        tableRow.setVisibility(View.GONE);

                        // Each listener loads the next level: product leads to category, category
                        // to sub category, sub category to SKU, and SKU to the MRP through code 4.
                        Spinner productList = (Spinner) findViewById(101);
                        productList.setOnItemSelectedListener(new svCustomCategorySelector());

                        Spinner categoryList = (Spinner) findViewById(103);
                        categoryList.setOnItemSelectedListener(new svCustomSubcategorySelector());

                        Spinner subcategoryList = (Spinner) findViewById(105);
                        subcategoryList.setOnItemSelectedListener(new svSubCustomSKUSelector());

                        Spinner skuList = (Spinner) findViewById(107);
                        skuList.setOnItemSelectedListener(new svSubCustomSKUDetailSelector());

                        // The product load starts only after all four listeners are attached.
                        initializeProduct();
                        break;
                    // Takes the price part after --- from the SKU selection. For example,
                    // AB12---1500 writes 1500 into the MRP field and locks it. Text without ---
                    // leaves the field as it is. A null selection throws into the empty catch.
                    case 4:
                        try {
                            Spinner ItList = (Spinner) findViewById(107);

                            if (ItList == null)
                                return;

                            String[] parts =  (ItList.getSelectedItem().toString()).split("---");

                            if(parts.length < 2)
                                return;

                            EditText mrpEditText = (EditText) findViewById(109);
                            mrpEditText.setText(parts[1]);
                            // Locking the field keeps the MRP used in the amount check equal to
                            // the value taken from the SKU entry.
                            mrpEditText.setEnabled(false);
                        }
                        catch(Exception e){}
                        break;
                    // Appends one product name to spinner 101's adapter, which code 33 replaced
                    // with an adapter over an ArrayList, so add is supported. The catch repeats
                    // the same add.
                    case 29: {
                        Spinner ItList = (Spinner) findViewById(101);

                        ArrayAdapter<String> adapter = null;
                        try {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        catch (Exception e)
                        {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        break;
                    }
                    // Appends one category name to spinner 103; code 34 is sent before these so
                    // the list starts empty.
                    case 30: {
                        Spinner ItList = (Spinner) findViewById(103);

                        ArrayAdapter<String> adapter = null;
                        try {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        catch (Exception e)
                        {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        break;
                    }
                    // Appends one sub category name to spinner 105, after code 35 has emptied it.
                    case 31: {
                        Spinner ItList = (Spinner) findViewById(105);

                        ArrayAdapter<String> adapter = null;
                        try {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        catch (Exception e)
                        {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        break;
                    }
                    // Appends one SKU---price entry to spinner 107, after code 36 has emptied it.
                    case 32: {
                        Spinner ItList = (Spinner) findViewById(107);

                        ArrayAdapter<String> adapter = null;

                        try {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        catch (Exception e)
                        {
                            adapter = (ArrayAdapter<String>) ItList.getAdapter();
                            adapter.add(b.getString("message"));
                        }
                        break;
                    }
                    // Replaces spinner 101's adapter with a new, empty, ArrayList-backed one using
                    // the report row layout. This drops all entries and the selection, and leaves
                    // an adapter that codes 29 can add to.
                    case 33 :
                        try {
                            Spinner ItList = (Spinner) findViewById(101);
                            ArrayList<String> destlist = new ArrayList<String>();
                            ArrayList<String> xlist = new ArrayList<String>();
                            xlist.addAll(destlist);
                            ItList.setAdapter(new ArrayAdapter(
                                    gUpdateActivity,
                                    R.layout.sv_layout_attendance_report_listview_row, xlist));
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    // Same reset for the category spinner 103.
                    case 34 :
                        try {
                            Spinner ItList = (Spinner) findViewById(103);
                            ArrayList<String> destlist = new ArrayList<String>();
                            ArrayList<String> xlist = new ArrayList<String>();
                            xlist.addAll(destlist);
                            ItList.setAdapter(new ArrayAdapter(
                                    gUpdateActivity,
                                    R.layout.sv_layout_attendance_report_listview_row, xlist));
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    // Same reset for the sub category spinner 105.
                    case 35 :
                        try {
                            Spinner ItList = (Spinner) findViewById(105);
                            ArrayList<String> destlist = new ArrayList<String>();
                            ArrayList<String> xlist = new ArrayList<String>();
                            xlist.addAll(destlist);
                            ItList.setAdapter(new ArrayAdapter(
                                    gUpdateActivity,
                                    R.layout.sv_layout_attendance_report_listview_row, xlist));
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    // Same reset for the SKU spinner 107.
                    case 36 :
                        try {
                            Spinner ItList = (Spinner) findViewById(107);
                            ArrayList<String> destlist = new ArrayList<String>();
                            ArrayList<String> xlist = new ArrayList<String>();
                            xlist.addAll(destlist);
                            ItList.setAdapter(new ArrayAdapter(
                                    gUpdateActivity,
                                    R.layout.sv_layout_attendance_report_listview_row, xlist));
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    // Only a successful submission from startDataupdate uses this code; it shows a
                    // dialog instead of a status line.
                    case 9999:
                        svUtils.dialogBox(gUpdateActivity, b.getString("message"), 2);
                        break;
                }

            }
        };

    }

    /**
     * Two guards apply. A click within 8000 ms of the last accepted click is dropped; for example,
     * a second click 3 s later returns at once and does not reset the timer. The update button is
     * also ignored while bValidating is set.
     */
    public void onStockMainClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 8000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        super.onAttachedToWindow();

        if (v.getId() == R.id.btn_stock_update) {
            if (bValidating)
                return;

            bValidating = true;
            startDataupdate();
        }
    }

    /**
     * Returns a listener that opens the photo chooser with the invoicecopy name and the current
     * gPhotoID. The button passed in is not used.
     */
    View.OnClickListener getOnClickDoSomething(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage("invoicecopy", gPhotoID);
            }
        };
    }

    /**
     * Shows a three-item chooser. Take Photo asks the camera app to write to the path built from
     * pAppendName, using request code 1. Choose from Gallery uses request code 2. onActivityResult
     * tells the two apart by these codes.
     */
    private void selectImage(final String pAppendName, int pID) {
        this.gPhotoID = pID;
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    String sFILEName = svUtils.getFilePathAppended(pAppendName);

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(sFILEName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                    startActivityForResult(intent, 1);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Acts only on RESULT_OK. The target view is the one at gPhotoID + 1. Both branches scale the
     * picture to fit within 2048 pixels and save it to the invoicecopy path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageButton button = (ImageButton) findViewById(gPhotoID + 1);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // This path must match the one selectImage gave the camera. It does when
                // selectImage was called with invoicecopy, as getOnClickDoSomething does.
                String fileName = svUtils.getFilePathAppended("invoicecopy");
                File destination = new File(fileName);

                try {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // A missing or unreadable file makes decodeFile return null. The getWidth call
                    // then throws into the outer catch, and the button is left unchanged.
                    Bitmap bblt = BitmapFactory.decodeFile(destination.getAbsolutePath(), bmOptions);

                    // scale so that the larger side fits into 2048 pixels
                    float maxSize = 2048.0f;
                    // For example, a 4000x3000 picture gives scale min(0.512, 0.683) = 0.512,
                    // which makes it 2048x1536. Smaller pictures are scaled up: 1000x500 gives
                    // 2.048, which makes it 2048x1024.
                    float scale = Math.min(maxSize / bblt.getWidth(), maxSize / bblt.getHeight());

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bblt, Math.round(bblt.getWidth() * scale), Math.round(scale * bblt.getHeight()), true);
                    button.setImageBitmap(scaledBitmap);

                    try {
                        // Overwrites the camera's file with the scaled copy as a JPEG at quality
                        // 85.
                        OutputStream output = new FileOutputStream(fileName);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);


                        output.flush();
                        output.close();
                    } catch (FileNotFoundException fe) {
                        fe.printStackTrace();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            else if (requestCode == 2) {
                // The gallery picture is found by the file path in its MediaStore DATA column, or
                // read from its content stream when that path gives no picture. The
                // scaled copy goes to the "invoicecopy" path, so both sources end in the same
                // file.
                Uri selectedImage = data.getData();
                // Asks the MediaStore for the DATA column of the picked item and reads it from the
                // first row.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePath, null, null, null);
                cursor.moveToFirst();
                String fileName = cursor.getString(cursor
                        .getColumnIndex(filePath[0]));
                cursor.close();
                Bitmap bblt = BitmapFactory.decodeFile(fileName);
                if (bblt == null) {
                    try {
                        InputStream input = getContentResolver().openInputStream(selectedImage);
                        bblt = BitmapFactory.decodeStream(input);
                        input.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
                // If neither the path nor the stream decodes, nothing is saved or shown.
                if (bblt == null)
                    return;

                String destinationPath = svUtils.getFilePathAppended("invoicecopy");

                // scale so that the larger side fits into 2048 pixels
                float maxSize = 2048.0f;
                float scale = Math.min(maxSize / bblt.getWidth(), maxSize / bblt.getHeight());

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bblt, Math.round(bblt.getWidth() * scale), Math.round(scale * bblt.getHeight()), true);

                // The scaled copy is saved to disk, but the button below shows the unscaled
                // bitmap.
                svUtils.storeImage(scaledBitmap,destinationPath);
                button.setImageBitmap(bblt);


            }
        }

    }

    /**
     * Checks the form and sends one sale row on a worker thread. headings and valueList grow in
     * step, each column name added with its value, giving 21 pairs in both branches. addToServer
     * receives them as parallel lists, so adding a column needs both lists changed in the same
     * place.
     */
    private void startDataupdate() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int iSSSID=-1;
                int iErrorCode = 0;
                String sFILEName = "data";
                String sMService = "";
                String sCode = null;
                String sApmName = null;
                String sEmployeeID = null;
                String sMonth = "";
                String sOutletCode = null;

                try {
                    // Missing preferences arrive as the text error, or -1 for sssid, rather than
                    // null.
                    final SharedPreferences gPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

                    if (gPrefs != null) {
                        sCode = gPrefs.getString("code", "error");
                        sEmployeeID = gPrefs.getString("employeeid", "error");
                        sApmName = gPrefs.getString("apmname", "error");
                        sOutletCode = gPrefs.getString("outletcode", "error");
                        iSSSID = gPrefs.getInt("sssid", -1);
                    }

                    // Depends on gCheckboxIndex having been set when code 2 built the form; a
                    // lookup that misses gives null, and c1.isChecked then throws into the catch.
                    CheckBox c1 = (CheckBox) findViewById(gCheckboxIndex);


                    String sMonthFEB = "";

                    svUtilities.getDay();

                    sMonth = svUtilities.getMonth();
                    int iYear = svUtilities.getYear();
                    String sYear = "" + iYear;

                    // parseInt throws on month text that is not a number, which the catch reports
                    // as a failed update.
                    int iMonth = Integer.parseInt(sMonth);
                    if (iMonth < 10) {
                        sMonthFEB = sYear + "0" + sMonth;
                    } else
                        sMonthFEB = sYear + sMonth;

                    sendhandlerMessage(1, "Extracting data....");
                    List<String> headings = new ArrayList<String>();

                    // The five identity columns come first; their values are added below in the
                    // same order.
                    headings.add("uin");

                    headings.add("hoid");
                    headings.add("dealer");
                    headings.add("date");
                    headings.add("time");

                    List<String> valueList=new ArrayList<String>();

                    valueList.add(sCode);

                    valueList.add(sEmployeeID);
                    valueList.add(sOutletCode);
                    valueList.add(svUtilities.getFormattedDate());
                    valueList.add(svUtilities.getFormattedTime());

                    String sProduct="";

                    headings.add("product");
                    headings.add("category");
                    headings.add("subcategory");
                    headings.add("sku");

                    Spinner ItList = (Spinner) findViewById(101);

                    sProduct = (ItList.getSelectedItem().toString());

                    // An empty or placeholder product stops the update before any other field is
                    // read.
                    if(sProduct.length()<1 || sProduct.startsWith("Select Option") || sProduct.startsWith("Select Product")) {
                        sendhandlerMessage(1, "Select Category.");
                        bValidating = false;
                        return;
                    }

                    ItList = (Spinner) findViewById(103);

                    String sCATEGORY = (ItList.getSelectedItem().toString());

                    ItList = (Spinner) findViewById(105);

                    String sSUBCATEGORY = (ItList.getSelectedItem().toString());

                    ItList = (Spinner) findViewById(107);

                    String sSKU = (ItList.getSelectedItem().toString());

                    // When the product text contains no ---, parts[0] is the whole text.
                    String[] parts =  sProduct.split("---");

                    valueList.add(parts[0]);
                    valueList.add(sCATEGORY);
                    valueList.add(sSUBCATEGORY);
                    valueList.add(sSKU);


                    String sMRP="";

                    headings.add("mrp");

                    // The MRP is sent as shown, whether it was filled from the SKU or typed.
                    EditText mrpEditText = (EditText) findViewById(109);
                    sMRP=mrpEditText.getText().toString();
                    valueList.add(sMRP);

                    boolean bUrban=false;
                    bUrban = c1.isChecked();

                    // With Urban unchecked, quantity, a non-empty amount within range and a
                    // 10-character mobile number are required. With it checked, all five fields
                    // are sent as 0 without checks.
                    if(!bUrban) {
                        String sMOP="", sQTY="", sSerialNo="", sInvoiceNo="", sMobileNo="";

                            headings.add("quantity");
                            EditText qtyCode = (EditText) findViewById(111);
                            sQTY = qtyCode.getText().toString();


                            if(sQTY.length()<1)
                            {
                                sendhandlerMessage(1, "Enter Quantity.");
                                bValidating = false;
                                return;
                            }
                            else
                                valueList.add(sQTY);

                            headings.add("amount");

                            EditText mopCode = (EditText) findViewById(113);
                            sMOP = mopCode.getText().toString();

                            if(sMOP.length()<1)
                            {
                                sendhandlerMessage(1, "Enter Amount.");
                                bValidating = false;
                                return;
                            }
                            else {
                                // The amount must lie within 50% to 120% of quantity times MRP,
                                // inclusive. For example, quantity 2 and MRP 1500 give 3000, so
                                // amounts from 1500 to 3600 pass, while 1499 and 3601 are
                                // rejected.
                                int iATOT=svUtils.toINT(sQTY)*svUtils.toINT(sMRP);
                                int iACUR=svUtils.toINT(sMOP);

                                // Below 50% of MRP
                                if(iACUR < 0.5*iATOT)
                                {
                                    sendhandlerMessage(1, "More than 50% off.");
                                    bValidating = false;
                                    return;
                                }

                                if(iACUR > 1.2*iATOT )
                                {
                                    sendhandlerMessage(1, "More than 20% of MRP.");
                                    bValidating = false;
                                    return;
                                }

                                // An amount of 0 with an MRP of 0 passes both ratio checks and is
                                // stopped here. parseInt throws on text that is not a plain
                                // integer, which the outer catch reports as a failed update.
                                if(Integer.parseInt(sMOP) < 1)
                                {
                                    sendhandlerMessage(1, "Amount Cannot be below 1.");
                                    bValidating = false;
                                    return;
                                }
                                else
                                    valueList.add(sMOP);
                            }

                            headings.add("serialno");

                            // The serial and invoice numbers are sent as typed, and may be empty.
                            EditText slnoCode = (EditText) findViewById(115);
                            sSerialNo = slnoCode.getText().toString();
                            valueList.add(sSerialNo);

                            headings.add("invoiceno");
                            EditText invoiceCode = (EditText) findViewById(117);
                            sInvoiceNo = invoiceCode.getText().toString();
                            valueList.add(sInvoiceNo);

                            headings.add("mobile");
                            EditText customerMobile = (EditText) findViewById(119);
                            sMobileNo = customerMobile.getText().toString();
                            valueList.add(sMobileNo);

                            // Exactly 10 characters are required, so 9 or 11 both fail. The value
                            // was already added to the list, but the return discards both lists.
                            if(sMobileNo.length() != 10)
                            {
                                sendhandlerMessage(1, "Mobile No is too small.");
                                bValidating = false;
                                return;
                            }

                    }
                    else
                    {
                        // Urban entries send 0 for every sale detail, in the same column order as
                        // the full branch.
                        headings.add("quantity");
                        valueList.add("0");

                        headings.add("amount");
                        valueList.add("0");

                        headings.add("serialno");
                        valueList.add("0");

                        headings.add("invoiceno");
                        valueList.add("0");

                        headings.add("mobile");
                        valueList.add("0");
                    }




                    // tlid carries the sssid preference, which is -1 when it is absent.
                    headings.add("tlid");
                    headings.add("apmid");
                    headings.add("access");

                    valueList.add(iSSSID+"");
                    valueList.add(sApmName+"");
                    valueList.add("na");

                    //Scanned or not
                    headings.add("accepted");
                    headings.add("scanned");
                    headings.add("modifiedtime");
                    // Every new row is sent as accepted YES, scanned NO and modifiedtime 0.
                    valueList.add("YES");
                    valueList.add("NO");
                    valueList.add("0");

                        // The table name uses the month text as returned, without padding; month 3
                        // gives salesmonth_3_ followed by the year. A return of 1 means success, 3
                        // a duplicate serial number, and anything else a failure.
                        iErrorCode=svMobileServer.addToServer(mMessenger, "salesmonth_"+sMonth+"_"+iYear, sFILEName, sMService, headings, valueList
                        );

                        if(iErrorCode == 1)
                            sendhandlerMessage(9999, "Your Sale has been Updated Successfully.");
                        else if(iErrorCode == 3)
                            sendhandlerMessage(1, "Duplicate Serial No.");
                        else
                            sendhandlerMessage(1, "Unable to update data.");

                    // Reached on every path that gets past validation, so the button works again
                    // whatever the server returned.
                    bValidating = false;

                } catch (Exception ex) {
                    sendhandlerMessage(1, "Unable to update data.");
                    bValidating = false;
                }
            }
        });

        thread.start();

    }

    /**
     * Drops the messenger reference after the superclass has torn the activity down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Product spinner listener. Any selection, including a placeholder, starts initializeCategory,
     * which itself stops on placeholders.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            // An item was selected. You can retrieve the selected item using
            // parent.getItemAtPosition(pos)

           initializeCategory();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Category spinner listener. Any selection starts initializeSubCategory, which stops on empty
     * or placeholder text.
     */
    public class svCustomSubcategorySelector implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            // An item was selected. You can retrieve the selected item using
            // parent.getItemAtPosition(pos)

            initializeSubCategory();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Sub category spinner listener. Any selection starts initializeSKU, which stops only on empty
     * text.
     */
    public class svSubCustomSKUSelector implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            // An item was selected. You can retrieve the selected item using
            // parent.getItemAtPosition(pos)

            initializeSKU();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * SKU spinner listener. It posts code 4, so the handler fills the MRP from the selected entry
     * on the UI thread.
     */
    public class svSubCustomSKUDetailSelector implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            // An item was selected. You can retrieve the selected item using
            // parent.getItemAtPosition(pos)

            sendhandlerMessage(4, "");
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}

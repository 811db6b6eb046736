/*
 * Runs a sale-entry screen. On start it fetches a product table from the server on a worker thread
 * into gHeaderValues and gValues, then, through the message handler on the main thread, builds a
 * form of chained spinners whose lists are filtered from that flat table by the selections above
 * them. The chain ends in showModel, which fills MRP and oracle code and sets glCreated so the
 * update button becomes active. The update button checks quantity, price and an uploaded invoice
 * image, stores the amount in shared preferences, then either sends the sale on a worker thread or
 * moves on to svCustomerInfo, depending on the saved user type. Worker threads reach the views
 * only through sendhandlerMessage and the handler, and shared preferences carry the invoice image
 * URL and the sale fields between steps.
 */
package com.lordalix.symphony.sales.saluesui;

import android.app.ProgressDialog;
import android.content.Context;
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

public class svOrdersEdit extends svTemplatizedInputThemed
{
    final int eSENDOTP = 3000;
    /**
     * Handler code posted by the loader thread once the product table has arrived; the handler
     * answers it by calling showSegment to build the form.
     */
    final int eStartForm = 3001;
    /**
     * Column names of the product table. Only its size is used here, as the row width for stepping
     * through gValues.
     */
    List<String> gHeaderValues = new ArrayList<String>();
    /**
     * The product table flattened row after row: row r, column c sits at index r times width plus
     * c. The code reads columns 0 to 6 as vertical, product, compressor, tonnage, star, series and
     * type, column 7 as material code, 8 as oracle code and 9 as MRP.
     */
    List<String> gValues = new ArrayList<String>();
    /**
     * Holds this activity so the anonymous runnables, the listeners and the handler can pass it
     * wherever a Context or activity is needed.
     */
    svOrdersEdit gUpdateActivity;
    /**
     * Set back to false at every exit of showNext and addSales, whether the step succeeded or
     * failed.
     */
    boolean gIsAdding;
    /**
     * False until showModel has run after the form was built; startDataupdate ignores the update
     * button while it is false, because the fields do not exist yet.
     */
    boolean glCreated;
    /**
     * False for DSO and PHO users, who send the sale from this screen; true for every other type,
     * who go on to the customer info screen.
     */
    boolean mbShowCustomer;
    private static final int FILE_SELECT_CODE = 0;
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * View id of the hidden invoice image field. Handler message 5 writes the uploaded image URL
     * into it, so the field is filled only after a successful upload.
     */
    private int gHiddenInvoice;


    /**
     * Sets up messaging, chooses the flow by user type, adjusts the shared layout and starts
     * loading the product table. The form itself is not built here; the handler builds it once the
     * data has arrived.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        glCreated = false;

        // The handler has to exist before the Messenger wraps it, and that Messenger is what the
        // server objects receive so they can report back to this screen.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;
        gUpdateActivity = this;

        // The saved user type picks the flow. A missing type reads as "error", which is neither
        // DSO nor PHO and so leads to the customer-info path.
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String lType=null;
        if(lSharedPreferences!=null) {
             lType = lSharedPreferences.getString("type", "error");
            String lCode=lSharedPreferences.getString("code", "error");
        }
        // The comparison ignores case, so "dso" or "Pho" select the direct-upload path as well.
        if(lType.toUpperCase().compareToIgnoreCase("DSO")==0||lType.toUpperCase().compareToIgnoreCase("PHO")==0)
        {
            mbShowCustomer=false;
        }
        else
            mbShowCustomer=true;

        TextView txtHeader= (TextView)findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText("Sale Entry");

        // The store code caption and value are made invisible rather than gone, so the layout
        // keeps their space.
        TextView tvStoreCode= (TextView)findViewById(R.id.TextView01);
        tvStoreCode.setVisibility(View.INVISIBLE);
        TextView tvStoreCodeText= (TextView)findViewById(R.id.txt_outlet_code);
        tvStoreCodeText.setVisibility(View.INVISIBLE);

        // The button label matches what showNext does later: Upload sends the sale at once, Next
        // opens the customer screen.
        if(!mbShowCustomer)
        {
            Button btn_stock_update=(Button)findViewById(R.id.btn_stock_update);
            btn_stock_update.setText("Upload");
        }
        else
        {
            Button btn_stock_update=(Button)findViewById(R.id.btn_stock_update);
            btn_stock_update.setText("Next");
        }

        Button btn_back=(Button)findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);

        // The load runs off the main thread, so onCreate returns at once while the progress dialog
        // is showing.
        startLoadingMrpllist();
    }

    /**
     * Fetches the product table with a progress dialog up, then asks the handler to build the
     * form. On result 2, 0 or any other failure code only an error dialog appears and no form is
     * built, so the update button stays inactive.
     */
    private void startLoadingMrpllist()
    {
         final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Validating  Data");
        ringProgressDialog.show();

        (new Thread(new Runnable() {
            public void run()
            {
                SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                // Given the Messenger so the server object can post progress to this activity's
                // handler while the fetch runs.
                svGoogleTokenServer lReportToServer = new svGoogleTokenServer(gUpdateActivity,
                        mMessenger);

                // The code string is rebuilt from today's date on each load and passed to the
                // server call as it is.
                String lcode = "product2019jun" + svUtilities.getCompleteDate();
                // getDatafromServer fills gHeaderValues and gValues. Result 1 builds the form.
                // Result 2, 0, or any other code, shows an error and stops.
                int lResult = lReportToServer.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST, "",
                        gHeaderValues,  gValues,
                        lcode,false);
                switch (lResult) {
                    case 1:
                        break;

                    case 2:
                        sendhandlerMessage(9999, "No Data Found.");
                        ringProgressDialog.dismiss();
                        return;
                    case 0:
                        sendhandlerMessage(9999, "Could Not Connect.");
                        ringProgressDialog.dismiss();
                        return;
                    default: // Fails
                        sendhandlerMessage(9999, "Unable to Fetch Data.");
                        ringProgressDialog.dismiss();
                        return;
                }
                // Reset so the update button stays inactive until the new cascade has reached
                // showModel.
                glCreated = false;

                // Views must be built on the main thread, so the form is requested through the
                // handler rather than built in this worker thread.
                sendhandlerMessage(eStartForm, "Next");
                ringProgressDialog.dismiss();
            }
        })).start();
    }
    /**
     * Builds the form rows, records each field's key in gDataMapping, offers the allowed sale
     * dates, clears any earlier invoice image and fills the vertical spinner from column 0 of the
     * product table. It runs on the main thread, called from the handler on the eStartForm
     * message.
     */
    public void showSegment()
    {
        // Cleared first so that after a rebuild each key is registered once, for the views created
        // in this pass.
        gDataMapping.clear();

        int lIndex;
        // Each paired row returns one id. The mappings treat that id as the second field and
        // lIndex-1 as the first, in the order of the captions split by ##, so here lIndex-1 is
        // vertical and lIndex is product.
        lIndex= addInputRow( "ComboBComboB", "", R.array.financetype,  "Vertical##Product",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "product", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1, "vertical", "Combo"));

     lIndex= addInputRow( "ComboBComboB", "", R.array.financetype,  "Compressor##Tonnage/Door",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "tonnage", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1, "compressor", "Combo"));

        lIndex= addInputRow( "ComboBComboB", "", R.array.financetype,  "Star Rating##Series",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "series", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1, "star", "Combo"));

        lIndex= addInputRow( "ComboBComboB", "", R.array.financetype,  "Type##Material Code",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "modelcode", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1, "type", "Combo"));

        // MRP and oracle code are not picked from a list; showModel and the material code listener
        // fill them from columns 9 and 8.
        lIndex=addInputRow( "EditREditR", "Oracle Code##MRP",  -1,  "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "mrp", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1, "oraclecode", "Edit"));

        // Here lIndex-1 is quantity and lIndex is selling price; showNext reads both back through
        // these keys.
        lIndex=addInputRow( "EditNHEditNH", "Quantity##Selling Price",  -1,  "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "sellingprice", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1, "quantity", "Edit"));

        lIndex=addInputRow( "EditNHEditNH", "Invoice No##Serial No",  -1,  "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "serialno", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1, "invoiceno", "Edit"));

        String lComboValues[];
        String lToday = svUtilities.getCompleteDateHypeIndia();
        // One Calendar is moved back a day twice, giving yesterday and then the day before.
        // Calendar.MONTH counts from zero, hence the +1 when formatting.
        Calendar lDateYesterday = Calendar.getInstance();
        lDateYesterday.add(Calendar.DATE, -1);
        String lYesterday= svUtilities.formatCompleteDateHypen(lDateYesterday.get(Calendar.DAY_OF_MONTH),
                lDateYesterday.get(Calendar.MONTH)+1,
                lDateYesterday.get(Calendar.YEAR));
        lDateYesterday.add(Calendar.DATE, -1);
        String lBeforeyesterDay = svUtilities.formatCompleteDateHypen(lDateYesterday.get(Calendar.DAY_OF_MONTH),
                lDateYesterday.get(Calendar.MONTH)+1,
                lDateYesterday.get(Calendar.YEAR));

        lComboValues = new String[]{lToday, lYesterday, lBeforeyesterDay};

        // The selectable sale dates depend on the day of the month
        int lDay = svUtilities.getDay();
        // Only dates inside the current month are offered. On the 2nd the list is today and the
        // 1st; on the 1st it is today alone; from the 3rd on it holds three dates.
        switch(lDay) {
            case 2:
                lComboValues = new String[]{lToday, lYesterday};
                break;
            case 1:
                lComboValues = new String[]{lToday};
                break;
            default:
                lComboValues = new String[]{lToday, lYesterday, lBeforeyesterDay};
        }


        // The sale date combo is registered under the key date like the other fields.
        lIndex = addComboOptions(lComboValues, "Sale Date", 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "date", "Combo"));

        // A caption row only; its id is not recorded in gDataMapping.
        lIndex=addInputRow( "ViewH", "Upload Invoice/Delivery Note/Proof of Sale", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 2, svActionBarMenuActivity.svFieldSize.MEDIUM);

        // The button row itself is not mapped; the image it leads to reaches the form through the
        // hidden field below.
        lIndex=addInputRow( "ButtonI", "invoice",400, "Invoice Image  ",
                svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY, 2,gUpdateActivity);


        // This field holds the uploaded image URL. It and its caption, found at id plus 10000, are
        // hidden from the user, and it is filled only by handler message 5.
        gHiddenInvoice=lIndex=addInputRow( "EditNH", "Invoice Image",  -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex, "invoiceimage", "Edit"));
        findViewById(gHiddenInvoice).setVisibility(View.GONE);
        findViewById(gHiddenInvoice+10000).setVisibility(View.GONE);

        // Clearing the saved URL means showNext rejects the sale until an image is uploaded for
        // this form, even if one was uploaded on an earlier visit.
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lSharedPreferencesEditor = lSharedPreferences.edit();
        lSharedPreferencesEditor.putString("invoiceimage", "");

        lSharedPreferencesEditor.commit();



        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();


        // Integer division drops any partial trailing row. With 10 columns and 35 values there are
        // 3 records, starting at indexes 0, 10 and 20.
        int lnumberofrecords= (int)gValues.size()/gHeaderValues.size(),l=0;

        // l points at the start of each row; column 0 of the row is the vertical.
        for(int i=0;i<lnumberofrecords;i++)
        {
            lList.add(gValues.get(l+0));
            l=l+gHeaderValues.size();
        }

        // Passing the list through a HashSet removes duplicate verticals, and the sort then gives
        // the alphabetical order the set does not keep.
        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);


        // Each listener refreshes the lists after its spinner: vertical calls showBrand, product
        // calls showProduct, tonnage calls showSpeed, star calls showColour, series calls
        // showType, type calls showModel, and material code sets MRP and oracle code. The compressor
        // listener does nothing.
        int lSpinner=svUtils.findMap(gDataMapping,"vertical");
        Spinner spinnerCustomCategory=(Spinner)findViewById(lSpinner);
        spinnerCustomCategory.setOnItemSelectedListener(new svCustomCategorySelector());


        spinnerCustomCategory=(Spinner)findViewById(svUtils.findMap(gDataMapping,"product"));
        spinnerCustomCategory.setOnItemSelectedListener(new svBrandSelector());

        spinnerCustomCategory=(Spinner)findViewById(svUtils.findMap(gDataMapping,"compressor"));
        spinnerCustomCategory.setOnItemSelectedListener(new svProductSelector());

        spinnerCustomCategory=(Spinner)findViewById(svUtils.findMap(gDataMapping,"tonnage"));
        spinnerCustomCategory.setOnItemSelectedListener(new svSizeSelector());

        spinnerCustomCategory=(Spinner)findViewById(svUtils.findMap(gDataMapping,"star"));
        spinnerCustomCategory.setOnItemSelectedListener(new svSpeedSelector());

        spinnerCustomCategory=(Spinner)findViewById(svUtils.findMap(gDataMapping,"series"));
        spinnerCustomCategory.setOnItemSelectedListener(new svColorSelector());

        spinnerCustomCategory=(Spinner)findViewById(svUtils.findMap(gDataMapping,"type"));
        spinnerCustomCategory.setOnItemSelectedListener(new svTypeSelector());

        spinnerCustomCategory=(Spinner)findViewById(svUtils.findMap(gDataMapping,"modelcode"));
        spinnerCustomCategory.setOnItemSelectedListener(new svModelSelector());

        // Create a spinner adapter for the spinner view
        ArrayList<String> str1 = new ArrayList<String>();
        // lSpinner still holds the vertical id. The listeners are in place before this adapter is
        // set, so a selection on the vertical spinner reaches showBrand.
        spinnerCustomCategory=(Spinner)findViewById(lSpinner);
        str1.addAll(lList);
        Spinner s = spinnerCustomCategory;

         ArrayAdapter adapter=new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, str1);
        s.setAdapter(adapter);

    }
    /**
     * Listener of the vertical spinner: a new vertical rebuilds the product list and every list
     * below it.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            showBrand();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }
    /**
     * Replaces the entries of the spinner mapped to sKeyword and sets its caption, found at that
     * id plus 10000, to the caption, a dash and the entry count, such as Product-3 for three
     * products.
     */
    public void processComboDetails(String sKeyword,ArrayList<String> lList,String sCaption)
    {
        int l=svUtils.findMap(gDataMapping, sKeyword);
        ArrayList<String> str1 = new ArrayList<String>();
        Spinner spinnerCustomCategory=(Spinner)findViewById(l);
        TextView lText=(TextView)findViewById(l+10000);

        lText.setText(sCaption+"-"+lList.size());

        str1.addAll(lList);
        Spinner s = spinnerCustomCategory;

        // A fresh adapter each time discards the old entries and the old selection of that
        // spinner.
        ArrayAdapter adapter=new ArrayAdapter(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, str1);
        s.setAdapter(adapter);

    }
    /**
     * Lists the distinct products of the selected vertical, sorted, then refreshes every list
     * below product.
     */
    public  void showBrand()
    {

        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();
        String lVertical = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical"))).getSelectedItem().toString();
        // Each pass tests column 0 of one row against the selection, ignoring case, and moves l on
        // by the row width.
        int l=0,lnumberofrecords= (int)gValues.size()/gHeaderValues.size();
        for(int i=0;i<lnumberofrecords;i++)
        {
            if(gValues.get(l+0).compareToIgnoreCase(lVertical)==0)
            {
                String lSelectedProduct=gValues.get(l+1);
                lList.add(lSelectedProduct);
            }

            l=l+gHeaderValues.size();
        }

        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);

        // showProduct is called directly so the compressor list and everything below follow the
        // new product list straight away.
        processComboDetails("product",lList,"Product");
        showProduct();



    }
    /**
     * Keeps rows whose vertical and product match the selections and lists their distinct
     * compressors from column 2, then continues with showSize.
     */
    public void showProduct()
    {
        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();
        String lVertical = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical"))).getSelectedItem().toString();
        String lProduct = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"product"))).getSelectedItem().toString();

        int l=0,lnumberofrecords= (int)gValues.size()/gHeaderValues.size();
        for(int i=0;i<lnumberofrecords;i++)
        {
            if(gValues.get(l+0).compareToIgnoreCase(lVertical)==0) {
                if (gValues.get(l + 1).compareToIgnoreCase(lProduct) == 0) {
                    String lSelectedProduct = gValues.get(l + 2);
                    lList.add(lSelectedProduct);
                }
            }

            l=l+gHeaderValues.size();
        }

        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);

        processComboDetails("compressor",lList,"Compressor");
        showSize();

    }
    /**
     * Rows matching vertical, product and compressor give the distinct tonnage values from column
     * 3; showSpeed follows.
     */
    public  void showSize()
    {

        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();
        String lVertical = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical"))).getSelectedItem().toString();
        String lProduct = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"product"))).getSelectedItem().toString();
        String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"compressor"))).getSelectedItem().toString();
        int l=0,lnumberofrecords= (int)gValues.size()/gHeaderValues.size();
        for(int i=0;i<lnumberofrecords;i++)
        {
            if(gValues.get(l+0).compareToIgnoreCase(lVertical)==0) {
                if (gValues.get(l + 1).compareToIgnoreCase(lProduct) == 0) {
                    if(gValues.get(l + 2).compareToIgnoreCase(lCompressor) == 0)
                    {
                        String lSelectedProduct = gValues.get(l + 3);
                        lList.add(lSelectedProduct);
                    }
                    }
                }
            l=l+gHeaderValues.size();
        }

        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);

        processComboDetails("tonnage",lList,"Tonnage/Door");
        showSpeed();



    }
    /**
     * Adds the tonnage match to the filter and lists the distinct star ratings from column 4;
     * showColour follows.
     */
    public  void showSpeed()
    {

        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();
        String lVertical = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical"))).getSelectedItem().toString();
        String lProduct = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"product"))).getSelectedItem().toString();
        String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"compressor"))).getSelectedItem().toString();
        String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"tonnage"))).getSelectedItem().toString();

        int l=0,lnumberofrecords= (int)gValues.size()/gHeaderValues.size();
        for(int i=0;i<lnumberofrecords;i++)
        {
            if(gValues.get(l+0).compareToIgnoreCase(lVertical)==0) {
                if (gValues.get(l + 1).compareToIgnoreCase(lProduct) == 0) {
                    if(gValues.get(l + 2).compareToIgnoreCase(lCompressor) == 0) {
                        if(gValues.get(l + 3).compareToIgnoreCase(lSize) == 0)
                        {
                            String lSelectedProduct = gValues.get(l + 4);
                            lList.add(lSelectedProduct);
                        }
                    }
                }
            }
            l=l+gHeaderValues.size();
        }

        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);

        processComboDetails("star",lList,"Star Rating");
        showColour();

    }
    /**
     * Adds the star rating match and lists the distinct series from column 5; showType follows.
     */
    public  void showColour()
    {

        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();
        String lVertical = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical"))).getSelectedItem().toString();
        String lProduct = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"product"))).getSelectedItem().toString();
        String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"compressor"))).getSelectedItem().toString();
        String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"tonnage"))).getSelectedItem().toString();
        String lSpeed= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"star"))).getSelectedItem().toString();
        int l=0,lnumberofrecords= (int)gValues.size()/gHeaderValues.size();
        for(int i=0;i<lnumberofrecords;i++)
        {
            if(gValues.get(l+0).compareToIgnoreCase(lVertical)==0) {
                if (gValues.get(l + 1).compareToIgnoreCase(lProduct) == 0) {
                    if(gValues.get(l + 2).compareToIgnoreCase(lCompressor) == 0) {
                        if(gValues.get(l + 3).compareToIgnoreCase(lSize) == 0)
                        {
                            if(gValues.get(l + 4).compareToIgnoreCase(lSpeed) == 0)
                            {
                                String lSelectedProduct = gValues.get(l + 5);
                                lList.add(lSelectedProduct);
                            }
                        }
                    }
                }
            }
            l=l+gHeaderValues.size();
        }

        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);

        processComboDetails("series",lList,"Series");
                showType();

    }
    /**
     * Adds the series match and lists the distinct types from column 6; showModel follows.
     */
    public  void showType()
    {

        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();
        String lVertical = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical"))).getSelectedItem().toString();
        String lProduct = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"product"))).getSelectedItem().toString();
        String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"compressor"))).getSelectedItem().toString();
        String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"tonnage"))).getSelectedItem().toString();
        String lSpeed= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"star"))).getSelectedItem().toString();
        String lColour= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"series"))).getSelectedItem().toString();
        int l=0,lnumberofrecords= (int)gValues.size()/gHeaderValues.size();
        for(int i=0;i<lnumberofrecords;i++)
        {
            if(gValues.get(l+0).compareToIgnoreCase(lVertical)==0) {
                if (gValues.get(l + 1).compareToIgnoreCase(lProduct) == 0) {
                    if(gValues.get(l + 2).compareToIgnoreCase(lCompressor) == 0) {
                        if(gValues.get(l + 3).compareToIgnoreCase(lSize) == 0)
                        {
                            if(gValues.get(l + 4).compareToIgnoreCase(lSpeed) == 0)
                            {
                                if(gValues.get(l + 5).compareToIgnoreCase(lColour) == 0) {
                                    String lSelectedProduct = gValues.get(l + 6);
                                    lList.add(lSelectedProduct);
                                }
                            }
                        }
                    }
                }
            }
            l=l+gHeaderValues.size();
        }

        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);

        processComboDetails("type",lList,"Type");
        showModel();

    }
    /**
     * Last step of the cascade: rows matching all seven selections give the material codes in
     * column 7, and the MRP and oracle code of the last matching row go into their fields. With
     * matching rows giving codes M2 then M1 and MRPs 900 then 1000, the list shows M1, M2 and the
     * MRP field shows 1000.
     */
    public void showModel()
    {
        ArrayList<String> lList = new ArrayList();
        HashSet<String> lHashSet = new HashSet<String>();
        String lVertical = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical"))).getSelectedItem().toString();
        String lProduct = ((Spinner)findViewById(svUtils.findMap(gDataMapping,"product"))).getSelectedItem().toString();
        String lCompressor= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"compressor"))).getSelectedItem().toString();
        String lSize= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"tonnage"))).getSelectedItem().toString();
        String lSpeed= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"star"))).getSelectedItem().toString();
        String lColour= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"series"))).getSelectedItem().toString();
        String lType= ((Spinner)findViewById(svUtils.findMap(gDataMapping,"type"))).getSelectedItem().toString();

        int l=0,lnumberofrecords= (int)gValues.size()/gHeaderValues.size();String lOracleCode="",lRate="";
        for(int i=0;i<lnumberofrecords;i++)
        {
            if(gValues.get(l+0).compareToIgnoreCase(lVertical)==0) {
                if (gValues.get(l + 1).compareToIgnoreCase(lProduct) == 0) {
                    if(gValues.get(l + 2).compareToIgnoreCase(lCompressor) == 0) {
                        if(gValues.get(l + 3).compareToIgnoreCase(lSize) == 0)
                        {
                            if(gValues.get(l + 4).compareToIgnoreCase(lSpeed) == 0)
                            {
                                if(gValues.get(l + 5).compareToIgnoreCase(lColour) == 0) {
                                    if (gValues.get(l + 6).compareToIgnoreCase(lType) == 0)
                                    {
                                    String lSelectedProduct = gValues.get(l + 7);
                                        // MRP and oracle code are overwritten on every match; the
                                        // material code listener then sets those of the selected
                                        // code. With no match, both stay empty.
                                        lRate=gValues.get(l + 9);
                                        lOracleCode=gValues.get(l + 8);
                                        lList.add(lSelectedProduct);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            l=l+gHeaderValues.size();
        }

        lHashSet.addAll(lList);
        lList.clear();
        lList.addAll(lHashSet);
        Collections.sort(lList);
        String[] lString = lList.toArray(new String[lList.size()]);

        processComboDetails("modelcode",lList,"Material Code");

        lList = new ArrayList();
        int lSpinner=svUtils.findMap(gDataMapping,"mrp");
        int lOracleId=svUtils.findMap(gDataMapping,"oraclecode");
        EditText lEditText=(EditText)findViewById(lSpinner);
        lEditText.setText(lRate);
        lEditText=(EditText)findViewById(lOracleId);
        lEditText.setText(lOracleCode);
        // Marks the form ready; from here on the update button reaches showNext.
        glCreated = true;

    }
    /**
     * Runs for the update button; it does nothing until the form has been built and the cascade
     * has finished once.
     */
    private void startDataupdate()
    {
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lSharedPreferencesEditor = lSharedPreferences.edit();
        lSharedPreferencesEditor.commit();

        // Until the product list has loaded and built the form there are no fields to read.
        if (!glCreated) return;
        showNext();
    }
    private void autofill()
    {
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

    }
    /**
     * Checks the entry on the main thread in a fixed order, quantity, invoice image, MRP, then
     * selling price, and the first failure shows a dialog and stops. After that it stores the
     * total amount, runs checkAllDataAndAdd and branches by user type.
     */
    protected void showNext()
    {
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lSharedPreferencesEditor = lSharedPreferences.edit();
        String lQuantity=((EditText)findViewById(svUtils.findMap(gDataMapping,"quantity"))).getText().toString();

        // An empty quantity gets its own message before the range check.
        if(lQuantity.length()<1)
        {
            sendhandlerMessage(9999, "Enter Quantity.");
            gIsAdding = false;
            return;
        }
        // Quantity must be from 1 to 30 inclusive, so 0 or 31 is rejected.
        if(svUtils.toINT(lQuantity)<1||svUtils.toINT(lQuantity)>30)
        {
            sendhandlerMessage(9999, "Enter Quantity between 1-30.");
            gIsAdding = false;
            return;
        }

        if(svUtils.toINT(lQuantity)<1||svUtils.toINT(lQuantity)>30)
        {
            sendhandlerMessage(9999, "Enter Quantity between 1-30.");
            gIsAdding = false;
            return;
        }
        // The URL is saved only after a successful upload in uploadImageOnServer, and showSegment
        // clears it whenever the form is built.
        if(lSharedPreferences.getString("invoiceimage", "").length()==0)
        {
            sendhandlerMessage(9999, "Invoice Image Required");
            gIsAdding = false;
            return;
        }
        int i=0;
        // The customer fields are reset to empty strings. On the direct-upload path addSales sends
        // them as they are, so those columns go out empty.
        lSharedPreferencesEditor.putString("scustomerfinance", "");
        lSharedPreferencesEditor.putString("scustomerfinance", "");
        lSharedPreferencesEditor.putString("scustomermoble", "");
        lSharedPreferencesEditor.putString("scustomername", "");
        lSharedPreferencesEditor.putString("scustomerage", "");
        lSharedPreferencesEditor.putString("scustomergender", "");
        lSharedPreferencesEditor.putString("scustomeremail", "");
        lSharedPreferencesEditor.putString("scustomeranniversary", "");
        lSharedPreferencesEditor.putString("scustomerbirthday", "");

        String lMRP=((EditText)findViewById(svUtils.findMap(gDataMapping,"mrp"))).getText().toString();
        String lSellingPrice=((EditText)findViewById(svUtils.findMap(gDataMapping,"sellingprice"))).getText().toString();
        // The MRP field is empty, for example, when showModel found no row matching the
        // selections.
        if(lMRP.length()<1){
            sendhandlerMessage(9999,"MRP not found for the selected model.");
            gIsAdding=false;
            return;
        }
        if(lQuantity.compareToIgnoreCase("0")!=0) {

            // The limits compare the selling price against the MRP of one unit. MRP 1000 allows a
            // selling price from 500 to 1000.
            Float lMRPRATE=Float.valueOf(lMRP);
            // The selling price is read as an int while MRP is a Float, so MRP 999.5 allows
            // selling prices from 500 to 999.
            int lSR=svUtils.toINT(lSellingPrice);
            if(lSR<lMRPRATE*0.5)
            {
                sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
                gIsAdding = false;
                return;

            }
            if(lSR>lMRPRATE)
            {
                sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
                gIsAdding = false;
                return;

            }
            // The amount is selling price times quantity: a price of 800 with quantity 2 stores
            // 1600.
            i = svUtils.toINT(lSellingPrice) * svUtils.toINT(lQuantity);
        }
        lSharedPreferencesEditor.putString("amount", ""+i);
        lSharedPreferencesEditor.commit();

        // Any non-zero result from checkAllDataAndAdd stops the flow before the sale is sent or
        // the next screen opens.
        int lIndex = checkAllDataAndAdd("audit");
        if (lIndex != 0)
        {
            gIsAdding = false;
            return;
        }
        gIsAdding = false;
        // DSO and PHO users send the sale now; other users leave this screen and continue on
        // svCustomerInfo.
        if(!mbShowCustomer)
            addSales() ;
        else {
            Intent lIntent = new Intent(gUpdateActivity, svCustomerInfo.class);
            startActivity(lIntent);
            finish();
        }
    }

    /**
     * Builds parallel header and value lists from saved preferences and sends them as one record
     * on a worker thread. Success shows a 9996 dialog with the reference; any other result or an
     * exception shows a 9999 error dialog.
     */
    protected void addSales()
    {
        final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();

        (new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    int lIndex = checkAllDataAndAdd("audit");
                    if (lIndex != 0)
                    {
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    // Absent keys read as "error", and sssid reads as -1.
                    String lTL=null,lTLName="",lOutletName=null,lOutletCode=null;
                    int lSSSID=-1;
                    if(lSharedPreferences!=null) {
                        lTL=lSharedPreferences.getString("code", "error");
                        lOutletName=lSharedPreferences.getString("outletname", "error");
                        lOutletCode=lSharedPreferences.getString("outletcode", "error");
                        lSSSID=lSharedPreferences.getInt("sssid", -1);
                        lTLName=lSharedPreferences.getString("name", "error");
                    }

                    List<String> lValues = new ArrayList<String>();
                    List<String> lHeaders = new ArrayList<String>();

                    // The reference is "A", the user code, the current date-time and "A"; it is
                    // sent as orderid and shown in the success dialog.
                    String lRefNo = "A"+lTL+svUtilities.getCompleteDateTime()+"A";

                    // Each header pairs with the value at the same index, so every step must add
                    // exactly one header and one value; some steps add the value first, which
                    // still keeps the pairs aligned.
                    lValues.add(lRefNo);
                    lHeaders.add("orderid");
                    lHeaders.add("uin");
                    lValues.add(lTL);
                    lHeaders.add("name");
                    lValues.add(lTLName);
                    lHeaders.add("tl");
                    // The tl header takes the sssid number as text, which is -1 when none was
                    // saved.
                    lValues.add("" + lSSSID);
                    lHeaders.add("outletcode");
                    lValues.add(lOutletCode);
                    lHeaders.add("outletname");
                    lValues.add(lOutletName);
                    lValues.add(lSharedPreferences.getString("vasalesdate", ""));
                    lHeaders.add("date");
                    lHeaders.add("time");
                    lValues.add(svUtilities.getFormattedTime());

                    // Status code 1 makes the handler update the status text while the record is
                    // assembled.
                    sendhandlerMessage(1,"Extracting data....");
                    lValues.add(lSharedPreferences.getString("vasalesvertical", ""));
                    lHeaders.add("vertical");
                    lValues.add(lSharedPreferences.getString("vasalesproduct", ""));
                    lHeaders.add("product");
                    lValues.add(lSharedPreferences.getString("vasalescompressor", ""));
                    lHeaders.add("compressor");
                    lValues.add(lSharedPreferences.getString("vasalestonnage", ""));
                    lHeaders.add("tonnage");
                    lValues.add(lSharedPreferences.getString("vasalesstar", ""));
                    lHeaders.add("star");
                    lValues.add(lSharedPreferences.getString("vasalesseries", ""));
                    lHeaders.add("series");
                    lValues.add(lSharedPreferences.getString("vasalestype", ""));
                    lHeaders.add("type");
                    lValues.add(lSharedPreferences.getString("vasalesmodelcode", ""));
                    lHeaders.add("modelcode");
                    lValues.add(lSharedPreferences.getString("vasalesoraclecode", ""));
                    lHeaders.add("oraclecode");
                    lValues.add(lSharedPreferences.getString("vasalesquantity", ""));
                    lHeaders.add("quantity");
                    lValues.add(lSharedPreferences.getString("vasalesserialno", ""));
                    lHeaders.add("serialno");
                    lValues.add(lSharedPreferences.getString("vasalessellingprice", ""));
                    lHeaders.add("sellingprice");
                    lValues.add(lSharedPreferences.getString("amount", ""));
                    lHeaders.add("amount");
                    lValues.add(lSharedPreferences.getString("vasalesinvoiceno", ""));
                    lHeaders.add("invoiceno");
                    lValues.add(lSharedPreferences.getString("vasalesmrp", ""));
                    lHeaders.add("mrp");
                    // tlid and apmid go out empty, followed by fixed values for access, accepted
                    // and scanned.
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
                    // These customer values are empty strings on the direct-upload path, since
                    // showNext cleared them just before.
                    lValues.add(lSharedPreferences.getString("scustomername", "error"));
                    lHeaders.add("customername");
                    lValues.add(lSharedPreferences.getString("scustomermoble", "error"));
                    lHeaders.add("customernumber");
                    lValues.add(lSharedPreferences.getString("scustomerage", "error"));
                    lHeaders.add("age");
                    lValues.add(lSharedPreferences.getString("scustomergender", "error"));
                    lHeaders.add("gender");
                    lValues.add(lSharedPreferences.getString("scustomeremail", "error"));
                    lHeaders.add("email");
                    lValues.add(lSharedPreferences.getString("scustomerfinance", "error"));
                    lHeaders.add("paymenttype");
                    lValues.add(lSharedPreferences.getString("scustomeranniversary", "error"));
                    lHeaders.add("anniversary");
                    lValues.add(lSharedPreferences.getString("scustomerbirthday", "error"));
                    lHeaders.add("birthday");
                    lValues.add("");
                    lHeaders.add("zerosalesreason");
                    lValues.add("");
                    lHeaders.add("zerosalesremarks");
                    lValues.add("0");
                    lHeaders.add("deleted");
                    lValues.add("0");
                    lHeaders.add("approved");
                    lValues.add(lSharedPreferences.getString("invoiceimage", "error"));
                    lHeaders.add("invoiceimage");
                    lValues.add("=Row()");
                    lHeaders.add("rowno");
                    lValues.add("0");
                    lHeaders.add("modifiedtime");
                    svGoogleTokenServer lReportToServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    int lResult = lReportToServer.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, "",
                            lHeaders, lValues);
                    // Only result 1 counts as success; every other code reports failure and asks
                    // the user to try again.
                    switch (lResult) {
                        case 1:
                            sendhandlerMessage(9996, "Sale Placed ID = "+lRefNo);
                            break;

                        default: // Fails
                            sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
                            break;
                    }
                    gIsAdding = false;
                    ringProgressDialog.dismiss();

                }
                catch (Exception e)
                {
                    // Any exception ends in an error dialog carrying its message, and the progress
                    // dialog is closed.
                    sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
                    ringProgressDialog.dismiss();
                }
            }
        })).start();

    }
    /**
     * The back button opens svCustomerInfo and closes this screen.
     */
    protected void showBack()
    {
        Intent lIntent = new Intent(gUpdateActivity, svCustomerInfo.class);
        startActivity(lIntent);
        finish();

    }
    /**
     * Trims the label and removes every space, then accepts lengths from 7 to 13 inclusive: "AB
     * 12345" becomes "AB12345", length 7, and passes.
     */
    private boolean checkFrameNumber(String llabel)
    {

        llabel=llabel.trim().replaceAll(" ", "");
        if(llabel.length()<7||llabel.length()>13)
        {
            return false;
        }
        else
            return true;
    }
    /**
     * Nothing beyond the base state is saved; a recreated screen runs onCreate again, which
     * reloads the product table.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    private void createMessageHandler()
    {
        // The handler is created in onCreate, so it runs on the main thread, and worker threads
        // reach the UI only through it. arg1 selects the action: 9999 shows a plain dialog, 9996 a
        // standard dialog, eStartForm builds the form, 1 updates the status text and 5 fills the
        // hidden invoice field. Other codes are ignored.
        gMessageHandler = new Handler()
        {
            public void handleMessage(Message msg) {

                Bundle lBundle = msg.getData();
                switch (msg.arg1) {
                    // Every message carries its text in the bundle under the key message.
                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity,  lBundle.getString("message"));
                        break;
                    case 9996:
                        dialogBoxCallStandard(gUpdateActivity,  lBundle.getString("message"));
                        break;
                    case eStartForm:
                        showSegment();
                        break;
                    case 1:
                        sendStatusMessage(lBundle.getString("message"));
                        break;
                    // Puts the uploaded image URL into the hidden field on the main thread, after
                    // the worker thread has saved the same URL to preferences.
                    case 5:
                        ((EditText) findViewById(gHiddenInvoice)).setText(lBundle.getString("message"));
                        break;
                    default:
                }
            }
        };
    }


    /**
     * Called by the base class when its job is done; it simply closes this screen.
     */
    @Override
    protected void finshedJob()
    {
        finish();
    }
    /**
     * Handles both buttons of the layout and sends each to its action.
     */
    public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();

        int i=v.getId();
        // Taps within 2000 milliseconds of the last accepted tap are ignored: with taps at 0 and
        // 1.5 seconds the second is dropped, a tap at 2.5 seconds is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (i == R.id.btn_stock_update)
        {
            startDataupdate();
        }
        if (i == R.id.btn_back)
        {
              showBack();
        }
    }

    /**
     * Looks up the picture path saved under "image" plus the picture number; an empty path means
     * nothing was captured, and no upload starts.
     */
    @Override
    protected void imageUploadedCallback(int lPictureNo)
    {
        SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String lPath=lSharedPreferences.getString("image"+lPictureNo, "");
        if(lPath.length()>0)
       {
           uploadImageOnServer(lPath);
        }
    }
    /**
     * Uploads the chosen image on a worker thread behind a progress dialog. On success the URL
     * goes to preferences and to the hidden field; on a null result an error dialog appears and
     * nothing is saved.
     */
    private void uploadImageOnServer(final String lPath)
    {
        final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();

        (new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    SharedPreferences lSharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String lTL = lSharedPreferences.getString("code", "error");
                    svMediaData lMeidadata=null;
                    svGoogleTokenServer lReportToServer = new svGoogleTokenServer(gUpdateActivity, null);
                    // The file at lPath is saved under the user code with the tag Invoice as a
                    // JPEG; a null result means the save failed.
                    lMeidadata =lReportToServer.saveMediaOnServer(lPath, lTL +"", "Invoice", "image/jpeg",false);
                    if(lMeidadata==null)
                    {
                        ringProgressDialog.dismiss();
                        sendhandlerMessage(9999, "Unable to upload invoice image");
                        return;

                    }
                    SharedPreferences.Editor lSharedPreferencesEditor = lSharedPreferences.edit();
                    // Saving the URL satisfies the invoice image check in showNext; message 5 then
                    // shows the same URL in the hidden field.
                    lSharedPreferencesEditor.putString("invoiceimage", lMeidadata.mURL);
                     lSharedPreferencesEditor.commit();
                    sendhandlerMessage(5, lMeidadata.mURL);
                    ringProgressDialog.dismiss();
                }
                catch (Exception e)
                {
                    // An exception only closes the dialog; no message appears and the saved URL
                    // stays as it was.
                    ringProgressDialog.dismiss();
                }
            }
        })).start();

    }



    /**
     * Listener of the product spinner: a new product rebuilds the compressor list and every list
     * below it.
     */
    public class svBrandSelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            showProduct();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }
    /**
     * A compressor change rebuilds the tonnage list and everything below it.
     */
    public class svProductSelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            showSize();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }
    /**
     * Listener of the tonnage spinner: a new tonnage rebuilds the star rating list and every list
     * below it.
     */
    public class svSizeSelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            showSpeed();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }

    /**
     * Listener of the star rating spinner: a new rating rebuilds the series list and every list
     * below it.
     */
    public class svSpeedSelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            showColour();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }
    /**
     * Listener of the series spinner: a new series rebuilds the type list, the material codes, MRP
     * and oracle code.
     */
    public class svColorSelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            showType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }
    /**
     * Used by the type spinner. It refreshes the material code list, MRP and oracle code.
     */
    public class svTypeSelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {

            showModel();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }

    /**
     * Used by the material code spinner: MRP and oracle code of the selected material code.
     */
    public class svModelSelector implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Scans every row, stepping by the row width, and copies MRP and oracle code from rows
            // whose material code equals the selected text, ignoring case. It does not filter by
            // the other spinners, so if several rows share the code the last one wins.
            for(int l=0;l<gValues.size();l=l+gHeaderValues.size())
                if(gValues.get(l + 7).compareToIgnoreCase(parent.getItemAtPosition(position).toString())==0) {
                    ((EditText)findViewById(svUtils.findMap(gDataMapping,"mrp"))).setText(gValues.get(l + 9));
                    ((EditText)findViewById(svUtils.findMap(gDataMapping,"oraclecode"))).setText(gValues.get(l + 8));
                }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }

    /**
     * Dropping the Messenger releases the reference to this screen's handler once the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;

    }


}

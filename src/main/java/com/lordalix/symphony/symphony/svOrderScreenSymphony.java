/*
 * Records one product sale: customer details, a product chosen through a Category and SKU Name
 * combo chain, and the sold price, invoice and serial number, date and invoice image. onCreate
 * builds the fields into gDataMapping and starts loading a cached product sheet. When the sheet
 * arrives, showPending fills the combo chain and sets gProcessed. After that, combo changes refill
 * the chain or copy the SKU's MRP. The button path goes from buttonClickedCallback to showNext,
 * which validates and stores the amount, and then to startDataForUpdate. That method assembles
 * parallel header and value lists on a worker thread and inserts them as one row through
 * svGoogleTokenServer. gIsAdding is shared by these steps and blocks overlapping submissions.
 */
package com.lordalix.symphony.symphony;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svOrderScreenSymphony extends svReportsInputImageTemplate {
    /**
     * The Current activity.
     */
    svOrderScreenSymphony mCurrentActivity;
    private int gStatusEdit;

    /**
     * Id of the "Upload Sales" button row. buttonClickedCallback reacts to any id and does not
     * compare against it.
     */
    private int gButtonClickID;
    private int gInvoiceLabel;
    private int gHiddenInvoice;
    private int gIndex;
    /**
     * 0 until showPending has filled the combos, then 1. comboSelected and processComboLast do
     * nothing while it is 0.
     */
    private int gProcessed;
    private boolean mInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mCurrentActivity=this;
        gSilentMode=true;
        gProcessed=0;

        mInitialized=false;

        findViewById(R.id.txtHeader).setVisibility(View.GONE);
        findViewById(R.id.tablerowcontrols).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Next");


        SharedPreferences atsiredentials=getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

        atsiredentials.getString("code", "error");
        // The user type chooses both the cache file name and the sheet read below.
        String stype=atsiredentials.getString("type", "error");

        gStatusEdit=addInputRow("EditR","Status", "", svFieldType.READONLY,svFieldSize.SMALL,6);


        final String outlettype=atsiredentials.getString("outlettype", "error");
        String scanresult=atsiredentials.getString("scanresult","");
        addInputRow("ViewH","Customer Details", -1, "", svFieldType.ANY,6,svFieldSize.MEDIUM);
        int nextInd=addInputRow("EditHEditNH","Customer Name##Mobile", -1, "3,3", svFieldType.NONEMPTY,6);
        int cnameindex=nextInd-1;
        gDataMapping.add(new svFieldMapper(nextInd-1,"customername","Edit"));
        gDataMapping.add(new svFieldMapper(nextInd,"customernumber","Edit"));
        setFieldType(nextInd, svFieldType.MOBILE);
        // For MT or RCS outlets, customer name and mobile are reset to ANY, so they may be left
        // empty.
        if(outlettype.compareToIgnoreCase("MT")==0 || outlettype.compareToIgnoreCase("RCS")==0){
            setFieldType(nextInd, svFieldType.ANY);
            setFieldType(cnameindex, svFieldType.ANY);
        }
        nextInd=addInputRow("EditNHL", "Pincode of Customer", 6, "", svFieldType.NONEMPTY,6);
        gDataMapping.add(new svFieldMapper(nextInd,"pincode","Edit"));


        addInputRow("DRAWLINE", 6);
        addInputRow("ViewH","Product Details", -1, "", svFieldType.ANY,6,svFieldSize.NORMAL);
        // Both combos start with the R.array.nodata entries until showPending replaces them with
        // sheet data.
        nextInd=addInputRow("ComboRCComboRC", "Category##SKU Name", R.array.nodata,  "", svFieldType.ANY,6);
        gDataMapping.add(new svFieldMapper(nextInd-1,"category","Combo"));
        gDataMapping.add(new svFieldMapper(nextInd,"skuname","Combo"));
        nextInd=addInputRow("EditREditNH","MRP##Sold Price", -1, "", svFieldType.NONEMPTY,6);
        gDataMapping.add(new svFieldMapper(nextInd-1,"mrp","Edit"));
        // A mapping with id -1 and type "Internal" has no view. At upload, its value is read from
        // the preference of the same name, and onCreate sets "quantity" to "1".
        gDataMapping.add(new svFieldMapper(-1,"quantity","Internal"));
        gDataMapping.add(new svFieldMapper(nextInd,"sellingprice","Edit"));
        nextInd=addInputRow("EditHEditH","Inovice Number##Serial Number", -1, "", svFieldType.NONEMPTY,6);
        int indxa=nextInd-1;
        gDataMapping.add(new svFieldMapper(nextInd-1,"invoiceno","Edit"));
        gDataMapping.add(new svFieldMapper(nextInd,"serialno","Edit"));
        // The serial number is prefilled from the "scanresult" preference, which is empty when the
        // key is absent.
        setTextinUILopper(nextInd,scanresult);
        // MT and RCS outlets may also leave the invoice and serial numbers empty.
        if(outlettype.compareToIgnoreCase("MT")==0 || outlettype.compareToIgnoreCase("RCS")==0){
            setFieldType(nextInd, svFieldType.ANY);
            setFieldType(indxa, svFieldType.ANY);
        }
        // The options come from svUtils.getDatesArray(3), and the selection is sent under the
        // column "date".
        nextInd=addComboOptions(svUtils.getDatesArray(3),"Payment Type",6);
        gDataMapping.add(new svFieldMapper(nextInd,"date","Combo"));
        gDataMapping.add(new svFieldMapper(-1,"invoiceimage","Internal"));
        gDataMapping.add(new svFieldMapper(-1,"amount","Internal"));
        gFirstQuery="";
        nextInd=addInputRow("Label", "Upload Invoice/Delivery Note/Proof of Sale", -1, "", svFieldType.ANY,6);
        gLabelDataMapping.add(new svFieldMapper(nextInd,"invoiceimage","Label"));
        // The image button's mapping is also "Internal", so the uploaded value comes from the
        // "invoiceimage" preference, not from the button view.
        int imageInd=addInputRow("ButtonIW", "invoiceimage", -1, getString(R.string.customerholdingpen), svFieldType.IMAGEBUTTON,4,mCurrentActivity);
        gDataMapping.add(new svFieldMapper(imageInd,"invoiceimage","Internal"));


        gButtonClickID=addInputRow("ButtonC", "Upload Sales", -1, "", svFieldType.NONEMPTY,6);

        // Resetting these preferences keeps a previous sale's quantity or invoice image from
        // flowing into this one through the Internal mappings.
        SharedPreferences.Editor editor=atsiredentials.edit();
        editor.putString("quantity", "1");
        editor.putString("invoiceimage", "");
        editor.commit();




        gFirstQuery="Select * ";
        // The current date and the user type are part of the cache name, so each day and type load
        // their own copy. With stype "Flexi", the sheet read becomes "Flexi" instead of "SKU".
        gCacheFileName="productsym2023"+svUtilities.getCompleteDate()+stype;
        gFirstSheetName="SKU";
        if(stype.compareToIgnoreCase("Flexi")==0){
            gFirstSheetName="Flexi";
        }

        startFirstLoadingQ("symphony_productlist");
        mInitialized=true;



    }




    @Override
    protected void firstLoadCompleted() {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String search) {
        showPending(search);
    }

    /**
     * An empty header list means the sheet loaded no columns, so the user sees "No Data".
     * Otherwise the chain starts at level 0: Category is filled from sheet column 0 and SKU Name
     * from column 1. Only after that is gProcessed set to 1.
     */
    protected void showPending(String search){
        mHTMLBSTables.reset();
        if(gFirstHeaderValues.size()==0){
            sendhandlerMessage(9999,"No Data");
        }else{
            int[] indexfields=new int[2];
            indexfields[0]=0;
            indexfields[1]=1;
            String[] comboids={"category","skuname"};
            String[] combolabels={"Category","SKU Name"};
            processOptionsRecurSive(comboids, combolabels,indexfields,0);
            gProcessed=1;
        }
    }


    @Override
    protected void comboSelected(AdapterView<?> parent, View v, int position,
                                 long id) {
        if(gProcessed!=1){

        }else{
            int ind=parent.getId();
            // findMap turns the combo's view id back into its mapped field name.
            String categoryid=svUtils.findMap(gDataMapping,ind);
            String[] comboids={"category","skuname"};
            String[] combolabels={"Category","SKU Name"};
            int[] indices={0,1};


            // The position of the changed combo in the chain decides the action. The last one
            // (skuname) fills MRP; any other in the chain refills the next combo from its selection.
            int catind=svUtils.getHeaderIndex(categoryid, Arrays.asList(comboids));
            // The Date combo is not in comboids, so getHeaderIndex gives -1 for it and neither
            // branch runs.
            if(catind==Arrays.asList(comboids).size()-1){
                processComboLast(0);
            }else if(catind>=0){
                processOptionsRecurSive(comboids, combolabels,indices,catind+1);
            }
        }

    }


    @Override
     protected void processComboLast(int ind){
        if(gProcessed==1){
            int searchcolindex;
            String[] comboids={"category","skuname"};
            String[] combolabels={"Category","SKU Name"};
            int[] indices={0,1};
            searchcolindex=svUtils.getHeaderIndex("skuname", Arrays.asList(comboids));
            // Converts the combo's position in the chain into its sheet column via the indices
            // table.
            searchcolindex=indices[searchcolindex];


            int categoryspinid=svUtils.findMap(gDataMapping, "skuname");
            String categorytext = ((Spinner) findViewById(categoryspinid)).getSelectedItem().toString();
            int sheetcols=gFirstHeaderValues.size();
            int processed=gFirstValues.size()/sheetcols;
            int cindex=0;

            for(int i=0;i<processed;i++){
                if(categorytext.compareToIgnoreCase(gFirstValues.get(cindex+searchcolindex))==0){
                    EditText pricet=(EditText) findViewById(svUtils.findMap(gDataMapping, "mrp"));
                    pricet.setText(gFirstValues.get(cindex+2));

                    getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

                    // Only the first matching row is used. If no row matches, MRP keeps its
                    // earlier text.
                    return ;
                }
                cindex=cindex+sheetcols;
            }
        }

    }



    @Override
    protected void buttonClickedCallback(int id){
        // Clicks less than 2000 ms after the last accepted click are dropped, and only accepted
        // clicks reset mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if(gIsAdding){
            return;
        }
        // Every early return in showNext and startDataForUpdate clears this flag again, so the
        // button works after a failed attempt.
        gIsAdding=true;
        showNext();

    }

    @Override
    protected void showBack() {
        mCurrentActivity.finish();
    }

    @Override
    protected void showNext() {
        String addnewsale;
        int result;
        addnewsale="audit";

        // A nonzero result from checkAllDataAndAdd means the mapped fields did not pass, and the
        // submission stops here.
        result=checkAllDataAndAdd(addnewsale);
        if(result!=0){
            gIsAdding=false;
            return;
        }

        SharedPreferences atsiredentials=getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        SharedPreferences.Editor editor=atsiredentials.edit();

        String type=atsiredentials.getString("type", "error");
        String mrp=((EditText)findViewById(svUtils.findMap(gDataMapping,"mrp"))).getText().toString();
        int quantity;
        int maxquantity;
        // DSO and PHO users get a limit of 100 and all others 50. quantity is fixed at 1, matching
        // the "quantity" preference set in onCreate.
        if(type.toUpperCase().compareToIgnoreCase("DSO")==0 || type.toUpperCase().compareToIgnoreCase("PHO")==0){
            maxquantity=100;
        }else{
            maxquantity=50;
        }
        quantity=1;
        if(quantity>maxquantity){
            sendhandlerMessage(9999,"Maximum Quantity is "+maxquantity);
            gIsAdding=false;
            return;
        }
        String pricestr=((EditText)findViewById(svUtils.findMap(gDataMapping,"sellingprice"))).getText().toString();
        double price=svUtils.toDouble(mrp);
        double selprice=svUtils.toDouble(pricestr);
        // The sold price must lie between half of MRP and MRP, both ends included. With MRP 10000,
        // 4999 is rejected, 5000 and 10000 pass, and 10001 is rejected.
        if(selprice<0.5*price){
            sendhandlerMessage(9999,"Sold Price should be more than 50% of MRP");
            gIsAdding=false;
            return;
        }

        if(selprice>price){
            sendhandlerMessage(9999,"Sold Price cannot be greater than MRP");
            gIsAdding=false;
            return;
        }

        String outlettype=atsiredentials.getString("outlettype", "error");
        // MT and RCS outlets skip the invoice image check. For other outlets, checkImages returns
        // a non-empty message when the listed image is missing.
        if(outlettype.compareToIgnoreCase("MT")==0 || outlettype.compareToIgnoreCase("RCS")==0){
        }else{
            String[] imageids=new String[1];
            String[] imagenames=new String[1];
            imageids[0]="invoiceimage";
            imagenames[0]="Invoice Image";
            String output=checkImages( imageids,imagenames);
            if(output.length()!=0){
                gIsAdding=false;
                sendhandlerMessage(9999,output);
                return;
            }
        }

        price=1.0*selprice;
        // The "amount" Internal mapping picks this up during upload. A sold price of 7500 is
        // stored as "7500.0".
        editor.putString("amount",""+price);



        // commit() writes synchronously, so the worker thread started next reads the new amount.
        editor.commit();







        startDataForUpdate();

    }


    /**
     * Builds one row as two parallel lists, where each header sits at the same index as its value.
     * The row is inserted into sheet "data" off the UI thread.
     */
    protected void startDataForUpdate() {
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        // Start new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SharedPreferences atsiredentials=getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

                    String username=null;String outletcode=null;
                    String outletname=null;String ssssid="";
                    String outlettype=null;
                    int ssid=-1;
                    if(atsiredentials!=null){
                        username=atsiredentials.getString("code", "error");
                        outletname=atsiredentials.getString("outletname", "error");
                        outletcode=atsiredentials.getString("outletcode", "error");
                        outlettype=atsiredentials.getString("outlettype", "error");
                        ssid=atsiredentials.getInt("sssid",-1);
                        ssssid=atsiredentials.getString("name", "error");
                    }

                    // "error" is the default for a missing "code" preference, so a missing login
                    // stops the upload before anything is sent.
                    if(username==null || username.length()<1 || username.compareToIgnoreCase("error")==0){
                        progressDialog.dismiss();
                        sendhandlerMessage(9999, "Session Expired.Login Again");
                        gIsAdding=false;
                        return;
                    }
                    List<String> mValues = new ArrayList<String>();
                    List<String> mHeaderValues=new ArrayList<String>();

                    // The order id wraps the username and the current date-time in "A" characters.
                    String orderid="A"+username+ svUtilities.getCompleteDateTime()+"A";
                    mValues.add(orderid);
                    mHeaderValues.add("orderid");
                    mHeaderValues.add("uin");
                    mValues.add(username);
                    mHeaderValues.add("name");
                    mValues.add(ssssid);
                    mHeaderValues.add("tl");
                    // The "tl" column gets the "sssid" integer, or -1 when it is not stored. The
                    // "name" column gets the "name" preference.
                    mValues.add(ssid+"");
                    mHeaderValues.add("outletcode");
                    mValues.add(outletcode);
                    mHeaderValues.add("outletname");
                    mValues.add(outletname);
                    mHeaderValues.add("outlettype");
                    mValues.add(outlettype);
                    mHeaderValues.add("time");
                    mValues.add(svUtilities.getFormattedTime());
                    sendhandlerMessage(1,"Extracting data....");

                    // Mapped fields are appended in the order they were added in onCreate. The
                    // mapping's type picks how each value is read: Edit, Combo and List types
                    // match by prefix regardless of case, Date and Time by exact-case prefix, and
                    // Internal from preferences. A type matching none of these adds an empty
                    // value.
                    for(int i=0;i<gDataMapping.size();i++){
                        int editid=gDataMapping.get(i).mId;
                        String heading=gDataMapping.get(i).mFieldName;
                        String type=gDataMapping.get(i).mFieldType;
                        String tempval="";
                        if(type.toUpperCase().startsWith("EDIT")){
                            tempval=((EditText) findViewById(editid)).getText().toString();
                        }else if(type.toUpperCase().startsWith("COMBO")){
                            tempval = ((Spinner) findViewById(editid)).getSelectedItem().toString();
                        }else if(type.toUpperCase().startsWith("LIST")){
                            RadioGroup rg=(RadioGroup)findViewById(editid);
                            int radioButtonID = rg.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) findViewById(radioButtonID);
                            tempval=radioButton.getText().toString();
                        }else if(type.compareToIgnoreCase("Other")==0 || type.compareToIgnoreCase("IMAGE")==0) {
                            tempval="";
                        }else if(type.startsWith("Date")) {
                            tempval=((TextView)findViewById(editid)).getText().toString();
                        }else if(type.startsWith("Time")) {
                            tempval=((TextView)findViewById(editid)).getText().toString();
                        }else if(type.compareToIgnoreCase("internal")==0) {
                            tempval=atsiredentials.getString(heading,"");
                        }
                        mValues.add(tempval);
                        mHeaderValues.add(heading);
                    }

                    // Fixed status columns and the "invoiceimage" preference follow the mapped
                    // fields.
                    mValues.add("");
                    mHeaderValues.add("tlid");
                    mValues.add("");
                    mHeaderValues.add("apmid");
                    mValues.add("na");
                    mHeaderValues.add("access");
                    mValues.add("YES");
                    mHeaderValues.add("accepted");
                    mValues.add("NO");
                    mHeaderValues.add("scanned");
                    mValues.add("0");
                    mHeaderValues.add("deleted");
                    mValues.add("0");
                    mHeaderValues.add("approved");
                    mValues.add(atsiredentials.getString("invoiceimage", "error"));
                    mHeaderValues.add("invoiceimage");
                    mValues.add("=Row()");
                    mHeaderValues.add("rowno");
                    mValues.add("0");
                    mHeaderValues.add("modifiedtime");



                    svGoogleTokenServer gUser=new svGoogleTokenServer(mCurrentActivity,mMessenger);

                    String sheetname="data";
                    // A return value of 1 counts as success. In that case svUtils.clearAllData
                    // runs and message 31 reports the order id. Any other value reports a failure.
                    int sz1=gUser.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, "", mHeaderValues, mValues, sheetname);
                    if(sz1==1){
                        svUtils.clearAllData(mCurrentActivity);
                        sendhandlerMessage(31,"Sale Placed ID = "+orderid);
                    }else{
                        sendhandlerMessage(9999,"Unable to add Data.Please Try Again.");
                    }
                    gIsAdding=false;


                    progressDialog.dismiss();


                } catch (Exception ex) {
                    // Any exception in the worker ends the attempt, clears the busy flag and shows
                    // the exception text.
                    gIsAdding=false;
                    sendhandlerMessage(9999,"Unable to update data."+ex.getMessage());
                    progressDialog.dismiss();

                }
            }
        }).start();




    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen, the same as showBack.
        mCurrentActivity.finish();
        return;
    }
}

/*
 * Collects a customer's details for a call where the child2to15 answer was yes, then uploads one
 * record in the background. onCreate builds the input rows and records in gDataMapping which view
 * id feeds which server column. comboSelected and the submit path look fields up through that
 * list. A submit runs startDataupdate, which validates the fields and sets gIsAdding, and then
 * showNext. On a worker thread, showNext checks the mobile number, queries the duplicate endpoint,
 * compares the typed check-in code with gOTP and inserts the row; each of its exit paths clears
 * gIsAdding and dismisses the progress dialog so another submit can start.
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCallLastYes extends svReportsInputImageTemplate {
    private int gProcessed;
    svCallLastYes gUpdateActivity;
    /**
     * gOTP holds the expected check-in code; showNext refuses to upload while it is empty and
     * otherwise compares it, ignoring case, with the code the user typed.
     */
    private String gAddCallMode,gOTP;
    private int gTryCount;
    /**
     * View ids returned by addInputRow for the read-only status row and the Send Check-In Code
     * button.
     */
    private int gButtonID,gStatusEdit;
    private int mBtnWithoutPhoto;
    private static final int FILE_SELECT_CODE=0;
    final int eSENDOTP=3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Cleared here so startDataupdate's re-entry guard does not block the first submit.
        gIsAdding=false;
        gUpdateActivity=this;
        // Starting with an empty code means a submit made before a code exists stops with the
        // Generate Check-In Code prompt.
        gOTP="";
        gTryCount=0;
        SharedPreferences sharedPref =getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        gAddCallMode=sharedPref.getString("addcallmode","error");

        TableRow aTR= (TableRow) findViewById(R.id.tablerowcontrols);
        aTR.setVisibility(View.VISIBLE);

        TextView aTV = (TextView) findViewById(R.id.txtHeader);
        aTV.setVisibility(View.VISIBLE);
        aTV.setText("Add Details");
        aTV = (TextView) findViewById(R.id.TextView01);
        aTV.setVisibility(View.INVISIBLE);
        aTV = (TextView) findViewById(R.id.txt_outlet_code);
        aTV.setVisibility(View.INVISIBLE);
        Button aBT = (Button) findViewById(R.id.btn_stock_update);
        aBT.setText(R.string.submit);

        // Emptied first so that lookups by column name see only the rows added below.
        gDataMapping.clear();
        gStatusEdit =addInputRow("EditR","","",svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL,6);
        // Name and mobile share one row; the name field is the one before the mobile field
        int aTempInt=addInputRow("EditHEditNH",getString(R.string.name)+"##"+getString(R.string.mobile),-1,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt-1,"custname","edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"custmobile","edit"));
        setFieldType(aTempInt, svActionBarMenuActivity.svFieldType.MOBILE);
        setFieldType(aTempInt-1, svActionBarMenuActivity.svFieldType.NONEMPTY);
        // Name and mobile are prefilled from the autoname and automobile preferences; a missing
        // key leaves the field empty.
        setTextinUILopper(aTempInt-1,sharedPref.getString("autoname",""));
        setTextinUILopper(aTempInt,sharedPref.getString("automobile",""));
        // These four columns map to the mobile field's id with type Internal; their values are
        // written just below into preference keys named after the same columns.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"custbirthyear","Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"custheight","Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"custweight","Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"custemail","Internal"));
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        // Copies the auto-prefixed keys into the cust-prefixed keys, with the key names used
        // exactly as they stand; commit writes synchronously, so the values are stored before the
        // form can be submitted.
        sharedPrefEditor.putString("custbirthyear",sharedPref.getString("autoebirthyear",""));
        sharedPrefEditor.putString("custheight",sharedPref.getString("autoeheight",""));
        sharedPrefEditor.putString("custweight",sharedPref.getString("autoweight",""));
        sharedPrefEditor.putString("custemail",sharedPref.getString("autoemail",""));
        sharedPrefEditor.commit();

        // gButtonID keeps the id of the button row used for the check-in code.
        gButtonID =addInputRow("ButtonC","Send Check-In Code",-1,"", svActionBarMenuActivity.svFieldType.ANY,6);
        aTempInt=addInputRow("EditH","Check-In Code",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,6);
        // showNext reads the typed check-in code back by this column name and compares it with
        // gOTP.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"checkincode","Edit"));
        // Quantity uses the onetwo array; changing it fires comboSelected, which fills in the
        // amount field.
        aTempInt=addInputRow("ComboRC","",R.array.onetwo,getString(R.string.qty), svActionBarMenuActivity.svFieldType.COMBOFORCE,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"quantity","Combo"));
        aTempInt=addInputRow("EditR",getString(R.string.amounttocollect),-1,"", svActionBarMenuActivity.svFieldType.ANY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(aTempInt,"amount","Edit"));
        addInputRow("EditR","",-1," ", svActionBarMenuActivity.svFieldType.ANY,6);
        gProcessed=1;
    }
    @Override
    protected void comboSelected(AdapterView<?> patent, View view, int position, long id)
    {
        // The combo's view id is mapped back to its column name, so only the quantity combo drives
        // the amount.
        int aChangedComboID=patent.getId();
        String aExternalColumnName=svUtils.findMap(gDataMapping,aChangedComboID);
        // The amount to collect follows the selected quantity
        if(aExternalColumnName.compareToIgnoreCase("quantity")==0)
        {
            Spinner aSPQ = (Spinner) findViewById(aChangedComboID);
            String aTempQty=aSPQ.getSelectedItem().toString();
            // Example: selecting 1 writes 25 into the amount field, 2 writes 50, and any other
            // item writes 0; the amount field is found by its column name rather than by a stored
            // id.
            if(aTempQty.compareToIgnoreCase("1")==0)
                setTextinUILopper(svUtils.findMap(gDataMapping,"amount"),"25");
            else if(aTempQty.compareToIgnoreCase("2")==0)
                setTextinUILopper(svUtils.findMap(gDataMapping,"amount"),"50");
            else
                setTextinUILopper(svUtils.findMap(gDataMapping,"amount"),"0");
        }
    }
    @Override
    protected void buttonClickedCallback(int id)
    {
    }
    @Override
    protected void textChangeCallback(int id)
    {

    }
    /**
     * Entry point for a submit. Field checks run first, and gIsAdding is set before showNext, so a
     * second tap while an upload is in flight returns early.
     */
    protected void startDataupdate(boolean autoAdding)
    {
        // A non-empty result is taken as an error message, shown to the user, and nothing is sent.
        String aErrorMessage=autoCheck(gDataMapping);
        if(aErrorMessage.length()>0)
        {
            sendhandlerMessage(9999,aErrorMessage);
            return;
        }
        if(gIsAdding)
            return;
        gIsAdding=true;
        showNext();
    }

    @Override
    protected void showNext()
    {
        // The dialog is shown on the UI thread before the worker starts; the worker dismisses it
        // on every return path, including the exception handler.
        final ProgressDialog aProgressDialog = new ProgressDialog(gUpdateActivity);
        aProgressDialog.setIndeterminate(true);
        aProgressDialog.setMessage("Updating....");
        aProgressDialog.show();
        Thread aTH = new Thread(new Runnable() {

            @Override
            public void run()
            {
                try
                {
                    // A non-zero result from checkAllDataAndAdd aborts the upload; only the flag
                    // and the dialog are reset here, and this method sends no message.
                    int aA = svCallLastYes.this.checkAllDataAndAdd("kamaudit");
                    if(aA!=0)
                    {
                        gIsAdding=false;
                        aProgressDialog.dismiss();
                        return;
                    }
                    final SharedPreferences sharedPref =getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    // FIRST SEE IF DUPLICATE EXISTS OR NOT
                    int aMobileIndex=svUtils.findMap(gDataMapping,"custmobile");
                    EditText aTEM=(EditText)findViewById(aMobileIndex);
                    // The value is trimmed so surrounding spaces pass; the pattern needs one or
                    // more digits and nothing else, so an empty field or a number with a leading
                    // plus sign is rejected.
                    String aMobile=aTEM.getText().toString().trim();
                    if(!aMobile.matches("[0-9]+"))
                    {
                        sendhandlerMessage(9999,"Invalid mobile number");
                        gIsAdding=false;
                        aProgressDialog.dismiss();
                        return;
                    }

                    // Only a digit string reaches this query text. A non-null result is treated as
                    // an existing entry for this number, and its items 1, 3 and 2 are placed into
                    // the message; null lets the upload continue.
                    List<String> aLX=svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_ACTIVITY_DATA_DUPLICATE_URL,"Select * where A="+aMobile,"data");
                    if(aLX!=null)
                    {
                        sendhandlerMessage(9999,"This mobile number has already taken the offer on "+aLX.get(1)+" from "+aLX.get(3)+"( "+aLX.get(2)+" )");
                        gIsAdding=false;
                        aProgressDialog.dismiss();
                        return;
                    }
                    // aL1 holds the values and aC1 the matching column names; the two lists must
                    // grow in step, so each value add below is paired with a column add.
                    List<String> aL1 = new ArrayList<String>();
                    List<String> aC1 = new ArrayList<String>();
                    List<String> aM1 = new ArrayList<String>();
                    String aCode = sharedPref.getString("code", "0");
                    ///// This Adds Business Related Info.
                    addEmployeeDataToList(aL1, aC1, sharedPref);
                    ///// This Adds Mapping Related Info
                    addMappingDataToList(aL1, aC1, sharedPref,gDataMapping);
                    ///// This Adds Current Time Info
                    addTimeAndDate(aL1, aC1,sharedPref);
                    ///// This Adds GPS Related INFO
                    addGpsDataToList(aL1, aC1, sharedPref);
                    String custid=sharedPref.getString("masterrow","error");
                    String vid=sharedPref.getString("callingid","error");
                    // The call id wraps the employee code and the full date-time in A markers. For
                    // example, code 17 gives A17, then the date-time, then a closing A.
                    aL1.add("A"+aCode+svUtilities.getCompleteDateTime()+"A");
                    aC1.add("callid");
                    // Answers fixed for this screen: child2to15 yes, consumeddrink no,
                    // readypurchase yes.
                    aL1.add("yes");
                    aC1.add("child2to15");
                    aL1.add("no");
                    aC1.add("consumeddrink");
                    aL1.add("yes");
                    aC1.add("readypurchase");
                    aL1.add(sharedPref.getString("callstarttime","error"));
                    aC1.add("starttime");
                    aL1.add(svUtilities.getFormattedTime());
                    aC1.add("endtime");
                    // The literal text =Row() is sent as the rowno value rather than a number
                    // worked out on the device.
                    aL1.add("=Row()");
                    aC1.add("rowno");
                    // The code checks come after the record is built, so a failure here throws
                    // away the built lists and nothing is sent.
                    if(svCallLastYes.this.gOTP.length()==0)
                    {
                        sendhandlerMessage(9999,"Generate Check-In Code");
                        gIsAdding=false;
                        aProgressDialog.dismiss();
                        return;
                    }
                    int aOTPINdex=svUtils.findMap(gDataMapping,"checkincode");
                    String aSuppliedCode=((EditText)findViewById(aOTPINdex)).getText().toString();
                    // The comparison ignores case, so abc12 and ABC12 match.
                    if(svCallLastYes.this.gOTP.compareToIgnoreCase(aSuppliedCode)!=0)
                    {
                        sendhandlerMessage(9999,"Incorrect Check-In Code");
                        gIsAdding=false;
                        aProgressDialog.dismiss();
                        return;
                    }
                    svGoogleTokenServer aGTS = new svGoogleTokenServer(svCallLastYes.this.gUpdateActivity,mMessenger);
                    // Only a return of 1 counts as success; any other value is reported with the
                    // generic failure message.
                    int aflag=aGTS.insertDataInServer(svServerPaths.APP_ACTIVITY_DATA_URL,"",aC1,aL1,"data");
                    if(aflag==1)
                    {
                        gIsAdding=false;
                        aProgressDialog.dismiss();
                        sendhandlerMessage(9994,getString(R.string.datauploadedonserver));
                        return;
                    }
                    sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
                    gIsAdding=false;
                    aProgressDialog.dismiss();
                    return;
                }
                catch (Exception ex)
                {
                    gIsAdding=false;
                    // The exception message is appended to the failure text shown to the user.
                    sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+ex.getMessage());
                    aProgressDialog.dismiss();
                }
            }
        });
        aTH.start();
    }
    @Override
    public void onBackPressed()
    {
    }
    private void autofill()
    {

    }

}

/*
 * Builds a portrait input form for a candidate's joining details and sends the entered values to a
 * server. onCreate lays out rows with addInputRow and records each field's index with a column
 * name in gDataMapping; in "offer" mode it prefills the rows from stored preferences. A submit
 * click runs onStockMainClick, then startDataupdate (validation and a reentry guard), then
 * showNext, whose worker thread either updates the stored row or inserts a new one. The worker
 * reports back through sendhandlerMessage codes that the Handler from createMessageHandler turns
 * into dialogs on the UI thread. Image callbacks keep each image's upload state in preferences and
 * show progress in the Status row.
 */
package com.lordalix.symphony.joining.calling;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddJoiningData extends svTemplatizedInputThemed {
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Holds this activity so the anonymous Runnable and Handler can pass it as a context, since
	 * inside them this means the inner object.
	 */
	svAddJoiningData gUpdateActivity;
	
	/**
	 * Button id that buttonClickedCallback compares against, and that is made visible again after
	 * a failed image upload.
	 */
	private int mBtnWithoutPhoto;
	private String gAddCallMode;
	/**
	 * Index of the read-only Status row, where upload progress and results are written.
	 */
	private int gStatusEdit;
	final int eSENDOTP;
	
	public svAddJoiningData() {

		super();
		eSENDOTP = 3000;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The handler must exist before the Messenger wraps it; the server object in showNext gets
		// mMessenger to report back.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		// Cleared here so the first submit is not blocked by startDataupdate's guard.
		gIsAdding = false;
		gUpdateActivity = this;
		SharedPreferences settings  = getSharedPreferences("com.lordalix.symphony.app", 0);		
		
		// The mode picks both prefill here and update-versus-insert in showNext; the default
		// "error" matches neither, so it leads to an insert.
		gAddCallMode  = settings.getString("addcallmode", "error");  //offer
		if(settings!=null)
		{
			settings.getString("type", "error");
			settings.getString("code", "error"); 
		}
		
		((TextView) this.findViewById(R.id.txtHeader)).setVisibility(TextView.VISIBLE);
		((TextView) this.findViewById(R.id.txtHeader)).setText("Join Candidate-"+settings.getString("CallDataebranch","error"));
		((TextView) this.findViewById(R.id.TextView01)).setVisibility(TextView.INVISIBLE);
		((TextView) this.findViewById(R.id.txt_outlet_code)).setVisibility(TextView.INVISIBLE);
		((Button) this.findViewById(R.id.btn_stock_update)).setText("Add Join Details");
		
		((Button) this.findViewById(R.id.btn_back)).setVisibility(TextView.GONE);
		gDataMapping.clear();			
		int field;
		int gEdit;
		
		// The Status row is added first and only shows messages; it gets no mapping, so it is
		// never sent.
		gStatusEdit = addInputRow("EditR", "Status", "",svActionBarMenuActivity.svFieldType.READONLY,svActionBarMenuActivity.svFieldSize.SMALL,6);
		
		
		// With a two-part layout and "##"-separated labels, the returned index is the second field
		// and the first is field-1; if 5 is returned, Job ID is 4 and Position is 5.
		field = addInputRow("EditREditR", "Job ID##Position", -1, "",svActionBarMenuActivity.svFieldType.ANY,6);
		gEdit=field-1;
		setTextinUILopper(gEdit,settings.getString("CallDataejobid","error"));
		setTextinUILopper(field,settings.getString("CallDataeposition","error"));
		
		// Each mapper pairs a field index with a column name and a kind; autoCheck,
		// addMappingDataToList, autofill and findMap all read this list.
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gEdit, "ejobid", "edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(field, "eposition", "edit"));
		

		field = addInputRow("EditHEditNH", "Name##Mobile", -1, "",svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(field-1, "cname", "edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(field, "cmobile", "edit"));
		// The mobile field is retyped after the row is built, because the row call gave both
		// fields the same type.
		setFieldType(field, svActionBarMenuActivity.svFieldType.MOBILE);
		
		
		field = addInputRow("EditH", "Email", -1, "",svActionBarMenuActivity.svFieldType.EMAIL,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(field, "email", "Edit"));
		

		field = addInputRow("DateF", "Date of Joining", -1, "",svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME,2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(field, "doj", "Date"));


		// Combo rows take the choices from an array resource and their label from the fourth
		// argument.
		field = addInputRow("ComboR",
      				"", R.array.yesnona, "All Documents Uploaded", svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(field, "docsuploaded", "Combo"));
		

		field = addInputRow("ComboR","", R.array.jobjoin, "Joining Status", svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(field, "joinstatus", "Combo"));
		

		// A trailing row with no mapping, so its contents are never validated or sent.
		addInputRow("EditR", "", -1, " ",svActionBarMenuActivity.svFieldType.ANY,6);
		
	   
	    // Prefills the mapped fields using the same "CallData" key prefix as the values read
	    // above.
	    if(gAddCallMode.compareToIgnoreCase("offer")==0)
		{
	    	svUtils.autofill(gUpdateActivity, gDataMapping,"CallData");
		}
	}

	private void autofill()
	{
	}

	@Override
	protected void buttonClickedCallback(int buttonId) {
		// Only this button id starts a submission from this callback.
		if (buttonId == mBtnWithoutPhoto) {
			startDataupdate(false);
		}
	}
	
	private void startDataupdate(boolean isUserTriggered)
	{
		// Validation comes first; a non-empty message goes to the 9999 branch of the handler,
		// which opens a dialog, and nothing is sent.
		String strAlertMsg= autoCheck(gDataMapping);
		if(strAlertMsg.length()>0)
		{
			sendhandlerMessage(9999, strAlertMsg);
			return ;	
		}
		// Blocks a second submission while a worker is running; every exit path of the worker in
		// showNext clears the flag again.
		if(gIsAdding)
		{
			return;
		}
		gIsAdding= true;
		showNext();
	}
	
	
	protected void showNext() {
		  
	      // Created and shown on the UI thread, then dismissed from the worker on every exit path.
	      final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
	      dialog.setIndeterminate(true);
	      dialog.setMessage("Updating...." );
	      dialog.show();

	      Thread th = new Thread(new Runnable() {
	            public void run() {       
	               
	            try
	            {
	            	// A non-zero result ends the worker silently, after resetting the flag and the
	            	// dialog.
	            	int iReturnID=checkAllDataAndAdd("kamaudit");
	            	if(iReturnID!=0)
	            	{
	        			gIsAdding= false;
	  	              	dialog.dismiss();

	            		return;
	            	}

	  	            SharedPreferences settings  = getSharedPreferences("com.lordalix.symphony.app", 0);

	            	List<String> gMemberDetailsValue 	= new ArrayList<String>();
	            	List<String> gMemberDetailsColumn 	= new ArrayList<String>();

	            	// New call id built from the current date-time between an "Anull" prefix and
	            	// an "A" suffix; it is used only on the insert path.
	            	String autocolumn  = "Anull" +svUtilities.getCompleteDateTime() +"A";

	            	// Fills the two parallel lists from the mappings, so each value's position
	            	// matches its column name.
	            	addMappingDataToList(gMemberDetailsValue,gMemberDetailsColumn,settings, gDataMapping);
	            	
	            	int iResp=1;
	            	svGoogleTokenServer  server = new  svGoogleTokenServer(gUpdateActivity, mMessenger);
	            	// offer mode updates the stored row, otherwise a new row is inserted
	        		if(gAddCallMode.compareToIgnoreCase("offer")==0)
	        		{
	        			// The row number saved with the call data is passed on minus one; a stored
	        			// "12" is sent as 11.
	        			int irow=svUtils.toINT(settings.getString("CallDatarowno","error"));
	        			iResp = server.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL,
	        				      	irow-1, gMemberDetailsColumn, gMemberDetailsValue,null, "data");
	        		}
	        		else
	        		{
	        			// An insert also sends the generated call id and the string "=Row()" for
	        			// the rowno column.
	        			gMemberDetailsValue.add(autocolumn);
	            		gMemberDetailsColumn.add("callid");
	            		
	            		gMemberDetailsValue.add("=Row()");
	            		gMemberDetailsColumn.add("rowno");
	        			iResp = server.insertDataInServer(svServerPaths.APP_JOB_CALL_DATA_URL,
	  				      	"", gMemberDetailsColumn, gMemberDetailsValue, "data");
	        		}
	        		
	            	// A response of 1 counts as success; code 9995 opens the handler's dialogBox
	            	// variant with argument 2.
	            	if(iResp==1)
	            	{
	        			gIsAdding= false;
	  	              	dialog.dismiss();
	  	            	sendhandlerMessage(9995, getString(R.string.datauploadedonserver));

	            		return;
	            	}
	            	else
	            	{
	            		sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) );
	            		gIsAdding= false;
		            	dialog.dismiss();

	            	}
	            }
	            catch(Exception ex)
	            {
	            	// The exception text is appended to the failure message shown to the user.
	            	gIsAdding= false;

	            	sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + ex.getMessage());
	            	dialog.dismiss();

	            }
	      
	            }
	      });
	      th.start();
	}

	@Override
    protected void imageUploadedCallback(int imageIdIndex)
    {
		// Sends code 35 with the same fixed string that the completion callback later sends under
		// code 34.
		sendhandlerMessage(35, "2131296455");
		SharedPreferences settings  = gUpdateActivity.getSharedPreferences("com.lordalix.symphony.app", 0);	  
		String strCallID = settings.getString("code","");
		String label =  "";
		// The mapped label of the field is both the preferences key for the upload state and part
		// of the remote file name.
		label = svUtils.findMap(gDataMapping, imageIdIndex);
		String strImage  =  settings.getString("image"+imageIdIndex,"");
		// No image path is stored under "image"+index, so nothing is uploaded and the state is
		// left unchanged.
		if(strImage.length()>0)
		{			
			SharedPreferences.Editor editor = settings.edit();
			// Marks the label as "inprogress" until imageUploadCompletedOnServer overwrites it
			// with the server response or an empty string.
			editor.putString(label,"inprogress");
			editor.commit();
			setTextinUILopper(gStatusEdit, "Uploading Image...");
			int imgid = svUtils.findMap(gLabelDataMapping, label);
	        setLabelIcon(imgid, android.R.drawable.ic_menu_rotate, Color.YELLOW);
	        // The remote name has the form "audit_<code>_<label>", using the stored "code"
	        // preference.
	        uploadImageOnServer(imageIdIndex,gUpdateActivity,strImage, "audit"+"_"+strCallID+"_"+label);
		}				
   	
	}
	
	@Override
	protected void imageUploadCompletedOnServer(int imageIdIndex,int iResultRespCode, String strResultResp)
    {
        
        SharedPreferences settings  = getSharedPreferences("com.lordalix.symphony.app", 0);	  		        
        String label = svUtils.findMap(gDataMapping,imageIdIndex);
        
        int imgid;
     
        // On success the server response is stored under the label; on failure the value is
        // cleared, the icon turns red and the button is shown again.
        if(iResultRespCode==1)
        {
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putString(label,strResultResp);
        	editor.commit();       	
        	setTextinUILopper(gStatusEdit, label+" image Uploaded.");
        	imgid = svUtils.findMap(gLabelDataMapping,  label);
            setLabelIcon(imgid, android.R.drawable.checkbox_on_background, Color.GREEN);
        }
        else
        {
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putString(label,"");
        	editor.commit();       	
        	sendhandlerMessage(9999, "Error Uploading "+label+" Image." +"Try Again");     
        	 imgid = svUtils.findMap(gLabelDataMapping,  label);
            setLabelIcon(imgid, android.R.drawable.ic_delete, Color.RED);
      	setTextinUILopper(gStatusEdit, "Error Uploading "+label+" Image." +"Try Again");
            View withoutPhotoButton = findViewById(mBtnWithoutPhoto);
            if (withoutPhotoButton != null) {
            	withoutPhotoButton.setVisibility(View.VISIBLE);
            }
        }
           
        sendhandlerMessage(34, "2131296455");
   	
	}

	
	@Override
	protected void callbackImageStatus(double percentage,String message) {
	      // The double is concatenated as is, so 42.5 shows " Uploading :42.5".
	      String currentString = " Uploading :"+percentage;

	      setTextinUILopper(gStatusEdit,currentString);  
	}
	
	@Override
	protected void textChangeCallback(int imageIdIndex) {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	
	public void onStockMainClick(View v){
		super.onAttachedToWindow();
	    int id = v.getId();
	    // Ignores clicks that come within 2000 ms of the last one, measured with the monotonic
	    // elapsedRealtime clock; clicks at 10000 and 11500 ms let only the first through.
	    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
	        return;
	    }
	    mLastClickTime = SystemClock.elapsedRealtime();
        switch(id){
          case R.id.btn_back:showBack();
                break;
          case R.id.btn_stock_update:startDataupdate(true);
                break;

          }
	}
	
	protected void showBack() {
	}
	
	private void createMessageHandler() {
		// Created on the UI thread during onCreate, so handleMessage runs there; arg1 picks the
		// action and the bundle's "message" string carries the text.
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// handling messages from other threads/processes
				Bundle reply = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(reply.getString("message"));

					break;
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,reply.getString("message"));

					break;
				case 9995:
					svUtils.dialogBox(gUpdateActivity, reply.getString("message"), 2);
					break;
				}

			}

		};
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the reference to the messenger that wraps gMessageHandler once the activity is
        // destroyed.
        mMessenger = null;
    }

}

/*
 * Shows the saved position and address before geotagged attendance, then sends the user on to the
 * capture screen or, for promoters marking in, to a pre-survey screen. onCreate fills the location
 * fields, and a background thread then posts numbered messages that enable the accept button and
 * set a status line. Messages go through a static handler that sendhandlerMessage reads at send
 * time, so posting is skipped once onDestroy has cleared that handler.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svInputTableThemed;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

//--------------------------------------------------------------------
public class svGeoTaggingCheck extends svUITemplate {

	/**
	 * Static, so sendhandlerMessage reaches the handler of the most recently created instance;
	 * onDestroy clears it only while it still belongs to this instance.
	 */
	private static Handler		gMessageHandler;
	/**
	 * This instance's own handler, kept to cancel its pending messages and to check ownership of
	 * the static field in onDestroy.
	 */
	private Handler				mOwnHandler;
	svGeoTaggingCheck 			mMarkActivity;

	Messenger					mMessenger;

 	List<String>				glStringValues=new ArrayList<String>();
   	List<String>				glHeaderValues=new ArrayList<String>();
   	List<String>				gStringValues=new ArrayList<String>();
   	List<String>				gHeaderValues=new ArrayList<String>();

   	svInputTableThemed 				mStockViewTable;
   	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.sv_layout_mark_attedance_gps);
        createMessageHandler();
        mOwnHandler = gMessageHandler;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity=this;

        mStockViewTable = new svInputTableThemed(this,100,R.id.layout_stock_table);

	   	// Location text is filled synchronously before the background load starts.
	   	setGPSData();
	   	
	     loadStockData();
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    void setGPSData() {

	   	SharedPreferences logindetails = getSharedPreferences("com.lordalix.symphony.app", 0);
	   	String vCompleteAddress = logindetails.getString("vacompleteaddress", "");
	   	String vLatitude= logindetails.getString("valatitude", "0.0");
	   	String vLongitude = logindetails.getString("valongitude", "0.0");
	   	String valAccuracy = logindetails.getString("vaaccuracy", "0");
	   	// Accuracy is shown as the toINT value of the saved string, while lat and lon are shown
	   	// exactly as stored, one per line.
	   	int vAccuracy =svUtils.toINT(logindetails.getString("vaaccuracy", "0"));

	   	
		TextView vTextstatusMessage = (TextView) findViewById(R.id.txt_mark_address);
		vTextstatusMessage.setText(vCompleteAddress);

		vTextstatusMessage = (TextView) findViewById(R.id.txt_mark_store_accuracy);
		vTextstatusMessage.setText("Lat :" + vLatitude + "\nLon:" + vLongitude + "\nAcc:" + vAccuracy);
		
    }
    //--------------------------------------------------------------------
    private void loadStockData() {
	 	// Indeterminate dialog that stays up until the worker dismisses it after posting the
	 	// unlock messages.
	 	final ProgressDialog vProgress = new ProgressDialog(mMarkActivity);
     	vProgress.setIndeterminate(true);
 		vProgress.setMessage("Initializing...");
 		vProgress.show();
	     
 		 Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					//---------------------------------------------------
			    	try {
						SharedPreferences logindetails = getSharedPreferences("com.lordalix.symphony.app", 0);
						if (logindetails!=null) {
							logindetails.getString("valatitude", "0.0");
							logindetails.getString("valongitude", "0.0");
							logindetails.getString("vaaccuracy", "0");

							logindetails.getString("code", "error");
							logindetails.getString("type", "error");
							logindetails.getString("outletname", "error");
							logindetails.getString("outletcode", "error");
							
						}
						//----------------------------------------------------
					    
				    	sendhandlerMessage(6,"");
	   			 		// 6 enables the accept button and then the status line reports the unlock;
	   			 		// the handler applies both on the UI thread.
	   			 		sendhandlerMessage(1,"Unlocked for Attendance.");

				    	vProgress.dismiss();
				
						
				 } catch (Exception e) {
					 sendhandlerMessage(1,"Unable to get data.");
				 }

			}
		});
		thread.start();
	}
	  //////////////////////////////////////
    private void showNext() {
    
    	SharedPreferences logindetails = getSharedPreferences("com.lordalix.symphony.app", 0);
    	String vMarkingType = logindetails.getString("MarkType", "error");
    	String vType=logindetails.getString("type", "error");

		svUtilities.getDayofWeek();
		
		// Only a type containing PROMOTER in any case, together with MarkType equal to MarkIn
		// ignoring case, leads to the pre-survey. For example, "Area Promoter" with "markin" goes
		// there, while "Promoter" with "MarkOut", or any other type, goes straight to
		// svCameraActivity.
		if (!(vType.toUpperCase().contains("PROMOTER") && vMarkingType.compareToIgnoreCase("MarkIn")==0)) {
			
				Intent intent = new Intent(this, svCameraActivity.class);
				startActivity(intent);
						    
		} else {
			   // The pre-survey screen receives a BookName feed address and Mode UPDATE as extras.
			   Intent intent = new Intent(this, svAttendancePreSurvey.class);
		       intent.putExtra("BookName","https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full");
		       intent.putExtra("Mode","UPDATE");
		       startActivity(intent);

		}
		// This screen is finished in both branches, so back navigation skips it.
		finish();

    }
                        
    //--------------------------------------------------------------------
    public void OnMarkStoreOptions(View button) {
    	super.onAttachedToWindow();
    
    	 // Only the accept button id is handled here.
    	 switch (button.getId()) {
    		 case R.id.btn_processleaves_accept:
    			 showNext();
    		 break;
    	 }
    }
    
    
    //******************************************************************
    //Save INstance State
    //******************************************************************
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.

        super.onSaveInstanceState(savedInstanceState);
     
    }

    //******************************************************************
    //Message HAndling
    //******************************************************************
    private void createMessageHandler() {
    	 gMessageHandler=new Handler()
		 {
		 	@Override
		 	public void handleMessage(Message message)
		 	{
		
		 		// Process incoming messages here
		 		Bundle messageBundle = message.getData();

		 		int messageCode=message.arg1;
		 		// 1 sets the status text, 7 disables and 6 enables the accept button, and 17 and
		 		// 9999 open dialogs with the bundle text; other codes are ignored.
		 		switch (messageCode) {
		 			case 1:
		 				sendStatusMessage(messageBundle.getString ("message"));
		 				break;
		 				
		 			case 7:
		 				Button vButton1 = (Button) findViewById(R.id.btn_processleaves_accept);	
		 				vButton1.setEnabled(false);			
		 				break;                	

		 			case 6:
		 				Button vButton3 = (Button) findViewById(R.id.btn_processleaves_accept);	
		 				vButton3.setEnabled(true);			
		 			break; 	 
		 		
		 			case 17:
										svUtils.dialogBox(mMarkActivity,messageBundle.getString ("message"),3);		 				
					break;
		 			case 9999:
    					svUtils.dialogBoxNormal(mMarkActivity,messageBundle.getString ("message"));		 				
					break;
		 		}
		 	}
		 }; 	

    }
  //*******************************************************************
    //Send Message
  //*******************************************************************
  @Override
  public void sendhandlerMessage(int type, String aMessage)	{
  	// Put into a message bundle
  	Message newMessage = new Message();
  	// The text travels under the "message" key and the type in arg1, which is what handleMessage
  	// reads.
  	Bundle messageBundle = new Bundle ();
  	messageBundle.putString( "message", aMessage);
	newMessage.setData(messageBundle);
  	newMessage.arg1 = type;
  	
  	
  	// And send
  	Handler vHandler = gMessageHandler;
  	// The static field is copied into a local once, so it cannot turn null between the check and
  	// the send; messages posted after it was cleared are dropped.
  	if (vHandler != null) {
  		vHandler.sendMessage( newMessage);
  	}
  }
  //******************************************************************************
  //DESTROY
  //******************************************************************************
   @Override
   protected void onDestroy() {
       super.onDestroy();
       mMessenger=null;
       if (mOwnHandler != null) {
           // Cancels pending messages so none reach the views of a destroyed activity.
           mOwnHandler.removeCallbacksAndMessages(null);
           // A newer instance may already have replaced the static handler; clearing it only while
           // it is still this instance's keeps the newer instance's messages flowing.
           if (gMessageHandler == mOwnHandler) {
               gMessageHandler = null;
           }
           mOwnHandler = null;
       }
   }
   
	//******************************************************************************
	   //SEND STATUS MESSAGE
	   //******************************************************************************
	@Override
	public void sendStatusMessage(String vMessage) {
		// Status line that shows text posted with code 1.
		EditText vTextStatus = (EditText) findViewById(R.id.txt_attendance_report_status);
		vTextStatus.setText(vMessage);
	}
}

/*
 * Takes a captured photo through a chain of attendance steps: upload the photo, record attendance
 * on the mobile server, an ESS step, then post an automated message. Each step runs on its own
 * thread and reports through sendhandlerMessage to gMessageHandler. The handler ticks progress
 * checkboxes, enables or disables the retry button, and starts the next step (7 starts
 * processAttendance, 11 starts sendESS, 8 starts sendMessagetoSSS). mCurrentState records how far
 * the chain got. It is kept across recreation by onSaveInstanceState, so the retry button resumes
 * at the step that failed.
 */
package com.lordalix.symphony.attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;

public class OldCamerraActivity extends svUITemplateBlank{

	
	/**
	 * mCurrentState runs from 0 (photo not sent) through 1 (photo uploaded), 2 (attendance
	 * recorded) and 3 (ESS step done) to 4 (message step done). mURLPath holds the uploaded
	 * photo's URL, which the later steps send.
	 */
	int mCurrentState; String mPath; int mAttendanceCode;String mURLPath;
	
	String gMarkMessage;
	private String gTarget;
	svGPSData gGPSData;
	  String gMarktype;
	OldCamerraActivity gCameraActivy;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.sv_layout_cameraactivity);
	        
	        gGPSData = new svGPSData();
	        
	        createMessageHandler();
			mMessenger = new Messenger(gMessageHandler);
			
			gCameraActivy=this;
			 
	        // A fresh start reads the intent extras. A recreated activity reads back the same keys
	        // that onSaveInstanceState wrote.
	        if(savedInstanceState==null)
	        {
	        	Bundle extras = getIntent().getExtras();
	        	mPath=extras.getString("CameraPath");
	        	gMarktype=extras.getString("MarkType");
	        	gMarkMessage=extras.getString("MarkMessage");
	        	gTarget=extras.getString("DayTarget");
	        	mCurrentState=0;
	        	mURLPath="";
	        	mAttendanceCode=extras.getInt("AttendanceCode");        
	        }else{
	        	mPath=savedInstanceState.getString("CameraPath");
	        	mAttendanceCode=savedInstanceState.getInt("AttendanceCode");
	        	mCurrentState=savedInstanceState.getInt("CurrentState");
	        	mURLPath=savedInstanceState.getString("URLPath");
	        	gMarktype=savedInstanceState.getString("MarkType");
	        	gTarget=savedInstanceState.getString("DayTarget");
	        	gMarkMessage=savedInstanceState.getString("MarkMessage");
	        }
	        
	        
	        
	        SharedPreferences lSF=gCameraActivy.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);	
			String lLatitude ="NA";
			String lLongitude="NA";
			String lAccuracy="NA";		
			String lAddress="NA";
			
			
			String lOutletName="error";
			String lMCode="error";
						
			if (lSF != null) {
				
				lLatitude = lSF.getString("Latitude", "0.0");
				lLongitude = lSF.getString("Longitude", "0.0");
				lAccuracy = lSF.getString("Accuracy", "0");		
				lAddress = lSF.getString(getString(R.string.address), "NA");
				
				
				
				lMCode = lSF.getString("code", "error");
				lOutletName= lSF.getString("name", "error");
				
			}
			
			// Without a stored "code" the activity shows a status message and stops here, before
			// the labels are filled and before any upload starts.
			if(lMCode.compareToIgnoreCase("error")==0){
				
				sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
				return;
				
			}
	        
			if(gMarktype==null) gMarktype = "";
			
			int lDay=svUtilities.getDay();
			String lMonth = svUtilities.getMonth();
			int lYear = svUtilities.getYear();
			
			((TextView) findViewById(R.id.txtDateCamera)).setText(svUtilities.getFormattedTime() +" " +  lDay + "/" + lMonth + "/" + lYear);
			((TextView) this.findViewById(R.id.txttimeCamera)).setText(gMarktype  );
			((TextView) findViewById(R.id.txtCameraAddress)).setText(lAddress );
			((TextView) findViewById(R.id.txtCameraName)).setText(lOutletName);
			((TextView) findViewById(R.id.txtCameraUIN)).setText(lMCode);
			
	        // The upload starts by itself only at state 0. After recreation at a later state, the
	        // user continues with the retry button.
	        if(mCurrentState==0) processCamera();
	 
	 }
	 
	 void processCamera()
	 {
		 
		 // The worker posts the image preview to the UI thread and then does the upload itself.
		 Thread lThread=new Thread(new Runnable()
		 {
			 public void run()
			 {
				 
				 runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						WebView myWebView = (WebView) findViewById(R.id.webViewData);
		                myWebView.setVisibility(View.VISIBLE);
						WebSettings settings=myWebView.getSettings();
						settings.setLoadWithOverviewMode(true);
						settings.setUseWideViewPort(true);
						
						settings.setSupportZoom(true); 
						settings.setBuiltInZoomControls(true);	
						
						File lImageFile=new File(mPath);
						
						// This return leaves only the preview runnable. The upload below still
						// runs.
						if(!lImageFile.exists())
						{
							return;
						}
						
						String mydata= "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
								+ "<HTML><body><img  src=\"" + lImageFile.getAbsolutePath() + "\"/></body></HTML>";
				
						myWebView.loadDataWithBaseURL("file:///android_asset/",mydata, "text/html", "utf-8",null);
					
					}
					 
				 });
				 
				 
				    String LMCode=null;
					String LUID=null;
					
				 	SharedPreferences LSF=gCameraActivy.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
				 	if(LSF!=null){
				 		
						LMCode=LSF.getString("code", "error");						
						// Both the media owner arguments are taken from the same "code"
						// preference.
						LUID=LSF.getString("code", "error");	
						
				 	}
				 	
				 	sendhandlerMessage(5,"Disable");
				 	
				 	sendhandlerMessage(1, "Sending Photograph.Kindly wait...");
				 	
				 	svGoogleTokenServer lServerV4=new svGoogleTokenServer(gCameraActivy,mMessenger);			
					
					// A null result means the upload failed. The retry button is re-enabled and
					// mCurrentState stays 0.
					svMediaData lMediadata=lServerV4.saveMediaOnServer(mPath,LMCode,LUID,"image/jpeg",false);
			    	
					if(lMediadata==null)
					{
						
						sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
						sendhandlerMessage(6,"Enable");
						return;
						
					}
					
					else
						mURLPath =lMediadata.mURL;
		           
					
		            sendhandlerMessage(1, "Photograph Sent.Saving on Server...");
					
		            
		            try{
		    		
			            // The local file is deleted only when a URL was returned. A failed delete is
			            // ignored.
			            String lFilepath = mPath;
			            
			            // The local photo is deleted only once a URL has come back. A failed
			            // delete is ignored.
			            if(lFilepath!=null && mURLPath.length()>0)
			            {
			            	if (new File(lFilepath).delete()) {}						            

			            }
		            }catch(Exception e)
					{
						
					}
		            
		            if(mURLPath.length()<1)
		            {
		            	
		            	sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
						sendhandlerMessage(6,"Enable");	
		            	
		            }else
		            {
		            	// On success the state moves to 1, message 2 ticks the photograph
		            	// checkbox, and message 7 starts processAttendance.
		            	mCurrentState=1;
		            	
		            	
		            	sendhandlerMessage(2, "Camera");
		            	
		    			sendhandlerMessage(7, "");
		            	
		    		}
				}
			 
		 });
		 
		lThread.start();
	 }
	 
	 void processAttendance(){
		 
		 Thread lThread = new Thread(new Runnable() {
				public void run() {
					
					
				    	// The retry button stays disabled while the step runs. Every failure path
				    	// sends 6 to enable it again.
				    	sendhandlerMessage(5,"Disable");
				    	
							
						SharedPreferences LSF=gCameraActivy.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
					 	String lCode=null;
					 	if(LSF!=null){
					 		 		
							lCode=LSF.getString("code", "error");						
							
					 	}	
					 					 	
					 	int lServerStatus = -1;	
					 	
					 	// The photo URL, the attendance code, the mark message prefixed with
					 	// "Photograph Sent : ", the GPS data, the code (passed twice), the mark
					 	// type and the day target all go to the attendance call.
					 	lServerStatus = svMobileServer.setAttendancebyUser(mMessenger, mURLPath, mAttendanceCode, "Photograph Sent : " + gMarkMessage, gCameraActivy,gGPSData,lCode,lCode,gMarktype,gTarget);
					 	
					 	// A status of 1 moves the state to 2, ticks the attendance checkbox and,
					 	// through message 11, starts sendESS. Anything else leaves the state at 1
					 	// for retry.
					 	if(lServerStatus ==1){
							
							mCurrentState=2;
							sendhandlerMessage(3, "Attendance");
							sendhandlerMessage(11,"");
							
						}else{
							
							sendhandlerMessage(1, "Unable to mark Attendance.");
							sendhandlerMessage(6,"Enable");
							
						}					
					
				}
		 });
		 
		lThread.start();
		 
		 
	 }
	 
	 
void sendESS(){
		 
		 Thread lThread = new Thread(new Runnable() {
				public void run() {
					
					
				    
					sendhandlerMessage(5,"Disable");
				    
					try{
						
						SharedPreferences LSF=gCameraActivy.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
					 								 	
					 	String lCode="";
					 	String lFunding="";
					 	String lTarget="NA";
					 	boolean lUseMonthLimit=false;
					 	if(LSF!=null){
					 		
					 		lFunding=LSF.getString("funding", "error");				
							lCode=LSF.getString("code", "error");
							lUseMonthLimit=LSF.getBoolean("UseOffline", false);
							lTarget=LSF.getString("OfflineData", "");
							
					 	}	
					 	
					 	if(lUseMonthLimit){
					 		
					 		
					 		// The first "---" field of OfflineData is left-padded with a single
					 		// zero when shorter than 8 characters. For example, "1234567" becomes
					 		// "01234567".
					 		String[] lFundingValues = lTarget.split("---");
					 		String lUsedMonth = lFundingValues[0];
					 		if(lUsedMonth.length()<8){
					 			lUsedMonth = "0" + lUsedMonth;
					 		}
					 		
					 		
					 		lCode = lCode + "&date=" +  svUtilities.getCompleteDateHypen() + "%20" + lUsedMonth;
					 		
					 	}
					 	
					 	
					 	// This step ticks the ESS checkbox (10), starts sendMessagetoSSS (8) and
					 	// sets state 3. An exception shows its message and re-enables retry with
					 	// the state unchanged.
					 	sendhandlerMessage(1, "Marking on ESS..");
					 	sendhandlerMessage(10, "Attendance");
					 	sendhandlerMessage(8,""); 
					 	
					 	
					 	mCurrentState=3;
					 	
							
				}catch(Exception e)
				{
					 sendhandlerMessage(1, e.getMessage());
				     sendhandlerMessage(6,"Enable");
				     
				     
					
				}
		 }
			
		 });
		 
		lThread.start();
		 	
	 }
	 
	 
	 
	 void sendMessagetoSSS()
	 {
		 Thread lThread = new Thread(new Runnable() {
				public void run() {
					
					
				    
					sendhandlerMessage(5,"Disable");
				    
					try{
						
						SharedPreferences LSF=gCameraActivy.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
						
						String lLatitude ="0.0";
						String lLongitude="0.0";
						String lAccuracy="0";		
						String lAddress="NA";
						
						String lOutletName="error";
					 	String lUIN=null;
					
					 	String lCode=null;
					 	int lSSSCode = 0;
					 	if(LSF!=null){
					 		
					 		lLatitude = LSF.getString("Latitude", "0.0");
					 		lLongitude = LSF.getString("Longitude", "0.0");
					 		lAccuracy = LSF.getString("Accuracy", "0");		
					 		lAddress = LSF.getString(getString(R.string.address), "NA");
					 				 					 		
					 		lCode=LSF.getString("code", "error");						
					 		lUIN=LSF.getString("name", "error");	
					 		
					 		// A missing "sssid" gives -1. Missing preferences leave it at 0.
					 		lSSSCode = LSF.getInt("sssid", -1);
					 		
					 		lOutletName=LSF.getString("outletname", "error");
					 		
					 	}	
					 	
					 	// Latitude, longitude, accuracy and address are joined with commas into
					 	// one field. The address itself may contain commas.
					 	String lLocation = lLatitude + "," + lLongitude + "," + lAccuracy + "," +  lAddress;
					 	
					 	// The message is a "---"-separated list in this fixed order: header,
					 	// "ATTENDANCE", name, code, day target, attendance code, time, mark
					 	// message, location, photo URL, sssid and mark type.
					 	String lMessage = "AUTOMATED$$PROCESS" + "---";

					 	lMessage = lMessage + "ATTENDANCE";

					 	lMessage = lMessage + "---" + lUIN;
					 	lMessage = lMessage + "---" + lCode;

					 	lMessage = lMessage + "---" + gTarget;
					 	lMessage = lMessage + "---" + mAttendanceCode;
					 	lMessage = lMessage + "---" +  svUtilities.getTime();

					 	lMessage = lMessage + "---" + gMarkMessage;
					 	lMessage = lMessage + "---" + lLocation;

					 	lMessage = lMessage + "---" + mURLPath;
					 	lMessage = lMessage + "---" + lSSSCode;
					 	lMessage = lMessage + "---" + gMarktype;
					 	
		        	int lServerStatus = -1;		        								 		
					 						 					 	
					 						 	
					 	lServerStatus = svMobileServer.saveNewMessage(mMessenger, lMessage,  ""+lSSSCode, lUIN,gCameraActivy);
					 	
					 	// Success, failure and an exception all end the same way: "Attendance
					 	// Completed.", state 4, the message checkbox ticked, and the retry button
					 	// hidden through message 9.
					 	if(lServerStatus ==1){
							
							sendhandlerMessage(1, "Attendance Completed.");	
							mCurrentState=4;
							
							sendhandlerMessage(4, "Message");
							sendhandlerMessage(9,"");
							
						}else{
							sendhandlerMessage(1, "Attendance Completed.");	
							mCurrentState=4;
							
							sendhandlerMessage(4, "Message");
							sendhandlerMessage(9,"");
						}
						
				}catch(Exception e)
				{
					  sendhandlerMessage(1, "Attendance Completed.");	
					  mCurrentState=4;
					  
					  sendhandlerMessage(4, "Message");
					  sendhandlerMessage(9,"");
					  
				}
		 }
				
			 });
			 
			lThread.start();
		 
		 
		 
	 }
	 
	 
	 
	@Override
		public void onSaveInstanceState(Bundle outState){
	    	// Every key written here is read back in the restore branch of onCreate.
	    	outState.putString("CameraPath",mPath);
	    	outState.putString("URLPath",mURLPath);
	    	outState.putInt("CurrentState",mCurrentState);
	    	outState.putString("MarkType",gMarktype);
	    	
	    	outState.putString("MarkMessage",gMarkMessage);
	    
	    	outState.putString("DayTarget", gTarget);
	    	outState.putInt("AttendanceCode",mAttendanceCode);
	    	super.onSaveInstanceState(outState);
	      
	    }

	 
	private void createMessageHandler() {
		
		
		// The handler is created in onCreate, so it runs on the main thread. All view changes that
		// the worker threads request happen there.
		gMessageHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			Bundle data = msg.getData();
			
			
			
			
			// arg1 selects the action. 199 shows the message in a dialog box and skips the switch.
			int lItemType = msg.arg1;
			
			if(lItemType == 199){
				
				svUtils.dialogBox(gCameraActivy, data.getString("message"), 1);
				return;
				
			}
					
			switch(lItemType){
			
				case 1:
					
					// Code 1 puts the bundle's "message" into the status box through
					// sendStatusMessage.
					String x1= data.getString("message");
					sendStatusMessage(x1);						
					break;
					
				case 2:
					
					CheckBox lCB=(CheckBox)findViewById(R.id.chk_camera_sending_photograph);
					lCB.setChecked(true);
					break;
				
				case 3:
					
					lCB=(CheckBox)findViewById(R.id.chk_camera_attendance);
					lCB.setChecked(true);
					break;
					
				case 4:
				
					lCB=(CheckBox)findViewById(R.id.chk_camera_message);
					lCB.setChecked(true);	
				
					break;
					
				case 5:
									
					Button lButton=(Button)findViewById(R.id.btn_camera_retry);
					lButton.setEnabled(false);
				
					break;
					
				case 6:
					
					lButton=(Button)findViewById(R.id.btn_camera_retry);
					lButton.setEnabled(true);
				
					break;
					
				case 7:
					
					
					// Codes 7, 11 and 8 chain the steps: they start attendance, ESS and the
					// message step in that order.
					processAttendance();
					
					break;
					
				case 8:
					
					
					sendMessagetoSSS();
					
					break;
					
				case 9:
									
					
					lButton=(Button)findViewById(R.id.btn_camera_retry);
					
					lButton.setVisibility(View.GONE);
				
					break;
					
				case 10:
					
					CheckBox lESSCB = (CheckBox)findViewById(R.id.chk_camera_ess);
					lESSCB.setChecked(true);
					
					break;
					
				case 11:
					
					
					sendESS();
					
					break;
									
					default:break;
																
			}
			
		}
	};
	
	}
	
	@Override
	public void sendStatusMessage(String pMessage){
		
		// Status text goes into the EditText, replacing the previous message.
		EditText lMessageEditBox = (EditText)this.findViewById(R.id.txtMessageStatus);
		
		lMessageEditBox.setText(pMessage);
		
	}
	
	 public  void onRetryClick(View v)
	 {
		 super.onAttachedToWindow();
		
			switch (v.getId()) {
				
			case R.id.btn_camera_retry:
				
					// Retry resumes at the step matching mCurrentState. At state 4 the button is
					// already hidden, and no branch matches.
					if(mCurrentState==0)
					{
						processCamera();
					}
					else if(mCurrentState==1)
					{
						processAttendance();
					}
					else if(mCurrentState==2)
					{
						sendESS();
					} else if(mCurrentState==3)
					{
						sendMessagetoSSS();
					}
					
					break;
			
				  
			}
				
				
			 
		 
		 
	 }
	 
	@Override
		protected void onDestroy()
		{
			super.onDestroy();
			mMessenger=null;
			
		}
	 
	 
	 
	 
}

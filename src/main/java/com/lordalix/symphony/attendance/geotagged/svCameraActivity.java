/*
 * Runs the geotagged attendance sequence. It fills the screen from values saved in shared
 * preferences and shows the captured photo and a map of the saved position, then walks a chain of
 * background steps. Each step runs on its own thread and starts the next one only by posting a
 * numbered message to the UI handler: processCamera posts 7 to start processAttendance, a
 * successful attendance posts 11 to start sendESS, and sendESS posts 8 to start sendMessagetoSSS.
 * mCurrentState records how far the chain got, survives recreation through the saved bundle, and
 * tells the retry button which step to run again.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;

public class svCameraActivity extends svUITemplateBlank {
    /**
     * GPS holder passed to svMobileServer.setAttendancebyUser; it is created fresh in onCreate and
     * not filled anywhere else in this class.
     */
    svGPSData gGPSData;
	/**
	 * Chain progress: 0 before the camera step, 1 once it ran, 2 after attendance succeeded, 3
	 * after the ESS step, 4 when the final message step finished. It is written from worker
	 * threads and read by onRetryClick.
	 */
	int mCurrentState;
	/**
	 * Points to this activity so anonymous runnables and the handler can reach it where "this"
	 * would name the inner object.
	 */
	svCameraActivity gCameraActivy;
	/**
	 * Path of the photo shown in webViewData; it is set only from the saved bundle and is
	 * otherwise the empty string.
	 */
	String mPath;
	/**
	 * Server-side photo path, sent with the attendance call and packed into the final message
	 * text; empty on a fresh start.
	 */
	String mURLPath;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_cameraactivity);
       	gGPSData = new svGPSData();        
        createMessageHandler();
        // The handler must exist before the Messenger wraps it, and both must exist before any
        // worker step posts messages.
        mMessenger = new Messenger(gMessageHandler);
        gCameraActivy = this;
       
        mPath = "";
        // A fresh launch starts at state 0; after recreation the three keys written in
        // onSaveInstanceState are read back, so a retry resumes at the same step.
        if (savedInstanceState == null) {        	     
        	getIntent().getExtras();        	
        	mCurrentState = 0;
        	mURLPath ="";
        } else {      
            mPath= savedInstanceState.getString("CameraPath");
         	mCurrentState = savedInstanceState.getInt("CurrentState");
        	mURLPath = savedInstanceState.getString("URLPath");
        }
		
	   	// Location keys default to 0.0 and 0, so an unsaved position still fills the fields, and
	   	// the map then centers on 0.0,0.0.
	   	SharedPreferences logindetails = gCameraActivy.getSharedPreferences("com.lordalix.symphony.app", 0);
	   	String vCompleteAddress = logindetails.getString("vacompleteaddress", "");
	   	String vLatitude= logindetails.getString("valatitude", "0.0");
	   	String vLongitude = logindetails.getString("valongitude", "0.0");
	   	String valAccuracy = logindetails.getString("vaaccuracy", "0");

	   	String vCode=logindetails.getString("code", "error");
	   	String vName=logindetails.getString("name", "error");
		   
		// A missing code falls back to "error", and the comparison ignores case. In that case the
		// screen shows only a relogin notice and returns before the previews are set up and before
		// processCamera runs.
		if (vCode.compareToIgnoreCase("error") ==0) {
			sendhandlerMessage(1,"Please logout and login again.Your system needs some updated values.");
			return;
		}
		
		String vMarkingType = logindetails.getString("MarkType", "error");
		
		int day=svUtilities.getDay() ;
		String month =svUtilities.getMonth();
		int year =svUtilities.getYear();

      	((EditText) findViewById(R.id.txtDateCamera)).setText(day+"/"+month+"/"+year);
    	((EditText) findViewById(R.id.txttimeCamera)).setText(svUtilities.getFormattedTime());
      	((EditText) findViewById(R.id.txt_inout)).setText(vMarkingType);
      	((EditText) findViewById(R.id.txtCameraName)).setText(vName);
      	((EditText) findViewById(R.id.txtCameraUIN)).setText(vCode);
	   	((EditText) findViewById(R.id.txt_gps_lat)).setText(vLatitude);
	   	((EditText) findViewById(R.id.txt_gps_lon)).setText(vLongitude);
	   	((EditText) findViewById(R.id.txt_gps_accuracy)).setText(svUtils.toINT(valAccuracy)+"");
	   	// The multi-line address is flattened so each newline becomes a comma, e.g. "Street\nCity"
	   	// shows as "Street,City".
	   	String vFullAddress =(vCompleteAddress.replaceAll("\n", ","));
      	((EditText) findViewById(R.id.txtCameraAddress)).setText(vFullAddress);
	   	
		   // Both WebView setups run in one runnable passed to runOnUiThread; since onCreate is
		   // already on the UI thread, the runnable runs at once.
		   this.runOnUiThread(new Runnable() {
               @Override
               public void run() {
		   	WebView webView = (WebView) findViewById(R.id.webViewData);
		   	webView.setVisibility(View.VISIBLE);
	       	webView.getSettings().setLoadWithOverviewMode(true);
	       	webView.getSettings().setUseWideViewPort(true);
	    	webView.getSettings().setSupportZoom(true);
	    	webView.getSettings().setBuiltInZoomControls(true);
	    	webView.getSettings().setAllowFileAccessFromFileURLs(true);
	    	webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
	    	webView.getSettings().setAllowFileAccess(true);
	        webView.getSettings().setAllowContentAccess(true);
	    	
	    	File sourceImage=new File(mPath);
	    	
	    	// The photo is shown only when the file exists; the image tag uses its absolute path
	    	// inside a small HTML page loaded with the asset base URL.
	    	if (sourceImage.exists()) {
	    		// A max-width of 100% with auto height scales the photo down to the view width
	    		// while keeping its aspect ratio.
	    		String vImageText = "<style>img{display: inline; height: auto; max-width: 100%;}</style><HTML><body><img  src=\"" + sourceImage.getAbsolutePath() + "\"/></body></HTML>";
	    		webView.loadDataWithBaseURL("file:///android_asset/", vImageText, "text/html", "utf-8", null);
		    }
	    	
		   	WebView webViewLocation = (WebView) findViewById(R.id.webViewLocation);
		   	webViewLocation.setVisibility(View.VISIBLE);
		   	webViewLocation.getSettings().setLoadWithOverviewMode(true);
		   	webViewLocation.getSettings().setUseWideViewPort(true);
		   	webViewLocation.getSettings().setSupportZoom(true);
		   	webViewLocation.getSettings().setBuiltInZoomControls(true);
	    	webViewLocation.getSettings().setAllowFileAccessFromFileURLs(true);
	    	webViewLocation.getSettings().setAllowUniversalAccessFromFileURLs(true);
	    	webViewLocation.getSettings().setAllowFileAccess(true);
	        webViewLocation.getSettings().setAllowContentAccess(true);

	    	String vKey=svCameraActivity.this.gCameraActivy.getResources().getString(R.string.google_maps_key);

		   	// Builds a static map request from the key resource and the saved position. For
		   	// example, lat 12.9 and lon 77.6 give center=12.9,77.6 and
		   	// markers=color:red%7Clabel:C%7C12.9,77.6, where %7C is an encoded pipe that separates
		   	// the marker style parts.
		   	String vImageURL="https://maps.googleapis.com/maps/api/staticmap?" 
		   		+"key="+vKey
		   		+"&center="+vLatitude+","+vLongitude;
		   	vImageURL=vImageURL+"&zoom=14&size=400x400";
		   	vImageURL=vImageURL + "&markers=color:red%7Clabel:C%7C" + vLatitude + "," + vLongitude + "&sensor=false";
		   	webViewLocation.loadUrl(vImageURL);
               }
		   });
		   
		// Starts the chain; this is reached only when a code was found above.
		processCamera();
	}

    //**************************************************************************
    //CAMERA
    //**************************************************************************
    void processCamera() {
		// The worker sets state 1, then posts 2, which ticks the photograph box, and 7, which
		// makes the handler start processAttendance on a new thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// ------------------------------------------------
				mCurrentState = 1;
				sendhandlerMessage(2,"Camera");
				sendhandlerMessage(7,"");

			}
		});
		thread.start();
    }
    
    
    //**************************************************************************
	//PROCESS ATTENDANCE
    //**************************************************************************
    void processAttendance() {
		// Retry is disabled with 5 first, so the step cannot be restarted while the server call
		// runs; only the failure branch re-enables it with 6.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() 	{
				// ------------------------------------------------
				sendhandlerMessage(5,"Disable");
				
				
				SharedPreferences logindetails = getSharedPreferences("com.lordalix.symphony.app", 0);
			   	String vMarkingType = logindetails.getString("MarkType", "error");
				
			   	String vAttendanceRemarks = logindetails.getString("vattendanceremarks", "error");
			   	// -1 and "error" are the values used when no attendance code or remarks were
			   	// stored.
			   	int vAttendanceCode = logindetails.getInt("vattendancecode", -1);
				
			   	
			   	String vCode=null;
			   	
				if (logindetails!=null) {
					vCode=logindetails.getString("code", "error");
				}

				String vRemarks = "Photograph Sent : " + vAttendanceRemarks;
				
				// Blocking server call on this worker thread. vCode is passed for two consecutive
				// parameters, and the remarks are prefixed with "Photograph Sent : ". Only a
				// result of 1 counts as success.
				int vResult = svMobileServer.setAttendancebyUser(mMessenger,mURLPath,vAttendanceCode,vRemarks,gCameraActivy,gGPSData,vCode,vCode,vMarkingType,"0");
				
				if (vResult==1) {
					// State becomes 2 before 11 is posted, so a retry after a later failure starts
					// from sendESS instead of repeating attendance.
					mCurrentState = 2;
					sendhandlerMessage(3,"Attendance");
					sendhandlerMessage(11,"");					
				} else {
					sendhandlerMessage(1,"Unable to mark Attendance.");
					sendhandlerMessage(6,"Enable");		
				}
				
			}
		});
		thread.start();
    }
    
	//**************************************************************************
    //SEND ESS
	//**************************************************************************
    void sendESS() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// ------------------------------------------------
		      	sendhandlerMessage(5,"Disable");

				// Any exception in the offline date handling shows its message and re-enables
				// retry, while the state stays at 2.
				try {
					//CHECK OFFLINE AND ONLINE
					SharedPreferences logindetails = getSharedPreferences("com.lordalix.symphony.app", 0);

					String vDate = "NA";
					String vFunding = "NA";
					String vCode="";
					boolean vIsOffline=false;
					
					String vOfflineData="NA";
					if (logindetails!=null) {
						vFunding=logindetails.getString("funding", "error");
						vCode=logindetails.getString("code", "error");
						vIsOffline=logindetails.getBoolean("UseOffline", false);
						vOfflineData=logindetails.getString("OfflineData", "");
						
					}
				
					// In offline mode only the first "---" segment of OfflineData is used. A
					// segment shorter than 8 characters gets one leading zero, so a 7-character
					// segment becomes 8 characters; then today's hyphenated date and an encoded
					// space (%20) are put in front.
					if (vIsOffline) {
						String[] vOfflineDetails=vOfflineData.split("---");
						
						vDate=vOfflineDetails[0];
						if (vDate.length()<8) vDate="0"+vDate;
						vDate=svUtilities.getCompleteDateHypen() + "%20"+vDate;
						vCode=vCode + "&date="+vDate;
					}
					
					
					// Posts the status text, ticks the ESS box with 10, then posts 8 so the
					// handler starts sendMessagetoSSS; state 3 is set afterwards on this thread.
					sendhandlerMessage(1,"Marking on ESS..");
					sendhandlerMessage(10,"Attendance");
					sendhandlerMessage(8,"");
					mCurrentState = 3;
				} catch (Exception e) {
					sendhandlerMessage(1,e.getMessage());		
					sendhandlerMessage(6,"Enable");		
				}
			}
		});
		thread.start();
    }

    
    /**
     * Final step: packs the attendance record into one "---"-separated text and saves it through
     * svMobileServer.saveNewMessage.
     */
    void sendMessagetoSSS() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// ------------------------------------------------
				
		      	sendhandlerMessage(5,"Disable");

		      	
				try {
					SharedPreferences logindetails = getSharedPreferences("com.lordalix.symphony.app", 0);

					// Defaults used when preferences cannot be read. This step takes location from
					// the Latitude, Longitude and Accuracy keys, not from the va-prefixed keys
					// shown on screen.
					String vLatitude="0.0";
					String vLongitude="0.0";
					String vAccuracy="0";
					String vAddress="NA";
					String vCode=null;
					String vName=null;
					int vSSSId=0;
					String vOutletName=null;
					
					if (logindetails!=null) {
						vLatitude = logindetails.getString("Latitude", "0.0");
						vLongitude = logindetails.getString("Longitude", "0.0");
						vAccuracy = logindetails.getString("Accuracy", "0");
			   						   						
						vAddress = logindetails.getString(getString(R.string.address), "NA");
						vCode=logindetails.getString("code", "error");
						vName=logindetails.getString("name", "error");
						
						vSSSId = logindetails.getInt("sssid", -1);
						vOutletName=logindetails.getString("outletname", "error");
					}
					
					String vMarkingType = logindetails.getString("MarkType", "error");
					String vAttendanceRemarks = logindetails.getString("vattendanceremarks", "error");
					int vAttendanceCode = logindetails.getInt("vattendancecode", -1);
				   	
					// The packed text holds, in order: a fixed prefix, name, code, a literal 0,
					// attendance code, current time, remarks, then lat,lon,accuracy,address as one
					// comma-joined field, followed by the photo path, sssid and marking type.
					String vAtendanceDetails=vLatitude+","+vLongitude+","+vAccuracy+","+vAddress;
					
					String vName1="AUTOMATED$$PROCESS---ATTENDANCE" + "---" + vName;
					vName1=vName1 + "---" + vCode ;
					vName1=vName1 + "---" + "0";
					vName1=vName1 + "---" + vAttendanceCode; 
					vName1=vName1 + "---" + svUtilities.getTime(); 
                    vName1=vName1 + "---" + vAttendanceRemarks;
					
					vName1=vName1 + "---" + vAtendanceDetails;
					vName1=vName1 + "---" + mURLPath;
					vName1=vName1 + "---" + vSSSId;
					vName1=vName1 + "---" + vMarkingType;
					
					int vResult =svMobileServer.saveNewMessage(mMessenger, vName1,vSSSId + "",vName,svCameraActivity.this.gCameraActivy);
					// Success, failure and exceptions all end the same way: the status reads
					// "Attendance Completed.", state becomes 4, the message box is ticked with 4
					// and retry is hidden with 9. A result other than 1 also calls
					// svUtils.loadLogin.
					if (vResult==1) {
						sendhandlerMessage(1,"Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4,"Message");
						sendhandlerMessage(9,"");		

					} else {

						sendhandlerMessage(1,"Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4,"Message");
						sendhandlerMessage(9,"");		
						svUtils.loadLogin(svCameraActivity.this.gCameraActivy, "Attendance Done");
                    }					
						
				} catch (Exception e) {
					sendhandlerMessage(1,"Attendance Completed.");
					mCurrentState = 4;
					sendhandlerMessage(4,"Message");
					sendhandlerMessage(9,"");					
				}
			}
		});
		thread.start();
    }

    
    //******************************************************************
    //Save INstance State
    //******************************************************************
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
    	savedInstanceState.putString("CameraPath", mPath);
    	// These keys match the ones onCreate reads back when savedInstanceState is not null.
    	savedInstanceState.putString("URLPath", mURLPath);
    	savedInstanceState.putInt("CurrentState",mCurrentState);
        super.onSaveInstanceState(savedInstanceState);
       
    }

  //**************************************************************************
    //MESSAGE HANDLER
    //**************************************************************************
    private void createMessageHandler() 
    {
    	 // The handler runs on the UI thread that creates it, so worker steps touch views only
    	 // through these numbered messages. arg1 selects the action and the bundle's "message"
    	 // string carries any text.
    	 gMessageHandler=new Handler()
		 {
		 	@Override
		 	public void handleMessage(Message message) 
		 	{
		
		 		// Process incoming messages here
		 		Bundle messageBundle = message.getData();

		 		int messageType=message.arg1;
		 		
		 		// 1 sets the status text; 2, 3, 4 and 10 tick the photograph, attendance, message
		 		// and ESS boxes; 5 and 6 disable and enable retry; 9 hides retry; 7, 11 and 8
		 		// start the next step; 199 opens a dialog. Other codes are ignored.
		 		switch (messageType) {
		 			case 1:
		 				sendStatusMessage(messageBundle.getString ("message"));
				        break;

		 		
		 			case 5:
						 Button vButtonDisable = (Button) findViewById(R.id.btn_camera_retry);
						 vButtonDisable.setEnabled(false);
						 break;
					 
		 			case 6:
						 Button vButtonEnable = (Button) findViewById(R.id.btn_camera_retry);
						 vButtonEnable.setEnabled(true);
						break;
		 				
		 			// Starting the next step from the handler means it begins only after the
		 			// messages posted before it were handled, since the queue delivers in order.
		 			case 7:
		 				processAttendance();
					 	break;

		 			case 8:
		 				sendMessagetoSSS();
					 	break;
		 		 	
		 			case 2:
		 				CheckBox vCheckBoxAttendance2 = (CheckBox) findViewById(R.id.chk_camera_sending_photograph);
	 					vCheckBoxAttendance2.setChecked(true);
					 	break;

					case 3:
	 					CheckBox vCheckBoxAttendance = (CheckBox) findViewById(R.id.chk_camera_attendance);
	 					vCheckBoxAttendance.setChecked(true);
					 	break;

		 			case 4:
		 				CheckBox vCheckBoxMessage = (CheckBox) findViewById(R.id.chk_camera_message);
		 				vCheckBoxMessage.setChecked(true);
					 	break;
					 	
					 case 9:
						 Button vButtonRetry = (Button) findViewById(R.id.btn_camera_retry);
						 vButtonRetry.setVisibility(View.GONE);
						 break;
					 
					 case 11:
						 sendESS();
						 break;
					
					 case 10:
						 CheckBox vCheckBoxESS = (CheckBox) findViewById(R.id.chk_camera_ess);
						 vCheckBoxESS.setChecked(true);
						 break;
					 case 199:
						 svUtils.dialogBox(gCameraActivy,messageBundle.getString("message"),1);						 
						break;
		 	 		
		 		}
		 	}
		 }; 	
	}
    
    
    /**
     * Retry re-runs the step that matches mCurrentState: 0 camera, 1 attendance, 2 ESS, 3 message.
     * At 4 nothing happens, and by then message 9 has hidden the button.
     */
    public void onRetryClick (View button) {
    	super.onAttachedToWindow();
    	 switch (button.getId()) {
    		 case R.id.btn_camera_retry:
    			 if (mCurrentState==0) {
    				 	processCamera();    				 
    			 } else if (mCurrentState==1) {
    				 	processAttendance();
    			 } else if (mCurrentState==2) {
    				 	sendESS();
    			 } else if (mCurrentState==3) {
    				 	sendMessagetoSSS();
    			 }
    			 break;

    	 }

    }
    
	//******************************************************************************
	   //DESTROY
	   //******************************************************************************
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Drops the messenger reference that the server calls receive.
	        mMessenger=null;
	    }
	    
	//******************************************************************************
	   //SEND STATUS MESSAGE
	   //******************************************************************************
	@Override
	public void sendStatusMessage(String vMessage) {
		// Status line that shows text posted with code 1.
		EditText vTextStatus = (EditText) findViewById(R.id.txtMessageStatus);
		vTextStatus.setText(vMessage);
	}
}

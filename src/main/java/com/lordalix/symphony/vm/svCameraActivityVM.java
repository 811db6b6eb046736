/*
 * Shows a captured photo, uploads it, then records a store-location row that holds the returned
 * photo address, and then steps through two further stages that only update the screen. Each step
 * runs on its own thread. On success a step raises mCurrentState and posts handler messages that
 * tick a checkbox and start the next step from the UI thread: upload (state 1), location row
 * (state 2), sendESS (state 3), sendMessagetoSSS (state 4). Failures re-enable the retry button,
 * and onRetryClick resumes from mCurrentState. The photo path, uploaded address and state survive
 * recreation through the saved instance state.
 */
package com.lordalix.symphony.vm;

import android.content.Context;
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
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class svCameraActivityVM extends svUITemplateBlank {

	/**
	 * Self-reference used as the Context inside the anonymous threads and the handler.
	 */
	svCameraActivityVM gCameraActivy;
	private String gTarget;
	String gMarktype;
	String gMarkMessage;
	svGPSData gGPSData;
	String mPath;
	String mURLPath;
	int mAttendanceCode;
	/**
	 * Progress through the chain: 0 before upload, 1 after upload, 2 after the location row, 3
	 * after sendESS, 4 when done. onCreate and onRetryClick branch on it.
	 */
	int mCurrentState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_cameraactivityvm);
		gGPSData = new svGPSData();
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gCameraActivy = this;
		// A fresh start reads the photo path from the launching intent. Recreation restores the
		// path, the uploaded address and the progress instead.
		if (savedInstanceState == null) {
			mPath = getIntent().getExtras().getString("CameraPath");
			mCurrentState = 0;
			mURLPath = "";
		} else {
			mPath = savedInstanceState.getString("CameraPath");
			mURLPath = savedInstanceState.getString("URLPath");
			mCurrentState = savedInstanceState.getInt("CurrentState");
		}
		SharedPreferences auth = gCameraActivy.getSharedPreferences("com.lordalix.symphony.app",	Context.MODE_PRIVATE);
		String uin = null, name = null;
		if (auth != null) {
			uin = auth.getString("code","error");
			name = auth.getString("name","error");
		}
		// Without a stored "code" the activity shows a message and returns before filling the
		// screen, so no upload starts.
		if (uin.compareToIgnoreCase("error") == 0) {
			sendhandlerMessage(1,"Please logout and login again.Your system needs some updated values.");
			return;
		}

		// gMarktype becomes "" unless already set, so the TagLocation comparison below has a value
		// to test.
		if (gMarktype == null) {
			gMarktype = "";
		}
		int x = svUtilities.getDay();
		String k = svUtilities.getMonth();
		int y = svUtilities.getYear();
		TextView txt1 = (TextView) findViewById(R.id.txtDateCamera);
		txt1.setText(svUtilities.getFormattedTime()+ "\n "+x+"/"+k+"/"+y);
		
		txt1 = (TextView) findViewById(R.id.txtCameraName);
		txt1.setText(name);
		txt1 = (TextView) findViewById(R.id.txtCameraUIN);
		txt1.setText(uin);

		if (gMarktype.compareToIgnoreCase("TagLocation") == 0) {
			txt1 = (TextView) findViewById(R.id.chk_camera_ess);
			txt1.setVisibility(View.GONE);
		}

		// Only a photo that is not yet uploaded starts automatically; a recreated activity at a
		// later state waits for the retry button.
		if (mCurrentState == 0) {
			processCamera();
		}
	}

	void processCamera() {
		new Thread(new Runnable() {
			public void run() {

				// The WebView work is posted to the UI thread. The page is inline HTML whose img
				// src is the file's absolute path, which is why file access is enabled. It is
				// loaded only when the file exists.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WebView wv = (WebView) findViewById(R.id.webViewData);
						wv.clearCache(true);
						wv.setVisibility(View.VISIBLE);
						wv.getSettings().setLoadWithOverviewMode(true);
						wv.getSettings().setUseWideViewPort(true);
						wv.getSettings().setSupportZoom(true);
						wv.getSettings().setBuiltInZoomControls(true);
						wv.getSettings().setAllowFileAccessFromFileURLs(true);
						wv.getSettings().setAllowUniversalAccessFromFileURLs(true);
						wv.getSettings().setAllowFileAccess(true);
						wv.getSettings().setAllowContentAccess(true);
						File imgFile = new  File(mPath);
						if(imgFile.exists()){
						    wv.loadDataWithBaseURL("file:///android_asset/","<style>img{display: inline; height: auto; max-width: 100%;}</style>" +
						                 "<HTML><body><img  src=\"" + imgFile.getAbsolutePath() + "\"/></body></HTML>", "text/html", "utf-8", null);
						}
					}
				});	
				
				SharedPreferences auth = gCameraActivy.getSharedPreferences("com.lordalix.symphony.app",	Context.MODE_PRIVATE);
				String uin = null;
				if (auth != null) {
					uin = auth.getString("code","error");
					auth.getInt("forcefacedetection",0);
				}
				
				// Code 5 disables retry while the step runs; each failure path below posts 6 to
				// enable it again.
				sendhandlerMessage(5,"Disable");
				sendhandlerMessage(1,"Sending Photo(1).Kindly wait...");
				svGoogleTokenServer googletoken = new svGoogleTokenServer(gCameraActivy, mMessenger);

				// The upload is named by the date plus "A" plus the uin. A null result leaves the
				// state at 0, so retry repeats the upload.
				svMediaData mediaJSONResp = googletoken.saveMediaOnServer(mPath,uin, svUtilities.getCompleteDate() + "A" + uin,"image/jpeg", false);

				if (mediaJSONResp == null) {
					sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
					sendhandlerMessage(6,"Enable");
					return;
				} else {
					mURLPath=mediaJSONResp.mURL;
					sendhandlerMessage(1,"Photograph Sent.Saving on Server...");
					try {
						// The local file is deleted only when a non-empty URL came back.
						File mediaFile = new File(mPath);
						if (mURLPath.length() > 0) {
							mediaFile.delete();
						}
					} catch (Exception e) {

					}

					// An empty address counts as failure even though a response object came back.
					if (mURLPath.length() < 1) {
						sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
						sendhandlerMessage(6,"Enable");
					}
					else
					{
						// The state leaves 0 only in the same non-empty case in which the local
						// file is deleted, so retry then goes to processAttendance rather than
						// uploading again. Code 2 ticks the photo box and code 7 starts
						// processAttendance.
						mCurrentState=1;
						sendhandlerMessage(2, "Camera");
						sendhandlerMessage(7, "");
					}
				}
			}

		}).start();
	}

	void processAttendance() {
		new Thread(new Runnable() {
			public void run() {

				sendhandlerMessage(5,"Disable");
				SharedPreferences auth = getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
				String uin = null, mainCategory = null, subCategory = null, outletname = null,outletcode = null, location = null;
				if (auth != null) {
					uin = auth.getString("code","error");
					mainCategory = auth.getString("VMMAINCATEGORY",	"error");
					subCategory = auth.getString("VMSUBCATEGORY",	"error");
					outletcode = auth.getString("dooutletcode", "na");
					outletname = auth.getString("dooutletname", "na");
					// Location reads "lat,lon,accuracy", with each part "na" when missing, e.g.
					// "na,na,na".
					location=auth.getString("Latitude", "na") + ","+ auth.getString("Longitude", "na");
					location=location+","+auth.getString("Accuracy", "na");
				}

				svGoogleTokenServer servertoken = new svGoogleTokenServer(gCameraActivy, mMessenger);
				// dataparam holds column names and dataparams holds the values at matching
				// indexes. The date and time pair below adds both names before both values, so the
				// order still matches.
				List<String> dataparam = new ArrayList<String>();
				List<String> dataparams = new ArrayList<String>();

				sendhandlerMessage(1,"Extracting data....");

				dataparams.add("A"+ uin + svUtilities.getCompleteDateTime()+ "A");
				dataparam.add("visitcode");
				dataparams.add(mainCategory);
				dataparam.add("category");
				dataparams.add(subCategory);
				dataparam.add("subcategory");
				dataparams.add(uin);
				dataparam.add("code");
				dataparams.add(uin);
				dataparam.add("uin");
				String strDate = svUtilities.getCompleteDate();
				dataparams.add(strDate);
				dataparam.add("date");
				dataparam.add("time");
				dataparams.add(""+ svUtilities.getFormattedTime());
				dataparams.add(outletname);
				dataparam.add("outlet");
				// The outlet code and its column are added together or not at all, which keeps the
				// lists aligned. The default "na" has length 2 and is sent, while an empty or
				// one-character code is left out.
				if (outletcode.length() > 1) {
					dataparams.add(outletcode);
					dataparam.add("outletcode");
				}
				dataparams.add("0");
				dataparam.add("modifiedtime");
				dataparams.add(svUtils.getIMEIofDevice(gCameraActivy));
				dataparam.add("imei");
				// mURLPath comes from the upload step, or from saved state after recreation.
				dataparams.add(mURLPath);
				dataparam.add("image");
				dataparams.add(location);
				dataparam.add("location");
				
								
				int iStatus = servertoken.addToServer(svUtils.VMSTORELOCATIONSHEETURL, "", dataparam, dataparams);

				// On any status other than 1, the state stays 1 and retry is re-enabled.
				if (iStatus == 1) {
					sendhandlerMessage(1,"Data Updated on server");
					// Success moves to state 2; code 3 ticks the attendance box and code 11 starts
					// sendESS.
					mCurrentState=2;
					sendhandlerMessage(3, "Attendance");
					sendhandlerMessage(11, "");
				} else {
					sendhandlerMessage(1,"Unable to update data.Please Try Again.");
					sendhandlerMessage(6,"Enable");
				}
			}

		}).start();
	}

	/**
	 * Makes no server call: it disables retry, asks the handler (code 8) to start sendMessagetoSSS
	 * and records state 3.
	 */
	void sendESS() {
		new Thread(new Runnable() {
			public void run() {
	
				sendhandlerMessage(5,"Disable");
				sendhandlerMessage(8, "");
				mCurrentState=3;
			}
		}).start();
		
		
		
	}
	
	/**
	 * Final stage, also without a server call: it sets state 4, ticks the message box (code 4) and
	 * hides the retry button (code 9).
	 */
	void sendMessagetoSSS() {
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(5,"Disable");
				sendhandlerMessage(1,"Completed." );
				mCurrentState=4;
				sendhandlerMessage(4, "Message");
				sendhandlerMessage(9, "");
			}
		}).start();
		
		
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outstate) {
		// These three keys are exactly what onCreate reads back when savedInstanceState is not
		// null.
		outstate.putString("CameraPath", mPath);
		outstate.putString("URLPath", mURLPath);
		outstate.putInt("CurrentState", mCurrentState);
		super.onSaveInstanceState(outstate);
	}
	
	@Override
	public void sendStatusMessage(String status) {
		EditText txt = (EditText) findViewById(R.id.txtMessageStatus);
		txt.setText(status);
	}

	private void createMessageHandler() {
		// Created on the UI thread in onCreate, so view changes here are allowed. Codes 7, 8 and
		// 11 each start the next step, which then runs on its own thread.
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bBundle = msg.getData();
				switch (msg.arg1) {
				case 4:
					CheckBox gCheckBox6=(CheckBox) findViewById(R.id.chk_camera_message);
					gCheckBox6.setChecked(true);
					break;
				case 3:
					CheckBox gCheckBox7=(CheckBox) findViewById(R.id.chk_camera_attendance);
					gCheckBox7.setChecked(true);
					break;
				case 10:
					CheckBox gCheckBox8=(CheckBox) findViewById(R.id.chk_camera_ess);
					gCheckBox8.setChecked(true);
					break;
				case 1:
					sendStatusMessage(bBundle.getString("message"));
					break;
				case 199:
					svUtils.dialogBox(gCameraActivy,bBundle.getString("message"), 1);
					break;
				case 5:
					Button retryBtn = (Button) findViewById(R.id.btn_camera_retry);
					retryBtn.setEnabled(false);
					break;
				case 9:
					Button retryBtnE = (Button) findViewById(R.id.btn_camera_retry);
					retryBtnE.setVisibility(View.GONE);
					break;
				case 6:
					Button retryBtnD = (Button) findViewById(R.id.btn_camera_retry);
					retryBtnD.setEnabled(true);
					break;
				case 2:
					CheckBox gCheckBox1=(CheckBox) findViewById(R.id.chk_camera_sending_photograph);
					gCheckBox1.setChecked(true);
					break;
				case 7:
					processAttendance();
					break;
				case 8:
					sendMessagetoSSS();
					break;	
				case 11:
					sendESS();
					break;
					
				}
			}
		};
	}

	public void onRetryClick(View v) {
		super.onAttachedToWindow();
		
		int buttonID = v.getId();
		// Each step posts code 5 when it starts, so retry stays disabled while one runs. State 4
		// matches no branch, so a press then does nothing.
		if (buttonID == R.id.btn_camera_retry) {

			// resume from the step that last failed
			if (mCurrentState == 0) {
				processCamera();
			} else if (mCurrentState == 1) {
				processAttendance();
			} else if (mCurrentState == 2) {
				sendESS();
			} else if (mCurrentState == 3) {
				sendMessagetoSSS();
			}
		}
	}
}

/*
 * Shows a user profile as a page of labelled fields filled from the app's shared preferences, with
 * a picture row loaded from a stored URL through Picasso. onCreate builds the rows mostly in pairs
 * and writes each preference value into the field views found from the ids addInputRow returns.
 * The main button, renamed Update Profile Pic, starts uploadImageOnServer. That method sends the
 * image path stored for the picture row to the server on a background thread behind a progress
 * dialog. The back button finishes the activity, and both buttons share a two second click
 * debounce.
 */
package com.lordalix.symphony.hr.hrms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utils.svUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class svProfile extends svTemplatizedInputThemed {

	svProfile gUpdateActivity;
	private int gImageView;
	private int gButtonSelectEMp;
	private int gTotalClaim;
	List<String>	gHeaderlist=new ArrayList<String>();
	List<String> 	gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		// The messenger is built from gMessageHandler, so createMessageHandler has to run first.
		mMessenger = new Messenger(gMessageHandler);
		/**  The activity is not adding data to the server */
		gIsAdding = false;
		/** common variables */
		gUpdateActivity = svProfile.this;
		
		/** get the properties set  */
		SharedPreferences lPrefs = this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String 	lUserType =  null;
		String	lUserCode = null;
		/** variables of this class */
		if (lPrefs != null) {
			lUserType = lPrefs.getString("type", "error");
			lUserCode = lPrefs.getString("code", "error");
		}
		/** common attributes for the activity */
		TextView lheader = (TextView) this.findViewById(R.id.txtHeader);
		lheader.setVisibility(View.VISIBLE);
		lheader.setText("Profile");
		TextView lView = (TextView) this.findViewById(R.id.TextView01);
		lView.setVisibility(View.INVISIBLE);
		lView = (TextView) this.findViewById(R.id.txt_outlet_code);
		lView.setVisibility(View.INVISIBLE);
		// Relabels the shared layout's two buttons; onStockMainClick routes btn_back to showBack
		// and btn_stock_update to the image upload.
		Button lButtonClose = (Button) this.findViewById(R.id.btn_back);
		lButtonClose.setText("Back");
		Button lButton = (Button) this.findViewById(R.id.btn_stock_update);
		lButton.setText("Update Profile Pic");

		// Missing keys fall back to "error", except the picture URL. Its empty default makes the
		// length test below skip image loading.
		String lUserName = lPrefs.getString("name", "error");
		String lEmail=lPrefs.getString("email", "error");
		String lOutletCode = lPrefs.getString("outletcode", "error");
		String lOutletName = lPrefs.getString("outletname", "error");
		String lMobile = lPrefs.getString("mobile", "error");
		String lprofileurl = lPrefs.getString("profilepic","");
		String ldesignation = lPrefs.getString("type","error");
		gDataMapping.clear();
		// The returned id names the image view. It is kept in gImageView because the upload later
		// reads the picked image path from a preference key built from it.
		gImageView = addInputRow("ButtonI", "profilepic", 400, "Invoice Image  ",svActionBarMenuActivity.svFieldType.IMAGEBUTTONNONEMPTY, 2, gUpdateActivity);
		// Only a URL longer than 10 characters is loaded; shorter or empty values leave the image
		// row as created.
		if(lprofileurl.length()>10) {			
			ImageView gNewsImageView=(ImageView)findViewById(gImageView);
			String mUrl = lprofileurl;
			Picasso.with(gUpdateActivity)
					.load(mUrl)
					.into(gNewsImageView);


		}


		// A two-field row whose captions are joined by "##". The code treats the returned id as
		// the second field and j-1 as the first, so UIN gets the user code and Name gets the user
		// name. Every pair below follows the same layout.
		int j= addInputRow("EditREditR","UIN" +"##" + "Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		EditText lInput = (EditText) findViewById(j-1);
		lInput.setText(lUserCode);
		lInput = (EditText) findViewById(j);
		lInput.setText(lUserName);

		j= addInputRow("EditREditR","Employee ID" +"##" + "Gender",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lPrefs.getString("hoid","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("gender","na"));

		j= addInputRow("EditREditR","Dealer Code" +"##" + "Dealer Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lOutletCode);
		lInput = (EditText) findViewById(j);
		lInput.setText(lOutletName);

		j= addInputRow("EditREditR","Designation" +"##" + "Mobile",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(ldesignation);
		lInput = (EditText) findViewById(j);
		lInput.setText(lMobile);

		j= addInputRow("EditREditR","City" +"##" + "Branch",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		// The City field is filled from the evertical key.
		lInput.setText(lPrefs.getString("evertical","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("branch","na"));

		j= addInputRow("EditREditR","Date of Birth" +"##" + "Date of Joining",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lPrefs.getString("dob","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("doj","na"));


		j= addInputRow("EditREditR","Marital Status" +"##" + "T-Shirt Size",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lPrefs.getString("maritalstatus","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("tshirtsize","na"));

		j= addInputRow("EditREditR","UAN" +"##" + "ESI Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lPrefs.getString("uannumber","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("esi","na"));



		j= addInputRow("EditREditR","PAN" +"##" + "Aadhar Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lPrefs.getString("pancard","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("aadhar","na"));


		j= addInputRow("EditREditR","Account Number" +"##" + "Bank Name",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lPrefs.getString("accountnumber","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("bankname","na"));


		j= addInputRow("EditREditR","IFSC" +"##"+"Insurance Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j-1);
		lInput.setText(lPrefs.getString("ifsc","na"));
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("insurance","na"));

 		// For single-field rows the returned id is the field itself.
 		j= addInputRow("EditR","PF Number",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j);
		lInput.setText(lPrefs.getString("pfnumber","na"));

		j= addInputRow("EditR","Email",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		lInput = (EditText) findViewById(j);
		lInput.setText(lEmail);

	}

	

	/**
	 * Closes the profile screen; the back button reaches it through onStockMainClick.
	 */
	protected void showBack(){
		this.finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}


	/**
	 * Create the handler for handling incoming messages from the server
	 */
	private  void createMessageHandler() {
		// Dispatches on arg1. Code 9995 shows the bundle's message through dialogBox with the
		// argument 2, 1 forwards it to sendStatusMessage, and 9999 shows it in a normal dialog.
		// Other codes are ignored.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle lMessageData;

				/** process based on the  received message  type */
				switch (msg.arg1) {
				case 9995:{
					lMessageData = msg.getData();
					svUtils.dialogBox(gUpdateActivity , lMessageData.getString("message") , 2);
					break;
				}
				case 1: {
					lMessageData = msg.getData();
					sendStatusMessage(lMessageData.getString("message"));
					break;
				}
				case 9999: {
				    lMessageData = msg.getData();
				    svUtils.dialogBoxNormal(gUpdateActivity , lMessageData.getString("message"));
					break;
				}
				default:
						break;
				}
			}
		};
	}

	private void uploadImageOnServer(){
		// The dialog is created and shown on the calling thread before the worker starts; the
		// worker dismisses it on success and failure alike.
		final ProgressDialog progressupload = new ProgressDialog(gUpdateActivity);
		progressupload.setIndeterminate(true);
		progressupload.setMessage("Updating....");
		progressupload.show();
		Thread downloadThread=new Thread(new Runnable() {
			@Override
			public void run() {
				try{

					SharedPreferences lPrefs = svProfile.this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					String lImagePath;
					// The picked image path is looked up under "image" plus the picture row's id,
					// e.g. "image42" for id 42. If nothing was stored, an empty path goes into the
					// list.
					lImagePath = lPrefs.getString("image" + gImageView, "");
					ArrayList<String> lExtraKey =new ArrayList<String>();
					ArrayList<String> lExtraValue =new ArrayList<String>();
					List<String> lPathList = new ArrayList<String>();
					List<String> lFormatList = new ArrayList<String>();
					String	lUserCode = lPrefs.getString("code", "error");
					// The format and path lists are parallel, so profilepic at index 0 pairs with
					// the stored path at index 0.
					lFormatList.add("profilepic");
					lPathList.add(lImagePath);
					svGoogleTokenServer mParallelThreadServer= new svGoogleTokenServer(gUpdateActivity,null);
					// Runs on the worker thread with the user code as the query string, empty
					// extra key and value lists, and a tag of PRPFILEPIC followed by the user
					// code.
					mParallelThreadServer.setPhotoOnServer(svServerPaths.getParallelLoginURL(gUpdateActivity),"code="+lUserCode,lPathList ,lFormatList,-1,"PRPFILEPIC"+lUserCode, lExtraValue, lExtraKey, true);
					progressupload.dismiss();

				}catch (Exception e) {
					progressupload.dismiss();
				}

			}
		});
		downloadThread.start();
	}

	public void onStockMainClick(View entity) {
		super.onAttachedToWindow();
		int lElementViewId=0;
		lElementViewId = entity.getId();
		// Same 2000 ms debounce as other screens: a tap 1500 ms after an accepted one is ignored,
		// and one at 2100 ms is handled.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (lElementViewId) {	
		case R.id.btn_back:{
			showBack();
			break;
		}
		case R.id.btn_stock_update:{
			uploadImageOnServer();
			break;
		}
			default:
			    break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * Has no body. This screen saves nothing, and its update button is routed to the image upload
	 * instead.
	 */
	protected void startDataupdate() {

	}

	/**
	 * Text edits on the profile fields trigger no action here.
	 */
	@Override
	protected void textChangeCallback(int i) {

	}

}

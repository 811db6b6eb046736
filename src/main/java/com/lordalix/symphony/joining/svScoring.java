/*
 * Builds a candidate entry form on the shared templated input screen and submits the collected
 * values as one new row to a server sheet, with each input row bound to a column name through
 * gDataMapping. Two image buttons upload pictures in the background. Their state is kept in shared
 * preferences under the column names: onCreate resets it, the upload callbacks update it, and
 * startDataupdate checks it before submitting. The main button calls startDataupdate(true), which
 * validates the fields and checks both images; showNext then checks for a duplicate mobile number
 * on a worker thread and inserts the row. Worker results reach the UI thread as messages to
 * gMessageHandler, and gIsAdding turns away a second submission while one is running.
 */
package com.lordalix.symphony.joining;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svScoring extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Row id of the read-only Status field, where upload progress and results are written through
     * setTextinUILopper.
     */
    private int gStatusEdit;
    final int eSENDOTP=3000;
    /**
     * Reference to this activity, used as the Context inside the anonymous worker Runnable and the
     * Handler, where a bare this would mean the inner object.
     */
    svScoring gUpdateActivity;
    /**
     * Row id of the hidden "Upload Without Photos" button; it becomes visible only after an image
     * upload fails, and clicking it submits without the image checks.
     */
    private int mBtnWithoutPhoto;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		
		// The handler must exist before the Messenger wraps it; that Messenger is later passed to
		// svGoogleTokenServer in showNext.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding=false;

		gUpdateActivity = this;

		SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		if ( pref != null) {
			pref.getString("type", "error");
			pref.getString("code", "error");
		}
		TextView txt = (TextView)findViewById(R.id.txtHeader);
		txt.setVisibility(View.VISIBLE);
		txt.setText("Add Candiate");


		txt = (TextView)findViewById(R.id.TextView01);
		txt.setVisibility(View.INVISIBLE);

		txt = (TextView)findViewById(R.id.txt_outlet_code);
		txt.setVisibility(View.INVISIBLE);

		Button mBack = (Button) findViewById(R.id.btn_stock_update);
		mBack.setText("Add Dealer");

		mBack = (Button) findViewById(R.id.btn_back);
		mBack.setVisibility(View.GONE);


		// Mappings are rebuilt from scratch, so each row id maps to one column name for autoCheck,
		// findValueText and addMappingDataToList.
		gDataMapping.clear();
		gStatusEdit = addInputRow("EditR","Status","", svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL,6);
		// The mapping below treats the returned id as the second field of the pair and tempRow-1
		// as the first, so Name maps to ownername and Owner Mobile to ownermobile; the
		// Photo##Resume labels and the two image buttons follow the same pattern.
		int tempRow = addInputRow("EditHEditNH","Name##Owner Mobile",-1,"",svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow-1,"ownername","edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"ownermobile","edit"));
		setFieldType(tempRow,svActionBarMenuActivity.svFieldType.MOBILE);
		setFieldType(tempRow-1,svActionBarMenuActivity.svFieldType.NONEMPTY);


		tempRow= addInputRow("EditH","Email",-1,"",svActionBarMenuActivity.svFieldType.EMAIL,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"dealeremail","Edit"));


		tempRow= addInputRow("EditH","Current Location",-1,"0",svActionBarMenuActivity.svFieldType.ANY,4);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"location","Edit"));


		tempRow= addInputRow("EditH","Last Company",-1,"0",svActionBarMenuActivity.svFieldType.ANY,4);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"previouscompany","Edit"));

        tempRow= addInputRow("EditNH","Experience",-1,"0",svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"experience","Edit"));

        tempRow= addInputRow("EditNH","Last Salary (In Hand)",-1,"0",svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"currentinhand","Edit"));

		tempRow= addInputRow("EditNH","Expected Salary (In Hand)",-1,"0",svActionBarMenuActivity.svFieldType.ANY,4);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"targetmonth","Edit"));


		// The fallback button starts hidden; imageUploadCompletedOnServer reveals it on a failed
		// upload, and buttonClickedCallback recognises clicks by this id.
		tempRow= addInputRow("ButtonC","Upload Without Photos ",-1 ,"Upload Without Photos ",svActionBarMenuActivity.svFieldType.ANY,4);
		View btnProcess = findViewById(tempRow);
		btnProcess.setVisibility(View.GONE);
		mBtnWithoutPhoto = tempRow;



		tempRow= addInputRow("LabelLabel","Photo##Resume",-1 ,"",svActionBarMenuActivity.svFieldType.ANY,4);

		// The labels are mapped in gLabelDataMapping under the same column names as the image
		// buttons, so findMap can go from a button's column to its label to change the status
		// icon.
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow-1,"dealerboardpic" ,"Label"));
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"showroompic" ,"Label"));

		tempRow= addInputRow("ButtonIW##ButtonIW","dealerboardpic##showroompic",-1 ,"Dealer Board/GSB##Showroom Image" ,svActionBarMenuActivity.svFieldType.IMAGEBUTTON,4,gUpdateActivity);

		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow-1,"dealerboardpic" ,"Internal"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tempRow,"showroompic" ,"Internal"));

		// clear any previous upload state of the images
		SharedPreferences.Editor editor = pref.edit();
		// Empty values make startDataupdate(true) report both images as not uploaded until
		// imageUploadCompletedOnServer stores a result for them.
		editor.putString("dealerboardpic","");
		editor.putString("showroompic","");
		editor.commit();

	} // end of oncreate

	protected void textChangeCallback(int id) {
		sendhandlerMessage(3,"Total");
	}

	protected void buttonClickedCallback(int id) {

		// Only the fallback button is handled; it passes false, so missing or failed images do not
		// block the entry.
		if ( id == mBtnWithoutPhoto ) {
			startDataupdate(false);
		}


	}


	private	void autofill() {
	}

	private void startDataupdate(boolean pCheckPic) {
		// Validation runs first; a non-empty message from autoCheck is shown in a plain dialog and
		// resets gIsAdding.
		String pErrorMessage = this.autoCheck(gDataMapping);
		if ( pErrorMessage.length() > 0 ) {
			gIsAdding = false;
			sendhandlerMessage(9999,pErrorMessage);
			return;
		}

		// gIsAdding is set here and reset on every exit of the image check and of showNext, so a
		// second tap during a submission returns silently.
		if ( gIsAdding ) return;
		gIsAdding = true;

		if ( pCheckPic) {
			SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
			int i;
			String theCol;
			String theColText;
			String pString;
			String[] cols={"dealerboardpic","showroompic"};
			String[] texts = {"Dealer Board ","Showroom"};
			int TotImages=2;
			for ( i=0; i<TotImages; i++) {
				theCol = cols[i];
				theColText = texts[i];
				pString = pref.getString(theCol,"");
				// Example: if dealerboardpic holds "inprogress", the user sees "Dealer Board
				// Image uploading in progress.Wait.." and nothing is sent. An empty value or
				// "error" asks for a new upload, and any other stored value counts as uploaded.
				if ( pString.length() == 0 || pString.compareToIgnoreCase("error") == 0) {
					sendhandlerMessage(9999,theColText + " Image Not Uploaded/Eroor.Upload Again");
					gIsAdding = false;
					return;
				}else if (  pString.compareToIgnoreCase("inprogress") == 0) {
					sendhandlerMessage(9999,theColText + " Image uploading in progress.Wait..");
					gIsAdding = false;
					return;
				}

			}
		}
		showNext();


	}

	/**
	 * Network work runs on a new thread behind an indeterminate dialog. Every exit path dismisses
	 * the dialog and clears gIsAdding, and results go to the user through sendhandlerMessage
	 * rather than by touching views from the thread.
	 */
	protected void showNext() {


		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();
		//**** here we will update the lead
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {


					// A non-zero result aborts the submission with no message from this method.
					if ( checkAllDataAndAdd("kamaudit") != 0 ) {
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					String M = "";
					M = svUtils.findValueText(gUpdateActivity, gDataMapping, "ownermobile");

					List<String> cloudData = svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_AUDIT_ESISTING_EALERENTRY_URL, "Select * where I=" + M, "data");

					if (cloudData != null) {
						gIsAdding = false;
						progressDialog.dismiss();
						sendhandlerMessage(9999, "Duplicate Owner Number exits , please do revisit");
						return;
					}


					String randomCode,status;
					status = "Submitted";
					randomCode = null;
					if ( pref != null) {
						String isOffline =  pref.getString("offlinemode", "");
						// In offline mode randomCode stays null, and Java string concatenation
						// then puts the text "null" into the visit code, e.g. "Anull" + date-time
						// + "A".
						if ( isOffline.compareToIgnoreCase("yes") == 0 ) {
							randomCode  = null;
						} else {
							randomCode = pref.getString("code", "error");
						}
					}

					// DataRowsToAdd and ValuesToSend are parallel lists: the column name at
					// position k receives the value at position k, so every add must pair one name
					// with one value.
					List<String> ValuesToSend = new ArrayList<String>();
					List<String> DataRowsToAdd = new ArrayList<String>();
					List <String>fCapitalRows = new ArrayList<String>();


					DataRowsToAdd.add("visitcode"); ValuesToSend.add("A" + randomCode + svUtilities.getCompleteDateTime() + "A");  // code
					addGpsDataToList(ValuesToSend,DataRowsToAdd,pref);
					addEmployeeDataToList(ValuesToSend,DataRowsToAdd,pref);
					addMappingDataToList(ValuesToSend,DataRowsToAdd,pref,gDataMapping);







					ValuesToSend.add(svUtilities.getCompleteDate());     DataRowsToAdd.add("visitdate");
					ValuesToSend.add(svUtilities.getFormattedTime());     DataRowsToAdd.add("visittime");
					// Sent as the literal text =Row() for the rowno column.
					ValuesToSend.add("=Row()");   DataRowsToAdd.add("rowno");
					ValuesToSend.add(status);   DataRowsToAdd.add("status");

					Calendar cmonth = Calendar.getInstance();
                    int yearof = cmonth.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, hence the +1: a March date stores month 3.
					int month = cmonth.get(Calendar.MONTH)+1;
					int daym = cmonth.get(Calendar.DAY_OF_MONTH);
					DataRowsToAdd.add("day");
					ValuesToSend.add(""+daym);
					DataRowsToAdd.add("month");
					ValuesToSend.add(""+month);
					DataRowsToAdd.add("year");
					ValuesToSend.add(""+yearof);

					String vType ="";
					vType =  pref.getString("dartype", "error");
					vType = svUtils.capitalize(vType,"");

					ValuesToSend.add(vType);     DataRowsToAdd.add("visittype");

					svGoogleTokenServer o = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int status0 = o.insertDataInServer(svServerPaths.APP_AUDIT_DEALERENTRY_URL, "", DataRowsToAdd, ValuesToSend, "data");
					// A return of 1 counts as success. Message 9995 opens svUtils.dialogBox with
					// mode 2, while 9999 opens a plain dialog.
					if (status0 == 1) {


						gIsAdding = false;
						progressDialog.dismiss();
						sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
					} else {
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
						gIsAdding = false;
						progressDialog.dismiss();
					}


				} catch (Exception ex) {
					// Any exception, including one from the duplicate check, ends the submission
					// and appends the exception message to the failure text.
					gIsAdding = false;
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + ex.getMessage());
					progressDialog.dismiss();
				}
			}
		}).start();

	}


	/**
	 * Reads the file path stored under "image" plus the button's view id and maps that id back to
	 * its column name through gDataMapping.
	 */
	protected void imageUploadedCallback(int viewID) {


		sendhandlerMessage(35,"2131296455");
		SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
		String code =  pref.getString("code","");
		String theCol = svUtils.findMap(gDataMapping,viewID);

		// do the upload
		String fileName = pref.getString("image" + viewID, "");



		// With no stored file name nothing happens. Otherwise the column is marked "inprogress"
		// before the upload starts, so a submit in between is refused.
		if (  fileName.length() > 0 ) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putString(theCol, "inprogress");
			editor.commit();
			setTextinUILopper(gStatusEdit,"Uploading Image...");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,theCol),android.R.drawable.ic_menu_rotate,Color.YELLOW);
			// The server name is "audit_" + stored code + "_" + column, e.g. audit_X12_showroompic
			// for code X12.
			uploadImageOnServer(viewID, gUpdateActivity, fileName, "audit_" +code + "_" + theCol);
		}
	}

	/**
	 * On status 1 the third argument is stored as the column's upload value, which startDataupdate
	 * later checks, and the label turns green. On any other status the value is emptied, the label
	 * turns red and the Upload Without Photos button appears.
	 */
	protected  void imageUploadCompletedOnServer(int viewID,int status1,String errorMsg) {
		SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
		String theCol = svUtils.findMap(gDataMapping,viewID);
		if (status1==1) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(theCol, errorMsg); // Storing string
			editor.commit();
			setTextinUILopper(gStatusEdit,theCol + " image Uploaded.");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,theCol),android.R.drawable.checkbox_on_background,Color.GREEN);
		}

		else	{
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(theCol, ""); // Storing string
			editor.commit();
			sendhandlerMessage(9999,"Error Uploading " + theCol + " Image.Try Again");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,theCol),android.R.drawable.ic_delete,Color.RED);
			setTextinUILopper(gStatusEdit,"Error Uploading " + theCol + " Image.Try Again");
			View fb1 = findViewById(mBtnWithoutPhoto);
			fb1.setVisibility(View.VISIBLE);



		}
		sendhandlerMessage(34,"2131296455");
	}


	@Override
	protected void callbackImageStatus(double theStatus,String theMessage) {

		// Each progress value is shown in the Status field as it arrives.
		setTextinUILopper(gStatusEdit," Uploading :" + theStatus);

	}



    @Override
	public void	onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);

    }
	/**
	 * Messages carry the action code in arg1 and their text under the "message" key; codes other
	 * than 1, 9999 and 9995 fall out of the switch with no effect.
	 */
	private void createMessageHandler() {
		gMessageHandler  = new Handler() {
			
	    	@Override
	        public void handleMessage(Message msg) {	       
	            // This is where you do your work in the UI thread.
	            // Your worker tells you in the message what to do.
	    		Bundle dataBundle;
	    		dataBundle = msg.getData();
	       		int workType = msg.arg1;
	       		String theErrMess ="";
	       		switch (workType) {
					case 1:
						theErrMess = dataBundle.getString("message");
						sendStatusMessage(theErrMess);
						break;
					case 9999:
	    				theErrMess = dataBundle.getString("message");
	        			svUtils.dialogBoxNormal(gUpdateActivity,theErrMess);
	    				break;
					case 9995:
	    				theErrMess = dataBundle.getString("message");
						svUtils.dialogBox(gUpdateActivity,theErrMess,2);
						break;
	
	           }       
	    	}
	 };
	}

	public void onStockMainClick(View v) {
	    super.onAttachedToWindow();
		// Clicks within 2000 ms of the last accepted one are dropped, e.g. a second tap 1.5 s
		// later does nothing; the Add Dealer button then submits with the image checks on.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
		mLastClickTime = SystemClock.elapsedRealtime();

	       int id = v.getId();
	       switch (id) {
	       case R.id.btn_back: showBack();break;
	       case R.id.btn_stock_update: startDataupdate(true);break;
	       }	 	
	}

	protected void showBack() {
	}
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}






}

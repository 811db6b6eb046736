/*
 * Collects site details for a visit (price, cement bag quantities, next visit and slab dates and,
 * unless the stored visit purpose is Service, a conversion status) through rows built by the
 * template base class. onCreate adds the rows and calls autofill, which copies earlier values from
 * the app's shared preferences back into the rows by fixed view ids. Pressing the update button,
 * after a two second debounce, runs startDataupdate. It validates the rows, writes each value back
 * to the same preference keys and calls showNext. Validation messages travel through the message
 * handler to a dialog.
 */
package com.lordalix.symphony.hr.documents;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svoldCardDetails extends svTemplatizedInputThemed {
	/**	 common */
	svoldCardDetails gUpdateActivity;
	boolean gIsAdding ;
	private static final int FILE_SELECT_CODE = 0;
	
	final int	eSENDOTP = 3000;
	
	/**
	 * utility variables
	 */
	String 			mOfficererNo = null;
	List<String>	gHeaderlist=new ArrayList<String>();
	List<String> 	gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		// The messenger is built from gMessageHandler, so createMessageHandler has to run before
		// this line.
		mMessenger = new Messenger(gMessageHandler);
		/**  The activity is not adding data to the server */
		gIsAdding = false;
		/** common variables */
		gUpdateActivity = svoldCardDetails.this;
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
		TextView lView = (TextView) this.findViewById(R.id.TextView01);
		// Hides two text views of the shared layout and relabels the main button as Read; that
		// button still reaches startDataupdate through onStockMainClick.
		lView.setVisibility(View.INVISIBLE);
		lView = (TextView) this.findViewById(R.id.txt_outlet_code);
		lView.setVisibility(View.INVISIBLE);
		Button lButton = (Button) this.findViewById(R.id.btn_stock_update);
		lButton.setText("Read");
		
		/** add template specific code */
		int gNextVisitId;
		int gNextSlabId;
		// startDataupdate reads the price, requirement and purchased values from views 105, 107
		// and 109 and stores them under vprice, vreq and vqtypurchased.
		addInputRow("EditNH","Price",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditNH","Total Cement Req (Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditNH","Qty purchased Till Date (Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);
		
		// addInputRow returns the new row's view id, which is used to attach the date click
		// handler from getOnClickDate; the slab date row below is wired the same way.
		gNextVisitId = addInputRow("ViewD","Next Visit date","Next Visit date");
		this.findViewById(gNextVisitId).setOnClickListener(getOnClickDate(gNextVisitId));
		
		gNextSlabId = addInputRow("ViewD","Next Slab date","Next Slab date");
		this.findViewById(gNextSlabId).setOnClickListener(getOnClickDate(gNextSlabId));
		// compareToIgnoreCase returns 0 only for a case-insensitive match, so "Service" or
		// "SERVICE" skips the conversion row, while any other purpose, including the empty
		// default, adds it. autofill and startDataupdate repeat the same test so they only touch
		// view 115 when this row was added.
		String lVisitPurpose = lPrefs.getString("vvisitpurpose", "");
		if (lVisitPurpose.compareToIgnoreCase("Service")!=0){
			addInputRow("ListR","Conversion Status" ,R.array.yesno,"Conversion Status");
			
		}

		// Runs after every row exists, so the stored values have views to land in.
		autofill();


	}		
	protected void startDataupdate(){
		
		// autoCheck returns a message; an empty string means every field passed and the save goes
		// ahead.
		String lMessageString = autoCheck();
		if ( lMessageString.length() > 0) {
			// Code 9999 is the handler branch that shows the message in a plain dialog; nothing is
			// written to preferences on this path.
			sendhandlerMessage(9999, lMessageString);
		} else {
			/// set context specific values such as service, delivery etc
			/// the input rows are looked up by their fixed view ids
			SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
			SharedPreferences.Editor lEdit = lPrefs.edit();
			String lInputString;
			Spinner lSpin;
			// instanceof is false for null, so if view 101 is missing or not a Spinner,
			// vcurrentbrand keeps its old value; the same holds for view 103 and vstage.
			View lRow = findViewById(101);
			if (lRow instanceof Spinner) {
				lSpin =  (Spinner) lRow;
				lInputString = lSpin.getSelectedItem().toString();
				lEdit.putString("vcurrentbrand", lInputString);
			}
		
			lRow = findViewById(103);
			if (lRow instanceof Spinner) {
				lSpin =  (Spinner) lRow;
				lInputString = lSpin.getSelectedItem().toString();
				lEdit.putString("vstage", lInputString);
			}
			
			EditText lInputText =  (EditText) findViewById(105);
			lInputString = lInputText.getText().toString();
			lEdit.putString("vprice", lInputString);
			
			lInputText =  (EditText) findViewById(107);
			lInputString = lInputText.getText().toString();
			lEdit.putString("vreq", lInputString);
			
			lInputText =  (EditText) findViewById(109);
			lInputString = lInputText.getText().toString();
			lEdit.putString("vqtypurchased", lInputString);
			
			TextView lTextView; 
			
			// The date rows are read as plain TextViews, so the date is stored as the displayed
			// text.
			lTextView =(TextView) findViewById(111);
			lInputString = lTextView.getText().toString();
			lEdit.putString("vnextvisitdate", lInputString);
			
			lTextView =(TextView) findViewById(113);
			lInputString = lTextView.getText().toString();
			lEdit.putString("vslabdate", lInputString);
			
			String lVisistPurpose =  lPrefs.getString("vvisitpurpose", "");
			if (lVisistPurpose.compareToIgnoreCase("Service") != 0  ) {
				RadioGroup lRadio = (RadioGroup) findViewById(115);
				// The label text of the checked radio button is what gets stored as the conversion
				// status.
				RadioButton lRadioButton = (RadioButton) findViewById(lRadio.getCheckedRadioButtonId());
				String lChoice = lRadioButton.getText().toString();
				lEdit.putString("vconversionstatus",lChoice);
				
			} else {
				// A Service visit has no conversion row, so fixed values are stored instead:
				// status No, converted brand NA and quantity 0.
				lEdit.putString("vconversionstatus","No");
				lEdit.putString("vconvertedbrand", "NA");
				lEdit.putString("vqtyconverted", "0");
			}
			
			// commit writes synchronously, so the values are saved before showNext runs.
			lEdit.commit();		
			this.showNext();
		}
	}
	/**
	 * Each call pairs a row kind, a view id and a preference key. The ids must match those read
	 * back in startDataupdate, or stored values would land in the wrong rows.
	 */
	private void autofill(){
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		updateInputRow("ComboR",101,"vcurrentbrand",lPrefs);
		updateInputRow("ComboR",103,"vstage",lPrefs);
		updateInputRow("EditH",105,"vprice",lPrefs);
		updateInputRow("EditH",107,"vreq",lPrefs);
		updateInputRow("EditH",109,"vqtypurchased",lPrefs);
		updateInputRow("ListR",111,"vnextvisitdate",lPrefs);
		updateInputRow("ListR",113,"vslabdate",lPrefs);
		String lVisistPurpose =  lPrefs.getString("vvisitpurpose", "");
		if (lVisistPurpose.compareToIgnoreCase("Service") != 0  ) {
			updateInputRow("ComboR",115,"vconversionstatus",lPrefs);
		}
			
		
	}
	protected void showNext(){
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor lEdit = lPrefs.edit();
	}
	protected void showDealer(){
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Create the handler for handling incoming messages from the server
	 */
	private  void createMessageHandler() {
		// Dispatches on arg1. Code 1 passes the bundle's message string to sendStatusMessage, 9999
		// shows it in a normal dialog, and other codes are ignored.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle lMessageData;

				/** process based on the  received message  type */
				switch (msg.arg1) {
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
	/** Below is the main function which is called for anything  */
	public void onStockMainClick(View entity) {
		super.onAttachedToWindow();
		int lElementViewId=0;
		lElementViewId = entity.getId();
		// Clicks within 2000 ms of the last accepted one are dropped without updating
		// mLastClickTime. A second tap 1500 ms later returns here, while one at 2100 ms goes
		// through.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (lElementViewId) {
			case R.id.btn_stock_update: {
				startDataupdate();
			   	break;
			}
			default:
			    break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the messenger so it no longer holds the handler once the activity is gone.
		mMessenger = null;
	}

	protected void showBack(){
		
	}

}

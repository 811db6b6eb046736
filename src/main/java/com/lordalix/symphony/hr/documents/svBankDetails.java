/*
 * Collects an employee's bank details and a scanned cheque image, checks them and uploads them as
 * one document record. onCreate fills the employee id from preferences, adds the name, account,
 * IFSC and bank rows, and wires the image picker under the key "BANKDETAILS". A click on the
 * update button starts a worker thread that validates the rows by numeric view id and reads the
 * image path that preferences hold under that same key. It then builds parallel name and value
 * lists for the upload. Results reach the user through mMessenger and the handler, and gIsAdding
 * keeps uploads from overlapping.
 */
package com.lordalix.symphony.hr.documents;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svBankDetails extends svTemplatizedInputThemed {

	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	private static final int FILE_SELECT_CODE = 0;
	svBankDetails gUpdateActivity;
	boolean gIsAdding;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		gImageContext=this;
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding=false;
		if(savedInstanceState!=null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity=this;
		SharedPreferences lPrefs = this.getSharedPreferences("com.lordalix.symphony.app",0);
		String lType=null;
		String lLoginId=null;
		if(lPrefs!=null)
		{
			lType = lPrefs.getString("type", "error");
			lLoginId= lPrefs.getString("code", "error");
		}
		TextView lView=(TextView)findViewById(R.id.TextView01);
		lView.setText("Emp Id  ");
		EditText lText=(EditText) findViewById(R.id.txt_outlet_code);

		lText.setText(""+lLoginId);
		// The employee id is shown but cannot be focused for editing, because the worker sends it
		// as the uin.
		lText.setFocusable(false);
		TextView lHeaderView=(TextView)findViewById(R.id.txtHeader);
		lHeaderView.setText("Bank Details");
		lHeaderView.setVisibility(View.VISIBLE);
		addInputRow("EditH", "Name In Bank");
		addInputRow("EditH", "Account Number");
		addInputRow("EditHL", "11 Character IFSC Code.5th character 0.",11);
		addInputRow("ComboR", "Select Bank Name",R.array.arraybanknames);
		int lStockBut = addInputRow("ButtonIW", "");

		ImageButton lStockButton=(ImageButton)findViewById(lStockBut);
		// The same "BANKDETAILS" key is later used to read the chosen file path from preferences,
		// so the two must stay in step.
		lStockButton.setOnClickListener(getOnClickDoSomethingA(lStockBut, "BANKDETAILS", lStockBut,gUpdateActivity));


	}
	@Override
	public void onSaveInstanceState(Bundle aOutState)
	{

		super.onSaveInstanceState(aOutState);
	}

	private void createMessageHandler()
	{
		gMessageHandler=new Handler()
		{

			public void handleMessage(Message msg)
			{
				Bundle lBundle;
				lBundle=msg.getData();
				// Code 9995, used only for success, goes to svUtils.dialogBox with an extra
				// argument of 2; code 9999 goes to a plain dialog, and code 1 shows a status line.
				switch(msg.arg1)
				{
				case 1:
					String lString=lBundle.getString("message");
					sendStatusMessage(lString);
					break;
				case  9995:
					lString=lBundle.getString("message");
					svUtils.dialogBox(gUpdateActivity, lString,2);
					break;
				case 9999:
					lString=lBundle.getString("message");
					svUtils.dialogBoxNormal(gUpdateActivity, lString);
					break;
				}
			}

		};
	}


	public void onStockMainClick(View aView)
	{

		super.onAttachedToWindow();
		int lId=aView.getId();
		// Taps within 2000 ms of the last accepted one are ignored, and gIsAdding then blocks a
		// tap while an upload runs.
		if ( SystemClock.elapsedRealtime() - mLastClickTime < 2000)
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if(lId==R.id.btn_stock_update)
		{
			if(gIsAdding==true)
			{
				return;
			}
			gIsAdding=true;
			startDataupdate();
		}
	}
	protected void startDataupdate()
	{

		final ProgressDialog lProgressDialog = new ProgressDialog(gUpdateActivity);
		lProgressDialog.setIndeterminate(true);
		lProgressDialog.setMessage("Updating....");
		lProgressDialog.show();
		Thread lThread=new Thread(new Runnable(){
			public void run()
			{
				try
				{
					List<String> lUpdateList=new ArrayList<String>();
					sendhandlerMessage(1, "Extracting data....");
					EditText lEditText=(EditText)findViewById(101);
					String lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					// The name and the account number each need at least 2 characters.
					if(lUpdateString.length()<2)
					{
						sendhandlerMessage(9999, "Enter Name.");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}
					lEditText=(EditText)findViewById(103);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					if(lUpdateString.length()<2)
					{
						sendhandlerMessage(9999, "Enter Acc No.");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}
					lEditText=(EditText)findViewById(105);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					// The IFSC must be exactly 11 characters with "0" at index 4; "ABCD0123456"
					// passes, because substring(4, 5) is "0".
					if(lUpdateString.length()!=11)
					{
						sendhandlerMessage(9999, "Enter IFSC Code (Length =11).");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}

					String lPart=lUpdateString.substring(4, 5);
					if(lPart.compareToIgnoreCase("0")!=0)
					{
						sendhandlerMessage(9999, "Fifth character in IFSC Code is zer0.");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}
					// The bank name is whatever entry the spinner currently has selected.
					Spinner lSpinner=(Spinner)findViewById(107);
					lUpdateString=lSpinner.getSelectedItem().toString();
					lUpdateList.add(lUpdateString);


					ImageButton lImageButton=(ImageButton) findViewById(111);

					if(svUtils.isImageInButton(lImageButton)==false)
					{
						sendhandlerMessage(9999, "Please select photo of Scanned Cheque");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}
					SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app",0);
					// The image path is read from preferences under "BANKDETAILS", the key given
					// to the picker in onCreate.
					String lFilePath=lPrefs.getString("BANKDETAILS","error");
					if(lFilePath.length()<4)
					{
						sendhandlerMessage(9999, "Enter Path.");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}
					EditText lUinText=(EditText)findViewById(R.id.txt_outlet_code);
					String lUin=lUinText.getText().toString();


					String lInformation="";

					lInformation="Acc No : "+lUpdateList.get(1);
					lInformation+=",IFSC : "+lUpdateList.get(2);
					lInformation=lUpdateList.get(3);
					List<String> lList=new ArrayList<String>();
					List<String> lList2=new ArrayList<String>();
					List<String> lNameList=new ArrayList<String>();
					List<String> lPathList=new ArrayList<String>();
					List<String> lUrlList=new ArrayList<String>();
					String lCode=lPrefs.getString("code","error");
					String lType=lPrefs.getString("type","error");
					// With code "E7" and a date-time string T, the document number is "DE7TA".
					String lDocNumber="D"+lCode+svUtilities.getCompleteDateTime()+"A";
					// Each name added to lNameList is paired by index with the value added to
					// lList, so the two lists must grow together.
					lNameList.add("docnumber");lList.add(lDocNumber);
					lNameList.add("uin");lList.add(lCode);
					lNameList.add("dateadded");lList.add(svUtilities.getCompleteDate());
					lNameList.add("modifiedtime");lList.add("0");
					lNameList.add("doctype");lList.add("BANKDETAILS");
					lNameList.add("nameinbank");lList.add(lUpdateList.get(0));
					lNameList.add("accnumber");lList.add(lUpdateList.get(1));
					lNameList.add("ifsc");lList.add(lUpdateList.get(2));
					lNameList.add("bankname");lList.add(lUpdateList.get(3));
					lNameList.add("addedby");lList.add(lCode);
					lNameList.add("status");lList.add("Pending");
					lUrlList.add("url");lPathList.add(lFilePath);
					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// The single path in lPathList is paired with the field name "url" in
					// lUrlList, and "BANKDETAILS" plus the code is passed as a further key.
					int lReturn=lTokenServer.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "", lPathList, lUrlList, -1, "BANKDETAILS"+lCode, lNameList, lList, false);
					// As in the address upload, 1 means success, 3 means the image is too large,
					// and anything else shows a generic failure.
					if(lReturn==1)
					{

						sendhandlerMessage(9995,"Document Added");
					}else if(lReturn==3)
					{
						sendhandlerMessage(9999,"Document Selected is very large.Select Smaller Image.");
					}
					else
					{
						sendhandlerMessage(9999,"Unable to Add Data.Please Try Again.");
					}
					gIsAdding=false;
					lProgressDialog.dismiss();

				}
				catch(Exception E)
				{
					gIsAdding=false;
					sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
					lProgressDialog.dismiss();
				}
			}

		});
		lThread.start();



	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the messenger that wraps this activity's handler after destruction.
		mMessenger=null;
	}
}

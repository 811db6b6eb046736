/*
 * Collects an address for the document kind named by the "Title" extra, checks the fields and
 * uploads them with a proof image. onCreate builds the form rows and wires the proof picker. A
 * click on the update button runs startDataupdate on a worker thread, which reads the rows by
 * numeric view id and sends text back through mMessenger to the handler from createMessageHandler.
 * After a successful upload, if the stored "command" preference equals the title, a second server
 * call runs and the command is reset to "Normal". gIsAdding is shared between the click handler
 * and the worker so that only one upload runs at a time.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddress extends svTemplatizedInputThemed {

	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Document label from the "Title" extra or the saved state; it is used in the header, the
	 * picker label and the server keys built during upload.
	 */
	private String gTitle;
	svAddress gUpdateActivity;
	/**
	 * Set by onStockMainClick and cleared by the worker on every exit path, including the catch
	 * block, so later clicks are not blocked forever.
	 */
	boolean gIsAdding;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		gImageContext=this;
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding=false;
		// On recreation, the lists are emptied so entries kept on the instance do not carry over.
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
		// A fresh start takes the title from the launching intent; a recreated activity takes it
		// from the bundle written in onSaveInstanceState.
		if(savedInstanceState==null)
		{
			Bundle lBundle=getIntent().getExtras();

			if(lBundle.containsKey("Title"))
			{
				gTitle=lBundle.getString("Title");
			}
		}
		else
		{
			if(savedInstanceState.containsKey("Title"))
			{
				gTitle=savedInstanceState.getString("Title");
			}	
		}
		TextView lHeaderView=(TextView)findViewById(R.id.txtHeader);
		lHeaderView.setVisibility(View.VISIBLE);
		lHeaderView.setText("Upload "+gTitle	);
		Button lButton=(Button) findViewById(R.id.btn_stock_update);
		lButton.setText("Upload");
		lButton=(Button) findViewById(R.id.btn_back);
		lButton.setVisibility(View.GONE);
		EditText lText=(EditText) findViewById(R.id.txt_outlet_code);
		// The stored login code fills the outlet-code field, which the worker later reads back as
		// the uin for the upload.
		lText.setText(""+lLoginId);
		addInputRow("EditH", "Name",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "House No");
		addInputRow("EditH", "Street");
		addInputRow("EditH", "Locality");
		addInputRow("EditH", "City",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "District",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "State");
		addInputRow("EditH", "Pin Code",svActionBarMenuActivity.svFieldType.NONEMPTY);
		// Label an example: with the title "Address" this button reads "Select Address Proof"; the
		// listener gets both row ids and the key "ADDRESSPROOF".
		int lButtonId=addInputRow("Button", "Select "+gTitle+" Proof");
		int lImageButtonId=addInputRow("ButtonI", "");
		lButton=(Button) findViewById(lButtonId);
		lButton.setOnClickListener(getOnClickDoSomething(lButtonId, "ADDRESSPROOF", lImageButtonId));

	}
	@Override
	public void onSaveInstanceState(Bundle aOutState)
	{

		// Without this, a recreated activity would have no title for its header or upload keys.
		aOutState.putString("Title",gTitle);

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
				// arg1 1 shows a status line; 100 and 9999 both open a plain dialog with the
				// bundled "message" text.
				switch(msg.arg1)
				{
				case 1:
					String lString=lBundle.getString("message");
					sendStatusMessage(lString);
					break;

				case 100:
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
		// Clicks that come within 2000 ms of the last accepted click are dropped.
		if ( SystemClock.elapsedRealtime() - mLastClickTime < 2000)
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if(lId==R.id.btn_stock_update)
		{
			// Blocks a second upload while the worker thread still holds the flag.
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

		// The dialog is shown here on the calling thread, and the worker dismisses it on each
		// return and in the catch block.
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
					// The fixed ids follow the rows added in onCreate; the error texts pair 101
					// with Name and 105 with Street, so reordering rows there shifts which check
					// sees which field.
					EditText lEditText=(EditText)findViewById(101);
					String lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					// Name needs at least 2 characters. Street, City, District and State need at
					// least 3. House No and Locality are stored without a check.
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

					lEditText=(EditText)findViewById(105);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					if(lUpdateString.length()<3)
					{
						sendhandlerMessage(9999, "Enter Street");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}

					lEditText=(EditText)findViewById(107);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);

					lEditText=(EditText)findViewById(109);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					if(lUpdateString.length()<3)
					{
						sendhandlerMessage(9999, "Enter City");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}

					lEditText=(EditText)findViewById(111);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					if(lUpdateString.length()<3)
					{
						sendhandlerMessage(9999, "Enter District");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}

					lEditText=(EditText)findViewById(113);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					if(lUpdateString.length()<3)
					{
						sendhandlerMessage(9999, "Enter State");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}

					lEditText=(EditText)findViewById(115);
					lUpdateString=lEditText.getText().toString();
					lUpdateList.add(lUpdateString);
					// The pin code must be exactly 6 characters, so "56001" and "5600011" are both
					// rejected.
					if(lUpdateString.length()!=6)
					{
						sendhandlerMessage(9999, "Enter Pincode");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}
					// The upload is refused until the proof picker has put an image into this
					// button.
					ImageButton lButton=(ImageButton)findViewById(119);
					if(svUtils.isImageInButton(lButton)==false)
					{
						sendhandlerMessage(9999, "Please select Proof of address");
						gIsAdding=false;
						lProgressDialog.dismiss();
						return;
					}
					// The file to upload comes from getCameraPath; a path shorter than 4
					// characters stops the upload.
					String lFilePath=getCameraPath(gUpdateActivity);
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

					// The fields are joined in list order, for example "Name : Ravi,House :
					// 12,Street : MG Road,...,Pincode : 560001".
					lInformation="Name : "+lUpdateList.get(0);
					lInformation+=",House : "+lUpdateList.get(1);
					lInformation+=",Street : "+lUpdateList.get(2);
					lInformation+=",Locality : "+lUpdateList.get(3);
					lInformation+=",City : "+lUpdateList.get(4);
					lInformation+=",District : "+lUpdateList.get(5);
					lInformation+=",State : "+lUpdateList.get(6);
					lInformation+=",Pincode : "+lUpdateList.get(7);
					// With the title "Address" and uin "E7", the header is "Address_E7a" and the
					// option is "Address_E7_Address"; the exist clause matches rows with type
					// "ADDRESS" for that uin.
					String lExistString="uin="+lUin+" AND type=\"ADDRESS\"";
					String lHeader=gTitle+"_"+lUin+"a";
					String lOption=gTitle+"_"+lUin+"_"+gTitle;

					// 1 means success, 3 means the image is too large, and any other value shows
					// the generic failure message.
					int lReturn=svMobileServer.setPhotoOnServer(gUpdateActivity,svServerPaths.APP_HRDOCUMENT_DATA, null, lExistString, lHeader, mMessenger, gTitle, lOption, lUin,lFilePath, lInformation,2048);
					if(lReturn==1)
					{

						SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app",0);
						String lCommand=null;
						String lCode=null;
						if(lPrefs!=null)
						{
							lCommand = lPrefs.getString("command", "error");
							lCode= lPrefs.getString("code", "error");
						}
						// The follow-up call runs only when the stored command names this document
						// kind, compared without regard to case.
						if(lCommand.compareToIgnoreCase(gTitle)==0)
						{
							List<String> lList=new ArrayList<String>();
							List<String> lReturnList = new ArrayList<String>();
							List<String> lNameList=new ArrayList<String>();
							lList.add("Normal");
							lNameList.add("spalert");
							svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
							lInformation="code="+lCode;
							int lRet=lTokenServer.updateDataOnServer(svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity), lInformation, lNameList, lList, lReturnList);
							if(lRet!=1)
							{
								sendhandlerMessage(9999,"Unable to Complete.");
								gIsAdding=false;
								lProgressDialog.dismiss();
								return;
							}
							// The command is reset only after the server call returns 1, so a
							// failed call leaves it set and the step can be tried again.
							SharedPreferences.Editor lPrefsEditor = lPrefs.edit();
							lPrefsEditor.putString("command","Normal");
							lPrefsEditor.commit();

							sendhandlerMessage(100,"Details Collection Done.Login again to continue.");
						}
						// This is sent after the optional 100 message, so on that path the user
						// sees two dialogs.
						sendhandlerMessage(9999,"Document Added");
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
		// Drops the messenger that wraps this activity's handler once the activity is gone.
		mMessenger=null;
	}
}

/*
 * Collects a test-ride customer record (contact fields, three yes/no answers and a photograph) and
 * uploads it with the picture. onCreate builds the input rows and wires the photo button. The
 * update button goes through onStockMainClick to startDataupdate, which validates the inputs,
 * saves them into the shared preferences file and calls showNext. showNext reads those preferences
 * back on a worker thread, builds parallel field and value lists and posts them with the image.
 * Results come back to the UI thread as codes handled by the Handler built in
 * createMessageHandler.
 */
package com.lordalix.symphony.salesui;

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
import android.widget.Spinner;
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

public class svSOTY extends svTemplatizedInputThemed 
{ 
	String  mOfficererNo=null;
    final int eSENDOTP=3000;

    private static final int FILE_SELECT_CODE = 0;
	List<String> gHeaderlist = new ArrayList<>();
	List<String> gModellist = new ArrayList<>();
	boolean gIsAdding; 
	/**
	 * Holds this activity so the worker thread and the Handler can pass it as the context for
	 * dialogs and for the server client; it is set in onCreate.
	 */
	svSOTY gUpdateActivity;
    @Override 
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);
        createMessageHandler();
        // The Messenger wraps gMessageHandler, so createMessageHandler must run before this line;
        // showNext also hands it to the server client.
        mMessenger=new Messenger(gMessageHandler);
        gIsAdding=false;
        gUpdateActivity=this;
    	SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0); 
        if(pref!=null)
        {
        	pref.getString("type", "error");
        	pref.getString("code", "error");
        }
        TextView txtheader=(TextView) findViewById(R.id.txtHeader);
        txtheader.setVisibility(View.VISIBLE);
        txtheader.setText("SOTY Info");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
        ((Button)findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);


        // startDataupdate reads these rows back through the fixed ids 101 to 115, so the row order
        // here and those ids must be changed together.
        addInputRow("EditNH", "Mobile",svActionBarMenuActivity.svFieldType.MOBILE);
        addInputRow("EditH", "Customer Name",svActionBarMenuActivity.svFieldType.NAME);
        addInputRow("EditH", "Email",svActionBarMenuActivity.svFieldType.EMAIL);
        addInputRow("EditH", "Facebook ID",svActionBarMenuActivity.svFieldType.ANY);
        addInputRow("EditH", "Name of Bike - Test Ride",svActionBarMenuActivity.svFieldType.NAME);

        addInputRow("ComboR","Picture Uploaded by Customer on Facebook",R.array.yesno,"Picture Uploaded by Customer on Facebook");
        addInputRow("ComboR","Picture Uploaded by Dealer on Facebook",R.array.yesno,"Picture Uploaded by Dealer on Facebook");
        addInputRow("ComboR","Did  customer buy the bike?",R.array.yesno,"Did  customer buy the bike?");


        // The listener gets both the button id and the image row id, and it uses the tag
        // "SOTYPictureUpload"; showNext later looks up the file path by that same tag.
        int btn =addInputRow("Button","Select Photograph");
        int id=addInputRow("ButtonI","");
        ((Button)findViewById(btn)).setOnClickListener(getOnClickDoSomething(btn,"SOTYPictureUpload",id));


    }
    private void autofill()
	{
		
	}
    private void startDataupdate()
    {
		SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0); 
		SharedPreferences.Editor editOutlet = pref.edit();//write
		// autoCheck returns an empty string when the inputs pass; any other text is shown in an
		// error dialog (code 9999), and nothing is saved or sent.
		String res=autoCheck();
		if(res.length()>0)
		{
			sendhandlerMessage(9999, res);
			return;
		}
		// The values are staged in the shared preferences file because showNext reads them back
		// from there on its worker thread.
		editOutlet.putString("scustomermoble", ((EditText)findViewById(101)).getText().toString());
		editOutlet.putString("scustomername", ((EditText)findViewById(103)).getText().toString());
		editOutlet.putString("scustomeremail", ((EditText)findViewById(105)).getText().toString());
		editOutlet.putString("scustomerfb", ((EditText)findViewById(107)).getText().toString());
		editOutlet.putString("scustomerbikename", ((EditText)findViewById(109)).getText().toString());
		editOutlet.putString("sotybycustomer", ((Spinner)findViewById(111)).getSelectedItem().toString());
		editOutlet.putString("sotybydealer", ((Spinner)findViewById(113)).getSelectedItem().toString());
		editOutlet.putString("sotyboughtdealer", ((Spinner)findViewById(115)).getSelectedItem().toString());
		// commit writes synchronously, so the values are stored before showNext starts the thread
		// that reads them.
		editOutlet.commit();
		showNext();
  	}
    @Override
    protected void finshedJob() {
        finish();
    }


    public void onSaveInstanceState(Bundle inst)
    { 
		 super.onSaveInstanceState(inst); 
    } 
	
	 private void createMessageHandler() 
	 { 
			// Runs on the UI thread and picks the action from arg1: 1 updates the status text,
			// 9996 shows the success dialog and 9999 shows an error dialog; any other code is
			// ignored.
			gMessageHandler = new Handler() 
			{ 
				@Override 
				public void handleMessage(Message msg) 
				{ 
					Bundle bundle = msg.getData(); 
					switch(msg.arg1) 
					{ 
						case 1: 
							sendStatusMessage(bundle.getString("message")); 
							break; 
						case 9996: 
							dialogBoxCallStandard(gUpdateActivity, bundle.getString("message"));
							break; 
						case 9999: 
							svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
							break; 
					} 
				} 
			}; 
	} 
    public void onStockMainClick(View v)
	{   
		super.onAttachedToWindow();  
		int id=v.getId();  
		 // Ignores a click that comes within 2000 ms of the last accepted one, so a second tap 1.5
		 // s later does nothing and one upload is not started twice.
		 if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
	         return;
	     mLastClickTime = SystemClock.elapsedRealtime();
	     switch(id)
		 {  
				case R.id.btn_back:
					showBack();
					break;
				case R.id.btn_stock_update:  
					startDataupdate();
					break;
					   
			 }  
	}
    protected void showBack() {
        finish();
    }
    protected void showNext()
    {
	    // The dialog is created on the UI thread before the worker starts. The worker dismisses it
	    // on each exit path, including both early returns and the catch.
	    final ProgressDialog progressBar = new ProgressDialog(gUpdateActivity);
	    progressBar.setIndeterminate(true);
	    progressBar.setMessage("Updating....");
	    progressBar.show();  
	      
	    (new Thread(new Runnable() 
		{ 
		  public void run() 
		  { 
			  try
			  {
					  SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0); 
					  // A missing key yields "error" for the strings and -1 for sssid.
					  String uin=null,outletname=null,outletcode=null,name="";
					  int tl=-1;
					  if(pref!=null)
					  {
				        uin =pref.getString("code", "error");
				        outletname =pref.getString("outletname", "error");
				        outletcode =pref.getString("outletcode", "error");
				        tl =pref.getInt("sssid", -1);
				        name=pref.getString("name", "error");
					   }
					List<String> valuelist=new ArrayList<String>();
					List<String> fieldlist=new ArrayList<String>();
					//data to table
					String sotyID="A"+uin+svUtilities.getCompleteDateTime()+"A";
					// fieldlist and valuelist are matched by index, so each name and its value
					// must be added as a pair; here the value goes in first, but both land at
					// index 0.
					valuelist.add(sotyID);
					fieldlist.add("sotyid");
					fieldlist.add("uin");valuelist.add(uin);
					fieldlist.add("name");valuelist.add(name);
					fieldlist.add("tl");valuelist.add(tl+"");
					fieldlist.add("outletcode");valuelist.add(outletcode);
					fieldlist.add("outletname");valuelist.add(outletname);
					fieldlist.add("date");valuelist.add(svUtilities.getCompleteDateHypeIndia());
					fieldlist.add("time");valuelist.add(svUtilities.getFormattedTime());
					sendhandlerMessage(1, "Extracting data....");
					valuelist.add(pref.getString("scustomermoble", "error"));
					fieldlist.add("customernumber");
					valuelist.add(pref.getString("scustomername", "error"));
					fieldlist.add("customername");
					valuelist.add(pref.getString("scustomeremail", "error"));
					fieldlist.add("customeremail");
					valuelist.add(pref.getString("scustomerfb", "error"));
					fieldlist.add("facebookid");
					valuelist.add(pref.getString("scustomerbikename", "error"));
					fieldlist.add("bikename");
					valuelist.add(pref.getString("sotybycustomer", "error"));
					fieldlist.add("picturebycustomer");
					valuelist.add(pref.getString("sotybydealer", "error"));
					fieldlist.add("picturebydealer");
					valuelist.add(pref.getString("sotyboughtdealer", "error"));
					fieldlist.add("boughtdealer");
					// the photo button added in onCreate
					if(!svUtils.isImageInButton((ImageButton)findViewById(119)))
					{
						sendhandlerMessage(9999, "Please select photo");
						gIsAdding=false;
						progressBar.dismiss();
						return;
					}
					String filePath=svUtils.getFilePathAppended("SOTYPictureUpload");
					// A path shorter than four characters, for example a path of length 0, is
					// treated as not selected.
					if(filePath.length()<4)
					{
						sendhandlerMessage(9999, "Enter Path.");
						gIsAdding=false;
						progressBar.dismiss();
						return;
					}
					List<String> filelist=new ArrayList<String>();
					List<String> filefieldlist=new ArrayList<String>();
					filelist.add(filePath);
					filefieldlist.add("image");
					valuelist.add("0");fieldlist.add("modifiedtime");
					svGoogleTokenServer aServerSever=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Sends the field lists plus the single image file under the form name
					// "image"; only a return of 1 counts as success.
					int res=aServerSever.setPhotoOnServer(svServerPaths.APP_SOTYPUNCH_URL, "", filelist, filefieldlist, 1536, "VMUpload", fieldlist, valuelist);
					
					if(res==1)
					{
						// svUtils.clearAllData is called, and the record id is shown through code
						// 9996, only on the success branch.
						svUtils.clearAllData(gUpdateActivity);
						sendhandlerMessage(9996, "Soty Placed ID = "+sotyID);
					}
					else
							sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
					gIsAdding=false;
					progressBar.dismiss();
			   }catch(Exception e){sendhandlerMessage(9999, "Unable to update data."+e.getMessage());progressBar.dismiss();}
			  	
		  	}
		  })).start();	  
    }
    @Override
    protected void onDestroy()  
    { 
        super.onDestroy();  
        mMessenger=null;
    }

}

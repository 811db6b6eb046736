/*
 * Collects a walk-in customer's details and uploads them with the pending sale as one row.
 * onCreate builds eight input rows and refills them from previously saved values. The Upload
 * button runs startDataupdate, which validates the form, saves each field under an "scustomer"
 * preference key, then calls loadStockData. That method works on a background thread and posts
 * message 2, and the main-thread handler answers by calling addSales. addSales merges the saved
 * sale fields ("vasales" keys) with the customer fields into parallel header and value lists,
 * inserts them through svGoogleTokenServer, and reports the result via handler messages 9996 or
 * 9999.
 */
package com.lordalix.symphony.sales.saluesui;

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

public class svCustomerInfo extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;
	/**
	 * Set to false in onCreate and again after an upload attempt that finishes without an
	 * exception.
	 */
	boolean gIsAdding;
	
	/**
	 * Holds this activity so the anonymous Runnable and Handler classes can pass it as a Context.
	 */
	svCustomerInfo gUpdateActivity;

    final int eSENDOTP=3000;
    
    String mOfficererNo=null;
    List<String>     gHeaderlist=new ArrayList<String>();
    List<String>     gModellist=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler must exist before the Messenger wraps it; the Messenger is later handed to
		// svGoogleTokenServer.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		
		gIsAdding=false;
		gUpdateActivity= this;
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		if(prefs!=null)
		{
			prefs.getString("type","error");
			prefs.getString("code","error");
		}
    	TextView b=(TextView) findViewById(R.id.txtHeader);
    	b.setVisibility(View.VISIBLE);
    	b.setText("Customer Info - Please use credit card option for earning more incentive");
    	
    	b=(TextView) findViewById(R.id.TextView01);
    	b.setVisibility(View.INVISIBLE);
    	b=(TextView) findViewById(R.id.txt_outlet_code);
    	b.setVisibility(View.INVISIBLE);

		// The update button is relabelled Upload; a tap on it reaches startDataupdate through
		// onStockMainClick.
		Button bb=(Button) findViewById(R.id.btn_stock_update);
    	bb.setText("Upload");
		
		// startDataupdate reads the inputs at ids 101, 103, … 115 in the order the rows are added
		// here, so inserting or reordering rows changes which field each id refers to.
		addInputRow("ComboR", "Payment Type",R.array.financetype, "Payment Type",svActionBarMenuActivity.svFieldType.COMBOFORCE);
		addInputRow("EditNH", "Mobile",svActionBarMenuActivity.svFieldType.MOBILE);
		addInputRow("EditH", "Customer Name",svActionBarMenuActivity.svFieldType.NAME);
		addInputRow("EditNH", "Customer Age",svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("ComboR", "Gender",R.array.gendertype, "Gender");
		addInputRow("EditH", "Email Id",svActionBarMenuActivity.svFieldType.ANY);
		addInputRow("DateF", "Anniversary Date","Anniversary Date");
		addInputRow("DateF", "Birthday","Birthday");
		
		// Runs after all rows exist, because it looks up their inputs by id.
		autofill();
	}

	private void startDataupdate() {
    	SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=prefs.edit();
		// An empty string from autoCheck means every field passed; any other text is shown as an
		// error dialog and nothing is saved or uploaded.
		String error=autoCheck();
		if(error.length()>0)
		{
			sendhandlerMessage(9999,error);
			return;
		}

		// Each cast must match its row kind: Combo rows are Spinners, Edit rows are EditTexts and
		// Date rows are TextViews.
		edit.putString("scustomerfinance", ((Spinner)findViewById(101)).getSelectedItem().toString());
		edit.putString("scustomermoble", ((EditText)findViewById(103)).getText().toString());
		edit.putString("scustomername", ((EditText)findViewById(105)).getText().toString());
		edit.putString("scustomerage", ((EditText)findViewById(107)).getText().toString());
		edit.putString("scustomergender", ((Spinner)findViewById(109)).getSelectedItem().toString());
		edit.putString("scustomeremail", ((EditText)findViewById(111)).getText().toString());
		edit.putString("scustomeranniversary", ((TextView)findViewById(113)).getText().toString());
		edit.putString("scustomerbirthday", ((TextView)findViewById(115)).getText().toString());
		// commit writes synchronously, so the background threads started next read the new values
		// rather than stale ones.
		edit.commit();

		loadStockData();
	}

	private void autofill() {

		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		// The payment type spinner (101) is not refilled; only ids 103 to 115 are restored.
		updateInputRow("EditH", 103,"scustomermoble",prefs);
		updateInputRow("EditH", 105,"scustomername",prefs);
		updateInputRow("EditH", 107,"scustomerage",prefs);
		updateInputRow("ComboR", 109,"scustomergender",prefs);
		updateInputRow("EditH", 111,"scustomeremail",prefs);
		updateInputRow("ViewD", 113,"scustomeranniversary",prefs);
		updateInputRow("ViewD", 115,"scustomerbirthday",prefs);

	}

	private void loadStockData() {
    	// The dialog is created and shown on the UI thread, then dismissed from the worker thread.
    	final ProgressDialog pd  = new ProgressDialog(gUpdateActivity);
		
		pd.setIndeterminate(true);
    	pd.setMessage("Initializing...");
    	pd.show();
    	
    	final Thread timerThread = new Thread(new Runnable() 
    	{
    		@Override
            public void run() 
    		{
    			try
    			{
    		    	SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    		    	if(prefs!=null)
    		    	{
    		    		prefs.getString("code","error");
    		    		prefs.getString("type","error");    		    		
    		    	}
    		    	
       				// sendhandlerMessage posts to gMessageHandler, whose case 1 shows this text as
       				// the status line.
       				sendhandlerMessage(1,"Validating Walkin..");
					prefs.getString("scustomermoble", "error");
					svUtilities.getCompleteDateHypeIndia();

					new svGoogleTokenServer(gUpdateActivity, mMessenger);

					// message 2 starts the upload of the sale
					sendhandlerMessage(2,"Unable to get data.");
    			
    				// The dialog closes as soon as message 2 is queued; addSales then shows its
    				// own "Updating" dialog.
    				pd.dismiss();
    			}
    			catch(Exception c)
        		{
    				// Any exception is reported as an error dialog that includes the exception
    				// message.
    				sendhandlerMessage(9999,"Unable to get data." + c.getMessage());
    				pd.dismiss();
        		}
            }		
        });

         timerThread.start();
	}


	protected void addSales()
	{
		final ProgressDialog pd  = new ProgressDialog(gUpdateActivity);
		
		pd.setIndeterminate(true);
    	pd.setMessage("Updating....");
    	pd.show();
    	
    	final Thread timerThread = new Thread(new Runnable() 
    	{
    		@Override
            public void run() 
    		{
    			try
    			{
        	    	SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        	    	String uniqueid=null, empname="", outletcode=null, outletname=null;
        	    	// Stays -1 if the preference is missing, and is sent as the text "-1" in the
        	    	// tl column.
        	    	int sssid=-1;
        	    	if(prefs!=null)
        	    	{
        	    		uniqueid = prefs.getString("code", "error");
                        outletname = prefs.getString("outletname", "error");
     	            	outletcode = prefs.getString("outletcode", "error");
     	            	sssid = prefs.getInt("sssid", -1);
        	    		empname = prefs.getString("name", "error");
        	    	}
        	    	
        	    	// headerDisplay and typeDisplay are parallel lists: the header at index i
        	    	// names the value at index i. Adding to one list without the other shifts
        	    	// every later column.
        	    	List<String> headerDisplay=new ArrayList<String>();
                	List<String> typeDisplay=new ArrayList<String>();
     	            // The order id wraps the user code and the current date-time in "A" markers,
     	            // e.g. code E12 gives "AE12" followed by the date-time and a closing "A".
     	            String orderid="A" + uniqueid + svUtilities.getCompleteDateTime() + "A";
     	            typeDisplay.add(orderid);
     	            headerDisplay.add("orderid");
     	            
     	            headerDisplay.add("uin");typeDisplay.add(uniqueid);
     	            headerDisplay.add("name");typeDisplay.add(empname);
     	            headerDisplay.add("tl");typeDisplay.add(sssid + "");
     	            
     	            headerDisplay.add("outletcode");typeDisplay.add(outletcode);
     	            headerDisplay.add("outletname");typeDisplay.add(outletname);
     	            // Sale fields missing from preferences are sent as "", while missing customer
     	            // fields further down are sent as "error".
     	            headerDisplay.add("date");typeDisplay.add(prefs.getString("vasalesdate", ""));
     	            headerDisplay.add("time");typeDisplay.add(svUtilities.getFormattedTime());

                     sendhandlerMessage(1,"Extracting data....");

     	            headerDisplay.add("vertical");typeDisplay.add(prefs.getString("vasalesvertical", ""));
     	           	headerDisplay.add("product");typeDisplay.add(prefs.getString("vasalesproduct", ""));
					headerDisplay.add("compressor");typeDisplay.add(prefs.getString("vasalescompressor", ""));
					headerDisplay.add("tonnage");typeDisplay.add(prefs.getString("vasalestonnage", ""));
					headerDisplay.add("star");typeDisplay.add(prefs.getString("vasalesstar", ""));
					headerDisplay.add("series");typeDisplay.add(prefs.getString("vasalesseries", ""));
					headerDisplay.add("type");typeDisplay.add(prefs.getString("vasalestype", ""));
     	           	headerDisplay.add("modelcode");typeDisplay.add(prefs.getString("vasalesmodelcode", ""));
     		    	headerDisplay.add("oraclecode");typeDisplay.add(prefs.getString("vasalesoraclecode", ""));
     		    	
     		    	headerDisplay.add("quantity");typeDisplay.add(prefs.getString("vasalesquantity", ""));
                    headerDisplay.add("serialno");typeDisplay.add(prefs.getString("vasalesserialno", ""));
     	           	headerDisplay.add("sellingprice");typeDisplay.add(prefs.getString("vasalessellingprice", ""));
     		    	headerDisplay.add("amount");typeDisplay.add(prefs.getString("amount", ""));
     		    	
                    headerDisplay.add("invoiceno");typeDisplay.add(prefs.getString("vasalesinvoiceno", ""));
                    headerDisplay.add("mrp");typeDisplay.add(prefs.getString("vasalesmrp", ""));
                    
     		    	headerDisplay.add("tlid");typeDisplay.add("");
                    headerDisplay.add("apmid");typeDisplay.add("");
                    headerDisplay.add("access");typeDisplay.add("na");
                    headerDisplay.add("accepted");typeDisplay.add("YES");
                    headerDisplay.add("scanned");typeDisplay.add("NO");
                    
					headerDisplay.add("customername");typeDisplay.add(prefs.getString("scustomername", "error"));
					headerDisplay.add("customernumber");typeDisplay.add(prefs.getString("scustomermoble", "error"));
					headerDisplay.add("age");typeDisplay.add(prefs.getString("scustomerage", "error"));
					headerDisplay.add("custgender");typeDisplay.add(prefs.getString("scustomergender", "error"));
					headerDisplay.add("custemail");typeDisplay.add(prefs.getString("scustomeremail","error"));
					headerDisplay.add("paymenttype");typeDisplay.add(prefs.getString("scustomerfinance","error"));
					headerDisplay.add("anniversary");typeDisplay.add(prefs.getString("scustomeranniversary","error"));
					headerDisplay.add("birthday");typeDisplay.add(prefs.getString("scustomerbirthday","error"));
					headerDisplay.add("zerosalesreason");typeDisplay.add("");
					headerDisplay.add("zerosalesremarks");typeDisplay.add("");
					headerDisplay.add("deleted");typeDisplay.add("0");
					headerDisplay.add("approved");typeDisplay.add("0");
					headerDisplay.add("invoiceimage");typeDisplay.add(prefs.getString("invoiceimage", "error"));
        			headerDisplay.add("rowno");typeDisplay.add("=Row()");
        			headerDisplay.add("modifiedtime");typeDisplay.add("0");

        			svGoogleTokenServer tokenServer=new svGoogleTokenServer(gUpdateActivity, mMessenger);
        			// A return of 1 is treated as success; any other value shows the retry error.
        			int returned=tokenServer.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL,"", headerDisplay, typeDisplay);
        			
        			if(returned == 1 )
        			{
						sendhandlerMessage(9996,"Sale Placed ID = " + orderid);
					}
        			else
        			{
            			sendhandlerMessage(9999,"Unable to add Data.Please Try Again.");
        			}
    			
    				gIsAdding=false;
    				pd.dismiss();
    			}
    			catch(Exception c)
        		{
    				sendhandlerMessage(9999,"Unable to update data." + c.getMessage());
    				pd.dismiss();
        		}
            }		
        });

        timerThread.start();
	}

	protected void showBack()
	{
		finish();
	}
	@Override
	protected void finshedJob() {
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	  private void createMessageHandler()
		{
			gMessageHandler=new Handler()
			{

				// 1: status text, 9999: error dialog, 2: upload the sale, 9996: sale placed dialog
				@Override
				public void handleMessage(Message msg) 
				{
					Bundle b= msg.getData();
					// Messages are dispatched on arg1, not on what.
					switch(msg.arg1)
					{
						case 1:
							sendStatusMessage(b.getString("message"));
							break;
						case 9999:
					    	svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
							break;
						case 2:
							// Runs on the main thread here, but addSales does its network work on
							// its own thread.
							addSales();
						break;
						case 9996:
							dialogBoxCallStandard(gUpdateActivity, b.getString("message"));
						break;
					}
				}
			};
		}
	  public void onStockMainClick(View v)
	  {
	  super.onAttachedToWindow();
	  int id=v.getId();
	  // Taps less than 2000 ms after the last accepted tap are ignored; e.g. taps at 10.0 s and
	  // 11.5 s start only one upload. Ignored taps do not move mLastClickTime.
	  if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L){return;}
      mLastClickTime = SystemClock.elapsedRealtime();
		  
	  if(id==R.id.btn_back)
		{
	  		showBack();
		}
	  else if(id==R.id.btn_stock_update)
	  {
		  startDataupdate();
	  }
	  
	  }
	  @Override
	  protected void onDestroy()
	  {
		 super.onDestroy();
		 // Clearing the Messenger drops this activity's reference to it once the screen is
		 // destroyed.
		 mMessenger=null;
	  }

}

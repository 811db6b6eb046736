/*
 * Records a zero-sales entry for an outlet: a reason, free-text remarks and one of three recent
 * dates, posted as a sales-style row in which most columns are empty. onCreate builds the three
 * inputs. The update button reaches startDataupdate through onStockMainClick, which runs autoCheck
 * and then loadStockData. loadStockData reads the inputs and the stored user and outlet details on
 * a worker thread, sends them to the sale endpoint and reports back through the Handler from
 * createMessageHandler. showBack and showNext move to the customer-info and orders screens.
 */
package com.lordalix.symphony.salesui;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.lordalix.symphony.sales.saluesui.svOrders;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svZeroSales extends svTemplatizedInputThemed 
{ 
	String  mOfficererNo=null;
    final int eSENDOTP=3000;

    private static final int FILE_SELECT_CODE = 0;
	List<String> gHeaderlist = new ArrayList<>();
	List<String> gModellist = new ArrayList<>();
	boolean gIsAdding; 
	/**
	 * Holds this activity for use as the dialog and server-client context inside the worker thread
	 * and the Handler.
	 */
	svZeroSales gUpdateActivity;
    @Override 
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);
        createMessageHandler();
        // Needs gMessageHandler, so it must follow createMessageHandler; loadStockData passes it
        // to the server client.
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
        txtheader.setText("Zero Sales");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");

        // loadStockData reads this row, the remarks row and the date combo by the fixed ids 101,
        // 103 and 105, so the order here and those ids must change together.
        addInputRow("ComboR","Reason for Zero Sales",R.array.whyzerosales,"Reason for Zero Sales", svActionBarMenuActivity.svFieldType.COMBOFORCE);
        addInputRow("EditH", "Remarks",svActionBarMenuActivity.svFieldType.ANY);
        String dateToday=svUtilities.getCompleteDateHypeIndia();
        // Calendar.add rolls over months and years, so on the 1st of a month the first step back
        // gives the last day of the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        // Calendar.MONTH counts from 0, hence the +1: January comes back as 0 and is passed as 1.
        String dateMinus1 = svUtilities.formatCompleteDateHypen(c.get(Calendar.DATE),(c.get(Calendar.MONTH)+1), c.get(Calendar.YEAR));
        // A second step back gives the day before yesterday; the combo offers today, yesterday and
        // that day, in this order.
        c.add(Calendar.DATE, -1);
        String dateLastSat=svUtilities.formatCompleteDateHypen(c.get(Calendar.DATE),(c.get(Calendar.MONTH)+1), c.get(Calendar.YEAR));
        String b[]={dateToday,dateMinus1,dateLastSat};
        addComboOptions(b, "Zero Sale Date");


    }
    private void autofill()
	{
		getSharedPreferences("com.lordalix.symphony.app", 0);
	}
    private void startDataupdate()
    {
		SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0); 
		pref.edit();
		// An empty result means the inputs passed; any text is shown as an error (code 9999) and
		// no upload starts.
		String res=autoCheck();
		if(res.length()>0)
		{
			sendhandlerMessage(9999, res);
			return;
		}
		loadStockData();
  	}
    private void loadStockData()
	{
	    // Shown on the UI thread before the worker starts; the worker dismisses it on both result
	    // branches and in the catch.
	    final ProgressDialog progressBar = new ProgressDialog(gUpdateActivity);
	    progressBar.setIndeterminate(true);
	    progressBar.setMessage("Initializing...");
	    progressBar.show();  
	      
	    (new Thread(new Runnable() 
		{ 
		  public void run() 
		  { 
			 
			  try
			  {
					  SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0); 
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
				    // getSelectedItem returns null when a spinner has nothing selected; the
				    // toString call then throws, and the catch below turns that into an error
				    // dialog.
				    Spinner zsr = (Spinner)findViewById(101); //whyzerosales
				    EditText remarkstxt = (EditText)findViewById(103);//remarks
				    Spinner zsdate = (Spinner)findViewById(105); //zero sale date
					String zerosale=zsr.getSelectedItem().toString();
				    String remarks=remarkstxt.getText().toString();
				    String sdate=zsdate.getSelectedItem().toString();
					//data to table
					String orderID="A"+uin+svUtilities.getCompleteDateTime()+"A";
					valuelist.add(orderID);
					fieldlist.add("orderid");
					// The date the user picked, not necessarily today, fills the date column.
					fieldlist.add("date");
					valuelist.add(sdate);
					// Most sale columns are sent empty, since a zero-sales row has no customer or
					// product.
					fieldlist.add("Zone");
					valuelist.add("");
					fieldlist.add("State");
					valuelist.add("");
					fieldlist.add("City");
					valuelist.add("");
					fieldlist.add("RSM");
					valuelist.add("");
					fieldlist.add("ASM");
					valuelist.add("");
					fieldlist.add("KAM");
					valuelist.add("");
					fieldlist.add("name");valuelist.add(name);
					fieldlist.add("outletname");valuelist.add(outletname);fieldlist.add("outletcode");valuelist.add(outletcode);
					fieldlist.add("customername");valuelist.add("");
					fieldlist.add("customernumber");valuelist.add("");
					fieldlist.add("product");valuelist.add("");
					fieldlist.add("time");valuelist.add(svUtilities.getFormattedTime());
					valuelist.add("");
					fieldlist.add("email");
					valuelist.add("");
					fieldlist.add("paymenttype");
					valuelist.add("");
					fieldlist.add("soldfrom");
					valuelist.add("");
					fieldlist.add("age");
					valuelist.add("");
					fieldlist.add("gender");
					valuelist.add("");
					fieldlist.add("incomegroup");
					valuelist.add("");
					fieldlist.add("buyingforage");
					valuelist.add("");
					fieldlist.add("anniversary");
					valuelist.add("");
					fieldlist.add("birthday");
					valuelist.add("");
					fieldlist.add("segment");
					valuelist.add("");
					fieldlist.add("brand");			
					valuelist.add("");
					fieldlist.add("size");
					valuelist.add("");
					fieldlist.add("speed");
					valuelist.add("");
					fieldlist.add("colour");
					valuelist.add("");
					fieldlist.add("mrp");
					valuelist.add("");
					fieldlist.add("bdp");
					valuelist.add("");
					fieldlist.add("materialcode");
					valuelist.add("");
					fieldlist.add("framenumber");
					valuelist.add("");
					fieldlist.add("sellingprice");valuelist.add("");
					fieldlist.add("materialcodedesp");fieldlist.add("uin");valuelist.add(uin);
					valuelist.add("0");
					fieldlist.add("quantity");
				    fieldlist.add("tl");valuelist.add(tl+"");
					fieldlist.add("remarks");valuelist.add("");
					valuelist.add("");
					fieldlist.add("invoicedate");
					valuelist.add("");
					fieldlist.add("otp");
					valuelist.add(zerosale);
					fieldlist.add("zerosalesreason");
					valuelist.add(remarks);
					fieldlist.add("zerosalesremarks");
					valuelist.add("0");fieldlist.add("modifiedtime");
					svGoogleTokenServer aServerSever=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Posts the lists as a data insert with no file; only a return of 1 is treated
					// as success.
					int res=aServerSever.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, "", fieldlist, valuelist,"data");
					
					if(res==1)
					{
						sendhandlerMessage(9996, "Zero Sale Placed ID = "+orderID);
					}
					else
							sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
					gIsAdding=false;
					progressBar.dismiss();
			   }catch(Exception e){sendhandlerMessage(9999, "Unable to update data."+e.getMessage());progressBar.dismiss();}
			  	
		  	}
		  })).start();	  
 	}
    protected void showBack() {
    	// Starts the customer-info screen and then finishes this one, so this one does not stay on
    	// the back stack.
    	startActivity(new Intent(this,svCustomerInfo.class));
        finish();
    }
    protected void showNext()
    {
    	 SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0); 
    	pref.getString("ssalestype", "error");
        
    	// Opens the orders screen and closes this one.
    	startActivity(new Intent(this,svOrders.class));
        finish();
    }


    public void onSaveInstanceState(Bundle inst)
    { 
		 super.onSaveInstanceState(inst); 
    } 
	
	 private void createMessageHandler() 
	 { 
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
		 // Drops any click within 2000 ms of the last accepted one, so a double tap cannot start
		 // two uploads.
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
    @Override
    protected void onDestroy()  
    { 
        super.onDestroy();  
        mMessenger=null;
    }

}

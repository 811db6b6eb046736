/*
 * Shows a stock-entry table of models fetched from a spreadsheet feed, and saves the quantities
 * the user types into it. onCreate builds the handler and a Messenger around it. LoadBrands then
 * fetches rows on a worker thread into gHeaderValues and gStringValues and posts a result code,
 * and the handler builds one table row per record with a quantity box. Worker threads never touch
 * views directly: each step goes through sendhandlerMessage, whose arg1 picks a branch of the
 * handler switch on the UI thread. bIsAdding is the shared busy flag that blocks clicks while
 * updateStoreData runs; a successful save stores the quantities in preferences and opens
 * svMarkStoreFinal.
 */
package com.lordalix.symphony.svDealerOrders;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.svLocation.svLocationActivity;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDealerstock extends svLocationActivity {

	
	protected svTable mStockViewTable;

	String gTotal;
	String gAutoOutlet;

	/**
	 * Flat row-major cell list filled by getDatafromServer: row r, column c sits at
	 * r*gHeaderValues.size()+c, so the row count is the size of this list divided by the header
	 * count.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gQuantityList = new ArrayList<String>();
	
	boolean bValidating;
	/**
	 * Busy flag shared between the UI thread and the worker threads. While a save runs it makes
	 * OnMarkStoreOptions ignore clicks, and the updateStoreData worker clears it on each of its
	 * exit paths.
	 */
	boolean bIsAdding;
	
	/**
	 * Created in onCreate, so sendhandlerMessage always posts to the handler of this instance.
	 */
	private Handler gMessageHandler;
	/**
	 * Handed to svGoogleTokenServer together with the activity; it is built on gMessageHandler, so
	 * createMessageHandler has to run first.
	 */
	Messenger mMessenger;

	svDealerstock mMarkActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_outletvm);

		// Must come before the Messenger and before any sendhandlerMessage call below, since both
		// use gMessageHandler.
		createMessageHandler();
		bValidating = false;
		bIsAdding= false;
		mMessenger = new Messenger(gMessageHandler);

		mMarkActivity = this;
		
		mLastClickTime = 0;
		
		mStockViewTable =new svTable(mMarkActivity,100,R.id.layout_stock_table); 

		//need to check location availability
		if(getGPSEnabled()==false) 
		{
			// A disabled GPS only shows a status line here; loading still goes ahead below, and
			// the location checks are repeated before any save.
			sendhandlerMessage(7,"ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");
		}
		else
		if (getNWGPSEnabled() == false)
		{
			sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
		} 

		TableRow nexttow =(TableRow)findViewById(R.id.tableRowHeader);
		// Hidden here; the column titles come from the first row that handler code 4 adds to the
		// table.
		nexttow.setVisibility(View.GONE);
		
		TextView title = (TextView)findViewById(R.id.textViewOutletSelection);
		title.setText("Stock Entry");

		// start loading stock data
		sendhandlerMessage(2,"");
		// Starts the fetch on a worker thread; onCreate returns at once and the table appears when
		// the worker posts code 4.
		LoadBrands();
	}

	void LoadBrands()
	{
		// Runs the server call off the UI thread; results reach the views only through
		// sendhandlerMessage.
		Thread  t= new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
						MODE_PRIVATE);
				
				if(prefs!=null)
				{
					prefs.getString("dooutletcode", "error");
				}
				
				String urlString="";
				
				svGoogleTokenServer myserver=  new svGoogleTokenServer(mMarkActivity, mMessenger);
				sendhandlerMessage(1, "Fetching data.. ");
				
				urlString= "https://spreadsheets.google.com/feeds/list/stockmodels/1/private/full";
				// Fills the two lists passed in, and its return value selects the branch below.
				int iResult = myserver.getDatafromServer(urlString,"",
						gHeaderValues, gStringValues,
						"",false);
				
				// Code 1 means rows arrived, and code 4 builds the table. Code 2 means an empty
				// result, and code 3 enables Update and disables Next. Code 0 (no connection) and
				// any other value (failed fetch) both send code 5 to enable Retry.
				if(iResult ==1){
					sendhandlerMessage(1, "Data Received ");
					sendhandlerMessage(4,"");
				}
				else
				if(iResult==2)
				{
					sendhandlerMessage(1, "No Data Found.");
					sendhandlerMessage(3,"");
				}
				else
				if(iResult ==0)
				{
					sendhandlerMessage(1, "Could Not Connect.");
					sendhandlerMessage(5,"");
				}
				else
				{
					sendhandlerMessage(1, "Unable to Fetch Data.");
					sendhandlerMessage(5,"");
				}
			}
		});
		t.start();
	}
	

	//checks location and login values before a store visit
	public void AddStorelStoreVisit()
	{

		// Three gates in order: GPS off sends a text through svUtilities.sendSMS, network location
		// off shows a dialog (code 17), and a save already in progress does nothing.
		if(getGPSEnabled()==false) 
		{
			svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
		}
		else
		if (getNWGPSEnabled() == false)
		{
			sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
		} 
		else
		if(bIsAdding==false)
		{
			Thread  t= new Thread(new Runnable() {
				@Override
				public void run() {
					//get location
					try
					{
						svGPSData mGpsData = new svGPSData();
						
						// getGPSLocation fills mGpsData on this worker thread; an accuracy of 0 is
						// treated as no fix.
						getGPSLocation(mGpsData);

						//do not proceed further if accuracy is zero
						if(mGpsData.getAccuracy()==0)
						{
							sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
							// This return skips the final code 6 and leaves bIsAdding as it was,
							// since it has not been set yet.
							return;
						}
						else
						if(svUtils.isMockSettingsON(mMarkActivity))
						{
							sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
							return;
						}
						else
						{

							// Set only once both location checks pass, so the early returns above
							// need not clear it.
							bIsAdding =true;

							svUtils.getIMEIofDevice(mMarkActivity);
							SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
									MODE_PRIVATE);


							String EMPCODE = null;
							String type = null;
							if(prefs!=null)
							{
								EMPCODE = (prefs.getString("code", "error"));
								prefs.getString("name", "error");
								prefs.getString("apm", "error");
								type = (prefs.getString("type", "error"));
							}
							// EMPCODE stays null if prefs is null; the exception that follows is
							// caught below, which clears bIsAdding.
							if(EMPCODE.compareToIgnoreCase("error")==0)
							{
								sendhandlerMessage(17, "Please logout and login again.Your system needs some updated values.");
								bIsAdding =false;
								return;
							}
							else
							{
								svUtilities.getCompleteDateTime();

								if(type.compareToIgnoreCase("zsm")!=0)
								{
									type.compareToIgnoreCase("rsm");
								}
								bIsAdding =false;

								
							}
						}
					}
					catch(Exception e)
					{
						// Any exception, including a failed location read, ends here; code 6 below
						// still enables Next and disables Update.
						sendhandlerMessage(1, "Unable to mark location." + e.getMessage()  );
						bIsAdding =false;
					}
					sendhandlerMessage(6,"");
				}
			});
			t.start();
		}
	}


	//handles the button clicks
	public void OnMarkStoreOptions(View v) {
		//avoid duplicate clicks
		super.onAttachedToWindow();
		int id = v.getId();

		// Debounce: a click within 1000 ms of the last accepted one is dropped. For example, last
		// accepted at 5000 ms and a tap at 5600 ms gives 600, so it returns. Only accepted clicks
		// move mLastClickTime.
		long l = SystemClock.elapsedRealtime() - mLastClickTime;

		if (l < 1000)
			return;

		mLastClickTime = SystemClock.elapsedRealtime();

		// A save in progress blocks every button, Retry included.
		if(bIsAdding) return;

		switch (id) {


		case R.id.btn_retry:
			LoadBrands();
			break;
		// Update and Next both save through updateStoreData.
		case R.id.btn_update:
			updateStoreData();
			break;
		case R.id.btn_next:
			updateStoreData();
			break;
		}

	}
	
	/**
	 * Opens svMarkStoreFinal with fixed extras; the Query extra becomes "tl=" because the literal
	 * is lowercased before the equals sign is added. updateStoreData calls this from its worker
	 * thread after the save.
	 */
	public  void DealerFinal() {

		

		Intent addintent = new Intent(this,
				svMarkStoreFinal.class);
		addintent
		.putExtra("Book", "outletmaster");
		addintent
		.putExtra("Sheet", "data");
		addintent
		.putExtra("Query", "TL".toLowerCase()+"=");
		addintent
		.putExtra("Columnvalues", "");
		addintent
		.putExtra("Selector", "Name "
				);
		addintent
		.putExtra("Title", "Outlet List");

		startActivity(addintent);
		

	}

	//saves the entered stock quantities and moves to the final screen
	public void updateStoreData()
	{

		// Same gates as AddStorelStoreVisit; the worker here reads the entered quantities back out
		// of the table rows.
		if(getGPSEnabled()==false) 
		{
			svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
		}
		else
		if (getNWGPSEnabled() == false)
		{
			sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
		} 
		else
		if(bIsAdding==false)
		{
			Thread  t= new Thread(new Runnable() {
				@Override
				public void run() {
					//get location
					try
					{
						svGPSData mGpsData = new svGPSData();
						
						getGPSLocation(mGpsData);

						//do not proceed further if accuracy is zero
						if(mGpsData.getAccuracy()==0)
						{
							sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
							bIsAdding =false;
							return;
						}
						else
						if(svUtils.isMockSettingsON(mMarkActivity))
						{
							sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
							bIsAdding =false;
							return;
						}
						else
						{

							bIsAdding =true;
							SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
									MODE_PRIVATE);


							String value1, value2;
							String stringValue="";
							int count = gStringValues.size();
							// Row count as in handler code 4: for example, 9 values over 3 headers
							// gives 3 rows.
							count = count/gHeaderValues.size();
							// Each row's model text is read at id j and its quantity box at j+2,
							// then j moves by 4. Three rows therefore read 105/107, 109/111 and
							// 113/115. The loop matches the table only while its rows get ids in
							// that pattern.
							int j=105;

							for(int i=0;i<count;i++)
							{
								// model text view and its quantity edit box of each row
								value1= ((TextView)findViewById(j)).getText().toString();
								value2= ((EditText)findViewById(j+2)).getText().toString();
								
								j = j+4 ;
								
								// One line per row in the form model---quantity; a row with model
								// X and quantity 3 adds "X---3\n".
								stringValue += value1 + "---" + value2 + "\n";
								

							}

							//saving in shared preferences
							SharedPreferences.Editor outle=prefs.edit();
							outle.putString("fixedmodels", stringValue);
							// commit writes synchronously and blocks only this worker thread; the
							// text is stored under fixedmodels.
							outle.commit();
							
							bIsAdding =false;
							sendhandlerMessage(1, "Data Updated." );
							sendhandlerMessage(6, "" );
							// Runs after the commit, so the next screen opens only once
							// fixedmodels is stored.
							DealerFinal();
							
						}
					}
					catch(Exception e)
					{
						sendhandlerMessage(1, "Unable to mark location." + e.getMessage()  );
						bIsAdding =false;
					}
					sendhandlerMessage(6,"");
				}
			});
			// Set on the calling thread before start, so a second click that arrives before the
			// worker runs is already blocked.
			bIsAdding =true;
			t.start();
		}
		
	}
	
	
	//to save
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// No table data is saved, so a recreated activity goes through onCreate and fetches the
		// rows again.
		super.onSaveInstanceState(savedInstanceState);
	}

	//message handler
	private  void   createMessageHandler() {
		// Handler() with no Looper binds to the thread that runs createMessageHandler, here the UI
		// thread through onCreate, so every case below may touch views.
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle b = msg.getData();

				// arg1 carries the code set by sendhandlerMessage; the text arrives under the key
				// "message".
				switch(msg.arg1)
				{
				case 1:
					sendStatusMessage(b.getString("message"));
					break;


				case 17:
					svUtils.dialogBox(mMarkActivity, b.getString("message"), 3);
					break;

				// Code 4: data arrived. Next is enabled, Update is disabled, and a title row plus
				// one row per record is appended.
				case 4:
					((Button)findViewById(R.id.btn_next)).setEnabled(true);
					((Button)findViewById(R.id.btn_update)).setEnabled(false);

					int count = gStringValues.size();
					count = count/gHeaderValues.size();
					int k=0;


					//creating title row
					mStockViewTable.createRow();
					mStockViewTable.addView("Model",Color.BLACK);
					mStockViewTable.addView("Type",Color.BLACK);
					mStockViewTable.addView("Quantity",Color.BLACK);
					mStockViewTable.addRow();


					for(int i=0;i<count;i++){

						//creating  data rows
						mStockViewTable.createRow();
						// Only the first two columns of each record are shown. k jumps a full
						// record width, so with 3 headers the rows start at k = 0, 3, 6.
						mStockViewTable.addView(gStringValues.get(k+0),Color.BLACK);			    			
						mStockViewTable.addView(gStringValues.get(k+1),Color.BLACK);
						// Each quantity box starts at "0", which is what updateStoreData saves for
						// rows the user leaves untouched.
						mStockViewTable.addEditViewN("0",Color.BLACK);			    			
						mStockViewTable.addRow();

						k=k+gHeaderValues.size();
					}
 

					
					break;

				case 3:
					((Button)findViewById(R.id.btn_next)).setEnabled(false);
					((Button)findViewById(R.id.btn_update)).setEnabled(true);
					break;

				case 5:
					((Button)findViewById(R.id.btn_retry)).setEnabled(true);
					break;

				// Sent when a worker finishes; it sets the same button state as code 4.
				case 6:
					((Button)findViewById(R.id.btn_next)).setEnabled(true);
					((Button)findViewById(R.id.btn_update)).setEnabled(false);
				}
			}
		};
	}

	void sendMessage(final String text,final String title )
	{
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
			}
		});
		t.start();
	}


	/**
	 * Callable from any thread: it packs the text into a Bundle under "message" and the code into
	 * arg1, then queues the Message on gMessageHandler.
	 */
	@Override
	public void sendhandlerMessage(int typeofMessage, String Message) {
		Message msg  = new Message();
		Bundle b = new Bundle();
		b.putString("message",Message);
		msg.setData(b);
		msg.arg1 =typeofMessage;
		gMessageHandler.sendMessage(msg);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * Writes to a view, so it must run on the UI thread; workers reach it through code 1.
	 */
	@Override
	public void sendStatusMessage(String status) {
		((EditText)findViewById(R.id.txtMessageStatus)).setText(status);
	}
	

}

/*
 * Loads and shows the last recorded visits for the outlet stored in preferences, then moves on to
 * the next order screen. onCreate builds the handler and Messenger and restores the outlet's fixed
 * location. startPhotLoading then runs loadStockData on a worker behind a progress dialog. When
 * the forcelocation preference is nonzero, the worker first fetches the outlet's stored location
 * and stops if the device's saved position is too far from it. Otherwise it fetches the visit
 * rows, and handler code 2 renders them as an HTML table in the WebView; the Next button then
 * routes by the user's internal designation.
 */
package com.lordalix.symphony.svDealerOrders;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svGPSUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svLastVisits extends svUITemplateBlank {

	
	/**
	 * Outlet's fixed location and its accuracy, read from the server in loadStockData and kept
	 * across recreation by onSaveInstanceState.
	 */
	Double gLatitude;
	Double gLongitude;
	Double gAccuracy;

	
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Flat row-major cells of the last-visit sheet; handler code 2 divides its size by the header
	 * count to get the row count.
	 */
	List<String> gValues = new ArrayList<String>();
	
	
	private static final int FILE_SELECT_CODE =0;
	svHTMLTable mStockViewTable;

	svLastVisits gUpdateActivity;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_webview_combo);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		
		if(savedInstanceState !=null)
		{
			gHeaderValues.clear();
			gValues.clear();
		}
		
		gUpdateActivity = this;
		
		mStockViewTable =new svHTMLTable(gUpdateActivity,100); 

		gLatitude =0.0;
		gLongitude =0.0;
		gAccuracy =0.0;
		
		// Restores the outlet location saved by onSaveInstanceState; without a saved state, the
		// first distance in loadStockData is measured from 0,0.
		if(savedInstanceState!=null)
		{
			gLatitude = savedInstanceState.getDouble("Fixedlatitude");
			gLongitude = savedInstanceState.getDouble("Fixedlongitude");
			gAccuracy = savedInstanceState.getDouble("FixedAccuracy");	
		
		}
		
		
	
		TableRow nexttow =(TableRow)findViewById(R.id.tableRowFirstRow);
		nexttow.setVisibility(View.GONE);
	
		
		// The layout's update button is relabelled here, and onStockMainClick treats it as the
		// Next action.
		Button btnNext =(Button)findViewById(R.id.btn_stock_update);
		btnNext.setText("Next");
		

		startPhotLoading();
		
	}
	
	
	private void startPhotLoading()
	{
		// The worker dismisses the dialog after loadStockData returns, which includes the early
		// return taken when the outlet is too far.
		final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Fetching Last Visit Data..");
		pd.show();
		Thread  t= new Thread(new Runnable() {
			@Override
			public void run() {
				loadStockData();
				pd.dismiss();
			}
		});
		t.start();
	}

	

	
	//check the outlet location if required and load the last visit data
	private void loadStockData()
	{
		
 
		try
		{
			
			String OutletCodeSelected="" ;
			Double latitude =0.0,longitude=0.0;
			Double accuracy =0.0;
			SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
					MODE_PRIVATE);
			
			// A nonzero forcelocation turns on the distance check below; the default 0 skips
			// straight to the last-visit fetch.
			int forcelocation =prefs.getInt("forcelocation", 0);
			
			if(prefs!=null)
			{
				OutletCodeSelected = (prefs.getString("dooutletcode", "error"));

				// Device position saved earlier as strings; a missing key parses as 0.0.
				latitude  = Double.parseDouble (prefs.getString("Latitude", "0.0"));
				longitude = Double.parseDouble (prefs.getString("Longitude", "0.0"));
				accuracy  = Double.parseDouble (prefs.getString("Accuracy", "0"));

			}
			
			
			//have to check for distance
			
			Double distanceinm = svGPSUtilities.distanceBetweenTwoGPSPoints(latitude, longitude, gLatitude, gLongitude );
			
			
			List<String> columns = new ArrayList<String>();
			List<String> headers = new ArrayList<String>();
			
			svGoogleTokenServer myserver=  new svGoogleTokenServer(gUpdateActivity, mMessenger);
			
			
			if(forcelocation!=0)//location needs to be taken care only indicated.
			{
				
				sendhandlerMessage(1, "Connecting to Server...");
				// Codes starting with a digit are sent unquoted and others quoted: AB12 gives
				// outletcode="AB12", while 123 gives outletcode=123. An empty code throws at
				// charAt(0), and the catch below reports it.
				String Query ="outletcode=" + "\"" + OutletCodeSelected +"\"";
				if(Character.isDigit(OutletCodeSelected.charAt(0)))
				{
					Query ="outletcode=" + OutletCodeSelected ;
				}
				
				
				int iResult = myserver.getDatafromServer(svServerPaths.getLocationURL(gUpdateActivity),Query,
						headers, columns,"",false);
				
				
				if(iResult ==1 || iResult ==2)
				{
					// Columns 1 to 3 of the record hold latitude, longitude and accuracy. "na" in
					// column 1 means no fixed location, so the check is dropped and the fetch goes
					// on.
					if(columns.get(1).compareToIgnoreCase("na")==0)
					{
						//ignore
						gLatitude =0.0;
						gLongitude=0.0;
						gAccuracy =0.0;
						
					}
					else
					{
						//take latitude and longitude
						gLatitude = Double.parseDouble(columns.get(1));
						gLongitude =Double.parseDouble(columns.get(2));
						gAccuracy = Double.parseDouble(columns.get(3));
						distanceinm = svGPSUtilities.distanceBetweenTwoGPSPoints(latitude, longitude, gLatitude, gLongitude);
						
						sendhandlerMessage(9, distanceinm +"m");
						// The allowed distance is both accuracies plus 300 m. With device accuracy
						// 20 and outlet accuracy 30 the limit is 350 m, so 400 m calls
						// showLocationTagging("400.00") and returns without loading visits.
						if(distanceinm>(accuracy+gAccuracy+300))
						{
							showLocationTagging(String.format("%.02f", distanceinm));
							return;
							
						}
					}
					
					
				}
				else
				{
					// When the location fetch fails, the visits are still loaded.
					sendhandlerMessage(1, "Unable to get location for outlet.");
				}
			}
			
			// The outlet code is always unquoted here, unlike in the location query.
			int iResult = myserver.getDatafromServer(svServerPaths.LastVisitSheetURL,"outletcode=" + OutletCodeSelected, 
					gHeaderValues, gValues,"",false);
			
			// Only code 1 triggers the render; 2, 0 and other values just set a status line.
			if(iResult ==1){
				
				sendhandlerMessage(2,"");
				sendhandlerMessage(1, "Please Next to Continue.");
			}
			else
			if(iResult==2)
			{
				sendhandlerMessage(1, "No Data Found.");
			}
			else
			if(iResult ==0)
			{
				sendhandlerMessage(1, "Could Not Connect.");
			}
			else
			{
				sendhandlerMessage(1, "Unable to Fetch Data.");
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a bad number in preferences or a short location record, ends
			// here as a status message.
			sendhandlerMessage(1, "Error : "+  e.getMessage());
		}
				
		
	}

	//to save
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Keeps the outlet location so that onCreate can restore it on a recreated screen.
		savedInstanceState.putDouble("Fixedlatitude", gLatitude);
		savedInstanceState.putDouble("Fixedlongitude", gLongitude);
		savedInstanceState.putDouble("FixedAccuracy", gAccuracy);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	//message handler
	private  void   createMessageHandler(){
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle b = msg.getData();

				switch(msg.arg1)
				{
				case 1:
					sendStatusMessage(b.getString("message"));
					break;

				case 3:
					TextView title = (TextView)findViewById(R.id.title_text);
					title.setText(b.getString("message"));
					break;

				case 17:
					svUtils.dialogBox(gUpdateActivity, b.getString("message"), 3);
					break;
					
				case 2:
					
					//update stock table
					int count,k=0,i;
					// Returns before the division below when no headers arrived.
					if(gHeaderValues.size()==0)
					{
						return;
					}
					
					count = gValues.size();
					count = count/gHeaderValues.size();
					k=0;
					
					// Cleared first so that a repeated code 2 does not append a second table.
					mStockViewTable.reset();
					
					//creating title row
					mStockViewTable.createRow();
					mStockViewTable.addHView("Outlet Code",Color.BLACK);
					mStockViewTable.addHView("Outlet Name",Color.BLACK);
					mStockViewTable.addHView("Designation",Color.BLACK);
					mStockViewTable.addHView("Name",Color.BLACK);
					mStockViewTable.addHView("Visit Date",Color.BLACK);	

					for(i=0;i<count;i++){

						//creating  data rows
						mStockViewTable.createRow();
						
						// Each record needs at least five columns and only the first five are
						// shown. k moves a full record width, so 6 headers and 12 values give rows
						// at k = 0 and 6.
						mStockViewTable.addView(gValues.get(k+0)+" ",Color.BLACK);			    			
						mStockViewTable.addView(gValues.get(k+1)+" ",Color.BLACK);
						mStockViewTable.addView(gValues.get(k+2)+" ",Color.BLACK);
						mStockViewTable.addView(gValues.get(k+3)+" ",Color.BLACK);			    			
						mStockViewTable.addView(gValues.get(k+4)+" ",Color.BLACK);
						k=k+gHeaderValues.size();
						mStockViewTable.addRow();
					}
					
					
					mStockViewTable.closetable();
					
					//finally display the table
					String  finaltable  = "<html>" + "<body>" + mStockViewTable.getData() + "</Body></HTML>";
					
					byte[] data = finaltable.getBytes();
					
					// The HTML is base64-encoded and loaded with the base64 encoding, so
					// characters such as '#' or '%' need no URL escaping; the declared utf-8
					// matches getBytes, whose default charset on Android is UTF-8.
					finaltable = Base64.encodeToString(data, Base64.DEFAULT);
					
					
					WebView webView = (WebView)findViewById(R.id.webViewData);
				    webView.loadData(finaltable, "text/html; charset=utf-8", "base64");
					
				    sendhandlerMessage(1,"Ready....");
					break;
				}
			}
		};
	}

	
	public void onStockMainClick(View v) {
		//avoid duplicate clicks
		super.onAttachedToWindow();
		int id = v.getId();
		// Clicks within 2000 ms of the last accepted one are ignored.
		long l = SystemClock.elapsedRealtime() - mLastClickTime;
		if (l < 2000)
			return;

		mLastClickTime = SystemClock.elapsedRealtime();

		
		switch (id) {

		case R.id.btn_stock_update: //next option

			showDealerOrder();
			break;
		}

	}

	
	
	void showDealerOrder()
	{
		

		// route TL, FFH and VM users to the POSM screen, others to the dealer screen
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
				MODE_PRIVATE);
		prefs.edit();

		prefs.getString("code", "error");
		String InternalDesig = (prefs.getString("internaltype", "error"));

		// The comparison ignores case, so tl, FFH or vm all go to svPOSMVM with the outlet-list
		// extras; any other value, including the "error" default, opens svDealerVM.
		if(InternalDesig.compareToIgnoreCase("tl")==0 || InternalDesig.compareToIgnoreCase("ffh")==0 || InternalDesig.compareToIgnoreCase("VM")==0)
		{
			Intent intent=new Intent(this,svPOSMVM.class);
			intent.putExtra("Book", "outletmaster");
			intent.putExtra("Sheet", "data");
			intent.putExtra("Query", "TL".toLowerCase()+"=");
			intent.putExtra("Columnvalues", "");
			intent.putExtra("Selector", "Name ");
			intent.putExtra("Outlet", "");
			intent.putExtra("Title", "Outlet List");

			startActivity(intent);
			// finish removes this screen, so Back does not return to it.
			finish();
		}
		else
		{
			startActivity(new Intent(this,svDealerVM.class));
			finish();
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	void showLocationTagging(String distance)
	{
		
	}
	
}

/*
 * Shows monthly visit figures from the storelocation_main book, either per outlet for a chosen day
 * or per day for a chosen month. onCreate reads the access type from the type preference and fills
 * the spinner with days, or with month names for type SSS, preselecting today's day or month. No
 * load starts until the button is pressed. loadStockData builds the sheet name and query from the
 * access type and the spinner, fills the shared gHeaderValues and gValues lists, and posts message
 * code 2. The handler then splits each comma-separated cell into four figures and renders an HTML
 * table in a WebView.
 */
package com.lordalix.symphony.outlets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svDataViewerCombo;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.Calendar;

public class svMonthlyVisits extends svDataViewerCombo {
	
	protected svHTMLTable mStockViewTable;

	String gColumnValues;
	svMonthlyVisits gUpdateActivity;
	/**
	 * Access type from the type preference, compared without regard to case; it decides the
	 * spinner contents, the query and the table layout.
	 */
	String gAccessType;

	@Override
	public void onCreate(Bundle aSavedInstanceState) {
		
		super.onCreate(aSavedInstanceState);
        
        createMessageHandler();
  		mMessenger = new Messenger(gMessageHandler);	
  		gUpdateActivity = this;

        mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table);
        
        SharedPreferences 	lSettings;
		String 				lPreference;
		lSettings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);	
		lPreference = null;
		if (lSettings != null) {
			lPreference = lSettings.getString("type", null);	
			lSettings.getString("name", lPreference);	
			gAccessType = lPreference;
		}
		//setup the ui

  		if(aSavedInstanceState == null) {
  			gColumnValues = this.getIntent().getExtras().getString("Columnvalues");
  		}else {
  			gColumnValues = aSavedInstanceState.getString("Columnvalues");
  		}

  		int lMonth,lDay;
  		lMonth = Integer.parseInt(svUtilities.getMonth());
  		lDay = svUtilities.getDay();
        
        // initialize the spinner
        Spinner lSpinner = (Spinner) findViewById(R.id.spin_colors);
        
        // Spinner positions start at 0, so day 5 or May is preselected as position 4.
        if(gAccessType.compareToIgnoreCase("SSS") != 0)
        {
	        ArrayAdapter<CharSequence> lAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraydays));
	        lSpinner.setAdapter(lAdapter);
	        lSpinner.setSelection(lDay-1);
        }else {
        	
        	ArrayAdapter<CharSequence> lAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraymonthnames));
 	        lSpinner.setAdapter(lAdapter);
 	        lSpinner.setSelection(lMonth-1);
        	
        }
 	        
 	    

		// Unlike the outlet list, onCreate makes no call to startLoading; loading begins from the
		// button handler.
		Button lbutton = (Button)findViewById(R.id.btn_stock_update);
		lbutton.setText("Get Visit Data");

		
	}


	/**
	 * Synchronized, so two overlapping calls on this activity cannot clear and refill
	 * gHeaderValues and gValues at the same time.
	 */
	protected synchronized void loadStockData() {
		
		//Reading data		
		try{

			gHeaderValues.clear();
			gValues.clear();
			sendhandlerMessage(1,"Reading Data...");
			
			String				lCode;
			String 				lName;
			String 				lOutletCode;
			String 				lEmployeeId;
			
			int 				lStatus;
			int 				lDay;
			String				lMonth;
			
			// read the selected spinner position
	        Spinner lSpinner = (Spinner) findViewById(R.id.spin_colors);
	        
			// Position plus one gives the chosen day, or the chosen month number for type SSS.
			lDay = lSpinner.getSelectedItemPosition();
			lDay = lDay +1;
			svUtilities.getDay();
			lMonth = svUtilities.getMonth();
			svUtilities.getYear();
			SharedPreferences lPreferences=null;
			String lQuery;
			
			lPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

			lCode = null;
			lName = null;
			lOutletCode = null;
			lEmployeeId = null;
			if(lPreferences!=null){
				lCode = lPreferences.getString("code", "error");			
				lName = lPreferences.getString("name", "error");			
				lOutletCode = lPreferences.getString("outletcode", "error");			
				lEmployeeId = lPreferences.getString("employeeid", "error");
			}
			lQuery = "";

			// HO sends no filter and reads the sheet named by the current month. APM filters on
			// kam equal to the quoted stored name on that same sheet. Every other type filters on
			// the stored code and switches the sheet to the selected number, so spinner position 4
			// reads sheet 5.
			if(gAccessType.compareToIgnoreCase("HO") != 0)
			{
				if(gAccessType.compareToIgnoreCase("APM") == 0)
				{
					lQuery += "kam=" +"\""+lName+"\"";
				}else
				{
					lQuery += "code=" +lCode;
					lMonth = ""+lDay;
				}
			}


			lStatus = svMobileServer.getDatafromServer(mMessenger,"storelocation_main", lMonth, lQuery, gHeaderValues, gValues, "",false,"");
			// Only a status of 1 counts as success; any other value reports failure and posts no
			// render message.
			if (lStatus == 1)
			{
				sendhandlerMessage(1,"Data Extracted..Adding to UI...");
			}
			else {
				sendhandlerMessage(1,"Unable to get data.");
				return;
			}
			sendhandlerMessage(1,"Initializing Input Form.");
			sendhandlerMessage(2,"update");
		}catch(Exception pEx){
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
			return;
		}

	}

	  
	  public void onSaveInstanceState(Bundle savedInstanceState) {
		  savedInstanceState.putString("Columnvalues", gColumnValues);
	      super.onSaveInstanceState(savedInstanceState);
	  }
	  
	private void createMessageHandler() {

	    gMessageHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	Bundle lBundle;
	        	lBundle = msg.getData();
	        	
	        	switch (msg.arg1)
	        	{
	        	case 1:
	        		sendStatusMessage(lBundle.getString("message"));	        		
	        		break;

	        	case 2:

	        		int			lIndx1,lIndx2,lRow;

	        		mStockViewTable.reset();
	        		mStockViewTable.createRow();
	        		
	        		int		lFlag;
	        		// read the selected spinner position
		        	Spinner lSpinner = (Spinner) findViewById(R.id.spin_colors);
		        	// The selected position chooses the cell read for each outlet and, for type
		        	// SSS, the month whose days are listed.
		        	lFlag = lSpinner.getSelectedItemPosition();

		        	Calendar  lCal = Calendar.getInstance();
		        	int		lYear = svUtilities.getYear();
		        	lCal.set(Calendar.YEAR, lYear);

		        	if(gAccessType.compareToIgnoreCase("SSS") != 0)
		        	{
		        		mStockViewTable.addHView("Name", Color.BLACK);

		        	}else
		        	{
		        		mStockViewTable.addHView("Day", Color.BLACK);
		        		// These are months. 0 = January, 1 = February, 
		        		lCal.set(Calendar.DAY_OF_MONTH, 1);
		        		lCal.set(Calendar.MONTH, lFlag);
		        	}
		        	
		        	int		lDays;
		        	mStockViewTable.addHView("Valid", Color.BLACK);
        			mStockViewTable.addHView("Marked", Color.BLACK);
        			mStockViewTable.addHView("As Per PJP", Color.BLACK);
        			mStockViewTable.addHView("Total PJP", Color.BLACK);

	        		mStockViewTable.addRow();
	        		// Row count is the flat list size divided by the header count, as each row
	        		// holds one entry per header.
	        		lRow = gValues.size()/gHeaderValues.size();

	        		// For type SSS the calendar was set to day 1 of the selected month, so this
	        		// gives that month's length, for example 29 for February in a leap year.
	        		lDays = lCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	        		lIndx1 = 0;
	        		//Add the database rows into the View
	        		if(gAccessType.compareToIgnoreCase("SSS") != 0)
	        		{
		        		for(lIndx2=0;lIndx2 < lRow ;lIndx2++)
		        		{
		        			String	lSplit[];
		        			int		lIndex;
		        			// The chosen day's cell sits two past the row start plus the spinner
		        			// position. For example, with 40 headers and position 4, the second
		        			// row reads index 46.
		        			lIndex = lIndx1+lFlag+2;
		        			lSplit = ((String)gValues.get(lIndex)).split(",");
		        			
		        			// The first of the four comma-separated figures sets the row colour: 0
		        			// gives red, more than 6 gives green, and 1 to 6 keeps the default.
		        			if(Integer.parseInt(lSplit[0]) == 0)
		        				mStockViewTable.createRow("#FF0000");
		        			else if(Integer.parseInt(lSplit[0]) > 6)
		        				mStockViewTable.createRow("#00FF00");
		        			else 
		        				mStockViewTable.createRow();
		        				
		        			// Offset 1 of each row supplies the Name column.
		        			mStockViewTable.addView(gValues.get(lIndx1 + 1), Color.BLACK);
		
		        			mStockViewTable.addView(lSplit[0], Color.BLACK);
		        			mStockViewTable.addView(lSplit[1], Color.BLACK);
		        			mStockViewTable.addView(lSplit[2], Color.BLACK);
		        			mStockViewTable.addView(lSplit[3], Color.BLACK);
		        			
		
		        			lIndx1 = lIndx1 + gHeaderValues.size();
		        			mStockViewTable.addRow();
		        		}
	        		}else
	        		{
	        			// For type SSS there is one row per day, from 1 to the month's length, and
	        			// day d reads flat index d+1 whatever the header count; day 1, for
	        			// example, reads index 2.
	        			for(lIndx1=1;lIndx1 <= lDays ;lIndx1++)
		        		{
	        				String	lSplit[];
		        			mStockViewTable.createRow();
		        			mStockViewTable.addView(lIndx1+"  ", Color.BLACK);		
		        			lSplit = ((String)gValues.get(lIndx1 + 1)).split(",");
		        			mStockViewTable.addView(lSplit[0], Color.BLACK);
		        			mStockViewTable.addView(lSplit[1], Color.BLACK);
		        			mStockViewTable.addView(lSplit[2], Color.BLACK);
		        			mStockViewTable.addView(lSplit[3], Color.BLACK);
		        			
		        			mStockViewTable.addRow();
		        		}
	        		}
	        		
	        		mStockViewTable.closetable();
	        		String lvstring = "<html><body>"+ mStockViewTable.getData()+"</Body></HTML>";
	        		System.out.println("html "+ lvstring);
	        		// Base64 keeps characters such as # in the row colours from being read as URL
	        		// syntax by loadData.
	        		lvstring = Base64.encodeToString(lvstring.getBytes(), Base64.DEFAULT);
	        		WebView lWebview; 
	        		lWebview = (WebView)findViewById(R.id.webViewData);

	        		lWebview.loadData(lvstring,"text/html; charset=utf-8", "base64");
	        		sendhandlerMessage(1,"Ready....");
	        		break;
	        	
	        		default:
	        	}
	       }
	   };
	}
	  
	  
	/**
	 * Handles the button: it deletes alloutlets.bin and then calls the inherited startLoading,
	 * since onCreate makes no such call.
	 */
	public void onStockMainClick(View v) {
		

		super.onAttachedToWindow();
		int resource_id = v.getId();
		switch (resource_id){

			case R.id.btn_stock_update:
				svUtilities.removeCacheFile("alloutlets.bin");
				super.startLoading();
			break;
		}
	}	
}

/*
 * Shows a table of active outlets fetched through svMobileServer. onCreate creates a Handler,
 * wraps it in mMessenger and calls the inherited startLoading. loadStockData picks the book, sheet
 * and query from the stored internal access type and fills the shared gHeaderValues and gValues
 * lists. It then posts code 1 status texts and a code 2 message, on which the handler renders
 * those lists as an HTML table in a WebView. The update button deletes the outlet cache file for
 * the stored code and loads again.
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
import android.widget.Button;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svDataViewerCombo;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;

public class svAllOutlets extends svDataViewerCombo {
	
	protected svHTMLTable mStockViewTable;

	/**
	 * Column values handed in through the Columnvalues intent extra and written back by
	 * onSaveInstanceState, so they survive the activity being recreated.
	 */
	String gColumnValues;
	svAllOutlets gUpdateActivity;

	@Override
	public void onCreate(Bundle aSavedInstanceState) {
		
		super.onCreate(aSavedInstanceState);
        
        // The handler has to exist before the Messenger wraps it; in the other order the Messenger
        // would wrap whatever gMessageHandler held before.
        createMessageHandler();
  		mMessenger = new Messenger(gMessageHandler);	
  		gUpdateActivity = this;

        mStockViewTable = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table);
        
        SharedPreferences 	lSettings;
		String 				lPreference;
		lSettings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);	
		lPreference = null;
		if (lSettings != null) {
			lPreference = lSettings.getString("type", null);	
			lPreference = lSettings.getString("name", lPreference);	
		}
		//setup the ui

  		if(aSavedInstanceState == null) {
  			// A fresh start reads the intent extras, while a recreated activity takes the value it
  			// saved in its own bundle.
  			gColumnValues = this.getIntent().getExtras().getString("Columnvalues");
  		}else {
  			gColumnValues = aSavedInstanceState.getString("Columnvalues");
  		}

		Button lbutton = (Button)findViewById(R.id.btn_stock_update);
		lbutton.setText("Update");

		
		startLoading();
	}


	protected void loadStockData() {
		
		//Reading data		
		try{

			// Both lists are emptied first, so a reload never renders rows from a previous load
			// mixed with the new ones.
			gHeaderValues.clear();
			gValues.clear();
			sendhandlerMessage(1,"Reading Data...");
			
			SharedPreferences 	lSettings;
			String 				lPreference;
			int 				lStatus;
			String				lAccessType;
			
			String				lIdentifier;
			
			lIdentifier = null;
			lSettings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);	
			lPreference = null;
			lAccessType = null;
			if (lSettings != null) {
				lPreference = lSettings.getString("name", "error");	
				lIdentifier = lSettings.getString("code", "error");
				lAccessType = lSettings.getString("internaltype", "error");
			}

			// Access type RT queries the outletmaster book filtered by rtuin equal to the stored
			// code. Any other type uses the inherited book, sheet and query prefix with the code
			// appended. Both calls cache under allactiveoutlets plus the code, the same name the
			// update button deletes.
			if(lAccessType.compareToIgnoreCase("RT") == 0)
			{
				lStatus = svMobileServer.getDatafromServer(mMessenger,"outletmaster","data","rtuin="+lIdentifier+" AND active=\"yes\"" , gHeaderValues, gValues, "allactiveoutlets"+lIdentifier+".bin", false, "");
			}
			else 
			{
				lStatus = svMobileServer.getDatafromServer(mMessenger,gBookname, gSheetName, gQuery +lIdentifier +" AND active=\"yes\"", gHeaderValues, gValues, "allactiveoutlets"+lIdentifier+".bin", false, "");
			}
			// Only a status of 1 counts as success; any other value reports failure and returns
			// before the render message is posted.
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

	        		//Add Headers
	        		mStockViewTable.addHView("OutletCode", Color.BLACK);
	        		mStockViewTable.addHView("OutletName", Color.BLACK);
	        		mStockViewTable.addHView("Number", Color.BLACK);
	        		mStockViewTable.addHView("Latitude", Color.BLACK);
	        		mStockViewTable.addHView("Longitude", Color.BLACK);

	        		mStockViewTable.addRow();
	        		// Values arrive as one flat list in which every row takes as many entries as
	        		// there are headers. For example, 10 headers and 30 values give 3 rows
	        		// starting at indexes 0, 10 and 20.
	        		lRow = gValues.size()/gHeaderValues.size();
	        		lIndx1 = 0;
	        		//Add the database rows into the View
	        		for(lIndx2=0;lIndx2 < lRow ;lIndx2++)
	        		{
	        			mStockViewTable.createRow();
	        			//Add Column Values
	        			mStockViewTable.addView(gValues.get(lIndx1), Color.BLACK);
	        			mStockViewTable.addView(gValues.get(lIndx1 + 1), Color.BLACK);
	        			mStockViewTable.addView(gValues.get(lIndx1 + 5), Color.BLACK);
	        			mStockViewTable.addView(gValues.get(lIndx1 + 8), Color.BLACK);
	        			mStockViewTable.addView(gValues.get(lIndx1 + 9), Color.BLACK);

	        			lIndx1 = lIndx1 + gHeaderValues.size();
	        			mStockViewTable.addRow();

	        		}

	        		mStockViewTable.closetable();
	        		String lvstring = "<html><body>"+ mStockViewTable.getData()+"</Body></HTML>";
	        		System.out.println("html "+ lvstring);
	        		// The HTML is Base64-encoded and loaded with the base64 encoding, so
	        		// characters such as # or % in the markup are not treated as URL syntax by
	        		// loadData.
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
	 * Handles the update button: it deletes the cached outlet file for the stored code before
	 * calling startLoading, so the new load cannot reuse that file.
	 */
	public void onStockMainClick(View v) {
		

		super.onAttachedToWindow();
		int resource_id = v.getId();
		switch (resource_id){

			case R.id.btn_stock_update:
				SharedPreferences 	lSettings;
				String 				lPreference;
				String				lCode=null,lName;
				lSettings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);	
				lPreference = null;
				if (lSettings != null) {
					lName= lSettings.getString("name", "error");	
					lCode =  lSettings.getString("code", "error");
					lPreference = lSettings.getString("internaltype", "error");
				}
				svUtilities.removeCacheFile("allactiveoutlets"+lCode+".bin");
				super.startLoading();
			break;
		}
	}	
}

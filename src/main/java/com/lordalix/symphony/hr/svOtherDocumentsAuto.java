/*
 * Lists HR documents for the signed-in user and opens a chosen one. The list source URL depends on
 * the stored "funding" preference. The inherited first-load step fills gFirstHeaderValues and
 * gFirstValues, and showLeads turns them into a clickable HTML table, rebuilt on every search
 * change. A row click passes the row's code to getDocument, which asks the callback API for a link
 * on a worker thread and opens it in a viewer.
 */
package com.lordalix.symphony.hr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svHTTPConn;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svOtherDocumentsAuto extends svReportsInputTemplate {
	private int gIndex;
	private String gOption;
	private String gMode;

	
	svOtherDocumentsAuto mCurrentActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mCurrentActivity=this;
		TextView aMessageView=(TextView) findViewById(R.id.txtHeader);  
        aMessageView.setVisibility(View.GONE);
        
        String lUIN,aFunding;
		SharedPreferences aPrefrences=getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		lUIN=aPrefrences.getString("code","error");
		aFunding=aPrefrences.getString("funding","");
        // The list request is keyed on the stored login code; a "funding" value of "oppo" in any
        // letter case switches to the alternate list URL.
        gFirstQuery="uin="+lUIN;
        
        gFirstComboUrl=svServerPaths.APP_OTHERHRURL_URL;
        if(aFunding.compareToIgnoreCase("oppo")==0) gFirstComboUrl=svServerPaths.APP_OTHERHRURL_OPPO_URL;
        gCacheFileName="";
        
		addSearchBox();
		startFirstLoading();	
		
	}

	@Override
	protected void firstLoadCompleted() {
		showLeads("");
	}

	@Override
	protected void searchTextChanged(String pNewText) {			
		showLeads(pNewText);
		
	}

	protected void showLeads(String pSearchText) {		
		mHTMLBSTables.reset();		
		
		// With no header columns there are no records, and returning here also avoids dividing by
		// zero below.
		if(gFirstHeaderValues.size()==0) {
			sendhandlerMessage(9999, "No Data Found");
			return;
		}
		
		
		mHTMLBSTables.addNewBLock("LeadsTable");
		mStockHTMLTable.reset();
		mStockHTMLTable.createRow();
		mStockHTMLTable.addHView( "Type", Color.BLACK);
		mStockHTMLTable.addHView( "Name", Color.BLACK);
		mStockHTMLTable.addHView( "Download", Color.BLACK);
		mStockHTMLTable.addRow();
		
		// gFirstValues is one flat list of records, each as wide as the header list. For example,
		// 8 headers and 24 values give 3 records starting at offsets 0, 8 and 16.
		int aRecordCount=gFirstValues.size()/gFirstHeaderValues.size();
		
		mStockHTMLTable.addRow();
		int row;
		int i;
		row=0;
		for(i=0;i<aRecordCount;i++) {
			// Column 0 of each record is the code handed back on click; columns 5 and 6 are shown
			// as type and name.
			mStockHTMLTable.createInterfaceRow("onclick=ok.performClick('"+(gFirstValues.get(row+0))+"')");			
			mStockHTMLTable.addView(gFirstValues.get(row+5),Color.BLACK);
			mStockHTMLTable.addView(gFirstValues.get(row+6),Color.BLACK);
			mStockHTMLTable.addView("Download",Color.BLACK);			
			row+=gFirstHeaderValues.size();
			mStockHTMLTable.addRow();
		}				
		mStockHTMLTable.closetable();
		
		String aRecordData=mStockHTMLTable.getData();
		loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,aRecordData);
	}

	/**
	 * Builds the callback query from the stored login code, password, funding type and the clicked
	 * code. It reads the reply on a worker thread and dismisses the progress dialog on every exit
	 * path.
	 */
	private void getDocument(final String pCode) {
		final ProgressDialog aProgressDialog=new ProgressDialog(mCurrentActivity);
		aProgressDialog.setIndeterminate(true);
		aProgressDialog.setMessage("Connecting to Server..");
		aProgressDialog.show();
		Thread t = new Thread (new Runnable() {
			public void run() {
				try {
					List<String> aValues = new ArrayList<String>();
					List<String> aFields = new ArrayList<String>();
					String aUser,aPassword,aRawInput,aTemp,aLeadID;
					String aCalcurl;
					String aFunding;
					aValues.clear();
					aFields.clear();
					
					SharedPreferences aPrefrences=getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					aFunding=aPrefrences.getString("funding","");
					aPassword=aPrefrences.getString("lastpassword","");
					aUser=aPrefrences.getString("code","-1");
					aCalcurl=svServerPaths.SERVERCALLBACK_API+"?user="+Uri.encode(aUser);
					aCalcurl=aCalcurl+"&password="+Uri.encode(aPassword);
					aCalcurl=aCalcurl+"&type="+aFunding;
					aCalcurl=aCalcurl+"&operation=extradocument";
					aLeadID=aCalcurl+"&letterid="+pCode;

					aRawInput=svHTTPConn.readAuth(aLeadID,"YOUR_AUTH_KEY");
					if(aRawInput==null) {
						svUtils.dialogBoxNormal(mCurrentActivity,"Error");
						aProgressDialog.dismiss();
						return;
					}
					// On a reply containing "SUCCESSIR", the text from index 10 onward is parsed
					// as a URI and opened with an ACTION_VIEW intent.
					if(aRawInput.contains("SUCCESSIR")) {
						aTemp=aRawInput.substring(10);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aTemp)));
						aProgressDialog.dismiss();
						return;	
					}
				
					sendhandlerMessage(9999, "Unable to download");
					aProgressDialog.dismiss();
	
					
				}catch(Exception e) {
					
					sendhandlerMessage(9999, "Unable to download");
					aProgressDialog.dismiss();
				}
			}
		});
		t.start();
	}
	/**
	 * Receives the code from the clicked row's onclick handler in the HTML table.
	 */
	@Override
	protected void processInsideClick(String pCode) {
		
		getDocument(pCode);
		
		
	}
		
	
}

/*
 * Lists records loaded from the "data" sheet as cards, filters them by search text, and approves
 * or rejects a record by writing status columns back to the same sheet. onCreate sets the query,
 * feed URL and sheet name and then starts the first load. When that load finishes, showLeads
 * renders the cards. Typing re-renders through searchTextChanged. Card buttons arrive in
 * processInsideCustom1, which hands Approve or Reject to updateAttendance on a worker thread. On
 * success that record's first column becomes "DONE" and the list is rebuilt, so the handled record
 * drops out.
 */
package com.lordalix.symphony.analytics.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svNotMarkedAlbum extends svReportsInputTemplate {
	svNotMarkedAlbum mCurrentActivity;
	
	private String gCurrentMode;
	/**
	 * Compared with the record count in showLeads; it is set to 0 in onCreate.
	 */
	private int gProcessed;
	/**
	 * Offset into gFirstValues of the record chosen by the last button press.
	 */
	private int gIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		
		gProcessed=0;
		
		TextView heading= (TextView)findViewById(R.id.txtHeader);
		heading.setVisibility(View.GONE);
		
		
		SharedPreferences LSF=this.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
		String lFirstQuery=LSF.getString("currentquery", "error");
		gCurrentMode="Album";
		gFirstQuery=lFirstQuery;		
		gFirstComboUrl="https://spreadsheets.google.com/feeds/list/SPREADSHEET_KEY/1/private/full";
		gCacheFileName="";
		gFirstSheetName="data";
		
		
		addSearchBox();
		
		startFirstLoadingQ("attendance_analytics");		
	}

	@Override
	protected void firstLoadCompleted() {
		
		showLeads("");
		
		
		
	}
	
	protected void searchTextChanged(String chars) {
		showLeads(chars);
	}

	protected void showLeads(String pSearchString){
		
		
		mHTMLBSTables.reset();
		// No headers means no record width to divide by, so the method stops here before the
		// division below.
		if (gFirstHeaderValues.size() == 0) {
			sendhandlerMessage(9999, "No Data Found");
			return;
		}
		
		// gFirstValues is a flat list of equal-width records, one value per header. For example,
		// 30 headers and 90 values give 3 records, starting at offsets 0, 30 and 60. Integer
		// division drops a trailing partial record.
		int lCount = gFirstValues.size()/gFirstHeaderValues.size();
		
		
		
		// With gProcessed at 0, this finishes the screen and sends the user to login when there is
		// no complete record.
		if( lCount == gProcessed){
			svUtils.loadLogin(mCurrentActivity, "Completed. Login Again");
	    	finish();
	    	return;
		}
		
		
		svHTMLBSTable lHtmlTable = this.mHTMLBSTables.addNewBLock("LeadsTable");
		// lRow counts records, i is the offset of the current record in gFirstValues
		int lRow = 0;
		int i = 0;
		
		
		if(gCurrentMode.compareToIgnoreCase("Album")==0){
			
			try{
				
			
			 while (lRow < lCount) {
					
				 // Records whose first column is "Done" in any letter case are skipped. This
				 // includes the "DONE" that updateAttendance writes after a successful update.
				 if (gFirstValues.get(i + 0).compareToIgnoreCase("Done") == 0) {
						i = i  + this.gFirstHeaderValues.size();
						lRow++;
						
						continue;
				 }
				
					// The search text is matched against columns 0, 5, 1, 3 and 4 joined by
					// spaces, as a case-insensitive substring. An empty search string shows every
					// record that is not done.
					String test = gFirstValues.get(i + 0) + " " + gFirstValues.get(i + 5) + " " + gFirstValues.get(i + 1)
								+ " " + gFirstValues.get(i + 3) + " " + gFirstValues.get(i + 4);
					
					if (pSearchString.length()==0 || test.toUpperCase().contains(pSearchString.toUpperCase()) ){
						lHtmlTable.addContainer();
						
						lHtmlTable.createCard("border border-warning");
						
						lHtmlTable.openCardSection("card-header bg-warning font-weight-bold");
						// The header shows column 5 with column 0 in brackets. Every sheet value
						// passes through htmlText before it enters the HTML.
						lHtmlTable.addSpan(htmlText(gFirstValues.get(i + 5)) + "(" + htmlText(gFirstValues.get(i + 0)) + ")</b>","float-left");
						lHtmlTable.closeCardSection();
						lHtmlTable.openCardSection("card-body");
						
						svHTMLTable lHTMLData = new svHTMLTable(true,"table table-striped table-bordered");
						
						
						lHTMLData.createAndAddRowData("Type",htmlText(gFirstValues.get(i + 1)),3);
						lHTMLData.createAndAddRowData("State",htmlText(gFirstValues.get(i + 3)),"Branch",htmlText(gFirstValues.get(i + 4)));
						
																
						lHTMLData.closetable();
						
						lHtmlTable.addHTML(lHTMLData.getData());
						
						lHtmlTable.closeCardSection();		
					
						
						lHtmlTable.closeCard();
						lHtmlTable.closeContainer();
					
					}
					
					
					i = i + this.gFirstHeaderValues.size();
					lRow++;
			 }
				
				
				
				
			}catch(Exception e){
				// An error such as an index past the end of the list stops the loop. The cards
				// built so far are still shown, with the Back button.
				e.printStackTrace();
			
				
			}
			
		}
		
		// The Back button sends "GoBack:0" back through callCustom1 to processInsideCustom1.
		lHtmlTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:" + 0,"fa fa-ban");
			
		
		String lHTML = lHtmlTable.getHTML();
		
		loadDataHTMLWithInterfaceCSS(mCurrentActivity,true, lHTML);
		
		
		
			
		
	
	}
	
	
	private static String htmlText(String pValue) {
		// String.valueOf turns a null value into the text "null", so encoding never receives null.
		return TextUtils.htmlEncode(String.valueOf(pValue));
	}
	
	@Override
	protected void processInsideCustom1(String pData){
		
		// pData has the form "Action:offset", for example "Reject:60". Input with fewer than two
		// parts is ignored.
		String lDataValues[] = pData.split(":");

		if (lDataValues.length < 2) {
			return;
		}
		
		gIndex = svUtils.toINT(lDataValues[1]);
		// Remarks are read from the edit box whose id carries the same record offset.
		String tempstring = getEditBoxValue("Remarks:" + gIndex);
		
		if(lDataValues[0].compareToIgnoreCase("GoBack")==0){
		
			this.finish();
			return;
		}
		
		// Only a rejection requires non-blank remarks. An approval sends whatever the box holds.
		if(lDataValues[0].compareToIgnoreCase("Reject")==0){
			if(tempstring==null || tempstring.trim().length()==0){
				sendhandlerMessage(9999, "Remarks Missing for Rejection Attendance for " + gFirstValues.get(gIndex+10) );
				return;
				
				
			}
		}
		
		
		if(lDataValues[0].compareToIgnoreCase("Reject")==0){
			
			// 17 marks a rejection and 15 an approval. Any other action name does nothing.
			this.updateAttendance(gIndex, 17, tempstring);			
			
		}
		
		if(lDataValues[0].compareToIgnoreCase("Approve")==0){
			
			
			this.updateAttendance(gIndex, 15, tempstring);
			
		}
		
	}
	
	private void updateAttendance(int pIndex,int pSSSStatus,String pRemarks){
		
		
		final ProgressDialog lProgress = new ProgressDialog(mCurrentActivity);
		lProgress.setIndeterminate(true);
		lProgress.setMessage("Approving..");
		lProgress.show();			
		
		
		final int pSSSStatusFinal = pSSSStatus;
		final int pIndex2 = pIndex;
		
		
		Thread lThread = new Thread(new Runnable() {
			 public void run() {
				 
				 try{
					 
					 // the record id must be numeric
					 Integer.parseInt(gFirstValues.get(pIndex2+0));
					 
					 // The row passed to the server is column 29 minus one. For example, "12"
					 // becomes 11.
					 int mTransactionId = svUtils.toINT(gFirstValues.get(pIndex2+29)) - 1;
				 
				  List<String> lNewValues=new ArrayList<String>();
		 			List<String> lSheetHeaders=new ArrayList<String>();
		 			
		 			// Status text is added only for codes 17 and 15. The numeric code, the time
		 			// and the remarks are always sent.
		 			if (pSSSStatusFinal == 17) {
						  
						  lNewValues.add("Rejected"); lSheetHeaders.add("status");
					
					}
					
					
					if (pSSSStatusFinal == 15) {
						 
						 
						 lNewValues.add("Approved" ); lSheetHeaders.add("status");
					}
				 
						  lNewValues.add(Integer.toString(pSSSStatusFinal)); lSheetHeaders.add("statussss");
						  lNewValues.add(svUtilities.getTime()); lSheetHeaders.add("rotime");
						  lNewValues.add(pRemarks); lSheetHeaders.add("romessage");
						  
						
							
							svGoogleTokenServer lCurrentServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
							int lServerStatus = lCurrentServer.updateDataOnServerv4("https://spreadsheets.google.com/feeds/list/SPREADSHEET_KEY/1/private/full", mTransactionId,
									lSheetHeaders, lNewValues , null, "data");
						  
						 
							
							// Only a server status of 1 counts as success. The record is marked
							// locally and the list is rebuilt through firstLoadCompleted.
							if(lServerStatus==1){
								gFirstValues.set(pIndex2+0, "DONE");
								lProgress.dismiss();
								firstLoadCompleted();
								
							}else{
								lProgress.dismiss();
								sendhandlerMessage(1, "Unable to process Attendance.");
								
								
								
							}
							
							 
						  
					 
				 }catch(Exception e){
					 
					 lProgress.dismiss();
					 sendhandlerMessage(9999, "Error: Unable to approve");
					 
				 }
			}
		});
		
		lThread.start();
	
		
		
	}
	
	
}

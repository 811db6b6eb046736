/*
 * Shows submitted attendance entries for the stored code, either as an approval queue or, in Album
 * mode, as a read-only list. onCreate picks a query from the MarkType and CurrentMode preferences,
 * adds a search box and starts the inherited load, which fills gFirstHeaderValues and gFirstValues
 * and calls firstLoadCompleted. showLeads renders every matching row that is not Done as a card.
 * In approval mode each card also gets a remarks box and Approve and Reject buttons whose payload
 * carries the row's flat offset. processInsideCustom1 passes those presses to updateAttendance,
 * which writes status, time and remarks to the sheet row on a background thread and marks the row
 * DONE. Once all rows are processed, the next render sends the user to login.
 */
package com.lordalix.symphony.attendance.geotagged;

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

public class svAttendanceAlbumProcess extends svReportsInputTemplate {

	svAttendanceAlbumProcess mCurrentActivity;
	/**
	 * Value of the CurrentMode preference; "Album" turns off the approval controls.
	 */
	private String gCurrentMode;
	private int gIndex;
	/**
	 * Rows marked DONE in this session, compared with the row count in showLeads.
	 */
	private int gProcessed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		gProcessed = 0;

		TextView txt = (TextView) findViewById(R.id.txtHeader);
		txt.setVisibility(View.GONE);

		SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String code = sharedPrefs.getString("code", "error");
		String currentmarktype = sharedPrefs.getString("MarkType", "error");
		sharedPrefs.getString("sheetinurl", "");
		
		if (currentmarktype.compareToIgnoreCase("MarkOut") == 0) {
			// With code 42 and MarkType MarkOut, the query is Select * where B=42 and
			// S='Submitted' and I='MarkOut'. Any other MarkType, including the "error" default,
			// uses MarkIn.
			gFirstQuery = "Select * where B=" + code + " and S='Submitted' and I='MarkOut'";
		} else {
			gFirstQuery = "Select * where B=" + code + " and S='Submitted' and I='MarkIn'";
		}
		
		gCurrentMode = sharedPrefs.getString("CurrentMode", "");
		// Album mode replaces the query with every row for the code, whatever its status or type.
		if (gCurrentMode.compareToIgnoreCase("Album") == 0) {
			gFirstQuery = "Select * where B=" + code;
		}
		
		gFirstComboUrl = "https://spreadsheets.google.com/feeds/list/YOUR_ATTENDANCE_SPREADSHEET_ID/1/private/full";
		gCacheFileName = "";
		addSearchBox();
		startFirstLoadingQ();
	}


	@Override
	protected void firstLoadCompleted() {
		showLeads("");
	}

	@Override
	protected void searchTextChanged(String pText) {
		showLeads(pText);
	}


	protected void showLeads(String pFiltertext) {

		mHTMLBSTables.reset();
		// No header cells means no row stride, so the method reports "No Data Found" instead of
		// dividing by zero.
		if (gFirstHeaderValues.size() == 0) {
			sendhandlerMessage(9999, "No Data Found");
			return;
		}
		int rowcount = gFirstValues.size() / gFirstHeaderValues.size();
				
		// Also true when fewer values than headers give a row count of 0 while gProcessed is still
		// 0; both cases send the user to login and close the activity.
		if (rowcount == gProcessed) {			
			svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");				
			finish();
			return;
		}
			
		svHTMLBSTable leadsTable = mHTMLBSTables.addNewBLock("LeadsTable");
		// offset of the current row's first cell in gFirstValues
		int currentindex = 0;

		// album mode only shows entries, without remarks or approve/reject buttons
		boolean approvalmode = true;
		if (gCurrentMode.compareToIgnoreCase("Album") == 0) 
			approvalmode = false;
		
		try {
			for (int i = 0; i < rowcount; i++) {

				String pendingval = gFirstValues.get(currentindex + 0);

				if (pendingval.compareToIgnoreCase("Done") == 0) {					
					currentindex = currentindex + gFirstHeaderValues.size();
					continue;
				}

				// The search text is matched case-insensitively against columns 10 and 12 joined
				// by a space.
				String filterques = gFirstValues.get(currentindex + 10) + " " +  gFirstValues.get(currentindex + 12);
				
				if (pFiltertext.length() != 0 && !filterques.toUpperCase().contains(pFiltertext.toUpperCase())) {
					currentindex = currentindex + gFirstHeaderValues.size();
					continue;
				}
				
				leadsTable.addContainer();
				leadsTable.createCard("border border-warning");
				leadsTable.openCardSection("card-header bg-warning font-weight-bold");
				leadsTable.addSpan( TextUtils.htmlEncode(gFirstValues.get(currentindex + 2) + "(" + gFirstValues.get(currentindex + 0) +")"), "float-left");

				leadsTable.closeCardSection();

				leadsTable.openCardSection("card-body");

				leadsTable.addLocation(gFirstValues.get(currentindex + 13),"w-50","float-right");
				
				// Writes the stripped message back into gFirstValues, so later renders and the
				// Reject error message see it without "NoDemo :".
				gFirstValues.set(currentindex+10, gFirstValues.get(currentindex+10).replace("NoDemo :",""));

				svHTMLTable htmlTable = new svHTMLTable(true,"table table-striped table-bordered");
				// The date is columns 3, 4 and 5 joined by slashes; for example, 12, 3 and 7 give
				// 12/3/7.
				htmlTable.createAndAddRowData("Date",TextUtils.htmlEncode(gFirstValues.get(currentindex+3) + "/" + gFirstValues.get(currentindex+4)+"/"+gFirstValues.get(currentindex+5)),"Time",TextUtils.htmlEncode(gFirstValues.get(currentindex+6)));
				htmlTable.createAndAddRowData("Division",TextUtils.htmlEncode(gFirstValues.get(currentindex+27)),3);
				
				htmlTable.createAndAddRowData("Attendance",TextUtils.htmlEncode(gFirstValues.get(currentindex+7)),"Type",TextUtils.htmlEncode(gFirstValues.get(currentindex+8)));

				htmlTable.createAndAddRowData(getString(R.string.address),TextUtils.htmlEncode(gFirstValues.get(currentindex+11)),3);

				htmlTable.createAndAddRowData("Message",TextUtils.htmlEncode(gFirstValues.get(currentindex+10)),3);
				htmlTable.closetable();
				leadsTable.addHTML(htmlTable.getData());

				if (approvalmode) {
					// The remarks box id uses the row offset so processInsideCustom1 can read it
					// with "Remarks:"+gIndex.
					leadsTable.addTextBox("Remarks",3,"","callEdit","Remarks:"+currentindex);				
				}
				
				leadsTable.closeCardSection();

				if (approvalmode) {

				leadsTable.openCardSection("card-footer");

				leadsTable.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + currentindex, "fa fa-check");

				leadsTable.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:"+currentindex, "fa fa-ban");

				leadsTable.closeCardSection();
				}
				leadsTable.closeCard();
				leadsTable.closeContainer();

				// Unlike the approval loop in svApproveAttendance, the offset advances after each
				// card, so every qualifying row is listed.
				currentindex = currentindex + gFirstHeaderValues.size();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The Back button is added in both modes; its payload GoBack:0 only closes the activity.
		leadsTable.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:0", "fa fa-ban");

		String mainhtml = leadsTable.getHTML();
		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, mainhtml);

	}

	@Override
	protected void processInsideCustom1(String pData) {
		String[] pArray = pData.split(":");
		if (pArray.length < 2)
			return;

		gIndex = svUtils.toINT(pArray[1]);
		String editBoxData = "";
			// In Album mode no box exists, yet the value is still looked up here before the action
			// is checked.
			editBoxData = getEditBoxValue("Remarks:"+gIndex);

		if (pArray[0].compareToIgnoreCase("GoBack") == 0) {
			
			finish();				
			return;
		}			

		// Reject needs non-blank remarks; the error quotes the row's message from column 10.
		if (pArray[0].compareToIgnoreCase("Reject") == 0) {

			if (editBoxData == null || editBoxData.trim().length() == 0) {

				sendhandlerMessage(9999, "Remarks Missing for Rejection Attendance for " + gFirstValues.get(gIndex+10));
				return;
			}
		}

		if (pArray[0].compareToIgnoreCase("Reject") == 0) {
			
			// Code 17 means reject and 15 means approve; updateAttendance treats any code other
			// than 17 as approval.
			updateAttendance(gIndex,17, editBoxData);
		}
		
		if (pArray[0].compareToIgnoreCase("Approve") == 0) {
			
			// Approve passes the remarks unchanged, even when they are empty.
			updateAttendance(gIndex,15, editBoxData);
		}


	}

	/**
	 * Builds status, rotime and romessage values for one sheet row and sends them from a new
	 * thread, marking the row DONE if the update returns 1.
	 */
	private void updateAttendance(final int pIndex, final int pSSSStatus,final String pRemarks) {

		final ProgressDialog progress = new ProgressDialog(mCurrentActivity);

		progress.setIndeterminate(true);
		progress.setMessage("Approving..");
		progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int index = pIndex;
					String tempid = gFirstValues.get(index + 0);
					// The parsed value is discarded; a column 0 that is not numeric, such as a row
					// already set to DONE, throws and ends in the "Unable to approve" message.
					Integer.parseInt(tempid);
					 
					// the last column holds the sheet row number
					tempid = gFirstValues.get(pIndex+gFirstHeaderValues.size()-1);
					int gsheetid =  svUtils.toINT(tempid);					
					// The stored row number is reduced by one before the update; a stored 12 is
					// passed as 11.
					gsheetid = gsheetid-1;
					
					List<String> pData = new ArrayList<String>();
					List<String> pData2 = new ArrayList<String>();
					
					
					// pData2 names the columns and pData holds the values at the same positions.
					if (pSSSStatus == 17) {
						pData.add("Rejected");
						pData2.add("status");
					} else {
						pData.add("Approved");
						pData2.add("status");						
					}
					
					pData.add(svUtilities.getFormattedTime());
					pData2.add("rotime");

					pData.add(pRemarks);
					pData2.add("romessage");
										
					getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

					svGoogleTokenServer googleServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
					String newurl = "https://spreadsheets.google.com/feeds/list/YOUR_ATTENDANCE_SPREADSHEET_ID/1/private/full";
					int result = googleServer.updateDataOnServerv4(newurl, gsheetid, pData2, pData, null,"data");
					
					if (result == 1) {
						// Check-then-mark under the activity lock, so a row adds to gProcessed
						// only once.
						synchronized (svAttendanceAlbumProcess.this) {
							if (gFirstValues.get(index+0).compareToIgnoreCase("Done") != 0) {
								gFirstValues.set(index+0,"DONE");
								gProcessed++;
							}
						}
						progress.dismiss();
						sendhandlerMessage(27,"");												

					} else {
						progress.dismiss();
						sendhandlerMessage(1, "Unable to process Attendance.");
					}

				} catch (Exception e) {
					// Any exception, including a failed parse or a list index error, closes the
					// dialog and shows a generic error.
					progress.dismiss();
					sendhandlerMessage(9999, "Error: Unable to approve");
				}

			}
		}).start();

	}
}

/*
 * Shows pending new-hire records one at a time as a two-column table and lets the user approve or
 * reject them. onCreate sets up the screen and starts a worker thread. The worker builds a server
 * filter from the stored user type, fills gHeaderValues and gValues from the newemployee data,
 * then posts message 2 to draw a record and message 1 with a status text. The handler walks
 * gValues from the gStart offset and adds one row per header label. Accept or reject starts a
 * second worker that writes the status, history and modified time back by uin, and gUpdating keeps
 * two updates from overlapping.
 */
package com.lordalix.symphony.hr;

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
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svProcessNewHiring extends svUITemplate 
{
	/**
	 * Table bound to the layout_stock_table container; the handler clears and refills it each time
	 * a record is drawn.
	 */
	svTable mStockViewTable;

	protected List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * The handler reads this as a flat list in which each record's fields follow one another in
	 * header-label order.
	 */
	protected List<String> gValues = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	/**
	 * Index in gValues where the next record to draw begins; set to 0 after a successful load and
	 * moved forward as each record is drawn.
	 */
	int 					gStart;
	

	/**
	 * True while an approve/reject update is running, so further taps return early; the worker
	 * clears it on each of its exit paths.
	 */
	boolean 					gUpdating;
	svProcessNewHiring 			gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_stock_process);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdating =false;
		if(savedInstanceState != null) {
			gModellist.clear();

		} 
		gUpdateActivity = this;
		mStockViewTable  = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
	
		TableLayout wButtonsLayout = (TableLayout)findViewById(R.id.layout_process_buttons);
		// The accept/reject button block is shown, while the update button, title and outlet-code
		// field from the shared layout are hidden.
		wButtonsLayout.setVisibility(View.VISIBLE);
		
		Button wUpdateBtn = (Button)findViewById(R.id.btn_stock_update);
		wUpdateBtn.setVisibility(View.GONE);
		TextView wTextTitle = (TextView) findViewById(R.id.TextView01);
		wTextTitle.setVisibility(View.GONE);
		EditText wEdit = (EditText) findViewById(R.id.txt_outlet_code);
		wEdit.setVisibility(View.GONE);
		
		// The server call runs off the UI thread; results come back only as messages to
		// gMessageHandler.
		startPhotLoading();
	}

	/**
	 * Loads the new hiring records awaiting this user's approval on a background thread.
	 */
	private void startPhotLoading( ) {

		new Thread(new Runnable() {
			public void run() 
			{
				loadStockData();
			}
		}).start();
	}

	/**
	 * Picks the filter from the stored type so each level sees what the level below approved: an
	 * ASM named X gets asm="X" and addstatus="TSM Approved", an RSM gets "ASM Approved", and HO or
	 * Coordinator get every record with "RSM Approved". Any other type sends an empty filter.
	 */
	private void loadStockData()
	{
		try
		{
			String wCode = null;
			String wType = null;
			String  wName= null;
			
			// Mode 0 is private mode; code, name and internaltype each fall back to "error" when
			// missing.
			SharedPreferences setting = this.getSharedPreferences("com.lordalix.symphony.app", 0);
			if (setting != null) {
				wCode = setting.getString("code", "error");
				wName = setting.getString("name", "error");
				wType = setting.getString("internaltype", "error");
			}
			String wFilters = "";
			if(wType.compareToIgnoreCase("TSM")==0)
				wFilters = wType.toLowerCase()+"code="+wCode+" and addstatus=\"ISA Approved\"";
			else if(wType.compareToIgnoreCase("TSM")==0)
				wFilters = wType.toLowerCase()+"=\""+wName+"\" and addstatus=\"TSM Approved\"";
			else if(wType.compareToIgnoreCase("ASM")==0)
				wFilters = wType.toLowerCase()+"=\""+wName+"\" and addstatus=\"TSM Approved\"";
			else if(wType.compareToIgnoreCase("RSM")==0)
				wFilters = wType.toLowerCase()+"=\""+wName+"\" and addstatus=\"ASM Approved\"";
			else if(wType.compareToIgnoreCase("HO")==0 || wType.compareToIgnoreCase("Coordinator")==0  )
				wFilters =  "addstatus=\"RSM Approved\"";
			
			
			// The call fills gHeaderValues and gValues in place and returns the status code
			// handled below.
			int wResult = svMobileServer.getDatafromServer(mMessenger, "newemployee", "data", wFilters, gHeaderValues,gValues, "", false, "");

			// 1: data received, 2: nothing found, 0: no connection
			if(wResult == 1)
			{
			
				gStart = 0;
				// Message 2 is posted before the status text, so the first record is drawn from
				// index 0 just set above.
				sendhandlerMessage(2, "");
				
				sendhandlerMessage(1, "Data Extracted.");
			}
			else if(wResult == 2)
			{
				sendhandlerMessage(1, "No Data to Process.");
			}
			else if(wResult == 0)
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
			// Any exception from the preferences or the server call ends as a status message, so
			// nothing propagates out of the worker thread.
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() 
	{
		// Created on the UI thread in onCreate, so every table change below runs on that thread
		// even when a worker posts the message.
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// will take appropriate action based on the message. Messages posted on thread message
				Bundle wValues = msg.getData();
				switch(msg.arg1)
				{

				case 1://update status
				{

					sendStatusMessage(wValues.getString("message"));

					break;
				}
				case 2: //show the next record
				{
					String wType = null;
					
					SharedPreferences setting = svProcessNewHiring.this.getSharedPreferences("com.lordalix.symphony.app", 0);
					if (setting != null) {
						setting.getString("code", "error");
						wType = setting.getString("internaltype", "error");
					}
					
					// Splitting gives 56 labels, and label i names the value at gValues index
					// gStart+i; leading spaces in some labels are not trimmed and show in the
					// table.
					String wHeaders = "Temp Code, Type, Zone, State,  Branch, Tier, RAG, Funding, WeekOff, RSM Name, Name, Band,"
							+ "Outlet Code, HO ID, Outlet Name, Outlet Type, Marital Status, Mobile, Email, TL, Gender, TL Code, Education,"
							+ " Experience, Date of Birth, DOJ (dd-MM-YYYY), Tshirt Size, ASM,ZSM, Children,   Mother, Spouse, Pan Card No,"
							+ " Status, Father DOB, FFH, Father's Name, Address, ESI, PF Number, Salary Transfer, Bank Name, Acoount Number, IFSC,"
							+ " DOL, Cancelled Check, Version, IMEI1, IMEI2, Tier Salary, Md Time,Status,History,Approval Mail,Salary Slip,Scanned Cheque";
					// wL and gStart advance together through all 56 labels, and the extra
					// increment after the loop skips one more value; from gStart 0 the next draw
					// starts at 57.
					int wL  = gStart;
					String[] wHeader = wHeaders.split(",");
					mStockViewTable.clear();
					for(int i=0;i< wHeader.length;i++)
					{

						// A null value adds no row but still advances both indexes, so later
						// labels stay aligned with their values.
						if(gValues.get(wL)!=null )
						{
								mStockViewTable.createRow();
								
								// the last three columns hold images
								if((gValues.get(wL)!=null && gValues.get(wL).length() > 0) && (i==53 || i==54 || i==55))
								{
									mStockViewTable.addView(wHeader[i], Color.BLACK);
									mStockViewTable.addWebViewImage(wHeader[i], gValues.get(wL), 2);
								}
								else
								{
									mStockViewTable.addView(wHeader[i], Color.BLACK);
									mStockViewTable.addView(gValues.get(wL), Color.BLACK);
								}
							
									
								mStockViewTable.addRow();
						}
						
						wL++;
						gStart++;

					}
					
					gStart++;
					
					break;
				}
				default:
					break;		

				}
			}

		};
		
	}

	View.OnClickListener getOnClickCLose(final Button pButton) {
		return new View.OnClickListener() {
			public void onClick(View v) {


			}
		};
	}

	/**
	 * Returns a listener that posts message 2, which draws the record beginning at the current
	 * gStart.
	 */
	View.OnClickListener getOnClickNext(final Button pButton) {
		return new View.OnClickListener() {
			public void onClick(View v) {

				sendhandlerMessage(2, "");



			}
		};
	}


	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
		int id = v.getId();

		// Taps within 2000 ms of the last accepted tap are dropped, as are taps while gUpdating is
		// true; the flag is raised before dispatch so a second tap cannot start a parallel update.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) 
		{
			return;
		}

		mLastClickTime = SystemClock.elapsedRealtime();
		if(gUpdating)
			return;
		gUpdating = true;
		switch(id) {

		case R.id.btn_request_accept:

			startDataupdate("Approved");
			
			
			break;
			
			
		case R.id.btn_request_reject:

			startDataupdate("Rejected");
			break;
			
			
		case R.id.btn_stock_update:

			
			// No worker runs for this button, so the flag is reset here or every later tap would
			// be ignored.
			gUpdating = false;
			break;


		}
	}
	

	/**
	 * Status is "Approved" or "Rejected"; the worker validates the remarks, then sends a single
	 * update keyed by uin.
	 */
	private void startDataupdate(final String Status) 
	{
		new Thread(new Runnable() {
			public void run() 
			{
				try
				{
					String wRemarks = ((TextView) findViewById(R.id.txt_Remarks)).getText().toString();
					
					// Remarks shorter than 2 characters stop the update; the flag must be cleared
					// here because no later step runs.
					if(wRemarks.length()<2)
					{
						sendhandlerMessage(1,"Enter Remarks.");
						gUpdating = false;
						return;
					}
					
					String wCode = null;
					String wType = null;
					String  wName= null;
					int wSssid = -1;
					
					SharedPreferences setting = svProcessNewHiring.this.getSharedPreferences("com.lordalix.symphony.app", 0);
					if (setting != null) {
						wCode = setting.getString("code", "error");
						wName = setting.getString("name", "error");
						wType = setting.getString("internaltype", "error");
						wSssid = setting.getInt("sssid", -1);
						
					}
					
					
					// Index 0 (Temp Code) serves as the uin key and index 52 (History) as the
					// existing history, both from the record at the very start of gValues.
					String UIN= gValues.get(0);
					
					
					String wHistory =  gValues.get(52);
					
					List<String> wValues = new ArrayList<String>();
					List<String> wDeleteValues = new ArrayList<String>();
					
					List<String> wHeaderValues = new ArrayList<String>();
					wHeaderValues.add("uin");
					wHeaderValues.add("addstatus");
					wHeaderValues.add("history");
					wHeaderValues.add("modifiedtime");
					
					
					int wDay = svUtilities.getDay();
					String wMonth = svUtilities.getMonth();
					int wYear = svUtilities.getYear();
					
					wValues.add(UIN);
					// The new status joins the user's type and the decision; an ASM approving
					// writes "ASM Approved", the status that an RSM's filter in loadStockData
					// selects.
					wValues.add((wType)+" "+Status);
					
					// Appends one line in the form day/month/year:remarks:status by name below the
					// existing history.
					wValues.add(wHistory+"\n"+wDay+"/"+wMonth+"/"+wYear+":"+wRemarks+":"+Status+" by "+wName);
					
					wValues.add("0");
					
					String wFilter = "uin=\""+UIN+"\"";
					// wHeaderValues and wValues are matched by position: uin, addstatus, history,
					// modifiedtime; the delete list is empty.
					int wResult = svMobileServer.updateDataOnServer(mMessenger, "newemployee", "data", wFilter, wHeaderValues, wValues, wDeleteValues, "");
					
					if(wResult == 1)
					{
						sendhandlerMessage(1, "Record Processed");
					}
					else
					{	
						sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
					}
					gUpdating = false;
				}
				catch(Exception e)
				{
					sendhandlerMessage(1, getString(R.string.unabletoupdatedata) +e.getMessage());
					gUpdating = false;
				}


			}
		}).start();
	}

	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mMessenger = null;
	}



}

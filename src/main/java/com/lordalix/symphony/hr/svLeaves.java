/*
 * Leave-application screen. onCreate loads a fixed table layout and a handler, then hides the
 * employee-id field after filling it with the stored code. A background thread posts message 2 so
 * the handler thread builds three rows: start date, a 1–31 days combo and a reason. The debounced
 * update button runs startDataupdate on another thread. It validates the date and reason, then
 * adds one row to the yearly table leaves_<year> through svMobileServer.addToServer. The handler
 * maps id 1 to status text, 2 to table building, 3 to the view with id 114 and 4 to a dialog box.
 */
package com.lordalix.symphony.hr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class svLeaves extends svUITemplateBlank {

	private static final int FILE_SELECT_CODE = 0;


	svTable mStockViewTable ;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	svLeaves gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		
		createMessageHandler();
		// mMessenger wraps the handler so server calls can post progress back to this screen; it
		// is cleared in onDestroy.
		mMessenger = new Messenger(gMessageHandler);
		if (savedInstanceState != null) {
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity = this;
		// The table fills the layout_stock_table container; the handler adds its rows, which the
		// update thread later reads by fixed ids.
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

		String uin = null;
		String type = "error";
		SharedPreferences prefs = this.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
		if (prefs != null) {
			type = prefs.getString("type", "error");
			uin = prefs.getString("code", "error");			
		}

		TextView name = (TextView) findViewById(R.id.TextView01);
		name.setText("Emp Id  ");
		name.setVisibility(View.GONE);

		EditText nametxt = (EditText) findViewById(R.id.txt_outlet_code);
		nametxt.setText(""+uin);
		nametxt.setVisibility(View.GONE);
		nametxt.setFocusable(false);

		startPhotLoading();		
	}

	private void startPhotLoading() { 

		Thread thread1 = new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}); 
		thread1.start();			
	}
	
	/**
	 * Only posts messages, so the table rows are built on the thread that created the handler
	 * rather than on this worker thread.
	 */
	private void loadStockData() {
		try {		
			sendhandlerMessage(2,"");
			sendhandlerMessage(1, "Please enter details and press update.");
		} catch (Exception ex) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}


	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// The no-argument Handler binds to the looper of the thread running onCreate, so view
		// changes made here happen on the UI thread.
		gMessageHandler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle	= msg.getData();
				switch(msg.arg1) {
				case 1:
					sendStatusMessage(bundle.getString("message"));
					break;
				case 2://create the table
					// The spinner offers the strings "1" to "31", and the selected string is sent
					// unchanged as the days value.
					String dayformats[] = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15",
							"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

					mStockViewTable.createRow();
					mStockViewTable.addView("Start Date : ",-1);
					mStockViewTable.addEditView("",-1);
					mStockViewTable.addRow();


					mStockViewTable.createRow();
					mStockViewTable.addView("Days : ", -1);
					mStockViewTable.addComboBox(dayformats, -1);
					mStockViewTable.addRow();


					mStockViewTable.createRow();
					mStockViewTable.addView("Reason : ", -1);
					mStockViewTable.addEditView("",-16777216);
					mStockViewTable.addRow();	
					break;
				case 3://status text
					TextView statview = (TextView) findViewById(114);
					statview.setText(bundle.getString("message"));
					break;
				case 4: //dialogbox
					svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
					break;

				default:
					break;
				}
			}
		};
	}

	public void onStockMainClick(View v) { 
		super.onAttachedToWindow();
		int id = v.getId();
		long timenow = SystemClock.elapsedRealtime();
		long timedelay = 2000;
		if (timenow - mLastClickTime < timedelay)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case R.id.btn_stock_update:
			startDataupdate();
			break;			
		default:
			break;
		}
	}

	protected void startDataupdate() { 
		Thread thread1 = new Thread(new Runnable() {
			public void run() {
				try {
					String messageaction = "";					

					sendhandlerMessage(1, "Extracting data....");
					// The start-date field is read through the same id-based lookups as the other
					// two fields.
					String dob = ((EditText) findViewById(102)).getText().toString();
					{
						Date date = null;
						// "04-JAN-1982" is exactly 11 characters, so any other length is rejected
						// before parsing.
						if ( dob.length() != 11) {
							sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
							return;
						}


						// Month names are parsed in English, and the parser is lenient by
						// default, so "32-JAN-2020" is read as
						// 01-FEB-2020.
						SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
						try {
							date = formatter.parse(dob);
							Date datenow = new Date();
							// diff is now minus the start date. TimeUnit.convert truncates toward
							// zero, so today gives 0 and only a start date at least one whole day
							// past gives a positive value.
							long diff = datenow.getTime() - date.getTime();
							diff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
							// Rejects start dates one or more whole days in the past; today and
							// future dates pass.
							if ( diff >  0) {
								sendhandlerMessage(1, "Date cannot be old Date.");
								return;
							}

						} catch (Exception e) {
							sendhandlerMessage(1, "Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
							return;
						}
					}

					String days = ((Spinner) findViewById(105)).getSelectedItem().toString();
					String reason = ((EditText) findViewById(108)).getText().toString();
					// Reasons shorter than 10 characters are rejected as not entered.
					if ( reason.length() < 10 ) {
						sendhandlerMessage(1, "Enter Reason.");
						return;
					}


					//get the uin from the preference.
					String user = null;
					String uin = null;
					String ffh = null;
					String type = null;
					int sssid=0;
					SharedPreferences prefs = gUpdateActivity.getSharedPreferences( "com.lordalix.symphony.app",Context.MODE_PRIVATE);
					if (prefs != null) {
						user = prefs.getString("name", "error");
						uin = prefs.getString("code", "error");
						ffh = prefs.getString("apm", "error");
						// sssid defaults to -1 if missing and is sent as the "tl" column.
						sssid = prefs.getInt("sssid",-1);
						type = prefs.getString("internaltype", "error");
					}
					int day = svUtilities.getDay();
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();

					//add the leave to the server.
					boolean success = false;
					{
						List<String> valuelist = new ArrayList<String>();
						List<String> locationlist = new ArrayList<String>();

						// Column names and values are matched by position, so each locationlist
						// entry must keep the same index as its value below; there are ten of
						// each.
						locationlist.add("uin");
						locationlist.add("tl");
						locationlist.add("ffh");
						locationlist.add("days");
						locationlist.add("message");
						locationlist.add("date");

						locationlist.add("status");
						locationlist.add("history");

						locationlist.add("uniquecode");
						locationlist.add("modifiedtime");


						valuelist.add(uin);
						valuelist.add(""+sssid);
						valuelist.add(ffh);
						valuelist.add(""+days);
						valuelist.add(reason);
						// The date is stored as the user typed it, not reformatted from the parsed
						// Date.
						valuelist.add(dob);

						// The initial status combines the stored internaltype with " Forwarded".
						valuelist.add( type + " Forwarded");
						// day, month and year come from svUtilities at submission time and record
						// when the leave was added.
						valuelist.add("Added on " + day +"/"+ month+"/"+year +" by "+ user);


						// The unique code is "AL" + uin + the complete date-time + "A".
						valuelist.add("AL"+uin+svUtilities.getCompleteDateTime()+"A");
						valuelist.add("0");

						String tablename = "";
						// Each calendar year has its own table, named "leaves_" followed by the
						// current year.
						tablename = "leaves_"+ svUtilities.getYear();

						int status = svMobileServer.addToServer( mMessenger, tablename, "data", "",locationlist,valuelist);
						// Only status 1 counts as success; any other value falls through to the
						// generic failure message.
						if (status ==1) {
							success = true;
							messageaction = "Leave Added.Please press back before adding new." ;
							sendhandlerMessage(4, messageaction);
							sendhandlerMessage(1, "Leave Added");
						}
					}

					if (success != true) {
						sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
					}
				} catch (Exception ex) {
					sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
				}
			}
		});
		thread1.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so later references do not keep posting to this destroyed screen.
		mMessenger = null;	
	}
}

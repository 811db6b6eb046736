/*
 * Builds a fixed form for entering a new hire at one outlet, checks the entries on a worker thread
 * and sends them to the server as a "newemployee" record. onCreate lays out the rows in a fixed
 * order. startDataupdate later reads them back by numeric view ids that follow that order.
 * Background threads report to the user only through sendhandlerMessage, and gMessageHandler shows
 * those messages on the UI thread as a status line or a dialog. The gIsAdding flag and a
 * four-second click gap stop the same form from being sent twice. The record's extra fields and
 * approval status depend on the signed-in user's "internaltype" preference.
 */
package com.lordalix.symphony.hr;

import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class svNewHiringBack extends svUITemplate {

	/**
	 * Form table built once in onCreate; its rows are read back only by numeric id in
	 * startDataupdate, so the row order here and the ids used there must change together.
	 */
	svTable mStockViewTable;
	String gOutlet;
	/**
	 * Submission guard: set when a send starts and cleared on every failure path. It stays true
	 * after a successful send, so a filled form can only be sent once.
	 */
	boolean gIsAdding;
	List<String> gModellist=new ArrayList<String>();
	/**
	 * Reference to this activity, used inside the handler and the worker threads where "this"
	 * means the anonymous class.
	 */
	svNewHiringBack  gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.sv_layout_table_fixed);	
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding=false;

		// On first launch the outlet comes from the launching intent; after recreation it comes
		// from the bundle written in onSaveInstanceState under the same "outlet" key.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras.containsKey("outlet")) {
				gOutlet=extras.getString("outlet");
			}	
		} else {
			if(savedInstanceState.containsKey("outlet")) {
				gOutlet=savedInstanceState.getString("outlet");
			}
		}


		String lid=null,name=null,vname=null;
		// The "99999" default only affects the temp code shown on screen; startDataupdate reads
		// the same key with an "error" default.
		SharedPreferences aPrefrences=getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		if(aPrefrences!=null) {
			lid=aPrefrences.getString("code","99999");
			name=aPrefrences.getString("name","error");
			vname=aPrefrences.getString("outletname","error");
		}



		gUpdateActivity=this;
		// Rows are appended in the order they are created below; any new row must be added with
		// its position in mind, because every later id lookup in startDataupdate depends on it.
		mStockViewTable=new svTable(this,100,R.id.layout_stock_table);
		mStockViewTable.createRow();
		mStockViewTable.addView("Temp Code",Color.BLACK);
		// Temp code shown for reference only; startDataupdate rebuilds it from the login code and
		// the date-time at send time, so the sent "uin" can differ from the shown one in its time
		// part.
		mStockViewTable.addView("A"+lid+svUtilities.getCompleteDateTime()+"A", Color.BLACK);
		mStockViewTable.addRow();

		String[] aaTypeList= {"Trainee ISA","Junior ISA","ISA","TL","FFH"};
		gUpdateActivity.mStockViewTable.createRow();
		gUpdateActivity.mStockViewTable.addView("Type  ",Color.BLACK);
		gUpdateActivity.mStockViewTable.addComboBox(aaTypeList,Color.BLACK);
		gUpdateActivity.mStockViewTable.addRow();



		mStockViewTable.createRow();
		mStockViewTable.addView("Name",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		String[] aaGenderList= {"Male","Female"};
		gUpdateActivity.mStockViewTable.createRow();
		gUpdateActivity.mStockViewTable.addView("Gender  ",Color.BLACK);
		gUpdateActivity.mStockViewTable.addComboBox(aaGenderList,Color.BLACK);
		gUpdateActivity.mStockViewTable.addRow();



		String[] aaMaritalStatusList= {"Married","Un-Married","Divorced"};
		gUpdateActivity.mStockViewTable.createRow();
		gUpdateActivity.mStockViewTable.addView("Marital Status  ",Color.BLACK);
		gUpdateActivity.mStockViewTable.addComboBox(aaMaritalStatusList,Color.BLACK);
		gUpdateActivity.mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Mobile",Color.BLACK);
		mStockViewTable.addEditViewN("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Email",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		// The text is later parsed with pattern dd-MMM-yyyy in English, e.g. "04-JAN-1982"; any
		// other shape fails the check.
		mStockViewTable.addView("DOB (DD-MMM-YYYY))",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("DOJ (DD-MMM-YYYY))",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();



		// Shown as plain text, not an input; the send uses gOutlet itself, not this view.
		mStockViewTable.createRow();
		mStockViewTable.addView("Outlet Code",Color.BLACK);
		mStockViewTable.addView(gOutlet,Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Fathers Name",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		String[] aTShirtsizes= {"S","M","L","XL","XXL","XXXL"};
		mStockViewTable.createRow();
		mStockViewTable.addView("TShirt Size",Color.BLACK);
		gUpdateActivity.mStockViewTable.addComboBox(aTShirtsizes,Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Experience",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView(getString(R.string.address),Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();


		mStockViewTable.createRow();
		mStockViewTable.addView("PAN CARD No",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Bank Account No" ,Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("Bank Name",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.createRow();
		mStockViewTable.addView("IFSC Code",Color.BLACK);
		mStockViewTable.addEditView("",Color.BLACK);
		mStockViewTable.addRow();


		mStockViewTable.createRow();
		mStockViewTable.addView("Salary",Color.BLACK);
		mStockViewTable.addEditViewN("",Color.BLACK);
		mStockViewTable.addRow();

		String[] aaWeekOffList= {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
		gUpdateActivity.mStockViewTable.createRow();
		gUpdateActivity.mStockViewTable.addView("WeekOff  ",Color.BLACK);
		gUpdateActivity.mStockViewTable.addComboBox(aaWeekOffList,Color.BLACK);
		gUpdateActivity.mStockViewTable.addRow();



		// Hides the layout's own outlet header and outlet input, since the outlet is fixed by the
		// intent.
		TextView aTextView=(TextView)findViewById(R.id.TextView01);
		aTextView.setVisibility(View.GONE);

		EditText aEditText=(EditText)findViewById(R.id.txt_outlet_code);
		aEditText.setVisibility(View.GONE);

		startPhotLoading();
	}


	/**
	 * Runs on a worker thread that only posts the opening prompt through the handler; no data is
	 * loaded.
	 */
	private void startPhotLoading() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				loadStockData();
			}
		});
		t.start();		
	}	

	private void loadStockData() {
		try {
			sendhandlerMessage(1, "Please enter details and press update.");
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("outlet", gOutlet);
		super.onSaveInstanceState(savedInstanceState);
	}


	/**
	 * Messages are dispatched on arg1: 1 updates the status line, 2 opens a dialog over this
	 * activity, and 3 hides the update button. Worker threads must go through this handler instead
	 * of touching views themselves.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMessage) {
				Bundle messageBundle=pMessage.getData();
				switch(pMessage.arg1) {
				case 1:
					sendStatusMessage(messageBundle.getString("message"));			
					break;
				case 2:
					svUtils.dialogBoxNormal(gUpdateActivity,messageBundle.getString("message"));
					break;

				case 3:
					((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);
					break;

				}
			}
		};
	}


	/**
	 * Clicks closer than 4000 ms to the previous one are dropped, and gIsAdding blocks a second
	 * send while one is running or after one has succeeded.
	 */
	public void onStockMainClick(View pView) {
		super.onAttachedToWindow();		
		int aClickId=pView.getId();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 4000){  
			return;  
		}  
		mLastClickTime = SystemClock.elapsedRealtime();

		if(aClickId==R.id.btn_stock_update) {
			if(gIsAdding) {  
				return;  
			}  
			gIsAdding=true;  
			startDataupdate();
		}
	}

	/**
	 * Reads every form field on a worker thread and checks them in form order. At the first
	 * failure it posts a message, clears gIsAdding and returns. Otherwise it sends the collected
	 * field/value pairs to the server.
	 */
	protected void startDataupdate() {
		final Thread loginthread=new Thread(new Runnable()	{
			@Override
			public void run() {
				try {
					String lid=null,name=null,apm=null,internaltype=null,antype=null;
					SharedPreferences aPrefrences=getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					if(aPrefrences!=null) {
						lid=aPrefrences.getString("code","error");
						name=aPrefrences.getString("name","error");
						apm=aPrefrences.getString("apm","error");
						internaltype=aPrefrences.getString("internaltype","error");
						antype=aPrefrences.getString("outletcode","error");
					}

					// Parallel lists: the nth value is sent under the nth field name, so each add
					// to one list is matched by an add to the other before the send.
					List<String> aValues=new ArrayList<String>();
					List<String> aFields=new ArrayList<String>();
					List<String> aAddressList=new ArrayList<String>();
					sendhandlerMessage(1, "Extracting data....");

					// Ids step by three per row in onCreate order: 102 is the temp code value, 105
					// the type, 108 the name, and so on up to 159 for the week off. Id 129, the
					// outlet row, is skipped because gOutlet is used.
					TextView aTempField=(TextView)findViewById(102);
					String aCode=aTempField.getText().toString();
					aCode="A"+lid+svUtilities.getCompleteDateTime()+"A";
					aValues.add(aCode);
					aFields.add("uin");

					Spinner aSpinner=(Spinner)findViewById(105);
					String aType=aSpinner.getSelectedItem().toString();
					aValues.add(aType);
					aFields.add("type");

					EditText aEditText=(EditText)findViewById(108);
					String aName=aEditText.getText().toString();
					aValues.add(aName);
					aFields.add("name");
					// Minimum lengths act as the presence checks: name 5, mobile 10, father's name
					// 3, address 10 characters; email only needs an "@".
					if(aName.length()<5) {
						sendhandlerMessage(1, "Enter Name.");
						gIsAdding=false;
						return;
					}

					aSpinner=(Spinner)findViewById(111);
					String aGender=aSpinner.getSelectedItem().toString();
					aValues.add(aGender);
					aFields.add("gender");

					aSpinner=(Spinner)findViewById(114);
					String aMaritalStatus=aSpinner.getSelectedItem().toString();
					aValues.add(aMaritalStatus);
					aFields.add("maritalstatus");

					aEditText=(EditText)findViewById(117);
					String aMobileNumber=aEditText.getText().toString();
					aValues.add(aMobileNumber);
					aFields.add("mobile");
					if(aMobileNumber.length()<10) {
						sendhandlerMessage(1, "Enter mobile.");
						gIsAdding=false;
						return;
					}


					aEditText=(EditText)findViewById(120);
					String aEmail=aEditText.getText().toString();
					aValues.add(aEmail);
					aFields.add("email");
					if(aEmail.contains("@")==false) {
						sendhandlerMessage(1, "Enter email.");
						gIsAdding=false;
						return;
					}

					aEditText=(EditText)findViewById(123);
					String aDOB=aEditText.getText().toString();
					// The value is sent with a "#" prefix, while the parse below uses the raw
					// text.
					aValues.add("#"+aDOB);
					aFields.add("dob");

					SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
					try {
						java.util.Date qdate=sdf.parse(aDOB);

						Calendar aDOBdate=Calendar.getInstance();
						aDOBdate.setTime(qdate);

						// Cut-off is today minus 18 years. A birth date even one day after that
						// cut-off is rejected, and one on or before it passes. Unparseable text
						// lands in the catch and shows the format hint.
						Calendar aMinDate=Calendar.getInstance();
						aMinDate.add(Calendar.YEAR,-18);
						if(aDOBdate.after(aMinDate)) {
							sendhandlerMessage(1, "Cannot Hire Anyone Below 18.");
							gIsAdding=false;
							return;
						}


					} catch (Exception e) {
						sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
						gIsAdding=false;
						return;
					}


					aEditText=(EditText)findViewById(126);
					String aDOJ=aEditText.getText().toString();
					aValues.add("#"+aDOJ);
					aFields.add("doj");

					sdf=new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
					try {
						java.util.Date qdate=sdf.parse(aDOJ);
						java.util.Date curdate=new java.util.Date();

						// Days are whole days truncated from the millisecond gap to now. Today's
						// date, parsed as midnight, gives 0 days and passes. Yesterday gives at
						// least 1 and is rejected. Future dates give a negative count and pass.
						long diff=curdate.getTime()-qdate.getTime();
						long aDays=TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);
						if(aDays>0) {
							sendhandlerMessage(1, "DOJ cannot be old Date.");
							gIsAdding=false;
							return;
						}

					} catch (Exception e) {
						sendhandlerMessage(1, "Format for DOJ is dd-MMM-yyyy.eg 04-JAN-1982.");
						gIsAdding=false;
						return;
					}

					aValues.add(gOutlet);
					aFields.add("outletcode");

					aEditText=(EditText)findViewById(132);
					String aFatherName=aEditText.getText().toString();
					aValues.add(aFatherName);
					aFields.add("father");
					if(aFatherName.length()<3) {
						sendhandlerMessage(1, "Enter Father's Name.");
						gIsAdding=false;
						return;
					}



					// Spinner items are fixed non-empty sizes, so this length check only matters
					// if the list changes.
					aSpinner=(Spinner)findViewById(135);
					String aTShirtSize=aSpinner.getSelectedItem().toString();
					if(aTShirtSize.length()<1) {
						sendhandlerMessage(1, "Enter TShirt Size.");
						gIsAdding=false;
						return;
					}
					aValues.add(aTShirtSize);
					aFields.add("tshirtsize");



					// The value is added before the check and its field name after it; the two
					// lists still match whenever the code gets past the check.
					aEditText=(EditText)findViewById(138);
					String aYears=aEditText.getText().toString();
					aValues.add(aYears);
					if(aYears.length()<1) {
						sendhandlerMessage(1, "Enter Experience.");
						gIsAdding=false;
						return;
					}

					aFields.add("experience");

					aEditText=(EditText)findViewById(141);
					String aAddress=aEditText.getText().toString();
					aValues.add(aAddress);
					aFields.add("address");
					if(aAddress.length()<10) {
						sendhandlerMessage(1, "Enter Address.");
						gIsAdding=false;
						return;
					}


					aEditText=(EditText)findViewById(144);
					String aPanNumber=aEditText.getText().toString();
					aValues.add(aPanNumber);
					aFields.add("pancard");


					aEditText=(EditText)findViewById(147);
					String aAccountNumber=aEditText.getText().toString();
					aValues.add(aAccountNumber);
					aFields.add("accountnumber");

					aEditText=(EditText)findViewById(150);
					String aBankName=aEditText.getText().toString();
					aValues.add(aBankName);
					aFields.add("bankname");

					aEditText=(EditText)findViewById(153);
					String aIFSC=aEditText.getText().toString();
					aValues.add(aIFSC);
					aFields.add("ifsc");

					aEditText=(EditText)findViewById(156);
					String aTierSalary=aEditText.getText().toString();
					aValues.add(aTierSalary);
					aFields.add("tiersalary");
					// At least four characters are needed, so "999" is rejected. For Trainee ISA
					// or Junior ISA the amount is also capped: "8000" is rejected, "7500" passes.
					if(aTierSalary.length()<4) {
						sendhandlerMessage(1, "Enter Salary.");
						gIsAdding=false;
						return;
					}
					
					if(aType.compareToIgnoreCase("Trainee ISA")==0 || aType.compareToIgnoreCase("Junior ISA")==0) {
						if(svUtils.toINT(aTierSalary)>7500) {
							sendhandlerMessage(1, "Max Salary of Trainee/Junior is 7500.");
							gIsAdding=false;
							return;
						}
					}

					aSpinner=(Spinner)findViewById(159);
					String aWeekOff=aSpinner.getSelectedItem().toString();
					aValues.add(aWeekOff);
					aFields.add("weekoff");

					// The signed-in role decides the approval chain. HO only sets the status. ZSM,
					// RSM and FFH also record the user's name under their own field. TL records
					// its name and code and copies the "apm" preference into "ffh". Any other role
					// stops the send.
					if(internaltype.compareToIgnoreCase("HO")==0) {
						aValues.add("HO PENDING");
						aFields.add("addstatus");
					} else if(internaltype.compareToIgnoreCase("ZSM")==0) {
						aValues.add(name);
						aFields.add("zsm");
						aValues.add("ZSM PENDING");
						aFields.add("addstatus");
					}  else if(internaltype.compareToIgnoreCase("RSM")==0) {
						aValues.add(name);
						aFields.add("rsm");
						aValues.add("RSM PENDING");
						aFields.add("addstatus");
					} else if(internaltype.compareToIgnoreCase("FFH")==0) {
						aValues.add(name);
						aFields.add("ffh");
						aValues.add("FFH PENDING");
						aFields.add("addstatus");
					} else if(internaltype.compareToIgnoreCase("TL")==0) {
						aValues.add(name);
						aFields.add("tlname");
						aValues.add(lid);
						aFields.add("tlcode");
						aValues.add("TL PENDING");
						aFields.add("addstatus");
						aValues.add(apm);
						aFields.add("ffh");
					} else {
						sendhandlerMessage(1, "Not Authorized.");
						gIsAdding=false;
						return;
					}
					

					// History line records the day/month/year and the submitting user's name.
					aValues.add("added on "+svUtilities.getDay()+"/"+svUtilities.getMonth()+"/"+svUtilities.getYear()+" by "+name);
					aFields.add("history");

					aValues.add("0");
					aFields.add("modifiedtime");


					// Only a return code of 1 counts as success; any other value re-enables the
					// button path by clearing gIsAdding.
					int returncode =svMobileServer.addToServer(mMessenger, "newemployee","data","",aFields,aValues);
					if(returncode!=1) {
						sendhandlerMessage(1,getString(R.string.unabletoupdatedata));
						gIsAdding=false;
						return;
					}
					// gIsAdding is left true here, so the dialog tells the user to leave the
					// screen before entering another hire.
					sendhandlerMessage(2,"New Joinee Added.Please press back before adding new.");
					sendhandlerMessage(1,"New Joinee Added");

					sendhandlerMessage(1,"Data Updated on server");

				} catch (Exception e) {

					sendhandlerMessage(1,getString(R.string.unabletoupdatedata));		
					gIsAdding=false;
				}
			}

		}) ;

		loginthread.start();		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the messenger once the activity is gone.
		mMessenger=null;
	}




}

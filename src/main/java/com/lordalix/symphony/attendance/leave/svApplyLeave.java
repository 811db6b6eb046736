/*
 * Builds the form where the employee whose code is stored in preferences applies for leave, and
 * sends it to the server. onCreate adds the form rows and records start date, end date, days,
 * leave type and remarks in gDataMapping; showLeaves then loads the casual, sick and PL balances
 * on a worker thread. Editing either date posts message 2, and the handler recomputes the
 * inclusive day count. The submit button runs startDataupdate on another thread, which validates
 * the form, checks the server for an overlapping leave and posts paired name and value lists;
 * gIsAdding blocks a second submit until that thread finishes.
 */
package com.lordalix.symphony.attendance.leave;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svApplyLeave extends svTemplatizedInputThemed{
	private static final int FILE_SELECT_CODE=0;
	/**
	 * View ids of the three balance rows, which showLeaves fills; they are not in gDataMapping, so
	 * balances are never sent with the leave.
	 */
	private int gEarnedLeave;
	private int gCasualLeave;
	private int gSickLeave;
	/**
	 * Set by onStockMainClick and cleared on every exit path of startDataupdate, so only one save
	 * runs at a time.
	 */
	boolean gIsAdding;
	svApplyLeave gUpdateActivity;
	List<String> gHeaderlist=new ArrayList<String>();		
	List<String> gModellist=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger wraps it, because svGoogleTokenServer gets
		// mMessenger as a way to post back to this screen.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding=false;		
		if(savedInstanceState!=null){
			gModellist.clear();
			gHeaderlist.clear();
		}		
		gUpdateActivity = this;
		SharedPreferences vSettings = getSharedPreferences("com.lordalix.symphony.app", 0);
		String code=null;
		if(vSettings!=null)
		{						
			vSettings.getString("type", "error");
			code=vSettings.getString("code", "error");			
		}
		((TextView)findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText due=((EditText)findViewById(R.id.txt_outlet_code));
		// If preferences are null, code stays null and the field shows the text "null".
		due.setText(""+code);
		due.setFocusable(false);
		
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Apply Leave");
		
		gCasualLeave=addInputRow("EditR", "Casual Leave", -1, "",svFieldType.NONEMPTY,2);
		gSickLeave=addInputRow("EditR", "Sick Leave", -1, "",svFieldType.NONEMPTY,2);
		gEarnedLeave=addInputRow("EditR", "PL", -1, "",svFieldType.NONEMPTY,2);		
		
		// A paired row with two labels split by "##"; the returned id is the end date, and the
		// start date's id is one less, as the mappings below use.
		int streetno=addInputRow("DateFDateF", "Start Date##End Date", -1, "",svFieldType.NONEMPTY,2);		
		gDataMapping.add(new svFieldMapper(streetno-1,"startdate","Date"));			
		gDataMapping.add(new svFieldMapper(streetno,"enddate","Date"));	
		// Both date fields call textChangeCallback on edit, which keeps the Days field current.
		registerTextChange(streetno-1);
		registerTextChange(streetno);
		
		// Days is disabled because the handler's case 2 computes it from the two dates.
		int totalamount=addInputRow("EditNH", "Days", -1, "",svFieldType.NONEMPTY,2);		
		gDataMapping.add(new svFieldMapper(totalamount,"days","Edit"));
		findViewById(totalamount).setEnabled(false);
		
		// Choices come from R.array.leavetype; ANY lets a selection pass without a non-empty
		// check.
		int hsno=addInputRow("ComboR", "", R.array.leavetype, "Reason",svFieldType.ANY,2);	
		gDataMapping.add(new svFieldMapper(hsno,"leavetype","Combo"));
						
		int skills=addInputRow("EditH", "Remarks", -1, "",svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(skills,"remarks","Edit"));	
		
		showLeaves();
	}
	
	void showLeaves()
	{
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Checking leave Balance");
		progressDialog.show();
		// The server call runs off the UI thread; text fields are set only inside runOnUiThread.
		Thread t=new Thread()
		{
			public void run()
	        {
				try {
					svUtilities.getDay();
					SharedPreferences vSettings = getSharedPreferences("com.lordalix.symphony.app", 0);	    	
				
			    	final List<String> quantitylist=new ArrayList<String>();
					List<String[]> infolist=new ArrayList<String[]>();
					
					String id=vSettings.getString("code", "error");										
					
					svGoogleTokenServer response=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Asks for the rows whose column A equals the employee code; a result of 1
					// means data arrived, 2 and 0 and anything else go to the branches below.
					int results=response.getDatafromServerQ(svServerPaths.APP_LEAVE_DATA,"Select * where A="+id,infolist,quantitylist,"data");
					if(results==1)
		        	{	      		
						progressDialog.dismiss();
		        		gUpdateActivity.runOnUiThread(new Runnable() {
		        			  @Override
		        			  public void run() {		        				  
		        				  ((EditText)findViewById(gCasualLeave)).setText(quantitylist.get(2));
		        				  ((EditText)findViewById(gSickLeave)).setText(quantitylist.get(3));
		        				  ((EditText)findViewById(gEarnedLeave)).setText(quantitylist.get(4));		        				  
		        			  }
		        		});
						sendhandlerMessage(3, "Allow Attendance");
						return;
		        	}
					else if(results==2)
					{
						progressDialog.dismiss();
						sendhandlerMessage(4, "Allow Attendance");
						return;						
					}
					else if(results==0)
					{
						progressDialog.dismiss();
						sendhandlerMessage(9999, "Could Not Connect.Go back and try again.");
						return;						
					}
					else
					{
						progressDialog.dismiss();
						sendhandlerMessage(9999, "Go back and try again.");
						return;
					}					
				}
				catch(final Exception e)
				{
					progressDialog.dismiss();
					// Message 1 goes to sendStatusMessage rather than a dialog.
					sendhandlerMessage(1,"Unable to check Sales data."+e.getMessage());
				}
			}
		};
		t.start();
	}
	
	@Override
	protected void textChangeCallback(int id) {				
		// Defers the day count to the handler's case 2 instead of computing it here.
		sendhandlerMessage(2,"");
	}
	//**********************************************************************************************************************************
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {	// Save the user's current state			
		super.onSaveInstanceState(savedInstanceState);		// Always call the superclass so it can save the view hierarchy state	
	}	
	private void createMessageHandler()
	{ 
		// Create a new Handler 
        gMessageHandler = new Handler() {
        	@Override
            public void handleMessage(Message msg) {
        		Bundle bundle = msg.getData();
            	EditText vum;
            	
            	switch (msg.arg1) {
            	case 1:
            		sendStatusMessage(bundle.getString("message"));
            		break;
            	case 2:
            		int vStartDate=getFieldID(gDataMapping,"startdate");
					int vEndDate=getFieldID(gDataMapping,"enddate");
					int vDays=getFieldID(gDataMapping,"days");
					String vSD=((EditText)findViewById(vStartDate)).getText().toString();
					String vED=((EditText)findViewById(vEndDate)).getText().toString();
					// If either date is empty, Days is cleared, so autoCheck later rejects the
					// form.
					if(vSD.length()==0 || vED.length()==0)
					{
						vum=(EditText)findViewById(vDays);
						vum.setText("");
						break;
					}	
					
					DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					try {
						Date vSDD=df.parse(vSD);
						Date vEDD=df.parse(vED);													
													
						long diff=vEDD.getTime()-vSDD.getTime();
						// Rounding absorbs a one-hour daylight-saving shift, and +1 counts both
						// ends. For example, an end two days after the start gives 172800000 ms,
						// which is 2.0 days, so Days is 3. An end before the start gives 0 or
						// less, which startDataupdate refuses.
						int diffDays=(int) Math.round(diff/(24*60*60*1000.0))+1;
						vum=(EditText)findViewById(vDays);
						vum.setText(""+diffDays);
					} catch (ParseException e) {
						e.printStackTrace();
					}
            		break;
            	// Saves end with 9995 and errors with 9999; the two use different dialog helpers.
            	case 9995:
            		svUtils.dialogBox(gUpdateActivity, bundle.getString("message"),2);
					break;			
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
					break;
            	}
            }
		};
	}
	public void onStockMainClick(View view)
    {
		super.onAttachedToWindow();		
		int id=view.getId();		
   		// Clicks within 2000 ms of the last accepted one are ignored; mLastClickTime is shared
   		// through the superclass.
   		long millisDiff=SystemClock.elapsedRealtime()-mLastClickTime;
   		if(millisDiff<2000)
   			return;
       	mLastClickTime=SystemClock.elapsedRealtime();	
		
		if(id==R.id.btn_stock_update)
		{
			// Guards against a second save while the worker thread from the first is still
			// running.
			if(gIsAdding)
				return  ;
			gIsAdding=true;
			startDataupdate();			
		}
	}
	
	protected void startDataupdate()
	{
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();
		Thread t=new Thread()
	    {
			public void run()
	        {
				try {
					SharedPreferences vSettings = getSharedPreferences("com.lordalix.symphony.app", 0);
					List<String> vs=new ArrayList<String>();
					List<String> vsf=new ArrayList<String>();		
					String code=null,name=null,sssid=null,type=null;
					if(vSettings!=null)
					{						
						code=vSettings.getString("code", "error");
						name=vSettings.getString("name", "error");
						sssid=""+ vSettings.getInt("sssid", 0);
						type=vSettings.getString("internaltype", "error");						
						vSettings.getString("outletcode", "error");
					}
					
					// autoCheck returns error text for the mapped fields, and an empty string
					// means every check passed.
					String vErrorMsg=autoCheck(gDataMapping);
					if(vErrorMsg.length()>0)
					{
						gIsAdding=false;
						progressDialog.dismiss();
						sendhandlerMessage(9999, vErrorMsg);
						return;
					}                       
					int vStartDate=getFieldID(gDataMapping,"startdate");
					int vEndDate=getFieldID(gDataMapping,"enddate");
					int vDays=getFieldID(gDataMapping,"days");
					String vSD=((EditText)findViewById(vStartDate)).getText().toString();
					String vED=((EditText)findViewById(vEndDate)).getText().toString();
					int vDD;
					vDD=svUtils.toINT(((EditText)findViewById(vDays)).getText().toString());
					// Catches a zero or negative count from an end date before the start.
					if(vDD<1)
					{
						sendhandlerMessage(9999,"Days should be > 0.");									
						gIsAdding=false;
						progressDialog.dismiss();
						return;
					}					
					DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					try {
						// Both dates are parsed before anything is appended, so a parse failure
						// leaves vsf and vs the same length.
						Date vSDD=df.parse(vSD);
						Date vEDD=df.parse(vED);
						vsf.add("startdayno");
						// Whole days since the epoch by integer division; for example, getTime
						// 172800000 gives day 2.
						Long a=vSDD.getTime()/(24*60*60*1000);vs.add(""+a.intValue());
						vsf.add("enddayno");
						Long b=vEDD.getTime()/(24*60*60*1000);vs.add(""+b.intValue());
						// Any existing leave for the same employee that shares at least one day
						// with the new range matches.
						String vQuery="Select * where S<="+b+" AND T>="+a+" AND B="+code;
						// Columns S and T are compared with the new day numbers a and b, and
						// column B with the employee code.
						List<String> vResponse=svMobileServer.checkExistingData(gUpdateActivity,svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL,vQuery,"data");					
						if (vResponse!=null) //TO check for Dup Entry
						{
							gIsAdding=false;
							progressDialog.dismiss();
							sendhandlerMessage(9999, "Duplicate Leave");
							return;
						}							
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The record key joins the employee code and the current date-time between two
					// "A" markers.
					String vCode="A"+code+svUtilities.getCompleteDateTime()+"A";
					// vs is appended before vsf here, but each list gets one item, so names and
					// values still pair by position.
					vs.add(vCode);
					vsf.add("code");
					vsf.add("uin");vs.add(code);
					vsf.add("name");	vs.add(name);
					vsf.add("type");	vs.add(type);
					vsf.add("date");	vs.add(svUtilities.getCompleteDate());
					vsf.add("roid");	vs.add(sssid);
					vsf.add("status");	vs.add("Applied");	
					vsf.add("history");	vs.add("Applied On "+svUtilities.getCompleteDateHypen());
					vsf.add("modifiedtime");	vs.add("0");
					vsf.add("rowno");	vs.add("=Row()");
					vsf.add("roid");	vs.add(sssid);
					vsf.add("roidemail");	vs.add(vSettings.getString("roemail", "error"));
					vsf.add("hoid");	vs.add(vSettings.getString("employeeid", "error"));
					vsf.add("designation");	vs.add(vSettings.getString("type", "error"));
					int id;
					String value;
					svFieldMapper vItem;
					int vFieldType;
					// Each iteration appends exactly one name and one value, using an empty string
					// for types 3 and -1, which keeps the two lists aligned. In this form, Date
					// maps to 5, Edit to 0 and Combo to 1.
					for(int i=0;i<gDataMapping.size();i++)
					{
						value="";
						vItem=gDataMapping.get(i);
						id=vItem.mId;
						vsf.add(vItem.mFieldName);			
						String vfieldtype=vItem.mFieldType;
						if(vfieldtype.toUpperCase().startsWith("EDIT"))
							vFieldType=0;
						else if(vfieldtype.toUpperCase().startsWith("COMBO"))
							vFieldType=1;
						else if(vfieldtype.toUpperCase().startsWith("LIST"))
							vFieldType=2;
						else if(vfieldtype.compareToIgnoreCase("Other")==0 || vfieldtype.compareToIgnoreCase("IMAGE")==0)
							vFieldType=3;
						else if(vfieldtype.startsWith("Date"))
							vFieldType=5;
						else if(vfieldtype.startsWith("Time"))
							vFieldType=4;
						else
							vFieldType=-1;
						switch(vFieldType)
						{
							case 0:
								EditText number = (EditText) findViewById(id);
								value=number.getText().toString();
								break;
							case 1:
								Spinner priority = (Spinner) findViewById(id);		
								value=priority.getSelectedItem().toString();
								break;
							case 2:
								RadioGroup vListGroup=(RadioGroup) findViewById(id);
								int vSelectedId=vListGroup.getCheckedRadioButtonId();
								RadioButton vSelected=(RadioButton) findViewById(vSelectedId);
								value=vSelected.getText().toString();
								break;
							case 3:
								break;
							case 4:
							case 5:
								TextView vItemDate=(TextView) findViewById(id);	
								value=vItemDate.getText().toString();
								break;
								
						}
						vs.add(value);						
					}
					svGoogleTokenServer sh=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Sends the parallel name and value lists; only a result of 1 counts as saved.
					int result=sh.addToServer(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL,"",vsf,vs);
					if(result==1)
					{									
						sendhandlerMessage(9995,"Leave Added.");												
						progressDialog.dismiss();
						gIsAdding=false;
						return; 
					}
					else
					{
						sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));									
						gIsAdding=false;
						progressDialog.dismiss();
						return;
					}					
				}
				catch(Exception e)
				{
					sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
					gIsAdding=false;
					progressDialog.dismiss();
				}
			}
		};
		t.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		mMessenger=null;
	}
}

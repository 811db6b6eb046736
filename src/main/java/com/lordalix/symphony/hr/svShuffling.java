/*
 * Lets a user file a request to move one employee to a new outlet. On creation it takes the target
 * outlet code and name from the launching intent or from saved state, then a worker thread loads
 * the employee attendance rows and the outlet list. When both loads succeed it posts message 2,
 * and the handler builds a four-row form on the UI thread: employee chooser, effective date, the
 * fixed new outlet and a reason. The update button starts a second worker that reads and checks
 * the form, builds parallel lists of column names and values, and adds them as one record to the
 * shuffling server. Status text travels through sendhandlerMessage, whose arg1 selects the handler
 * branch.
 */
package com.lordalix.symphony.hr;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class svShuffling extends svUITemplateBlank
{
	DatePickerDialog				gDatePickerDialog;
	/**
	 * Holds this activity, so the anonymous handler, listener and runnable classes can reach its
	 * table and fields.
	 */
	svShuffling           	        gUpdateActivity;
	/**
	 * Code of the outlet the employee moves to, shown read-only in the form and sent as
	 * newoutletcode; it stays empty if neither extras nor saved state carry it.
	 */
	String				            gOutlet;
	String                          gOutletName;
 	svTable			                mStockViewTable;

	/**
	 * The header list and the value list below form a flat table: each row takes exactly
	 * gHeaderlist.size() consecutive entries in gValueslist.
	 */
	List<String> gHeaderlist=new ArrayList<String>(); 	
	List<String> gValueslist=new ArrayList<String>();
	List<String> gStoreHeaderlist=new ArrayList<String>(); 	
	List<String> gStoreValueslist=new ArrayList<String>();
	List<String> gShuffHeaderlist=new ArrayList<String>(); 	
	List<String> gShuffValueslist=new ArrayList<String>();
	List<String> gShuffEHeaderlist=new ArrayList<String>(); 	
	List<String> gShuffEValueslist=new ArrayList<String>();
	
	/**
	 * The handler and messenger are created before the load thread starts, because that thread
	 * reports every status through mMessenger.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	    
	    setContentView(R.layout.sv_layout_table_fixed);
 		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

	    gOutlet =  "";
	    gOutletName =  "";
		// A fresh launch reads the outlet from the intent extras, and a recreated activity reads
		// the keys that onSaveInstanceState stored.
		if(savedInstanceState==null)
		{
			Bundle extras = getIntent().getExtras();		   
		    String l_key="outlet";
	        if(extras.containsKey(l_key))
	        	gOutlet=extras.getString(l_key);
	        l_key="outletname";
	        if(extras.containsKey(l_key))
	        	gOutletName=extras.getString(l_key);
		}
		else
		{
			String l_key="outlet";
	        if(savedInstanceState.containsKey(l_key))
	        	gOutlet=savedInstanceState.getString(l_key);
	        l_key="outletname";
	        if(savedInstanceState.containsKey(l_key))
	        	gOutletName=savedInstanceState.getString(l_key);
	        
	        gValueslist.clear();
	        gHeaderlist.clear();
		}
		gUpdateActivity = this;
		mStockViewTable=new svTable(this,100,R.id.layout_stock_table);

	     // Saved data from activity.
		 String lType = null;
		 String lCode = null;
		 // Missing preference keys come back as the string "error", which the update worker later
		 // treats as "not signed in".
		 SharedPreferences lPrefs = this.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
		 if(lPrefs != null)
		 {		    
			lType = lPrefs.getString("type","error");
			lCode = lPrefs.getString("code","error");
		 }
		 
		 TextView lTextView =(TextView)findViewById(R.id.TextView01);
		 lTextView.setText("Emp Id  ");
		 lTextView.setVisibility(View.GONE);
		 
		 EditText lEditText =(EditText)findViewById(R.id.txt_outlet_code);
		 lEditText.setText(""+lCode);
		 lEditText.setVisibility(View.GONE);
		 
		 // For the SBA user type the hidden code field is made non-focusable, and for every other
		 // type it is focusable.
		 if(lType.compareToIgnoreCase("SBA")==0)
		 {
			 lEditText.setFocusable(false);
		 }
		 else
		 {
			 lEditText.setFocusable(true);
		 }
		 
		 Button lUpdateButton =(Button)findViewById(R.id.btn_stock_update);
		 lUpdateButton.setText("Change Outlet");
		 
	     // Network loading runs off the UI thread, and the form appears only later, through
	     // handler message 2.
	     startPhotLoading();
	} 
	
	private void startPhotLoading()
	{
		new Thread(new Runnable() 
    	{
    		public void run() 
    		{
    			loadStockData();
    		}
    	}).start();
	}	
	
	/**
	 * Runs on the worker thread. Both fetches must return 1; on any other result or any exception
	 * it only posts a status line, and the form is never built.
	 */
	private void loadStockData()
	{
		try
		{		
			int		   lDay=svUtilities.getDay();
			String	   lMonth=svUtilities.getMonth();
			int 	   lYear=svUtilities.getYear();
			
			 // Saved data from activity.
			 String l_code=null;
			 SharedPreferences l_prefs = this.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
			 if(l_prefs != null)
			 {		    
			    l_code = l_prefs.getString("code","error");
			    l_prefs.getString("name","error");
			 }
			
			 // The attendance book is chosen by today's day and suffixed with month and year, and
			 // the query limits rows to the signed-in user's code.
			 String lFilename = svUtils.getAttendanceBookName(lDay)+lMonth+"_"+lYear;
			 String lQuery    = "sssid="+l_code;			
				
		     sendhandlerMessage(1,"Extracting data...");
		     
		     if(svMobileServer.getDatafromServer(mMessenger,lFilename,""+lDay,lQuery,gHeaderlist,gValueslist,
		         							"allatten_"+lDay+"_"+lMonth+"_"+lYear,false,"")!=1)
		     {
		    	 sendhandlerMessage(1,"Unable to get employee data.");
		    	 return;
		     }

		     svGoogleTokenServer l_adder=new svGoogleTokenServer(gUpdateActivity,mMessenger);
		     // The outlet list is requested for the same code through the token-based server, with
		     // its own date-keyed name.
		     if((l_adder.getDatafromServer(svServerPaths.getTertiaryOutlets(gUpdateActivity),"roid="+l_code,
		    		 gShuffEHeaderlist,gShuffEValueslist,"allaoutlets"+l_code+lMonth+lYear+".bin",false))!=1)
		     {
		    	 sendhandlerMessage(1,"Unable to get data Dealer Data.");
		    	 return;
		     }

		     // fills the form rows
		     sendhandlerMessage(2,"");
		     sendhandlerMessage(1,"Please enter details and press update.");
		}
		catch(Exception e)
		{
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");    			
    	}
	}
	
	/**
	 * Stores the same two keys that onCreate reads back, so the target outlet survives recreation.
	 */
	public void onSaveInstanceState(Bundle map)
	{
		String l_key="outlet";
		map.putString(l_key, gOutlet);
        l_key="outletname";
        map.putString(l_key, gOutletName);
        
	    super.onSaveInstanceState(map);
	}	
	
	private void createMessageHandler()
	{
		gMessageHandler = new Handler() 
		{
			public void handleMessage(Message pMessage) 
			{
  				String l_value = "";
 				Bundle bundle = pMessage.getData();
				switch (pMessage.arg1) 
				{
					// status text
					case 1:
					   l_value=bundle.getString("message");
					   sendStatusMessage(l_value);
					   break;
					   
					// builds the form from the loaded employee data
					case 2:
						// Rows are counted from the flat list. With 14 headers and 42 values,
						// l_row is 3, and row 1 starts at offset 14.
						int l_row=gValueslist.size()/gHeaderlist.size();
                        String l_det[];
                        int l_count=0;
                      	l_det=new String[l_row];
                      	for(int l_cnt=0;l_cnt<l_row;)
				    	{
                      		// Each choice is "column0,column10,column12" of one row. The update
                      		// worker splits this text on commas and uses part 0 as the employee
                      		// code and part 2 as the previous outlet.
                      		l_det[l_cnt]=gValueslist.get(l_count)+","+gValueslist.get(l_count+10)+","+gValueslist.get(l_count+12);
                      		l_count+=gHeaderlist.size();
	    					l_cnt++;
				    	}
                      	
                      	//Emp :
       					mStockViewTable.createRow(); 
       					mStockViewTable.addView("Emp : ",Color.BLACK);					
       					mStockViewTable.addComboBox(l_det,Color.BLACK);	
       					mStockViewTable.addRow();
       					
       					//Date :
       					gUpdateActivity.mStockViewTable.createRow(); 
       					gUpdateActivity.mStockViewTable.addView("Date : ",Color.BLACK);					
       					// addView returns the new view's id, and that id is used to attach the
       					// date chooser to this label.
       					int l_index=gUpdateActivity.mStockViewTable.addView("Select Date",Color.BLACK);	
       					gUpdateActivity.mStockViewTable.addRow(); 
       					((TextView)gUpdateActivity.findViewById(l_index)).setOnClickListener(gUpdateActivity.getOnClickDate(l_index));
       					
       					//New Outlet
       					mStockViewTable.createRow(); 
       					mStockViewTable.addView("New Outlet : ",Color.BLACK);					
       					mStockViewTable.addView(gOutlet,Color.BLACK);	
       					mStockViewTable.addRow(); 

       					//reason
       					mStockViewTable.createRow(); 
       					 mStockViewTable.addView("Reason",Color.BLACK);					
       					mStockViewTable.addEditView("",Color.BLACK);	
       					mStockViewTable.addRow();
       					
					   break; 

				    // progress text
				    case 3:
	  					   ((TextView)(findViewById(114))).setText(bundle.getString("message"));
					       break;
				}			
			}
		};		
	}  
	
	/**
	 * Taps within 2000 ms of the previous accepted tap are ignored, so one burst of taps starts
	 * only one update thread.
	 */
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){  return;  }
        mLastClickTime = SystemClock.elapsedRealtime();
        
 		if (id == R.id.btn_stock_update)
        {
 			 // Messages 4 and 5 bracket only the starting of the thread. Because the thread runs
 			 // asynchronously, message 5 is posted before the update has finished.
 			 sendhandlerMessage(4,"");
             startDataupdate(); 	
             sendhandlerMessage(5,"");  
        }	
	}
	
	/**
	 * The target view id is captured, so each listener fills the label it was attached to.
	 */
	protected View.OnClickListener getOnClickDate(final int button) 
	{
        return new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	showDateChooser(button);
            }        
        };
	}
	
	/**
	 * The dialog opens on today's date. The chosen date is written to the target view as
	 * dd-MMM-yyyy; for example, 4 January 1982 becomes "04-Jan-1982" in an English locale. The
	 * picker's month is zero-based, the same as Calendar.MONTH.
	 */
	private void showDateChooser(final int pTargetView)
	{            
	    Calendar lCalendar = Calendar.getInstance();
	    int      lYear = lCalendar.get(Calendar.YEAR);
	    int      lMonth = lCalendar.get(Calendar.MONTH);
	    int      lDay = lCalendar.get(Calendar.DAY_OF_MONTH);
       
       gDatePickerDialog = new DatePickerDialog(gUpdateActivity,new DatePickerDialog.OnDateSetListener() 
       {
         	public void onDateSet(DatePicker view,int year,int monthOfYear, int dayOfMonth) 
         	{
         		Format      l_formatter = new SimpleDateFormat("dd-MMM-yyyy");
         		Calendar l_calendar = GregorianCalendar.getInstance();            		               		
         		l_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);                     
         		l_calendar.set(Calendar.MONTH, monthOfYear);
         		l_calendar.set(Calendar.YEAR, year);
         		String l_dateText= l_formatter.format(l_calendar.getTime());
        		TextView  l_date= ((TextView)findViewById(pTargetView));
        		l_date.setText(l_dateText);
        	}
        },lYear, lMonth, lDay);
       gDatePickerDialog.show();
    }		
	
	/**
	 * Runs on its own thread. Any failed check posts a status line and stops without sending
	 * anything, and only a complete, valid form reaches addToServer.
	 */
	protected void startDataupdate()
	{
		new Thread(new Runnable() 
    	{
    		public void run() 
    		{
    			String type=null,gEmpCode,gOutlet,gOutletName,gReason,gEffectiveDate,l_Areacode,l_Apm;
				List<String> l_previousvals=new ArrayList<String>();
				List<String> l_query=new ArrayList<String>();
    			
				try
				{		
				    SharedPreferences l_settings = getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);  
				    if(l_settings!=null)
				    {
						type=l_settings.getString("type","error");
						l_Areacode=l_settings.getString("code","error");
						l_Apm=l_settings.getString("apm","error");
				    }
				    else
				    {
				    	l_Areacode=null;
				    	l_Apm=null;
				    }
				    // Without a stored user code the thread stops silently, with no status
				    // message.
				    if(l_Areacode.compareToIgnoreCase("error")==0)
				    {
				    	return;
				    }
				    
				    String []l_det;
					
				    Spinner l_Spinner=(Spinner)findViewById(102);
					// Splits the chosen employee entry built by the handler, so l_det[0] is the
					// employee code and l_det[2] the previous outlet.
					l_det=(((Spinner)l_Spinner).getSelectedItem().toString().split(","));
					gEmpCode=l_det[0];
				    gOutlet=gUpdateActivity.gOutlet;
				    gOutletName=gUpdateActivity.gOutletName;
				    
				    gReason=((EditText)findViewById(111)).getText().toString();
				    // A reason shorter than 5 characters is rejected.
				    if(gReason.length()<5)
				    {
				    	sendhandlerMessage(1,"Enter Reason.");
				    	return;
				    }
				    
				    gEffectiveDate=((TextView)findViewById(105)).getText().toString();
				    // A valid date text is exactly 11 characters long. The untouched label "Select
				    // Date" is also 11 characters, passes this check and is caught only by the
				    // parse below.
				    if(gEffectiveDate.length()!=11)
				    {
					    sendhandlerMessage(1,"Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
					    return;
				    }
				    
				    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				    try
				    {
						sdf.parse(gEffectiveDate);				    
				    }
				    catch (Exception e) 
			    	{
				    	sendhandlerMessage(1,"Select Date");
					    return;
			    	} 

				    int l_day =svUtilities.getDay();
					String lMonth=svUtilities.getMonth();
					int lYear=svUtilities.getYear();
							
			    	// The field names in l_previousvals and the values in l_query are appended in
			    	// pairs, so index i of each list describes the same column. The date values
			    	// carry a leading '#'.
			    	l_previousvals.add("date");l_query.add("#"+l_day+"/"+lMonth+"/"+lYear);
			    	
			    	l_previousvals.add("code");l_query.add(gEmpCode);	
				    l_previousvals.add("previousoutlet");l_query.add(l_det[2]);				    
				    l_previousvals.add("newoutletcode");l_query.add(gOutlet);
				    l_previousvals.add("newoutletname");l_query.add(gOutletName);
				    l_previousvals.add("effectiveddate");l_query.add("#"+gEffectiveDate);
			    	l_previousvals.add("reason");l_query.add(gReason);	
			    	l_previousvals.add("tl");l_query.add(l_Areacode);
			    	l_previousvals.add("ffh");l_query.add(l_Apm);
			    	l_previousvals.add("status");l_query.add("TL Approved");
			    	// The current complete date-time is sent as the record's unique code.
			    	l_previousvals.add("uniquecode");l_query.add(svUtilities.getCompleteDateTime());
			    	l_previousvals.add("history");l_query.add("added on "+l_day+"/"+lMonth+"/"+lYear);
			    	// Only TSM users get an extra tsm column, holding their own code. The value
			    	// and the name are still added as a pair, which keeps both lists the same
			    	// length.
			    	if(type.compareToIgnoreCase("TSM")==0)			    	
			    	{
			    		l_query.add(l_Areacode);l_previousvals.add("tsm");
			    	}
			    	// modifiedtime is always sent as "0" and is the last column.
			    	l_previousvals.add("modifiedtime");
			    	l_query.add("0");
			    }
			    catch(Exception e)
			    {
			    	sendhandlerMessage(1,getString(R.string.unabletoupdatedata));    			
			    	return;
		    	}

			    try
			    {
						svGoogleTokenServer l_adder=new svGoogleTokenServer(gUpdateActivity,mMessenger);
				    	// addToServer returning 1 counts as success, and any other result reports
				    	// that the update failed.
				    	if((l_adder.addToServer(svServerPaths.getShufflingURL(gUpdateActivity),"",l_previousvals,l_query))==1)
				    	{
					    	sendhandlerMessage(1,"Added to Shuffling ...");
				    	}
				    	else
				    	{
					    	sendhandlerMessage(1,"Unable to update history.");
				    	}
				}
				catch(Exception e)
				{
					sendhandlerMessage(1,getString(R.string.unabletoupdatedata));    			
		    	}
			} 
    	}).start();
	}	
	
	/**
	 * The messenger is cleared when the activity is destroyed.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;		
	}	
}

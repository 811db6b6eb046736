/*
 * Runs a start-up sync screen as a chain of steps driven by handler messages. onCreate fetches the
 * Firebase messaging token. If the token differs from the one stored for this user and today's
 * date, it is sent with svMobileServer; otherwise loadSalesData runs. Either path then sends code
 * 2. The handler answers code 2 by ticking a box and running loadAttendanceData, which pulls
 * sheets through svGoogleTokenServer into gHeaderValues and gValues and stores one attendance
 * string per day in shared preferences. Code 3 then ticks another box, and showNext opens the
 * tabbed main screen when no offline visit data is waiting.
 */
package com.lordalix.symphony.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.CheckBox;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svRegularizeAttendance;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svRefreshData extends  svUITemplateBlank {
	
	svRefreshData gRefreshData;
	
    /**
     * Shared by every sheet request: gHeaderValues gets the column names and gValues the flat cell
     * values, and loadSalesData and loadAttendeData read whatever the last request left there.
     */
    List<String> 		gHeaderValues 			= new ArrayList<String>();
	List<String> 		gValues 				= new ArrayList<String>();
	
	@Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The handler must exist before the Messenger that wraps it, and that Messenger is passed
        // to the server clients.
        createMessageHandler();

        mMessenger 		= new Messenger(gMessageHandler);

        gRefreshData = this;

    	setContentView(R.layout.sv_layout_refreshdata);
	

		SharedPreferences 	lUserPreferences 	= getSharedPreferences("com.lordalix.symphony.app", 0);
    	String lCode 		= lUserPreferences.getString("code","0");
		// The key name joins the user code and today's complete date, so a token saved on an
		// earlier day never matches and is sent again.
		String lNotification= lUserPreferences.getString("fcmkey"+lCode+svUtilities.getCompleteDate(),"");
		final String lFCMKey= lNotification;

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
            		@Override
            		public void onComplete(Task<String> task) {
                		// If the token request fails, the sync is skipped and control goes
                		// straight to the attendance step.
                		if (!task.isSuccessful()) {
                    		sendhandlerMessage(2, "Next");
                    		return;
                		}

                		// Get new FCM registration token
                		String token = task.getResult();

                		String fcmNotification= task.getResult();
                		// Equal tokens mean this token was already stored under today's key, so
                		// only the sales keys are written.
                		if (fcmNotification.compareTo(lFCMKey)==0)
                        {
                            loadSalesData(true);
                        } else
                        {
                                saveFCMDataFromServer(fcmNotification);
                        }

            		}
        		});

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    }	

    protected void saveFCMDataFromServer(final String pFCMKey)
    {

        // The worker thread dismisses this dialog once the registration call returns, before it
        // tells the handler to continue.
        final ProgressDialog progressDialog = new ProgressDialog(gRefreshData);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Syncing Data");
        progressDialog.show();

       final Thread lThread=new Thread(new Runnable() {
            
            public void run() {
        
                    svMobileServer.saveGCMRegistrationID(gRefreshData,pFCMKey);

                    progressDialog.dismiss();
            
            sendhandlerMessage(2, "Next");
            }
        }
        );
        lThread.start();

    }

    void loadSalesData(boolean fromServer)
    {
        SharedPreferences 		lSalesDataSharedPreference 	= getSharedPreferences("com.lordalix.symphony.app", 0);
        SharedPreferences.Editor lActionLogEditor       = lSalesDataSharedPreference.edit();

        // With fromServer true, one key is written per value in gValues, from vsalesdatat0 upward;
        // otherwise keys 0 to 149 are set to empty strings.
        if (fromServer == true)
        {
            for (int i=0;i<gValues.size();i++)
            {
                lActionLogEditor.putString("vsalesdatat" + i, gValues.get(i));
            }
        }
        else
       {
			for (int i=0;i<150;i++)
			{
				lActionLogEditor.putString("vsalesdatat" + i, "");
			}
	   }
		
		// commit writes synchronously, so the keys are stored before the next step is signalled.
		lActionLogEditor.commit();
		
        sendhandlerMessage(2, "Next");
        
    }

    void loadAttendanceData()
    {

        final ProgressDialog progressDialog = new ProgressDialog(gRefreshData);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading Attedance Data");
        progressDialog.show();
        
        final Thread lThread=new Thread(new Runnable() {
            
            public void run() {
         
    			String lCode		="";
    			String lUserType	="";
    			String lName		="";
    			String lOutletCode	="";

    		  	SharedPreferences lUseSharedPreference = getSharedPreferences("com.lordalix.symphony.app", 0);
    		    lCode				= lUseSharedPreference.getString("code", "0");
    		    lUserType			= lUseSharedPreference.getString("type", "0");
    		    lName				= lUseSharedPreference.getString("name", "0");
    		    lOutletCode			= lUseSharedPreference.getString("outletcode", "0");
    			
    			svGoogleTokenServer lGoogleToken = new svGoogleTokenServer(gRefreshData,mMessenger);
    			
            	String lAttendace		= lUseSharedPreference.getString("attendanceboth", "0");

            	// The month number picks the worksheet, so in month 7 the path below ends in
            	// 7/private/full.
            	int lCurrentMonth		= svUtilities.getMonthNo();

            	// If this query returns 1, the user has a row with rostatus "ISD Pending". The
            	// user is sent to svRegularizeAttendance, this screen closes, and the attendance
            	// load is skipped.
            	String lQuery			= "uin="+lCode+" and rostatus=ISD Pending";
        		String lPath			= "https://spreadsheets.google.com/feeds/list/YOUR_RORD_SPREADSHEET_ID/1/private/full";
        		
        		boolean lRetrieve		= false;
        		
            	int lReturn	= lGoogleToken.getDatafromServer(lPath, lQuery, gHeaderValues, gValues, "", lRetrieve);
            	if (lReturn	==	1)
            	{
            		progressDialog.dismiss();
            		Intent lIntent = new Intent(gRefreshData,svRegularizeAttendance.class);
            		gRefreshData.startActivity(lIntent);
            		finish();
            		return;
            	}
            	
            	lQuery	= "code="+lCode;
        		lPath	= lAttendace;
        		
        		// The attendance sheet of the current month replaces the first one
        		lPath	= lPath.replace("1/private/full", lCurrentMonth+"/private/full");
        		
        		String lTime	= svUtilities.getCompleteDate();
        		
            	// Clearing removes the rows from the pending-status query, so the attendance row
            	// starts at index 0 of gValues.
            	gHeaderValues.clear();
            	gValues.clear();
            	
            	lReturn	= lGoogleToken.getDatafromServer(lPath, lQuery, gHeaderValues, gValues, "", lRetrieve);
            
            	// A return of 1 stores the fetched day values. A return of 2 or 0 stores defaults.
            	// Any other value shows an error dialog through code 9999 and stops the chain.
            	if (lReturn	==	1)
            	{
            		progressDialog.dismiss();
            		loadAttendeData(true);
            	}
            	else if (lReturn	==	2)
            	{
            		progressDialog.dismiss();
                    loadAttendeData(false);
            	}
            	else if (lReturn != 0)
            	{
                    sendhandlerMessage(9999, "Unable to Fetch Data.");
                    progressDialog.dismiss();
               	 	return;
            	}
            	else
                {
                    progressDialog.dismiss();
                    loadAttendeData(false);
                }


            }
        }
        );
        lThread.start();

    	
    	
    }

    void loadAttendeData(boolean fromServer)
    {
        SharedPreferences 		lSalesDataSharedPreference 	= getSharedPreferences("com.lordalix.symphony.app", 0);
        SharedPreferences.Editor lActionLogEditor       = lSalesDataSharedPreference.edit();

        // One key is written per day of the current month, from vattbothdata1 upward.
        int lMaxVisitDays                   = svUtilities.getDaysInMonth();

        if (fromServer == true)
        {
            int lFix=0;
            for (int i=0;i<lMaxVisitDays;i++)
            {
               // Day values start at the third cell: day 1 reads gValues index 2 and day 31 reads
               // index 32, so gValues must hold at least two more values than the month has days.
               lFix=2+i;
               lActionLogEditor.putString("vattbothdata"+(i+1), gValues.get(lFix));
	        }
       		// The cell under the last header column is saved as the update marker.
       		lActionLogEditor.putString("vattbothupdate",gValues.get(gHeaderValues.size()-1));

        }
        else
       {
			for (int i=0;i<lMaxVisitDays;i++)
			{
				// Every day gets the same default string when no row was fetched.
				lActionLogEditor.putString("vattbothdata"+(i+1), "30,0,30,0,30,0");
			}
	   }
		
		lActionLogEditor.commit();
		
        // Code 3 makes the handler tick the dealer box and call showNext.
        sendhandlerMessage(3, "Next");
        
    }

    public void showNext()
    {
           SharedPreferences lSPreference   =       getSharedPreferences(
       			 "com.lordalix.symphony.app", 0);

       	 	String lShowMessage     =       lSPreference.getString("offlinevisitdata", "");

       	 	// If offline visit data is stored, nothing happens here and the screen stays open.
       	 	if (lShowMessage.length()== 0)
            {
       		 	Intent lIntent = new Intent(this,svMainTabbedActivty.class);
       	 		startActivity(lIntent);
       	 		finish();
       	 		return;
            }
       
    }

    private void      createMessageHandler()      
    {
	  gMessageHandler = new Handler() 
	  {
	    	public void handleMessage(Message msg) 
	    	{
		    		Bundle messageBundle = msg.getData();
		    		
		    		// The step code is read from arg1; a code with no case is ignored.
		    		switch (msg.arg1) 
		    		{
		            
                    case 4:
                        {
                            ((CheckBox)findViewById(R.id.chk_retailer)).setChecked(true);

                        	
                        }
                    break;

                    case 3:
                    {
                        ((CheckBox)findViewById(R.id.chk_dealer)).setChecked(true);
                        showNext();
                    }
                    break;

                    case 5:
                    {
                        ((CheckBox)findViewById(R.id.chk_engineer)).setChecked(true);
                    }
                    break;

                    case 6:
                    {
                        ((CheckBox)findViewById(R.id.chk_analytics)).setChecked(true);
                    }
                    break;

                    case 2:
                    {
                        ((CheckBox)findViewById(R.id.chk_contractor)).setChecked(true);
                        loadAttendanceData();
                    }
                    break;

	    	          case 9999:
			        {
			        	// The error text is taken from the message bundle under "message".
			        	svUtils.dialogBoxNormal(gRefreshData, messageBundle.getString("message"));
			        }        
		            break;
		
			   } 
	    	 
	    	} 
	    }; 
    } 


    protected void startLoadingAnalytics()
    {

            final ProgressDialog progressDialog = new ProgressDialog( gRefreshData );
            progressDialog.setIndeterminate( true );
            progressDialog.setMessage( "Loading Analyticss.." );
            progressDialog.show();
            
            final Thread lThread=new Thread(new Runnable() {
                
                    public void run() {

                    }
            }
            );
            lThread.start();
    }
    

    /**
     * Back closes this screen without running the remaining steps; threads already started keep
     * running.
     */
    public void onBackPressed()
    {
        finish();
    }

}

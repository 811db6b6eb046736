/*
 * Loads an outlet list on a background thread from the address in gProductListPath and sends each
 * matching name to the UI as a handler message. InitializeStoreList clears the shared header and
 * value lists and fills them through svGoogleTokenServer. It then reads the flat value list as
 * rows of gHeaderValues.size() cells and builds one sorted entry per row. gProductListPath must be
 * set before the call, and mMarkActivity, set in onCreate, must already exist because the thread
 * uses it for the Wi-Fi service and the server client.
 */
package com.lordalix.symphony.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svLocationSearchOutletActivity extends svLocationSearchActivity {

    /**
     * Cell values from the server, stored row after row; gHeaderValues holds the column names, so
     * its size is the width of one row.
     */
    protected List<String> gStringValues	= new ArrayList<String>();
    protected List<String> gHeaderValues 	= new ArrayList<String>();

    protected List<String> gLocationValues 	= new ArrayList<String>();
    
    /**
     * Code sent before a reload so the receiver can empty the shown list.
     */
    protected final int CLEAR_OUTLET_LIST 		= 9000;
    protected final int TEXT_OUTLET_CHANGED 	= 9001;
    
    protected boolean gLoadOutlets			= true;
    
    protected String 					gProductListPath="";
    
    svLocationSearchOutletActivity   	mMarkActivity;

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        gLocationValues.clear();
        
        // Kept so the Runnable in InitializeStoreList can reach the activity as a Context.
        mMarkActivity	= this;
        
    }

      
    protected void InitializeStoreList(final String pFilter) 
    {
        new Thread(new Runnable(){
            
            public void run() {
                
                String 				lPath="";
                
                WifiManager 		wifiManager = (WifiManager)mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                
                if(wifiManager.isWifiEnabled()==false) 
                {
                    // If Wi-Fi is not enabled
                    //This code will enable Wi-Fi
                    wifiManager.setWifiEnabled(true);
                }
                
            	SharedPreferences lUSerPreferences = getSharedPreferences("com.lordalix.symphony.app",0);
            	if (lUSerPreferences != null)
                {
            		String lCode				= lUSerPreferences.getString("code", "error");
            		String lUserType			= lUSerPreferences.getString("type", "error");
            		String lUserQuery			= lUSerPreferences.getString("outletname", "error");
            	}

            	int lCurrentDay=svUtilities.getDay();
            	int lCurrentMonth=svUtilities.getMonthNo();
               
            	int lCurrentYear=svUtilities.getYear();
                
                // Sent before the lists are cleared, so the shown list is emptied before new names
                // arrive.
                sendhandlerMessage(CLEAR_OUTLET_LIST, "");

                gHeaderValues.clear();
                gStringValues.clear();
            	svGoogleTokenServer lGoogleToken = new svGoogleTokenServer(mMarkActivity, mMessenger);
            	lPath	= gProductListPath;
            	// A return of 1 means the lists were filled; any other value sends a failure
            	// message and ends the thread.
            	int lServerResult=lGoogleToken.getDatafromServer(lPath, "", gHeaderValues, gStringValues, "",false);
                if(lServerResult!=1)
                    {
                  	  sendhandlerMessage(1, "Unable to get data.");
                  	  return;
                    }
                
                ArrayList<String> 	lTempStoreList 		= new ArrayList<String>();

                ArrayList<String> 	lLocationList		= new ArrayList<String>();
                
            	String[] 			lSplitArray			= null;
            	
            	String				lLocation			= "";

            	gLocationValues.clear();
            	
            	// Integer division drops a partial last row, so 25 values under 4 headers give 6
            	// rows; the header list must not be empty here, because a zero divisor throws
            	// ArithmeticException.
            	int lLocationCount	= gStringValues.size()/gHeaderValues.size();
            	int lStringIndex	= 0;
            	
            	for (int i=0;i<lLocationCount;i++)
            	{
            		
            		// Each entry joins the first two cells of a row with "--", and the index then
            		// jumps by the row width, so with 4 headers rows start at 0, 4 and 8.
            		lLocation	= gStringValues.get(lStringIndex)+"--"+gStringValues.get(lStringIndex+1);
            		lTempStoreList.add(lLocation);
            		lStringIndex	= lStringIndex+gHeaderValues.size();
            	}
            	
                // Sorting the joined strings orders the outlets by their first cell and then by
                // their second.
                Collections.sort(lTempStoreList);
                
                for (int i=0;i<lLocationCount;i++)
                {
                    // Only the text before the first "##" is sent; a string without "##" is sent
                    // whole.
                    lSplitArray   =  lTempStoreList.get(i).toString().split("##");

                    if(pFilter.length()>0)
                        {
                    		// The filter is a case-insensitive substring match, so "park" matches
                    		// "Central Park".
                    		if (lSplitArray[0].toString().toUpperCase().contains(pFilter.toUpperCase()))
                    		{
                    			sendhandlerMessage(2, lSplitArray[0]);
                    		}
                        }
                    else
                    {
                        sendhandlerMessage(2, lSplitArray[0]);
                    }
                    
                }
                
                // Sent only after every matching name has been sent.
                sendhandlerMessage(3,"");
            
                sendhandlerMessage(1, "Data retrieved successfully.");

            	// Only an unfiltered load waits two seconds and then sends code 15; an interrupt
            	// cuts the wait short, but the message is still sent.
            	if (pFilter.length()==0)
            	{
            		try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    sendhandlerMessage(15, "Refresh.");
            	}

            }
        }).start();
    }

    

}

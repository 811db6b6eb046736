/*
 * Shows a two-quantity opening stock form and uploads the quantities as one row to the opening
 * stock URL. onCreate builds the inherited input form and registers each field in gDataMapping.
 * startDataupdate validates that mapping and sets the gIsAdding guard, and showNext performs the
 * upload on a worker thread. The worker builds parallel column-name and value lists from employee
 * data, the mapped fields, time and date, a generated stock id and a row formula. On success it
 * only reports the result and stays on the screen.
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svOpeningStock extends svReportsInputImageTemplate
{
	

	
	private int mBtnWithoutPhoto;
	svOpeningStock gUpdateActivity;	
	final int eSENDOTP=3000;
	private static final int FILE_SELECT_CODE = 0;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		gUpdateActivity=this;
		getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		
		((TextView)findViewById(com.lordalix.symphony.R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(com.lordalix.symphony.R.id.txtHeader)).setText("Opening Stock");
		((TableRow)findViewById(com.lordalix.symphony.R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView)findViewById(com.lordalix.symphony.R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(com.lordalix.symphony.R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button)findViewById(com.lordalix.symphony.R.id.btn_stock_update)).setText("Upload");
		((Button)findViewById(com.lordalix.symphony.R.id.btn_back)).setVisibility(View.GONE);

		
		
		
		// Clearing first leaves the mapping with exactly the two rows added below, in the order
		// their values are uploaded.
		gDataMapping.clear();
		
		
		// Passes -1 as the input type where the mark-out form passes a numeric type; NONEMPTY
		// still makes autoCheck reject a blank quantity.
		int lresId=addInputRow("EditNH", "Qty of Bournvita Packets",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lresId, "bounvita", "Edit"));
		
		lresId=addInputRow("EditNH", "Qty of Give Away Pens",-1,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lresId, "pens", "Edit"));
		
	
		

	    
	}
	
	/**
	 * Any text change in a field sends message 3 with "Total" to the handler, whatever the field
	 * id.
	 */
	protected void textChangeCallback(int id)
	{
		sendhandlerMessage(3, "Total");
	
	}
	
	
	/**
	 * Starts an upload without an image only when the clicked id equals mBtnWithoutPhoto; other
	 * button ids do nothing here.
	 */
	protected void buttonClickedCallback(int buttonid)
	{
		if (buttonid==mBtnWithoutPhoto)
		{
		    startDataupdate(false);
		} 
		
	}
	
	
	
	

	protected void startDataupdate(boolean withimage)
	{
		// An empty result means every mapped field passed; otherwise the reason is shown through
		// message 9999 and no upload starts.
		String lfailreason=autoCheck(gDataMapping);
	
		if(lfailreason.length()>0)
		{
			gIsAdding=false;
			sendhandlerMessage(9999, lfailreason);
		    return;
		}
		
		// Runs after validation so field errors are always shown, and blocks a second upload while
		// the worker thread still has gIsAdding set.
		if(gIsAdding)
			return;
		
		gIsAdding=true;
		
		showNext();
	}

	protected void showNext()
	{
		
		final ProgressDialog lpd = new ProgressDialog(gUpdateActivity);
		lpd.setIndeterminate(true);
		lpd.setMessage("Updating....");
		lpd.show();
		
		new Thread(new Runnable()
		{
			public void run()
			{
				 
					try 
					{			
						// Any non-zero result ends the worker, clearing the guard and the dialog
						// without building the row.
						int lret=checkAllDataAndAdd("kamaudit");
						if(lret!=0)
						{
							gIsAdding=false;
							lpd.dismiss();
							return;
						}
						SharedPreferences lPreferences=getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);		

						// Column names and values are appended in lockstep; a column added to one
						// list must be added to the other at the same point.
						List<String> lnameofcolumn = new ArrayList<String>();
						List<String> lvalueofcolumn = new ArrayList<String>();
						List<String> lheaders = new ArrayList<String>();
						
						String lcode=lPreferences.getString("code","0");
						
						// the helpers take the value list first and the column name list second
						addEmployeeDataToList(lvalueofcolumn, lnameofcolumn, lPreferences);
						
						addMappingDataToList(lvalueofcolumn,lnameofcolumn,lPreferences,gDataMapping);
						
						addTimeAndDate(lvalueofcolumn, lnameofcolumn, lPreferences);		
						String lmasterrow=lPreferences.getString("masterrow","error");
						String lcallingid=lPreferences.getString("callingid","error");
					
						
					
								
						// The stock id is "A", the employee code (or "0" if none is stored), the
						// current date-time and a closing "A".
						lvalueofcolumn.add("A"+lcode+svUtilities.getCompleteDateTime()+"A");lnameofcolumn.add("stockid");		
										
						
														
						lvalueofcolumn.add("=Row()");lnameofcolumn.add("rowno");
						
						
										
						svGoogleTokenServer lgoogletokenserver=new svGoogleTokenServer(gUpdateActivity,mMessenger);
						// A response of 1 is success; the last argument here is "opening".
						int lresponse=lgoogletokenserver.insertDataInServer(svServerPaths.APP_OPENING_STOCK_DATA_URL, "", lnameofcolumn, lvalueofcolumn, "opening");
						
						
						
						// Both branches clear gIsAdding and dismiss the dialog, so the form can be
						// uploaded again after either result.
						if(lresponse==1)
						{
							gIsAdding=false;
							lpd.dismiss();					
							sendhandlerMessage(9995, getString(com.lordalix.symphony.R.string.datauploadedonserver));
							
						}
						else
						{
							
							
							sendhandlerMessage(9999, getString(com.lordalix.symphony.R.string.unabletoupdatedata));
							gIsAdding=false;
							lpd.dismiss();					
						}
						
							
						
						
					} catch (Exception e) 
					{
						
						gIsAdding=false;
						
						sendhandlerMessage(9999, getString(com.lordalix.symphony.R.string.unabletoupdatedata)+e.getMessage());
						lpd.dismiss();
					}
				
			}
		}).start();
		
	}
	
}

/*
 * Shows a three-field numeric mark-out form and uploads its values as one row to the mark-out data
 * URL. onCreate sets up the inherited input template and registers each field in gDataMapping.
 * startDataupdate then validates that mapping and sets the gIsAdding guard before showNext does
 * the upload on a worker thread. The worker builds two parallel lists, column names and values,
 * from employee data, the mapped fields, time and date, a generated id and a row formula. On
 * success it writes the mark type to shared preferences and opens the attendance options screen;
 * every exit path clears gIsAdding and dismisses the progress dialog.
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svMarkOutData extends svReportsInputImageTemplate
{
	

	
	private int mBtnWithoutPhoto;
	/**
	 * Holds this activity so the anonymous Runnable in showNext can use it as the Context for the
	 * dialog, the server helper and the Intent.
	 */
	svMarkOutData gUpdateActivity;	
	final int eSENDOTP=3000;
	private static final int FILE_SELECT_CODE = 0;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		gUpdateActivity=this;
		getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		
		((TextView)findViewById(com.lordalix.symphony.R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(com.lordalix.symphony.R.id.txtHeader)).setText("Markout Input");
		((TableRow)findViewById(com.lordalix.symphony.R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView)findViewById(com.lordalix.symphony.R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(com.lordalix.symphony.R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button)findViewById(com.lordalix.symphony.R.id.btn_stock_update)).setText("Upload");
		((Button)findViewById(com.lordalix.symphony.R.id.btn_back)).setVisibility(View.GONE);

		
		
		
		// Empties the inherited mapping so it holds only the rows added below; the mapping order
		// is the order the values are later appended for upload.
		gDataMapping.clear();
		
		
		// addInputRow returns the id of the created field, which the mapper then ties to the
		// server column name; NONEMPTY makes autoCheck reject the field when it is left blank.
		int lresId=addInputRow("EditNHL", "Total Locked Doors found",InputType.TYPE_CLASS_NUMBER,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lresId, "lockeddoors", "Edit"));
		
		lresId=addInputRow("EditNHL", "Total No Response Found",InputType.TYPE_CLASS_NUMBER,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lresId, "noresponse", "Edit"));
		
		lresId=addInputRow("EditNHL", "Total Not Interested found",InputType.TYPE_CLASS_NUMBER,"", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lresId, "notinterested", "Edit"));
	
		

	    
	}
	
	protected void startDataupdate(boolean withimage)
	{
		// autoCheck returns an empty string when every mapped field passes, otherwise the reason,
		// which message 9999 shows to the user.
		String lfailreason=autoCheck(gDataMapping);
		
		if(lfailreason.length()>0)
		{
			gIsAdding=false;
			sendhandlerMessage(9999, lfailreason);
		    return;
		}
		
		// Validation runs before this guard, so the user still sees field errors; the guard then
		// stops a second tap from starting a parallel upload until the worker clears gIsAdding.
		if(gIsAdding)
			return;
		
		gIsAdding=true;
		
		showNext();
	}

	protected void showNext()
	{
		
		// The dialog is created and shown here, before the worker starts, and every path inside
		// the worker dismisses it.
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
						// A non-zero result stops the upload without sending a message from here;
						// only zero lets the row be built.
						int lret=checkAllDataAndAdd("kamaudit");
						if(lret!=0)
						{
							gIsAdding=false;
							lpd.dismiss();
							return;
						}
						SharedPreferences lPreferences=getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);		

						// Names and values are appended in lockstep, so index i of each list
						// describes the same column; any new column must be added to both at the
						// same point.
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
					
						
					
								
						// Builds a row id from the employee code and the current date-time wrapped
						// in "A"; with code "123" it is "A123" followed by the date-time and a
						// closing "A". A missing code falls back to "0".
						lvalueofcolumn.add("A"+lcode+svUtilities.getCompleteDateTime()+"A");lnameofcolumn.add("markoutid");		
					
						
														
						// The row number is sent as formula text rather than a value computed on
						// the device.
						lvalueofcolumn.add("=Row()");lnameofcolumn.add("rowno");
						
						
										
						svGoogleTokenServer lgoogletokenserver=new svGoogleTokenServer(gUpdateActivity,mMessenger);
						
						// insertDataInServer returns 1 on success; any other value is treated as
						// failure below.
						int lresponse=lgoogletokenserver.insertDataInServer(svServerPaths.APP_MARKOUT_DATA_URL, "", lnameofcolumn, lvalueofcolumn, "data");
						
						if(lresponse==1)
						{
							gIsAdding=false;
							lpd.dismiss();					
							sendhandlerMessage(9995, getString(com.lordalix.symphony.R.string.datauploadedonserver));
							
							Intent lIntent=new Intent(gUpdateActivity, svAttendanceOptions.class);
							SharedPreferences.Editor lEditor=lPreferences.edit();
							
							
							
							// Each preference change is committed before the next put, so both
							// keys are saved before the attendance screen opens and reads them.
							lEditor.putString("MarkType","MarkOut");
							
							lEditor.commit();
							
							
							lEditor.putString("addcallmode","New");
							
							lEditor.commit();
							
							// The next screen opens only after a successful upload; on failure the
							// user stays on this form with its values intact.
							gUpdateActivity.startActivity(lIntent);
							
						}
						else
						{
							
							
							sendhandlerMessage(9999, getString(com.lordalix.symphony.R.string.unabletoupdatedata));
							gIsAdding=false;
							lpd.dismiss();					
						}
						
							
						
						
					} catch (Exception e) 
					{
						
						// Any exception in the worker, including one from the network call, ends
						// up here and appends the exception message to the failure text.
						gIsAdding=false;
						
						sendhandlerMessage(9999, getString(com.lordalix.symphony.R.string.unabletoupdatedata)+e.getMessage());
						lpd.dismiss();
					}
				
			}
		}).start();
		
	}
	
}

/*
 * Loads the user's not-yet-marked attendance rows from this month's sheet and lets the user mark
 * one employee. onCreate builds the input rows, records their view ids in gDataMapping and starts
 * the first load; when it finishes, buttonClickedCallback opens a selection dialog that copies the
 * chosen employee's fields into the edit rows. Upload goes through startDataupdate, which uses
 * gIsAdding to block a second upload, and loadStockData, which validates on a worker thread and
 * calls setFinalAttendance. Status messages go out through sendhandlerMessage with code 9999.
 */
package com.lordalix.symphony.attendance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svDialog.svDialogInterface;
import com.lordalix.symphony.svDialog.svSelectDialogSC;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svMarkSingle extends svReportsInputTemplate 
{
	svMarkSingle gUpdateActivity;
	final int eSENDOTP = 3000;
    	private static final int FILE_SELECT_CODE = 0;
	/**
	 * True while an upload thread is running; every path through loadStockData's thread sets it
	 * back to false.
	 */
	boolean gIsAdding;
	private ProgressDialog gProgressDialog;
	String mOfficererNo = null;	
	private int gButtonSelectEMp,gATttype,gWorkingFrom,gRemarks;
	private int gLoadValue;
	List<String> gHeaderlist = new ArrayList<String>();		
	List<String> gValueslist = new ArrayList<String>();
	/**
	 * Links a logical field key to the view id returned by addInputRow, so svUtils.findMap can
	 * look fields up by key.
	 */
	List<svActionBarMenuActivity.svFieldMapper> gDataMapping = new ArrayList<svActionBarMenuActivity.svFieldMapper>();	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The messenger wraps whatever handler the template exposes at this point; this class does
		// not install its own.
		mMessenger = new Messenger(gMessageHandler);			
		gIsAdding = false;
		gUpdateActivity = this;
		String empcode = null;
		SharedPreferences serverprefs = getSharedPreferences("com.lordalix.symphony.app", 0);
		if(serverprefs!=null)
		{
			serverprefs.getString("type","error");
			// Falls back to "error" when the key is missing, which then appears literally in the
			// query below.
			empcode =serverprefs.getString("code","error");
		}		
		TextView txtview = (TextView)findViewById(R.id.txtHeader);
		txtview.setVisibility(View.VISIBLE);
		txtview.setText("Mark Single");
		txtview = (TextView)findViewById(R.id.TextView01);
		txtview.setVisibility(View.INVISIBLE);
		txtview = (TextView)findViewById(R.id.txt_outlet_code);
		txtview.setVisibility(View.INVISIBLE);
		
		Button btnupdate = (Button)findViewById(R.id.btn_stock_update);
		btnupdate.setText("Upload");
		btnupdate = (Button)findViewById(R.id.btn_back);
		btnupdate.setVisibility(View.VISIBLE);
		btnupdate = (Button)findViewById(R.id.btn_stock_update);
		btnupdate.setVisibility(View.VISIBLE);		
		TableRow tabrowcontrols = (TableRow)findViewById(R.id.tablerowcontrols);
		tabrowcontrols.setVisibility(View.VISIBLE);
		
		gDataMapping.clear();	
		gButtonSelectEMp = addInputRow("ButtonC",	"Select Employee",-1,"Change Password",svActionBarMenuActivity.svFieldType.ANY,2);		
		// A two-field row returns the id of its second field; the code treats r-1 as the id of the
		// first field.
		int r = addInputRow("EditREditR", "UIN##Name", -1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(r-1,"empuin","Edit"));	
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(r,"empname","Edit"));
		r = addInputRow("EditREditR", "Department##Designation", -1,"", svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(r-1,"empdepartment","Edit"));	
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(r,"empdesignation","Edit"));			
		String mopt[] = {"Present","Resigned","Leave","Absent","Weekly Off"};
		
		gATttype =addComboOptions(mopt,"Attendance",2);
		gWorkingFrom =addInputRow("ComboR","Working From",R.array.workingfrom,"Working From",svActionBarMenuActivity.svFieldType.COMBOFORCE,6);		
		gRemarks = addInputRow("EditH","REMARKS / COMMENTS",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
		String month = svUtilities.getMonth();
		int year = svUtilities.getYear();
		gFirstSheetName = "Attendance";
		// Matches column N against the code both unquoted and quoted, so numeric and text cells
		// are found, and keeps only rows where P is 'Not Marked'.
		gFirstQuery = "Select * where (N="+empcode+" or N='"+empcode+"') and P='Not Marked'";
		// The sheet name combines the current month and year, so each month reads its own
		// attendance sheet.
		startFirstLoadingQ("attendance_copyview_"+month+"_"+year);
	}    
	@Override
	protected void firstLoadCompleted()
	{		
		buttonClickedCallback(0);
	}	
	@Override
	protected void buttonClickedCallback(int where)
	{
	   	ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
	   	progressDialog.setIndeterminate(true);		
	   	progressDialog.setMessage("Processing");
	   	progressDialog.show();	
	    	SharedPreferences serverprefs = getSharedPreferences("com.lordalix.symphony.app", 0);
	    	serverprefs.getString("su","0");
	    	serverprefs.getString("ao","0");		
  		progressDialog.dismiss();
	    	// An empty result means nothing to mark, so the dialog is never opened.
	    	if(gFirstHeaderValues.size()==0)
		{
			sendhandlerMessage(9999, "No Data or Pendency");
			return;
	    	}		
		runOnUiThread(new Runnable() {
		     public void run() 
		     {		
				svSelectDialogSC sc = new svSelectDialogSC(gUpdateActivity, gUpdateActivity,gFirstHeaderValues,gFirstValues,"0,1,5",new svDialogInterface(){
					@Override
					public void onOKPressed(List<String> selecteditems) 
					{
						// The first selected item is read as an integer base offset into the flat
						// gFirstValues list.
						int lCOde = svUtils.toINT(selecteditems.get(0));	
						runOnUiThread(new Runnable() {
						     public void run() 
						     {
								int r = svUtils.findMap(gDataMapping, "empuin");
								((EditText)findViewById(r)).setText(gFirstValues.get(lCOde+0));	
								r = svUtils.findMap(gDataMapping, "empname");
								((EditText)findViewById(r)).setText(gFirstValues.get(lCOde+1));
								r = svUtils.findMap(gDataMapping, "empdepartment");
								((EditText)findViewById(r)).setText(gFirstValues.get(lCOde+9));
								r = svUtils.findMap(gDataMapping, "empdesignation");
								((EditText)findViewById(r)).setText(gFirstValues.get(lCOde+5));
						     }
						});
					}
					@Override
					public void onCancelPressed(String message){};
				});	
				sc.setTitle("Select");
				sc.setSelector(8);
				sc.LoadData();
				sc.show();						     
		     }
		});	    	    	
	}
	private void loadStockData()
	{
	   	final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
	   	progressDialog.setIndeterminate(true);		
	   	progressDialog.setMessage("Initializing...");
	   	progressDialog.show();	
		new Thread(new Runnable(){
			public void run() 
			{
				try
				{
					SharedPreferences serverprefs = getSharedPreferences("com.lordalix.symphony.app", 0);
					serverprefs.getString("vattendancetype","error");
					SharedPreferences.Editor editor = serverprefs.edit();
					// This preference is written before any validation, so it is set even when the
					// upload is rejected below.
					editor.putString("vfinalattendance", "A");	
					editor.commit();						
					
					String remarks = ((EditText)findViewById(gRemarks)).getText().toString();
					// Only an empty remark is rejected here.
					if(remarks.length()<1)
					{
						progressDialog.dismiss();
						sendhandlerMessage(9999, "Please enter details in message.");
						gIsAdding = false;
						return;
					}					
				
					int r = svUtils.findMap(gDataMapping, "empuin");
					String contact1 = ((EditText)findViewById(r)).getText().toString();
					// An empty UIN means no employee was chosen from the selection dialog.
					if(contact1.length()<1)
					{
						progressDialog.dismiss();
						sendhandlerMessage(9999, "Please enter employee.");
						gIsAdding = false;
						return;
					}						
					r = svUtils.findMap(gDataMapping, "empname");
					String contact2 = ((EditText)findViewById(r)).getText().toString();
					r = svUtils.findMap(gDataMapping, "empdepartment");
					String contact3 = ((EditText)findViewById(r)).getText().toString();
					
					
					String usermobile = serverprefs.getString("code","error");
					
					String mStatus = ((Spinner)findViewById(gATttype)).getSelectedItem().toString();
					String wf = ((Spinner)findViewById(gWorkingFrom)).getSelectedItem().toString();
					// The status is sent as the spinner's label text, not as a numeric code,
					// together with the chosen working-from value and the department.
					int iret = svMobileServer.setFinalAttendance("na",mStatus, remarks, gUpdateActivity, contact1, contact2, "na", "na",usermobile,"MarkIn",wf,contact3);
					progressDialog.dismiss();
					gIsAdding = false;
					if(iret==1)
					{
						sendhandlerMessage(9999,"Attendance Completed.");
					}
					else
					{
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));						
					}
				}
				catch(Exception e)
				{
					// Any failure while reading views or calling the server ends here; the
					// progress dialog is dismissed, the flag is cleared so another upload can
					// start, and the exception message is shown.
					progressDialog.dismiss();
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata)+e.getMessage());
					gIsAdding = false;
					return;
				}
				return;
			} // end of run() 
		}).start();		
	}     
	protected void startDataupdate()
	{
		// Ignores the request while an earlier upload is still in progress; loadStockData clears
		// the flag when its thread finishes.
		if(gIsAdding==true) return;
		gIsAdding = true;
		showNext();
	}		
	protected void showNext()
	{
		loadStockData();
	}
@Override
public void onSaveInstanceState(Bundle savedInstanceState)
{
	super.onSaveInstanceState(savedInstanceState);
}
}

/*
 * Shows a UAN form with a single number field and sends it to the server as one row update; unlike
 * the sibling screens, it needs no photo. onCreate registers the status row and the number row. A
 * click at position mBtnWithoutPhoto runs autoCheck and then hands off to showNext, which uploads
 * on a worker thread behind a progress dialog. gIsAdding is set before the upload and cleared on
 * every outcome, which keeps two uploads from overlapping. Failures go to the handler as 9999 and
 * success as 9995.
 */
package com.lordalix.symphony.joining.newjoinee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;

public class svNUAN extends svReportsInputImageTemplate 
{
	private static final int FILE_SELECT_CODE = 0;
	private int mBtnWithoutPhoto;
	svNUAN gUpdateActivity;
	final int eSENDOTP = 3000; 
	public void onCreate(Bundle savedInstanceState) 
	{
		// The parent sets up the layout that every view lookup below relies on, so its onCreate
		// runs first.
		super.onCreate(savedInstanceState);
		 // Set portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The worker thread later uses this reference as the context for the dialog and the server
		// helper.
		gUpdateActivity=this;
		getSharedPreferences("com.lordalix.symphony.app",Activity.MODE_PRIVATE);
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("UAN Details");
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.btn_stock_update)).setText("Add Details");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		int trow;
		// Ensures that autoCheck and the upload see only the rows added in this method.
		gDataMapping.clear();
		trow = addInputRow("EditR","Status","",svFieldType.READONLY,svFieldSize.SMALL,6); 
		// The Status row index is held on its own and left out of gDataMapping, so it is neither
		// checked nor sent.
		gStatusEdit=trow;
		
		trow = addInputRow("EditHL","UAN Number",16,"",svFieldType.MOBILE,6); 
		// The only mapped row, so the euan column is the one value that autoCheck validates and
		// the upload sends.
		gDataMapping.add(new svFieldMapper(trow,"euan","Edit"));		
	}
	
	@Override
	protected void textChangeCallback(int aPos) {
		// Posts message 3 with the text Total on every text change.
		sendhandlerMessage(3,"Total");
	}

	@Override
	protected void buttonClickedCallback(int aBtnPos) {
		// A save starts only when the clicked position equals mBtnWithoutPhoto.
		if(aBtnPos==mBtnWithoutPhoto)
		{
			startDataupdate(false);
		}
	}
	private void startDataupdate(boolean aPhotoUpdate)
	{
		String lError = autoCheck(gDataMapping);
		// A non-empty autoCheck result is the error text; the flag is cleared and nothing is sent.
		if(lError.length()>0)
		{
			//Save failed
			gIsAdding=false;
			sendhandlerMessage(9999,lError);
			return;
		}
		// After validation, a click made while an upload runs is dropped; otherwise the flag is
		// taken before the worker starts.
		if(gIsAdding) return;
		gIsAdding=true;
		// There is no photo step here, so valid input goes straight to the upload.
		showNext();
	}
	@SuppressWarnings("deprecation")
	
	protected void showNext()
	{
		// The dialog is shown before the thread starts and is dismissed on each of the worker's
		// exits.
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
		new Thread(new Runnable() {
		    public void run() {
		    try 
		    {
		    	// A nonzero result aborts the save without a message; the flag and dialog are
		    	// still reset.
		    	int ldupf = checkAllDataAndAdd("kamaudit");
				//Save failed
				if(ldupf!=0)
				{
					gIsAdding=false;
					progressDialog.dismiss();
					return;
				}
				SharedPreferences appSharedPrefs = getSharedPreferences("com.lordalix.symphony.app",Activity.MODE_PRIVATE);
				ArrayList<String>  urlstringlist = new ArrayList<String>();
			    ArrayList<String> colnamelist= new ArrayList<String>();
			    ArrayList<String> newdataRowlist= new ArrayList<String>();
			    // Builds parallel lists of column names and values from gDataMapping, with the
			    // preferences passed in as a source.
			    addMappingDataToList( colnamelist,  newdataRowlist, appSharedPrefs,	gDataMapping);
				String lMasterSerial = appSharedPrefs.getString("masterrow", "error");
				String lrowidx = appSharedPrefs.getString("callingid", "error");
				
					
				svGoogleTokenServer updateSimpleVehicleEntry = new svGoogleTokenServer(gUpdateActivity,mMessenger);
				// The row index is svUtils.toINT of the masterrow preference minus one, so 3
				// becomes 2. A return of 1 means success.
				if (updateSimpleVehicleEntry.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL,svUtils.toINT(lMasterSerial)-1,newdataRowlist,colnamelist,null,"data")==1)
				{
					gIsAdding=false;
					progressDialog.dismiss();
					sendhandlerMessage(9995,getString(R.string.datauploadedonserver));
				}
				else 
				{
					sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
					gIsAdding=false;
					progressDialog.dismiss();
				}
       
		    }
		    catch (Exception exc) {
		    	// Exceptions are reported by appending their message to the failure text, then the
		    	// screen is released for another try.
		    	gIsAdding=false;
		    	sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+exc.getMessage());
		    	progressDialog.dismiss();
			}
		    }
		  }).start();
	}
	
}

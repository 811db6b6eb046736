/*
 * Shows a PAN card form with a number field and a card photo, and sends the values to the server
 * as one row update. onCreate registers the rows in gDataMapping and resets the stored photo key.
 * A click at position mBtnWithoutPhoto validates the fields and then the photo in startDataupdate.
 * showNext then performs the upload on a worker thread. The gIsAdding flag blocks a second upload
 * while one runs and is cleared on every exit. Errors go out as message 9999 and success as 9995.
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

public class svNPanCard extends svReportsInputImageTemplate 
{
	private static final int FILE_SELECT_CODE = 0;
	private int mBtnWithoutPhoto;
	svNPanCard gUpdateActivity;
	final int eSENDOTP = 3000; 
	public void onCreate(Bundle savedInstanceState) 
	{
		// The parent call must come first, because the view lookups below rely on the layout it
		// provides; this class sets none itself.
		super.onCreate(savedInstanceState);
		 // Set portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Stored so the Runnable in showNext can pass this activity to the progress dialog and the
		// server helper.
		gUpdateActivity=this;
		SharedPreferences appSharedPrefs = getSharedPreferences("com.lordalix.symphony.app",Activity.MODE_PRIVATE);
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("PAN Card Details");
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.btn_stock_update)).setText("Add Details");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		int trow,controlindex;
		String controltext;
		// Cleared so the mapping holds only this form's rows when autoCheck and
		// addMappingDataToList walk it.
		gDataMapping.clear();
		trow = addInputRow("EditR","Status","",svFieldType.READONLY,svFieldSize.SMALL,6); 
		// The Status row index is kept apart from gDataMapping, so its text is never validated or
		// sent.
		gStatusEdit=trow;
				
		trow = addInputRow("EditHL","10 digit PAN Number",10,"",svFieldType.NONEMPTY,6); 
		// The PAN value is checked and uploaded under the column epan.
		gDataMapping.add(new svFieldMapper(trow,"epan","Edit"));
			
		trow = addInputRow("Label","PAN Card Photo",-1,"",svFieldType.ANY,6); 
		// The label mapping is display only, because gLabelDataMapping reaches neither the check
		// nor the upload.
		gLabelDataMapping.add(new svFieldMapper(trow,"panphoto","Label"));	
		controltext="ID Photo";
		controlindex=4;
		trow = addInputRow("ButtonIW","panphoto",-1,controltext,svFieldType.IMAGEBUTTON,controlindex,gUpdateActivity); 
		// The photo is mapped under panphoto, the same key the button row, the preference reset
		// and checkImages all use.
		gDataMapping.add(new svFieldMapper(trow,"panphoto","Internal"));
		SharedPreferences.Editor appsettingseditor= appSharedPrefs.edit();
		// The committed empty value starts the photo key blank on each creation, so an earlier
		// photo value is not reused.
		appsettingseditor.putString("panphoto"	, "");
		appsettingseditor.commit();
	}
	
	@Override
	protected void textChangeCallback(int aPos) {
		// Every text change posts message 3 with the text Total to the handler.
		sendhandlerMessage(3,"Total");
	}

	@Override
	protected void buttonClickedCallback(int aBtnPos) {
		// Only the position held in mBtnWithoutPhoto leads to a save.
		if(aBtnPos==mBtnWithoutPhoto)
		{
			startDataupdate(false);
		}
	}
	private void startDataupdate(boolean aPhotoUpdate)
	{
		String lError = autoCheck(gDataMapping);
		// Field errors are reported before the busy check, so they appear even while an upload is
		// running.
		if(lError.length()>0)
		{
			//Save failed
			gIsAdding=false;
			sendhandlerMessage(9999,lError);
			return;
		}
		// Once validation passes, this guard and the set below make sure only one upload runs at a
		// time.
		if(gIsAdding) return;
		gIsAdding=true;
		// The photo check follows the field check; a failure clears the flag so the user can retry
		// after adding the photo.
		String lImageCheck = checkImages(new String[]{"panphoto"},new String[]{"PAN Card Photo"});
		if(lImageCheck.length()!=0)
		{
			//Save failed
			gIsAdding=false;
			sendhandlerMessage(9999,lImageCheck);
			return;
		}
		showNext();
	}
	@SuppressWarnings("deprecation")
	
	protected void showNext()
	{
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
		new Thread(new Runnable() {
		    public void run() {
		    try 
		    {
		    	// A nonzero result ends the attempt quietly, with the flag cleared, the dialog
		    	// closed and no message sent.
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
			    addMappingDataToList( colnamelist,  newdataRowlist, appSharedPrefs,	gDataMapping);
				String lMasterSerial = appSharedPrefs.getString("masterrow", "error");
				String lrowidx = appSharedPrefs.getString("callingid", "error");
				
					
				svGoogleTokenServer updateSimpleVehicleEntry = new svGoogleTokenServer(gUpdateActivity,mMessenger);
				// The target row is one less than svUtils.toINT of the masterrow preference; for
				// example, 7 gives row 6. Only a return of 1 is treated as success.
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
		    	// An exception from any step above is turned into a failure message that ends with
		    	// its text, and the flag and dialog are reset.
		    	gIsAdding=false;
		    	sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+exc.getMessage());
		    	progressDialog.dismiss();
			}
		    }
		  }).start();
	}
}

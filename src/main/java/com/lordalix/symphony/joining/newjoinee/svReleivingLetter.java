/*
 * Shows a form that takes a relieving letter photo and sends it to the server as one row update.
 * onCreate adds a status row, a label and an image button, maps the photo under relievingphoto and
 * blanks that key in preferences. A click at position mBtnWithoutPhoto runs autoCheck and
 * checkImages in startDataupdate. showNext then uploads on a worker thread. gIsAdding marks an
 * upload in progress and is cleared on every exit. The handler receives 9999 with an error text or
 * 9995 on success.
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

public class svReleivingLetter extends svReportsInputImageTemplate 
{
	private static final int FILE_SELECT_CODE = 0;
	private int mBtnWithoutPhoto;
	svReleivingLetter gUpdateActivity;
	final int eSENDOTP = 3000; 
	public void onCreate(Bundle savedInstanceState) 
	{
		// Runs the parent setup first, because the views looked up below come from the parent's
		// layout.
		super.onCreate(savedInstanceState);
		 // Set portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The Runnable in showNext reads this field to pass the activity to the dialog and the
		// server helper.
		gUpdateActivity=this;
		SharedPreferences appSharedPrefs = getSharedPreferences("com.lordalix.symphony.app",Activity.MODE_PRIVATE);
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Releiving Details");
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		int trow,controlindex;
		String controltext;
		// Emptied so that only the photo row added below is validated and sent.
		gDataMapping.clear();
		trow = addInputRow("EditR","Status","",svFieldType.READONLY,svFieldSize.SMALL,6); 
		// The Status row is tracked only through gStatusEdit and is not part of the upload.
		gStatusEdit=trow;	
		
		trow = addInputRow("Label","Releiving Letter Photo",-1,"",svFieldType.ANY,6); 
		// The label mapping is display only and is not read by the check or the upload.
		gLabelDataMapping.add(new svFieldMapper(trow,"relievingphoto","Label"));	
		controltext="Releiving Letter Photo";
		controlindex=4;
		trow = addInputRow("ButtonIW","relievingphoto",-1,controltext,svFieldType.IMAGEBUTTON,controlindex,gUpdateActivity); 
		// The photo is the only entry in gDataMapping, so it is the one value that autoCheck
		// validates and the upload sends.
		gDataMapping.add(new svFieldMapper(trow,"relievingphoto","Internal"));
		SharedPreferences.Editor appsettingseditor= appSharedPrefs.edit();
		// Blanks the relievingphoto key and commits it right away, so each new screen starts
		// without a stored photo value.
		appsettingseditor.putString("relievingphoto"	, "");
		appsettingseditor.commit();
	}
	
	@Override
	protected void textChangeCallback(int aPos) {
		// Each text change posts message 3 with the text Total.
		sendhandlerMessage(3,"Total");
	}

	@Override
	protected void buttonClickedCallback(int aBtnPos) {
		// Only the position stored in mBtnWithoutPhoto triggers the save path.
		if(aBtnPos==mBtnWithoutPhoto)
		{
			startDataupdate(false);
		}
	}
	private void startDataupdate(boolean aPhotoUpdate)
	{
		// Field errors are reported before the busy check, and they clear the flag.
		String lError = autoCheck(gDataMapping);
		if(lError.length()>0)
		{
			//Save failed
			gIsAdding=false;
			sendhandlerMessage(9999,lError);
			return;
		}
		// Lets only one valid save proceed at a time; the flag stays set until the worker
		// finishes.
		if(gIsAdding) return;
		gIsAdding=true;
		// Confirms a photo is present under relievingphoto; its error text uses the display name
		// given in the second array.
		String lImageCheck = checkImages(new String[]{"relievingphoto"},new String[]{"Relieving Letter Photo"});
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
		    	// A nonzero result ends the save with no message; the flag and dialog are still
		    	// reset.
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
				// Sends the mapped values to row svUtils.toINT(masterrow) minus one, so 20 becomes
				// 19. Only a return of 1 is reported as uploaded.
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
		    	// Any exception is shown as the failure text followed by its message, and the flag
		    	// is cleared so the user can upload again.
		    	gIsAdding=false;
		    	sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+exc.getMessage());
		    	progressDialog.dismiss();
			}
		    }
		  }).start();
	}
}

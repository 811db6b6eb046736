/*
 * Collects a witness KYC photo for the candidate record and submits the screen's mapped fields to
 * the job-call data endpoint. onCreate builds a read-only status row plus a labelled image button,
 * and it clears the stored "witnesskyc" value. A button callback leads to startDataupdate, which
 * checks the fields, guards against a second submission, checks the image and then calls showNext.
 * showNext validates again and uploads on a worker thread, reporting through handler messages 9995
 * (success) or 9999 (error). The gIsAdding flag is shared across these steps and is cleared on
 * each failure or finish path.
 */
package com.lordalix.symphony.joining.newjoinee;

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
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;

public class svKYCWitness extends svReportsInputImageTemplate
{
	/**
	 * Holds this activity so the anonymous Runnable in showNext can use it as the Context, where
	 * `this` would mean the Runnable.
	 */
	svKYCWitness 	gUpdateActivity;
	private int 	mBtnWithoutPhoto            ;
	private static final int FILE_SELECT_CODE   = 0;
	
    final int eSENDOTP =3000;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		gUpdateActivity = this;
		
		// Mode 0 is MODE_PRIVATE; the same named preference file is read again in showNext for the
		// uploaded values and row number.
		SharedPreferences settings  		= getSharedPreferences("com.lordalix.symphony.app", 0);
		
		((TextView)  findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)  findViewById(R.id.txtHeader)).setText("Witness KYC Photo");		
		((TableRow)  findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView)  findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)  findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button)	 findViewById(R.id.btn_stock_update)).setText("Add Details");
		((Button)	 findViewById(R.id.btn_back)).setVisibility(View.GONE);
		
		// Cleared first so that only this screen's fields are checked and uploaded.
		gDataMapping.clear();
		
		gStatusEdit  				= addInputRow("EditR","Status","",svActionBarMenuActivity.svFieldType.READONLY,svActionBarMenuActivity.svFieldSize.SMALL,6);;
		
		int lRow					= addInputRow("Label","Witness KYC Photo",-1,"",svActionBarMenuActivity.svFieldType.ANY,6);
		// The tag "witnesskyc" links the label row, the image button and the preference key that
		// holds the upload result.
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"witnesskyc","Label"));
		lRow					= addInputRow("ButtonIW","witnesskyc",-1,"Witness KYC Photo",svActionBarMenuActivity.svFieldType.IMAGEBUTTON,4,gUpdateActivity);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"witnesskyc","Internal"));

		// Blanks the stored result so that a value left from an earlier screen is not counted as
		// this screen's photo.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("witnesskyc","");
		editor.commit();
	}
	@Override
	protected void textChangeCallback(int iCode)
	{
		sendhandlerMessage(3,"Total");
	}
	@Override
	protected void buttonClickedCallback(int iCode)
	{
		// Only a click whose code equals mBtnWithoutPhoto submits, and it passes false for
		// bWithImages.
		if (iCode == mBtnWithoutPhoto)
			startDataupdate(false);
	}
	private void startDataupdate(boolean bWithImages)
	{
		// A non-empty message means a field failed its check, and it is shown as an error dialog.
		String lMsg = autoCheck(gDataMapping);
		
		if (lMsg.length() > 0)
		{
			sendhandlerMessage(9999,lMsg);
		}
		else
		{			
			// Stops a second tap from starting another upload while one is running.
			if (gIsAdding == true)
				return;
			gIsAdding = true;

			lMsg = checkImages(new String[]{"witnesskyc"},new String[]{"Witness KYC Photo"});
			// Clears the flag before returning so the user can try again once the photo is
			// uploaded.
			if (lMsg.length() != 0) {gIsAdding = false;sendhandlerMessage(9999,lMsg);return;}
			showNext();						
		}			
	}
	@Override
	protected void showNext()
	{				
		// The dialog is created on the calling thread before the worker starts, and each exit path
		// of the worker dismisses it.
		final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();
		
		new Thread(new Runnable() {	public void run() {
					
			try 
			{
				// A non-zero result stops the upload, and no request is sent.
				if (checkAllDataAndAdd("kamaudit") != 0)
				{
					gIsAdding = false;ringProgressDialog.dismiss();
					return;
				}				
				SharedPreferences settings  		= getSharedPreferences("com.lordalix.symphony.app", 0);
				ArrayList<String> lFieldTag = new ArrayList<String>(); ArrayList<String> lFieldName = new ArrayList<String>(); ArrayList<String> lFileTags = new ArrayList<String>();
				addMappingDataToList(lFieldTag, lFieldName, settings,gDataMapping);
				String lId = settings.getString("masterrow", "error");
				String lColumn = settings.getString("callingid", "error");
									
				svGoogleTokenServer lServer = new	svGoogleTokenServer(gUpdateActivity,mMessenger);
				// The stored row number is sent one lower, so a "masterrow" of "5" is sent as 4.
				// addMappingDataToList filled lFieldTag with the values and lFieldName with the names.
				int lResult = lServer.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL,svUtils.toINT(lId)-1,lFieldName, lFieldTag, null,"data") ;

				// Only a result of 1 counts as success; any other value reports the failure
				// message.
				if (lResult == 1)
				{
					gIsAdding = false;ringProgressDialog.dismiss();									
					sendhandlerMessage(9995,getString(R.string.datauploadedonserver));
				}
				else
				{
					sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
					gIsAdding = false;ringProgressDialog.dismiss();
				}
				
			} catch (Exception e)
			{
				gIsAdding = false;
				sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+e.getMessage());
				ringProgressDialog.dismiss();
			}
		}
		}).start();
	}	
}

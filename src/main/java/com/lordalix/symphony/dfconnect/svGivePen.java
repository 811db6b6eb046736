/*
 * Builds the give-pen form: customer name and mobile, both prefilled from stored values, four more
 * customer details copied between preference keys, and a required photo of the customer holding
 * the pen. startDataupdate validates the fields and the photo. showNext then runs on a background
 * thread. There it checks that the mobile is all digits and looks the number up in a duplicate
 * sheet, refusing if it is found. Otherwise it uploads one row of employee, mapped, time, GPS and
 * fixed answer columns to the activity URL under "data".
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svGivePen extends svReportsInputImageTemplate
{
	svGivePen gUpdateActivity;
		
	private static final int FILE_SELECT_CODE = 0;

	final int eSENDOTP = 3000;
	private int mBtnWithoutPhoto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		gUpdateActivity = this;
		SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Give Pen");
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Submit");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);

		bAllowGallery = false;
		// Clearing the inherited mapping leaves only this screen's fields to validate and upload.
		gDataMapping.clear();			

		gStatusEdit = addInputRow("EditR", "","", svFieldType.READONLY,svFieldSize.SMALL,6);
		
		// One row holds name and mobile, with labels joined by "##". The returned id is the mobile
		// field and the name field is mrp-1.
		int mrp = addInputRow("EditHEditNH", getString(R.string.name)+"##"+getString(R.string.mobile), -1, "", svFieldType.ANY,6);
		gDataMapping.add(new svFieldMapper(mrp-1,"custname","edit"));
		gDataMapping.add(new svFieldMapper(mrp,"custmobile","edit"));

		setFieldType(mrp, svFieldType.MOBILE);
		setFieldType(mrp-1, svFieldType.NONEMPTY);
		
		// The fields are prefilled from "autoname" and "automobile"; missing entries leave them
		// blank.
		setTextinUILopper(mrp-1, sp.getString("autoname", ""));
		setTextinUILopper(mrp, sp.getString("automobile", ""));
		
		// These four keys are mapped with type Internal against the mobile field's id. No view of
		// their own is added; their values are the preference entries written just below under the
		// same keys.
		gDataMapping.add(new svFieldMapper(mrp,"custbirthyear","Internal"));
		gDataMapping.add(new svFieldMapper(mrp,"custheight","Internal"));
		gDataMapping.add(new svFieldMapper(mrp,"custweight","Internal"));
		gDataMapping.add(new svFieldMapper(mrp,"custemail","Internal"));
		
		// Each stored "auto" value is copied to its "cust" key, and a missing source gives an
		// empty string.
		Editor e = sp.edit();
		e.putString("custbirthyear", sp.getString("autoebirthyear",""));
		e.putString("custheight", sp.getString("autoeheight",""));
		e.putString("custweight", sp.getString("autoweight",""));
		e.putString("custemail", sp.getString("autoemail",""));
		e.commit();
		
		int labelTitle = addInputRow("Label",getString(R.string.customerholdingpen), -1, "", svFieldType.ANY,6);
		// The label is registered under the same "penphoto" key as the photo button below.
		gLabelDataMapping.add(new svFieldMapper(labelTitle,"penphoto","Label"));

		int btnImage = addInputRow("ButtonIW","penphoto", -1, getString(R.string.customerholdingpen), svFieldType.IMAGEBUTTON,4,gUpdateActivity);
		gDataMapping.add(new svFieldMapper(btnImage,"penphoto","Internal"));
		// Clears any earlier penphoto value stored in preferences, so each visit starts without a
		// photo.
		e.putString("penphoto", "");
		e.commit();
	}

	@Override
	protected void textChangeCallback(int id)
	{
		sendhandlerMessage(3, "Total");
	}
	
	/**
	 * Starts the upload when the button without photo is clicked
	 */
	@Override
	protected void  buttonClickedCallback(int buttonClickedId)
	{
		// This path calls showNext directly, skipping the field validation, the photo check and
		// the gIsAdding handling in startDataupdate.
		if (buttonClickedId == mBtnWithoutPhoto)
		{
			showNext();
		}
	}
	/**
	 * Validates the input and the pen photo, then uploads the data
	 */
	@Override
	protected void  startDataupdate()
	{
		// Validation failures reset gIsAdding before showing the message, so the user can correct
		// the form and submit again.
		String validateMessage = autoCheck(gDataMapping);
		if(validateMessage.length() > 0)
		{
			gIsAdding = false;
			sendhandlerMessage(9999,validateMessage);
			return;
		}
			
		gIsAdding = true;
		// The photo is checked only after all fields pass; a non-empty result names the missing
		// image and stops the upload.
		String validateMessage1 = checkImages(new String[]{"penphoto"}, new String[]{getString(R.string.customerholdingpen)});
		if(validateMessage1.length() != 0)
		{
			gIsAdding = false;
			sendhandlerMessage(9999,validateMessage1);
			return;
		}
		showNext();
	}
	@Override
	protected void  showNext()
	{
		final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Updating....");	
		pd.show();
		new Thread(new Runnable() 
		{
			public void run()
			{
				try
				{
					if (checkAllDataAndAdd("kamaudit") != 0)
					{
						gIsAdding = false;
						pd.dismiss();
						return;
					}
					// The mobile text is read from the view mapped to "custmobile", with
					// surrounding spaces trimmed.
					int viewid = svUtils.findMap(gDataMapping, "custmobile");
					EditText v = (EditText) findViewById(viewid);
					String number = v.getText().toString().trim();
					// The pattern requires one or more digits and nothing else. "98765" passes,
					// while "" or "+9198" fails. Since the number is placed unquoted into the
					// query below, only digits reach it.
					if (!number.matches("\\d+"))
					{
						sendhandlerMessage(9999, "Please enter a valid mobile number");
						gIsAdding = false;
						pd.dismiss();
						return;
					}
					// A non-null result means the number is already in the sheet. Entries 1, 3 and
					// 2 of that row are shown in the refusal message.
					List<String> existingData = svMobileServer.checkExistingData(gUpdateActivity,svServerPaths.APP_ACTIVITY_DATA_DUPLICATE_URL,"Select * where A="+number, "data");
					if (existingData != null)
					{
						sendhandlerMessage(9999, "This mobile number has already taken the offer on "
								+existingData.get(1)+" from "+existingData.get(3)+"( "+existingData.get(2)+" )");
						gIsAdding = false;
						pd.dismiss();
						return;						
					}

					// Values and column names are appended in pairs and must stay in the same
					// order in both lists.
					SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app",
							Context.MODE_PRIVATE);

					List<String> finalData = new ArrayList<String>();
					List<String> finalColumnData = new ArrayList<String>();
					List<String> selectedValues = new ArrayList<String>();

					String ganid = sp.getString("code", "0");
					addEmployeeDataToList(finalData, finalColumnData, sp);
					addMappingDataToList(finalData, finalColumnData, sp, gDataMapping);
					addTimeAndDate(finalData, finalColumnData, sp);
					addGpsDataToList(finalData, finalColumnData, sp);
					String masterRow = sp.getString("masterrow", "error");
					String callIdTemp = sp.getString("callingid", "error");
					// The call id is 'A', the stored code, the full date-time and 'A',
					// concatenated as text.
					finalData.add('A' + ganid
							+ svUtilities.getCompleteDateTime() + 'A');
					finalColumnData.add("callid");
					
					// Fixed answers are sent for these three columns on every upload from this
					// screen.
					finalData.add("yes");
					finalColumnData.add("child2to15");

					finalData.add("no");
					finalColumnData.add("consumeddrink");
					
					finalData.add("no");
					finalColumnData.add("readypurchase");
					
					// The start time is the stored "callstarttime" ("error" if absent), and the
					// end time is the current time.
					finalData.add(sp.getString("callstarttime", "error"));
					finalColumnData.add("starttime");
					
					finalData.add(svUtilities.getFormattedTime());
					finalColumnData.add("endtime");
					
					// The formula text lets the sheet fill in its own row number.
					finalData.add("=Row()");
					finalColumnData.add("rowno");
					
					svGoogleTokenServer token = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int serverResponse = token.insertDataInServer(svServerPaths.APP_ACTIVITY_DATA_URL,"",finalColumnData, finalData, "data");

					// Only a response of 1 counts as success; any other value reports failure.
					if(serverResponse == 1)
					{
						gIsAdding = false;
						pd.dismiss();
						sendhandlerMessage(9994,gUpdateActivity.getString(R.string.datauploadedonserver));						
						return;
					}
					else
					{
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
						gIsAdding = false;
						pd.dismiss();
						return;						
					}
				}
				catch (Exception e) 
				{
					gIsAdding = false;
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata)+e.getMessage());
					pd.dismiss();
					return;
				}
			}
		}).start();


	}
	/**
	 * Back navigation is disabled on this screen
	 */
	@Override
	public void onBackPressed() 
	{
		// Back navigation is swallowed, so the user can only leave through the form's own flow.
		return;
	}

}

/*
 * Builds the mark-in screen, where the user picks an area and a meeting point from combo boxes
 * loaded from a remote sheet and enters a contact name and mobile number. Each field is registered
 * in gDataMapping under a key. autoCheck validates through those keys, and svUtils.findValueText
 * reads values through them. On submit, startDataupdate validates and sets gIsAdding to block
 * repeat submits. showNext then stores the four values plus MarkType "MarkIn" in shared
 * preferences on a background thread and opens svAttendanceOptions.
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

public class svChooseLocation extends svReportsInputTemplate
{
	svChooseLocation mCurrentActivity;
	private String gAddCallMode;
	private boolean mInitialized;
	private static final int FILE_SELECT_CODE = 0;
	private int gStatusEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Attendance Markin");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Next");
		SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		gAddCallMode = sp.getString("vacancymode", "error");
		sp.getString("funding", "error");

		mInitialized = false;
		// gDataMapping is inherited, so it is emptied first; only the fields added below are then
		// validated and read back.
		gDataMapping.clear();			
		
		gStatusEdit = addInputRow("EditR", "Status","", svFieldType.READONLY,svFieldSize.SMALL,6);
		// The returned id belongs to the meeting point combo, and the area combo is mapped to the
		// id just below it (outletEdit-1).
		int outletEdit = addSelectComboBox("Area", "Meeting Point","carea","cmeetingpoint", 6, true);
		gDataMapping.add(new svFieldMapper(outletEdit-1,"carea","Combo"));
		gDataMapping.add(new svFieldMapper(outletEdit,"cmeetingpoint","Combo"));
		
		// One row holds two fields whose labels are split on "##". The returned id is the mobile
		// field, and the name field is mrp-1.
		int mrp = addInputRow("EditHEditNH", "Name##Mobile", -1, "", svFieldType.ANY,6);
		gDataMapping.add(new svFieldMapper(mrp-1,"cname","edit"));
		gDataMapping.add(new svFieldMapper(mrp,"cmobile","edit"));
		
		// These calls override the ANY type passed when the row was added: mobile gets MOBILE and
		// name gets NONEMPTY.
		setFieldType(mrp, svFieldType.MOBILE);
		setFieldType(mrp-1, svFieldType.NONEMPTY);
		
		int spaceForWidget = addInputRow("EditR","", -1, " ", svFieldType.ANY,6);
		
		// The query, cache name and sheet name are assigned first so they are in place when
		// startFirstLoadingQ runs.
		gFirstQuery = "Select * ";
		gCacheFileName = "dfareanames";
		gFirstSheetName = "data";
		startFirstLoadingQ("df_areanames");
		// This is set only after all setup, so comboSelected ignores any selection reported while
		// the form is still being built.
		mInitialized = true;
	}
	
	/**
	 * On selecting an entry in a combo box
	 * */
	@Override
	protected  void comboSelected(AdapterView<?> parent ,View v, int pos, long id)
	{
		if(mInitialized)
		{
			autoselect(parent.getId());
			parent.getId();
		}
	}
	
	@Override
	protected void textChangeCallback(int id)
	{
		// Every text change sends the same message regardless of which field changed.
		sendhandlerMessage(3, "Total");
	}
	
	/**
	 * Validates the input and moves on to the next step
	 */
	protected void  startDataupdate(boolean isNoImages)
	{
		// An empty string from autoCheck means every mapped field passed. Otherwise the message is
		// shown and nothing is stored.
		String validateMessage = autoCheck(gDataMapping);
		if(validateMessage.length() > 0)
		{
			sendhandlerMessage(9999,validateMessage);
			return;
		}
		
		// A submit already in progress makes further clicks do nothing until showNext clears the
		// flag.
		if (gIsAdding)
			return;
		
		gIsAdding = true;
		showNext();
	}
	
	/**
	 * Stores the chosen location and contact, then opens the attendance options
	 */
	@Override
	protected void  showNext()
	{
		final ProgressDialog pd = new ProgressDialog(mCurrentActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Updating....");
		pd.show();
		// The work runs off the UI thread. Both the success and failure paths reset gIsAdding and
		// dismiss the dialog, so the form can be submitted again.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Intent intent = new Intent(mCurrentActivity, svAttendanceOptions.class);
					SharedPreferences.Editor e = mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app",
							Context.MODE_PRIVATE).edit();
					e.putString("carea", svUtils.findValueText(mCurrentActivity, gDataMapping, "carea"));
					e.putString("cmeetingpoint", svUtils.findValueText(mCurrentActivity, gDataMapping, "cmeetingpoint"));
					e.putString("cname", svUtils.findValueText(mCurrentActivity, gDataMapping, "cname"));
					e.putString("cmobile", svUtils.findValueText(mCurrentActivity, gDataMapping, "cmobile"));
					e.putString("MarkType", "MarkIn");
					// commit finishes the write before the next screen is started.
					e.commit();
					mCurrentActivity.startActivity(intent);
					gIsAdding = false;
					pd.dismiss();
				}
				catch (Exception ex)
				{
					gIsAdding = false;
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata)+ex.getMessage());
					pd.dismiss();
				}
			}
		}).start();
	}

	private void autofill() {
	}
}

/*
 * Builds a closing-stock form with two required quantity fields and uploads them as one row. A
 * submit passes through startDataupdate, which validates the fields and blocks repeat submits with
 * gIsAdding. showNext then continues on a background thread: it runs checkAllDataAndAdd and builds
 * two parallel lists, values and their column names, from employee data, mapped fields, time and
 * date, a generated stock id and a row formula. Finally it sends the lists with insertDataInServer
 * to the opening-stock URL under "closing". Every exit path resets gIsAdding and dismisses the
 * progress dialog.
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svClosingStock extends svReportsInputImageTemplate 
{
	svClosingStock gUpdateActivity;
	private static final int FILE_SELECT_CODE = 0;
	private int mBtnWithoutPhoto;

	final int eSENDOTP = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		gUpdateActivity = this;
		SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("CLosing Stock");
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);

		// Clearing the inherited mapping leaves only the two quantity fields to validate and
		// upload.
		gDataMapping.clear();			

		// With NONEMPTY, an empty quantity is rejected by autoCheck before anything is sent. The
		// key is used as written when the value is mapped.
		int qtyBounvita = addInputRow("EditNH","Qty of Bournvita Packets",-1, "",svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(qtyBounvita,"bounvita","Edit"));
		
		int qtyGivePen = addInputRow("EditNH","Qty of Give Away Pens",-1, "",svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(qtyGivePen,"pens","Edit"));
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
		// Only a click whose id equals mBtnWithoutPhoto starts the upload, and it goes through the
		// same validation as the main button.
		if (buttonClickedId == mBtnWithoutPhoto)
		{
			startDataupdate(false);
		}
	}
	/**
	 * Validates the input and uploads the closing stock
	 */
	protected void  startDataupdate(final boolean isNoImage)
	{
		// Any non-empty message from autoCheck stops the upload and is shown to the user.
		String validateMessage = autoCheck(gDataMapping);
		if(validateMessage.length() > 0)
		{
			sendhandlerMessage(9999,validateMessage);
			return;
		}
		
		// While an upload is running, further submits return at once.
		if (gIsAdding)
			return;

		gIsAdding = true;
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
					// A nonzero result aborts here without a message of its own, after releasing
					// the submit guard and the dialog.
					if (checkAllDataAndAdd("kamaudit") != 0)
					{
						gIsAdding = false;
						pd.dismiss();
						return;
					}
					
					SharedPreferences sp = gUpdateActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					String ganid = sp.getString("code", "0");

					// Values and column names are appended in pairs, so index i of finalData
					// belongs to index i of finalColumnData; adding to one list without the other
					// would shift every later column.
					List<String> finalData = new ArrayList<String>();
					List<String> finalColumnData = new ArrayList<String>();
					List<String> selectedValues = new ArrayList<String>();
					
					addEmployeeDataToList(finalData, finalColumnData, sp);
					addMappingDataToList(finalData, finalColumnData, sp, gDataMapping);
					addTimeAndDate(finalData, finalColumnData, sp);
					
					String masterRow = sp.getString("masterrow", "error");
					String callIdTemp = sp.getString("callingid", "error");
					// A char plus a String concatenates text. For example, with code "17" the id
					// is "A17" plus the full date-time plus "A". With no stored code, "0" is used.
					finalData.add('A' + ganid
							+ svUtilities.getCompleteDateTime()+'A');
					finalColumnData.add("stockid");
					
					// The formula text is sent as the value, so the sheet itself supplies the row
					// number.
					finalData.add("=Row()");
					finalColumnData.add("rowno");

					svGoogleTokenServer token = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int serverResponse = token.insertDataInServer(svServerPaths.APP_OPENING_STOCK_DATA_URL,"",finalColumnData, finalData, "closing");
					// Only a response of 1 counts as success; any other value reports that the
					// data could not be updated.
					if(serverResponse == 1)
					{
						gIsAdding = false;
						pd.dismiss();
						sendhandlerMessage(9995,gUpdateActivity.getString(R.string.datauploadedonserver));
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
}

/*
 * Shows a bank-details form and sends its values to the server as one row update. onCreate builds
 * the input rows and records each one to be checked and sent in gDataMapping. A click at position
 * mBtnWithoutPhoto runs startDataupdate, which checks the fields and then the cheque photo, and
 * showNext then uploads on a background thread. The inherited gIsAdding flag is set before the
 * upload and cleared on every exit, so a valid click made while an upload is running starts
 * nothing. Results reach the screen through sendhandlerMessage, with 9999 carrying an error text
 * and 9995 the success text.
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

public class svNBankDetails extends svReportsInputImageTemplate 
{
	private static final int FILE_SELECT_CODE = 0;
	private int mBtnWithoutPhoto;
	svNBankDetails gUpdateActivity;
	final int eSENDOTP = 3000; 
	public void onCreate(Bundle savedInstanceState) 
	{
		// The parent must set up first, because this class never sets a content view of its own
		// and every findViewById below depends on the parent's layout.
		super.onCreate(savedInstanceState);
		 // Set portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Kept as a field so the background Runnable and the server helper receive this activity
		// as their context.
		gUpdateActivity=this;
		SharedPreferences appSharedPrefs = getSharedPreferences("com.lordalix.symphony.app",Activity.MODE_PRIVATE);
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Bank Details");
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.btn_stock_update)).setText("Add Details");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		int trow,controlindex;
		String controltext;
		// Empties the mapping first so that only the rows added below are checked by autoCheck and
		// sent by addMappingDataToList.
		gDataMapping.clear();		
		trow = addInputRow("EditR","Status","",svFieldType.READONLY,svFieldSize.SMALL,6); 
		// The Status row is kept only as gStatusEdit and never enters gDataMapping, so it is
		// neither validated nor uploaded.
		gStatusEdit=trow;
		trow = addInputRow("EditNH","Account Number",-1,"",svFieldType.NONEMPTY,6); 
		// Each svFieldMapper pairs a row index with the column name its value is sent under, here
		// eaccountnumber.
		gDataMapping.add(new svFieldMapper(trow,"eaccountnumber","Edit"));
		trow = addInputRow("EditH","Name In Bank",-1,"",svFieldType.NONEMPTY,6); 
		gDataMapping.add(new svFieldMapper(trow,"enameinbank","Edit"));
		trow = addInputRow("EditHL","11 Character IFSC Code.5th character 0.",11,"",svFieldType.NONEMPTY,6); 
		gDataMapping.add(new svFieldMapper(trow,"eifsc","Edit"));
		trow = addInputRow("ComboR","",R.array.arraybanknames,"Bank Name",svFieldType.COMBOFORCE,6); 
		gDataMapping.add(new svFieldMapper(trow,"ebankname","Combo"));
		trow = addInputRow("Label","Cheque With Name or Pass Book Photo",-1,"",svFieldType.ANY,6); 
		// The label goes into gLabelDataMapping, which neither autoCheck nor the upload receives,
		// so it is for display only.
		gLabelDataMapping.add(new svFieldMapper(trow,"echeque","Label"));	
		controltext="Cheque With Name or Pass Book Photo";
		controlindex=4;
		trow = addInputRow("ButtonIW","echeque",-1,controltext,svFieldType.IMAGEBUTTON,controlindex,gUpdateActivity); 
		// The photo is registered under echeque, the same key that the button row uses, that is
		// reset in preferences below, and that checkImages is given.
		gDataMapping.add(new svFieldMapper(trow,"echeque","Internal"));
		SharedPreferences.Editor appsettingseditor= appSharedPrefs.edit();
		// Stores an empty echeque value and commits it at once, so a photo value left over from an
		// earlier screen does not carry into this form.
		appsettingseditor.putString("echeque"	, "");
		appsettingseditor.commit();
	}
	@Override
	protected void textChangeCallback(int aPos) {
		
	}

	@Override
	protected void buttonClickedCallback(int aBtnPos) {
		// Only a click at the stored position mBtnWithoutPhoto starts a save; clicks at any other
		// position are ignored here.
		if(aBtnPos==mBtnWithoutPhoto)
		{
			startDataupdate(false);
		}
	}
	private void startDataupdate(boolean aPhotoUpdate)
	{
		// An empty result means every mapped field passed; otherwise the text is shown as the
		// error and the save stops.
		String lError = autoCheck(gDataMapping);
		if(lError.length()>0)
		{
			//Save failed
			gIsAdding=false;
			sendhandlerMessage(9999,lError);
			return;
		}
		// Validation runs before this guard, so a repeat click still gets field errors. Only a
		// valid click made while an upload is underway is dropped.
		if(gIsAdding) return;
		gIsAdding=true;
		// The photo is checked separately from the fields, using a key array and a matching array
		// of display names; a non-empty result is the error text.
		String lImageCheck = checkImages(new String[]{"echeque"},new String[]{"Cheque With Name or Pass Book"});
		if(lImageCheck.length()!=0)
		{
			//Save failed
			gIsAdding=false;
			sendhandlerMessage(9999,lImageCheck);
			return;
		}
		// Reached only with gIsAdding true; each return path inside showNext clears it again.
		showNext();
	}
	@SuppressWarnings("deprecation")
	
	protected void showNext()
	{
		// The dialog is shown on the calling thread before the worker starts, and each path in the
		// worker dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
		new Thread(new Runnable() {
		    public void run() {
		    try 
		    {
		    	// A nonzero result stops the save. The flag is cleared and the dialog closed, but
		    	// no message is sent on this path.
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
			    // Fills the column-name and value lists from the mappings, with the preferences
			    // passed in as a source.
			    addMappingDataToList( colnamelist,  newdataRowlist, appSharedPrefs,	gDataMapping);
				String lMasterSerial = appSharedPrefs.getString("masterrow", "error");
				String lrowidx = appSharedPrefs.getString("callingid", "error");
				
					
				svGoogleTokenServer updateSimpleVehicleEntry = new svGoogleTokenServer(gUpdateActivity,mMessenger);
				// The row sent is one less than svUtils.toINT of the stored masterrow value, so a
				// result of 12 updates row 11. A return of 1 counts as success; any other value
				// reports failure.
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
		    	// Any exception clears the flag, appends its message to the failure text and
		    	// closes the dialog, so the screen can save again.
		    	gIsAdding=false;
		    	sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+exc.getMessage());
		    	progressDialog.dismiss();
			}
		    }
		  }).start();
	}
	
}

/*
 * Builds a candidate call form on the shared input-image template and sends it to the job call
 * data server path, either updating an existing row or inserting a new one. The mode string
 * "Update" or "New" is read from the app's private preferences, and onCreate adds the rows and
 * records in gDataMapping which server key belongs to each widget index. In Update mode fields are
 * prefilled from "CallData" keys; in New mode they come from "JobData" keys, and extra "Internal"
 * values are written back to preferences under their mapped names. A matching button click runs
 * startDataupdate, which validates and guards with gIsAdding before showNext posts the data on a
 * worker thread and reports the result through sendhandlerMessage codes.
 */
package com.lordalix.symphony.joining.calling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddCallData extends svReportsInputImageTemplate {

	private static final int FILE_SELECT_CODE = 0;

	/**
	 * Holds this activity so the anonymous Runnable in showNext can pass it as the Context for the
	 * progress dialog and the server client.
	 */
	svAddCallData gUpdateActivity;
	
	/**
	 * Button id compared in buttonClickedCallback; only a click with this id starts the
	 * submission.
	 */
	private int mBtnWithoutPhoto;
	final int eSENDOTP = 3000;
	
	/**
	 * Compared case-insensitively against "Update" and "New"; any other value, such as the "error"
	 * default, gets the add labels but neither prefill branch.
	 */
	private String gAddCallMode;
	/**
	 * Index of the read-only Status row; that row is never added to gDataMapping, so it is not
	 * sent.
	 */
	private int gStatusEdit;
	
	/**
	 * Set to 1 only once onCreate has finished building every row.
	 */
	private int gProcessed;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Cleared so that a fresh screen is never blocked by the double-submit guard in
		// startDataupdate.
		gIsAdding = false;

		gUpdateActivity = this;
		
		SharedPreferences mSettings = getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);
		gAddCallMode = mSettings.getString("addcallmode", "error");
		
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Add Candiate-"+ mSettings.getString(gAddCallMode.compareToIgnoreCase("Update") == 0 ? "CallDataebranch" : "JobDatacbranch", "error"));

		
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		if (gAddCallMode.compareToIgnoreCase("Update") == 0) {
			((Button) findViewById(R.id.btn_stock_update)).setText("Update Call");
		} else {
			((Button) findViewById(R.id.btn_stock_update)).setText("Add Call");
		}
		

		
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		
		
		// Cleared before any rows are added so each mapping index refers to a widget on this
		// screen.
		gDataMapping.clear();
		
		int ebranchcode = addInputRow("EditR", "Status",
				"",  svFieldType.READONLY, svFieldSize.SMALL , 6);
		gStatusEdit = ebranchcode;
		
		// For two-field rows the labels are split on "##" and the returned index is that of the
		// second field, so the first is lIndex - 1; if 7 is returned, Job ID is 6 and Position is
		// 7.
		int lIndex = addInputRow("EditREditR", "Job ID##Position", -1,  "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(lIndex - 1, "ejobid", "edit"));
		gDataMapping.add(new svFieldMapper(lIndex, "eposition", "edit"));

		lIndex = addInputRow("ComboRCEditH", "Source##Branch", R.array.jobsource, "3,4",  svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(lIndex - 1, "source", "Combo"));
		gDataMapping.add(new svFieldMapper(lIndex, "ebranch", "edit"));

		lIndex = addInputRow("EditHEditNH", "Name##Mobile", -1,  "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(lIndex - 1, "cname", "edit"));
		gDataMapping.add(new svFieldMapper(lIndex, "cmobile", "edit"));
		// Applies only to lIndex, the Mobile field; Name keeps ANY.
		setFieldType(lIndex, svFieldType.MOBILE);

		lIndex = addInputRow("EditHEditNH", "Referral Name##Referral ID", -1,  "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(lIndex - 1, "erefname", "edit"));
		gDataMapping.add(new svFieldMapper(lIndex, "erefcode", "edit"));
		// The referral pair starts hidden, and comboSelected shows it when Source becomes
		// "Referral".
		setVisibility(lIndex - 1, View.GONE);
		setVisibility(lIndex, View.GONE);


		lIndex = addInputRow("EditH", "Email",-1,"",svFieldType.EMAIL, 6);
		gDataMapping.add( new svFieldMapper(lIndex, "cemail", "Edit"));
		
		lIndex = addComboBox("Gender##Job Status", R.array.gendertype, R.array.jobstatus, 6);
		gDataMapping.add( new svFieldMapper(lIndex - 1, "gender", "Combo"));
		gDataMapping.add(new svFieldMapper(lIndex, "jobstatus", "Combo"));

		lIndex = addComboBox("Education##Experience",R.array.education,R.array.jobexperince,6);
		gDataMapping.add(new svFieldMapper(lIndex - 1, "education", "Combo"));
		gDataMapping.add(new svFieldMapper(lIndex, "experience", "Combo"));
		
		lIndex = addInputRow("EditH", "Current Location", -1,  "0", svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(lIndex, "location", "edit"));
		
		lIndex = addInputRow("EditH", "Previous Company", -1,  "0", svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(lIndex, "previouscompany", "edit"));
		
		lIndex = addInputRow("EditNHEditNH", "Current CTC##Current In-Hand (PM)", -1,  "0", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(lIndex-1, "currentctc", "edit"));
		gDataMapping.add(new svFieldMapper(lIndex, "currentinhand", "edit"));
		
		lIndex = addInputRow("EditH", "Expectations", -1,  "0", svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(lIndex, "expectations", "edit"));
		
		lIndex = addComboBox("Notice Period##Do You Have Bike ?",R.array.jobnotice,R.array.yesno,6);
		gDataMapping.add(new svFieldMapper(lIndex - 1, "noticeperiod", "Combo"));
		gDataMapping.add(new svFieldMapper(lIndex, "havebike", "Combo"));
		
		lIndex = addComboBox("Hold Driving License##Status",R.array.yesnona,R.array.jobcallstatus,6);
		gDataMapping.add(new svFieldMapper(lIndex - 1, "havelicense", "Combo"));
		gDataMapping.add(new svFieldMapper(lIndex, "status", "Combo"));
		
		lIndex = addInputRow("EditH", "Remarks",-1, "0", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(lIndex, "remarks", "edit"));

		lIndex = addInputRow("ComboR", "",R.array.jobfinalstatus,  "Final Status", svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svFieldMapper(lIndex, "finalstatus", "Combo"));
		
		// Trailing row whose index is reused in New mode as the anchor for the first Internal
		// mappings.
		lIndex = addInputRow("EditR", "",  -1, " ", svFieldType.ANY, 6);
		
		if (gAddCallMode.compareToIgnoreCase("Update")==0) {
			// Update mode fills every mapped field from stored keys with the "CallData" prefix.
			svUtils.autofill(this, gDataMapping, "CallData");
		} else if (gAddCallMode.compareToIgnoreCase("New") == 0) {
			bALlowDoc = true;
			SharedPreferences.Editor editor = mSettings.edit();
			String tempS = mSettings.getString("JobDatabranchaddress", "error");
			// Internal entries have no visible field of their own; the value is stored in
			// preferences under the same key as the mapping, and that key is passed on with
			// mSettings when the lists are built.
			gDataMapping.add(new svFieldMapper(lIndex, "reportlocation", "Internal"));
			editor.putString("reportlocation", tempS);
			
			tempS = mSettings.getString("JobDatacfunding", "error");
			gDataMapping.add(new svFieldMapper(lIndex, "efunding", "Internal"));
			editor.putString("efunding", tempS);
			
			// findMap turns a key back into its widget index so the job values can be written into
			// the Job ID, Position and Branch fields.
			lIndex = svUtils.findMap(gDataMapping, "ejobid");
			tempS = mSettings.getString("JobDatajobid", "error");
			setTextinUILopper(lIndex, tempS);
			lIndex = svUtils.findMap(gDataMapping, "eposition");
			tempS = mSettings.getString("JobDatacposition", "error");
			setTextinUILopper(lIndex , tempS);
			lIndex = svUtils.findMap(gDataMapping, "ebranch");
			tempS = mSettings.getString("JobDatacbranch", "error");
			setTextinUILopper(lIndex, tempS);
			// In New mode the branch comes from the selected job and cannot be edited.
			setFieldType(lIndex, svFieldType.READONLY);
			
			tempS = mSettings.getString("JobDataesalarytype", "error");
			// From here lIndex is the Branch field index, so the remaining Internal mappings share
			// that index.
			gDataMapping.add(new svFieldMapper(lIndex, "esalarytype", "Internal"));
			editor.putString("esalarytype", tempS);
			
			tempS = mSettings.getString("JobDataminsalary", "error");
			gDataMapping.add(new svFieldMapper(lIndex, "eminsalary", "Internal"));
			editor.putString("eminsalary", tempS);
			
			tempS = mSettings.getString("JobDatamaxsalary", "error");
			gDataMapping.add(new svFieldMapper(lIndex, "emaxsalary", "Internal"));
			editor.putString("emaxsalary", tempS);
			
			tempS = mSettings.getString("JobDataesalarytype", "error");
			gDataMapping.add(new svFieldMapper(lIndex, "esalarytype", "Internal"));
			editor.putString("esalarytype", tempS);
			
			tempS = mSettings.getString("JobDatacdepartment", "error");
			gDataMapping.add(new svFieldMapper(lIndex, "edepartment", "Internal"));
			editor.putString("edepartment", tempS);
			
			tempS = mSettings.getString("JobDatacstate", "error");
			gDataMapping.add(new svFieldMapper(lIndex, "estate", "Internal"));
			editor.putString("estate", tempS);

            lIndex = addInputRow("Label", "Resume Copy", -1, "", svFieldType.ANY, 6);
            // The label is kept in gLabelDataMapping, apart from the fields that are sent.
            gLabelDataMapping.add(new svFieldMapper(lIndex, "cresume", "Label"));
            lIndex = addInputRow("ButtonIW", "cresume", -1, "Resume Copy", svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
            gDataMapping.add(new svFieldMapper(lIndex, "cresume", "Internal"));
            addInputRow("EditR", "", -1, " ", svFieldType.ANY, 6);
            // Cleared so a resume chosen on an earlier screen is not carried into this call.
            editor.putString("cresume", "");

			// Written synchronously, so the Internal values are stored before the user can submit.
			editor.commit();
		}
		gProcessed = 1;
	}

	@Override
	protected void comboSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The spinner's view id is mapped back to its key so that only the Source combo changes
		// the referral rows.
		int cViewID= arg0.getId();

		//if Source is Referal - show the ref code
		if (svUtils.findMap(gDataMapping, cViewID).compareToIgnoreCase("source") == 0) {
			if(((Spinner)findViewById(cViewID)).getSelectedItem().toString().compareToIgnoreCase("Referral")==0 ) {
				int idx = svUtils.findMap(gDataMapping, "erefcode");
				// erefcode is the second field of its pair, so idx - 1 is the referral name field;
				// both are shown or hidden together.
				setVisibility(idx - 1, View.VISIBLE);
				setVisibility(idx, View.VISIBLE);
			} else {
				int idx = svUtils.findMap(gDataMapping, "erefcode");
				setVisibility(idx - 1, View.GONE);
				setVisibility(idx, View.GONE);
			}
		}

	}

	@Override
	protected void textChangeCallback(int cViewID) {
		// Every text change posts message 3 with "Total", whichever field changed.
		sendhandlerMessage(3, "Total");
	}
	 
	@Override
	protected void buttonClickedCallback(int cButtonID) {
		 if (cButtonID == mBtnWithoutPhoto) {
			 startDataupdate(false);
		}
	}

	private void startDataupdate(boolean bWithPhoto) {
		//if general all data need to be autochecked
		String cNotCorrect = autoCheck(gDataMapping);
		// A non-empty result holds the failed checks; it is shown through message 9999 and nothing
		// is sent.
		if (cNotCorrect.length()>0) {
			gIsAdding = false;
			sendhandlerMessage(9999,cNotCorrect);
			return;
		}
		
		// Checked after validation, so a second tap while a send is running returns without
		// starting another thread.
		if(gIsAdding) {
			return;
		}
		gIsAdding = true;
		
		showNext();
	}

	@Override
	protected void showNext() {
		
			// Shown on the UI thread before the worker starts; each exit path of the worker
			// dismisses it.
			final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Updating....");
			progressDialog.show();
	
			new Thread (new Runnable() {
				 @Override
				 public void run() {
					 String lAdditionalMsg = "";
					 try {
						 // Any non-zero result aborts the send, and only the flag is reset.
						 if(checkAllDataAndAdd("kamaudit") !=0) {
							gIsAdding = false;
							progressDialog.dismiss();
							return;
						 }
						 
						 SharedPreferences mSettings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
						 List<String> values = new ArrayList<String>();
						 List<String> fields = new ArrayList<String>();
						 List<String[]> dlgPairs = new ArrayList<String[]>();
						 // Unique call id built from the employee code and the current date-time;
						 // code "17" gives "A17" + date-time + "A".
						 String mTransTag = "A" + mSettings.getString("code", "0") +  svUtilities.getCompleteDateTime() + "A";
						 addMappingDataToList(values, fields, mSettings, gDataMapping);
						 
						 // Appended in the same order to both lists so each field name stays at
						 // the same index as its value.
						 values.add(svUtilities.getFormattedDateHypen());
						 fields.add("calldate");
						 values.add(svUtilities.getFormattedTime());
						 fields.add("calltime");
						 
						 svGoogleTokenServer  lgUpdateServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
						 int iRes;
						 if (gAddCallMode.compareToIgnoreCase("Update")==0 ) {
							 // The stored row number is passed minus one; a stored 5 is sent as 4.
							 int rowNo = svUtils.toINT(mSettings.getString("CallDatarowno", "error"));

							 iRes = lgUpdateServer.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL, rowNo-1, fields, values,
							 		null, "data");
						 } else {
							// The call id, its Open status and employee fields are sent only on
							// insert. An update leaves them as they were.
							values.add(mTransTag);
							fields.add("callid");
							values.add("Open");
							fields.add("callstatus");
							values.add(mSettings.getString("code", "error"));
							fields.add("empid");
							values.add(mSettings.getString("name", "error"));
							fields.add("empname");
							values.add(mSettings.getString("email", "error"));
							fields.add("empemail");
							values.add("=Row()");
							fields.add("rowno");

							iRes = lgUpdateServer.insertDataInServer(svServerPaths.APP_JOB_CALL_DATA_URL,"", fields, values, "data");
						 }

						 // Only a result of 1 counts as success; anything else shows the
						 // unable-to-update message.
						 if(iRes !=1)	{
							sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
							gIsAdding = false;
							progressDialog.dismiss();
							return;
						 }
	
						gIsAdding = false;
						progressDialog.dismiss();
						// Message 9995 reports success, after the flag is reset and the dialog is
						// closed.
						sendhandlerMessage(9995,getString(R.string.datauploadedonserver));
					 } catch (Exception e) {
						// The exception message is appended to the failure text so the user sees
						// the cause.
						lAdditionalMsg = e.getMessage();
						gIsAdding = false;
						sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+ lAdditionalMsg);
						progressDialog.dismiss();
						 }
					 }
				}).start();
	}
	
	private void autofill() {
	}
		
}

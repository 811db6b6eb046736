/*
 * Builds a vacancy form with a company combo and a plain state combo at runtime and sends it to
 * the open-jobs sheet through svGoogleTokenServer. onCreate records each control id under a field
 * key in gDataMapping, and showNext reads the form only through those keys. On a worker thread,
 * showNext validates and then updates an existing row or inserts a new one with a generated job
 * id, experience range, row formula, date, status and creator details. It reports the outcome with
 * handler codes 9995 or 9999. The shared gIsAdding flag is cleared on every exit of the worker.
 */
package com.lordalix.symphony.joining.vacancy;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddVacancySAS extends svReportsInputTemplate {
	private static final int FILE_SELECT_CODE = 0;
	private String gAddCallMode;
	private int gStatusEdit;
	/**
	 * False until onCreate has built every row and mapping.
	 */
	private boolean mInitialized;
	svAddVacancySAS mCurrentActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		// set action bar
		TextView txtHead = (TextView) findViewById(R.id.txtHeader);
		txtHead.setVisibility(View.VISIBLE);
		txtHead.setText("Add Vacancy");
		
		TextView txtHead1 = (TextView) findViewById(R.id.TextView01);
		txtHead1.setVisibility(View.INVISIBLE);
		
		TextView txt_outlet_code = (TextView) findViewById(R.id.txt_outlet_code);
		txt_outlet_code.setVisibility(View.INVISIBLE);
		 
		TableRow gTblAttuployee = (TableRow) findViewById(R.id.tablerowcontrols);
		gTblAttuployee.setVisibility(View.VISIBLE);
		
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);
		
		SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
		// A mode of "Update" in any letter case makes showNext update a stored row; any other
		// value, including the "error" default, inserts a new row.
		gAddCallMode = settings.getString("vacancymode", "error");
		settings.getString("funding", "error");
		mInitialized = false;
		// Emptied before the rows are added so that only this form's controls are mapped.
		gDataMapping.clear();
		// The status row's id is kept in gStatusEdit and is not added to gDataMapping.
		int ll = addInputRow("EditR", "Status", "",
				svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);
		gStatusEdit= ll;
		
		// Unlike a fixed preference value, the company here is chosen by the user and mapped under
		// cfunding like any other combo.
		ll = addInputRow("ComboR", "", R.array.efunding, "Company",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cfunding","Combo"));
		
		ll = addInputRow("ComboR", "", R.array.edepartments, "Department",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cdepartment","Combo"));
				
		ll = addInputRow("ComboR", "", R.array.designations, "Designation",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cposition","Combo")); 
				
		ll = addInputRow("EditH", "Hiring Manager",-1,
				"0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"hiringmanager","edit"));
				
		ll = addInputRow("EditNH", "Number of Openings",-1,
				"0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"noofpositions","edit"));
		
		ll = addInputRow("ComboR", "", R.array.states, "State",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cstate","Combo"));
				
		ll = addInputRow("EditH", "Location",-1,
				"0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"clocation","edit")); 
		
		ll = addInputRow("ComboR", "", R.array.education, "Education",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cqualification","Combo"));
		
		ll = addInputRow("EditNHEditNH", "Min Exp##Max Exp",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		// The first box of a two-field row is mapped to ll-1 and the second to ll; showNext joins
		// this pair into the experience range.
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll-1,"expmin","edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"expmax","edit"));

		// Uses the salarytypeCTC list, and the salary boxes below are labelled per annum.
		ll = addInputRow("ComboRC", "", R.array.salarytypeCTC, "Salary Type",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"esalarytype","Combo"));
				
		ll = addInputRow("EditNHEditNH", "Min Salary(Per Annum)##Max Salary(Per Annum)",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll-1,"minsalary","edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"maxsalary","edit"));
				
		
		ll = addInputRow("EditH", "Remarks",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"remarks","edit"));
		addInputRow("EditR", "", -1,
				" ", svActionBarMenuActivity.svFieldType.ANY, 6);
		// These first-sheet settings name the data that showNext searches with svUtils.find.
		gFirstQuery = "Select * ";
		gCacheFileName="statebranchmappong";
		gFirstSheetName="Branch";
		
		// Set last, after every mapping exists.
		mInitialized = true;
	}
	@Override
	protected void showNext() {
		// Shown before the worker starts; every path through run() dismisses it.
		final ProgressDialog progdlg = new ProgressDialog(mCurrentActivity);
		progdlg.setIndeterminate(true);
		progdlg.setMessage("Updating....");
		progdlg.show();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// Any non-zero check result aborts before anything is sent and frees the flag
					// for another attempt.
					if(checkAllDataAndAdd("kamaudit")!=0){
						gIsAdding = false;
						progdlg.dismiss();
						return;
					}
					SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
					String lUserKey = settings.getString("code", "0");

					List lValues = new ArrayList();
					List<String> lKeys = new ArrayList<String>();
					
					// Builds parallel key and value lists from the mappings; each later add
					// appends one key and one value so the positions stay matched.
					addMappingDataToList(lValues, lKeys, settings, gDataMapping);
					svGoogleTokenServer mGoogleServer = new svGoogleTokenServer(
							mCurrentActivity, mMessenger);
					int lRetCode = 0;
					// The update path sends only the mapped fields; the generated fields below are
					// added only for a new row.
					if (gAddCallMode.compareToIgnoreCase("Update") == 0) {
						String lRowNo = settings.getString("CallDatarowno","error");
						int lDatarowno = svUtils.toINT(lRowNo);
						// Lowered by one, so a stored row number "7" is passed as 6.
						lDatarowno--;
						lRetCode = mGoogleServer.updateDataOnServerv4(
								svServerPaths.OPEN_JOBs_DATA_URL,
								lDatarowno, lKeys, lValues,null,
								"data");
					} else {
						// The user code and the current date-time are wrapped in "A" markers, so
						// code 123 gives "A123" + date-time + "A".
						String lJobCode = "A"+lUserKey+svUtilities.getCompleteDateTime()+"A";
						String lBranch = svUtils.findValueText(mCurrentActivity, gDataMapping, "cbranch");
						svUtils.find(gFirstHeaderValues,gFirstValues,lBranch,3);
						// Each value is paired with its key right away to keep the two lists
						// aligned.
						lValues.add(lJobCode);lKeys.add("jobid");
						int lLL = svUtils.findMap(gDataMapping, "expmin");
						int lMM = svUtils.findMap(gDataMapping, "expmax");
						// Min and max experience are joined with a dash, so 2 and 5 become "2-5"
						// and two empty boxes give "-".
						String lVal = ((EditText) findViewById(lLL)).getText().toString()+"-"+((EditText) findViewById(lMM)).getText().toString();
						lValues.add(lVal);
						lKeys.add("cexperience");
						// The row number goes out as the formula text "=Row()" rather than a
						// computed number.
						lValues.add("=Row()"); lKeys.add("rowno");
						lValues.add(svUtilities.getFormattedDate());lKeys.add("jobdate");
						lValues.add("Open");lKeys.add("status");
						lValues.add(settings.getString("code", "error")); lKeys.add("createdbyid");
						lValues.add(settings.getString("name", "error")); lKeys.add("createdbyname");
						lRetCode =  mGoogleServer.insertDataInServer(
								svServerPaths.OPEN_JOBs_DATA_URL,
								"", lKeys, lValues,"data");
					}
					// A return code of 1 is success and sends 9995; anything else sends 9999 with
					// the failure text.
					if (lRetCode == 1) {
						gIsAdding = false;
						progdlg.dismiss();
						sendhandlerMessage(9995,
								getString(R.string.datauploadedonserver));
					} else {
						sendhandlerMessage(9999,
								getString(R.string.unabletoupdatedata));
						gIsAdding = false;
						progdlg.dismiss();
					}
				} catch (Exception e) {
					gIsAdding = false;
					sendhandlerMessage(9999,
							getString(R.string.unabletoupdatedata)
									+ e.getMessage());
					
					progdlg.dismiss();
				}
			}
		});
		thread.start();
	}
	private void autofill(){

	}
	@Override
	protected void comboSelected(AdapterView<?> parent, View view,
			int position, long id) {
		
	}
	@Override
	protected void textChangeCallback(int id){
		sendhandlerMessage(3, "Total");
		
	}
	/**
	 * Validation errors are reported as 9999 and stop the upload. gIsAdding then blocks a second
	 * upload until the worker resets it.
	 */
	private void startDataupdate(final boolean aDirectStart) {
		
		String lErrorCheck = autoCheck(gDataMapping);
		if (lErrorCheck.length() > 0) {
			gIsAdding = false;
			sendhandlerMessage(9999, lErrorCheck);
			return;
		}
		if (gIsAdding)
			return;
		gIsAdding = true;
		showNext();
	}
}

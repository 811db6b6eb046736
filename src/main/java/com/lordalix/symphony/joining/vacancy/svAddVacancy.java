/*
 * Builds a vacancy entry form at runtime and sends it to the open-jobs sheet through
 * svGoogleTokenServer. onCreate adds each input row and stores its returned control id with a
 * field key in gDataMapping. comboSelected and showNext find controls only through those keys, so
 * the form must be built before they run. showNext runs on a worker thread: it validates, gathers
 * the mapped values, then either updates an existing row or inserts a new one with extra derived
 * fields. It reports the result through sendhandlerMessage codes 9995 and 9999 and clears the
 * shared gIsAdding flag on every exit.
 */
package com.lordalix.symphony.joining.vacancy;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class svAddVacancy extends svReportsInputTemplate {
	private static final int FILE_SELECT_CODE = 0;
	private String gAddCallMode;
	private int gStatusEdit;
	/**
	 * False while onCreate is adding rows; comboSelected ignores events until this is set true at
	 * the end of onCreate.
	 */
	private boolean mInitialized;
	svAddVacancy mCurrentActivity;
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
		// A mode of "Update" in any letter case makes showNext overwrite an existing row; any
		// other value, including the "error" default, makes it insert a new one.
		gAddCallMode = settings.getString("vacancymode", "error");
		settings.getString("funding", "error");
		mInitialized = false;
		// Cleared first so that only the controls built below are mapped by key.
		gDataMapping.clear();
		// The status row's id goes to gStatusEdit rather than gDataMapping, so it is not among the
		// mappings handed to addMappingDataToList.
		int ll = addInputRow("EditR", "Status", "",
				svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);
		gStatusEdit= ll;
		// State and branch share one row; the code maps ll-1 to cstate and ll to cbranch, treating
		// the two combos as adjacent ids.
		ll = addSelectComboBox("State","Branch", "cstate", "cbranch",6, true);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll-1,"cstate","Combo"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cbranch","Combo"));
		
		ll = addInputRow("ComboR", "", R.array.edepartments, "Department",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cdepartment","Combo"));
		// A second mapper on the department's id, keyed cfunding with type "Internal". The fixed
		// value written just below goes into the same preferences that showNext passes to
		// addMappingDataToList.
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cfunding","Internal"));
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cfunding", "SVCL");
		editor.commit();
		
		
		ll = addInputRow("ComboRC", "", R.array.designations, "Designation",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cposition","Combo"));   
		
		ll = addInputRow("EditH", "Location",-1,
				"0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"clocation","edit")); 
		
		ll = addInputRow("ComboR", "", R.array.education, "Education",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"cqualification","Combo"));
		
		ll = addInputRow("EditNHEditNH", "Min Exp##Max Exp",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		// Two-field rows map the first box to ll-1 and the second to ll; showNext later joins
		// these two into the experience range.
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll-1,"expmin","edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"expmax","edit"));

		ll = addInputRow("ComboRC", "", R.array.salarytype, "Salary Type",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"esalarytype","Combo"));
				
		ll = addInputRow("EditNHEditNH", "Min Salary##Max Salary",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll-1,"minsalary","edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"maxsalary","edit"));
				
		ll = addInputRow("EditNH", "Number of Openings",-1,
				"0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"noofpositions","edit"));
		
		
		ll = addInputRow("EditH", "Job Description",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"jobdescription","edit"));
		
	
		ll = addInputRow("ComboRC", "", R.array.epositiontype, "Position Type",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"positionstatus","Combo"));
		
		
		ll = addInputRow("EditH", "Replacement For",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"replacementfor","edit"));
		// Replacement For starts hidden; comboSelected shows it only when Position Type is
		// "Replacement".
		setVisibility(ll,View.GONE);
		
		ll = addInputRow("EditH", "Hiring Manager",-1,
				"0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"hiringmanager","edit"));
		
		ll = addInputRow("EditH", "Remarks",-1,
				"0", svActionBarMenuActivity.svFieldType.ANY, 6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(ll,"remarks","edit"));
		addInputRow("EditR", "", -1,
				" ", svActionBarMenuActivity.svFieldType.ANY, 6);
		// showNext later searches gFirstHeaderValues and gFirstValues for the chosen branch to
		// fill its address and mapping code.
		gFirstQuery = "Select * ";
		gCacheFileName="statebranchmappong";
		gFirstSheetName="Branch";
		startFirstLoadingQ("svcl_jobs_open");
		// Set only after every row and mapping exists, so combo events raised during the build are
		// skipped.
		mInitialized = true;
	}
	@Override
	protected void showNext() {
		// The dialog is shown before the worker starts and dismissed on each exit path of run().
		final ProgressDialog progdlg = new ProgressDialog(mCurrentActivity);
		progdlg.setIndeterminate(true);
		progdlg.setMessage("Updating....");
		progdlg.show();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// A non-zero result stops the upload, and the flag is cleared so the user can
					// submit again.
					if(checkAllDataAndAdd("kamaudit")!=0){
						gIsAdding = false;
						progdlg.dismiss();
						return;
					}
					SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
					String lUserKey = settings.getString("code", "0");

					List lValues = new ArrayList();
					List<String> lKeys = new ArrayList<String>();
					
					// Fills two parallel lists in which lKeys.get(i) names lValues.get(i); every
					// later add pushes to both lists to keep them aligned.
					addMappingDataToList(lValues, lKeys, settings, gDataMapping);
					svGoogleTokenServer mGoogleServer = new svGoogleTokenServer(
							mCurrentActivity, mMessenger);
					int lRetCode = 0;
					if (gAddCallMode.compareToIgnoreCase("Update") == 0) {
						String lRowNo = settings.getString("CallDatarowno","error");
						int lDatarowno = svUtils.toINT(lRowNo);
						// The stored row number is lowered by one before the update, so a stored
						// "7" reaches updateDataOnServerv4 as 6.
						lDatarowno--;
						lRetCode = mGoogleServer.updateDataOnServerv4(
								svServerPaths.OPEN_JOBs_DATA_URL,
								lDatarowno, lKeys, lValues,null,
								"data");
					} else {
						// The job id wraps the user code and the current date-time in "A" markers,
						// so user code 123 gives "A123" + date-time + "A".
						String lJobCode = "A"+lUserKey+svUtilities.getCompleteDateTime()+"A";
						String lBranch = svUtils.findValueText(mCurrentActivity, gDataMapping, "cbranch");
						// Finds the chosen branch by column 3 in the first-load data. The values
						// four and six places past the returned index are sent as the branch
						// address and the mapping code.
						int lRow1 = svUtils.find(gFirstHeaderValues,gFirstValues,lBranch,3);
						String  lAddr = (String) gFirstValues.get(lRow1+4);
						lValues.add((String) gFirstValues.get(lRow1+6));
						lKeys.add("mappingcode");
						lValues.add(lAddr);
						lKeys.add("branchaddress");
						lValues.add(lJobCode);lKeys.add("jobid");
						// Sent as the literal text "=Row()", a spreadsheet formula, under the
						// rowno key.
						lValues.add("=Row()"); lKeys.add("rowno");
						lValues.add(svUtilities.getFormattedDate());lKeys.add("jobdate");
						lValues.add("Open");lKeys.add("status");
						
						int lLL = svUtils.findMap(gDataMapping, "expmin");
						int lMM = svUtils.findMap(gDataMapping, "expmax");
						// Joins the two experience boxes with a dash, so min 2 and max 5 are
						// stored as "2-5"; two empty boxes give "-".
						String lVal = ((EditText) findViewById(lLL)).getText().toString()+"-"+((EditText) findViewById(lMM)).getText().toString();
						lValues.add(lVal);
						lKeys.add("cexperience");
						lValues.add(settings.getString("code", "error")); lKeys.add("createdbyid");
						lValues.add(settings.getString("name", "error")); lKeys.add("createdbyname");
						lRetCode =  mGoogleServer.insertDataInServer(
								svServerPaths.OPEN_JOBs_DATA_URL,
								"", lKeys, lValues,"data");
					}
					// Only a return code of 1 counts as success and sends 9995. Any other code
					// sends 9999 with the failure text.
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
		
		// The mapping key of the changed combo decides which dependent fields are toggled.
		if(mInitialized){
			autoselect(parent.getId());
			int lid = parent.getId();
			String lFunction = svUtils.findMap(gDataMapping, lid);
			if (lFunction.compareToIgnoreCase("positionstatus")== 0){
				Spinner spcombo = (Spinner)findViewById(lid);
				String lPosition = spcombo.getSelectedItem().toString();
				// Shows or hides the Replacement For box together with the control one id below
				// it.
				if(lPosition.compareToIgnoreCase("Replacement") == 0){
					int lRow = svUtils.findMap(gDataMapping, "replacementfor");
					setVisibility(lRow-1, View.VISIBLE);
					setVisibility(lRow, View.VISIBLE);
				}else{
					int lRow = svUtils.findMap(gDataMapping, "replacementfor");
					setVisibility(lRow-1, View.GONE);
					setVisibility(lRow, View.GONE);
				}
			}
			
			if(lFunction.compareToIgnoreCase("cposition")== 0){
				Spinner spcombo = (Spinner)findViewById(lid);
				String lPosition = spcombo.getSelectedItem().toString();
				// For these three designations, compared ignoring case, the salary type and both
				// salary boxes are hidden; every other designation shows them.
				if(lPosition.compareToIgnoreCase("TRAINEE FIELD OFFICER")==0 ||
						lPosition.compareToIgnoreCase("PROBATIONARY FIELD OFFICER")==0 ||
						lPosition.compareToIgnoreCase("PROBATIONARY BRANCH MANAGER")==0){
					hideShowComboBox(svUtils.findMap(gDataMapping, "esalarytype"), false);
					hideShowTextBox(svUtils.findMap(gDataMapping, "minsalary"), false);
					hideShowTextBox(svUtils.findMap(gDataMapping, "maxsalary"), false);			
				}else{
					hideShowComboBox(svUtils.findMap(gDataMapping, "esalarytype"), true);
					hideShowTextBox(svUtils.findMap(gDataMapping, "minsalary"), true);
					hideShowTextBox(svUtils.findMap(gDataMapping, "maxsalary"), true);
				}
			}

		}
	}
	@Override
	protected void textChangeCallback(int id){
		sendhandlerMessage(3, "Total");
		
	}
	/**
	 * A non-empty autoCheck result is shown as a 9999 message and nothing is sent. Otherwise
	 * gIsAdding stops a second upload from starting before the worker thread clears it.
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

package com.lordalix.symphony.joining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.joining.calling.svAddCallData;
import com.lordalix.symphony.joining.calling.svSelectJob;
import com.lordalix.symphony.joining.calling.svSelectJobSAS;
import com.lordalix.symphony.joining.calling.svUpdateCalling;
import com.lordalix.symphony.joining.vacancy.svAddVacancy;
import com.lordalix.symphony.joining.vacancy.svAddVacancySAS;
import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svJoiningTest extends svReportsTestBase {

	static void pick(Activity pScreen, int pId, String pItem) {
		Spinner lSpinner = pScreen.findViewById(pId);
		waitFor(() -> {
			for (int i = 0; i < lSpinner.getCount(); i++)
				if (lSpinner.getItemAtPosition(i).equals(pItem)) {
					lSpinner.setSelection(i);
					return true;
				}
			return false;
		});
	}

	/** An open job of the jobs book: card "jobid-cposition(cbranch)". */
	void openJob(String pState, String pBranch) {
		mServer.put("svcl_jobs_open", "data", "jobid", "J1", "c1", "", "cposition", "ISD", "c3", "", "c4", "", "cbranch",
				pBranch, "c6", "", "c7", "", "c8", "", "c9", "", "c10", "", "c11", "", "status", "Open", "c13", "", "c14",
				"", "c15", "", "c16", "", "funding", "SVCL", "cstate", pState, "minsalary", "", "maxsalary", "",
				"clocation", "", "cexperience", "", "cqualification", "", "branchaddress", "", "cdepartment", "",
				"esalarytype", "", "positionstatus", "", "hiringmanager", "");
	}

	@Test
	public void vacancyIsAdded() {
		mServer.put("svcl_jobs_open", "Branch", "cstate", "MH", "c1", "", "c2", "", "cbranch", "Pune", "address",
				"FC Road", "c5", "", "mappingcode", "M7");
		mServer.put("svcl_jobs_open", "data", "jobid", "J0");
		prefs("code", "1001", "name", "Asha", "vacancymode", "New");
		svAddVacancy lScreen = start(svAddVacancy.class);
		pick(lScreen, 1001, "MH");
		pick(lScreen, 1002, "Pune");
		for (int lId : new int[] { 1003, 1004, 1006, 1009, 1014 })
			((Spinner) lScreen.findViewById(lId)).setSelection(1);
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.rows("svcl_jobs_open", "data").get(1);
		assertEquals("Pune", lRow.get("cbranch"));
		assertEquals("FC Road", lRow.get("branchaddress"));
		assertEquals("M7", lRow.get("mappingcode"));
		assertEquals("Open", lRow.get("status"));
	}

	@Test
	public void sasVacancyNeedsADepartment() {
		svAddVacancySAS lScreen = start(svAddVacancySAS.class);
		submit(lScreen);
		assertEquals("Please select Company", dialog());
	}

	@Test
	public void openJobStartsACall() {
		openJob("MH", "Pune");
		openJob("GA", "Panaji");
		prefs("code", "1001", "emstate", "Head Office", "emdepartment", "HUMAN RESOURCE", "funding", "SVCL");
		svSelectJob lScreen = start(svSelectJob.class);
		assertTrue(pageWith(lScreen, "J1-ISD(Pune)").contains("J1-ISD(Panaji)"));
		pick(lScreen, 1001, "GA");
		waitFor(() -> !page(lScreen).contains("(Pune)"));
		ok(lScreen).callCustom1("AddCall:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAddCallData.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Pune", pref("JobDatacbranch"));
	}

	@Test
	public void sasJobsAreListed() {
		openJob("MH", "Pune");
		prefs("code", "1001", "emstate", "Head Office", "emdepartment", "HUMAN RESOURCE", "funding", "SAS");
		assertTrue(pageWith(start(svSelectJobSAS.class), "AddCall:0").contains("J1-ISD(Pune)"));
	}

	@Test
	public void candidateCallIsAdded() {
		mServer.put("svcl_interview_calls", "data", "cname", "Old");
		prefs("code", "1001", "name", "Asha", "addcallmode", "New", "JobDatajobid", "J1", "JobDatacbranch", "Pune");
		svAddCallData lScreen = start(svAddCallData.class);
		type(lScreen, 1005, "Kiran");
		type(lScreen, 1006, "98765");
		type(lScreen, 1009, "kiran@example.com");
		((Spinner) lScreen.findViewById(1024)).setSelection(1);
		submit(lScreen);
		assertEquals("Please enter a valid Mobile", dialog());
		type(lScreen, 1006, "9876543210");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		Map<String, String> lRow = mServer.rows("svcl_interview_calls", "data").get(1);
		assertEquals("J1", lRow.get("ejobid"));
		assertEquals("Kiran", lRow.get("cname"));
		assertEquals("Selected", lRow.get("finalstatus"));
	}

	@Test
	public void vacanciesAreListedAndDeletingNeedsRemarks() {
		row("svcl_vacancy", "data", cells(11, "0=V1", "1=ISD", "2=Pune"));
		prefs("state", "Head Office", "department", "HUMAN RESOURCES");
		svVacancy lScreen = start(svVacancy.class);
		pageWith(lScreen, "Delete");
		ok(lScreen).callCustom1("Delete:0");
		assertTrue(dialog().startsWith("Remarks Missing"));
	}

	@Test
	public void callIsReopenedForUpdate() {
		row("svcl_interview_calls", "data", cells(32, "0=K1", "9=Kiran", "10=9876543210", "25=Open"));
		prefs("code", "1001", "emstate", "Head Office", "jobmode", "viewcall");
		svUpdateCalling lScreen = start(svUpdateCalling.class);
		pageWith(lScreen, "Update:0");
		ok(lScreen).callCustom1("Update:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAddCallData.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Update", pref("addcallmode"));
		assertEquals("Kiran", pref("CallDatac9"));
	}

	@Test
	public void employeeGetsAnOfferLetter() {
		row("svclsas_employeedatabase", "data", cells(49, "0=E7", "10=Kiran", "17=9876543210"));
		prefs("code", "1001", "emstate", "Head Office");
		svMasterData lScreen = start(svMasterData.class);
		pageWith(lScreen, "SendOffer:0");
		ok(lScreen).callCustom1("SendOffer:0");
		dialogSays("Offer letter sent for E7");
	}

	@Test
	public void candidatesAreListed() {
		row("svcl_candidates", "data", cells(12, "0=Kiran", "1=C7"));
		prefs("code", "1001", "type", "HO");
		assertTrue(pageWith(start(svCandicates.class), "Kiran(C7)").contains("Process:0"));
	}
}

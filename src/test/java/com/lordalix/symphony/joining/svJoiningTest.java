/*
 * Covers the vacancy, job, calling and candidate screens built on svReportsTestBase, several of
 * which are page listings whose actions are driven through ok(). A typical test seeds preferences,
 * starts a screen, waits for an expected entry, calls an action such as AddCall:0, and checks the
 * dialog, the next started activity or the prefs the action left. Selectors that fill later are
 * set through pick.
 */
package com.lordalix.symphony.joining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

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

	/**
	 * Selects the first item equal to pItem; returning false keeps waitFor polling until items
	 * that load later include it, and equals requires an exact text match.
	 */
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

	@Test
	public void vacancyIsAdded() {
		prefs("code", "1001", "name", "Asha", "vacancymode", "New");
		svAddVacancy lScreen = start(svAddVacancy.class);
		// State is picked before branch; pick then waits until Pune shows among the branch items.
		pick(lScreen, 1001, "Maharashtra");
		pick(lScreen, 1002, "Pune");
		// The remaining selectors are set to index 1.
		for (int lId : new int[] { 1003, 1004, 1006, 1009, 1014 })
			((Spinner) lScreen.findViewById(lId)).setSelection(1);
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		// Index 2 is the added vacancy; branch address and mapping code are not typed, so they
		// come from the chosen branch.
		Map<String, String> lRow = mServer.rows("svcl_jobs_open", "data").get(2);
		assertEquals("Pune", lRow.get("cbranch"));
		assertEquals("FC Road, Pune", lRow.get("branchaddress"));
		assertEquals("MH02", lRow.get("mappingcode"));
		assertEquals("Open", lRow.get("status"));
	}

	@Test
	public void sasVacancyNeedsADepartment() {
		svAddVacancySAS lScreen = start(svAddVacancySAS.class);
		submit(lScreen);
		// An untouched form is refused on the company first.
		assertEquals("Please select Company", dialog());
	}

	@Test
	public void openJobStartsACall() {
		prefs("code", "2001", "emstate", "Head Office", "emdepartment", "HUMAN RESOURCE", "funding", "SAS");
		svSelectJob lScreen = start(svSelectJob.class);
		// The listing must show the Pune job and must not include the Chennai one.
		assertFalse(pageWith(lScreen, "-TRAINEE FIELD OFFICER(Pune)").contains("(Chennai)")); // the SVCL job
		ok(lScreen).callCustom1("AddCall:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAddCallData.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		// AddCall leaves the chosen job's branch in JobData prefs for the call screen that opens
		// next.
		assertEquals("Pune", pref("JobDatacbranch"));
	}

	@Test
	public void sasJobsAreListed() {
		prefs("code", "2001", "emstate", "Head Office", "emdepartment", "HUMAN RESOURCE", "funding", "SAS");
		assertTrue(pageWith(start(svSelectJobSAS.class), "AddCall:0").contains("-FIELD OFFICER(Chennai)"));
	}

	@Test
	public void candidateCallIsAdded() {
		prefs("code", "1001", "name", "Asha", "addcallmode", "New", "JobDatajobid", "J1", "JobDatacbranch", "Pune");
		svAddCallData lScreen = start(svAddCallData.class);
		assertEquals("Add Candiate-Pune", ((TextView) lScreen.findViewById(R.id.txtHeader)).getText().toString());
		type(lScreen, 1005, "Kiran");
		type(lScreen, 1006, "98765");
		type(lScreen, 1009, "kiran@example.com");
		((Spinner) lScreen.findViewById(1024)).setSelection(1);
		submit(lScreen);
		// Five digits fail the mobile check; the retry with ten passes.
		assertEquals("Please enter a valid Mobile", dialog());
		type(lScreen, 1006, "9876543210");
		submit(lScreen);
		dialogSays(lScreen.getString(R.string.datauploadedonserver));
		// Index 2 holds the new call.
		Map<String, String> lRow = mServer.rows("svcl_interview_calls", "data").get(2);
		assertEquals("J1", lRow.get("ejobid"));
		assertEquals("Kiran", lRow.get("cname"));
		assertEquals("Selected", lRow.get("finalstatus"));
		pageWith(start(svUpdateCalling.class), "Kiran"); // View Calling lists the new call (Z='Open')
	}

	@Test
	public void vacanciesAreListedAndDeletingNeedsRemarks() {
		prefs("state", "Head Office", "department", "HUMAN RESOURCES");
		svVacancy lScreen = start(svVacancy.class);
		pageWith(lScreen, "callEdit('Remarks:0'");
		ok(lScreen).callCustom1("Reject:0");
		// Rejecting a vacancy with empty remarks is refused.
		assertTrue(dialog().startsWith("Remarks Missing"));
	}

	@Test
	public void callIsReopenedForUpdate() {
		prefs("code", "1001", "emstate", "Branch", "jobmode", "viewcall"); // B=1001 and Z='Open': the seeded open call
		svUpdateCalling lScreen = start(svUpdateCalling.class);
		pageWith(lScreen, "Update:0");
		// Update copies the listed call into CallData prefs and sets addcallmode, so the add-call
		// screen reopens on that call's row, 3.
		ok(lScreen).callCustom1("Update:0");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svAddCallData.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Update", pref("addcallmode"));
		assertEquals("Priya Nair 3", pref("CallDatacname") + " " + pref("CallDatarowno"));
	}

	@Test
	public void employeeGetsAnOfferLetter() {
		prefs("code", "2001", "emstate", "Head Office");
		svMasterData lScreen = start(svMasterData.class);
		pageWith(lScreen, "SendOffer:0");
		ok(lScreen).callCustom1("SendOffer:0");
		// The success dialog names the employee code of the listed row.
		dialogSays("Offer letter sent for 1001");
	}

	@Test
	public void candidatesAreListed() {
		prefs("code", "2001", "type", "HO");
		// The candidate list must offer both remarks editing and Approve for row 0.
		assertTrue(pageWith(start(svCandicates.class), "callEdit('Remarks:0'").contains("Approve:0"));
	}
}

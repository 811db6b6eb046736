/*
 * Fills the joining forms built on svFormsTestBase. Each test checks the first refusal the form
 * shows and the row it writes once the input is valid. A test logs in with the preference pairs
 * its form reads, types into fields by numeric id, and attaches images with photo, which the forms
 * need before saving. Stored image columns are then expected to hold an id= link. Rows are read
 * back from mServer, using book() or last() on the form's path in svServerPaths.
 */
package com.lordalix.symphony.joining;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.R;
import com.lordalix.symphony.joining.calling.svAddJoiningData;
import com.lordalix.symphony.joining.calling.svAddOfferData;
import com.lordalix.symphony.joining.newjoinee.svNAadhar;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Joining forms: the joinee's Aadhar details, candidates, scoring, offer and joining details.
@RunWith(RobolectricTestRunner.class)
public class svFormsJoiningTest extends svFormsTestBase {

    @Test
    public void joineeAadharDetails() throws Exception {
        login("code", "9876543210", "masterrow", "2", "scanresult", "Manual"); // the seeded joinee's row
        svNAadhar lForm = start(svNAadhar.class);
        type(lForm, 103, "Karan Shah");
        type(lForm, 107, "123412341234");
        click(lForm, R.id.btn_stock_update);
        // Name and number are filled, but saving is refused until the Aadhar image is attached.
        assertEquals("Aadhar Photo Image Not Uploaded/Eroor.Upload Again", dialog());
        photo(lForm, 117);
        // Field 101 reports the upload before the save is tried again.
        assertTrue(text(lForm, 101).contains("image Uploaded"));
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        // Row 0 of sheet 1 of the job-call book is the joinee's row, updated in place.
        Map<String, String> lRow = mServer.rows(book(svServerPaths.APP_JOB_CALL_DATA_URL), "1").get(0);
        assertEquals("Karan Shah", lRow.get("aadharname"));
        assertTrue(lRow.get("aadharcopy").contains("id="));
    }

    @Test
    public void addCandidateFromAadharScan() throws Exception {
        // scanresult holds the scanned card data as XML attributes; the form fills its fields from
        // them, as the address check shows.
        login("code", "1002", "scanresult", "<PrintLetterBarcodeData uid=\"123412341234\" name=\"Ravi Kumar\" gender=\"M\" "
                + "dob=\"04-01-1982\" house=\"12\" po=\"Camp\" pc=\"411001\" dist=\"Pune\" state=\"Maharashtra\"/>");
        svAddCandidate lForm = start(svAddCandidate.class);
        // The address is built as house "," po "-" pc "," dist "," state: 12 + "," + Camp + "-" +
        // 411001 + "," + Pune + "," + Maharashtra.
        assertEquals("12,Camp-411001,Pune,Maharashtra", text(lForm, 111));
        select(lForm, 113, 1);
        select(lForm, 115, 1);
        type(lForm, 117, "ravi@example.com");
        type(lForm, 119, "ABCDE1234F");
        click(lForm, R.id.btn_stock_update);
        // With both images missing, the Aadhar copy is the one asked for first.
        assertEquals("Aahar Copy Image Not Uploaded/Eroor.Upload Again", dialog());
        photo(lForm, 128);
        photo(lForm, 129);
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.NEW_EMPLOYEE_LIST_URL);
        assertEquals("123412341234", lRow.get("eaadhar"));
        assertEquals("ABCDE1234F", lRow.get("epannumber"));
        assertTrue(lRow.get("pancopy").contains("id="));
    }

    @Test
    public void scoreADealer() throws Exception {
        login("code", "1002", "name", "Ravi");
        svScoring lForm = start(svScoring.class);
        type(lForm, 103, "Mahesh");
        type(lForm, 104, "98765");
        type(lForm, 106, "mahesh@example.com");
        type(lForm, 108, "Pune");
        click(lForm, R.id.btn_stock_update);
        // The five-digit mobile is refused before anything else.
        assertEquals("Enter 10 digit Owner Mobile", dialog());
        // Ten digits pass; both pictures are attached before the retry.
        type(lForm, 104, "9876543210");
        photo(lForm, 123);
        photo(lForm, 124);
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_AUDIT_DEALERENTRY_URL);
        assertEquals("9876543210 Pune", lRow.get("ownermobile") + " " + lRow.get("location"));
        assertTrue(lRow.get("showroompic").contains("id="));
    }

    @Test
    public void joiningDetails() {
        login("code", "1002", "CallDataejobid", "J7", "CallDataeposition", "Advisor", "CallDataebranch", "Chennai", "addcallmode", "offer",
                "CallDatarowno", "3"); // the seeded open call
        svAddJoiningData lForm = start(svAddJoiningData.class);
        // The header ends with the branch from the CallDataebranch pref.
        assertEquals("Join Candidate-Chennai", text(lForm, R.id.txtHeader));
        type(lForm, 106, "Anil");
        type(lForm, 107, "9876543210");
        type(lForm, 109, "anil@example");
        type(lForm, 111, "20-Dec-2026");
        click(lForm, R.id.btn_stock_update);
        // An address with no dot in its domain is refused.
        assertEquals("Enter valid Email", dialog());
        type(lForm, 109, "anil@example.com");
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_JOB_CALL_DATA_URL);
        // ejobid and eposition come from the CallData prefs; none of the typed fields supply them.
        assertEquals("J7 Advisor 20-Dec-2026 A100109122026113000A", lRow.get("ejobid") + " " + lRow.get("eposition") + " " + lRow.get("doj") + " " + lRow.get("callid"));
    }

    @Test
    public void offerDetails() {
        login("code", "1002", "CallDataejobid", "J7", "CallDataebranch", "Chennai", "CallDataeposition", "TRAINEE FIELD OFFICER",
                "addcallmode", "offer", "CallDatarowno", "3"); // the seeded open call
        svAddOfferData lForm = start(svAddOfferData.class);
        assertEquals("Offer Candidate-Chennai", text(lForm, R.id.txtHeader));
        // fill takes id and value pairs and types each value into its field.
        fill(lForm, "106", "Anil", "107", "9876543210", "109", "anil@example.com", "111", "Camp, Pune",
                "113", "20-Dec-2026", "115", "10:00", "117", "Asha Rao", "119", "Ravi Kumar", "121", "Pune");
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_JOB_CALL_DATA_URL);
        // grosspm is not typed; the form supplies 8500 for this position, and offersent is set to
        // "Sent For Approval".
        assertEquals("J7 TRAINEE FIELD OFFICER 8500 Sent For Approval A100109122026113000A", lRow.get("ejobid") + " " + lRow.get("eposition") + " " + lRow.get("grosspm") + " " + lRow.get("offersent") + " " + lRow.get("callid"));
    }
}

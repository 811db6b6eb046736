/*
 * Each test signs in with login and fills a claim form by numeric view ids through type, fill and
 * select, adding pictures with photo. It presses R.id.btn_stock_update, usually first with a field
 * missing so the dialog proves the check, then again expecting the upload message. The stored row
 * is fetched with last for the form's server path and its columns checked. twoWheelerClaim builds
 * the local-claim set-up shared by two tests.
 */
package com.lordalix.symphony.finance;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.R;
import com.lordalix.symphony.finance.claims.old.svAddAllClaims;
import com.lordalix.symphony.finance.claims.svAddLocal;
import com.lordalix.symphony.finance.claims.svAddLocalBack;
import com.lordalix.symphony.finance.claims.svAddLocalOut;
import com.lordalix.symphony.finance.claims.svAskApproval;
import com.lordalix.symphony.finance.claims.svMobileClaim;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Claim forms: local claim with a document, outstation claim with a ticket, outstation travel approval, mobile-bill claim, the TSE all-claims form.
@RunWith(RobolectricTestRunner.class)
public class svFormsClaimsTest extends svFormsTestBase {

    @Test
    public void askApprovalForTravel() {
        login("code", "1002", "name", "Ravi");
        svAskApproval lForm = start(svAskApproval.class);
        type(lForm, 101, "Pune");
        type(lForm, 103, "12-Dec-2026");
        type(lForm, 104, "13-Dec-2026");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter Purpose Of Visit", dialog());
        type(lForm, 108, "Dealer meet");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Request  Added.", dialog());
        Map<String, String> lRow = last(svServerPaths.APP_APPLYTRAVEL_NURL);
        // days counts both ends of the trip: 12-Dec to 13-Dec gives 2.
        assertEquals("2", lRow.get("days"));
        assertEquals("Pune", lRow.get("destination"));
    }

    @Test
    public void mobileBillClaim() throws Exception {
        login("code", "1002", "name", "Ravi", "type", "ISD");
        svMobileClaim lForm = start(svMobileClaim.class);
        type(lForm, 105, "05-Dec-2026");
        type(lForm, 107, "499");
        photo(lForm, 109);
        // The MOBILECLAIM path from svUtilsPath must be non-empty once the photo is attached.
        assertTrue(svUtilsPath("MOBILECLAIM").length() > 0);
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_CLAIM_NEW_URL);
        assertEquals("499", lRow.get("totalclaim"));
        assertEquals("Mobile", lRow.get("claimtype"));
        // Claim month and year come from the date typed into view 105: 05-Dec-2026 gives 12 and
        // 2026.
        assertEquals("12 2026", lRow.get("claimmonth") + " " + lRow.get("claimyear"));
        assertTrue(lRow.get("mobileclaim").contains("id="));
    }

    @Test
    public void mobileClaimIsCheckedByYear() throws Exception {
        login("code", "1001", "name", "Asha Rao", "type", "TL");
        svMobileClaim lForm = start(svMobileClaim.class);
        type(lForm, 105, "03-Dec-2026");
        type(lForm, 107, "499");
        photo(lForm, 109);
        click(lForm, R.id.btn_stock_update);
        // The same day in 2026 is refused as a duplicate but the same day a year earlier is
        // accepted, so the check compares the year too.
        assertEquals("Claim for this date already exists", dialog());
        type(lForm, 105, "03-Dec-2025");
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
    }

    @Test
    public void localClaimLeavesNoHiddenDistance() throws Exception {
        svAddLocal lForm = twoWheelerClaim("05-Dec-2026");
        // Position 0 of spinner 128 makes view 136 show 50 and disables it, and the stored
        // distance is then empty.
        select(lForm, 128, 0);
        // Running the main looper applies the posted updates so view 136 can be read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("50", text(lForm, 136));
        assertFalse(lForm.findViewById(136).isEnabled());
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        assertEquals("", last(svServerPaths.APP_CLAIM_NEW_URL).get("distance"));
    }

    @Test
    public void allClaimsWithAProof() throws Exception {
        login("code", "1002", "name", "Ravi");
        svAddAllClaims lForm = start(svAddAllClaims.class);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Select date", dialog());
        type(lForm, 101, "09-Dec-2026");
        // fill takes id and value pairs, so the form's fields get their values in one call.
        fill(lForm, "103", "Office", "104", "Dealer", "106", "10", "107", "20", "109", "5", "111", "100", "112", "50", "114", "7", "116", "ok");
        photo(lForm, 120);
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_TSECLAIM_NURL);
        assertEquals("Dealer", lRow.get("to"));
        assertEquals("216.0", lRow.get("totalamount"));
    }

    @Test
    public void localClaimWithADocument() throws Exception {
        svAddLocal lForm = twoWheelerClaim("03-Dec-2026");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The total view reads 170: fare 120 for the 15 km plus 50 food.
        assertEquals("170", text(lForm, 136));
        // Button 138 opens the first document slot; the photo taken on view 144 is reported in
        // view 101.
        click(lForm, 138);
        photo(lForm, 144);
        assertEquals("CLAIMDOC1 image Uploaded.", text(lForm, 101));
        click(lForm, R.id.btn_stock_update);
        assertEquals("Claim for this date already exists", dialog()); // the seeded claim of 03-Dec-2026
        // A date with no claim yet lets the same form submit.
        type(lForm, 119, "05-Dec-2026");
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_CLAIM_NEW_URL);
        assertEquals("120", lRow.get("totalfare"));
        assertTrue(lRow.get("claimdoc1").contains("id="));
    }

    @Test
    public void localClaimOnTheOlderForm() {
        login("code", "1002", "name", "Ravi", "type", "ISD");
        svAddLocalBack lForm = start(svAddLocalBack.class);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter Departure Location", dialog());
        fill(lForm, "105", "Office", "107", "Dealer", "109", "Visit", "119", "05-Dec-2026", "120", "09:00", "122", "05-Dec-2026", "123", "18:00");
        // On the older form the mode spinner is 129 and the distance 131; the row must show fare
        // 120, total 170 (120 plus 50) and the end time from view 123.
        select(lForm, 129, 1);
        type(lForm, 131, "15");
        type(lForm, 134, "50");
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_CLAIM_NEW_URL);
        assertEquals("Office 120 170 18:00", lRow.get("departurelocation") + " " + lRow.get("totalfare") + " " + lRow.get("totalclaim") + " " + lRow.get("endtime"));
    }

    @Test
    public void outstationClaimWithAFlightTicket() throws Exception {
        login("code", "1002", "name", "Ravi", "type", "ISD");
        svAddLocalOut lForm = start(svAddLocalOut.class);
        fill(lForm, "107", "Chennai", "109", "Pune", "111", "Training", "118", "06-Dec-2026", "125", "3000", "152", "500");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The fare 3000 plus 500 in view 152 give 3500 in view 154 once the looper runs.
        assertEquals("3500", text(lForm, 154));
        click(lForm, R.id.btn_stock_update);
        // Approved By in view 105 is checked before the ticket photo is asked for.
        assertEquals("Enter Approved By", dialog());
        type(lForm, 105, "Asha Rao");
        photo(lForm, 126);
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_CLAIM_NEW_URL);
        assertEquals("3000", lRow.get("flightfare"));
        assertTrue(lRow.get("flightdoc").contains("id="));
    }

    private static String svUtilsPath(String aName) {
        // getFilePathAppended is called with a null first argument and the picture name.
        return com.lordalix.symphony.utils.svUtils.getFilePathAppended(null, aName);
    }

    /** A local claim by Two Wheeler for aDay: 15 km (fare 120) and 50 food. */
    private svAddLocal twoWheelerClaim(String aDay) {
        // Signs in as a TL user and fills the shared fields, with spinner 128 at position 1,
        // distance in view 130 and food in 134; callers add their own steps and submit.
        login("code", "1001", "name", "Asha Rao", "type", "TL");
        svAddLocal lForm = start(svAddLocal.class);
        fill(lForm, "105", "Office", "107", "Dealer", "109", "Visit", "119", aDay, "121", "09:00", "122", "18:00");
        select(lForm, 128, 1);
        type(lForm, 130, "15");
        type(lForm, 134, "50");
        return lForm;
    }
}

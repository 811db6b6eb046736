/*
 * Each test signs in with login, drives a form by numeric view ids and checks the dialog, then the
 * newest row under the form's server path. The profile test reads the employee-master book
 * straight from mServer through book. Looper idling lets posted or delayed work finish before
 * views are read or submit is pressed.
 */
package com.lordalix.symphony.hr;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.hrms.svProfile;
import com.lordalix.symphony.hr.hrms.svShuffling;
import com.lordalix.symphony.hr.leads.svLeadGeneration;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.util.Map;

// HR forms: a lead, the profile photo, shuffling a team member, a new hire (two-column form).
@RunWith(RobolectricTestRunner.class)
public class svFormsHRTest extends svFormsTestBase {

    @Test
    public void leadGeneration() {
        login("code", "1002", "name", "Ravi");
        svLeadGeneration lForm = start(svLeadGeneration.class);
        String[] lValues = {"Suresh", "98765", "3", "Brand X", "Pune", "15000", "Store 9", "Keen"};
        // Values go to ids 101 through 115; the five-digit mobile in 103 is refused and then
        // replaced with ten digits.
        for (int i = 0; i < lValues.length; i++)
            type(lForm, 101 + 2 * i, lValues[i]);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter Mobile No.", dialog());
        type(lForm, 103, "9876543210");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Data Updated on server", dialog());
        Map<String, String> lRow = last(svServerPaths.APP_LEADGENERATIONURL);
        assertEquals("9876543210", lRow.get("mobile"));
    }

    @Test
    public void profilePhoto() throws Exception {
        login("code", "1001", "name", "Asha");
        svProfile lForm = start(svProfile.class);
        assertEquals("Asha", text(lForm, 104));
        photo(lForm, 101);
        click(lForm, R.id.btn_stock_update);
        // The user's master row sits in the tab named 1, and its profilepic must be an http link.
        String lOwn = mServer.rows(book(svServerPaths.APP_EMPMASTER_URL_MAIN), "1").toString();
        assertTrue(lOwn.contains("profilepic=http"));
    }

    @Test
    public void shuffleATeamMember() {
        login("code", "1001", "name", "Asha");
        svShuffling lForm = start(svShuffling.class);
        // View 103 opens a picker dialog; its first item fills code 1002 in 105 and outlet P101 in
        // 108 once the looper runs.
        click(lForm, 103);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("1002", text(lForm, 105));
        assertEquals("P101", text(lForm, 108));
        fill(lForm, "113", "Store closed", "115", "Move", "117", "P102", "119", "New Dealer");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter Effective Date", dialog());
        type(lForm, 111, "01-Jan-2027");
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        // Shuffling rows are read from APP_CLAIM_NEW_URL, with empuin and the new dealercode.
        Map<String, String> lRow = last(svServerPaths.APP_CLAIM_NEW_URL);
        assertEquals("1002", lRow.get("empuin"));
        assertEquals("P102", lRow.get("dealercode"));
    }

    @Test
    public void newHiring() throws Exception {
        login("code", "1001", "name", "Asha", "internaltype", "TL", "outletcode", "P101");
        svNewHiring lForm = start(svNewHiring.class, "outlet", "P101", "outletname", "Sri Balaji Stores");
        fill(lForm, "105", "Kiran", "114", "9876501234", "117", "kiran@example.com", "120", "04-Jan-1990",
                "129", "Mohan", "135", "0", "141", "Camp, Pune", "147", "123412341234", "162", "12000");
        // Idling five seconds lets delayed work on the form finish before the first submit, which
        // must still ask for the Aadhar photo.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Please select photo of Aadhar", dialog());
        photo(lForm, 168);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Data Updated on server", dialog());
        // getNewHiringID is called with null to get the path of the new-hire rows.
        Map<String, String> lRow = last(svServerPaths.getNewHiringID(null));
        assertEquals("Kiran", lRow.get("name"));
        assertTrue(lRow.get("aadharcopy").contains("id="));
    }
}

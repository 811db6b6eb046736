package com.lordalix.symphony.finance;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.R;
import com.lordalix.symphony.finance.claims.old.svAddAllClaims;
import com.lordalix.symphony.finance.claims.svAskApproval;
import com.lordalix.symphony.finance.claims.svMobileClaim;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Claim forms: outstation travel approval, mobile-bill claim, the TSE all-claims form.
@RunWith(RobolectricTestRunner.class)
public class svFormsClaimsTest extends svFormsTestBase {

    @Test
    public void askApprovalForTravel() {
        mServer.put(book(svServerPaths.APP_APPLYTRAVEL_NURL), "data", "uin", "1001");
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
        assertEquals("2", lRow.get("days"));
        assertEquals("Pune", lRow.get("destination"));
    }

    @Test
    public void mobileBillClaim() throws Exception {
        mServer.put(book(svServerPaths.APP_CLAIM_NEW_URL), "data", "uin", "1001");
        login("code", "1002", "name", "Ravi", "type", "ISD");
        svMobileClaim lForm = start(svMobileClaim.class);
        type(lForm, 105, "05-Dec-2026");
        type(lForm, 107, "499");
        photo(lForm, 109);
        assertTrue(svUtilsPath("MOBILECLAIM").length() > 0);
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_CLAIM_NEW_URL);
        assertEquals("499", lRow.get("totalclaim"));
        assertEquals("Mobile", lRow.get("claimtype"));
    }

    @Test
    public void allClaimsWithAProof() throws Exception {
        mServer.put(book(svServerPaths.APP_TSECLAIM_NURL), "data", "uin", "1001");
        login("code", "1002", "name", "Ravi");
        svAddAllClaims lForm = start(svAddAllClaims.class);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Select date", dialog());
        type(lForm, 101, "09-Dec-2026");
        String[] lValues = {"103", "Office", "104", "Dealer", "106", "10", "107", "20", "109", "5", "111", "100", "112", "50", "114", "7", "116", "ok"};
        for (int i = 0; i < lValues.length; i += 2)
            type(lForm, Integer.parseInt(lValues[i]), lValues[i + 1]);
        photo(lForm, 120);
        click(lForm, R.id.btn_stock_update);
        assertEquals(lForm.getString(R.string.datauploadedonserver), dialog());
        Map<String, String> lRow = last(svServerPaths.APP_TSECLAIM_NURL);
        assertEquals("Dealer", lRow.get("to"));
        assertEquals("216.0", lRow.get("totalamount"));
    }

    private static String svUtilsPath(String aName) {
        return com.lordalix.symphony.utils.svUtils.getFilePathAppended(null, aName);
    }
}

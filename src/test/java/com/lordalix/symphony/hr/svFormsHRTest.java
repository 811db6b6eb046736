package com.lordalix.symphony.hr;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.hrms.svProfile;
import com.lordalix.symphony.hr.leads.svLeadGeneration;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// HR forms: a lead, the profile photo.
@RunWith(RobolectricTestRunner.class)
public class svFormsHRTest extends svFormsTestBase {

    @Test
    public void leadGeneration() {
        mServer.put(book(svServerPaths.APP_LEADGENERATIONURL), "data", "nameoflead", "Old");
        login("code", "1002", "name", "Ravi");
        svLeadGeneration lForm = start(svLeadGeneration.class);
        String[] lValues = {"Suresh", "98765", "3", "Brand X", "Pune", "15000", "Store 9", "Keen"};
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
        String lOwn = mServer.rows(book(svServerPaths.APP_EMPMASTER_URL_MAIN), "1").toString();
        assertTrue(lOwn.contains("profilepic=http"));
    }
}

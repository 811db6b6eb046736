package com.lordalix.symphony.salesui;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

// Store sales forms: walk-in check-in, enquiry, SOTY entry with photo; OK on the result closes the screen.
@RunWith(RobolectricTestRunner.class)
public class svFormsSalesUITest extends svFormsTestBase {

    @Test
    public void walkInCheckIn() {
        login("code", "1002", "name", "Ravi", "outletcode", "P101", "outletname", "Sri Balaji Stores");
        svCheckins lForm = start(svCheckins.class);
        type(lForm, 101, "9876543210");
        type(lForm, 103, "Ravi 2");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter only letters in Customer Name", dialog());
        type(lForm, 103, "Meena");
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Walkin Uploaded ID = "));
        Map<String, String> lRow = last(svServerPaths.APP_WALKIN_PUNCH_URL);
        assertEquals("Meena", lRow.get("customername"));
        ok();
        assertTrue(lForm.isFinishing());
    }

    @Test
    public void enquiry() {
        mServer.put(book(svServerPaths.APP_ENQUIRY_URL), "data", "mobile", "0");
        login("code", "1002", "name", "Ravi");
        svEnquiry lForm = start(svEnquiry.class);
        String[] lValues = {"9876543210", "Meena", "meena@example.com", "31", "Teacher"};
        for (int i = 0; i < lValues.length; i++)
            type(lForm, 101 + 2 * i, lValues[i]);
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Enquiry Placed ID = "));
        assertTrue(last(svServerPaths.APP_ENQUIRY_URL).containsValue("Teacher"));
    }

    @Test
    public void sotyWithPhoto() throws Exception {
        mServer.put(book(svServerPaths.APP_SOTYPUNCH_URL), "data", "mobile", "0");
        login("code", "1002", "name", "Ravi");
        svSOTY lForm = start(svSOTY.class);
        String[] lValues = {"9876543210", "Meena", "meena@example.com", "fb.meena", "Splendor"};
        for (int i = 0; i < lValues.length; i++)
            type(lForm, 101 + 2 * i, lValues[i]);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Please select photo", dialog());
        photo(lForm, 117);
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Soty Placed ID = "));
        assertTrue(last(svServerPaths.APP_SOTYPUNCH_URL).get("image").contains("id="));
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}

/*
 * Robolectric tests for the store sales forms, built on svFormsTestBase. Each test signs in with
 * its own values, presses update once with bad or missing input to get the refusal text, then
 * fixes the input and expects a "... Placed ID = " style dialog. The stored row is then read back
 * through last or mServer, keyed by a svServerPaths constant. The forms' numbered inputs sit at
 * odd ids from 101 upward.
 */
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

// Store sales forms: walk-in check-in, enquiry, SOTY entry with photo, zero sale, another brand's sale; OK on the result closes the screen.
@RunWith(RobolectricTestRunner.class)
public class svFormsSalesUITest extends svFormsTestBase {

    @Test
    public void walkInCheckIn() {
        login("code", "1002", "name", "Ravi", "outletcode", "P101", "outletname", "Sri Balaji Stores");
        svCheckins lForm = start(svCheckins.class);
        type(lForm, 101, "9876543210");
        type(lForm, 103, "Ravi 2");
        click(lForm, R.id.btn_stock_update);
        // A name with a digit must be refused before anything is uploaded.
        assertEquals("Enter only letters in Customer Name", dialog());
        type(lForm, 103, "Meena");
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Walkin Uploaded ID = "));
        // last is keyed by the walk-in server path constant and not by a literal book name.
        Map<String, String> lRow = last(svServerPaths.APP_WALKIN_PUNCH_URL);
        assertEquals("Meena", lRow.get("customername"));
        // Pressing OK on the result dialog must close the form, so the check comes after the
        // button and the looper idle.
        ok();
        assertTrue(lForm.isFinishing());
    }

    // A number with three earlier sales is refused; another needs today's walk-in, then the sale screen of the stored type opens.
    @Test
    public void customerInfoChecksEarlierSalesAndTheWalkIn() {
        login("code", "1002", "name", "Ravi", "outletcode", "P101", "ssalestype", "Hero");
        svCustomerInfo lForm = start(svCustomerInfo.class);
        select(lForm, 101, 1);
        // fill takes id and value pairs as Strings; number 9876500099 is seeded with three earlier
        // sales.
        fill(lForm, "103", "9876500099", "105", "Meena", "107", "31", "113", "30");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Already 3 entries for  9876500099.\nCannot allow more entries with this number.", dialog());
        type(lForm, 103, "9876543210");
        click(lForm, R.id.btn_stock_update);
        // A number with no walk-in on record must be refused; the check-in form then stores that
        // walk-in.
        assertTrue(dialog().startsWith("Walkin Data not found for 9876543210."));
        svCheckins lWalkIn = start(svCheckins.class);
        type(lWalkIn, 101, "9876543210");
        type(lWalkIn, 103, "Meena");
        click(lWalkIn, R.id.btn_stock_update);
        // The same customer info form is pressed again with the number it already holds; it must
        // now pass and open the sale screen for the stored "Hero" sales type.
        click(lForm, R.id.btn_stock_update);
        assertEquals("com.lordalix.symphony.sales.saluesui.svOrders", org.robolectric.Shadows.shadowOf(lForm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enquiry() {
        login("code", "1002", "name", "Ravi");
        svEnquiry lForm = start(svEnquiry.class);
        String[] lValues = {"9876543210", "Meena", "meena@example.com", "31", "Teacher"};
        // The five values go to ids 101, 103, 105, 107 and 109, that is 101 + 2 * i for i from 0
        // to 4.
        for (int i = 0; i < lValues.length; i++)
            type(lForm, 101 + 2 * i, lValues[i]);
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Enquiry Placed ID = "));
        assertTrue(last(svServerPaths.APP_ENQUIRY_URL).containsValue("Teacher"));
    }

    @Test
    public void sotyWithPhoto() throws Exception {
        login("code", "1002", "name", "Ravi");
        svSOTY lForm = start(svSOTY.class);
        String[] lValues = {"9876543210", "Meena", "meena@example.com", "fb.meena", "Splendor"};
        for (int i = 0; i < lValues.length; i++)
            type(lForm, 101 + 2 * i, lValues[i]);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Please select photo", dialog());
        // photo attaches a picture through input 117, and the stored image value must then carry
        // an id= link.
        photo(lForm, 117);
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Soty Placed ID = "));
        assertTrue(last(svServerPaths.APP_SOTYPUNCH_URL).get("image").contains("id="));
    }

    @Test
    public void zeroSale() {
        login("code", "1002", "name", "Ravi", "outletcode", "P101");
        svZeroSales lForm = start(svZeroSales.class);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Select Reason for Zero Sales", dialog());
        select(lForm, 101, 1);
        // The reason is read from the spinner after selection, so the test does not depend on the
        // label text at position 1.
        String lReason = ((android.widget.Spinner) lForm.findViewById(101)).getSelectedItem().toString();
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Zero Sale Placed ID = "));
        assertTrue(last(svServerPaths.APP_SALE_PUNCH_URL).containsValue(lReason));
    }

    @Test
    public void saleOfAnotherBrand() {
        login("code", "1002", "name", "Ravi", "outletcode", "P101");
        svOrdersNonHero lForm = start(svOrdersNonHero.class);
        select(lForm, 101, 1);
        select(lForm, 103, 1);
        fill(lForm, "111", "60000", "113", "55000", "115", "Shine", "117", "Red");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Select Invoice Date", dialog());
        type(lForm, 119, "10-Dec-2026");
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Sale Placed ID = "));
        // The row is read by book name from the sale punch path's book and the "Worksheet" sheet.
        Map<String, String> lRow = mServer.last(book(svServerPaths.APP_SALE_PUNCH_URL), "Worksheet");
        assertTrue(lRow.containsValue("Shine"));
        // Brand and segment are not typed; the two position-1 spinner picks at 101 and 103 must
        // post as this brand and segment.
        assertEquals("Symphony Air Cooler", lRow.get("brand") + " " + lRow.get("segment"));
    }

    private static void ok() {
        // Presses the latest dialog's positive button, then idles the main looper so the work that
        // button posts runs before the test checks the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}

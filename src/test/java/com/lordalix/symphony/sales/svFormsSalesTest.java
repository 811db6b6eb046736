/*
 * Tests of the sale entry screens. svCustomerInfo sends a sale built from stored vasales values.
 * The order screens run through two shared walks over a catalogue that catalogue adds to the test
 * server's productlist. sale changes the compressor and checks that the MRP follows, sends
 * quantity × price as the amount and requires an invoice photo. oldSale checks that the price
 * stays within the MRP and that no earlier invoice photo is reused. In placed, a DSO's sale is
 * placed from the order page itself, while an ISA's goes on through svCustomerInfo; either way the
 * last sale-punch row is returned.
 */
package com.lordalix.symphony.sales;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.R;
import com.lordalix.symphony.sales.saluesui.svCustomerInfo;
import com.lordalix.symphony.sales.saluesui.svOrders;
import com.lordalix.symphony.sales.saluesui.svOrdersBack;
import com.lordalix.symphony.sales.saluesui.svOrdersEdit;
import com.lordalix.symphony.sales.saluesui.svOrdersHitachi;
import com.lordalix.symphony.sales.saluesui.svOrdersOld;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Legacy sale entry: the customer page that sends the sale the order pages keep under "vasales<name>".
@RunWith(RobolectricTestRunner.class)
public class svFormsSalesTest extends svFormsTestBase {

    @Test
    public void saleWithCustomerInfo() {
        login("code", "1002", "name", "Ravi", "outletcode", "P101", "vasalesproduct", "Inverter AC",
                "vasalesmodelcode", "RAS15", "scustomermoble", "9876543210", "scustomername", "Meena");
        svCustomerInfo lForm = start(svCustomerInfo.class);
        // Field 105 is filled in from the stored customer name.
        assertEquals("Meena", text(lForm, 105));
        type(lForm, 107, "31");
        click(lForm, R.id.btn_stock_update);
        // Uploading with no payment type gives a dialog. Spinner index 2 then stores "Finance" as
        // paymenttype.
        assertEquals("Select Payment Type", dialog());
        select(lForm, 101, 2);
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Sale Placed ID = "));
        Map<String, String> lRow = last(svServerPaths.APP_SALE_PUNCH_URL);
        assertEquals("Finance", lRow.get("paymenttype"));
        // Product and model code come from the vasales preferences, not from fields on this page.
        assertEquals("Inverter AC RAS15", lRow.get("product") + " " + lRow.get("modelcode"));
    }

    @Test
    public void saleOfAModel() throws Exception {
        // The same walk is run for a DSO and for an ISA.
        sale(svOrders.class, "Invoice Image Not Uploaded/Eroor.Upload Again", "DSO");
        sale(svOrders.class, "Invoice Image Not Uploaded/Eroor.Upload Again", "ISA");
    }

    // Upload before the product list has loaded (here: no connection) does nothing.
    @Test
    public void saleBeforeTheListHasLoaded() {
        login("code", "1002", "name", "Ravi", "type", "DSO");
        // With the server stopped, the product list cannot load and the screen shows "Could Not
        // Connect."; the upload click after that must leave the screen open.
        mServer.mServer.stop();
        android.app.Activity lForm = start(svOrders.class);
        assertEquals("Could Not Connect.", dialog());
        click(lForm, R.id.btn_stock_update);
        assertFalse(lForm.isFinishing());
    }

    // svOrdersEdit checks the invoice image with its own message and keeps the model type under "type".
    @Test
    public void saleOfAModelEdit() throws Exception {
        sale(svOrdersEdit.class, "Invoice Image Required", "DSO");
        // For svOrdersEdit, the model type "Wall" is stored under "type".
        assertEquals("Wall", last(svServerPaths.APP_SALE_PUNCH_URL).get("type"));
    }

    // svOrdersHitachi: its own spinner chain, sending the amount it stored.
    @Test
    public void saleOfAModelHitachi() throws Exception {
        sale(svOrdersHitachi.class, "Invoice Image Not Uploaded/Eroor.Upload Again", "DSO");
    }

    // svOrdersBack (tile "SS Old Models") and svOrdersOld: fixed field ids, no invoice photo, the price within the MRP.
    @Test
    public void saleOfAnOldModel() {
        oldSale(svOrdersBack.class, "DSO");
        oldSale(svOrdersBack.class, "ISA");
    }

    @Test
    public void saleOfAnOldModelOld() {
        oldSale(svOrdersOld.class, "DSO");
        oldSale(svOrdersOld.class, "ISA");
    }

    private void oldSale(Class<? extends android.app.Activity> aScreen, String aType) {
        android.app.Activity lForm = catalogue(aScreen, aType);
        login("invoiceimage", "https://drive.google/open?id=earlier"); // the photo of an earlier svOrders sale
        assertEquals("40000", text(lForm, 119));
        type(lForm, 123, "SN-42");
        // A price of 41000 is above the shown MRP of 40000 and is refused; 39000 is accepted.
        type(lForm, 125, "41000");
        type(lForm, 127, "INV-7");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Sold Price cannot be greater than MRP", dialog());
        type(lForm, 125, "39000");
        click(lForm, R.id.btn_stock_update);
        Map<String, String> lRow = placed(aType);
        assertEquals("OR15", lRow.get("oraclecode"));
        assertEquals("39000", lRow.get("amount"));
        assertFalse(String.valueOf(lRow.get("invoiceimage")).contains("earlier"));
    }

    private android.app.Activity catalogue(Class<? extends android.app.Activity> aScreen, String aType) {
        login("code", "1002", "name", "Ravi", "type", aType, "outletcode", "P101");
        // Two productlist rows that differ only in compressor and tonnage are put before the
        // screen starts, so its spinners load them.
        mServer.put("productlist", "data", "vertical", "AC", "product", "Split", "compressor", "Inverter", "tonnage", "1.5", "star", "5", "series", "Kaze", "modeltype", "Wall", "modelcode", "RAS15X", "oracle", "OR16", "mrp", "45000");
        mServer.put("productlist", "data", "vertical", "AC", "product", "Split", "compressor", "Non Inverter", "tonnage", "1.0", "star", "3", "series", "Kaze", "modeltype", "Wall", "modelcode", "RAS10N", "oracle", "OR10", "mrp", "30000");
        return start(aScreen);
    }

    /** The sale's row: an ISA's goes on to the customer page, which sends the model type and amount the order page kept. */
    private Map<String, String> placed(String aType) {
        // Only a DSO skips the customer page; any other type fills mobile, name and field 107
        // there and picks payment index 2.
        if (!aType.equals("DSO")) {
            android.app.Activity lForm = start(svCustomerInfo.class);
            fill(lForm, "103", "9876543210", "105", "Meena", "107", "31");
            select(lForm, 101, 2);
            click(lForm, R.id.btn_stock_update);
        }
        assertTrue(dialog().startsWith("Sale Placed ID = "));
        Map<String, String> lRow = last(svServerPaths.APP_SALE_PUNCH_URL);
        // A non-DSO row must carry the model type that the order page kept.
        if (!aType.equals("DSO"))
            assertEquals("Wall", lRow.get("type"));
        return lRow;
    }

    private void sale(Class<? extends android.app.Activity> aScreen, String aNoImage, String aType) throws Exception {
        android.app.Activity lForm = catalogue(aScreen, aType);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Field 114 shows the MRP of the preselected model. Each selection is followed by idling
        // the looper so the spinners below it and the MRP can update.
        assertEquals("40000", text(lForm, 114));
        select(lForm, 104, 1); // the other compressor: the lists below it and the MRP follow
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("30000", text(lForm, 114));
        select(lForm, 104, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Quantity 2 at price 39000 gives the amount 78000 that is checked at the end.
        type(lForm, 116, "2");
        type(lForm, 117, "39000");
        type(lForm, 119, "INV-7");
        type(lForm, 120, "SN-42");
        click(lForm, R.id.btn_stock_update);
        // Uploading without an invoice photo gives the screen's own no-image message.
        assertEquals(aNoImage, dialog());
        // After view 126's photo step, field 128 holds a link containing "id=".
        photo(lForm, 126);
        assertTrue(text(lForm, 128).contains("id="));
        click(lForm, R.id.btn_stock_update);
        Map<String, String> lRow = placed(aType);
        assertEquals("RAS15", lRow.get("modelcode"));
        assertEquals("78000", lRow.get("amount"));
    }
}

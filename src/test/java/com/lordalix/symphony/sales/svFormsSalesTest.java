package com.lordalix.symphony.sales;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.R;
import com.lordalix.symphony.sales.saluesui.svCustomerInfo;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Legacy sale entry: the customer page that sends the sale kept by the order pages.
@RunWith(RobolectricTestRunner.class)
public class svFormsSalesTest extends svFormsTestBase {

    @Test
    public void saleWithCustomerInfo() {
        mServer.put(book(svServerPaths.APP_SALE_PUNCH_URL), "data", "orderid", "O0");
        login("code", "1002", "name", "Ravi", "outletcode", "P101", "product", "Inverter AC",
                "scustomermoble", "9876543210", "scustomername", "Meena");
        svCustomerInfo lForm = start(svCustomerInfo.class);
        assertEquals("Meena", text(lForm, 105));
        type(lForm, 107, "31");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Select Payment Type", dialog());
        select(lForm, 101, 2);
        click(lForm, R.id.btn_stock_update);
        assertTrue(dialog().startsWith("Sale Placed ID = "));
        Map<String, String> lRow = last(svServerPaths.APP_SALE_PUNCH_URL);
        assertEquals("Finance", lRow.get("paymenttype"));
        assertEquals("Inverter AC", lRow.get("product"));
    }
}

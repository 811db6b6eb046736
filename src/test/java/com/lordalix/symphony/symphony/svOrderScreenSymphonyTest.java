/*
 * Drives two order screens through Robolectric against the seeded sheet server that the inherited
 * rule starts, and reaches every field by its numeric id. The first test checks that a two-digit
 * mobile number is refused with a dialog. The second picks a SKU, has a low price refused, adds an
 * invoice photo and then finds the placed sale as a new row of book salepunch. Both tests first
 * wait with waitFor until the spinners hold the server's data, because that data arrives
 * asynchronously.
 */
package com.lordalix.symphony.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svOrderScreenSymphonyTest extends svReportsTestBase {

	@Test
	public void orderListsProductsAndChecksTheMobile() {
		svOrder lScreen = start(svOrder.class);
		Spinner lCategory = lScreen.findViewById(1001);
		// Waits until the four categories from the server are in place, with Desert Cooler third,
		// before anything is typed.
		waitFor(() -> lCategory.getCount() == 4 && "Desert Cooler".equals(lCategory.getItemAtPosition(2)));
		type(lScreen, 1005, "Kiran");
		type(lScreen, 1006, "12");
		submit(lScreen);
		assertEquals("Please enter a valid Customer Mobile", dialog());
	}

	@Test
	public void saleIsPlaced() {
		prefs("code", "1002", "name", "Ravi", "type", "ISA", "outlettype", "GT", "outletcode", "P101");
		svOrderScreenSymphony lScreen = start(svOrderScreenSymphony.class);
		Spinner lSku = lScreen.findViewById(1008);
		waitFor(() -> lSku.getCount() == 1 && "Diet 12T".equals(lSku.getItemAtPosition(0)));
		// Calls the selection handler for position 0 directly; the next assert expects it to copy
		// the SKU's MRP, 8999, into field 1009.
		lSku.getOnItemSelectedListener().onItemSelected(lSku, null, 0, 0); // the user picks the SKU
		assertEquals("8999", ((EditText) lScreen.findViewById(1009)).getText().toString());
		type(lScreen, 1002, "Kiran");
		type(lScreen, 1003, "9876543210");
		type(lScreen, 1004, "600001");
		type(lScreen, 1010, "3000");
		type(lScreen, 1011, "INV7");
		type(lScreen, 1012, "SN7");
		SystemClock.sleep(2001); // taps within 2 s of the last accepted one (or of the clock's start) are ignored
		lScreen.findViewById(1016).performClick();
		// 3000 is under half of 8999 (4499.5), so the tap is refused; the later 7500 clears that
		// check.
		assertEquals("Sold Price should be more than 50% of MRP", dialog());
		type(lScreen, 1010, "7500");
		photo(lScreen, 1015, "invoiceimage");
		SystemClock.sleep(2001);
		lScreen.findViewById(1016).performClick();
		// The sale is written in the background, so the test polls until the data sheet holds five
		// rows before reading the last one.
		waitFor(() -> mServer.rows("salepunch", "data").size() == 5);
		Map<String, String> lRow = mServer.last("salepunch", "data");
		assertEquals("Diet 12T", lRow.get("skuname"));
		assertEquals("7500", lRow.get("sellingprice"));
		assertTrue(lRow.get("invoiceimage").contains("?id="));
		waitFor(() -> String.valueOf(lastDialog()).startsWith("Sale Placed ID = A1002"));
	}
}

/*
 * signIn logs in as user 1002 of type ISD before each test. Each form is pressed on
 * R.id.btn_stock_update, in most tests first with a field missing or malformed, then corrected.
 * The newest hrdocuments row is read with last(APP_HRDOCUMENT_DATA) to check what was stored.
 */
package com.lordalix.symphony.hr;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.documents.svAddress;
import com.lordalix.symphony.hr.documents.svBankDetails;
import com.lordalix.symphony.hr.documents.svIDCard;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svFormsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// HR documents: other document, ID-card photo, Aadhar, bank details, address proof; each row goes to hrdocuments.
@RunWith(RobolectricTestRunner.class)
public class svFormsDocumentsTest extends svFormsTestBase {

    @Before
    public void signIn() {
        login("code", "1002", "name", "Ravi", "type", "ISD");
    }

    @Test
    public void otherDocument() throws Exception {
        svOtherDocuments lForm = start(svOtherDocuments.class);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Please select photo of Document", dialog());
        // Position 1 of spinner 101 is stored as doctype CERT12, and the photo's link with an id
        // query as url.
        select(lForm, 101, 1);
        photo(lForm, 105);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Document Added", dialog());
        Map<String, String> lRow = last(svServerPaths.APP_HRDOCUMENT_DATA);
        assertEquals("CERT12", lRow.get("doctype"));
        assertTrue(lRow.get("url").contains("id="));
    }

    @Test
    public void idCardPhoto() throws Exception {
        svIDCard lForm = start(svIDCard.class);
        photo(lForm, 101);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Document Added", dialog());
        // The stored row carries the signed-in code as uin.
        assertEquals("1002", last(svServerPaths.APP_HRDOCUMENT_DATA).get("uin"));
    }

    @Test
    public void aadharCard() throws Exception {
        svAaDharCard lForm = start(svAaDharCard.class);
        type(lForm, 101, "Ravi Kumar");
        type(lForm, 103, "123412341234");
        type(lForm, 105, "Mohan Kumar");
        type(lForm, 107, "4-1-1982");
        photo(lForm, 111);
        click(lForm, R.id.btn_stock_update);
        // 4-1-1982 is refused because the date of birth must be dd-MMM-yyyy; 04-Jan-1982 passes.
        assertEquals("Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.", dialog());
        type(lForm, 107, "04-Jan-1982");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Document Added", dialog());
        // The whole row is searched as text because only the number's presence is checked, not its
        // column.
        assertTrue(last(svServerPaths.APP_HRDOCUMENT_DATA).toString().contains("123412341234"));
    }

    @Test
    public void bankDetails() throws Exception {
        svBankDetails lForm = start(svBankDetails.class);
        type(lForm, 101, "Ravi Kumar");
        type(lForm, 103, "50100123");
        type(lForm, 105, "HDFC0001234");
        photo(lForm, 111);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Document Added", dialog());
        assertTrue(last(svServerPaths.APP_HRDOCUMENT_DATA).toString().contains("HDFC0001234"));
        // The bank code is found anywhere in the row, while the account name has its own
        // nameinbank column.
        assertEquals("Ravi Kumar", last(svServerPaths.APP_HRDOCUMENT_DATA).get("nameinbank"));
    }

    @Test
    public void addressProof() throws Exception {
        // The Title extra selects the present-address form.
        svAddress lForm = start(svAddress.class, "Title", "PRESENTADDRESS");
        String[] lValues = {"Ravi", "12", "MG Road", "Camp", "Pune", "Pune", "Maharashtra", "411001"};
        // Fields sit on every second id from 101, so the eight values land on 101 through 115 and
        // the proof photo goes on 117.
        for (int i = 0; i < lValues.length; i++)
            type(lForm, 101 + 2 * i, lValues[i]);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Please select Proof of address", dialog());
        photo(lForm, 117);
        click(lForm, R.id.btn_stock_update);
        assertEquals("Document Added", dialog());
        // The stored text carries labelled parts such as Pincode : 411001.
        assertTrue(last(svServerPaths.APP_HRDOCUMENT_DATA).toString().contains("Pincode : 411001"));
    }
}

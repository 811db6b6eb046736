/*
 * Runs each of the joinee's document screens through the svReportsTestBase helpers: type fields by
 * id, attach photos named after the column they fill, submit, and read the row back through
 * stored. Because of the @Before prefs, every test checks its own columns on index 0 of the data
 * sheet. Image columns are expected to hold an ?id= link after upload.
 */
package com.lordalix.symphony.joining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.joining.newjoinee.svDrivingLicense;
import com.lordalix.symphony.joining.newjoinee.svIDCard;
import com.lordalix.symphony.joining.newjoinee.svIndemintiyBond;
import com.lordalix.symphony.joining.newjoinee.svKYCWitness;
import com.lordalix.symphony.joining.newjoinee.svNBankDetails;
import com.lordalix.symphony.joining.newjoinee.svNPanCard;
import com.lordalix.symphony.joining.newjoinee.svNUAN;
import com.lordalix.symphony.joining.newjoinee.svReleivingLetter;
import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The joinee's own documents: each screen updates the joinee's row (pref masterrow) of the job-calls book. */
@RunWith(RobolectricTestRunner.class)
public class svNewJoineeTest extends svReportsTestBase {

	@Before
	public void joinee() {
		prefs("code", "9876543210", "masterrow", "2"); // the seeded joinee, first row of the job-calls book
	}

	/** The joinee's row once the screen reports success. */
	Map<String, String> stored(Activity pScreen) {
		// The row is read only after the success dialog has been checked, so a refused save fails
		// here instead of returning the old row.
		dialogSays(pScreen.getString(R.string.datauploadedonserver));
		return mServer.rows("svcl_interview_calls", "data").get(0);
	}

	@Test
	public void idCardDetails() {
		svIDCard lScreen = start(svIDCard.class);
		type(lScreen, 1001, "Ravi Kumar");
		type(lScreen, 1002, "9876543210");
		((Spinner) lScreen.findViewById(1003)).setSelection(1);
		submit(lScreen);
		// The save is refused without the ID photo.
		assertEquals("Please add ID Photo", dialog());
		photo(lScreen, 1005, "idphoto");
		submit(lScreen);
		Map<String, String> lRow = stored(lScreen);
		assertEquals("9876543210", lRow.get("emergencycontact"));
		// The blood group comes from selector 1003 at index 1.
		assertEquals("A+", lRow.get("ebloodgroup"));
		assertTrue(lRow.get("idphoto").contains("?id="));
	}

	@Test
	public void panCard() {
		svNPanCard lScreen = start(svNPanCard.class);
		type(lScreen, 1001, "ABCDE1234F");
		photo(lScreen, 1003, "panphoto");
		submit(lScreen);
		assertEquals("ABCDE1234F", stored(lScreen).get("epan"));
	}

	@Test
	public void drivingLicense() {
		svDrivingLicense lScreen = start(svDrivingLicense.class);
		type(lScreen, 1001, "DL-42");
		type(lScreen, 1002, "KA01");
		photo(lScreen, 1004, "dlphoto");
		submit(lScreen);
		// The second typed value is stored as vehiclenumber.
		assertEquals("KA01", stored(lScreen).get("vehiclenumber"));
	}

	@Test
	public void bankDetails() {
		svNBankDetails lScreen = start(svNBankDetails.class);
		type(lScreen, 1001, "123456");
		type(lScreen, 1002, "Kiran");
		type(lScreen, 1003, "SBIN0001234");
		((Spinner) lScreen.findViewById(1004)).setSelection(1);
		photo(lScreen, 1006, "echeque");
		submit(lScreen);
		// ebankname is never typed; the screen derives it from its other inputs.
		assertEquals("State Bank of India", stored(lScreen).get("ebankname"));
	}

	@Test
	public void relievingLetter() {
		svReleivingLetter lScreen = start(svReleivingLetter.class);
		photo(lScreen, 1002, "relievingphoto");
		submit(lScreen);
		// On this screen a photo alone is enough to save.
		assertTrue(stored(lScreen).get("relievingphoto").contains("?id="));
	}

	@Test
	public void uanNumber() {
		svNUAN lScreen = start(svNUAN.class);
		type(lScreen, 1001, "100200300400");
		submit(lScreen);
		// The UAN screen saves with no photo at all.
		assertEquals("100200300400", stored(lScreen).get("euan"));
	}

	@Test
	public void indemnityBondPages() {
		svIndemintiyBond lScreen = start(svIndemintiyBond.class);
		photo(lScreen, 1003, "indeminitypage1");
		photo(lScreen, 1004, "indeminitypage2");
		submit(lScreen);
		// Both pages upload; only the second page's column is checked.
		assertTrue(stored(lScreen).get("indeminitypage2").contains("?id="));
	}

	@Test
	public void kycWitness() {
		svKYCWitness lScreen = start(svKYCWitness.class);
		photo(lScreen, 1002, "witnesskyc");
		submit(lScreen);
		// A single witness photo is enough to save.
		assertTrue(stored(lScreen).get("witnesskyc").contains("?id="));
	}
}

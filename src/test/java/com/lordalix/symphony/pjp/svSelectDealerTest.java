package com.lordalix.symphony.pjp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.template.svReportsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svSelectDealerTest extends svReportsTestBase {

	@Test
	public void pickedDealerStartsTheVisit() {
		mServer.put("tertiaryoutlets", "1", "planid", "PL1", "tlid", "1001", "c2", "", "outletcode", "T9", "outletname",
				"Kumar Stores", "c5", "", "c6", "", "dealer", "Kumar");
		prefs("code", "1001", "type", "TL");
		svSelectDealer lScreen = start(svSelectDealer.class);
		pageWith(lScreen, "T9-Kumar Stores");
		ok(lScreen).callCustom1("Start:8");
		assertEquals("Select Dealer", dialog());
		ok(lScreen).callRadio("RadioAction:8", "0", "T9-Kumar Stores");
		ok(lScreen).callCustom1("Start:8");
		waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
		assertEquals(svCaptureGPSData.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Kumar Stores", pref("dooutletname"));
	}
}

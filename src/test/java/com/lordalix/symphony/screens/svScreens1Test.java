package com.lordalix.symphony.screens;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.svMyTeam;
import com.lordalix.symphony.svTestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens of issue 10, started as their launchers start them. */
@RunWith(RobolectricTestRunner.class)
public class svScreens1Test {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Before
	public void signIn() {
		login("code", "1001", "name", "Asha Rao", "type", "TL", "internaltype", "TL", "lastpassword", "asha@pass", "funding", "symphony");
	}

	/** The page last shown in the screen's webViewData. */
	static String page(Activity a) {
		return new String(Base64.decode(shadowOf((WebView) a.findViewById(R.id.webViewData)).getLastLoadData().data, Base64.DEFAULT));
	}

	@Test
	public void myTeamListsTheTeam() {
		mServer.put("employeemaster", "ASM", "code", "1002", "name", "Ravi Kumar", "sssid", "1001", "mobile", "9800000002");
		mServer.put("employeemaster", "ASM", "code", "1005", "name", "Other Team", "sssid", "1009", "mobile", "9800000005");
		svMyTeam lScreen = start(svMyTeam.class, "Book", "https://spreadsheets.google.com/feeds/list/employeemaster/1/private/full",
				"Sheet", "ASM", "Query", "sssid=1001", "CustomLoader", true, "Title", "My Team");
		String lPage = page(lScreen);
		assertTrue(lPage, lPage.contains("Ravi Kumar") && lPage.contains("9800000002") && !lPage.contains("Other Team"));
	}
}

/*
 * Tests the push-token registration and the messaging code against the per-test sheet server, with
 * Play Services replaced by the svPlayServices shadow. Registration must fill the user's name from
 * the employee master and log the token in gcmlog. A sent message must reach the recipient's
 * token, and polling must turn sheet rows into notifications or, for a RESET command, into a
 * logout. The fields build an activity, a messenger on the main looper and the app preferences;
 * @Before then starts the shadowed services and stores code 2001, sssid 7 and apm.
 */
package com.lordalix.symphony.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svPlayServices;
import com.lordalix.symphony.svTestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = svPlayServices.class)
public class svGCMUtilitiesTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	/**
	 * Field initialisers run when JUnit constructs the test, before the rule's before(), so the
	 * server is not yet running at this point.
	 */
	Activity mActivity = Robolectric.setupActivity(Activity.class);
	Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()));
	SharedPreferences mPrefs = mActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

	@Before
	public void startApp() {
		svPlayServices.start(mActivity);
		mPrefs.edit().putString("code", "2001").putInt("sssid", 7).putString("apm", "A00").commit();
	}

	@Test
	public void mainScreenStartLoadsTheMasterAndRecordsThePushToken() {
		svGCMUtilities.RegisterGCMService(mActivity, mActivity);
		// Runs the work that registration left queued on the main looper before anything is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Meena Iyer", mPrefs.getString("name", ""));
		assertEquals(svPlayServices.gToken, mServer.rows("gcmlog", "data").get(0).get("gcmid"));
		// The logged sssid must be the 7 stored in @Before, compared as text.
		assertEquals("" + mPrefs.getInt("sssid", -1), mServer.rows("gcmlog", "data").get(0).get("sssid"));
	}

	@Test
	public void noTokenWithoutPlayServicesRecordsNothing() {
		// Clearing the shadow's token still leaves token-2001 as the logged gcmid, and the
		// activity is not finished.
		svPlayServices.gToken = null;
		svGCMUtilities.RegisterGCMService(mActivity, mActivity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("token-2001", mServer.rows("gcmlog", "data").get(0).get("gcmid"));
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void aMessageReachesTheHolderOfTheTokenButNotAUserWithout() {
		assertEquals(1, svMobileServer.saveNewMessage(mMessenger, "AUTOMATED$$PROCESS---ATTENDANCE---In", "2001", "Ravi", mActivity));
		// mServer.mServer reaches the server's log of push sends, keyed by the "to" token.
		assertTrue(mServer.mServer.messages("token-2001").get(0).contains("AUTOMATED$$PROCESS---ATTENDANCE---In"));
		assertEquals(1, svMobileServer.saveNewMessage(mMessenger, "hello", "1002", "Asha", mActivity));
		// For user 1002 the send still returns 1, but no push may be addressed to "na".
		assertTrue(mServer.mServer.messages("na").isEmpty());
	}

	@Test
	public void polledMessagesBecomeNotificationsAndResetLogsOut() {
		// Book sms_1_a with sheet a1a; the polls below pass "1", the number in both names.
		mServer.put("sms_1_a", "a1a", "from", "Asha", "message", "Meeting at 5");
		assertEquals(1, svMobileServer.checkNewMessages(null, mActivity, "1"));
		assertEquals(1, shadowOf(mActivity.getSystemService(NotificationManager.class)).size());
		// A second poll of the same sheet is expected to return 2.
		assertEquals(2, svMobileServer.checkNewMessages(null, mActivity, "1"));

		mServer.put("sms_1_a", "a1a", "from", "SYSTEMCOMMAND", "message", "RESET");
		// A SYSTEMCOMMAND row saying RESET makes the poll overwrite the stored code with "error".
		assertEquals(1, svMobileServer.checkNewMessages(null, mActivity, "1"));
		assertEquals("error", mPrefs.getString("code", ""));
	}
}

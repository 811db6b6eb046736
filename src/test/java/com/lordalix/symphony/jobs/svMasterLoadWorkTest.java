/*
 * Runs the master-load worker twice, checking that the first run fills the user's preferences from
 * the master row and that a second run on the same day leaves them unchanged. The worker and the
 * test share the named preferences file, so code must be committed before the first run. The
 * assertions rely on idling the main looper after each enqueue to let the work finish.
 */
package com.lordalix.symphony.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lordalix.symphony.svPlayServices;
import com.lordalix.symphony.svTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class svMasterLoadWorkTest {

	@Rule
	public svTestServer mServer = new svTestServer();

	@Test
	public void copiesTheMasterRowOnceADay() {
		Context lContext = RuntimeEnvironment.getApplication();
		svPlayServices.start(lContext);
		SharedPreferences lPrefs = lContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		// commit, not apply, so the code is written before the worker reads it.
		lPrefs.edit().putString("code", "1002").commit();

		WorkManager.getInstance(lContext).enqueue(OneTimeWorkRequest.from(svMasterLoadWork.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ravi Kumar", lPrefs.getString("name", ""));
		// Column headers are copied along with values: header 10 is expected to be designation.
		assertEquals("designation", lPrefs.getString("MasterHeader10", ""));
		// sssid is stored as an int, not a string.
		assertEquals(1001, lPrefs.getInt("sssid", 0));

		// Changing name and running again tests the once-a-day rule: the second run must not
		// overwrite it.
		lPrefs.edit().putString("name", "changed").commit();
		WorkManager.getInstance(lContext).enqueue(OneTimeWorkRequest.from(svMasterLoadWork.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("changed", lPrefs.getString("name", ""));
	}
}

package com.lordalix.symphony;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side Google Play services, as a device has them. Use: {@code @Config(shadows = svPlayServices.class)} on the
 * test, and {@code svPlayServices.start(context)} before the first screen. Then FirebaseMessaging.getToken() succeeds
 * with {@link #gToken}; set gToken to null (after start) for a device without Play services, where it fails.
 */
@Implements(FirebaseMessaging.class)
public class svPlayServices {

	public static String gToken;

	@Implementation
	protected Task<String> getToken() {
		return gToken == null ? Tasks.<String>forException(new IOException("MISSING_INSTANCEID_SERVICE")) : Tasks.forResult(gToken);
	}

	/**
	 * Does what the manifest's providers do when a device starts the app (Robolectric starts none): FirebaseApp from
	 * the app's own options in resources, and WorkManager, here running each enqueued Worker at once (when the main
	 * looper is idled).
	 */
	public static void start(Context pContext) {
		gToken = "device-token-1";
		FirebaseApp.clearInstancesForTest();
		Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lordalix.symphony.firebaseinitprovider");
		Configuration lConfig = new Configuration.Builder().setExecutor(new SynchronousExecutor())
				.setTaskExecutor(new SynchronousExecutor()).setDefaultProcessName(pContext.getPackageName()).build();
		WorkManagerImpl.setDelegate(new WorkManagerImpl(pContext, lConfig,
				new WorkManagerTaskExecutor(lConfig.getTaskExecutor()), true));
	}
}

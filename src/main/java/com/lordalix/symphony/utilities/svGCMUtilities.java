package com.lordalix.symphony.utilities;

import android.app.Activity;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lordalix.symphony.jobs.svMasterLoadWork;
import com.lordalix.symphony.jobs.svMessageWork;
import com.lordalix.symphony.servers.svServerPaths;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Push messages (FCM). */
public class svGCMUtilities {

	/**
	 * Called on every main-screen start: keeps svMasterLoadWork running daily, asks for this device's push token and
	 * has svMessageWork write it into the user's row of the GCM log sheet (svRefreshData made that row at login). A
	 * failed token request writes nothing.
	 */
	public static void RegisterGCMService(final Context pContext, Activity pActivity) {
		WorkManager.getInstance(pContext).enqueueUniquePeriodicWork("svMasterLoadWork", ExistingPeriodicWorkPolicy.KEEP,
				new PeriodicWorkRequest.Builder(svMasterLoadWork.class, 1, TimeUnit.DAYS).build());
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(pActivity, new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful())
					return;
				WorkManager.getInstance(pContext).enqueue(new OneTimeWorkRequest.Builder(svMessageWork.class)
						.setInputData(new Data.Builder().putString("FCMKEY", task.getResult()).build()).build());
			}
		});
	}

	/** Sends message (from to) as an FCM data message to the device holding token; true when accepted. */
	public static boolean sendGCMMessage(String token, String message, String to) {
		try {
			HttpURLConnection lConnection = (HttpURLConnection) new URL(
					svServerPaths.local("https://fcm.googleapis.com/fcm/send")).openConnection();
			lConnection.setRequestMethod("POST");
			lConnection.setDoOutput(true);
			lConnection.setRequestProperty("Content-Type", "application/json");
			lConnection.setRequestProperty("Authorization", "key=YOUR_SERVER_KEY");
			String lBody = new JSONObject().put("to", token)
					.put("data", new JSONObject().put("message", message).put("to", to)).toString();
			try (OutputStream lOut = lConnection.getOutputStream()) {
				lOut.write(lBody.getBytes(StandardCharsets.UTF_8));
			}
			return lConnection.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}
}

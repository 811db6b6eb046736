package com.lordalix.symphony.utilities;

import com.lordalix.symphony.servers.svServerPaths;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Push messages (FCM). */
public class svGCMUtilities {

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

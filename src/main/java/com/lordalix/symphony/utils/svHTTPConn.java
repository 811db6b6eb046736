package com.lordalix.symphony.utils;

import com.lordalix.symphony.servers.svServerPaths;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** HTTP calls to the manager scripts. */
public class svHTTPConn {

	/** GET url with key as bearer credential; the reply body, or null on failure. */
	public static String readAuth(String url, String key) {
		try {
			HttpURLConnection lConnection = (HttpURLConnection) new URL(svServerPaths.local(url)).openConnection();
			lConnection.setRequestProperty("Authorization", "Bearer " + key);
			if (lConnection.getResponseCode() != 200)
				return null;
			StringBuilder lBody = new StringBuilder();
			try (BufferedReader lIn = new BufferedReader(
					new InputStreamReader(lConnection.getInputStream(), StandardCharsets.UTF_8))) {
				for (String lLine; (lLine = lIn.readLine()) != null; )
					lBody.append(lBody.length() > 0 ? "\n" : "").append(lLine);
			}
			return lBody.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

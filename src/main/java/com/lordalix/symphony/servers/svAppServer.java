package com.lordalix.symphony.servers;

import android.content.Context;
import android.net.Uri;
import android.os.Messenger;

import com.lordalix.symphony.utils.svHTTPConn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs an "@@@"-joined command on the manager script. Its reply is "OK" then one line per section verified and one
 * "key<TAB>value" line per value, or an error message.
 */
public class svAppServer {

	Context mContext;
	String mLastMessage = "";

	public svAppServer(Context c) {
		mContext = c;
	}

	public boolean executeQuery(Messenger m, String query, List<String> verifier, ArrayList<String> errors,
			Map<String, String> out) {
		svGoogleServer.progress(m, "Connecting to server ...");
		String lReply = svHTTPConn.readAuth(svServerPaths.APP_MANAGER_URL + "?operation=getmanyc&query="
				+ Uri.encode(query), "YOUR_AUTH_KEY");
		if (lReply == null)
			lReply = "Unable to connect";
		String[] lLines = lReply.split("\n");
		if (!lLines[0].equals("OK")) {
			mLastMessage = lLines[0];
			errors.add(mLastMessage);
			return false;
		}
		for (int i = 1; i < lLines.length; i++) {
			String[] lPair = lLines[i].split("\t", 2);
			if (lPair.length == 1)
				verifier.add(lPair[0]);
			else
				out.put(lPair[0], lPair[1]);
		}
		return true;
	}

	public String getLastMessage() {
		return mLastMessage;
	}
}

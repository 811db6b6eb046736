package com.lordalix.symphony.server;

import android.os.Messenger;

import com.lordalix.symphony.servers.svGoogleServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists kept in a local cache for a number of days. */
public class svServer {

	/** Appends to out the first cell of every row of worksheet sheet of book, cached in cacheFile for days days. */
	public static int getCacheListromServer(Messenger m, List<String> out, String book, String sheet,
			String cacheFile, int days) {
		File lCache = svGoogleServer.cacheFile(cacheFile);
		if (System.currentTimeMillis() - lCache.lastModified() > days * 24L * 3600 * 1000)
			lCache.delete();
		List<String> lHeaders = new ArrayList<String>();
		List<String> lValues = new ArrayList<String>();
		int lStatus = svGoogleServer.getInstance().getDatafromServer(m, book, sheet, "", lHeaders, lValues,
				cacheFile, false, "");
		for (int i = 0; lStatus == 1 && i < lValues.size(); i += lHeaders.size())
			out.add(lValues.get(i));
		return lStatus;
	}
}

package com.lordalix.symphony.template;

import com.lordalix.symphony.servers.svGoogleTokenServer;

import java.util.ArrayList;
import java.util.List;

/** Loads rows in the background and reports to its screen's loadFinished(status) on the UI thread. */
public class svDataLoader {

	public List<String> mHeaders = new ArrayList<String>();
	/** The cells of the first row found. */
	public List<String> mValues = new ArrayList<String>();

	svContext mOwner;

	public svDataLoader(svContext owner) {
		mOwner = owner;
	}

	/** Reads the rows of list feed url matching sq (cached in cacheFile). */
	public void loadData(final String url, final String sq, final String cacheFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> lValues = new ArrayList<String>();
				mHeaders.clear();
				mValues.clear();
				final int lStatus = new svGoogleTokenServer(mOwner, null).getDatafromServer(url, sq, mHeaders,
						lValues, cacheFile, false);
				if (lStatus == 1)
					mValues.addAll(lValues.subList(0, mHeaders.size()));
				mOwner.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mOwner.loadFinished(lStatus);
					}
				});
			}
		}).start();
	}
}

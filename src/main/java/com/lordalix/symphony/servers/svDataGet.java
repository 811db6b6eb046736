package com.lordalix.symphony.servers;

import android.content.Context;
import android.os.Messenger;

import java.util.List;

/** Employee lists from the employee master. */
public class svDataGet {

	/**
	 * The employee-master rows of the employees reporting to the signed-in user (column roid), narrowed by filter
	 * and widened by extraOr (e.g. " or code=<own code>").
	 */
	public static int getActiveEmployees(Context c, Messenger m, List headers, List values, String filter,
			String extraOr) {
		String lCode = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE)
				.getString("code", "error");
		return new svGoogleTokenServer(c, m).getDatafromServer(svServerPaths.APP_EMPMASTER_URL_MAIN,
				"roid=" + lCode + filter + extraOr, headers, values, "", false);
	}
}

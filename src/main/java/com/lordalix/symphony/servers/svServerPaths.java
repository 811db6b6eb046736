/*
 * Holds the spreadsheet list-feed addresses as public static strings built from shared pieces,
 * plus a few getters that pick one for a caller. It also provides local(), through which
 * svGoogleTokenServer passes its upload and gviz addresses before opening a connection.
 */
package com.lordalix.symphony.servers;

import android.content.Context;

/**
 * Addresses of the spreadsheet books, scripts and uploads the app talks to. The values keep Google's shape
 * (callers cut keys out of them and rewrite the worksheet segment); local() sends a request to the server named
 * by the system property "symphony.server" (environment SYMPHONY_SERVER) instead, when one is set.
 */
public class svServerPaths {

	static final String FEEDS = "https://spreadsheets.google.com/feeds/";
	static final String LIST = FEEDS + "list/";
	/**
	 * With FEEDS and LIST this gives every list URL the same split on "/", so index 5 is the book
	 * key and index 6 the worksheet: for the df_activity feed, [5] is "df_activity" and [6] is
	 * "1".
	 */
	static final String FULL = "/1/private/full";

	/**
	 * These are public and not final, so any code can repoint them at run time. Several hold equal
	 * values (the two activity URLs, the two dealer-audit URLs, and attendance_regularize twice),
	 * so editing one literal leaves its twin as it was.
	 */
	public static String APP_ACTIVITY_DATA_URL = LIST + "df_activity" + FULL;
	public static String APP_ACTIVITY_DATA_DUPLICATE_URL = LIST + "df_activity" + FULL;
	public static String APP_APPLYTRAVEL_NURL = LIST + "travelclaims" + FULL;
	public static String APP_AUDIT_DEALERENTRY_URL = LIST + "dealeraudit" + FULL;
	public static String APP_AUDIT_ESISTING_EALERENTRY_URL = LIST + "dealeraudit" + FULL;
	public static String APP_AUDIT_NEW_URL = LIST + "attendance_regularize" + FULL;
	public static String APP_CLAIM_NEW_URL = LIST + "claims" + FULL;
	public static String APP_CUSTOMER_NUMBER_URL = LIST + "customernumbers" + FULL;
	public static String APP_DOCUMENT_LIST = LIST + "documentlist" + FULL;
	public static String APP_EMPMASTER_URL_MAIN = LIST + "employeemaster" + FULL;
	public static String APP_ENQUIRY_URL = LIST + "enquiries" + FULL;
	public static String APP_FEEDBACK_DEALER_URL = LIST + "dealerfeedback" + FULL;
	public static String APP_GCMLOG_URL = LIST + "gcmlog" + FULL;
	public static String APP_HRDOCUMENT_DATA = LIST + "hrdocuments" + FULL;
	public static String APP_JOB_CALL_DATA_URL = LIST + "svcl_interview_calls" + FULL;
	public static String APP_LEADGENERATIONURL = LIST + "leadgeneration" + FULL;
	public static String APP_LEAVE_DATA = LIST + "leavebalance" + FULL;
	public static String APP_MARKOUT_DATA_URL = LIST + "markoutdata" + FULL;
	public static String APP_NEW_PRODUCT_LIST = LIST + "productlist" + FULL;
	public static String APP_OPENING_STOCK_DATA_URL = LIST + "df_stock_data" + FULL;
	public static String APP_OTHERHRURL_URL = LIST + "otherhrdocuments" + FULL;
	public static String APP_OTHERHRURL_OPPO_URL = LIST + "otherhrdocumentsoppo" + FULL;
	public static String APP_OUTLET_MASTER_URL = LIST + "outletmaster" + FULL;
	public static String APP_REGULARIZE_APPLYLEAVE_NURL = LIST + "leaveapplications" + FULL;
	public static String APP_REGULARIZE_ATTENDANCE_NURL = LIST + "attendance_regularize" + FULL;
	public static String APP_REQUIREMENTURL = LIST + "requirements" + FULL;
	public static String APP_RESIGNED_URL = LIST + "resignedentry" + FULL;
	public static String APP_SALESREPORTDHEET_PANINDIA = LIST + "salesreportpanindia" + FULL;
	public static String APP_SALE_PUNCH_URL = LIST + "salepunch" + FULL;
	public static String APP_SOTYPUNCH_URL = LIST + "sotypunch" + FULL;
	public static String APP_TERTIARY_URL = LIST + "tertiaryoutlets" + FULL;
	public static String APP_TSECLAIM_NURL = LIST + "tseclaims" + FULL;
	public static String APP_WALKIN_PUNCH_URL = LIST + "walkinpunch" + FULL;
	public static String DSO_DISTRIBUTOR_URL = LIST + "dsodistributors" + FULL;
	public static String LastVisitSheetURL = LIST + "lastvisits" + FULL;
	public static String NEW_EMPLOYEE_LIST_URL = LIST + "newemployeelist" + FULL;
	public static String OPEN_JOBs_DATA_URL = LIST + "svcl_jobs_open" + FULL;
	public static String UNMAPPED_STORES = LIST + "unmappedstores" + FULL;
	/**
	 * These two are bare names rather than list-feed URLs, so the split positions above do not
	 * apply to them.
	 */
	public static String APP_QUESTIONANS_ID = "questionanswer";
	public static String APP_VISTTRAININGSURVEY_ID = "visittrainingsurvey";
	public static String APP_MANAGER_URL = "https://script.google.com/macros/s/manager/exec";
	public static String SERVERCALLBACK_API = "https://script.google.com/macros/s/callback/exec";

	/**
	 * The Context is ignored, and all three of these getters return the employee-master feed.
	 */
	public static String getParallelLoginURL(Context c) {
		return APP_EMPMASTER_URL_MAIN;
	}

	public static String getMobileLoginPassword(Context c) {
		return APP_EMPMASTER_URL_MAIN;
	}

	public static String getMobileLoginURLSPAlert(Context c) {
		return APP_EMPMASTER_URL_MAIN;
	}

	public static String getGCMLOG(Context c) {
		return APP_GCMLOG_URL;
	}

	public static String getLocationURL(Context c) {
		return LIST + "outletlocations" + FULL;
	}

	public static String getNewHiringID(Context c) {
		return LIST + "newhiring" + FULL;
	}

	public static String getShufflingURL(Context c) {
		return LIST + "shuffling" + FULL;
	}

	public static String getTertiaryOutlets(Context c) {
		return APP_TERTIARY_URL;
	}

	/**
	 * Compared without regard to case; false when "type" is unset, because the default is "".
	 */
	public static boolean isTYPEISA(Context c) {
		return c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE)
				.getString("type", "").equalsIgnoreCase("ISA");
	}

	/** The request address for url: Google's host replaced by the "symphony.server" base URL when one is set. */
	public static String local(String url) {
		// The system property takes precedence over the environment variable; with neither set,
		// lBase is "" and url is returned unchanged.
		String lBase = System.getProperty("symphony.server", System.getenv().getOrDefault("SYMPHONY_SERVER", ""));
		if (url == null || lBase.isEmpty())
			return url;
		return url.replaceFirst("^https?://(spreadsheets|docs|script|drive|www|fcm)\\.google(apis)?\\.com", lBase);
	}
}

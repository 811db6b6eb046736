/*
 * Static helpers for a mobile field app, backed by spreadsheet servers. They cover login, daily
 * and monthly attendance, messaging, photo and document uploads, and outlet and
 * visual-merchandising records. Most methods read session values (code, type, sssid, location,
 * sheet URLs and row indexes) from the "com.lordalix.symphony.app" shared preferences and build
 * parallel tag and value lists. They then hand those lists to svGoogleTokenServer or the
 * svGoogleServer singleton, which run the queries, inserts and updates. The two login methods fill
 * those preferences, so the other methods depend on a successful login first. Progress and errors
 * reach the UI through sendMessage, and each method returns an integer status code.
 */
package com.lordalix.symphony.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.util.ServiceException;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svGCMUtilities;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every method is static and the constructor has no body, so callers use the class name without an
 * instance.
 */
public class svMobileServer {

	svMobileServer() {

	}

	/**
	 * Checks the code and password against the login sheet, then copies the first matching row
	 * into preferences. Returns 0 on success. Returns 1 on any handled failure and appends
	 * "Security Not Cleared" to loginResult.
	 */
	public static int checkLogin(Messenger m, String code, String password,
			int timeDiff, boolean timeStatus, Context c, String ipAddress,
			boolean useRegularization, StringBuilder loginResult,
			String androidID) {

		SharedPreferences prefs = c.getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		Editor edit = prefs.edit();

		edit.putString("code", code);
		edit.commit();
		edit = prefs.edit();
		String IMEI = svUtils.getIMEIofDevice(c);
		svGoogleTokenServer mServer = new svGoogleTokenServer(c, m, true);
		boolean authFlag = true;
		if (code != null && code.length() > 0) {
			if (Character.isDigit(code.charAt(0))) {
				authFlag = false;
			}
		}
		String fcmkey = prefs.getString("fcmkey", "");
		int attUpdate = svUtils.toINT(prefs.getString("attupdate", "0"));
		int salesUpdate = svUtils.toINT(prefs.getString("salesupdate", "0"));

		// Both checks must run before queryLiteral, which reads charAt(0) and would throw on an
		// empty string.
		if (code == null || code.length() == 0) {
			svUtilities.writetolog("Security Not Cleared");
			loginResult.append("Security Not Cleared");
			return 1;
		}

		if (password == null || password.length() == 0) {
			svUtilities.writetolog("Security Not Cleared");
			loginResult.append("Security Not Cleared");
			return 1;
		}

		// Each user value is turned into a query literal before it is joined into the query text.
		// If either value cannot be quoted, the login fails instead of sending a malformed query.
		String cpeUrl = svServerPaths.getParallelLoginURL(c);
		String codeLiteral = queryLiteral(code);
		String passwordLiteral = queryLiteral(password);
		if (codeLiteral == null || passwordLiteral == null) {
			svUtilities.writetolog("Security Not Cleared");
			loginResult.append("Security Not Cleared");
			return 1;
		}
		String query;
		// Column A is matched against the code and column C against the password. For example,
		// code "AB12" and password "9" give: Select * Where A='AB12' AND C=9.
		query = "Select * Where A=" + codeLiteral;
		query += " AND C=";
		query += passwordLiteral;

		// A null feed means the query could not be run and is treated as a failed login.
		ListFeed data = mServer.getQueryData(cpeUrl, query, true, "data");

		if (data == null) {
			svUtilities.writetolog("Security Not Cleared");
			loginResult.append("Security Not Cleared");
			return 1;
		}
		// Each returned row becomes a map from column name to cell value.
		List<Map<String, Object>> lists = svUtils.convertListFeedtoMap(data);
		edit.putString("code", "error");
		edit.commit();

		if (lists == null) {
			svUtilities.writetolog("Security Not Cleared");
			loginResult.append("Security Not Cleared");
			return 1;
		}

		// Only the first matching row is used. An empty list makes get(0) throw, and nothing in
		// this method catches that.
		Map<String, Object> map = lists.get(0);
		Set<Map.Entry<String, Object>> s = map.entrySet();
		Iterator it = s.iterator();

		while (it.hasNext()) {
			// key=value separator this by Map.Entry to get key and value
			Map.Entry m2 = (Map.Entry) it.next();

			// getKey is used to get key of Map
			String key = (String) m2.getKey();
			// The RawData column is skipped. Every other column is stored as a string under its
			// own column name, so it overwrites any earlier preference with that key, such as
			// "type" or "name".
			if (key.compareToIgnoreCase("RawData") == 0)
				continue;
			String value = m2.getValue().toString();
			if (value == null)
				value = "na";
			edit.putString(key, value);
		}
		// Reads the "type" column directly, so the row must contain it or this call throws out of
		// the method.
		edit.putString("internaltype", map.get("type").toString());
		try {
			// A missing or non-numeric sssid is stored as 0.
			edit.putInt("sssid", Integer.parseInt(map.get("sssid").toString()));
		} catch (Exception e) {
			edit.putInt("sssid", 0);
		}

		// The "server" column is a comma list of six fields in this order: allowwithoutphoto,
		// forcemobileinsales, srvversion, forcelocation, forcefacedetection, markindisable. For
		// example, "1,0,2.3,1,0,0" sets the flags 1 and 0, version "2.3", then 1, 0, 0. A missing
		// column gets the defaults.
		try {
			if (map.get("server") == null) {
				edit.putInt("allowwithoutphoto", 0);
				edit.putInt("forcemobileinsales", 1);
				edit.putString("srvversion", "1.0");
				edit.putInt("forcelocation", 0);
				edit.putInt("forcefacedetection", 0);
				edit.putInt("markindisable", 0);
			} else {
				String[] srvParams = map.get("server").toString().split(",");
				edit.putInt("allowwithoutphoto",
						Integer.parseInt(srvParams[0]));
				edit.putInt("forcemobileinsales",
						Integer.parseInt(srvParams[1]));
				edit.putString("srvversion", srvParams[2]);
				edit.putInt("forcelocation", Integer.parseInt(srvParams[3]));
				edit.putInt("forcefacedetection",
						Integer.parseInt(srvParams[4]));
				edit.putInt("markindisable", Integer.parseInt(srvParams[5]));
			}

		} catch (Exception e) {
			// The catch rewrites all six keys with the defaults. A list that is short or fails to
			// parse part-way therefore never leaves a mix of server values and default values.
			edit.putInt("allowwithoutphoto", 0);
			edit.putInt("forcemobileinsales", 1);
			edit.putString("srvversion", "1.0");
			edit.putInt("forcelocation", 0);
			edit.putInt("forcefacedetection", 0);
			edit.putInt("markindisable", 0);
		}
		edit.putBoolean("correcttime", true);
		java.util.Date dt = new java.util.Date();
		// Stored in whole seconds; for example, 5000 ms becomes 5.
		long currentms = dt.getTime() / 1000l;
		edit.putString("lasttokenchecktime", "0");
		edit.putString("lastupdatelogin", "" + currentms);
		edit.putString("lastpassword", password);
		edit.putString("lastcode", code);
		// The real code is restored, and a single commit saves it together with every field
		// gathered above.
		edit.putString("code", code);
		edit.commit();

		return 0;
	}

	/**
	 * Builds a literal for the structured query. A value that is all digits with an optional
	 * fractional part stays unquoted ("42" and "4.5"). Anything else is wrapped in single quotes,
	 * or in double quotes if it contains a single quote. Returns null when the value contains both
	 * quote kinds. "12a" starts with a digit but fails the pattern, so it becomes '12a'. The
	 * caller must pass a non-empty string.
	 */
	private static String queryLiteral(String value) {
		if (Character.isDigit(value.charAt(0))
				&& value.matches("[0-9]+(\\.[0-9]+)?"))
			return value;
		if (value.indexOf('\'') < 0)
			return "'" + value + "'";
		if (value.indexOf('"') < 0)
			return "\"" + value + "\"";
		return null;
	}

	/**
	 * Copies per-day attendance strings into keys vattbothdata1 to vattbothdataN, where N is the
	 * number of days in the month. setAttendancebyUser reads these back by day.
	 */
	private static void loadAttendeData(Context c, List<String> data) {
		SharedPreferences offlineLog = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);
		Editor last = offlineLog.edit();

		// Lists with fewer than 10 entries leave the stored days untouched.
		if (data != null&&data.size()>=10) {

			int i;

			int dayNo = svUtilities.getDaysInMonth();
			// Entry i+2 goes to day i+1, and the loop stops at the end of the month or of the
			// list. For example, a 31-day month with a 20-entry list writes days 1 to 18 from
			// entries 2 to 19.
			for (i = 0; i < dayNo && i + 2 < data.size(); i++) {
				// Day values start at index 2 of the data list.
				last.putString("vattbothdata" + (i + 1), data.get(i + 2));
			}
			last.commit();

		}
	}

	/**
	 * Stores each entry under vsalesdatat0, vsalesdatat1 and so on. A null list blanks keys 0 to
	 * 149. A non-null list only writes its own indexes, so keys above its size keep their earlier
	 * values.
	 */
	private static void loadSalesData(Context c, List<String> data) {
		SharedPreferences offlineLog = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);
		Editor last = offlineLog.edit();

		if (data != null) {

			int i = 0;
			for (i = 0; i < data.size(); i++) {
				last.putString("vsalesdatat" + i, data.get(i));
			}
		} else {
			for (int i = 0; i < 150; i++) {
				last.putString("vsalesdatat" + i, "");
			}
		}
		last.commit();
	}

	/**
	 * Looks for today's row for this employee and entity in the data feed of the monthly copy-view
	 * sheet named "attendance_copyview_<month>_<year>". Returns "Already Marked" with fields 7 and
	 * 6 of the found row, or "" when the lookup result is anything other than 1.
	 */
	public static String checkRegularize(Context c, String empId,
			String entityID) {
		// empId is inserted unquoted and entityID inside single quotes.
		String query = "Select * where A=" + empId + " AND D="
				+ svUtilities.getDay() + " AND I='" + entityID + "'";
		ArrayList<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		String month = "" + svUtilities.getMonthNo();
		String Year = "" + svUtilities.getYear();
		String tempUrl = "attendance_copyview_" + month + "_" + Year;
		String sheetName = tempUrl;
		String feedName = "data";
		svGoogleTokenServer mServer = new svGoogleTokenServer(c, null);

		int res = mServer.getDatafromServerQ(sheetName, feedName, query, tags,
				values);

		// A result of 1 must come with at least eight values, because fields 7 and 6 are read.
		if (res == 1)
			return "Already Marked " + values.get(7) + " at " + values.get(6);
		return "";

	}

	/**
	 * Runs the caller's query on the given sheet and feed. Returns the found values when the
	 * result is 1, otherwise null.
	 */
	public static List<String> checkExistingData(Context c, String sheetName,
			String feedName, String query) {
		ArrayList<String> tags = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();

		String month = "" + svUtilities.getMonthNo();
		String Year = "" + svUtilities.getYear();

		svGoogleTokenServer mServer = new svGoogleTokenServer(c, null);

		int res = mServer
				.getDatafromServerQ(sheetName, feedName, tags, values, query);

		if (res == 1)
			return values;
		return null;

	}

	/**
	 * Same lookup as checkRegularize, but against the "Today" feed instead of "data".
	 */
	public static String checkAttendance(Context c, String code, String entityID) {
		String query = "Select * where A=" + code + " AND D="
				+ svUtilities.getDay() + " AND I='" + entityID + "'";
		ArrayList<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		String month = "" + svUtilities.getMonthNo();
		String Year = "" + svUtilities.getYear();
		String tempUrl = "attendance_copyview_" + month + "_" + Year;
		String sheetName = tempUrl;
		String feedName = "Today";
		svGoogleTokenServer mServer = new svGoogleTokenServer(c, null);

		int res = mServer.getDatafromServerQ(sheetName, feedName, query, tags,
				values);

		if (res == 1)
			return "Already Marked " + values.get(7) + " at " + values.get(6);
		return "";

	}

	/**
	 * Appends one attendance row for employee toEID, marked by eid, to the attendance list feed.
	 * Returns the insert status unchanged.
	 */
	public static int setFinalAttendance(String eatt, String expatt,
			String status, Context c, String toEID, String toName,
			String toMobile, String partName, String eid, String type,
			String markingFrom, String division) {
		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		String lat = prefs.getString("latitude", "0.0");

		String lon = prefs.getString("longitude", "0.0");

		// Accuracy is read here, and the location cell becomes "lat,lon,accuracy", for example
		// "12.5,77.1,20".
		String nextUin = prefs.getString("accuracy", "0");

		// tags and values are paired by position, so every new column must add its tag and its
		// value at the same point in the sequence.
		values.add(toEID);
		tags.add("empid");
		values.add(eid);
		tags.add("roid");
		values.add(toName);
		tags.add("employeename");
		values.add("" + svUtilities.getDay());
		tags.add("day");
		values.add("" + svUtilities.getMonthNo());
		tags.add("month");
		values.add("" + svUtilities.getYear());
		tags.add("year");
		values.add(svUtilities.getFormattedTime());
		tags.add("time");
		values.add(expatt);
		tags.add("attendancecode");
		values.add("" + type);
		tags.add("type");
		values.add("" + eatt);
		tags.add("image");
		values.add("" + status);
		tags.add("message");
		values.add(prefs.getString("completeaddress", "NA"));
		tags.add("address");
		values.add(prefs.getString("pincode", "NA"));
		tags.add("pincode");
		values.add(lat + "," + lon + "," + nextUin);
		tags.add("location");
		values.add(prefs.getString("funding", "na"));
		tags.add("funding");
		values.add(prefs.getString("image", "na"));
		tags.add("image");
		values.add(partName);
		tags.add("placename");
		values.add(division);
		tags.add("division");

		// When eid and toEID match (case ignored), the row is stored as "Approved", with the
		// current time and "Marked by RO" in the RO fields. Otherwise it is stored as "Submitted",
		// with rotime "0" and romessage "na".
		if (eid.compareToIgnoreCase(toEID) != 0) {
			values.add("Submitted");
		} else {
			values.add("Approved");
		}
		tags.add("status");

		if (eid.compareToIgnoreCase(toEID) == 0) {
			values.add(svUtilities.getFormattedTime());
			tags.add("rotime");
			values.add("Marked by RO");
			tags.add("romessage");
		} else {
			values.add("0");
			tags.add("rotime");
			values.add("na");
			tags.add("romessage");
		}
		values.add(expatt);
		tags.add("attendancestring");
		values.add("0");
		tags.add("deleted");
		values.add(toEID);
		tags.add("empid");
		values.add(prefs.getString("employeeid", "0"));
		tags.add("hoid");

		values.add(markingFrom);
		tags.add("markingfrom");
		values.add(prefs.getString("cmobile", "0"));
		tags.add("cmobile");
		values.add(prefs.getString("cname", "0"));
		tags.add("cname");
		values.add(prefs.getString("carea", "0"));
		tags.add("carea");
		values.add(prefs.getString("cmeetingpoint", "0"));
		tags.add("cmeetingpoint");
		// This is a spreadsheet formula, so the sheet itself fills in the row number.
		values.add("=Row()");
		tags.add("rowno");

		svGoogleTokenServer mServer = new svGoogleTokenServer(c, null);

		int status2 = mServer
				.insertDataInServer(
						"https://spreadsheets.google.com/feeds/list/YOUR_ATTENDANCE_SPREADSHEET_ID/1/private/full",
						"",
						tags, values,"data" );

		return status2;
	}

	/**
	 * Records a mark-in or mark-out. If markingFrom does not contain "MAIN", it updates the day
	 * row in the in or out sheet. Otherwise it merges the status into the day's six-field cell in
	 * the monthly combined sheet. Returns the update status, or 0 when the stored day value is
	 * missing or malformed.
	 */
	public static int setAttendancebyUser(Messenger mMessenger, String url,
			int status, String comments, Context c, svGPSData gpsInfo,
			String remindDate, String markXDay, String marktype,
			String markingFrom)
	{

		int status2 = 0;
		int day = svUtilities.getDay();
		String month = svUtilities.getMonth();

		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String type = null;
		String lat = "0.0", lon = "0.0", nextUin = "0";
		String address="NA";
		String offlineData= "NA";

		String storeCode = null;
		String entityID = null;
		boolean offlineCrashData = false;
		int isdemo =0;
		if (prefs != null) {
			type = prefs.getString("type", "error");
			 isdemo = prefs.getInt("isdemo", 0);
			lat = prefs.getString("latitude", "0.0");
			lon = prefs.getString("longitude", "0.0");

			nextUin = prefs.getString("accuracy", "0");
			address=prefs.getString("completeaddress", "NA");
			offlineCrashData= prefs.getBoolean("UseOffline", false);
			offlineData=prefs.getString("OfflineData","");
			 storeCode = prefs.getString("outletname", "");
			 entityID = prefs.getString("outletcode", "");

		}

		String time="";
		String location="";

		// When UseOffline is set, OfflineData must hold at least three "---"-separated fields, or
		// the index reads throw. For example, "x---12.9,77.6---10:15" gives location "12.9,77.6"
		// and time "10:15".
		if(offlineCrashData==true){

			String[] content = offlineData.split("---");
			 time=content[2];
			 location=content[1];
		}

		sendMessage(mMessenger, 1, "Marking Attendance in server ...");

		// An empty URL is stored as "none". A null URL would throw here.
		if (url.length() == 0)
			url = "none";

		String messageString="";

		// isdemo is set by checkLoginL when the device IMEI matches a demo entry.
		if(isdemo==1){
			messageString="Demo :"+comments;
		}else{
			messageString="NoDemo :"+comments;
		}
		List<String> tags = new ArrayList<String>();
		List<String> tags2 = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		tags.add("imageurl");
		values.add(url);

		tags.add("status");
		values.add("" + status);

		String IMEI = svUtils.getIMEIofDevice(c);

		tags.add("storename");
		// Packs the outlet code, the IMEI and the outlet name into one cell, separated by "---".
		values.add(entityID + "---" + IMEI + "---" + storeCode);

		tags.add("statussss");
		// Stores 30 when markXDay equals remindDate (case ignored), otherwise 15. The location
		// column below is only added in the same case.
		if(markXDay.equalsIgnoreCase(remindDate)){
			values.add("30");
		}else{
			values.add("15");
		}


		// time and timesss both get the offline time when replaying offline data, and the current
		// time otherwise.
		if(offlineCrashData==true){

			tags.add("time");
			values.add(time);

			tags.add("timesss");
			values.add(time);
		}else {
			tags.add("time");
			values.add(svUtilities.getTime());

			tags.add("timesss");
			values.add(svUtilities.getTime());
		}

		tags.add("modifiedtime");
		values.add("0");

		tags.add("message");
		values.add(messageString);

		// An offline replay stores the saved location with ",Offline Marked" appended. A live mark
		// stores "lat,lon,accuracy,address".
		if(markXDay.compareToIgnoreCase(remindDate)==0) {
			String currentLocation = lat + "," + lon + "," + nextUin + "," + address;
			if(offlineCrashData==true){
				tags.add("location");
				values.add(location+",Offline Marked");
			}else {
				tags.add("location");
				values.add(currentLocation);
			}
		}
		tags.add("marktype");
		values.add(marktype);

		tags2.add("time");
		tags2.add("timesss");
		tags2.add("timeout");
		tags2.add("timesssout");
		tags2.add("location");
		tags2.add("locationout");
		tags2.add("storename");

		svGoogleTokenServer mServer = new svGoogleTokenServer(c, mMessenger);

		String feedLink = prefs.getString("sheetinurl", "");
		// Stored indexes are off by one from the row argument. For example, indexdayatt "5" gives
		// row 4. The "-1" default gives -2.
		int rowData=svUtils.toINT(prefs.getString("indexdayatt", "-1"));

		int rowno=rowData-1;
		// A mark-out switches to the out sheet URL and its own stored index.
		if (marktype.compareToIgnoreCase("MarkOut") == 0) {
			feedLink = prefs.getString("sheetouturl", "");
			if (marktype.compareToIgnoreCase("MarkOut") == 0) {

				int indextt=svUtils.toINT(prefs.getString("indexoutatt", "-1"));
				 rowno=indextt-1;

			}
		}

		// A single-day mark takes its row from the int preference "AttendanceRow" plus the date,
		// with no minus-one adjustment and -1 when absent.
		if(markingFrom.compareToIgnoreCase("FROMMARKSINGLEDAY")==0){
			rowno =  prefs.getInt("AttendanceRow" + svUtilities.getCompleteDate(),-1);

		}


		if(markingFrom.contains("MAIN")==false) {

			// The current day number is passed as the final argument.
			status2 = mServer.updateDataOnServerv4(feedLink,
					rowno, tags,
					values,null ,"" + day);

			if (status2 != 1) {
				sendMessage(mMessenger, 1, "Unable to set data");
			}
		}else{
			// Holds the value that loadAttendeData stored for today. If it is missing, the method
			// returns 0 without contacting the server.
			String attval = prefs.getString("vattbothdata" + day, "error");
			if (attval.compareToIgnoreCase("Error") == 0)
				return 0;

			// "-1" stands for an unmarked day and is replaced with the default six-field value.
			if (attval.compareToIgnoreCase("-1") == 0) {
				attval = "30,0:0:0,30,0:0:0,30,0:0:0";
			}
			// The fields are: 0 in-status, 1 in-time, 2 out-status, 3 out-time, then 4 and 5. Any
			// other field count returns 0.
			String[] attValSplit = attval.split(",");
			if (attValSplit.length != 6) {
				return 0;
			}

			// A mark-out writes fields 2 and 3, and sets field 4 to "29" when both statuses are
			// "10". For example, "10,09:00,30,0:0:0,30,0:0:0" with mark-out status 10 becomes
			// "10,09:00,10,<time>,29,0:0:0". A mark-in writes only fields 0 and 1.
			if (marktype.compareToIgnoreCase("MarkOut") == 0) {
				attValSplit[2] = "" + status;
				attValSplit[3] = svUtilities
						.getFormattedTime();
				if (attValSplit[0].compareToIgnoreCase("10") == 0
						&& attValSplit[2].compareToIgnoreCase("10") == 0) {
					attValSplit[4] = "29";
				}
			} else {
				attValSplit[0] = "" + status;
				attValSplit[1] = svUtilities
						.getFormattedTime();
			}

			String finalattval = attValSplit[0] + "," + attValSplit[1] + ","
					+ attValSplit[2] + "," + attValSplit[3] + ","
					+ attValSplit[4] + "," + attValSplit[5];


			tags.clear();
			values.clear();

			String SheetName =   prefs.getString("attendanceboth", "0");
			String monthName = month;

			// Replaces the worksheet segment "1/private/full" of the stored URL with the month, so
			// each month is written to its own worksheet.
			SheetName=SheetName.replace("1/private/full",monthName+"/private/full");

			// The day's column is named "s" plus the day; for example, day 7 gives "s7".
			tags.add("s" + day);
			values.add(finalattval);
			SharedPreferences.Editor	edit = prefs.edit();
			int rowNoExcel = svUtils.toINT(prefs.getString(
					"indexmainatt", "-1"))-1;
			// A single-day main mark uses the int preference "AttendanceMain" plus the date as the
			// row, instead of indexmainatt minus one.
			if (markingFrom.compareToIgnoreCase("FROMMARKSINGLMAIN") == 0) {
				rowNoExcel = prefs.getInt("AttendanceMain" + svUtilities.getCompleteDate(),-1);

			}
					 status2 = mServer.updateDataOnServerv4(SheetName,
					rowNoExcel, tags,
					values, null,"" + monthName);

			// The local copy is updated only after the server accepts the change. The next merge
			// then starts from the value the server holds.
			if (status2 == 1) {

				edit.putString("vattbothdata" + day, finalattval);
				edit.commit();
			} else {
				sendMessage(mMessenger, 1, "Unable to set data");
			}
		}

		return status2;

	}

	/**
	 * Passes every argument to the svGoogleServer singleton and returns its result.
	 */
	public static int getDatafromServer(Messenger m, String strUrl,
			String expectedStatus, String startSearch,
			List<String> dataList, List<String> keys, String cachedFileName, Boolean flag,
			String address) {

		return svGoogleServer.getInstance().getDatafromServer(m, strUrl,
				expectedStatus, startSearch, dataList, keys, cachedFileName, flag,
				address);
	}

	/**
	 * Sends the text in the bundle under "message", with arg1 set to w. Every exception is printed
	 * and dropped, including the one a null messenger causes, so a failed notice never interrupts
	 * the caller.
	 */
	static void sendMessage(Messenger mMessenger, int w, String message) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("message", message);
		msg.setData(b);
		msg.arg1 = w;
		try {
			mMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a row through svGoogleServer and reports the outcome: 3 shows "Duplicate Entry", 2
	 * or 0 shows "Unable to Update", and any other value shows a success notice. The status is
	 * returned unchanged.
	 */
	public static int addToServer(Messenger m, String sheetName,
			String FeedNumber, String address, List<String> keys,
			List<String> values) {

		int status = svGoogleServer.getInstance().insertDataInServer(m, sheetName,
				FeedNumber, address, keys, values);
		if (3 == status) {
			sendMessage(m, 1, "Duplicate Entry");
		} else if (2 == status) {
			sendMessage(m, 1, "Unable to Update");
		} else if (status == 0) {
			sendMessage(m, 1, "Unable to Update");
		} else {
			sendMessage(m, 1, "Data Updated.Thanks.");
		}
		return status;

	}
	/**
	 * Finds the recipient's row in the GCM log by uin and sends the message to the token in its
	 * second field. Returns the lookup status, or 0 if anything throws.
	 */
	public static int saveNewMessage(Messenger m, String message, String entityID,
			String to, Context c) {

		sendMessage(m, 1, "Connecting to message server...");
		// Get the GCM ID from the entity log and send the message to it.
		ArrayList<String> tags = new ArrayList<String>();
		List<String> params = new ArrayList<String>();
		try {

			svGoogleTokenServer mServer = new svGoogleTokenServer(c,m);

			// The cache name includes the entity and the current year, month and day, so it
			// changes daily. For example, entity "E5" gives "gshadataE5d" followed by the date
			// digits and "a.bin".
			String cachedFileName="gshadata"+entityID+"d"+svUtilities.getYear()+svUtilities.getMonth()+svUtilities.getDay()+"a.bin";

			int status = mServer.getDatafromServer(svServerPaths.getGCMLOG(c),
					"uin="+entityID, tags, params,cachedFileName,false);

			// No row, or a token of "na", returns the lookup status without sending. A row with
			// only one field throws at get(1), and the catch then returns 0.
			if (params.size() == 0)
				return status;

			String token = params.get(1);
			if (token.compareToIgnoreCase("na") == 0)
				return status;
			svGCMUtilities.sendGCMMessage(token, message,
					to);
			return status;
		} catch (Exception e) {

		}

		return 0;
	}

	/**
	 * Reads messages from a paged SMS sheet and handles one row per call. Returns 2 when there is
	 * no feed or no rows, 1 after a row is handled or when only commands were seen, and 0 after an
	 * exception. lastRow must parse as an integer, and that parse happens outside any try.
	 */
	public static int checkNewMessages(Messenger m, Context c, String lastRow) {

		// Get messages from the server and delete the row that was handled.

		String SheetName, FeedName;
		ListFeed LF;

		int intLastRow = Integer.parseInt("" + lastRow);
		// Rows are grouped in blocks of 200. For example, lastRow 450 gives base 3 and offset 450
		// - 400 = 50, so sheet "sms_3_a" and feed "a50a". lastRow 200 gives "sms_2_a" and "a0a".
		int baseSheet = intLastRow / 200 + 1;

		SheetName = "sms_" + baseSheet + "_a";
		FeedName = "a" + (intLastRow - (baseSheet - 1) * 200) + "a";
		LF = svGoogleServer.getInstance().getListFeed(m, SheetName, FeedName, "", "");

		if (LF == null)
			return 2;

		if (LF.getEntries().size() < 1) {
			return 2;
		}

		int i;

		ListEntry row;

		for (i = 0; i < LF.getEntries().size(); i++) {
			row = (ListEntry) LF.getEntries().get(i);

			String message = "";
			if (row.getCustomElements().getValue("message") != null)
				message = row.getCustomElements().getValue("message")
						.toString();
			try {
				String command = "";
				if (row.getCustomElements().getValue("from") != null) {
					command = row.getCustomElements().getValue("from")
							.toString();
				}

				// Command rows come from "SYSTEMCOMMAND". RESET sets "code" to "error", deletes
				// the row and returns. "DELETE <name>" removes that cache file and moves on. A
				// DELETE without a name throws and is caught below.
				if ("SYSTEMCOMMAND".equals(command)) {
					if ("RESET".equals(message)) {
						SharedPreferences prefs = c.getSharedPreferences(
								"com.lordalix.symphony.app",
								Context.MODE_PRIVATE);
						Editor edit = prefs.edit();
						edit.putString("code", "error");
						edit.commit();
						row.delete();
						return 1;
					} else if (message.startsWith("DELETE")) {
						String[] messageSplit = message.split(" ");
						svUtilities.removeCacheFile(messageSplit[1]);
					}
					// DELETE rows are not deleted from the sheet, so they are handled again on
					// every call.
					continue;
				}

				// An ordinary row is passed on as an SMS and then deleted, and the method returns
				// after that single row.
				svUtilities.sendSMS(c, "Messenger :" + command, message);

				row.delete();

				return 1;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ServiceException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only reached when the try block threw, because every other path returns or
			// continues.
			return 0;
		}

		return 1;

	}

	/**
	 * Writes the status into today's column ("s" plus the day) of the attendance_main row whose
	 * code matches. The worksheet is named by month number.
	 */
	public static int setMonthlyAttendace(Messenger m, int entityCode,
			int status) {

		// Sets the current day's status in the monthly attendance sheet.

		String Month, criteria;
		String tempUrl;

		Calendar today = Calendar.getInstance();
		// Calendar months start at 0, hence the +1.
		Month = "" + (today.get(Calendar.MONTH) + 1);

		criteria = "code=" + entityCode;
		tempUrl = "attendance_main";
		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		List<String> keys = new ArrayList<String>();
		tags.add("s" + today.get(Calendar.DAY_OF_MONTH));
		values.add("" + status);

		int err = svGoogleServer.getInstance().updateDataOnServer(m, tempUrl, Month,
				criteria, tags, values, keys, "");
		if (err == 1) {
			sendMessage(m, 1, "Data set successfully in server ...");
		} else {
			sendMessage(m, 1, "Unable to set data");
		}

		return err;

	}

	/**
	 * Finds the outlet row in sheet tpName, sets the given columns plus uin and entrytime, then
	 * saves it. The save is verified by reading the values back. Returns 1 when confirmed, 2 for a
	 * failed connection or an outlet outside the user's team, and 0 otherwise, including after any
	 * exception.
	 */
	public static int updateModelListForStock(Context c, Messenger m, List<String> tags,
			List<String> listValues, String ssCode, String tpName) {
		String criteria;

		String type, code, name;

		try {
			SharedPreferences prefs = c.getSharedPreferences(
					"com.lordalix.symphony.app",
					Context.MODE_PRIVATE);

			if (prefs != null) {
				type = prefs.getString("type", "error");
				code = prefs.getString("code", "error");
				name = prefs.getString("name", "error");
			} else {
				type = null;
				code = null;
				name = null;
			}
			// Codes that start with a digit are matched unquoted, and all others in double quotes.
			criteria = "outletcode=\"" + ssCode + "\"";
			if (Character.isDigit(ssCode.charAt(0))) {
				criteria = "outletcode=" + ssCode;
			}
			ListFeed LF = svGoogleServer.getInstance().getListFeed(m, tpName, "data",
					criteria, "");
			if (LF == null) {
				sendMessage(m, 1, "Unable to connect.");
				return 2;
			}

			int i, dayno = LF.getEntries().size();

			// Only the first matching row is changed. An empty feed throws here, and the catch
			// returns 0.
			ListEntry row = (ListEntry) LF.getEntries().get(0);

			String tlName = row.getCustomElements().getValue("TL".toLowerCase());

			// Users of type SSS may only change outlets whose TL column equals their stored name
			// (case ignored).
			if (type.compareToIgnoreCase("SSS") == 0) {
				if (tlName.compareToIgnoreCase(name) != 0) {
					sendMessage(m, 1,
							"This outlet is not under you.");
					return 2;
				}
			}
			CustomElementCollection elementcol = row.getCustomElements();
			for (i = 0; i < tags.size(); i++) {

				// Tags are lowercased and stripped of dots and spaces to match column keys; for
				// example, "Model No." becomes "modelno".
				String tag = tags.get(i).toLowerCase().replace(".", "")
						.replace(" ", "");
				elementcol.setValueLocal(tag, listValues.get(i));
			}

			elementcol.setValueLocal("uin", "" + code);
			int day = svUtilities.getDay();
			String month = svUtilities.getMonth();
			String year = "" + svUtilities.getYear();
			// entrytime is written as year, month and day with zero padding. For example, month
			// "3" and day 7 give the year followed by "0307".
			if (Integer.parseInt(month) < 10) {
				month = year + "0" + month;
			} else {
				month = year + month;
			}

			if (day < 10) {
				month = month + "0" + day;
			} else {
				month = month + day;
			}

			elementcol.setValueLocal("entrytime", month);

			int rc = 0, updated = 0;

			// Retry the update up to three times until the server holds the values.
			while (updated == 0 && rc < 3) {
				// Each pass saves the row and compares every returned column with the intended
				// value. On a mismatch it saves again, counts one retry and starts over. After
				// three mismatches it stops and the method returns 0. A null tag is skipped during
				// the check.
				ListEntry rslt = row.update();
				for (i = 0; i < tags.size(); i++) {

					if (tags.get(i) == null)
						continue;

					String tag = tags.get(i).toLowerCase().replace(".", "")
							.replace(" ", "");

					if (rslt.getCustomElements().getValue(tag)
							.compareToIgnoreCase(listValues.get(i)) != 0) {

						ListEntry rslt2 = row.update();

						rc = rc + 1;
						updated = 0;
						break;
					}

				}
				// i equals tags.size() only when the loop finished without a mismatch.
				if (i == tags.size()) {
					updated = 1;
				}
			}

			if (updated == 1) {
				return 1;
			} else {
				return 0;
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (ServiceException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Appends a grievance row to the "grievance" sheet, in the worksheet named by the current
	 * year, with status "localhr". Returns the insert status.
	 */
	public static int saveNewGrievance(Context c, Messenger m, String comment,
			String entity) {

		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);

		String SheetName;

		String entityID = null;
		int sssidval = 0;
		if (prefs != null) {
			entityID = prefs.getString("code", "error");
			sssidval = prefs.getInt("sssid", -1);
		}
		String Year = "" + svUtilities.getYear();

		SheetName = "grievance";

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		tags.add("uin");
		tags.add("sss");
		tags.add("apm");
		tags.add("type");
		tags.add("message");
		tags.add("date");
		tags.add("status");
		tags.add("actiontaken");
		tags.add("hoaction");
		tags.add("actionby");

		values.add(entityID);
		values.add("" + sssidval);
		values.add("na");
		values.add(entity);
		values.add(comment);
		values.add(svUtilities.getDate());
		values.add("localhr");
		values.add("none");
		values.add("none");
		values.add("none");

		int err = addToServer(m, SheetName, Year, "", tags, values);

		return err;
	}

	/**
	 * Appends a store visit with GPS and device details to the monthly storelocation sheet.
	 * Returns 4 when the stored code starts with "error", otherwise the insert status.
	 */
	public static int saveStoreLocation(Context c, Messenger m,
			svGPSData location, String outlet, String remarks,
			String gold, String address) {

		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);

		String SheetName;

		String entityID = null;
		String entityName = null;
		int sssidval = 0;
		if (prefs != null) {
			entityID = prefs.getString("code", "error");
			sssidval = prefs.getInt("sssid", -1);
			entityName = prefs.getString("name", "error");
		}

		if (entityID.startsWith("error"))
			return 4;

		SheetName = "storelocation_" + svUtilities.getMonth() + "_"
				+ svUtilities.getYear();

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		tags.add("uin");
		tags.add("date");
		tags.add("time");
		tags.add("outlet");
		tags.add("location");
		tags.add("ppc");
		tags.add("gold");
		tags.add("name");
		tags.add("access");
		tags.add("brand");
		tags.add("remarks");
		tags.add("address");
		tags.add("modifiedtime");

		values.add(entityID);
		values.add(svUtilities.getDate());
		values.add("" + svUtilities.getTime());
		values.add(outlet);
		// The location cell is "lat,lon,accuracy", taken from the passed GPS reading rather than
		// from preferences.
		values.add(location.getLatitude() + "," + location.getLongitude() + ","
				+ location.getAccuracy());
		String IMEI = svUtils.getIMEIofDevice(c);
		// The "ppc" cell holds the IMEI, YES or NO for the device's mock-location setting, and the
		// result of the mock-permission app check, joined by commas.
		values.add((svUtils.isMockSettingsON(c) ? IMEI + ",YES" : IMEI + ",NO")
				+ "," + svUtils.areThereMockPermissionApps(c));
		values.add(gold);
		values.add(entityName);
		values.add("" + sssidval);
		values.add("na");
		values.add(remarks);
		values.add(address);
		values.add("0");

		// The uin, date and double-quoted outlet are passed as the address argument of
		// addToServer.
		int err = addToServer(
				m,
				SheetName,
				"data",
				"uin=" + entityID + " AND date=" + svUtilities.getDate()
						+ " AND outlet=\"" + outlet + "\"", tags, values);

		return err;
	}

	/**
	 * Inserts or updates this user's row in the GCM log, keyed by uin. Returns 0 when the stored
	 * code is missing, "error" or "0". Returns the server status otherwise, or -1 if anything
	 * throws.
	 */
	public static int saveGCMRegistrationID(Context c, String gcmRegID) {
		try {

			SharedPreferences prefs = c.getSharedPreferences(
					"com.lordalix.symphony.app", Context.MODE_PRIVATE);
			String entityID = prefs.getString("code", "0");
			String ssid = prefs.getString("ssid", "0");
			svGoogleTokenServer mServer = new svGoogleTokenServer(c, null);

			String url = svServerPaths.APP_GCMLOG_URL;
			ArrayList<String> fields = new ArrayList<String>();
			List<String> tags = new ArrayList<String>();
			List<String> params = new ArrayList<String>();

			tags.add("uin");
			params.add(entityID);

			if (entityID == null)
				return 0;
			if (entityID.compareToIgnoreCase("error") == 0)
				return 0;

			if (entityID.compareToIgnoreCase("0") == 0)
				return 0;

			tags.add("gcmid");
			params.add(gcmRegID);

			// Both roid and ssid are filled from the same "ssid" preference.
			tags.add("roid");
			params.add(ssid);
			tags.add("ssid");
			params.add(ssid);
			tags.add("modifiedtime");
			params.add("0");

			int status = mServer.updateInsertDataOnServer(url, "uin="
					+ entityID, tags, params, fields);

			// Only a confirmed save records the key locally, under "fcmkey" plus the code.
			if (status == 1) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("fcmkey" + entityID, gcmRegID);
				edit.commit();
				return status;
			}
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Reads cells from the "imei" worksheet of the setup sheet with the filter "code=4" and prints
	 * each one to standard output. Returns 2 when no feed comes back, otherwise 1.
	 */
	public static int getGCMID(Messenger m) {
		CellFeed cFeed = svGoogleServer.getInstance().getCellFeed(m, "setup",
				"imei", "code=4");
		if (cFeed == null)
			return 2;

		for (CellEntry entry : cFeed.getEntries()) {
			// The row id is the text after the last '/' of the entry id.
			String rowId = entry.getId().substring(
					entry.getId().lastIndexOf('/') + 1);
			System.out.println(" -- Cell(" + rowId + "/"
					+ entry.getTitle().getPlainText() + ") formula("
					+ entry.getCell().getInputValue() + ") numeric("
					+ entry.getCell().getNumericValue() + ") value("
					+ entry.getCell().getValue() + ")");
		}
		return 1;
	}

	/**
	 * Shrinks the photo, uploads it as JPEG under mediaName, then indexes it as a row in feed
	 * temp1. Returns 3 if shrinking or uploading fails, otherwise the insert status.
	 */
	public static int setPhotoOnServer(Context c, String temp1, String temp2,
			String temp3, Messenger m, String mediaType, String mediaName,
			String uin, String filePath, String remarks, int photoSize) {

		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);

		String entityID = null;
		if (prefs != null) {
			entityID = prefs.getString("code", "error");
		}
		int day = svUtilities.getDay();
		String month = svUtilities.getMonth();
		String year = "" + svUtilities.getYear();
		// dateadded is built as year, month and day with zero padding.
		if (Integer.parseInt(month) < 10) {
			month = year + "0" + month;
		} else {
			month = year + month;
		}

		if (day < 10) {
			month = month + "0" + day;
		} else {
			month = month + day;
		}

		sendMessage(m, 1, "File Compressed.Processing...");

		long fSize = svUtilities.decodeFileMAX(filePath, photoSize);

		// A size of 0 from decodeFileMAX means the image could not be brought within photoSize.
		if (0l == fSize) {
			sendMessage(m, 1,
					"Big Image.Change Camera resolution manually to less than 2MP");
			return 3;

		}

		svGoogleTokenServer mServer = new svGoogleTokenServer(c, m);

		svMediaData data = mServer.saveMediaOnServer(filePath, entityID,
				mediaName, "image/jpeg", false);

		if (data == null) {
			sendMessage(m, 1, "Unable to Add Photo..");
			return 3;
		}

		sendMessage(m, 1, "Photo Added , Indexing Photo..");

		String url = data.mURL;
		String status = entityID;

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		tags.add("uin");
		tags.add("dateadded");
		tags.add("remarks");
		tags.add("type");
		tags.add("url");
		tags.add("addedby");
		tags.add("approvedby");
		tags.add("status");
		tags.add("modifiedtime");

		values.add(uin);
		values.add(month);
		values.add(remarks);
		values.add(mediaType);
		values.add(url);
		values.add(entityID);
		// approvedby is the full date-time followed directly by the uploader's code.
		values.add(svUtilities.getCompleteDateTime() + status);
		values.add("na");
		values.add("0");

		sendMessage(m, 1, "Adding Data To Server ..");
		int err = mServer.insertDataInServer(temp1, "", tags, values);

		return err;

	}

	/**
	 * Same upload and indexing as the overload above. When feedNo is null the row goes straight to
	 * mServer.addToServer, with no outcome notice. Otherwise the static addToServer is used, with
	 * worksheet feedNo and its status messages.
	 */
	public static int setPhotoOnServer(Context c, String temp1, String feedNo,
			String m1, String m2, Messenger m, String mediaType,
			String mediaID, String uin, String filePath, String remarks,
			int photoSize) {

		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);

		String entityID = null;
		if (prefs != null) {
			entityID = prefs.getString("code", "error");
		}
		int day = svUtilities.getDay();
		String month = svUtilities.getMonth();
		String year = "" + svUtilities.getYear();
		if (Integer.parseInt(month) < 10) {
			month = year + "0" + month;
		} else {
			month = year + month;
		}

		if (day < 10) {
			month = month + "0" + day;
		} else {
			month = month + day;
		}

		sendMessage(m, 1, "File Compressed.Processing...");

		long fSize = svUtilities.decodeFileMAX(filePath, photoSize);

		if (0l == fSize) {
			sendMessage(m, 1,
                    "Big Image.Change Camera resolution manually to less than 2MP");
			return 3;

		}

		svGoogleTokenServer mServer = new svGoogleTokenServer(c, m);

		svMediaData data = mServer.saveMediaOnServer(filePath, entityID,
				mediaID, "image/jpeg", false);

		if (data == null) {
			sendMessage(m, 1, "Unable to Add Photo..");
			return 3;
		}

		sendMessage(m, 1, "Photo Added , Indexing Photo..");

		String url = data.mURL;
		String status = entityID;

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		tags.add("uin");
		tags.add("dateadded");
		tags.add("remarks");
		tags.add("type");
		tags.add("url");
		tags.add("addedby");
		tags.add("approvedby");
		tags.add("status");
		tags.add("modifiedtime");

		values.add(uin);
		values.add(month);
		values.add(remarks);
		values.add(mediaType);
		values.add(url);
		values.add(entityID);
		values.add(svUtilities.getCompleteDateTime() + status);
		values.add("na");
		values.add("0");

		sendMessage(m, 1, "Adding Data To Server ..");
		int err;
		if (feedNo == null)
			err = mServer.addToServer(temp1, "", tags, values);
		else
			err = addToServer(m, temp1, feedNo, "", tags, values);

		return err;

	}

	/**
	 * Uploads an outlet visual photo and appends a row to "visual_mer_data" with its URL. Returns
	 * 2 for a bad outlet code or path, 3 if the upload fails, otherwise the insert status.
	 */
	public static int setGSBOnServer(Context c, Messenger m, String ppcname,
			String uri, int type) {

		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);

		String entityID = null;
		if (prefs != null) {
			entityID = prefs.getString("code", "error");

		}

		sendMessage(m, 1, "Checking Duplicates..");

		try {
			// The outlet code must be one character followed by an integer, such as "P123".
			int code = Integer.parseInt(ppcname.substring(1));
		} catch (Exception e) {
			sendMessage(m, 1, "Check Outlet Code");
			return 2;
		}

		String outletvisual;
		if (uri.length() < 2) {
			sendMessage(m, 1, "Select file again...");
			return 2;
		}

		// type chooses the media prefix and, through values.set below, the column. 2 is gsb, 3
		// sisleft, 4 sisright, 5 siscentre and 6 videolink. Other types get no prefix. A type
		// outside 0 to 11 throws when the value is set.
		if (2 == type) {
			outletvisual = "gsb";
		} else if (3 == type) {
			outletvisual = "sisl";

		} else if (4 == type) {
			outletvisual = "sisr";

		} else if (5 == type) {
			outletvisual = "sisc";

		} else if (6 == type) {
			outletvisual = "gsbv";

		} else
			outletvisual = "";

		// The prefix wraps the code; for example, type 2 and "P123" give "gsbP123gsb".
		String mediaID = outletvisual + ppcname + outletvisual;

		String filePath = uri;

		String metaTag = svUtils.getMetatag(filePath);

		sendMessage(m, 1, "Adding Photo TO Server ..");

		svGoogleTokenServer mServer = new svGoogleTokenServer(c, m);
		svMediaData data = mServer.saveMediaOnServer(filePath, entityID,
				mediaID, "image/jpeg", false);

		if (data == null) {
			sendMessage(m, 1, "Unable to Add Photo..");
			return 3;
		}

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		tags.add("outletcode");
		tags.add("TL".toLowerCase());
		tags.add("gsb");
		tags.add("sisleft");
		tags.add("sisright");
		tags.add("siscentre");
		tags.add("videolink");
		tags.add("remarks");
		tags.add("updatedate");
		tags.add("addedby");
		tags.add("active");
		tags.add("modifiedtime");

		values.add(ppcname);
		values.add("na");
		String url = data.mURL;

		values.add("na");
		values.add("na");
		values.add("na");
		values.add("na");
		values.add("na");
		values.add("na");
		values.add(svUtilities.getDate());
		values.add(entityID);
		values.add("yes");
		values.add("0");

		// The visual type doubles as the column index of the uploaded photo's URL.
		values.set(type, url);

		sendMessage(m, 1, "Adding Data To Server ..");

		int err;

		err = addToServer(m, "visual_mer_data", "data", "", tags, values);

		return err;
	}

	/**
	 * Saves visual-merchandising scores for an outlet in worksheet "a<month>a" of the yearly
	 * vmparam sheet. An existing row is updated. Otherwise a placeholder row is inserted first and
	 * then updated. Returns 2 for a bad code, a failed connection or a failed insert, otherwise
	 * the update status.
	 */
	public static int saveVMParams(Context c, Messenger m, String ppcname,
			List<String> tags, List<String> values) {

		int status = 0;

		svUtilities.getDay();
		String Month = svUtilities.getMonth();
		String Year = svUtilities.getYear() + "";

		try {
			int code = Integer.parseInt(ppcname.substring(1));
		} catch (Exception e) {
			sendMessage(m, 1, "Check Outlet Code");
			return 2;
		}

		String criteria = "outletcode=" + ppcname;

		ListFeed LF = svGoogleServer.getInstance().getListFeed(m, "vmparam_" + Year,
				"a" + Month + "a", criteria, "");
		if (LF == null) {
			sendMessage(m, 1, "Unable to connect.");
			return 2;
		}
		List<String> keys = new ArrayList<String>();
		// An existing row for the outlet only needs the caller's columns updated.
		if (LF.getEntries().size() > 0) {
			status = svGoogleServer.getInstance().updateDataOnServer(m, "vmparam_" + Year,
					"a" + Month + "a", criteria, tags, values, keys, "");
			return status;
		} else {
			List<String> newValues = new ArrayList<String>();
			List<String> newTags = new ArrayList<String>();

			newTags.add("outletcode");
			newTags.add("dateadded");
			newTags.add("TL".toLowerCase());
			newTags.add("RSM".toLowerCase());

			newTags.add("manact");
			newTags.add("manper");
			newTags.add("manscore");

			newTags.add("demoact");
			newTags.add("demoout");
			newTags.add("demoper");
			newTags.add("demoscore");

			newTags.add("dummiesact");
			newTags.add("dummiesoutlet");
			newTags.add("dummiesper");
			newTags.add("dummiesscore");

			newTags.add("shelfact");
			newTags.add("shelfoutlet");
			newTags.add("shelfper");
			newTags.add("shelfscore");

			newTags.add("inshopact");
			newTags.add("inshopoutlet");
			newTags.add("inshopper");
			newTags.add("inshopscore");

			newTags.add("sisact");
			newTags.add("sisoutlet");
			newTags.add("sisper");
			newTags.add("sisscore");

			newTags.add("gsbact");
			newTags.add("gsboutlet");
			newTags.add("gsbposition");
			newTags.add("gsbscore");

			newTags.add("fixtureact");
			newTags.add("fixtureoutlet");
			newTags.add("fixtureper");
			newTags.add("fixturescore");

			newTags.add("finalscore");

			newValues.add(ppcname);
			newValues.add(svUtilities.getDate());

			String temp = "na";
			int i;
			// Fills every column after the code and date with "na", so the 36 tags get 36 values.
			for (i = 0; i < (newTags.size() - 2); i++) {
				newValues.add(temp);

			}

			status = addToServer(m, "vmparam_" + Year, "a" + Month + "a",
					criteria, newTags, newValues);
			// The caller's values are written only after the placeholder row is added, so they
			// land on a row that exists.
			if (1 == status) {
				status = svGoogleServer.getInstance().updateDataOnServer(m, "vmparam_" + Year,
						"a" + Month + "a", criteria, tags, values, keys, "");
				return status;
			} else {
				sendMessage(m, 1, "Unable to connect.");
				return 2;
			}
		}

	}

	/**
	 * Writes the GPS latitude and longitude onto the outletmaster row with the double-quoted
	 * outlet code. Returns the update status.
	 */
	public static int tagOutlet(Context c, Messenger m, svGPSData location,
			String ppcname) {

		int status = 0;

		String criteria = "outletcode=\"" + ppcname + "\"";
		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		List<String> keys = new ArrayList<String>();

		tags.add("latitude");
		tags.add("longitude");
		values.add("" + location.getLatitude());
		values.add("" + location.getLongitude());
		status = svGoogleServer.getInstance().updateDataOnServer(null, "outletmaster",
				"data", criteria, tags, values, keys, "");
		return status;

	}

	/**
	 * Appends a document record to sheet docName, worksheet "data". dateadded is written as
	 * day/month/year. Returns the insert status.
	 */
	public static int setDocumentOnServer(Context c, Messenger m,
			String url, int docNo, String uin, String remarks,
			String docName,String TLCode) {

		int day = svUtilities.getDay();
		String month = svUtilities.getMonth();
		int year = svUtilities.getYear();

		SharedPreferences prefs = c.getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);

		String entityID = null;
		if (prefs != null) {
			entityID = prefs.getString("code", "error");
		}
		sendMessage(m, 1, "Setting Data in server ...");

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		tags.add("uin");
		tags.add("dateadded");
		tags.add("remarks");
		tags.add("type");
		tags.add("url");
		tags.add("addedby");
		tags.add("approvedby");
		tags.add("modifiedtime");


		values.add(uin);
		values.add(day + "/" + month + "/" + year);
		values.add(remarks);
		values.add("" + docNo);
		values.add(url);
		values.add(entityID);
		values.add("none");
		values.add("0");

		sendMessage(m, 1, "Adding Data To Server ..");
		int err = addToServer(m, docName, "data", "", tags, values);

		return err;
	}

	public static int updateDataOnServer(Messenger m, String tempUrl,
			String Month, String criteria, List<String> keyValues,
			List<String> listValues, List<String> tags, String docName) {
		// Passes every argument to the svGoogleServer singleton.
		return svGoogleServer.getInstance().updateDataOnServer(m, tempUrl, Month,
				criteria, keyValues, listValues, tags, docName);
	}

	public static int getLasterror() {
		// Returns the last error code held statically by svGoogleServer.
		return svGoogleServer.mLastError;
	}

	public static int updateInsertDataOnServer(Messenger m, String SheetName,
			String FeedNumber, String criteria, List<String> tags,
			List<String> values, List<String> keys) {
		int status = 0;
		status = svGoogleServer.getInstance().updateInsertDataOnServer(m, SheetName,
				FeedNumber, criteria, tags, values, keys);

		return status;

	}

	public static SpreadsheetService getService(Messenger m) {
		return svGoogleServer.getInstance().getService(m, "");
	}

	public static void saveServerLog(Context mContext) {

	}

	/**
	 * Logs in through svAppServer with one combined query and stores the returned employee fields.
	 * Returns 1 when the query is rejected, 2 when it throws and 3 when fewer than two verifier
	 * entries come back, each with a reason appended to token2. Returns 0 after saving.
	 */
	public static int checkLoginL(Messenger m, String mCode, String password,
			boolean authFlag, Context c, String token, boolean forceMigration,
			StringBuilder token2) {

		// 1.Collect Basic Information

		String IMEI = svUtils.getIMEIofDevice(c);

		if (authFlag == false) {
			if (password.length() > 0) {
				Character.isDigit(password.charAt(0));
			}
		}

		String deviceName = svUtilities.getDeviceName() + " on "
				+ svUtilities.getAndroidVersion() + "-" + IMEI;

		String accNumber = svUtils.getAccNumber(c);
		String versionName;
		try {
			versionName = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "na";
		}

		// Device details are appended as "@@@name@@@value" pairs. A token is only sent when it is
		// longer than one character.
		String extraPackage = "@@@version@@@" + versionName;
		extraPackage += "@@@devicename@@@" + deviceName;
		extraPackage += "@@@accname@@@" + accNumber;
		extraPackage += "@@@dateused@@@" + svUtilities.getCompleteDateTime();

		if (token.length() > 1) {
			extraPackage += "@@@password@@@" + token;
		}

		Map<String, String> handler;

		handler = new HashMap<String, String>();

		ArrayList<String> errorList = new ArrayList<String>();
		List<String> verifier = new ArrayList<String>();

		// Execute the query.

		String serverQuery = "getmanyc@@@LoginData@@@l" + mCode + "l@@@"
				+ password + "@@@";
		serverQuery += "EmployeeData@@@e" + mCode + "e" + extraPackage;

		SharedPreferences offlineLog;
		svAppServer as = new svAppServer(c);
		try {
			if (as.executeQuery(m, serverQuery, verifier, errorList, handler) == false) {
				token2.append(as.getLastMessage());
				return 1;
			}
		} catch (Exception e) {
			token2.append(e.getMessage());
			return 2;
		}

		if (verifier.size() < 2) {
			token2.append("Incorrect Data Received From Server");
			return 3;
		}

		offlineLog = c.getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		Editor last = offlineLog.edit();

		// Stored without a default. On Android, putString with null removes the key.
		last.putString("name", handler.get("name"));
		if (handler.containsKey("employeeid") == false) {
			last.putString("employeeid", "na");

		} else {
			last.putString("employeeid", handler.get("employeeid"));

		}
		if (handler.containsKey("sssid") == false) {
			last.putInt("sssid", 0);

		} else {

			try {
				last.putInt("sssid", Integer.parseInt(handler.get("sssid")));
			} catch (Exception e) {
				last.putInt("sssid", 0);
			}

		}

		if (handler.containsKey("roid") == false) {
			last.putInt("roid", 0);

		} else {

			try {
				last.putInt("roid", Integer.parseInt(handler.get("roid")));
			} catch (Exception e) {
				last.putInt("roid", 0);
			}

		}

		if (handler.containsKey("storecode") == false) {
			last.putString("outletname", "na");

		} else {
			last.putString("outletname", handler.get("storecode"));

		}

		if (handler.containsKey("apm") == false) {
			last.putString("apm", "na");

		} else {
			last.putString("apm", handler.get("apm"));

		}

		// A missing type only sets "type" to "na" and leaves "internaltype" as it was. A present
		// type sets both.
		if (handler.containsKey("type") == false) {
			last.putString("type", "na");

		} else {
			last.putString("internaltype", handler.get("type"));
			last.putString("type", handler.get("type"));

		}

		// The server's spalert value is stored under "command".
		if (handler.containsKey("spalert") == false) {
			last.putString("command", "Normal");

		} else {
			last.putString("command", handler.get("spalert"));
		}

		if (handler.containsKey("superlock") == false) {
			last.putString("superlock", "Normal");

		} else {
			last.putString("superlock", handler.get("superlock"));

		}

		if (handler.containsKey("funding") == false) {
			last.putString("funding", "na");

		} else {
			last.putString("funding", handler.get("funding"));

		}
		if (handler.containsKey("srvversion") == false) {
			last.putString("srvversion", "1.0");

		} else {
			last.putString("srvversion", handler.get("srvversion"));

		}

		String demo1,demo2;
		if (handler.containsKey("outletcode") == false) {
			last.putString("outletcode", "na");

		} else {
			last.putString("outletcode", handler.get("outletcode"));

		}

		if (handler.containsKey("demo1") == false) {
			last.putString("demo1", "na");
			demo1="na";
		} else {
			last.putString("demo1", handler.get("demo1"));
			demo1=(handler.get("demo1"));
		}

		if (handler.containsKey("casualleaves") == false) {
			last.putInt("leaves", 0);

		} else {
			try {
				last.putInt("leaves", Integer.parseInt(handler.get("casualleaves")));
			} catch (Exception e) {
				last.putInt("leaves", 0);
			}
		}

		if (handler.containsKey("compoff") == false) {
			last.putInt("compoff", 0);

		} else {
			try {
				last.putInt("compoff", Integer.parseInt(handler.get("compoff")));
			} catch (Exception e) {
				last.putInt("compoff", 0);
			}
		}

		// Only the first two comma fields are used here, each parsed on its own, so one bad field
		// does not reset the other. Unlike checkLogin, the default for forcemobileinsales here is
		// 0.
		if (handler.containsKey("server") == false) {
			last.putInt("allowwithoutphoto", 0);
			last.putInt("forcemobileinsales", 0);
		} else {

			try {
				last.putInt("allowwithoutphoto", Integer.parseInt(handler
						.get("server").split(",")[0]));
			} catch (Exception e) {
				last.putInt("allowwithoutphoto", 0);
			}

			try {
				last.putInt("forcemobileinsales", Integer.parseInt(handler.get(
						"server").split(",")[1]));
			} catch (Exception e) {
				last.putInt("forcemobileinsales", 0);
			}

		}

		if (handler.containsKey("weekoff") == false) {
			last.putString("weekoff", "na");

		} else {
			last.putString("weekoff", handler.get("weekoff"));

		}

		if (handler.containsKey("demo2") == false) {
			last.putString("demo2", "na");
			demo2="na";
		} else {
			last.putString("demo2", handler.get("demo2"));
			demo2=(handler.get("demo2"));
		}

		if (handler.containsKey("mobile") == false) {
			last.putString("mobile", "na");

		} else {
			last.putString("mobile", handler.get("mobile"));

		}

		String tempName=handler.get("devicename");
		tempName.compareToIgnoreCase(deviceName);

		String tempnamec=handler.get("accname");
		tempnamec.compareToIgnoreCase(accNumber);

		// The device counts as a demo when its IMEI equals demo1 or demo2 (case ignored).
		// setAttendancebyUser reads this flag.
		if(IMEI.compareToIgnoreCase(demo1)==0 || IMEI.compareToIgnoreCase(demo2)==0){
			Calendar today = Calendar.getInstance();
			String currentDate = (today.get(Calendar.DAY_OF_MONTH))+"/"+(today.get(Calendar.MONTH)+1)+"/"+(today.get(Calendar.YEAR));

			tempnamec=handler.get("dateused");
			tempnamec.compareToIgnoreCase(currentDate);

			last.putInt("isdemo", 1);

		}else{
			last.putInt("isdemo", 0);
		}
		String versionC = handler.get("version");
		versionC.compareToIgnoreCase(versionName+"");

		password.compareTo(token);

		Date dt = new java.util.Date();
		// Stored in whole seconds, the same as in checkLogin.
		long currentms = dt.getTime() / 1000l;

		last.putString("lastupdatelogin", ""+currentms);
		last.putString("lastpassword", password);
		last.putString("lastcode", mCode);
		last.putString("code", mCode);
		last.commit();

		return 0;
	}
}

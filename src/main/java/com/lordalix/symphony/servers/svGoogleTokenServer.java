package com.lordalix.symphony.servers;

import android.content.Context;
import android.net.Uri;
import android.os.Messenger;

import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes spreadsheet rows addressed by list-feed URL (…/feeds/list/<key>/<worksheet>/private/full),
 * runs gviz "Select … where …" queries and uploads media. Progress goes to the caller's Messenger (may be null).
 * Output lists are appended to: headers get the column tags, values every cell of every row, row after row.
 */
public class svGoogleTokenServer {

	/** The largest document sent unscaled (maxSize -1) by setPhotoOnServer. */
	static final long MAX_DOCUMENT = 5L * 1024 * 1024;

	Context mContext;
	Messenger mMessenger;

	public svGoogleTokenServer(Context c, Messenger m) {
		mContext = c;
		mMessenger = m;
	}

	/** Used at login, before the user's code is stored; it works as the two-argument form. */
	public svGoogleTokenServer(Context c, Messenger m, boolean login) {
		this(c, m);
	}

	public int getDatafromServer(String url, String sq, List headers, List values, String cacheFile, boolean refresh) {
		svGoogleServer.progress(mMessenger, "Getting data from server ...");
		try {
			return svGoogleServer.getInstance().read(url, sq, headers, values, cacheFile);
		} catch (IOException e) {
			return 0;
		} catch (Exception e) {
			return 3;
		}
	}

	/** gviz query tq on the worksheet of url. */
	public int getDatafromServerQ(String url, String tq, List headers, List values) {
		return getDatafromServerQ(url, tq, headers, values, url.split("/")[6]);
	}

	/** gviz query tq on worksheet sheet of the book of url. */
	public int getDatafromServerQ(String url, String tq, List headers, List values, String sheet) {
		return gviz(url.split("/")[5], sheet, tq, headers, values);
	}

	/** gviz query tq on worksheet sheet of the book titled (or keyed) book. */
	public int getDatafromServerQ(String book, String sheet, String tq, List headers, List values) {
		try {
			return gviz(svGoogleServer.getInstance().key(book), sheet, tq, headers, values);
		} catch (IOException e) {
			return 0;
		} catch (Exception e) {
			return 3;
		}
	}

	/** The rows a gviz query tq finds, as a (read-only) list feed; null on failure. */
	public ListFeed getQueryData(String url, String tq, boolean flag, String sheet) {
		List<String> lHeaders = new ArrayList<String>();
		List<String> lValues = new ArrayList<String>();
		int lStatus = getDatafromServerQ(url, tq, lHeaders, lValues, sheet);
		if (lStatus != 1 && lStatus != 2)
			return null;
		ListFeed lFeed = new ListFeed();
		try {
			for (int lRow = 0; lRow < lValues.size(); lRow += lHeaders.size()) {
				Map<String, String> lCells = new LinkedHashMap<String, String>();
				for (int i = 0; i < lHeaders.size(); i++)
					lCells.put(lHeaders.get(i), lValues.get(lRow + i));
				lFeed.getEntries().add(svGoogleServer.getInstance().entry(lCells));
			}
		} catch (IOException e) {
			return null;
		}
		return lFeed;
	}

	public int insertDataInServer(String url, String dupSq, List tags, List values) {
		return insert(url, null, dupSq, tags, values);
	}

	public int insertDataInServer(String url, String dupSq, List tags, List values, String sheet) {
		return insert(url, sheet, dupSq, tags, values);
	}

	/** Inserts a row carrying the columns keys; the cells tags name get values, the others stay blank. */
	public int insertDataInServer(String url, String dupSq, List tags, List values, String sheet, String[] keys) {
		List<String> lValues = new ArrayList<String>();
		for (String lKey : keys)
			lValues.add(tags.contains(lKey) ? values.get(tags.indexOf(lKey)).toString() : "");
		return insert(url, sheet, dupSq, java.util.Arrays.asList(keys), lValues);
	}

	public int insertDataInServerV4(String url, String dupSq, List tags, List values, String sheet) {
		return insert(url, sheet, dupSq, tags, values);
	}

	public int addToServer(String url, String dupSq, List tags, List values) {
		return insert(url, null, dupSq, tags, values);
	}

	public int updateDataOnServer(String url, String sq, List tags, List values, List out) {
		return update(url, null, sq, 0, tags, values);
	}

	public int updateDataOnServer(String url, String sq, List tags, List values, List out, String sheet) {
		return update(url, sheet, sq, 0, tags, values);
	}

	/** Updates grid row rowIndex (header row = 0) of worksheet sheet of the book of url. */
	public int updateDataOnServerv4(String url, int rowIndex, List tags, List values, List unused, String sheet) {
		if (rowIndex < 1)
			return 2;
		return update(url, sheet, "", rowIndex, tags, values);
	}

	/** Updates the rows matching sq, or inserts a row when none does. */
	public int updateInsertDataOnServer(String url, String sq, List tags, List values, List out) {
		int lStatus = update(url, null, sq, 0, tags, values);
		if (lStatus == 2)
			lStatus = insert(url, null, "", tags, values);
		return lStatus;
	}

	/** Uploads the file at filePath; its mURL is a link holding "?id=". null on failure. */
	public svMediaData saveMediaOnServer(String filePath, String owner, String name, String mime, boolean flag) {
		svGoogleServer.progress(mMessenger, "Uploading file ...");
		try {
			HttpURLConnection lConnection = (HttpURLConnection) new URL(svServerPaths.local(
					"https://www.googleapis.com/upload/drive/v3/files?uploadType=media&name=" + Uri.encode(name)
							+ "&owner=" + Uri.encode(owner))).openConnection();
			lConnection.setRequestMethod("POST");
			lConnection.setDoOutput(true);
			lConnection.setRequestProperty("Content-Type", mime);
			try (OutputStream lOut = lConnection.getOutputStream()) {
				Files.copy(new File(filePath).toPath(), lOut);
			}
			if (lConnection.getResponseCode() != 200)
				return null;
			StringBuilder lBody = new StringBuilder();
			try (BufferedReader lIn = new BufferedReader(
					new InputStreamReader(lConnection.getInputStream(), StandardCharsets.UTF_8))) {
				for (String lLine; (lLine = lIn.readLine()) != null; )
					lBody.append(lLine);
			}
			svMediaData lData = new svMediaData();
			lData.mURL = new JSONObject(lBody.toString()).getString("webViewLink");
			return lData;
		} catch (Exception e) {
			return null;
		}
	}

	public int setPhotoOnServer(String url, String sq, List filePaths, List fileFields, int maxSize,
			String mediaName, List keys, List values) {
		return setPhotoOnServer(url, sq, filePaths, fileFields, maxSize, mediaName, keys, values, false);
	}

	/**
	 * Uploads each file (scaled to maxSize px when maxSize > 0), adds its link under fileFields[i] to keys/values,
	 * then updates the rows matching sq (update) or inserts a row. 3 = document too large, 4 = scaling failed,
	 * 5 = upload failed, otherwise the write's code.
	 */
	public int setPhotoOnServer(String url, String sq, List filePaths, List fileFields, int maxSize,
			String mediaName, List keys, List values, boolean update) {
		String lCode = mContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE)
				.getString("code", "error");
		for (int i = 0; i < filePaths.size(); i++) {
			String lPath = filePaths.get(i).toString();
			if (maxSize > 0 && svUtilities.decodeFileMAX(lPath, maxSize) == 0)
				return 4;
			if (maxSize == -1 && new File(lPath).length() > MAX_DOCUMENT)
				return 3;
			svMediaData lData = saveMediaOnServer(lPath, lCode, mediaName, maxSize == -1 ? svUtils.getMetatag(lPath) : "image/jpeg", false);
			if (lData == null)
				return 5;
			keys.add(fileFields.get(i));
			values.add(lData.mURL);
		}
		if (update)
			return updateDataOnServer(url, sq, keys, values, new ArrayList());
		return insertDataInServer(url, "", keys, values);
	}

	/** The list feed of url, or of its book's worksheet titled sheet when sheet is given. */
	private static String feed(String url, String sheet) throws IOException, com.google.gdata.util.ServiceException {
		if (sheet == null || sheet.length() == 0)
			return url;
		return svGoogleServer.getInstance().listFeed(url.split("/")[5], sheet);
	}

	private int insert(String url, String sheet, String dupSq, List tags, List values) {
		svGoogleServer.progress(mMessenger, "Adding data to server ...");
		try {
			return svGoogleServer.getInstance().insert(feed(url, sheet), dupSq, tags, values);
		} catch (IOException e) {
			return 0;
		} catch (Exception e) {
			return 2;
		}
	}

	private int update(String url, String sheet, String sq, int row, List tags, List values) {
		svGoogleServer.progress(mMessenger, "Updating data on server ...");
		try {
			return svGoogleServer.getInstance().update(feed(url, sheet), sq, row, tags, values);
		} catch (IOException e) {
			return 0;
		} catch (Exception e) {
			return 3;
		}
	}

	/**
	 * gviz query tq on worksheet sheet (title or position) of book key, answered as CSV: the first line holds the
	 * column labels (kept as tags: lowercase letters and digits), then one line per row.
	 */
	private int gviz(String key, String sheet, String tq, List headers, List values) {
		svGoogleServer.progress(mMessenger, "Getting data from server ...");
		try {
			HttpURLConnection lConnection = (HttpURLConnection) new URL(svServerPaths.local(
					"https://docs.google.com/spreadsheets/d/" + key + "/gviz/tq?tqx=out:csv&sheet=" + Uri.encode(sheet)
							+ "&tq=" + Uri.encode(tq))).openConnection();
			if (lConnection.getResponseCode() != 200)
				return 3;
			List<List<String>> lRows;
			try (BufferedReader lIn = new BufferedReader(
					new InputStreamReader(lConnection.getInputStream(), StandardCharsets.UTF_8))) {
				lRows = csv(lIn);
			}
			for (String lLabel : lRows.get(0))
				headers.add(lLabel.toLowerCase().replaceAll("[^a-z0-9]", ""));
			for (List<String> lRow : lRows.subList(1, lRows.size()))
				values.addAll(lRow);
			return lRows.size() > 1 ? 1 : 2;
		} catch (IOException e) {
			return 0;
		} catch (Exception e) {
			return 3;
		}
	}

	/** RFC 4180 records. */
	private static List<List<String>> csv(BufferedReader in) throws IOException {
		List<List<String>> lRows = new ArrayList<List<String>>();
		List<String> lRow = new ArrayList<String>();
		StringBuilder lCell = new StringBuilder();
		boolean lQuoted = false;
		for (int c; (c = in.read()) != -1; ) {
			if (lQuoted) {
				if (c != '"')
					lCell.append((char) c);
				else {
					in.mark(1);
					if (in.read() == '"')
						lCell.append('"');
					else {
						in.reset();
						lQuoted = false;
					}
				}
			} else if (c == '"')
				lQuoted = true;
			else if (c == ',') {
				lRow.add(lCell.toString());
				lCell.setLength(0);
			} else if (c == '\n') {
				lRow.add(lCell.toString());
				lCell.setLength(0);
				lRows.add(lRow);
				lRow = new ArrayList<String>();
			} else if (c != '\r')
				lCell.append((char) c);
		}
		if (lCell.length() > 0 || !lRow.isEmpty()) {
			lRow.add(lCell.toString());
			lRows.add(lRow);
		}
		return lRows;
	}
}

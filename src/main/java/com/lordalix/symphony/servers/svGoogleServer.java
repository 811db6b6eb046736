package com.lordalix.symphony.servers;

import android.os.Messenger;

import com.google.gdata.client.spreadsheet.CellQuery;
import com.google.gdata.client.spreadsheet.ListQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.data.spreadsheet.WorksheetFeed;
import com.google.gdata.util.ServiceException;
import com.lordalix.symphony.utils.svUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The spreadsheet service (GData list feeds) shared by the whole app. Books are named by title or key, worksheets by
 * title or position; svGoogleTokenServer reaches the same feeds by URL. Codes: 1 done, 2 no row / failed write,
 * 0 no connection, 3 duplicate (writes) or unable to fetch (reads).
 */
public class svGoogleServer {

	public static int mLastError;

	private static svGoogleServer gInstance;

	private final SpreadsheetService mService = new SpreadsheetService("symphony");

	/** List-feed URL of each "server book|sheet" already resolved. */
	private final Map<String, String> mFeeds = new HashMap<String, String>();

	public static synchronized svGoogleServer getInstance() {
		if (gInstance == null)
			gInstance = new svGoogleServer();
		return gInstance;
	}

	/** The file a cache name is kept in: in the app's data directory, as svUtilities.removeCacheFile finds it. */
	public static File cacheFile(String name) {
		return new File(svUtils.getFilePathAppended(name.replace('/', '_')));
	}

	public int getDatafromServer(Messenger m, String book, String sheet, String sq, List<String> headers,
			List<String> values, String cacheFile, Boolean flag, String unused) {
		progress(m, "Getting data from server ...");
		try {
			return mLastError = read(listFeed(book, sheet), sq, headers, values, cacheFile);
		} catch (IOException e) {
			return mLastError = 0;
		} catch (Exception e) {
			return mLastError = 3;
		}
	}

	public int insertDataInServer(Messenger m, String book, String sheet, String dupSq, List<String> tags,
			List<String> values) {
		try {
			return mLastError = insert(listFeed(book, sheet), dupSq, tags, values);
		} catch (IOException e) {
			return mLastError = 0;
		} catch (Exception e) {
			return mLastError = 2;
		}
	}

	public ListFeed getListFeed(Messenger m, String book, String sheet, String sq, String unused) {
		try {
			return query(listFeed(book, sheet), sq, 0);
		} catch (Exception e) {
			return null;
		}
	}

	public CellFeed getCellFeed(Messenger m, String book, String sheet, String sq) {
		try {
			return mService.getFeed(new URL(svServerPaths.local(cellFeed(listFeed(book, sheet)))), CellFeed.class);
		} catch (Exception e) {
			return null;
		}
	}

	public int updateDataOnServer(Messenger m, String book, String sheet, String sq, List<String> tags,
			List<String> values, List<String> out, String docName) {
		try {
			return mLastError = update(listFeed(book, sheet), sq, 0, tags, values);
		} catch (IOException e) {
			return mLastError = 0;
		} catch (Exception e) {
			return mLastError = 3;
		}
	}

	public int updateInsertDataOnServer(Messenger m, String book, String sheet, String sq, List<String> tags,
			List<String> values, List<String> out) {
		int lStatus = updateDataOnServer(m, book, sheet, sq, tags, values, out, "");
		if (lStatus == 2)
			lStatus = insertDataInServer(m, book, sheet, "", tags, values);
		return lStatus;
	}

	public SpreadsheetService getService(Messenger m, String unused) {
		return mService;
	}

	/** Progress text to the caller's Messenger, when there is one. */
	static void progress(Messenger m, String text) {
		if (m != null)
			svMobileServer.sendMessage(m, 1, text);
	}

	/** The list-feed URL of worksheet sheet (title, else position) of the book titled or keyed book. */
	synchronized String listFeed(String book, String sheet) throws IOException, ServiceException {
		String lName = svServerPaths.local(svServerPaths.FEEDS) + book + "|" + sheet;
		String lFeed = mFeeds.get(lName);
		if (lFeed != null)
			return lFeed;
		String lKey = key(book);
		WorksheetFeed lSheets = mService.getFeed(
				new URL(svServerPaths.local(svServerPaths.FEEDS + "worksheets/" + lKey + "/private/full")),
				WorksheetFeed.class);
		List<WorksheetEntry> lEntries = lSheets.getEntries();
		for (WorksheetEntry lEntry : lEntries)
			if (lEntry.getTitle().getPlainText().equals(sheet))
				lFeed = lEntry.getListFeedUrl().toString();
		if (lFeed == null && sheet.matches("[0-9]+") && Integer.parseInt(sheet) >= 1
				&& Integer.parseInt(sheet) <= lEntries.size())
			lFeed = lEntries.get(Integer.parseInt(sheet) - 1).getListFeedUrl().toString();
		if (lFeed == null)
			throw new ServiceException("No worksheet " + sheet + " in " + book);
		mFeeds.put(lName, lFeed);
		return lFeed;
	}

	/** The key of the book titled book, or book itself when no title matches (it is then a key). */
	String key(String book) throws IOException, ServiceException {
		SpreadsheetQuery lQuery = new SpreadsheetQuery(
				new URL(svServerPaths.local(svServerPaths.FEEDS + "spreadsheets/private/full")));
		lQuery.setTitleQuery(book);
		lQuery.setTitleExact(true);
		SpreadsheetFeed lBooks = mService.query(lQuery, SpreadsheetFeed.class);
		return lBooks.getEntries().isEmpty() ? book : lBooks.getEntries().get(0).getKey();
	}

	/** The rows of feed matching sq ("" = all); from row start (1-based, one row) when start > 0. */
	ListFeed query(String feed, String sq, int start) throws IOException, ServiceException {
		ListQuery lQuery = new ListQuery(new URL(svServerPaths.local(feed)));
		if (sq != null && sq.length() > 0)
			lQuery.setSpreadsheetQuery(sq);
		if (start > 0) {
			lQuery.setStartIndex(start);
			lQuery.setMaxResults(1);
		}
		return mService.query(lQuery, ListFeed.class);
	}

	/**
	 * Appends to headers the column tags and to values every cell of the rows matching sq, row after row. On no
	 * row, headers still get the sheet's header row. A cacheFile other than "" keeps a successful result and serves
	 * it later.
	 */
	int read(String feed, String sq, List headers, List values, String cacheFile)
			throws IOException, ServiceException, ClassNotFoundException {
		File lCache = cacheFile == null || cacheFile.length() == 0 ? null : cacheFile(cacheFile);
		if (lCache != null && lCache.exists()) {
			try (ObjectInputStream lIn = new ObjectInputStream(new FileInputStream(lCache))) {
				headers.addAll((List) lIn.readObject());
				values.addAll((List) lIn.readObject());
			}
			return 1;
		}
		ListFeed lRows = query(feed, sq, 0);
		if (lRows.getEntries().isEmpty()) {
			CellQuery lQuery = new CellQuery(new URL(svServerPaths.local(cellFeed(feed))));
			lQuery.setMinimumRow(1);
			lQuery.setMaximumRow(1);
			for (CellEntry lCell : mService.query(lQuery, CellFeed.class).getEntries())
				headers.add(lCell.getCell().getValue());
			return 2;
		}
		List<String> lHeaders = new ArrayList<String>(lRows.getEntries().get(0).getCustomElements().getTags());
		List<String> lValues = new ArrayList<String>();
		for (ListEntry lRow : lRows.getEntries())
			for (String lTag : lHeaders)
				lValues.add(cell(lRow, lTag));
		headers.addAll(lHeaders);
		values.addAll(lValues);
		if (lCache != null)
			try (ObjectOutputStream lOut = new ObjectOutputStream(new FileOutputStream(lCache))) {
				lOut.writeObject(lHeaders);
				lOut.writeObject(lValues);
			} catch (IOException e) {
				lCache.delete();
			}
		return 1;
	}

	/** Appends one row; 3 when a row already matches dupSq. */
	int insert(String feed, String dupSq, List tags, List values) throws IOException, ServiceException {
		if (dupSq != null && dupSq.length() > 0 && !query(feed, dupSq, 0).getEntries().isEmpty())
			return 3;
		Map<String, String> lCells = new LinkedHashMap<String, String>();
		put(lCells, tags, values);
		mService.insert(new URL(svServerPaths.local(feed)), entry(lCells));
		return 1;
	}

	/** Sets tags to values in every row matching sq, or in grid row start (header = 0) when start > 0; 2 if none. */
	int update(String feed, String sq, int start, List tags, List values) throws IOException, ServiceException {
		ListFeed lRows = query(feed, sq, start);
		if (lRows.getEntries().isEmpty())
			return 2;
		for (ListEntry lRow : lRows.getEntries()) {
			Map<String, String> lCells = new LinkedHashMap<String, String>();
			for (String lTag : lRow.getCustomElements().getTags())
				lCells.put(lTag, cell(lRow, lTag));
			put(lCells, tags, values);
			ListEntry lEntry = entry(lCells);
			lEntry.setEtag(lRow.getEtag());
			mService.update(new URL(lRow.getEditLink().getHref()), lEntry);
		}
		return 1;
	}

	/** A row's cell, "" when blank. */
	static String cell(ListEntry row, String tag) {
		String lValue = row.getCustomElements().getValue(tag);
		return lValue == null ? "" : lValue;
	}

	/** Sets the cells tags name (as list-feed tags: lowercase letters and digits) to values. */
	private static void put(Map<String, String> cells, List tags, List values) {
		for (int i = 0; i < tags.size(); i++)
			cells.put(tags.get(i).toString().toLowerCase().replaceAll("[^a-z0-9]", ""),
					values.get(i) == null ? "" : values.get(i).toString());
	}

	/**
	 * A list entry holding cells. It is read from Atom rather than filled by setValueLocal, which refuses the
	 * formulas (e.g. "=Row()") the app writes.
	 */
	ListEntry entry(Map<String, String> cells) throws IOException {
		StringBuilder lXml = new StringBuilder("<entry xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>");
		for (Map.Entry<String, String> lCell : cells.entrySet())
			lXml.append("<gsx:").append(lCell.getKey()).append('>').append(escape(lCell.getValue()))
					.append("</gsx:").append(lCell.getKey()).append('>');
		ListEntry lEntry = new ListEntry();
		try {
			lEntry.parseAtom(mService.getExtensionProfile(),
					new ByteArrayInputStream(lXml.append("</entry>").toString().getBytes(StandardCharsets.UTF_8)));
		} catch (com.google.gdata.util.ParseException e) {
			throw new IOException(e);
		}
		return lEntry;
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String cellFeed(String listFeed) {
		return listFeed.replace("/feeds/list/", "/feeds/cells/");
	}
}

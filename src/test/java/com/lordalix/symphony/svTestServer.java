package com.lordalix.symphony;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sheets.SheetServer;

/**
 * Test rule: the spreadsheet stand-in (stubs/server) with its seed books on a free loopback port, and the app's
 * client pointed at it (system property symphony.server). Use: {@code @Rule public svTestServer mServer = new svTestServer();}
 */
public class svTestServer extends ExternalResource {

	public SheetServer mServer;

	@Override
	protected void before() throws Exception {
		java.lang.reflect.Field lCache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		lCache.setAccessible(true); // FileProvider keeps the first test's storage root; each test has its own
		((Map<?, ?>) lCache.get(null)).clear();
		mServer = SheetServer.start(0, Paths.get("stubs/server/seed"));
		System.setProperty("symphony.server", mServer.base());
	}

	@Override
	protected void after() {
		System.clearProperty("symphony.server");
		mServer.stop();
	}

	/** Appends a row, given as tag, value, tag, value…, to worksheet sheet (title or position) of book (key or title). */
	public void put(String book, String sheet, String... tagValues) {
		Map<String, String> lRow = new LinkedHashMap<String, String>();
		for (int i = 0; i < tagValues.length; i += 2)
			lRow.put(tagValues[i], tagValues[i + 1]);
		mServer.put(book, sheet, lRow);
	}

	/** The rows of worksheet sheet of book, tag to value, formulas evaluated. */
	public List<Map<String, String>> rows(String book, String sheet) {
		return mServer.rows(book, sheet);
	}

	/** The last row of worksheet sheet of book. */
	public Map<String, String> last(String book, String sheet) {
		List<Map<String, String>> lRows = mServer.rows(book, sheet);
		return lRows.get(lRows.size() - 1);
	}
}

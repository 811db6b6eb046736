// Stands in for the spreadsheet back end the app talks to (Google Sheets' GData list, cells, worksheets and
// spreadsheets feeds, the gviz query endpoint, Drive media upload, the Apps Script manager operations and FCM
// sends), for tests and local runs. Books, worksheets and rows live in memory, seeded from stubs/server/seed:
// one directory per book (its name is the book key, N standing for each number in the names of books kept by month
// or year; an optional file "title" holds the book title), one CSV file per worksheet named "<position>-<title>.csv"
// whose first line holds the column tags.
// Start alone: java stubs/server/sheets/SheetServer.java [port [seed directory]]
package sheets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SheetServer {

	static final String ATOM = "xmlns='http://www.w3.org/2005/Atom' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'"
			+ " xmlns:gs='http://schemas.google.com/spreadsheets/2006'"
			+ " xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended' xmlns:gd='http://schemas.google.com/g/2005'";
	static final String GSX = "http://schemas.google.com/spreadsheets/2006/extended";
	/**
	 * Every feed and entry carries this one fixed updated time, whereas the real Sheets feeds
	 * report when each item last changed.
	 */
	static final String UPDATED = "<updated>2026-01-01T00:00:00.000Z</updated>";

	static class Row {
		String id;
		/**
		 * The version counts from 1 and serves as both the ETag and the edit-link suffix, whereas
		 * real GData ETags are opaque strings.
		 */
		int version = 1;
		Map<String, String> cells = new HashMap<>();
	}

	static class Sheet {
		String id, title;
		List<String> cols = new ArrayList<>();
		List<Row> rows = new ArrayList<>();
	}

	static class Book {
		String key, title;
		List<Sheet> sheets = new ArrayList<>();
	}

	final Map<String, Book> books = new LinkedHashMap<>();
	final Map<String, byte[]> media = new HashMap<>();
	final List<String[]> pushes = new ArrayList<>();
	HttpServer server;
	int counter;

	/** Starts a server on loopback port (0 = any free port) holding the books in seed (null = none). */
	public static SheetServer start(int port, Path seed) throws IOException {
		SheetServer s = new SheetServer();
		if (seed != null)
			s.seed(seed);
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		SheetServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "stubs/server/seed"));
		System.out.println("Spreadsheet stand-in at " + s.base() + " (system property symphony.server)");
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Appends a row (tag -> value) to worksheet sheet of book, creating both when missing. */
	public synchronized void put(String book, String sheet, Map<String, String> row) {
		Book b = book(book);
		if (b == null)
			b = addBook(book, book);
		Sheet s = sheet(b, sheet);
		if (s == null)
			s = addSheet(b, sheet);
		append(s, row);
	}

	/** The rows of worksheet sheet of book, formulas evaluated; empty when there is no such sheet. */
	public synchronized List<Map<String, String>> rows(String book, String sheet) {
		List<Map<String, String>> out = new ArrayList<>();
		Book b = book(book);
		Sheet s = b == null ? null : sheet(b, sheet);
		for (int i = 0; s != null && i < s.rows.size(); i++) {
			Map<String, String> r = new LinkedHashMap<>();
			for (String c : s.cols)
				r.put(c, value(s, i, c));
			out.add(r);
		}
		return out;
	}

	/** The bodies of the push messages sent to token. */
	public synchronized List<String> messages(String token) {
		return pushes.stream().filter(p -> p[0].equals(token)).map(p -> p[1]).collect(Collectors.toList());
	}

	// ------------------------------------------------------------------ store

	void seed(Path dir) throws IOException {
		try (Stream<Path> lBooks = Files.list(dir)) {
			for (Path bookDir : lBooks.sorted().collect(Collectors.toList())) {
				String key = bookDir.getFileName().toString();
				Path title = bookDir.resolve("title");
				Book b = addBook(key, Files.exists(title) ? Files.readString(title).trim() : key);
				try (Stream<Path> lSheets = Files.list(bookDir)) {
					for (Path f : lSheets.filter(p -> p.toString().endsWith(".csv"))
							.sorted(Comparator.comparing(p -> Integer.parseInt(p.getFileName().toString().split("-")[0])))
							.collect(Collectors.toList())) {
						String name = f.getFileName().toString();
						// Positions a book's files skip hold empty sheets.
						while (b.sheets.size() < Integer.parseInt(name.split("-")[0]) - 1)
							addSheet(b, "Sheet" + (b.sheets.size() + 1));
						Sheet s = addSheet(b, name.substring(name.indexOf('-') + 1, name.length() - 4));
						List<List<String>> lines = csv(Files.newBufferedReader(f, StandardCharsets.UTF_8));
						s.cols.addAll(lines.get(0));
						for (List<String> line : lines.subList(1, lines.size())) {
							Map<String, String> row = new HashMap<>();
							for (int i = 0; i < line.size(); i++)
								row.put(s.cols.get(i), line.get(i));
							append(s, row);
						}
					}
				}
			}
		}
	}

	Book addBook(String key, String title) {
		Book b = new Book();
		b.key = key;
		b.title = title;
		books.put(key, b);
		return b;
	}

	Sheet addSheet(Book b, String title) {
		Sheet s = new Sheet();
		s.id = "w" + (++counter);
		s.title = title;
		b.sheets.add(s);
		return s;
	}

	Row append(Sheet s, Map<String, String> cells) {
		Row r = new Row();
		r.id = "r" + (++counter);
		set(s, r, cells);
		s.rows.add(r);
		return r;
	}

	/** Sets the cells; a tag the sheet lacks becomes a new column. */
	static void set(Sheet s, Row r, Map<String, String> cells) {
		for (Map.Entry<String, String> c : cells.entrySet()) {
			String tag = tag(c.getKey());
			if (!s.cols.contains(tag))
				s.cols.add(tag);
			r.cells.put(tag, c.getValue());
		}
	}

	static String tag(String name) {
		return name.toLowerCase().replaceAll("[^a-z0-9]", "");
	}

	/**
	 * Book by key, else by title, else (a name with a month, year or day in it, such as salesmonth_12_2026) a new
	 * copy of the seed book whose key has N for each number (salesmonth_N_N), kept under that name.
	 */
	Book book(String keyOrTitle) {
		Book b = books.get(keyOrTitle);
		if (b == null)
			b = books.values().stream().filter(x -> x.title.equals(keyOrTitle)).findFirst().orElse(null);
		// An unknown name whose digits map to a seed key yields a new copy of that seed book; the
		// real service answers an unknown key with an error.
		Book t = b == null ? books.get(keyOrTitle.replaceAll("[0-9]+", "N")) : null;
		if (t != null) {
			b = addBook(keyOrTitle, keyOrTitle);
			for (Sheet ts : t.sheets) {
				Sheet s = addSheet(b, ts.title);
				s.cols.addAll(ts.cols);
				for (Row r : ts.rows)
					append(s, r.cells);
			}
		}
		return b;
	}

	/** Worksheet by id, else by title, else by 1-based position ("od6" = the first). */
	static Sheet sheet(Book b, String name) {
		for (Sheet s : b.sheets)
			if (s.id.equals(name) || s.title.equals(name))
				return s;
		int pos = name.equals("od6") ? 1 : name.matches("[0-9]+") ? Integer.parseInt(name) : 0;
		return pos >= 1 && pos <= b.sheets.size() ? b.sheets.get(pos - 1) : null;
	}

	/** A cell as read: "=ROW()" gives the row's sheet row number (header = 1). */
	static String value(Sheet s, int index, String col) {
		String v = s.rows.get(index).cells.getOrDefault(col, "");
		// Only =ROW() is computed, as index + 2 (row index 0 is sheet row 2, below the header);
		// any other formula comes back as its text, where Sheets returns the computed value.
		return v.trim().equalsIgnoreCase("=ROW()") ? "" + (index + 2) : v;
	}

	// ------------------------------------------------------------------ HTTP

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	synchronized void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			String[] p = path.split("/");
			if (path.startsWith("/feeds/spreadsheets/"))
				reply(x, 200, "application/atom+xml; charset=UTF-8", spreadsheets(q));
			else if (path.startsWith("/feeds/worksheets/"))
				reply(x, 200, "application/atom+xml; charset=UTF-8", worksheets(bookOr404(p[3])));
			else if (path.startsWith("/feeds/list/"))
				list(x, p, q);
			else if (path.startsWith("/feeds/cells/"))
				reply(x, 200, "application/atom+xml; charset=UTF-8", cells(p[3], p[4], q));
			else if (path.matches("/spreadsheets/d/[^/]+/gviz/tq"))
				reply(x, 200, "text/csv; charset=UTF-8", gviz(p[3], q.getOrDefault("sheet", "1"), q.getOrDefault("tq", "")));
			else if (path.startsWith("/upload/drive/"))
				upload(x, q);
			else if (path.startsWith("/drive.google/"))
				reply(x, 200, "application/octet-stream", found(media.get(q.get("id"))));
			else if (path.matches("/macros/s/[^/]+/exec"))
				reply(x, 200, "text/plain; charset=UTF-8", script(q));
			else if (path.equals("/fcm/send")) {
				String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("\"to\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
				// Each send is logged under its "to" value and answered with success 1 whatever
				// the token, whereas FCM reports an unregistered or malformed token as a failure.
				pushes.add(new String[] {m.find() ? m.group(1) : "", body});
				reply(x, 200, "application/json", "{\"success\":1}");
			} else
				throw new Fail(404, "No such resource");
		} catch (Fail f) {
			reply(x, f.code, "text/plain; charset=UTF-8", f.getMessage());
		} catch (RuntimeException e) {
			reply(x, 400, "text/plain; charset=UTF-8", "Bad request: " + e);
		}
	}

	static <T> T found(T t) {
		if (t == null)
			throw new Fail(404, "Not found");
		return t;
	}

	Book bookOr404(String key) {
		return found(book(key));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		return q;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange x, int code, String type, Object body) throws IOException {
		byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(bytes);
		}
	}

	// ------------------------------------------------------------------ GData feeds

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	static String link(String rel, String href) {
		return "<link rel='" + rel + "' type='application/atom+xml' href='" + esc(href) + "'/>";
	}

	String feed(String id, String title, int total, int start, String entries) {
		return "<?xml version='1.0' encoding='UTF-8'?><feed " + ATOM + "><id>" + esc(id) + "</id>" + UPDATED
				+ "<title type='text'>" + esc(title) + "</title>" + link("http://schemas.google.com/g/2005#feed", id)
				+ link("http://schemas.google.com/g/2005#post", id) + "<openSearch:totalResults>" + total
				+ "</openSearch:totalResults><openSearch:startIndex>" + start + "</openSearch:startIndex>" + entries + "</feed>";
	}

	String spreadsheets(Map<String, String> q) {
		String id = base() + "/feeds/spreadsheets/private/full";
		StringBuilder e = new StringBuilder();
		int n = 0;
		for (Book b : books.values()) {
			String t = q.get("title");
			if (t != null && !(q.containsKey("title-exact") ? b.title.equals(t) : b.title.toLowerCase().contains(t.toLowerCase())))
				continue;
			n++;
			String ws = base() + "/feeds/worksheets/" + b.key + "/private/full";
			e.append("<entry><id>").append(esc(id + "/" + b.key)).append("</id>").append(UPDATED)
					.append("<title type='text'>").append(esc(b.title)).append("</title>")
					.append("<content type='application/atom+xml;type=feed' src='").append(esc(ws)).append("'/>")
					.append(link("http://schemas.google.com/spreadsheets/2006#worksheetsfeed", ws)).append("</entry>");
		}
		return feed(id, "Available Spreadsheets", n, 1, e.toString());
	}

	String worksheets(Book b) {
		String id = base() + "/feeds/worksheets/" + b.key + "/private/full";
		StringBuilder e = new StringBuilder();
		for (Sheet s : b.sheets) {
			String listUrl = base() + "/feeds/list/" + b.key + "/" + s.id + "/private/full";
			e.append("<entry><id>").append(esc(id + "/" + s.id)).append("</id>").append(UPDATED)
					.append("<title type='text'>").append(esc(s.title)).append("</title>")
					.append("<content type='application/atom+xml;type=feed' src='").append(esc(listUrl)).append("'/>")
					.append(link("http://schemas.google.com/spreadsheets/2006#listfeed", listUrl))
					.append(link("http://schemas.google.com/spreadsheets/2006#cellsfeed", listUrl.replace("/feeds/list/", "/feeds/cells/")))
					.append("<gs:rowCount>").append(s.rows.size() + 1).append("</gs:rowCount><gs:colCount>")
					.append(Math.max(s.cols.size(), 1)).append("</gs:colCount></entry>"); // the client refuses 0
		}
		return feed(id, b.title, b.sheets.size(), 1, e.toString());
	}

	String entry(Book b, Sheet s, int index, boolean root) {
		Row r = s.rows.get(index);
		String self = base() + "/feeds/list/" + b.key + "/" + s.id + "/private/full/" + r.id;
		StringBuilder e = new StringBuilder("<entry" + (root ? " " + ATOM : "") + " gd:etag='&quot;" + r.version + "&quot;'>");
		// The entry's content is left empty here, while the real list feed puts the row's other
		// cells there as "tag: value" text.
		e.append("<id>").append(esc(self)).append("</id>").append(UPDATED)
				.append("<category scheme='http://schemas.google.com/spreadsheets/2006' term='http://schemas.google.com/spreadsheets/2006#list'/>")
				.append("<title type='text'>").append(esc(s.cols.isEmpty() ? "" : value(s, index, s.cols.get(0))))
				.append("</title><content type='text'></content>").append(link("self", self))
				.append(link("edit", self + "/" + r.version));
		for (String c : s.cols) {
			String v = value(s, index, c);
			e.append(v.isEmpty() ? "<gsx:" + c + "/>" : "<gsx:" + c + ">" + esc(v) + "</gsx:" + c + ">");
		}
		return e.append("</entry>").toString();
	}

	void list(HttpExchange x, String[] p, Map<String, String> q) throws IOException {
		Book b = bookOr404(p[3]);
		Sheet s = found(sheet(b, p[4]));
		String method = x.getRequestMethod();
		if (p.length == 7 && method.equals("GET")) {
			String id = base() + "/feeds/list/" + b.key + "/" + s.id + "/private/full";
			Sq filter = new Sq(q.getOrDefault("sq", ""));
			List<Integer> hits = new ArrayList<>();
			for (int i = 0; i < s.rows.size(); i++)
				if (filter.matches(s, i))
					hits.add(i);
			int start = Integer.parseInt(q.getOrDefault("start-index", "1"));
			int max = Integer.parseInt(q.getOrDefault("max-results", "" + Integer.MAX_VALUE));
			StringBuilder e = new StringBuilder();
			for (int k = start - 1; k >= 0 && k < hits.size() && k < start - 1 + (long) max; k++)
				e.append(entry(b, s, hits.get(k), false));
			reply(x, 200, "application/atom+xml; charset=UTF-8", feed(id, s.title, hits.size(), start, e.toString()));
		} else if (p.length == 7 && method.equals("POST")) {
			append(s, gsx(x.getRequestBody()));
			reply(x, 201, "application/atom+xml; charset=UTF-8", entry(b, s, s.rows.size() - 1, true));
		} else if (p.length >= 8) {
			int index = -1;
			for (int i = 0; i < s.rows.size(); i++)
				if (s.rows.get(i).id.equals(p[7]))
					index = i;
			Row r = s.rows.get(found(index >= 0 ? index : null));
			String ifMatch = x.getRequestHeaders().getFirst("If-Match");
			if (ifMatch != null && !ifMatch.equals("*") && !ifMatch.replace("\"", "").equals("" + r.version))
				throw new Fail(409, "Version conflict");
			if (method.equals("DELETE")) {
				s.rows.remove(index);
				reply(x, 200, "text/plain", "");
			} else if (method.equals("PUT")) {
				Map<String, String> cells = gsx(x.getRequestBody());
				r.cells.clear();
				set(s, r, cells);
				r.version++;
				reply(x, 200, "application/atom+xml; charset=UTF-8", entry(b, s, index, true));
			} else
				reply(x, 200, "application/atom+xml; charset=UTF-8", entry(b, s, index, true));
		} else
			throw new Fail(400, "Unsupported " + method);
	}

	/** The gsx:* cells of a posted Atom entry, in document order. */
	static Map<String, String> gsx(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
			Map<String, String> cells = new LinkedHashMap<>();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				if (GSX.equals(n.getNamespaceURI()))
					cells.put(n.getLocalName(), n.getTextContent());
			return cells;
		} catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
			throw new Fail(400, "Bad entry: " + e.getMessage());
		}
	}

	/**
	 * Every request method ends up in this read-only listing, and return-empty is ignored, so
	 * empty cells are never listed; the real cells feed accepts cell updates and can list empty
	 * cells.
	 */
	String cells(String key, String ws, Map<String, String> q) {
		Book b = bookOr404(key);
		Sheet s = found(sheet(b, ws));
		String id = base() + "/feeds/cells/" + b.key + "/" + s.id + "/private/full";
		int minRow = Integer.parseInt(q.getOrDefault("min-row", "1"));
		int maxRow = Integer.parseInt(q.getOrDefault("max-row", "" + (s.rows.size() + 1)));
		StringBuilder e = new StringBuilder();
		int n = 0;
		for (int row = minRow; row <= Math.min(maxRow, s.rows.size() + 1); row++)
			for (int col = 1; col <= s.cols.size(); col++) {
				String c = s.cols.get(col - 1);
				String v = row == 1 ? c : value(s, row - 2, c);
				if (v.isEmpty())
					continue;
				String input = row == 1 ? c : s.rows.get(row - 2).cells.getOrDefault(c, "");
				String cellId = id + "/R" + row + "C" + col;
				n++;
				e.append("<entry><id>").append(esc(cellId)).append("</id>").append(UPDATED).append("<title type='text'>")
						.append(letters(col)).append(row).append("</title><content type='text'>").append(esc(v))
						.append("</content>").append(link("edit", cellId)).append("<gs:cell row='").append(row)
						.append("' col='").append(col).append("' inputValue='").append(esc(input)).append("'")
						.append(number(v) != null ? " numericValue='" + number(v) + "'" : "").append(">").append(esc(v))
						.append("</gs:cell></entry>");
			}
		String f = feed(id, s.title, n, 1, e.toString());
		return f.replace("</openSearch:startIndex>", "</openSearch:startIndex><gs:rowCount>" + (s.rows.size() + 1)
				+ "</gs:rowCount><gs:colCount>" + s.cols.size() + "</gs:colCount>");
	}

	static String letters(int col) {
		String s = "";
		for (; col > 0; col = (col - 1) / 26)
			s = (char) ('A' + (col - 1) % 26) + s;
		return s;
	}

	static int column(String letters) {
		int n = 0;
		for (char c : letters.toUpperCase().toCharArray())
			n = n * 26 + (c - 'A' + 1);
		return n - 1;
	}

	static Double number(String v) {
		try {
			return v.isEmpty() ? null : Double.valueOf(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ list-feed sq

	/** List-feed structured query: tag op value, and/or, parentheses; "" matches every row. */
	static class Sq {
		final String text;
		int pos;
		Sheet sheet;
		int row;

		Sq(String text) {
			this.text = text.trim();
		}

		boolean matches(Sheet s, int index) {
			if (text.isEmpty())
				return true;
			sheet = s;
			row = index;
			pos = 0;
			boolean r = or();
			if (pos < text.length())
				throw new Fail(400, "Bad sq at " + pos + ": " + text);
			return r;
		}

		void skip() {
			while (pos < text.length() && text.charAt(pos) == ' ')
				pos++;
		}

		boolean word(String w) {
			skip();
			if (text.regionMatches(true, pos, w, 0, w.length())
					&& (pos + w.length() == text.length() || " (".indexOf(text.charAt(pos + w.length())) >= 0)) {
				pos += w.length();
				return true;
			}
			return false;
		}

		boolean or() {
			boolean r = and();
			while (word("or"))
				r = and() | r;
			return r;
		}

		boolean and() {
			boolean r = factor();
			while (word("and"))
				r = factor() & r;
			return r;
		}

		boolean factor() {
			skip();
			if (pos < text.length() && text.charAt(pos) == '(') {
				pos++;
				boolean r = or();
				skip();
				pos++;
				return r;
			}
			Matcher m = Pattern.compile("([A-Za-z0-9_]+)\\s*(<>|!=|<=|>=|=|<|>)\\s*").matcher(text).region(pos, text.length());
			if (!m.lookingAt())
				throw new Fail(400, "Bad sq at " + pos + ": " + text);
			pos = m.end();
			String tag = tag(m.group(1));
			String cell = sheet.cols.contains(tag) ? value(sheet, row, tag) : "";
			return compare(cell, literal(), m.group(2));
		}

		/** A number, a "quoted" string (\" and \\ escapes) or a bare word up to and/or, ')' or the end. */
		String literal() {
			if (pos < text.length() && text.charAt(pos) == '"') {
				StringBuilder b = new StringBuilder();
				for (pos++; text.charAt(pos) != '"'; pos++)
					b.append(text.charAt(pos) == '\\' ? text.charAt(++pos) : text.charAt(pos));
				pos++;
				return b.toString();
			}
			Matcher m = Pattern.compile("(?i)(.*?)(?=\\s+(and|or)[\\s(]|\\)|$)").matcher(text).region(pos, text.length());
			m.lookingAt();
			pos = m.end();
			return m.group(1).trim();
		}
	}

	static boolean compare(String cell, String literal, String op) {
		Double a = number(cell), b = number(literal);
		int c = a != null && b != null ? a.compareTo(b) : cell.compareToIgnoreCase(literal);
		switch (op) {
		case "=":
			return c == 0;
		case "<>":
		case "!=":
			return c != 0;
		case "<":
			return c < 0;
		case "<=":
			return c <= 0;
		case ">":
			return c > 0;
		default:
			return c >= 0;
		}
	}

	// ------------------------------------------------------------------ gviz

	/** "select * [where …] [order by COL [asc|desc]] [limit n]" over column letters, answered as CSV. */
	String gviz(String key, String sheetName, String tq) {
		Sheet s = found(sheet(bookOr404(key), sheetName));
		Matcher m = Pattern.compile("(?is)\\s*select\\s+\\*\\s*(?:where\\s+(.*?))?\\s*(?:order\\s+by\\s+([A-Z]+)(?:\\s+(asc|desc))?)?\\s*(?:limit\\s+([0-9]+))?\\s*")
				.matcher(tq);
		if (!m.matches())
			throw new Fail(400, "Invalid query: " + tq);
		Gviz where = new Gviz(m.group(1) == null ? "" : m.group(1));
		List<Integer> hits = new ArrayList<>();
		for (int i = 0; i < s.rows.size(); i++)
			if (where.matches(s, i))
				hits.add(i);
		if (m.group(2) != null) {
			int col = column(m.group(2));
			Comparator<Integer> byCol = (i, j) -> {
				String a = col < s.cols.size() ? value(s, i, s.cols.get(col)) : "";
				String b = col < s.cols.size() ? value(s, j, s.cols.get(col)) : "";
				return number(a) != null && number(b) != null ? number(a).compareTo(number(b)) : a.compareTo(b);
			};
			hits.sort("desc".equalsIgnoreCase(m.group(3)) ? byCol.reversed() : byCol);
		}
		if (m.group(4) != null && hits.size() > Integer.parseInt(m.group(4)))
			hits = hits.subList(0, Integer.parseInt(m.group(4)));
		StringBuilder out = new StringBuilder(csvLine(s.cols));
		for (int i : hits)
			out.append(csvLine(s.cols.stream().map(c -> value(s, i, c)).collect(Collectors.toList())));
		return out.toString();
	}

	static String csvLine(List<String> cells) {
		return cells.stream().map(c -> "\"" + c.replace("\"", "\"\"") + "\"").collect(Collectors.joining(",")) + "\n";
	}

	/** gviz where clause: COL op literal ('…', "…" or a number; contains takes text), and/or, parentheses. Typed per cell. */
	static class Gviz extends Sq {
		Gviz(String text) {
			super(text);
		}

		@Override
		boolean factor() {
			skip();
			if (text.charAt(pos) == '(') {
				pos++;
				boolean r = or();
				skip();
				pos++;
				return r;
			}
			Matcher m = Pattern.compile("([A-Za-z]+)\\s*(<>|!=|<=|>=|=|<|>|contains)\\s*('[^']*'|\"[^\"]*\"|-?[0-9.]+)").matcher(text)
					.region(pos, text.length());
			if (!m.lookingAt())
				throw new Fail(400, "Invalid query at " + pos + ": " + text);
			pos = m.end();
			int col = column(m.group(1));
			String cell = col < sheet.cols.size() ? value(sheet, row, sheet.cols.get(col)) : "";
			String lit = m.group(3);
			boolean quoted = lit.startsWith("'") || lit.startsWith("\"");
			// A number compares with numeric cells only, a string with text cells only.
			if (cell.isEmpty() || quoted == (number(cell) != null))
				return m.group(2).equals("<>") || m.group(2).equals("!=");
			return quoted ? compareExact(cell, lit.substring(1, lit.length() - 1), m.group(2)) : compare(cell, lit, m.group(2));
		}

		static boolean compareExact(String cell, String literal, String op) {
			int c = cell.compareTo(literal);
			return op.equals("contains") ? cell.contains(literal) : op.equals("=") ? c == 0 : op.equals("<>") || op.equals("!=") ? c != 0
					: op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
		}
	}

	static List<List<String>> csv(Reader in) throws IOException {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		BufferedReader r = new BufferedReader(in);
		for (int c; (c = r.read()) != -1; ) {
			if (quoted) {
				if (c != '"')
					cell.append((char) c);
				else {
					r.mark(1);
					if (r.read() == '"')
						cell.append('"');
					else {
						r.reset();
						quoted = false;
					}
				}
			} else if (c == '"')
				quoted = true;
			else if (c == ',' || c == '\n') {
				row.add(cell.toString());
				cell.setLength(0);
				if (c == '\n') {
					rows.add(row);
					row = new ArrayList<>();
				}
			} else if (c != '\r')
				cell.append((char) c);
		}
		if (cell.length() > 0 || !row.isEmpty()) {
			row.add(cell.toString());
			rows.add(row);
		}
		r.close();
		return rows;
	}

	// ------------------------------------------------------------------ Drive, scripts

	void upload(HttpExchange x, Map<String, String> q) throws IOException {
		String id = store(x.getRequestBody().readAllBytes());
		reply(x, 200, "application/json", "{\"id\":\"" + id + "\",\"name\":\"" + q.getOrDefault("name", "").replace("\"", "")
				+ "\",\"webViewLink\":\"" + base() + "/drive.google/open?id=" + id + "\"}");
	}

	String store(byte[] bytes) {
		String id = "f" + (++counter);
		media.put(id, bytes);
		return id;
	}

	/** A stored text document and the link it is served at. */
	String document(String text) {
		return base() + "/drive.google/open?id=" + store(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The manager-script operations; each answers a text. */
	String script(Map<String, String> q) {
		String op = q.getOrDefault("operation", "");
		String p1 = q.getOrDefault("param1", "");
		switch (op) {
		case "processleave":
			return update(bookOr404("leaveapplications"), "1", "code", p1, "status", q.get("param2"), q.get("param7"))
					? "Leave " + p1 + " " + q.get("param2") : "Leave " + p1 + " not found";
		case "finalappoval": {
			Book b = bookOr404(q.get("param2"));
			Sheet s = found(sheet(b, q.get("param3")));
			int keyCol = Integer.parseInt(q.getOrDefault("param4", "0"));
			int statusCol = Integer.parseInt(q.getOrDefault("param5", "0"));
			return update(b, s.title, s.cols.get(keyCol), p1, s.cols.get(statusCol), q.get("param6"), q.get("param7"))
					? "Regularization " + q.get("param6") : "No record for " + p1;
		}
		case "offerletter":
			document("Offer letter for " + p1);
			return "Offer letter sent for " + p1;
		case "generateoffer":
			return "GeneratedKKKK" + document("Offer letter for " + p1);
		case "getmanyc":
			return login(q.getOrDefault("query", ""));
		case "extradocument":
		case "salaryslip":
		case "OFFERLETTER":
		case "APPOINTMENT":
		case "ESICCARD": {
			String user = q.getOrDefault("user", p1);
			List<Map<String, String>> master = rows("employeemaster", "data");
			if (master.stream().noneMatch(r -> r.get("code").equals(user)))
				return "No employee " + user;
			return "SUCCESSIR?" + document(op + " " + q.getOrDefault("letterid", "") + " for " + user);
		}
		default:
			throw new Fail(400, "Unknown operation " + op);
		}
	}

	/** Sets statusCol to status and extraremarks to remarks (when given) in the rows whose col is key. */
	boolean update(Book b, String sheetName, String col, String key, String statusCol, String status, String remarks) {
		Sheet s = found(sheet(b, sheetName));
		boolean hit = false;
		for (int i = 0; i < s.rows.size(); i++)
			if (value(s, i, col).equals(key)) {
				Map<String, String> cells = new HashMap<>();
				cells.put(statusCol, status);
				if (remarks != null)
					cells.put("extraremarks", remarks);
				set(s, s.rows.get(i), cells);
				s.rows.get(i).version++;
				hit = true;
			}
		return hit;
	}

	/**
	 * "getmanyc@@@LoginData@@@l<code>l@@@<password>@@@EmployeeData@@@e<code>e[@@@key@@@value…]": "OK", the sections
	 * verified, the employee's cells and the echoed key/values as "key<TAB>value" lines; or an error text.
	 */
	String login(String command) {
		List<String> parts = Arrays.asList(command.split("@@@"));
		if (parts.size() < 6 || !parts.get(0).equals("getmanyc"))
			return "Invalid command";
		String code = parts.get(2).replaceAll("^l|l$", "");
		Map<String, String> user = rows("employeemaster", "data").stream().filter(r -> r.get("code").equals(code))
				.findFirst().orElse(null);
		if (user == null || !user.get("password").equals(parts.get(3)))
			return "Invalid code or password";
		StringBuilder out = new StringBuilder("OK\nLoginData\nEmployeeData\n");
		user.forEach((k, v) -> out.append(k).append('\t').append(v).append('\n'));
		for (int i = 6; i + 1 < parts.size(); i += 2)
			out.append(parts.get(i)).append('\t').append(parts.get(i + 1)).append('\n');
		return out.toString();
	}
}

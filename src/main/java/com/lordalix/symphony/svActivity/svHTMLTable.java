package com.lordalix.symphony.svActivity;

import android.app.Activity;

/**
 * Builds an HTML table as text for a WebView. createRow opens a row, the add* calls append cells,
 * addRow closes the row, closetable closes the table and getData returns the markup. Cells are
 * written as given (callers html-encode their values). Click handlers call the WebView's
 * JavaScript interface "ok": ok.&lt;function&gt;('&lt;argument&gt;').
 */
public class svHTMLTable {

	private final String mTableTag;
	private StringBuilder mData = new StringBuilder();

	/** A table with the given CSS classes, with cell borders when pBorder is true. */
	public svHTMLTable(boolean pBorder, String pClass) {
		mTableTag = "<table" + (pBorder ? " border='1'" : "") + " class='" + pClass + "'>";
		reset();
	}

	/** The table of a report screen (drawn in its WebView, not in the layout pLayoutId). */
	public svHTMLTable(Activity pActivity, int pLayoutId) {
		this(pActivity, pLayoutId, false);
	}

	public svHTMLTable(Activity pActivity, int pLayoutId, boolean pBorder) {
		this(pBorder, "table");
	}

	/** Drops every row and opens an empty table. */
	public void reset() {
		mData = new StringBuilder(mTableTag);
	}

	public void clear() {
		reset();
	}

	public void closetable() {
		mData.append("</table>");
	}

	public String getData() {
		return mData.toString();
	}

	public void createRow() {
		mData.append("<tr>");
	}

	/** A row with background colour pColor ("#FFFFFF"). */
	public void createRow(String pColor) {
		mData.append("<tr style='background-color:").append(pColor).append("'>");
	}

	public void createRowWhite() {
		createRow("#FFFFFF");
	}

	/** A row with its own attribute, e.g. "onclick=ok.performClick('46')". */
	public void createInterfaceRow(String pAttribute) {
		mData.append("<tr ").append(pAttribute).append(">");
	}

	public void addRow() {
		mData.append("</tr>");
	}

	private static String color(int pColor) {
		return String.format("#%06X", 0xFFFFFF & pColor);
	}

	private void cell(String pTag, String pStyle, int pSpan, String pText) {
		mData.append('<').append(pTag);
		if (pSpan > 1) mData.append(" colspan='").append(pSpan).append('\'');
		if (pStyle != null) mData.append(" style='").append(pStyle).append('\'');
		mData.append('>').append(pText).append("</").append(pTag).append('>');
	}

	public void addHView(String pText, int pColor) {
		addHView(pText, pColor, 1);
	}

	public void addHView(String pText, int pColor, int pSpan) {
		cell("th", "color:" + color(pColor), pSpan, pText);
	}

	public void addView(String pText) {
		cell("td", null, 1, pText);
	}

	public void addView(String pText, int pColor) {
		addView(pText, pColor, 1);
	}

	public void addView(String pText, int pColor, int pSpan) {
		cell("td", "color:" + color(pColor), pSpan, pText);
	}

	/** A cell with text colour and background colour, both "#RRGGBB". */
	public void addView(String pText, String pColor, String pBackground) {
		cell("td", "color:" + pColor + ";background-color:" + pBackground, 1, pText);
	}

	/** A bold caption cell. */
	public void addViewB(String pText) {
		cell("td", null, 1, "<b>" + pText + "</b>");
	}

	/** A left-aligned cell. */
	public void addLView(String pText, int pColor) {
		cell("td", "text-align:left;color:" + color(pColor), 1, pText);
	}

	private static String call(String pFunction, String pArgument) {
		return "ok." + pFunction + "('" + pArgument + "')";
	}

	/** A cell that calls ok.pFunction(pArgument) when tapped. */
	public void addInterfaceLView(String pText, String pFunction, String pArgument) {
		mData.append("<td onclick=\"").append(call(pFunction, pArgument)).append("\">").append(pText).append("</td>");
	}

	public void addInterfaceLView(String pText, String pFunction, String pArgument, String pColor, String pBackground) {
		mData.append("<td onclick=\"").append(call(pFunction, pArgument)).append("\" style='color:").append(pColor)
				.append(";background-color:").append(pBackground).append("'>").append(pText).append("</td>");
	}

	/** A link spanning pSpan columns that calls ok.pFunction(pArgument). */
	public void addInterfaceLViewS(String pText, String pFunction, String pArgument, int pSpan) {
		cell("td", null, pSpan, "<a href='#' onclick=\"" + call(pFunction, pArgument) + "\">" + pText + "</a>");
	}

	/** A button cell; pAttribute is written into the button, e.g. "onclick=ok.markOnESS()". */
	public void addButton(String pText, String pAttribute) {
		cell("td", null, 1, "<button " + pAttribute + ">" + pText + "</button>");
	}

	public void addImage(String pUrl) {
		cell("td", null, 1, "<img src='" + pUrl + "' width='100%'>");
	}

	/** A caption cell and, spanning pSpan columns, the image at pUrl linked to itself. */
	public void addImageLink(String pText, String pUrl, int pSpan) {
		addViewB(pText);
		cell("td", null, pSpan, "<a href='" + pUrl + "'><img src='" + pUrl + "' width='100%'></a>");
	}

	/** A cell linking the point to the map. */
	public void addLocation(Double pLatitude, Double pLongitude, int pColor) {
		cell("td", "color:" + color(pColor), 1, "<a href='https://maps.google.com/?q=" + pLatitude + "," + pLongitude
				+ "'>" + pLatitude + "," + pLongitude + "</a>");
	}

	/** One row: caption, then the value spanning pSpan columns. */
	public void createAndAddRowData(String pCaption, String pValue, int pSpan) {
		createAndAddRowData(pCaption, 1, pValue, pSpan);
	}

	/** One row of two caption/value pairs. */
	public void createAndAddRowData(String pCaption1, String pValue1, String pCaption2, String pValue2) {
		createRow();
		addViewB(pCaption1);
		addView(pValue1);
		addViewB(pCaption2);
		addView(pValue2);
		addRow();
	}

	/** One row: caption spanning pCaptionSpan columns, value spanning pValueSpan. */
	public void createAndAddRowData(String pCaption, int pCaptionSpan, String pValue, int pValueSpan) {
		createRow();
		cell("td", null, pCaptionSpan, "<b>" + pCaption + "</b>");
		cell("td", null, pValueSpan, pValue);
		addRow();
	}

	/** One row of a caption and two values, each spanning its own number of columns. */
	public void createAndAddRowData(String pCaption, int pCaptionSpan, String pValue1, int pSpan1, String pValue2, int pSpan2) {
		createRow();
		cell("td", null, pCaptionSpan, "<b>" + pCaption + "</b>");
		cell("td", null, pSpan1, pValue1);
		cell("td", null, pSpan2, pValue2);
		addRow();
	}
}

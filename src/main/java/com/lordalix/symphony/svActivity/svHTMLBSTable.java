package com.lordalix.symphony.svActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds Bootstrap markup (containers, cards, buttons, text boxes, radio lists) for a WebView.
 * The screen's root object hands out named blocks (addNewBLock); each block collects its markup
 * and getHTML returns it. Controls call the WebView's JavaScript interface "ok":
 * buttons ok.&lt;function&gt;('&lt;tag&gt;'), text boxes ok.&lt;function&gt;('&lt;id&gt;', text),
 * radio options ok.&lt;function&gt;('&lt;id&gt;', '&lt;index&gt;', '&lt;text&gt;').
 */
public class svHTMLBSTable {

	private final String mName;
	private StringBuilder mHTML = new StringBuilder();
	private final List<svHTMLBSTable> mBlocks = new ArrayList<svHTMLBSTable>();

	public svHTMLBSTable() {
		this(null);
	}

	private svHTMLBSTable(String pName) {
		mName = pName;
	}

	/** Drops all markup and blocks. */
	public void reset() {
		mHTML = new StringBuilder();
		mBlocks.clear();
	}

	/** A new block, shown as &lt;div id=pName&gt;. */
	public svHTMLBSTable addNewBLock(String pName) {
		svHTMLBSTable lBlock = new svHTMLBSTable(pName);
		mBlocks.add(lBlock);
		return lBlock;
	}

	public String getHTML() {
		StringBuilder lHTML = new StringBuilder();
		if (mName != null) lHTML.append("<div id='").append(mName).append("'>");
		lHTML.append(mHTML);
		for (svHTMLBSTable lBlock : mBlocks) lHTML.append(lBlock.getHTML());
		if (mName != null) lHTML.append("</div>");
		return lHTML.toString();
	}

	public void addHTML(String pHTML) {
		mHTML.append(pHTML);
	}

	private void openDiv(String pClass) {
		mHTML.append("<div class='").append(pClass).append("'>");
	}

	private void closeDiv() {
		mHTML.append("</div>");
	}

	public void addContainer() {
		openDiv("container");
	}

	public void closeContainer() {
		closeDiv();
	}

	public void createCard(String pClass) {
		openDiv("card " + pClass);
	}

	public void closeCard() {
		closeDiv();
	}

	/** A card part: "card-header ...", "card-body" or "card-footer". */
	public void openCardSection(String pClass) {
		openDiv(pClass);
	}

	public void closeCardSection() {
		closeDiv();
	}

	public void addSpan(String pText, String pClass) {
		mHTML.append("<span class='").append(pClass).append("'>").append(pText).append("</span>");
	}

	public void addParageaph() {
		mHTML.append("<p></p>");
	}

	/** Text for a JavaScript string literal inside a double-quoted attribute. */
	private static String js(String pText) {
		return pText.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
	}

	/** A button calling ok.pFunction(pTag), with icon class pIcon. */
	public void addButtonInterface(String pText, String pButtonClass, String pFloatClass, String pFunction, String pTag, String pIcon) {
		mHTML.append("<button type='button' class='").append(pButtonClass).append(' ').append(pFloatClass)
				.append("' onclick=\"ok.").append(pFunction).append("('").append(js(pTag)).append("')\"><i class='")
				.append(pIcon).append("'></i> ").append(pText).append("</button>");
	}

	/** A captioned text area of pRows rows; each change calls ok.pFunction(pId, text). */
	public void addTextBox(String pCaption, int pRows, String pValue, String pFunction, String pId) {
		mHTML.append("<label>").append(pCaption).append("</label><textarea class='form-control' rows='").append(pRows)
				.append("' onchange=\"ok.").append(pFunction).append("('").append(js(pId)).append("',this.value)\">")
				.append(pValue).append("</textarea>");
	}

	/** One radio option per non-null text; picking option i calls ok.pFunction(pId, i, text). */
	public void addRadioList(String pCaption, String pClass, String pFloatClass, String pFunction, String pId, String pIcon, String[] pOptions) {
		mHTML.append("<div class='").append(pClass).append(' ').append(pFloatClass).append("'><i class='").append(pIcon)
				.append("'></i> ").append(pCaption);
		for (int i = 0; i < pOptions.length; i++) {
			if (pOptions[i] == null) continue;
			mHTML.append("<div class='form-check'><input class='form-check-input' type='radio' name='").append(pId)
					.append("' onclick=\"ok.").append(pFunction).append("('").append(js(pId)).append("','").append(i)
					.append("','").append(js(pOptions[i])).append("')\"><label class='form-check-label'>")
					.append(pOptions[i]).append("</label></div>");
		}
		mHTML.append("</div>");
	}

	public void addImageThumbNail(String pUrl, String pWidthClass, String pFloatClass) {
		mHTML.append("<img src='").append(pUrl).append("' class='img-thumbnail ").append(pWidthClass).append(' ')
				.append(pFloatClass).append("'>");
	}

	/** A link showing pPlace on the map. */
	public void addLocation(String pPlace, String pWidthClass, String pFloatClass) {
		mHTML.append("<a class='").append(pWidthClass).append(' ').append(pFloatClass)
				.append("' href='https://maps.google.com/?q=").append(android.net.Uri.encode(pPlace)).append("'>")
				.append(pPlace).append("</a>");
	}
}

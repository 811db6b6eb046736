package com.lordalix.symphony.svActivity;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Builds a TableLayout row by row: createRow(), add... for each cell, addRow().
 * Every row and every cell gets the next id, starting at the start id given to the constructor,
 * in build order (row, then its cells), so callers find the cells by number once the row is added.
 */
public class svTable {
	protected Activity mActivity;
	protected TableLayout mTable;
	protected TableRow mRow;
	protected int mStartID;
	protected int mGlobalID;

	public svTable(Activity pActivity, int pStartID, int pLayoutID) {
		mActivity = pActivity;
		mStartID = pStartID;
		mGlobalID = pStartID;
		mTable = pActivity.findViewById(pLayoutID);
	}

	/** The id the next row or cell will get. */
	public int getGlobalID() {
		return mGlobalID;
	}

	public void createRow() {
		mRow = new TableRow(mActivity);
		mRow.setId(mGlobalID++);
	}

	public void addRow() {
		mTable.addView(mRow);
	}

	/** Removes every row; ids start again at the start id. */
	public void clear() {
		mTable.removeAllViews();
		mGlobalID = mStartID;
	}

	protected int addCell(View pView, float pWeight) {
		int lId = mGlobalID++;
		pView.setId(lId);
		mRow.addView(pView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, pWeight));
		return lId;
	}

	protected TextView text(TextView pView, String pText, int pColor) {
		pView.setText(pText);
		pView.setTextColor(pColor);
		return pView;
	}

	public int addView(String pText, int pColor) {
		return addCell(text(new TextView(mActivity), pText, pColor), 1);
	}

	public void addViewW(String pText, int pColor, int pWeight) {
		addCell(text(new TextView(mActivity), pText, pColor), pWeight);
	}

	public void addGravityView(String pText, int pColor, int pGravity) {
		TextView lView = text(new TextView(mActivity), pText, pColor);
		lView.setGravity(pGravity);
		addCell(lView, 1);
	}

	public int addButton(String pText, int pColor) {
		return addCell(text(new Button(mActivity), pText, pColor), 1);
	}

	public void addEditView(String pText, int pColor) {
		addCell(text(new EditText(mActivity), pText, pColor), 1);
	}

	/** A box for numbers. */
	public void addEditViewN(String pText, int pColor) {
		addEditViewNW(pText, pColor, 1);
	}

	public void addEditViewNW(String pText, int pColor, int pWeight) {
		EditText lEdit = (EditText) text(new EditText(mActivity), pText, pColor);
		lEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		addCell(lEdit, pWeight);
	}

	public void addComboBox(String[] pItems, int pColor) {
		Spinner lSpinner = new Spinner(mActivity);
		lSpinner.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item, pItems));
		addCell(lSpinner, 1);
	}

	/** A list of pItems; pChoiceMode as ListView.CHOICE_MODE_*. */
	public void addListBox(String[] pItems, int pColor, int pChoiceMode) {
		ListView lList = new ListView(mActivity);
		lList.setChoiceMode(pChoiceMode);
		lList.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, pItems));
		addCell(lList, 1);
	}

	/** Shows the map at the given position. */
	public void addWebView(double pLatitude, double pLongitude) {
		WebView lWeb = new WebView(mActivity);
		lWeb.loadUrl("https://maps.google.com/maps?q=" + pLatitude + "," + pLongitude);
		addCell(lWeb, 1);
	}

	/** Shows the image at pUrl across pSpan columns. */
	public void addWebViewImage(String pTitle, String pUrl, int pSpan) {
		WebView lWeb = new WebView(mActivity);
		lWeb.setContentDescription(pTitle);
		lWeb.loadUrl(pUrl);
		addCell(lWeb, 1);
		((TableRow.LayoutParams) lWeb.getLayoutParams()).span = pSpan;
	}
}

/*
 * Turns a flat value list into a multi-choice dialog with one entry per record, and reports the
 * ticked records through svDialogInterface. Callers must call LoadData before show, because show
 * lists only what LoadData has built.
 */
package com.lordalix.symphony.svDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick records of a flat value list (pHeader.size() values a record). Each entry shows
 * the columns named in pColumns ("0,1,5"); OK reports the start offsets of the ticked records in
 * pValues, Cancel reports "Cancelled".
 */
public class svSelectDialogSC {
	private final Context mContext;
	private final List<String> mHeader;
	private final List<String> mValues;
	private final String[] mColumns;
	private final svDialogInterface mCallback;
	private final AlertDialog.Builder mBuilder;
	/**
	 * mOffsets[n] is where the record shown as mItems[n] starts in mValues, and mSelected holds
	 * the ticked offsets as strings; OK hands mSelected itself to the callback.
	 */
	private final List<String> mOffsets = new ArrayList<String>();
	private final List<String> mItems = new ArrayList<String>();
	private final List<String> mSelected = new ArrayList<String>();
	// How many records may be ticked at once.
	private int mSelector = 1;

	public svSelectDialogSC(Context pContext, Activity pActivity, List<String> pHeader, List<String> pValues, String pColumns, svDialogInterface pCallback) {
		mContext = pContext;
		mHeader = pHeader;
		mValues = pValues;
		mColumns = pColumns.split(",");
		mCallback = pCallback;
		mBuilder = new AlertDialog.Builder(pActivity);
	}

	public void setTitle(String pTitle) {
		mBuilder.setTitle(pTitle);
	}

	public void setSelector(int pSelector) {
		mSelector = pSelector;
	}

	/** Builds one entry per record. */
	public void LoadData() {
		int lWidth = mHeader.size();
		// Only whole records are listed: with 3 header names and 7 values the offsets are 0 and 3,
		// and the seventh value is left out.
		for (int lOffset = 0; lOffset + lWidth <= mValues.size(); lOffset += lWidth) {
			StringBuilder lText = new StringBuilder();
			for (String lColumn : mColumns) {
				if (lText.length() > 0) lText.append(", ");
				// Column numbers count from the record's start, so column 2 of the record at
				// offset 3 reads mValues[6]; a non-numeric column throws NumberFormatException.
				lText.append(mValues.get(lOffset + Integer.parseInt(lColumn.trim())));
			}
			mOffsets.add("" + lOffset);
			mItems.add(lText.toString());
		}
	}

	public void show() {
		mBuilder.setMultiChoiceItems(mItems.toArray(new String[0]), null, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface pDialog, int pWhich, boolean pChecked) {
				String lOffset = mOffsets.get(pWhich);
				// A tick beyond the limit is undone on the list view so the screen matches
				// mSelected; with the default limit of 1, a second row can be ticked only after
				// the first is cleared.
				if (!pChecked) mSelected.remove(lOffset);
				else if (mSelected.size() < mSelector) mSelected.add(lOffset);
				else ((AlertDialog) pDialog).getListView().setItemChecked(pWhich, false);
			}
		});
		mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface pDialog, int pWhich) {
				mCallback.onOKPressed(mSelected);
			}
		});
		mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface pDialog, int pWhich) {
				mCallback.onCancelPressed("Cancelled");
			}
		});
		mBuilder.show();
	}
}

package com.lordalix.symphony.svActivity;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/** An svTable of input rows, one widget a row; each widget carries its own prompt. */
public class svInputTableThemed extends svTable {

	public svInputTableThemed(Activity pActivity, int pStartID, int pLayoutID) {
		super(pActivity, pStartID, pLayoutID);
	}

	/** A combo whose first (0th) entry is the prompt pDefault, followed by pItems. */
	public void addComboBox(String[] pItems, String pDefault, int pColor) {
		String[] lItems = new String[pItems.length + 1];
		lItems[0] = pDefault;
		System.arraycopy(pItems, 0, lItems, 1, pItems.length);
		addComboBox(lItems, pColor);
	}

	/** A number box holding pText, with pHint shown while it is empty. */
	public void addEditViewNH(String pText, int pColor, String pHint) {
		addEditViewN(pText, pColor);
		((EditText) mRow.getChildAt(mRow.getChildCount() - 1)).setHint(pHint);
	}
}

package com.lordalix.symphony.template;

/**
 * Two-column form: each caption stands left of its field. A row takes three ids (the row, its field, and one kept
 * for an image beside a button), so fields are numbered 102, 105, 108, ...; an image row ("ButtonIW") goes beside
 * the button of the row before, in the id that row kept (a button at 168 shows its photo at 169, the next row's
 * field is 172).
 */
public class svTemplatizedInput2Column extends svTemplatizedInputThemed {

	public svTemplatizedInput2Column() {
		mTwoColumn = true;
		mLastId = 100;
	}
}

package com.lordalix.symphony.template;

/**
 * The report / input screen of svReportsInputTemplate for forms that carry pictures (ButtonIW rows, checked
 * with checkImages and uploaded by checkAllDataAndAdd). gStatusEdit is the id of the form's status field.
 */
public class svReportsInputImageTemplate extends svReportsInputTemplate {
	protected int gStatusEdit;

	/** The update button is the form's button 0. */
	@Override
	protected void startDataupdate() {
		buttonClickedCallback(0);
	}

	/** Unless the screen handles its buttons, a button checks the mapped fields and sends the form (showNext). */
	@Override
	protected void buttonClickedCallback(int pId) {
		super.startDataupdate();
	}
}

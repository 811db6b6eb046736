package com.lordalix.symphony.template;

/**
 * The report / input screen of svReportsInputTemplate for forms that carry pictures (ButtonIW rows, checked
 * with checkImages and uploaded by checkAllDataAndAdd). gStatusEdit is the id of the form's status field.
 */
public class svReportsInputImageTemplate extends svReportsInputTemplate {
	protected int gStatusEdit;
}

package com.lordalix.symphony.hr.documents;

/** The employee's ESIC number (10 digits), added to the HR documents book as a Pending document (doctype ESIC). */
public class svESIC extends svPanCard {
	{
		gDocType = "ESIC";
		gNumberLabel = "ESIC Number";
		gNumberColumn = "esic";
		gNumberLength = 10;
		gPhotoKey = null;
	}
}

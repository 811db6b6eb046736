package com.lordalix.symphony.hr.documents;

/** The employee's UAN (12 digits), added to the HR documents book as a Pending document (doctype UAN). */
public class svUAN extends svPanCard {
	{
		gDocType = "UAN";
		gNumberLabel = "UAN Number";
		gNumberColumn = "uan";
		gNumberLength = 12;
		gPhotoKey = null;
	}
}

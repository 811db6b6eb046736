package com.lordalix.symphony.retailsurvey;

import android.os.Bundle;

import com.lordalix.symphony.template.svSurveyTemplate;

/** VM survey of a retail outlet: the questions of the "retailsurvey" book, the answers stored beside them. */
public class svRetailSurvey extends svSurveyTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("BookName", "https://spreadsheets.google.com/feeds/list/retailsurvey/1/private/full");
		getIntent().putExtra("Mode", "INSERT");
		super.onCreate(savedInstanceState);
	}
}

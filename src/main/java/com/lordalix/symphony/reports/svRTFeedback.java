package com.lordalix.symphony.reports;

import android.os.Bundle;

import com.lordalix.symphony.template.svSurveyTemplate;

/** Feedback on the RT (retail trainer): the questions of the "rtfeedback" book, one answer row a day (a new answer replaces it). */
public class svRTFeedback extends svSurveyTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("BookName", "https://spreadsheets.google.com/feeds/list/rtfeedback/1/private/full");
		getIntent().putExtra("Mode", "UPDATE");
		super.onCreate(savedInstanceState);
	}
}

package com.lordalix.symphony.svActivity;

import android.os.Bundle;

import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svSurveyTemplate;

/**
 * Questions and answers: the survey of the book named by extra "BookName" (questions in its first worksheet, the
 * user's answers stored in its second; extra "Mode" INSERT adds a row, otherwise the day's row is replaced).
 */
public class svQuestionAnswer extends svSurveyTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launchers name the book (the Q&A book when none is named); the survey reads the list feed of its first worksheet.
		String lBook = getIntent().getStringExtra("BookName");
		if (lBook == null || !lBook.startsWith("https://spreadsheets.google.com/feeds/list/"))
			getIntent().putExtra("BookName", "https://spreadsheets.google.com/feeds/list/"
					+ (lBook == null ? svServerPaths.APP_QUESTIONANS_ID : lBook) + "/1/private/full");
		super.onCreate(savedInstanceState);
	}
}

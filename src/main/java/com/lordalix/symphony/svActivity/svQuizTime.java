package com.lordalix.symphony.svActivity;

import android.os.Bundle;

/**
 * The quiz: the questions of the book named by extra "BookName" answered as in svQuestionAnswer; the launchers pass
 * the mode (UPDATE: one answer row a day) as extra "SheetName".
 */
public class svQuizTime extends svQuestionAnswer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("Mode", getIntent().getStringExtra("SheetName"));
		super.onCreate(savedInstanceState);
	}
}

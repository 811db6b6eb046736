/*
 * Shows a two-button menu for the training quiz book "trainingquiz": the first button opens the
 * question-answer screen to insert new answers, and the second opens a report of that book's sheet
 * 2 limited to the current user's rows.
 */
package com.lordalix.symphony.trainings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.svActivity.svQuestionAnswer;

/** Online training: take the training quiz (book "trainingquiz"), or view the user's quiz answers. */
public class svTrainingOptions extends svOptionTemplateImageMain {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setButtonText(1, "Quiz", true, R.drawable.question);
		setButtonText(2, "Scores", true, R.drawable.reportcolor);
	}

	public void onStockMainClick(View v) {
		Intent lIntent;
		// Clicks from any view other than the two option buttons fall through and do nothing.
		switch (v.getId()) {
		case R.id.btn_option_template_1:
			lIntent = new Intent(this, svQuestionAnswer.class);
			lIntent.putExtra("BookName", "trainingquiz");
			lIntent.putExtra("Mode", "INSERT");
			startActivity(lIntent);
			break;
		case R.id.btn_option_template_2:
			lIntent = new Intent(this, svReportCombo.class);
			lIntent.putExtra("Book", "trainingquiz");
			lIntent.putExtra("Sheet", "2");
			// The filter uses the "code" preference; with no stored code it becomes "uin=error".
			lIntent.putExtra("Query", "uin=" + getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error"));
			// Twelve captions for the report columns: UIN, Date and answers A1 to A10.
			lIntent.putExtra("Columnvalues", "UIN,Date,A1,A2,A3,A4,A5,A6,A7,A8,A9,A10");
			lIntent.putExtra("Selector", "");
			lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("HideCalender", true);
			lIntent.putExtra("Title", "Quiz Scores");
			startActivity(lIntent);
			break;
		}
	}
}

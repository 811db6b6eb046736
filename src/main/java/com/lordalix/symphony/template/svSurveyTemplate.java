/*
 * Loads the survey's questions on a worker thread, then builds one table row per question on the
 * UI thread and records each answer field's view id in mAnswerIDs, in question order. The update
 * button reads those fields back in that order and rejects the save if any answer is empty. It
 * then sends the row from another worker thread while gIsAdding blocks a second save. Status text
 * and the success signal return through mMessenger to gMessageHandler.
 */
package com.lordalix.symphony.template;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Survey. Extra BookName is the list feed of the questions (worksheet 1): one row a question, its
 * first column the question, its second the answers to choose from, comma-separated (empty: the
 * answer is typed). Update stores the user's answers as one row (uin, date, a1..aN) in worksheet 2
 * of the same book: extra Mode INSERT adds it, UPDATE replaces the user's row of the day. Then
 * postSurvey() runs.
 */
public class svSurveyTemplate extends svActionBarMenuActivity {

	private String mBookName;
	private String mMode;
	private svTable mSurveyTable;
	private final List<Integer> mAnswerIDs = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template);
		mBookName = getIntent().getStringExtra("BookName");
		mMode = getIntent().getStringExtra("Mode");
		mSurveyTable = new svTable(this, 100, R.id.layout_stock_table);
		// The handler must exist before the Messenger wraps it, and loadQuestions already posts
		// through mMessenger.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		loadQuestions();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMessage) {
				// Code 1 shows status text, and code 3 follows a successful save.
				if (pMessage.arg1 == 1) sendStatusMessage(pMessage.getData().getString("message"));
				else if (pMessage.arg1 == 3) postSurvey();
			}
		};
	}

	private void loadQuestions() {
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Loading survey....");
				final List<String> lHeaders = new ArrayList<String>();
				final List<String> lValues = new ArrayList<String>();
				int lResult = new svGoogleTokenServer(svSurveyTemplate.this, mMessenger).getDatafromServer(mBookName, "", lHeaders, lValues, "", false);
				if (lResult != 1) {
					// Result 2 means the book has no survey. Any other result except 1 is reported
					// as a connection failure.
					sendhandlerMessage(1, lResult == 2 ? "No survey found." : "Unable to load survey.Poor connectivity.");
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// lValues holds the rows flat, one header-count of cells per row, so it is
						// read a row at a time and a partial last row is dropped. For example,
						// with 2 headers and 5 values, rows start at 0 and 2, and i = 4 stops
						// because 4 + 2 > 5.
						for (int i = 0; i + lHeaders.size() <= lValues.size(); i += lHeaders.size()) {
							mSurveyTable.createRow();
							mSurveyTable.addView(lValues.get(i), Color.BLACK);
							String lOptions = lHeaders.size() > 1 ? lValues.get(i + 1) : "";
							if (lOptions.length() > 0) mSurveyTable.addComboBox(lOptions.split(","), Color.BLACK);
							else mSurveyTable.addEditView("", Color.BLACK);
							// onStockMainClick finds each answer by this id.
							mAnswerIDs.add(mSurveyTable.getGlobalID() - 1);
							mSurveyTable.addRow();
						}
						sendStatusMessage("Answer all questions and press update.");
					}
				});
			}
		}).start();
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
		// The timer is reset before the button id is checked, so a tap on any view within 2 s also
		// blocks update.
		mLastClickTime = SystemClock.elapsedRealtime();
		if (pView.getId() != R.id.btn_stock_update || gIsAdding) return;
		final List<String> lTags = new ArrayList<String>();
		final List<String> lAnswers = new ArrayList<String>();
		final String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
		final String lDate = svUtilities.getCompleteDate();
		lTags.add("uin");
		lAnswers.add(lCode);
		lTags.add("date");
		lAnswers.add(lDate);
		for (int lID : mAnswerIDs) {
			View lInput = findViewById(lID);
			// Text fields are read trimmed, so an answer of only spaces counts as empty.
			String lAnswer = lInput instanceof Spinner ? ((Spinner) lInput).getSelectedItem().toString() : ((TextView) lInput).getText().toString().trim();
			if (lAnswer.length() == 0) {
				sendStatusMessage("Answer all questions.");
				return;
			}
			// lAnswers already holds uin and date, so the first answer is tagged a1 (size 2 − 1),
			// then a2, and so on.
			lTags.add("a" + (lAnswers.size() - 1));
			lAnswers.add(lAnswer);
		}
		// The flag is set only after every answer passes. The worker clears it whether or not the
		// save succeeds.
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Saving survey....");
				// Points at worksheet 2 of the same book. If mBookName lacks that segment, it is
				// used unchanged.
				String lAnswersBook = mBookName.replace("1/private/full", "2/private/full");
				svGoogleTokenServer lServer = new svGoogleTokenServer(svSurveyTemplate.this, mMessenger);
				// Any mode other than INSERT, including a null mode, replaces the row that has the
				// same uin and date string.
				int lResult = "INSERT".equalsIgnoreCase(mMode) ? lServer.insertDataInServer(lAnswersBook, "", lTags, lAnswers)
						: lServer.updateInsertDataOnServer(lAnswersBook, "uin=" + lCode + " and date=\"" + lDate + "\"", lTags, lAnswers, new ArrayList<String>());
				gIsAdding = false;
				// Code 3 makes the handler call postSurvey on the UI thread.
				if (lResult == 1) sendhandlerMessage(3, "");
				else sendhandlerMessage(1, "Unable to save survey.Please Try Again.");
			}
		}).start();
	}

	/** Runs once the answers are stored; by default the survey closes. */
	protected void postSurvey() {
		finish();
	}
}

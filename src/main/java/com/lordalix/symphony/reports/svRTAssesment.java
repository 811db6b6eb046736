/*
 * Sends one assessment row. onCreate supplies the title, column tags and labels through the intent
 * before the template builds its form, then hides two header views. The update button reads every
 * field in tag order and appends the RT's code and timestamps. It then hands both lists to a
 * worker thread that adds the row through svMobileServer.
 */
package com.lordalix.symphony.reports;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.template.svUpdateTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Assessment of a promoter by the RT (retail trainer): one row in the year's book "rt_assessment_<year>",
 * sheet "data", under the RT's code, in the columns the RT View menu shows.
 */
public class svRTAssesment extends svUpdateTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("Title", "RT Assessment")
				.putExtra("UpdateColumns", "asperplan,type,amscorrect,ecode,uin,name,number,email,model,productknowledge,softskill,roleplay,grooming,feedback")
				.putExtra("Columnvalues", "As Per Plan,Type,AMS Correct,ECode,UIN,Name,Number,Email,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback");
		super.onCreate(savedInstanceState);
		findViewById(R.id.TextView01).setVisibility(View.GONE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		final List<String> lTags = new ArrayList<String>(Arrays.asList(gUpdateColumnValues.split(",")));
		final List<String> lValues = new ArrayList<String>();
		for (int i = 0; i < lTags.size(); i++) {
			// The i-th tag is read from view id 102 + 3 * i, so tags and fields must stay in the
			// same order; amscorrect (i = 2) is read from id 108.
			String lValue = ((EditText) findViewById(102 + 3 * i)).getText().toString().trim();
			// One empty field stops the whole submit before anything is sent.
			if (lValue.length() == 0) {
				sendStatusMessage("Enter all values.");
				return;
			}
			lValues.add(lValue);
		}
		// Added after the loop, so these columns are never read from the form.
		lTags.add("rtuin");
		lValues.add(getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error"));
		lTags.add("date");
		lValues.add(svUtilities.getFormattedDate());
		lTags.add("mdtime");
		lValues.add(svUtilities.getCompleteDateTime());
		// Set before the thread starts and cleared by the thread after the call, so taps in
		// between are ignored.
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				svMobileServer.addToServer(mMessenger, "rt_assessment_" + svUtilities.getYear(), "data", "", lTags, lValues);
				gIsAdding = false;
			}
		}).start();
	}
}

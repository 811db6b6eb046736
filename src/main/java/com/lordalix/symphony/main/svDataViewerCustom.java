package com.lordalix.symphony.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Data viewer: "Get Data" reads the rows of book "Book", sheet "Sheet" whose query is "Query" followed by the code in
 * txt_outlet_code (the signed-in user's code to begin with) into gHeaderValues/gValues and posts 2 "update" to the
 * subclass's handler, which draws them in mStockViewTable.
 */
public class svDataViewerCustom extends svActionBarMenuActivity {

	protected String gBookname;
	protected String gSheetName;
	protected String gQuery;
	protected List<String> gHeaderValues = new ArrayList<String>();
	protected List<String> gValues = new ArrayList<String>();
	protected svTable mStockViewTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_data_viewer);
		Intent lIntent = getIntent();
		gBookname = lIntent.getStringExtra("Book");
		gSheetName = lIntent.getStringExtra("Sheet");
		gQuery = lIntent.getStringExtra("Query");
		((EditText) findViewById(R.id.txt_outlet_code))
				.setText(getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error"));
	}

	public void onStockMainClick(View pView) {
		startLoading();
	}

	/** Runs loadStockData() on a worker thread. */
	protected void startLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();
	}

	protected synchronized void loadStockData() {
		gHeaderValues.clear();
		gValues.clear();
		String lCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();
		int lStatus = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery + lCode, gHeaderValues,
				gValues, "", false, "");
		if (lStatus == 1)
			sendhandlerMessage(2, "update");
		else
			sendhandlerMessage(1, lStatus == 2 ? "No Data Found." : "Unable to get data.");
	}
}

package com.lordalix.symphony.template;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Table update screen. Extras: Title, Selector (caption of the code box txt_outlet_code),
 * UpdateColumns (comma-separated column names, one input row each, labelled by Columnvalues when
 * that names as many). The i-th input has id 102 + 3*i. Handler codes: 1 status, 5 shows the
 * records loaded into gHeaderlist/gModellist one row each, gCombovalues as the inputs' hint.
 */
public class svUpdateTemplate extends svActionBarMenuActivity {

	protected String gUpdateColumnValues;
	protected String gCombovalues = "";
	protected List<String> gHeaderlist = new ArrayList<String>();
	protected List<String> gModellist = new ArrayList<String>();
	protected svTable mUpdateTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template);
		Bundle lExtras = getIntent().getExtras();
		if (lExtras == null) lExtras = new Bundle();
		setTitle(lExtras.getString("Title", ""));
		TextView lSelector = findViewById(R.id.TextView01);
		lSelector.setText(lExtras.getString("Selector", ""));
		lSelector.setVisibility(View.VISIBLE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.VISIBLE);
		gUpdateColumnValues = lExtras.getString("UpdateColumns", "");
		String lLabels = lExtras.getString("Columnvalues", "");
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		mUpdateTable = new svTable(this, 100, R.id.layout_stock_table);
		String[] lColumns = gUpdateColumnValues.split(",");
		String[] lCaptions = lLabels.split(",");
		if (lCaptions.length != lColumns.length) lCaptions = lColumns;
		for (int i = 0; i < lColumns.length && gUpdateColumnValues.length() > 0; i++)
			addInputRow(lCaptions[i], "");
	}

	private void addInputRow(String pCaption, String pValue) {
		mUpdateTable.createRow();
		mUpdateTable.addView(pCaption, Color.BLACK);
		mUpdateTable.addEditView(pValue, Color.BLACK);
		mUpdateTable.addRow();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMessage) {
				switch (pMessage.arg1) {
				case 1:
					sendStatusMessage(pMessage.getData().getString("message"));
					break;
				case 5:
					mUpdateTable.clear();
					for (int i = 0; i < gHeaderlist.size() && i < gModellist.size(); i++) {
						addInputRow(gHeaderlist.get(i), gModellist.get(i));
						((EditText) findViewById(mUpdateTable.getGlobalID() - 1)).setHint(gCombovalues);
					}
					sendStatusMessage("Enter values and press update.");
					break;
				}
			}
		};
	}

	/** On a worker thread: reads the rows of book/sheet matching pQuery into gHeaderlist and gModellist. */
	protected void loadStockData(String pBook, String pSheet, String pQuery) {
		gHeaderlist.clear();
		gModellist.clear();
		sendhandlerMessage(1, "Extracting data....");
		svMobileServer.getDatafromServer(mMessenger, pBook, pSheet, pQuery, gHeaderlist, gModellist, "", false, "");
	}
}

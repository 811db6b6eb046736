package com.lordalix.symphony.svActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svDataViewerCustom;

/**
 * An employee's profile: the row of book "Book", sheet "Sheet" whose "Query" is completed by the code in the code box
 * (the user's own to begin with, loaded on opening), shown as one line per field. Another code and Get Data show that
 * employee's profile.
 */
public class svDataViewerProfile extends svDataViewerCustom {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Profile");
		((EditText) findViewById(R.id.txt_outlet_code)).setHint(getIntent().getStringExtra("Selector"));
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				mStockViewTable.clear();
				if (msg.arg1 == 1) {
					sendStatusMessage(msg.getData().getString("message"));
					return;
				}
				sendStatusMessage("");
				for (int i = 0; i < gHeaderValues.size() && i < gValues.size(); i++) {
					mStockViewTable.createRow();
					mStockViewTable.addView(gHeaderValues.get(i), Color.BLACK);
					mStockViewTable.addView(gValues.get(i), Color.BLACK);
					mStockViewTable.addRow();
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		startLoading();
	}
}

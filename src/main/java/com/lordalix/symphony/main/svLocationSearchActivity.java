package com.lordalix.symphony.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.symphony.R;

import java.util.ArrayList;

/**
 * Searchable list of locations. InitializeStoreList(filter) fills it through sendhandlerMessage:
 * 9000 empties the list, 2 adds one entry, 1 shows a status text. Typing in the search box loads
 * the list again with the typed filter; picking an entry stores it as "outletname" and closes.
 */
public class svLocationSearchActivity extends AppCompatActivity {

	protected Messenger mMessenger;
	private Handler gMessageHandler;
	private ArrayAdapter<String> mLocationAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_location_search);
		mLocationAdapter = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, new ArrayList<String>());
		ListView lList = (ListView) findViewById(R.id.list_locations);
		lList.setAdapter(mLocationAdapter);
		lList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getSharedPreferences("com.lordalix.symphony.app", 0).edit().putString("outletname", mLocationAdapter.getItem(position)).commit();
				finish();
			}
		});
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
					case 9000:
						mLocationAdapter.clear();
						break;
					case 2:
						mLocationAdapter.add(msg.getData().getString("message"));
						break;
					case 1:
						((TextView) findViewById(R.id.txt_location_status)).setText(msg.getData().getString("message"));
						break;
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		((EditText) findViewById(R.id.txt_location_search)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				InitializeStoreList(s.toString());
			}
		});
	}

	/** The first load waits until the subclass's onCreate has finished setting itself up. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		InitializeStoreList("");
	}

	/** Loads the entries matching pFilter ("" for all); a subclass knows where they come from. */
	protected void InitializeStoreList(String pFilter) {
	}

	/** Posts pValue under "message" with pType in arg1; safe from any thread. */
	protected void sendhandlerMessage(int pType, String pValue) {
		Message lMessage = new Message();
		Bundle lBundle = new Bundle();
		lBundle.putString("message", pValue);
		lMessage.setData(lBundle);
		lMessage.arg1 = pType;
		gMessageHandler.sendMessage(lMessage);
	}
}

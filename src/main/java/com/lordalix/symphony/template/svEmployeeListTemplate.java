package com.lordalix.symphony.template;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svDataGet;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with an employee picker (spin_employeelist, items "code,name,outlet") above a form the
 * subclass builds in mStockViewTable when its handler gets code 2. Extras ShowEmployeeCode /
 * ShowEmployeeSelect show the code box instead of (or besides) the picker.
 */
public class svEmployeeListTemplate extends svActionBarMenuActivity {

	// Static: the subclasses assign it from their static createMessageHandler().
	protected static Handler gMessageHandler;
	protected svTable mStockViewTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template);
		Bundle lExtras = getIntent().getExtras();
		boolean lShowCode = lExtras != null && lExtras.getBoolean("ShowEmployeeCode", false);
		boolean lShowSelect = lExtras == null || lExtras.getBoolean("ShowEmployeeSelect", true);
		findViewById(R.id.txt_outlet_code).setVisibility(lShowCode ? View.VISIBLE : View.GONE);
		findViewById(R.id.spin_employeelist).setVisibility(lShowSelect ? View.VISIBLE : View.GONE);
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
	}

	@Override
	public void sendhandlerMessage(int pType, String aMessage) {
		gMessageHandler.sendMessage(newMessage(pType, aMessage));
	}

	/**
	 * On a worker thread: loads the employees of type pType reporting to the user (pCondition is
	 * appended to the query), fills the picker with "code,name,outletname" and
	 * sends code 2 so the subclass builds its form.
	 */
	protected void startEmployeeListLoading(final String pType, final String pCondition) {
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Loading employee list....");
				List<String> lHeaders = new ArrayList<String>();
				List<String> lValues = new ArrayList<String>();
				int lResult = svDataGet.getActiveEmployees(svEmployeeListTemplate.this, mMessenger, lHeaders, lValues,
						" and type=\"" + pType + "\"", pCondition);
				if (lResult != 1) {
					sendhandlerMessage(1, lResult == 2 ? "No employees found." : "Unable to load employee list.Poor connectivity.");
					return;
				}
				final List<String> lItems = new ArrayList<String>();
				int lCode = lHeaders.indexOf("code"), lName = lHeaders.indexOf("name"), lOutlet = lHeaders.indexOf("outletname");
				for (int i = 0; i + lHeaders.size() <= lValues.size(); i += lHeaders.size())
					lItems.add(lValues.get(i + lCode) + "," + lValues.get(i + lName) + "," + lValues.get(i + lOutlet));
				runOnUiThread(new Runnable() {
					public void run() {
						((Spinner) findViewById(R.id.spin_employeelist)).setAdapter(new ArrayAdapter<String>(svEmployeeListTemplate.this,
								R.layout.sv_layout_attendance_report_listview_row, lItems));
					}
				});
				sendhandlerMessage(2, "");
				sendhandlerMessage(1, "Select employee, enter details and press update.");
			}
		}).start();
	}
}

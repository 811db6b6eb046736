package com.lordalix.symphony.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svServerPaths;

/**
 * Downloads a document the manager script makes for the logged-in user: the command is extra "Operation", else
 * preference "scriptcommand" (salaryslip, OFFERLETTER, APPOINTMENT, ESICCARD). Download asks the script with the
 * month and year chosen (the salary slip's month) and opens the link of a "SUCCESSIR?<url>" reply; any other reply is
 * shown.
 */
public class svScriptManager extends svReportCombo {

	private String gCommand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gCommand = getIntent().getStringExtra("Operation");
		if (gCommand == null)
			gCommand = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("scriptcommand", "error");
		if (!getIntent().hasExtra("Title"))
			setTitle(gCommand);
		gShowSave = false;
		((Button) findViewById(R.id.btn_stock_update)).setText("Download");
	}

	/** Nothing is loaded when a selector changes; Download asks for the document. */
	@Override
	protected void startLoading() {
	}

	@Override
	public void onStockMainClick(View pView) {
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
				String lUrl = svServerPaths.SERVERCALLBACK_API + "?user=" + Uri.encode(lPrefs.getString("code", "-1")) + "&password="
						+ Uri.encode(lPrefs.getString("lastpassword", "")) + "&type=" + lPrefs.getString("funding", "") + "&operation="
						+ gCommand + "&letterid=" + gCalMonth + "_" + gCalYear;
				sendhandlerMessage(1, "Connecting to Server..");
				String lReply = svHTTPConn.readAuth(lUrl, "YOUR_AUTH_KEY");
				if (lReply == null) {
					sendhandlerMessage(9999, "Could Not Connect.");
					return;
				}
				if (lReply.contains("SUCCESSIR")) {
					sendhandlerMessage(1, "");
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lReply.substring(10))));
					return;
				}
				sendhandlerMessage(9999, lReply);
			}
		}).start();
	}
}

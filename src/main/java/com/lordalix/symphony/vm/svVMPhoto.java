package com.lordalix.symphony.vm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.template.svPhotograph;

/**
 * Visual merchandising file of an outlet (GSB, shop-in-shop photos or the GSB video): the outlet code
 * (caption: extra Selector) and the file chosen with the button (extra ButtonName) are stored in
 * column ColumnNumber of the outlet's visual row (svMobileServer.setGSBOnServer: 2 GSB, 3-5 SIS
 * left/right/centre, 6 GSB video).
 */
public class svVMPhoto extends svPhotograph {

	private int mColumn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent lIntent = getIntent();
		mColumn = lIntent.getIntExtra("ColumnNumber", 2);
		setTitle(lIntent.getStringExtra("Title"));
		((TextView) findViewById(R.id.TextView01)).setText(lIntent.getStringExtra("Selector"));
		((Button) findViewById(113)).setText(lIntent.getStringExtra("ButtonName"));
		sendStatusMessage("Enter the outlet code, select the file and press update.");
	}

	@Override
	protected void showFileChooser() {
		startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType(mColumn == 6 ? "video/*" : "image/*"), "Select File"), 0);
	}

	@Override
	protected void startDataupdate() {
		final String lOutlet = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		if (gGlobalFilePath.length() == 0) {
			sendStatusMessage("Select the file.");
			return;
		}
		sendhandlerMessage(4, "");
		new Thread(new Runnable() {
			public void run() {
				svMobileServer.setGSBOnServer(svVMPhoto.this, mMessenger, lOutlet, gGlobalFilePath, mColumn);
				sendhandlerMessage(5, "");
			}
		}).start();
	}
}

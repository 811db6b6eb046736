package com.lordalix.symphony.svActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utils.svUtils;

/**
 * File upload: the subclass's handler builds the form in mStockViewTable on code 2 (a type combo
 * of gStatusypes first, at id 102), shows the chosen file on code 3 and disables / enables the
 * update button on 4 / 5. btn_stock_update uploads the chosen file to the server's media store.
 */
public class svUploadFile extends svActionBarMenuActivity {

	private static final int FILE_SELECT_CODE = 0;
	protected String[] gStatusypes = { "PJP" };
	protected svTable mStockViewTable;
	private String mFilePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template);
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		sendhandlerMessage(2, "");
		sendhandlerMessage(1, "Select the file and press update.");
	}

	/** Creates gMessageHandler; the subclass does it. */
	protected void createMessageHandler() {
	}

	/** Click on the select button: lets the user pick the file. */
	protected View.OnClickListener getOnClickDoSomething(Button pButton) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), "Select File"), FILE_SELECT_CODE);
			}
		};
	}

	@Override
	protected void onActivityResult(int pRequest, int pResult, Intent pData) {
		super.onActivityResult(pRequest, pResult, pData);
		if (pRequest != FILE_SELECT_CODE || pResult != RESULT_OK || pData == null || pData.getData() == null) return;
		String lName = pData.getData().getLastPathSegment();
		mFilePath = copyToFile(pData.getData(), lName.substring(lName.lastIndexOf('/') + 1));
		sendhandlerMessage(3, mFilePath.length() > 0 ? mFilePath : "Unable to read the file.");
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (pView.getId() != R.id.btn_stock_update) return;
		if (mFilePath.length() == 0) {
			sendStatusMessage("Select the file first.");
			return;
		}
		final String lType = ((Spinner) findViewById(102)).getSelectedItem().toString();
		sendhandlerMessage(4, "");
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Uploading....");
				String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
				svMediaData lMedia = new svGoogleTokenServer(svUploadFile.this, mMessenger).saveMediaOnServer(mFilePath, lCode, lType + "_" + lCode, svUtils.getMetatag(mFilePath), false);
				sendhandlerMessage(1, lMedia == null ? "Unable to upload file.Please Try Again." : "File Uploaded.");
				sendhandlerMessage(5, "");
			}
		}).start();
	}
}

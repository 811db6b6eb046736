package com.lordalix.symphony.template;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.utils.svUtils;

/**
 * Photograph upload: the code box (txt_outlet_code, the employee's uin), a "Select File" button
 * (id 113) whose choice lands in gGlobalFilePath and is shown below it, and btn_stock_update, which
 * runs startDataupdate(). Handler codes: 1 status, 4/5 disable/enable the update button, 100 a
 * dialog that sends the user to the login.
 */
public class svPhotograph extends svActionBarMenuActivity {

	private static final int FILE_SELECT_CODE = 0;
	private static final int SELECT_BUTTON = 113;
	protected String gGlobalFilePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template);
		TextView lCaption = findViewById(R.id.TextView01);
		lCaption.setText("UIN");
		lCaption.setVisibility(View.VISIBLE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.VISIBLE);
		TableRow lRow = new TableRow(this);
		Button lSelect = new Button(this);
		lSelect.setId(SELECT_BUTTON);
		lSelect.setText("Select File");
		lSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStockMainClick(v);
			}
		});
		lRow.addView(lSelect);
		lRow.addView(new ImageView(this));
		((TableLayout) findViewById(R.id.layout_stock_table)).addView(lRow);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		sendStatusMessage("Enter UIN, select the photograph and press update.");
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMessage) {
				String lText = pMessage.getData().getString("message");
				switch (pMessage.arg1) {
				case 1:
					sendStatusMessage(lText);
					break;
				case 4:
				case 5:
					findViewById(R.id.btn_stock_update).setEnabled(pMessage.arg1 == 5);
					break;
				case 100:
					svUtils.loadLogin(svPhotograph.this, lText);
					break;
				}
			}
		};
	}

	/** Lets the user pick the image file; it is copied to the app's folder and its path kept in gGlobalFilePath. */
	protected void showFileChooser() {
		startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Select File"), FILE_SELECT_CODE);
	}

	@Override
	protected void onActivityResult(int pRequest, int pResult, Intent pData) {
		super.onActivityResult(pRequest, pResult, pData);
		if (pRequest != FILE_SELECT_CODE || pResult != RESULT_OK || pData == null || pData.getData() == null) return;
		gGlobalFilePath = copyToFile(pData.getData(), "photograph.jpg");
		TableRow lRow = (TableRow) findViewById(SELECT_BUTTON).getParent();
		((ImageView) lRow.getChildAt(1)).setImageBitmap(BitmapFactory.decodeFile(gGlobalFilePath));
		sendStatusMessage(gGlobalFilePath.length() > 0 ? "File selected." : "Unable to read the file.");
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (pView.getId() == SELECT_BUTTON) showFileChooser();
		else if (pView.getId() == R.id.btn_stock_update) startDataupdate();
	}

	/** Uploads the chosen photograph; the subclass does it. */
	protected void startDataupdate() {
	}
}

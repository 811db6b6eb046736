package com.lordalix.symphony.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.utils.svUtils;

/**
 * Picture upload form: rows added by addInputRow (each takes two ids: the row, then its input,
 * starting at 100; the caption is at input id + 10000), a photo taken for a button into an image
 * button, and btn_stock_update, which calls startDataupdate() once at a time (gIsAdding).
 */
public class svPictureUpload extends svActionBarMenuActivity {

	private static final int PICTURE_CODE = 7;
	// Whether the photo may also come from the gallery, not only from the camera.
	protected boolean bAllowGallery = true;
	private int mNextID = 100;
	private String mPictureName;
	private int mPictureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template);
	}

	/** Handler codes: 1 status line, 9999 dialog. */
	protected void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMessage) {
				String lText = pMessage.getData().getString("message");
				if (pMessage.arg1 == 1) sendStatusMessage(lText);
				else if (pMessage.arg1 == 9999) svUtils.dialogBoxNormal(svPictureUpload.this, lText);
			}
		};
	}

	/** Adds a row of kind Button (pCaption on it), ButtonI (an empty image button) or EditH (pCaption as label); returns the input's id. */
	protected int addInputRow(String pKind, String pCaption) {
		View lInput;
		if (pKind.equals("Button")) {
			lInput = new Button(this);
			((Button) lInput).setText(pCaption);
		} else if (pKind.equals("ButtonI")) {
			lInput = new ImageButton(this);
		} else {
			lInput = new EditText(this);
		}
		return addRow(pKind.startsWith("Button") ? "" : pCaption, lInput);
	}

	/** Adds a ComboR row: label pCaption and a combo of the string array pArray; returns the combo's id. */
	protected int addInputRow(String pKind, String pCaption, int pArray) {
		Spinner lCombo = new Spinner(this);
		lCombo.setAdapter(new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, getResources().getStringArray(pArray)));
		return addRow(pCaption, lCombo);
	}

	private int addRow(String pCaption, View pInput) {
		TableRow lRow = new TableRow(this);
		lRow.setId(mNextID++);
		TextView lCaption = new TextView(this);
		lCaption.setText(pCaption);
		lCaption.setId(mNextID + 10000);
		pInput.setId(mNextID++);
		lRow.addView(lCaption);
		lRow.addView(pInput);
		((TableLayout) findViewById(R.id.layout_stock_table)).addView(lRow);
		return pInput.getId();
	}

	/** Click on button pButton: take the photo pName (kept at svUtils.getFilePathAppended(pName)) and show it in pImage. */
	protected View.OnClickListener getOnClickDoSomething(final int pButton, final String pName, final int pImage) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				mPictureName = pName;
				mPictureView = pImage;
				Intent lCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Intent lIntent = lCamera;
				if (bAllowGallery) {
					lIntent = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Select Photograph");
					lIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { lCamera });
				}
				startActivityForResult(lIntent, PICTURE_CODE);
			}
		};
	}

	/** As getOnClickDoSomething, for the screen pActivity. */
	protected View.OnClickListener getOnClickDoSomethingA(int pButton, String pName, int pImage, Activity pActivity) {
		return getOnClickDoSomething(pButton, pName, pImage);
	}

	@Override
	protected void onActivityResult(int pRequest, int pResult, Intent pData) {
		super.onActivityResult(pRequest, pResult, pData);
		if (pRequest != PICTURE_CODE || pResult != RESULT_OK || pData == null) return;
		String lPath = svUtils.getFilePathAppended(mPictureName);
		if (pData.getData() != null) lPath = copyToFile(pData.getData(), mPictureName);
		else if (pData.getExtras() != null && pData.getExtras().get("data") instanceof Bitmap)
			svUtils.storeImage((Bitmap) pData.getExtras().get("data"), lPath);
		Bitmap lPicture = BitmapFactory.decodeFile(lPath);
		if (lPicture == null) {
			sendStatusMessage("Unable to read the photograph.");
			return;
		}
		((ImageButton) findViewById(mPictureView)).setImageBitmap(lPicture);
		getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).edit().putString(mPictureName, lPath).commit();
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (pView.getId() == R.id.btn_stock_update && !gIsAdding) {
			gIsAdding = true;
			startDataupdate();
		}
	}

	/** Sends the form; the subclass does it and resets gIsAdding when done. */
	protected void startDataupdate() {
	}
}

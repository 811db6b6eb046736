/*
 * Collects a VM category, a typed VM element and a photo, then hands them to svCameraActivityVM.
 * The category and element go into shared preferences under VMMAINCATEGORY and VMSUBCATEGORY, and
 * the photo path travels as the CameraPath extra. startDataupdate reads the photo path back from
 * the vmphoto preference key. onCreate clears that key, so a path left by an earlier visit is not
 * reused.
 */
package com.lordalix.symphony.vm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.template.svPictureUpload;

/**
 * VM photo of the outlet: its category ("VMMAINCATEGORY", "VMSUBCATEGORY") and the photo, which
 * svCameraActivityVM then sends with the visit's outlet and location.
 */
public class svVMPictureUpload extends svPictureUpload {

	private static final String PHOTO = "vmphoto";
	/**
	 * These are the view ids returned by addInputRow; startDataupdate uses them to find the
	 * category spinner and the element field again.
	 */
	private int mCategory, mSubCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		setTitle("VM Photo");
		mCategory = addInputRow("ComboR", "Category", R.array.itemcategories);
		mSubCategory = addInputRow("EditH", "VM Element");
		int lButton = addInputRow("Button", "Take Photo");
		int lPhoto = addInputRow("ButtonI", "");
		findViewById(lButton).setOnClickListener(getOnClickDoSomething(lButton, PHOTO, lPhoto));
		getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).edit().remove(PHOTO).commit();
	}

	@Override
	protected void startDataupdate() {
		gIsAdding = false;
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		String lCategory = ((Spinner) findViewById(mCategory)).getSelectedItem().toString();
		String lSubCategory = ((EditText) findViewById(mSubCategory)).getText().toString().trim();
		String lPath = lPrefs.getString(PHOTO, "");
		// Spinner position 0 counts as no selection, so the user must pick an item after the first
		// one.
		if (((Spinner) findViewById(mCategory)).getSelectedItemPosition() < 1 || lSubCategory.length() == 0) {
			sendStatusMessage("Select the category and enter the VM element.");
			return;
		}
		if (lPath.length() == 0) {
			sendStatusMessage("Take the photo.");
			return;
		}
		lPrefs.edit().putString("VMMAINCATEGORY", lCategory).putString("VMSUBCATEGORY", lSubCategory).commit();
		startActivity(new Intent(this, svCameraActivityVM.class).putExtra("CameraPath", lPath));
		// finish removes this form from the back stack, so going back from the camera screen does
		// not return here.
		finish();
	}
}

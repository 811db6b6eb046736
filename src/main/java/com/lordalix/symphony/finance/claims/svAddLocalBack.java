/*
 * Builds and runs an input form for a local travel expense claim. onCreate lays out rows with
 * addInputRow and records in gDataMapping which view id feeds which server field and how that view
 * is read. Edits to distance, fare or food, and changes of transport mode, post message 3 to the
 * handler, which recomputes fare and total on the UI thread. The update button validates the
 * mapped fields, then a worker thread gathers fixed header values plus every mapped field and
 * posts them to the claim URL, reporting back through handler messages 9995 or 9999. Each
 * supporting document's uploaded image name is kept in shared preferences under CLAIMDOC<n> and
 * read back at submit time.
 */
package com.lordalix.symphony.finance.claims;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svAddLocalBack extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

	/**
	 * Apart from gCLaimNumber, these hold view ids returned by addInputRow, so findViewById(field)
	 * reaches that row's widget. gCLaimNumber instead counts the supporting-document rows added so
	 * far.
	 */
	private int gCLaimNumber,
			gTravelMode,
			gStatusEdit,
			gJointTravel,
			gDistanceTravelled,
			gTotalFare,
			gTotalFareID,
			gFoodClaim,
			gTotalClaim;

	/**
	 * Self reference used as the Context inside anonymous listeners, the handler and the worker
	 * thread, where plain this would mean the inner object.
	 */
	svAddLocalBack gUpdateActivity;

	final int eSENDOTP = 3000;

	String mOfficererNo=null;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		// The handler must exist before the Messenger is built, because the Messenger wraps
		// gMessageHandler.
		super.onCreate(icicle);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		// Cleared so the first submission passes startDataupdate's in-flight guard.
		gIsAdding = false;

		gUpdateActivity = this;

		SharedPreferences prefs =
				getSharedPreferences("com.lordalix.symphony.app", 0);

		if (prefs != null    ) {
			String type = prefs.getString("type", "error");
			String code = prefs.getString("code", "error");
		}

		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Add Claim");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload Claim Proofs");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		
		// Restarting the count makes the first added document CLAIMDOC1.
		gCLaimNumber =0;

		// Only the rows created below end up mapped and submitted.
		gDataMapping.clear();

		int rowNo;
		// Read-only row that the image-upload callbacks overwrite with progress and error text; it
		// is not mapped, so it is never submitted.
		gStatusEdit = addInputRow("EditR", "Image Upload Status", "", svFieldType.READONLY, svFieldSize.SMALL, 6);

		addInputRow("ViewH", "Travel Details", -1, "", svFieldType.ANY, 2,
				svFieldSize.MEDIUM);

		// Each mapping pairs a row's view id with its server field name and a type tag; showNext
		// picks how to read the view from that tag, and "Edit" means EditText text.
		rowNo = addInputRow("EditH", "Departure Location", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(rowNo, "departurelocation", "Edit"));

		rowNo = addInputRow("EditH", "Destination", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(rowNo, "destination", "Edit"));


		rowNo = addInputRow("EditH", "Reason of Business Trip", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(rowNo, "reasonoftrip", "Edit"));

		// The joint-traveller ID row starts hidden and the checkbox listener toggles it. It is
		// mapped regardless, so an unchecked box submits an empty string.
		gJointTravel = addInputRow("CheckBox", "Joint Travel", -1, "", svFieldType.ANY, 2);

		rowNo = addInputRow("EditH", "Emp ID of Joint Traveller", -1, "", svFieldType.ANY, 2);
		findViewById(rowNo).setVisibility(View.GONE);

		((CheckBox) findViewById(gJointTravel)).setOnClickListener(evaluateJointTravel(gJointTravel,rowNo));

		gDataMapping.add(new svFieldMapper(rowNo, "idofjointtraveller", "Edit"));

		addInputRow("DRAWLINE", 2);
		addInputRow("ViewH", "Travel Dates", -1, "", svFieldType.ANY, 2,
				svFieldSize.LARGE);

		// DateFTimeF creates two views. The returned id is the time view and the date view sits
		// one id below, which is why startdate maps to rowNo - 1.
		rowNo = addInputRow("DateFTimeF", "Start Date##Start Time", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(rowNo - 1, "startdate", "Date"));
		gDataMapping.add(new svFieldMapper(rowNo, "starttime", "Time"));

		rowNo = addInputRow("DateFTimeF", "End Date##End Time", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(rowNo - 1, "enddate", "Date"));
		gDataMapping.add(new svFieldMapper(rowNo, "endtime", "Time"));

		addInputRow("DRAWLINE", 2);
		addInputRow("ViewH", "Expenses", -1, "", svFieldType.ANY, 2,
				svFieldSize.LARGE);

		// Besides being submitted as travelmode, the selected text decides the fare rule in
		// handler message 3.
		gTravelMode = addInputRow("ComboR", "", R.array.travelmodelocal, "Mode Of Transport", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(gTravelMode, "travelmode", "Combo"));

		// Paired row: distance gets id rowNo - 1 and fare gets rowNo.
		rowNo = addInputRow("EditNHEditNH", "Distance Travelled##Fare", svFieldType.NONEMPTY);

		gDistanceTravelled = rowNo - 1;
		gTotalFare = rowNo  ;

		((Spinner) findViewById(gTravelMode)).setOnItemSelectedListener(new svEvaluateFare());

		gDataMapping.add(new svFieldMapper(gDistanceTravelled, "distance", "Edit"));
		gDataMapping.add(new svFieldMapper(gTotalFare, "totalfare", "Edit"));

		// Fare starts disabled; message 3 enables it only in Cab mode, where the user types it.
		findViewById(rowNo).setEnabled(false);

		((EditText) findViewById(rowNo)).addTextChangedListener(getOnTextChange(rowNo));

		((EditText) findViewById(gDistanceTravelled)).addTextChangedListener(getOnTextChange(rowNo));

		gFoodClaim = addInputRow("EditNH", "Food", -1, "", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(gFoodClaim, "food", "Edit"));

		((EditText) findViewById(gFoodClaim)).addTextChangedListener(getOnTextChange(rowNo));

		// Total is only ever written by message 3, so it is disabled for the user.
		gTotalClaim = addInputRow("EditNH", "Total Claim Amount", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(gTotalClaim,"totalclaim","Edit"));

		findViewById(gTotalClaim).setEnabled(false);

		((Button) findViewById(addInputRow("Button", "Add Supporting Document", -1, "Get Data", svFieldType.ANY, 2))).setOnClickListener(addDocument());

		addInputRow("DRAWLINE", 2);
		addInputRow("ViewH", "Hint : Click Add Supporting Documents to attach more documents", -1, "", svFieldType.ANY, 2,
				svFieldSize.SMALL);
	}

	/**
	 * Each click adds one document row labelled CLAIMDOC<n>, for example CLAIMDOC3 on the third
	 * click. Id rowNo+20000 is mapped as remarksdoc<n> and is read as an EditText at submit, so
	 * that id must resolve to an EditText. The same id goes into gLabelDataMapping so the upload
	 * callbacks can recolour the label. rowNo itself is mapped as Internal, so showNext submits
	 * whatever is stored in preferences under CLAIMDOC<n>.
	 */
	View.OnClickListener addDocument() {
		return new View.OnClickListener() {
			public void onClick(View v) {

				gCLaimNumber++;

				// A document starts with no stored image name under its key.
				getSharedPreferences("com.lordalix.symphony.app", 0).edit().remove("CLAIMDOC"+gCLaimNumber).commit();

				int rowNo = addInputRow("ButtonH", "CLAIMDOC"+gCLaimNumber, -1, "Claim Document " + gCLaimNumber + " Name", svFieldType.ANY, 2, gUpdateActivity);
				gDataMapping.add(new svFieldMapper(rowNo+20000, "remarksdoc"+gCLaimNumber, "EDIT"));

				gLabelDataMapping.add(new svFieldMapper(rowNo+20000, "CLAIMDOC"+gCLaimNumber, "Edit"));
				gDataMapping.add(new svFieldMapper(rowNo,"CLAIMDOC"+gCLaimNumber,"Internal"));

			}
		};
	}


	/**
	 * The checkbox state is read through its id, not from v. Clearing the text on uncheck keeps a
	 * previously typed ID out of the submission, since the hidden row stays mapped.
	 */
	protected View.OnClickListener evaluateJointTravel(final int aCheckBoxId,final int aTextId) {
	
		return new View.OnClickListener() {
			public void onClick(View v) {

	    		Boolean isChecked=((CheckBox) findViewById(aCheckBoxId)).isChecked();

	    		if ( ! isChecked)
				{
					findViewById(aTextId).setVisibility(View.GONE);
					((EditText) findViewById(aTextId)).setText("");
				}
				else
					findViewById(aTextId).setVisibility(View.VISIBLE);
			}
		};
	}

	/**
	 * Every completed edit posts message 3. Because the handler writes back into the fare field
	 * this watches, the handler only sets text when it changes.
	 */
	protected TextWatcher getOnTextChange(final int aRowNo)
	{
		return new TextWatcher() {

			public void afterTextChanged(Editable s) {

				sendhandlerMessage(3, "Total");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		};

	}

	// uploader methods
	protected void startDataupdate() 
	{
		// A non-empty result is an error text for the user; it is shown as message 9999 and
		// nothing is sent.
		String result = autoCheck(gDataMapping);
		if (result.length() > 0) 
		{

			sendhandlerMessage(9999, result);

			return;
		}

		// Blocks a second submission while one is running. The flag is reset only on failure, so
		// after a successful upload further taps do nothing.
		if (gIsAdding == true)
			return;

		gIsAdding = true;
		showNext();
	}


	protected void showNext() {

		// The dialog is shown here on the UI thread before the worker starts, and the worker
		// dismisses it on every path, including exceptions.
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Updating....");
		progress.show();

		Thread t1 = new Thread(new Runnable() {
			public void run() {
				try {

					// compliancecode stays null when offlinemode is "yes" (any case); string
					// concatenation then renders it as "null" in the claim code.
					String compliancecode = null;
					String name = null;
					String type = null;

					SharedPreferences prefs =
					getSharedPreferences("com.lordalix.symphony.app", 0);
				
					if (prefs != null    ) {
						if (prefs.getString("offlinemode", "").compareToIgnoreCase("yes") != 0)compliancecode = prefs.getString("code", "error");
						name = prefs.getString("name", "error");
						type = prefs.getString("type", "error");
						String latitude = prefs.getString("valatitude", "0.0");
						String longitude = prefs.getString("valongitude", "0.0");
						String accuracy = prefs.getString("vaaccuracy", "0");
						String completeaddress = prefs.getString("vacompleteaddress", "0");
						String frompjp = prefs.getString("frompjp","0");
					}


					// values and mapping are parallel lists: mapping[i] names the server field for
					// values[i], so every add to one is paired with an add to the other.
					List<String> values = new ArrayList<String>();
					List<String> mapping = new ArrayList<String>();
					List<String> imagenames = new ArrayList<String>();
					List<String> imagepaths = new ArrayList<String>();
					List<String> imagetitles = new ArrayList<String>();

					// Claim code is "A" + user code + full date-time + "A"; with code E12 it reads
					// "AE12" followed by the date-time and a closing "A".
					values.add("A"+compliancecode+svUtilities.getCompleteDateTime()+ "A");
					mapping.add("claimcode");

					values.add(svUtilities.getCompleteDate());
					mapping.add("claimdate");

					values.add(svUtilities.getFormattedTime());
					mapping.add("claimtime");

					values.add(compliancecode);
					mapping.add("uin");

					values.add(type);
					mapping.add("type");

					values.add(name);
					mapping.add("name");

					values.add("Local");
					mapping.add("claimtype");

					values.add("Submitted");
					mapping.add("status");

					// Each mapping entry contributes exactly one value, "" when no branch matches,
					// which keeps the two lists aligned. Tags are compared case-insensitively
					// except Date and Time, which must match exactly as prefixes.
					for (int i = 0; i < gDataMapping.size(); i++) {
						int rowNo = gDataMapping.get(i).mId;
						String fieldname = gDataMapping.get(i).mFieldName;
						String fieldtype = gDataMapping.get(i).mFieldType;
						String value = "";

						if (fieldtype.toUpperCase().startsWith("EDIT")) {

							value = ((EditText) findViewById(rowNo)).getText().toString();

						}
						else if (fieldtype.toUpperCase().startsWith("COMBO")) {

							value = ((Spinner) findViewById(rowNo)).getSelectedItem().toString();
						} else if (fieldtype.toUpperCase().startsWith("LIST")) {

							// Reads the text of the checked radio button.
							RadioGroup RG = ((RadioGroup) findViewById(rowNo));
							value = ((RadioButton) findViewById(RG.getCheckedRadioButtonId())).getText().toString();
						} else if (fieldtype.compareToIgnoreCase("Other") == 0) {

							value = "";
						} else if (fieldtype.compareToIgnoreCase("IMAGE") == 0) {
							ImageButton Img = ((ImageButton) findViewById(rowNo));

							imagepaths.add(prefs.getString(fieldname, "error"));
							imagetitles.add(fieldname.toLowerCase(Locale.ROOT));
							value="";
						}
						else if (fieldtype.startsWith("Date")) {
							value = ((TextView) findViewById(rowNo)).getText().toString();
						}
						else if (fieldtype.startsWith("Time")) {
							value = ((TextView) findViewById(rowNo)).getText().toString();
						}
						else if (fieldtype.compareToIgnoreCase("Internal") == 0) {
							// For a CLAIMDOC<n> entry this is the server image name after a
							// successful upload, "inprogress" while uploading, and "" after a
							// failure or when nothing was uploaded.
							value = prefs.getString(fieldname,"");
						}
						values.add(value);
						mapping.add(fieldname);
					}

					// The network call runs on this worker thread. A status of 1 means the server
					// accepted the claim; any other value is treated as failure.
					svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					int status = server.insertDataInServer(svServerPaths.APP_CLAIM_NEW_URL, "", mapping, values, "data");
					
					if (status == 1) 
					{
						progress.dismiss();
						sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
					} 
					else 
					{
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
						gIsAdding = false;
						
						progress.dismiss();
					}
				} catch (Exception e) {
					gIsAdding = false;
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + e.getMessage());
					progress.dismiss();	
				}
			}
		});
		t1.start();
	}

	/**
	 * Stores the claim code for svPictureClaim and commits before starting it, so the next screen
	 * can read the key. finish() removes this form from the back stack.
	 */
	protected void showImageUploader(String aClaimCode) {
		SharedPreferences prefs =
				getSharedPreferences("com.lordalix.symphony.app", 0);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("claimcode", aClaimCode);
		editor.commit();

		Intent goTo = new Intent(this, svPictureClaim.class);

		startActivity(goTo);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * The Handler is created in onCreate on the UI thread, so messages posted from the worker
	 * thread are handled on the UI thread, where views may be touched.
	 */
	private void createMessageHandler(){
		gMessageHandler =(Handler)new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				Bundle replyBundle = msg.getData();
				int messageCode = msg.arg1;

				switch (messageCode) {
					case 1:
						String autocode = replyBundle.getString("message");
						sendStatusMessage(autocode);
						break;

					// The mode is matched by substring and "Travel" is tested first. Example:
					// Two-wheeler with distance 25 and food 100 gives fare 200 and total 300;
					// Four-wheeler gives fare 300 and total 400; Cab takes the typed fare plus
					// food.
					case 3:
						String claimType = ((Spinner) findViewById(gTravelMode)).getSelectedItem().toString();
						String distance = ((EditText) findViewById(gDistanceTravelled)).getText().toString();

						((EditText) findViewById(gDistanceTravelled)).setVisibility(View.VISIBLE);
						((EditText) findViewById(gTotalFare)).setVisibility(View.VISIBLE);

						int foodClaim= svUtils.toINT(((EditText) findViewById(gFoodClaim)).getText().toString());

						// In this mode only food counts, so distance and fare are hidden and
						// emptied and the total equals food. Both fields were made visible just
						// above, so switching to another mode shows them again.
						if (claimType.contains("Travel")) {

							((EditText) findViewById(gDistanceTravelled)).setVisibility(View.GONE);
							((EditText) findViewById(gTotalFare)).setVisibility(View.GONE);
							// Hidden fields are emptied; set only when not empty, so message 3 is not posted again without end.
							if (distance.length() > 0)
								((EditText) findViewById(gDistanceTravelled)).setText("");
							if (((EditText) findViewById(gTotalFare)).getText().length() > 0)
								((EditText) findViewById(gTotalFare)).setText("");

							((EditText) findViewById(gTotalClaim)).setText((foodClaim) + "");

						} else if (claimType.contains("Two")) {
							int totalClaim = 8 * svUtils.toINT(distance);
							// The fare field reports its own changes (message 3): set it only when it differs, else
							// each setText would post message 3 again without end.
							if (!((EditText) findViewById(gTotalFare)).getText().toString().equals((totalClaim) + ""))
								((EditText) findViewById(gTotalFare)).setText((totalClaim) + "");
							((EditText) findViewById(gTotalFare)).setEnabled(false);

							((EditText) findViewById(gTotalClaim)).setText((foodClaim + totalClaim) + "");

						} else if (claimType.contains("Four")) {
							int totalClaim = 12 * svUtils.toINT(distance);
							if (!((EditText) findViewById(gTotalFare)).getText().toString().equals((totalClaim) + ""))
								((EditText) findViewById(gTotalFare)).setText((totalClaim) + "");
							((EditText) findViewById(gTotalFare)).setEnabled(false);

							((EditText) findViewById(gTotalClaim)).setText((foodClaim + totalClaim) + "");

						} else if (claimType.contains("Cab")) {

							((EditText) findViewById(gTotalFare)).setEnabled(true);
							int totalClaim = svUtils.toINT(((EditText) findViewById(gTotalFare)).getText().toString());

							((EditText) findViewById(gTotalClaim)).setText((totalClaim + foodClaim) + "");

						}

						break;

					// Success path: the worker has already dismissed the progress dialog.
					case 9995:
						String message = replyBundle.getString("message");
						svUtils.dialogBox(gUpdateActivity, message, 2);
						break;

					case 9999:
						message = replyBundle.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity, message);
						break;

				}

			}
		};
	}

	// Handles clicks on the back and update buttons, ignoring repeats within two seconds
	public void onStockMainClick(View aView) {
		super.onAttachedToWindow();

		int id=aView.getId();

		// Clicks less than 2000 ms after the last accepted click are dropped, and only accepted
		// clicks reset the timer. With taps at 0, 1500 and 2100 ms, the first and third are
		// handled.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)return;

		mLastClickTime = SystemClock.elapsedRealtime();	
		
		switch (id)
		{
			case R.id.btn_back:
				showBack();
			break;

			case R.id.btn_stock_update:
				startDataupdate();
			break;
		}
	}

	protected void showBack() {
	}
	
	@Override
	protected void onDestroy() 
	{ 
		super.onDestroy();
		mMessenger = null;
	}
	
	/**
	 * Every spinner selection posts message 3, so fare visibility and totals follow the chosen
	 * mode.
	 */
	public class svEvaluateFare implements AdapterView.OnItemSelectedListener
	{

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			sendhandlerMessage(3, "Total");

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
		
	}

	private void autofill() {
	}

	/**
	 * aId is a document row's id. The picked image path is read from preferences under
	 * "image"+aId; an empty path does nothing. Otherwise the field is marked "inprogress", its
	 * label gets a yellow icon, and the upload is named "audit_" + code + "_" + field name, for
	 * example audit_E12_CLAIMDOC2.
	 */
	@Override
	protected void imageUploadedCallback(int aId) {
		sendhandlerMessage(35, "2131296455");

		SharedPreferences prefs =
				getSharedPreferences("com.lordalix.symphony.app", 0);

		String compliancecode = prefs.getString("code", "");

		String fieldname = svUtils.findMap(gDataMapping,aId);
		String imagepath=prefs.getString("image"+aId,"");

		if (imagepath.length()> 0 )
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(fieldname,"inprogress");
			editor.commit();

			int labelId=svUtils.findMap(gLabelDataMapping,fieldname);

			String fieldType=svUtils.findType(gLabelDataMapping,fieldname);

			setTextinUILopper(gStatusEdit, "Uploading Image...");

			if (fieldType.compareToIgnoreCase("CheckBox") == 0)
				setCheckBoxIcon(labelId, android.R.drawable.ic_menu_rotate, Color.YELLOW);
			else
				setLabelIcon(labelId,android.R.drawable.ic_menu_rotate, Color.YELLOW);

			uploadImageOnServer(aId, gUpdateActivity, imagepath,"audit_"+compliancecode+"_"+fieldname);
		}
	}

	/**
	 * On success the server's image name is stored under the field name, which is what showNext
	 * submits as the Internal value, and the label turns green. On failure the key is emptied, the
	 * label turns red and an error dialog appears, so the user can upload again.
	 */
	@Override
	protected void imageUploadCompletedOnServer(int aId, int aStatus,String aImageName) {

		SharedPreferences prefs =
				getSharedPreferences("com.lordalix.symphony.app", 0);

		String fieldname = svUtils.findMap(gDataMapping,aId);

		if (aStatus == 1) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(fieldname, aImageName);
			editor.commit();

			setTextinUILopper(gStatusEdit, fieldname + " image Uploaded.");

			int labelId=svUtils.findMap(gLabelDataMapping,fieldname);

			String fieldType=svUtils.findType(gLabelDataMapping,fieldname);

			if (fieldType.compareToIgnoreCase("CheckBox") == 0)
				setCheckBoxIcon(labelId, android.R.drawable.checkbox_on_background, Color.GREEN);
			else
				setLabelIcon(labelId,android.R.drawable.checkbox_on_background, Color.GREEN);

		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(fieldname, "");
			editor.commit();
			sendhandlerMessage(9999, "Error Uploading " + fieldname + " Image.Try Again");

			int labelId=svUtils.findMap(gLabelDataMapping,fieldname);

			String fieldType=svUtils.findType(gLabelDataMapping,fieldname);

			if (fieldType.compareToIgnoreCase("CheckBox") == 0)
				setCheckBoxIcon(labelId, android.R.drawable.ic_delete, Color.RED);
			else
				setLabelIcon(labelId,android.R.drawable.ic_delete, Color.RED);

			setTextinUILopper(gStatusEdit, "Error Uploading " + fieldname + " Image.Try Again");
		}
		sendhandlerMessage(34, "2131296455");
	}

}

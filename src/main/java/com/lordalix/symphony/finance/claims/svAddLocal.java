/*
 * Builds an input form for a local travel expense claim, keeps its running total up to date, and
 * submits the claim as one row to a server table. onCreate lays out rows through the inherited
 * addInputRow and records in gDataMapping which row id feeds which server field. The text watchers
 * and the spinner listener all post message 3, and the handler then recomputes fare and total on
 * the main thread. Each added supporting document gets its own row, and its upload result is
 * stored in shared preferences under the document's key and read back at submit. The submit button
 * runs startDataupdate, which validates and then lets showNext, on a worker thread, refuse a
 * second claim for the same date and user before inserting the row.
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
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends the templated input screen: row creation, field mappings, upload helpers and message
 * sending come from svTemplatizedInputThemed, while this class supplies the claim layout, the fare
 * rules and the submit logic.
 */
public class svAddLocal extends svTemplatizedInputThemed {


	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Holds this activity so the anonymous listeners, the handler and the worker thread can pass
	 * it as a context.
	 */
	svAddLocal    gUpdateActivity;
	/**
	 * Row id of the distance field, always one less than gTotalFare because both come from the
	 * same double row.
	 */
	private int  gDistanceTravelled;
	final int eSENDOTP = 3000;
	private int gTravelMode;
	private int gJointTravel;
	/**
	 * Row id of the fare field, the second field of the distance/fare row; it stays disabled
	 * except in the cab branch of the handler.
	 */
	private int gTotalFare; 
	private int gTotalFareID;
	/**
	 * Row id of the second field of the Food/DA row, mapped as daexpenses; the handler adds its
	 * value to the fare.
	 */
	private int gFoodClaim;
	private int gTotalClaim;
	/**
	 * Count of supporting-document rows added so far, used to number their preference keys
	 * CLAIMDOC1, CLAIMDOC2 and so on.
	 */
	private int gCLaimNumber;
	/**
	 * Row id of the read-only status line that the upload callbacks write to.
	 */
	private int gStatusEdit;
	String mOfficererNo = null; 
	List<String> gHeaderlist = new ArrayList<String>();;
	List<String> gModellist  = new ArrayList<String>();;
	
	@Override    	
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState); 
	     // The handler must exist before mMessenger wraps it, and because it is created here on
	     // the main thread it binds to the main looper, so messages posted from showNext's worker
	     // thread do their UI work on the main thread.
	     createMessageHandler();
	     mMessenger = new Messenger(gMessageHandler);
	     // Cleared at start; startDataupdate sets it while a submission is in flight.
	     gIsAdding = false;

         gUpdateActivity = this;
         
         SharedPreferences prevPreferences = getSharedPreferences(
				 							     "com.lordalix.symphony.app", 0);
         
         String currentUIN = "";
         String temptype;
     	if (prevPreferences != null)
		{
     		currentUIN = prevPreferences.getString("type", "error");
     		temptype = prevPreferences.getString("code", "error");
		}
		
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Add Claim");

		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
	
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload Claim Proofs");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);

        gCLaimNumber = 0;
        // Starts from an empty mapping so only the rows added below are validated and submitted.
        gDataMapping.clear();
	    
        gStatusEdit  = addInputRow("EditR","Image Upload Status", "", svFieldType.READONLY,svFieldSize.SMALL,6);

	    addInputRow("ViewH" ,"Travel Details",-1,"",svFieldType.ANY,2,svFieldSize.MEDIUM);

	    // Each NONEMPTY row is checked by autoCheck before submit, and its mapping entry gives the
	    // server column name.
	    int departure = addInputRow("EditH" ,"Start Location",-1,"",svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(departure,"departurelocation","Edit"));
		int destination = addInputRow("EditH", "Destination", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(destination,"destination","Edit"));
		int reasonoftravel = addInputRow("EditH", "Reason of Business Trip", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(reasonoftravel,"reasonoftrip","Edit"));

		// The checkbox row itself is not mapped, so only the traveller ID is sent, and that field
		// is empty unless the box was checked.
		gJointTravel = addInputRow("CheckBox",  "Joint Travel", -1, "", svFieldType.ANY, 2);		
		int jointtravelid =  addInputRow("EditH","Emp ID of Joint Traveller",-1,"",svFieldType.ANY,2);
		// Hidden until the box is checked; evaluateJointTravel toggles it.
		findViewById(jointtravelid).setVisibility(View.GONE);
		((CheckBox)findViewById(gJointTravel)).setOnClickListener(evaluateJointTravel(gJointTravel,jointtravelid));
		gDataMapping.add(new svFieldMapper(jointtravelid ,"idofjointtraveller","Edit"));


	    addInputRow("DRAWLINE",2);

	    addInputRow("ViewH" ,"Claim Date",-1,"",svFieldType.ANY,2,svFieldSize.LARGE);
		// Mapped with type Time, so at submit its text is read from a TextView; showNext also
		// parses it as dd-MMM-yyyy to get the day, month and year.
		int claimdate = addInputRow("DateF", "Claim Date", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(claimdate,"claimdate","Time"));

		// As with the other double rows, the returned id is the second field, so the start time is
		// one id lower.
		int startendtimeid = addInputRow("TimeFTimeF", "Start Time##End Time",-1,"",svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(startendtimeid - 1, "starttime", "Time"));
		gDataMapping.add(new svFieldMapper(startendtimeid, "endtime", "Time"));

		addInputRow("DRAWLINE",2);

		addInputRow("ViewH" ,"Expenses",-1,"",svFieldType.ANY,2, svFieldSize.LARGE);
		// Its selection decides how the handler computes the fare; each selection posts message 3
		// through svEvaluateFare.
		gTravelMode = addInputRow("ComboR", "", R.array.travelmodelocal,"Mode Of Transport", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(gTravelMode,"travelmode","Combo"));


		// the double row returns the id of its second field (fare); distance is the one before it
		gTotalFare = addInputRow("EditNHEditNH", "Distance Travelled##Fare", svFieldType.NONEMPTY);
		gDistanceTravelled =  gTotalFare - 1;
		((Spinner)findViewById(gTravelMode)).setOnItemSelectedListener(new svEvaluateFare());
		gDataMapping.add(new svFieldMapper(gDistanceTravelled,"distance","Edit"));
		gDataMapping.add(new svFieldMapper(gTotalFare,"totalfare","Edit"));
		// The fare starts read-only and only the cab branch of the handler enables typing in it;
		// watchers on both the fare and the distance field mean editing either recomputes the
		// total.
		findViewById(gDistanceTravelled + 1).setEnabled(false);

		((EditText)findViewById(gDistanceTravelled + 1)).addTextChangedListener(getOnTextChange(gDistanceTravelled + 1));
		((EditText)findViewById(gDistanceTravelled)).addTextChangedListener(getOnTextChange(gDistanceTravelled + 1));

		// Only the second field of this row (DA) is watched and summed into the total; the Food
		// field is mapped and submitted but not added.
		gFoodClaim = addInputRow("EditNHEditNH", "Food##DA(Strictly as per policy)", -1, "", svFieldType.ANY, 2);
		gDataMapping.add(new svFieldMapper(gFoodClaim - 1 ,"foodexpenses","Edit"));
		gDataMapping.add(new svFieldMapper(gFoodClaim ,"daexpenses","Edit"));
		((EditText)findViewById(gFoodClaim)).addTextChangedListener(getOnTextChange(gDistanceTravelled + 1));

		// Read-only; the handler writes fare plus DA here on each message 3, and since it has no
		// watcher, writing it posts nothing further.
		gTotalClaim = addInputRow("EditNH", "Total Claim Amount", -1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(gTotalClaim,"totalclaim","Edit"));
		findViewById(gTotalClaim).setEnabled(false);

		// Each tap adds another document row through addDocument.
		Button btnadddocument = (Button) findViewById(addInputRow("Button", "Add Supporting Document",  -1,"Get Data", svFieldType.ANY, 2));
		btnadddocument.setOnClickListener(addDocument());

		addInputRow("DRAWLINE", 2);
		addInputRow("ViewH","Hint : Click Add Supporting Documents to attach more documents",-1,"",svFieldType.ANY,2,svFieldSize.SMALL);
	}

	/**
	 * Returns the listener that appends one supporting-document row per tap and registers it in
	 * both mapping lists, so the upload callbacks and showNext can find it by its CLAIMDOC key.
	 */
	View.OnClickListener addDocument() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gCLaimNumber++;
				// Removes any value stored earlier under the new key, so the document submits
				// empty until an upload for this row succeeds.
				getSharedPreferences("com.lordalix.symphony.app", 0).edit().remove("CLAIMDOC" + gCLaimNumber).commit();
				int pReceiptImage = addInputRow("ButtonH","CLAIMDOC" + gCLaimNumber, -1,"Claim Document " + gCLaimNumber + " Name", svFieldType.ANY, 2, gUpdateActivity);
				// The row id plus 20000 is mapped as an EDIT remarks field and as the label whose
				// icon the upload callbacks recolour; the row id itself is mapped as Internal, so
				// its value is read from preferences at submit.
				gDataMapping.add(new svFieldMapper(pReceiptImage + 20000,"remarksdoc" + gCLaimNumber,"EDIT"));
				gLabelDataMapping.add(new svFieldMapper(pReceiptImage + 20000,"CLAIMDOC" + gCLaimNumber,"Edit"));
				gDataMapping.add(new svFieldMapper(pReceiptImage, "CLAIMDOC" + gCLaimNumber, "Internal"));

			}
		};
	}


    /**
     * Unchecking hides the ID field and clears its text, so a hidden traveller ID is not
     * submitted; checking only shows it again.
     */
    protected View.OnClickListener evaluateJointTravel(final int pCheckBox, final int pEditBox)
    {
    	return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean checked = ((CheckBox)findViewById(pCheckBox)).isChecked();
				if (checked == false)
				{
				     findViewById(pEditBox).setVisibility(View.GONE);
				     ((EditText)findViewById(pEditBox)).setText("");
				}
				else
				{
				     findViewById(pEditBox).setVisibility(View.VISIBLE);
				}
			}
		};
	}

    /**
     * Spinner listener that posts message 3 so the handler recomputes the fare whenever a
     * transport mode is chosen, including the selection Android reports when the spinner is first
     * laid out.
     */
    public class svEvaluateFare implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            sendhandlerMessage(3,"Total");
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

	/**
	 * Each watcher only posts message 3 after a change, so the handler recomputes from the current
	 * values of all fields rather than from the edited text.
	 */
	protected TextWatcher getOnTextChange(final int rowId)
	{
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			    sendhandlerMessage(3,"Total");
			}
		};
	}
	/**
	 * Looks up the mapped field name for pFieldID and the image path stored under image plus the
	 * id, doing nothing more when the path is empty. Otherwise it marks the field inprogress in
	 * preferences, shows a yellow rotate icon on the matching label and starts the upload, whose
	 * result arrives in imageUploadCompletedOnServer.
	 */
	@Override
	protected void imageUploadedCallback(int pFieldID)
	{
		sendhandlerMessage(35,"2131296455");
    	SharedPreferences prevPreferences = getSharedPreferences(
				  								"com.lordalix.symphony.app", 0);

    	// The upload name joins this code and the field name, e.g. code U1 and field CLAIMDOC2
    	// give audit_U1_CLAIMDOC2.
    	String claimcode = prevPreferences.getString("code", "");
    	String fieldName = svUtils.findMap(gDataMapping,pFieldID);
     	String imagePath = prevPreferences.getString("image" + pFieldID,"");
    	if (imagePath.length() > 0)
    	{
        	SharedPreferences.Editor editPreferences = prevPreferences.edit();
        	// This preference is what the Internal mapping submits, so a claim sent before the
        	// upload ends carries the text inprogress for this document.
        	editPreferences.putString(fieldName, "inprogress");
        	editPreferences.commit();

        	setTextinUILopper(gStatusEdit,"Uploading Image...");
			// Labels are looked up by field name in gLabelDataMapping, and the stored type chooses
			// between setting the icon on a checkbox or on a label.
			int imageLabelRowID = svUtils.findMap(gLabelDataMapping,fieldName);
			String imageLabelType = svUtils.findType(gLabelDataMapping,fieldName);
			if (imageLabelType.compareToIgnoreCase("CheckBox") == 0)
			{
				setCheckBoxIcon(imageLabelRowID, android.R.drawable.ic_menu_rotate, Color.YELLOW);
			}
			else
			{
				setLabelIcon(imageLabelRowID, android.R.drawable.ic_menu_rotate, Color.YELLOW);
			}

			uploadImageOnServer(pFieldID, gUpdateActivity, imagePath, "audit_" + claimcode + "_" + fieldName);
    	}
	};
	/**
	 * Stores the upload result for pFieldID: status 1 keeps the returned string under the field
	 * name, where showNext's Internal mapping picks it up, and turns the label green; any other
	 * status stores an empty string, turns it red and shows an error dialog through message 9999.
	 */
	@Override
	protected void imageUploadCompletedOnServer(int pFieldID,int resultStatus,String resultString) 
	{
    	SharedPreferences prevPreferences = getSharedPreferences(
				  								"com.lordalix.symphony.app", 0);


    	String fieldName = svUtils.findMap(gDataMapping,pFieldID);
    	if (resultStatus == 1)
    	{
        	SharedPreferences.Editor editPreferences = prevPreferences.edit();
        	editPreferences.putString(fieldName, resultString);
        	editPreferences.commit();
        	setTextinUILopper(gStatusEdit,fieldName + " image Uploaded.");
			int imageLabelRowID = svUtils.findMap(gLabelDataMapping,fieldName);
			String imageLabelType = svUtils.findType(gLabelDataMapping,fieldName);
			if (imageLabelType.compareToIgnoreCase("CheckBox") == 0)
			{
				setCheckBoxIcon(imageLabelRowID, android.R.drawable.checkbox_on_background, Color.GREEN);
			}
			else
			{
				setLabelIcon(imageLabelRowID, android.R.drawable.checkbox_on_background, Color.GREEN);
			}
    	}
    	else
    	{
        	SharedPreferences.Editor editPreferences = prevPreferences.edit();
        	// Clearing the key means a failed document submits an empty value unless it is
        	// uploaded again.
        	editPreferences.putString(fieldName, "");
        	editPreferences.commit();
    		sendhandlerMessage(9999, "Error Uploading " + fieldName + " Image.Try Again");
			int imageLabelRowID = svUtils.findMap(gLabelDataMapping,fieldName);
			String imageLabelType = svUtils.findType(gLabelDataMapping,fieldName);
			if (imageLabelType.compareToIgnoreCase("CheckBox") == 0)
			{
				setCheckBoxIcon(imageLabelRowID, android.R.drawable.ic_delete, Color.RED);
			}
			else
			{
				setLabelIcon(imageLabelRowID, android.R.drawable.ic_delete, Color.RED);
			}

        	setTextinUILopper(gStatusEdit,"Error Uploading " + fieldName + " Image.Try Again");
    	}
    	sendhandlerMessage(34,"2131296455");
	}

	private void autofill()
	{
	}
    
	/**
	 * Shows an indeterminate progress dialog and runs the submit on a new thread so the server
	 * calls stay off the main thread. It gathers user data from preferences, builds the column
	 * lists, asks the server for an existing claim on the same date and stops if one is found,
	 * then inserts the row.
	 */
	protected void showNext()
	{
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
								progressDialog.setIndeterminate(true);
								progressDialog.setMessage("Updating....");
								progressDialog.show();
		
		new Thread(new Runnable() {
						    @Override
					public void run() {
						try {
							
							SharedPreferences prevPreferences = getSharedPreferences(
					                  									"com.lordalix.symphony.app", MODE_PRIVATE);
							
								String localUIN = null;
								String name = null;
								String type = null;
								String lattitude = null;
								String longitude = null;
								String accuracy = null;
								String provider = null;
								String vacompleteaddress = null;
								if (prevPreferences != null)
								{
									// The user code is read only when offline mode is not yes; the
									// other user values fall back to error or 0 when missing.
									if (prevPreferences.getString("offlinemode", "").compareToIgnoreCase("yes") != 0)
									{
										localUIN = prevPreferences.getString("code", "error");
									}	
									name = prevPreferences.getString("name", "error");
									type = prevPreferences.getString("type", "error");
									lattitude = prevPreferences.getString("valatitude", "0.0");
									longitude = prevPreferences.getString("valongitude", "0.0");
									accuracy = prevPreferences.getString("vaaccuracy", "0");
									vacompleteaddress = prevPreferences.getString("vacompleteaddress", "0");
									provider = prevPreferences.getString("frompjp", "0");
								}
							    // tableFields and tableValues are parallel: every step adds one
							    // name and one value, so index i of each describes the same
							    // column, and new fields must be added to both in step.
							    List<String> tableFields = new ArrayList<String>();
								List<String> tableValues= new ArrayList<String>();
								List<String> tempNames = new ArrayList<String>();
								List<String> tempValues = new ArrayList<String>();
								// Code.
								tableValues.add("A" + localUIN + svUtilities.getCompleteDateTime() + "A");
								tableFields.add("claimcode");
								tableValues.add(svUtilities.getCompleteDate());
								tableFields.add("entrydate");
								tableValues.add(svUtilities.getFormattedTime());
								tableFields.add("entrytime");

								int claimdate = svUtils.findMap(gDataMapping, "claimdate");
								String servercurrentdate =
										((EditText)findViewById(claimdate)).getText().toString();

								// Text that does not match dd-MMM-yyyy throws a ParseException,
								// which the catch below turns into the unable-to-update dialog
								// while resetting gIsAdding.
								Date date = new SimpleDateFormat("dd-MMM-yyyy").parse(servercurrentdate);
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(date);

								tableValues.add("" + calendar.get(calendar.DAY_OF_MONTH));
								tableFields.add("claimday");
								// Calendar months start at 0, so the third month reads 2 and is
								// stored as 3.
								tableValues.add("" + (calendar.get(calendar.MONTH) + 1));
								tableFields.add("claimmonth");
								tableValues.add("" + calendar.get(calendar.YEAR));
								tableFields.add("claimyear");

								tableValues.add(localUIN);
								tableFields.add("uin");
								tableValues.add(type);
								tableFields.add("type");
								tableValues.add(name);
								tableFields.add("name");
								tableValues.add("Local");
								tableFields.add("claimtype");
								tableValues.add("Submitted");
								tableFields.add("status");
								tableValues.add(type);
								tableFields.add("designation");
								tableValues.add(prevPreferences.getString("employeeid", "na"));
								tableFields.add("hoid");
								tableValues.add(prevPreferences.getString("roemail", "na"));
								tableFields.add("roidemail");
								tableValues.add("=Row()");
								tableFields.add("rowno");

								// Appends one column per mapping in insertion order, reading each
								// value by the mapping type; the mappings made in this class use
								// only Edit, EDIT, Time, Combo and Internal.
								for (int mapcount = 0; mapcount < gDataMapping.size(); mapcount++) {
									int rowId = gDataMapping.get(mapcount).mId;
									String fieldName = gDataMapping.get(mapcount).mFieldName;
									String fieldType = gDataMapping.get(mapcount).mFieldType;
									String fieldNameValue = "";

									if (fieldType.toUpperCase().startsWith("EDIT")) {
										fieldNameValue = ((EditText)findViewById(rowId)).getText().toString();
									} else if (fieldType.toUpperCase().startsWith("COMBO")) {
										fieldNameValue = ((Spinner)findViewById(rowId)).getSelectedItem().toString();
									} else if (fieldType.toUpperCase().startsWith("LIST")) {
										RadioGroup radioGroup = (RadioGroup)findViewById(rowId);
										int radioButtonId = radioGroup.getCheckedRadioButtonId();
										View radioButton = findViewById(radioButtonId);
										fieldNameValue = ((RadioButton) radioButton).getText().toString();
									} else if (fieldType.compareToIgnoreCase("Other") == 0) {

									} else if (fieldType.compareToIgnoreCase("IMAGE") == 0) {

										ImageButton pictureidbutton = (ImageButton) findViewById(rowId);

										String temppicturestring = prevPreferences.getString(fieldName, "error");
										tempNames.add(fieldName.toLowerCase(Locale.ROOT));
										tempValues.add(temppicturestring);
										fieldNameValue = "";

									} else if (fieldType.startsWith("Date")) {
										fieldNameValue = ((TextView)findViewById(rowId)).getText().toString();
									} else if (fieldType.startsWith("Time")) {
										fieldNameValue = ((TextView)findViewById(rowId)).getText().toString();
									} else if (fieldType.compareToIgnoreCase("internal") == 0) {
										// Internal values come from preferences, e.g. the upload
										// result stored under CLAIMDOC1, and a missing key gives
										// an empty string.
										fieldNameValue = prevPreferences.getString(fieldName, "");
									} else
										fieldNameValue = "";

									tableValues.add(fieldNameValue);
									tableFields.add(fieldName);
								}
								
								// Queries the server for rows matching the claim's day, month and
								// year and this user code; any non-null result is taken as an
								// existing claim and stops the submit.
								List<String> headerData = svMobileServer.checkExistingData(
																			gUpdateActivity, 
																			svServerPaths.APP_CLAIM_NEW_URL,
																			"Select * where H=" + calendar.get(calendar.DAY_OF_MONTH) + " AND I=" + (calendar.get(calendar.MONTH) + 1) + " AND J=" + calendar.get(calendar.YEAR) +
																			" AND B=" + localUIN,"data");
								
								
								if (headerData != null)
								{
									// Reset so the user can submit again after changing the date.
									gIsAdding = false;
									progressDialog.dismiss();
									sendhandlerMessage(9999, "Claim for this date already exists"); 
									return;
								}
								    svGoogleTokenServer gUpdateGoogleSheet = new svGoogleTokenServer(gUpdateActivity, mMessenger);

									// A result of 1 counts as success; on success gIsAdding stays
									// true, so further taps on the submit button do nothing.
									int imageCode = gUpdateGoogleSheet.insertDataInServer(svServerPaths.APP_CLAIM_NEW_URL, "",
																					 tableFields, tableValues, "data");

									if (imageCode == 1) {
									 	progressDialog.dismiss();
									 	sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
									} else {
										sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
										gIsAdding = false;
										progressDialog.dismiss();
									}


						} 
						catch (Exception ex)
						{
			           		// Any exception in the steps above resets the busy flag, appends the
			           		// exception text to the error dialog and closes the progress dialog.
			           		gIsAdding = false;
							sendhandlerMessage(9999,  getString(R.string.unabletoupdatedata) + ex.getMessage());
			           		progressDialog.dismiss();
					    }
						
						
						
					}
				  }).start();
	}

	/**
	 * Saves the claim code under claimcode and opens svPictureClaim, and finish removes this
	 * activity so Back does not return to the filled form.
	 */
	protected void showImageUploader(String claimcode)
	{
	    SharedPreferences prevPreferences = getSharedPreferences(
															  "com.lordalix.symphony.app", 0);
		SharedPreferences.Editor editPreferences = prevPreferences.edit();
		editPreferences.putString("claimcode", claimcode);
		editPreferences.commit();

		Intent nextScreen = new Intent(this,svPictureClaim.class);
		startActivity(nextScreen);

		finish();
	}
	
	
	@Override
    public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	
	}

	
	/**
	 * The cases 3, 9999, 1 and 9995 match the codes this class passes to sendhandlerMessage: 3
	 * recomputes fare and total, 9999 shows an error dialog, 1 a status message and 9995 the
	 * success dialog.
	 */
	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				Bundle datlet = msg.getData();
				switch (msg.arg1)
				{
				    case 3:
                         {
                            final Spinner travel = (Spinner) findViewById(gTravelMode);
                            String travelmode = travel.getSelectedItem().toString();
                            String distancestring = ((EditText) findViewById(gDistanceTravelled)).getText().toString();
                            ((EditText) findViewById(gDistanceTravelled)).setVisibility(View.VISIBLE);
                            ((EditText) findViewById(gTotalFare)).setVisibility(View.VISIBLE);
                            String f = ((EditText) findViewById(gFoodClaim)).getText().toString();
                            int food = svUtils.toINT(f);
                            // Both fields are shown again first, then the modes are tested in the
                            // order Travel, Two, Four, Cab; the first substring match wins, and a
                            // mode matching none leaves fare and total unchanged.
                            if(travelmode.contains("Travel"))
                            {
                                ((EditText) findViewById(gDistanceTravelled)).setVisibility(View.GONE);
                                ((EditText) findViewById(gTotalFare)).setVisibility(View.GONE);
                                // Hidden fields are emptied; set only when not empty, so message 3 is not posted again without end.
                                if (distancestring.length() > 0)
                                	((EditText) findViewById(gDistanceTravelled)).setText("");
                                if (((EditText) findViewById(gTotalFare)).getText().length() > 0)
                                	((EditText) findViewById(gTotalFare)).setText("");
                                ((EditText) findViewById(gTotalClaim)).setText(food + "");
                            }
                            else
                            if(travelmode.contains("Two"))
                            {

                                // For example, 15 in Distance gives a fare of 15 × 8 = 120, and
                                // with 50 in DA the total becomes 170.
                                int distance = svUtils.toINT(distancestring);
                                int fare = distance * 8;
                                // The fare field reports its own changes (message 3): set it only when it differs, else
                                // each setText would post message 3 again without end.
                                if (!((EditText) findViewById(gTotalFare)).getText().toString().equals(fare + ""))
                                	((EditText) findViewById(gTotalFare)).setText(fare + "");
                                ((EditText) findViewById(gTotalFare)).setEnabled(false);
                                ((EditText) findViewById(gTotalClaim)).setText((fare + food) + "");
                            }
                            else
                            if(travelmode.contains("Four"))
                            {
                                int distance = svUtils.toINT(distancestring);
                                // At 12 per unit, a distance of 15 gives a fare of 180 and, with
                                // 50 in DA, a total of 230.
                                int fare = distance * 12;
                                if (!((EditText) findViewById(gTotalFare)).getText().toString().equals(fare + ""))
                                	((EditText) findViewById(gTotalFare)).setText(fare + "");
                                ((EditText) findViewById(gTotalFare)).setEnabled(false);
                                ((EditText) findViewById(gTotalClaim)).setText((fare + food) + "");
                            }
                            else
                            if(travelmode.contains("Cab"))
                            {
                                ((EditText) findViewById(gTotalFare)).setEnabled(true);
                                // In cab mode the fare is typed by the user; the field is enabled
                                // above and its value is added to DA.
                                int fare = svUtils.toINT(((EditText) findViewById(gTotalFare)).getText().toString());
                                ((EditText) findViewById(gTotalClaim)).setText((fare + food) + "");
                            }
                         }
					break;
					case 9999:
						 svUtils.dialogBoxNormal(gUpdateActivity, datlet.getString("message"));
					     break;
				    case 1:
					     sendStatusMessage(datlet.getString("message"));
					     break;
				    case 9995:
						svUtils.dialogBox(gUpdateActivity, datlet.getString("message"), 2);
				    	break;
				}				
			}			
		};
	}
	protected void startDataupdate() {
		
		// A non-empty result from autoCheck is shown as an error and stops the submit; it runs
		// before the busy check, so missing input is reported even while a submit is running.
		String missingInput = autoCheck(gDataMapping);
		if (missingInput.length() > 0)
		{
			 sendhandlerMessage(9999,missingInput);
			 return;
		}
		// Blocks a second showNext while one runs; the flag is cleared on each failure path but
		// not after a successful insert.
		if (gIsAdding)
		{
			return;
		}
		gIsAdding = true;
		showNext();
		
	}
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		
		int mainid = v.getId();
    	// Clicks within two seconds of the last accepted click are ignored, e.g. a tap 1.5 s after
    	// it does nothing.
    	if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
    	{
            return;
        }
    	mLastClickTime = SystemClock.elapsedRealtime();
    		    	        
		switch (mainid)
		{	
 	 	    case R.id.btn_back:
 	 	    	 showBack();
 	 	    	 break;
 	 	    // This button, relabelled Upload Claim Proofs in onCreate, starts the submit.
 	 	    case R.id.btn_stock_update:
 	 	    	startDataupdate();
 	 	    	 break;		
		}
	}
	
	protected void showBack()
	{


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the messenger once the activity is destroyed.
		mMessenger = null;
	}
	
}

/*
 * Collects an outstation travel expense claim on a generated form, attaches proof images to each
 * expense, and submits it to the claims server. onCreate builds the rows through addInputRow and
 * records each row id with a server field name and a read mode in gDataMapping, and the checkbox
 * or label ids in gLabelDataMapping. Text edits and spinner selections post message 3, and the
 * handler answers by summing eight expense boxes into the total. Image uploads store their result
 * link in shared preferences under the field name. On submit, showNext reads every mapped widget
 * and those stored links on a worker thread, rejects a claim whose date already exists, inserts
 * the row and clears the stored links.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import java.util.List;

public class svAddLocalOut extends svTemplatizedInputThemed
{
	private final static int FILE_SELECT_CODE = 0;

	/**
	 * Reference to this activity, used where inner listeners and the worker thread need it as a
	 * context or as the callback target for document rows.
	 */
	svAddLocalOut gUpdateActivity;
	
	/**
	 * Id of the read-only row where upload progress and upload errors are written.
	 */
	private int gStatusEdit;
	private int gJointTravel;
	/**
	 * These hold ids of the expense amount boxes, not of their rows: onCreate decrements each
	 * returned id by one so it points at the box the total handler reads.
	 */
	private int gFlightClaim;
	private int gTrainClaim;
	private int gCabClaim;
	private int gBikeClaim;
	private int gBusClaim;
	private int gHotelClaim;
	private int gDAClaim;
	/**
	 * Id of the box that the handler overwrites with the summed amount.
	 */
	private int gTotalClaim;
	private int gVenue;
	private int gTravelMode;
	/**
	 * Count of extra supporting documents added; reset to 0 in onCreate so the first added
	 * document is number 1.
	 */
	private int gCLaimNumber;
	private int gDistanceTravelled;
	private int gTotalFare;
	private int gTotalFareID;
	
	final int eSENDOTP = 3000;
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The handler must exist before the Messenger wraps it, and both must exist before any row
		// callback posts a message.
		createMessageHandler();
		
		mMessenger = new Messenger(gMessageHandler);
			
		// Busy flag for the submit; showNext clears it again on every failure path.
		gIsAdding = false;
		gUpdateActivity = this;
		
		SharedPreferences userPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
		if(null != userPreferences)
		{
		   userPreferences.getString("type", "error");
		   userPreferences.getString("code", "error");
		}
		
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Add Claim");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setText("Upload Claim Proofs");
		((Button)findViewById(R.id.btn_back)).setVisibility(View.GONE);
		
		gCLaimNumber =0;
		// Cleared before the rows are added so only this form's ids are read on submit.
		gDataMapping.clear();
		// The status row is not mapped, so its text is never sent to the server.
		gStatusEdit = addInputRow("EditR", "Image Upload Status", "", svFieldType.READONLY, svFieldSize.SMALL, 6);
		addInputRow("ViewH", "Travel Details",-1, "", svFieldType.ANY, 4, svFieldSize.MEDIUM);
		// Each mapped row is sent under the given field name, and type Edit makes showNext read it
		// as an EditText.
		int row2 = addInputRow("EditH", "Approved By",-1, "", svFieldType.NONEMPTY, 4);
		gDataMapping.add(new svFieldMapper(row2,"approvedby","Edit"));
				
		row2 = addInputRow("EditH", "Departure Location",-1, "", svFieldType.NONEMPTY, 4);
		gDataMapping.add(new svFieldMapper(row2,"departurelocation","Edit"));
		
		row2 = addInputRow("EditH", "Destination",-1, "", svFieldType.NONEMPTY, 4);
		gDataMapping.add(new svFieldMapper(row2,"destination","Edit"));
		
		row2 = addInputRow("EditH", "Reason of Business Trip",-1, "", svFieldType.NONEMPTY, 4);
		gDataMapping.add(new svFieldMapper(row2,"reasonoftrip","Edit"));
		
		row2 = addInputRow("CheckBoxEditNH", "Joint Travel##Emp ID of Joint Traveller", -1, "", svFieldType.ANY, 4);
		gDataMapping.add(new svFieldMapper(row2,"idofjointtraveller","Edit"));
				
		addInputRow("DRAWLINE", 2);
		
		// The Time type sends the row's text unchanged, while showNext also parses the same text
		// with the dd-MMM-yyyy pattern to derive day, month and year; text in any other shape
		// throws and aborts the submit.
		row2 = addInputRow("DateF", "Claim Date",-1, "", svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svFieldMapper(row2,"claimdate","Time"));
		
		addInputRow("DRAWLINE", 4);
		addInputRow("ViewH", "Expenses",-1, "", svFieldType.ANY, 4, svFieldSize.LARGE);
		
		// Flight Ticket - Add Text and Image
		gFlightClaim = addInputRow("CheckBoxEditNHImageCallback", "Flight##Flight Fare",-1, "", svFieldType.ANY, 4);
		// The call returns the id of the row's last element, with the checkbox two ids below it
		// and the amount box one below. For a return of 57, the checkbox 55 is mapped as label
		// flightdoc, the fare box 56 is sent as flightfare, and 57 is the upload slot whose link
		// is read from preferences under flightdoc.
		gLabelDataMapping.add(new svFieldMapper(gFlightClaim-2,"flightdoc","CheckBox"));
		gDataMapping.add(new svFieldMapper(gFlightClaim-1,"flightfare","Edit"));
		// Sharing the name flightdoc between the checkbox and the upload slot lets the image
		// callbacks go from an upload id to the checkbox that shows its state.
		gDataMapping.add(new svFieldMapper(gFlightClaim,"flightdoc","Internal"));
		// After this step gFlightClaim is 56 in the example above, the fare box summed by the
		// handler.
		gFlightClaim--;
		
		// Train Ticket
		gTrainClaim = addInputRow("CheckBoxEditNHImageCallback", "Train##Train Expenses",-1, "", svFieldType.ANY, 4);
		gLabelDataMapping.add(new svFieldMapper(gTrainClaim-2,"traindoc","CheckBox"));
		gDataMapping.add(new svFieldMapper(gTrainClaim-1,"trainexpenses","Edit"));
		gDataMapping.add(new svFieldMapper(gTrainClaim,"traindoc","Internal"));
		gTrainClaim--;
		
		// Cab Expenses
		gCabClaim = addInputRow("CheckBoxEditNHImageCallback", "Cab##Cab Expenses",-1, "", svFieldType.ANY, 4);
		gLabelDataMapping.add(new svFieldMapper(gCabClaim-2,"cabdoc","CheckBox"));
		gDataMapping.add(new svFieldMapper(gCabClaim-1,"cabexpenses","Edit"));
		gDataMapping.add(new svFieldMapper(gCabClaim,"cabdoc","Internal"));
		gCabClaim--;
		
		// Bike Expenses
		gBikeClaim = addInputRow("CheckBoxEditNHImageCallback", "Bike##Bike Expenses",-1, "", svFieldType.ANY, 4);
		gLabelDataMapping.add(new svFieldMapper(gBikeClaim-2,"bikedoc","CheckBox"));
		gDataMapping.add(new svFieldMapper(gBikeClaim-1,"bikeexpenses","Edit"));
		gDataMapping.add(new svFieldMapper(gBikeClaim,"bikedoc","Internal"));
		gBikeClaim--;
		
		// Bus Expenses
		gBusClaim = addInputRow("CheckBoxEditNHImageCallback", "Bus##Bus Expenses",-1, "", svFieldType.ANY, 4);
		gLabelDataMapping.add(new svFieldMapper(gBusClaim-2,"busdoc","CheckBox"));
		gDataMapping.add(new svFieldMapper(gBusClaim-1,"busexpenses","Edit"));
		gDataMapping.add(new svFieldMapper(gBusClaim,"busdoc","Internal"));
		gBusClaim--;
		
		// Hotel Stay
		gHotelClaim = addInputRow("CheckBoxEditNHImageCallback", "Hotel Stay##Hotel Expenses",-1, "", svFieldType.ANY, 4);
		gLabelDataMapping.add(new svFieldMapper(gHotelClaim-2,"hoteldoc","CheckBox"));
		gDataMapping.add(new svFieldMapper(gHotelClaim-1,"hotelexpense","Edit"));
		gDataMapping.add(new svFieldMapper(gHotelClaim,"hoteldoc","Internal"));
		gHotelClaim--;
		
		// Venue Expenses
		gVenue = addInputRow("CheckBoxEditNHImageCallback", "Venue##Venue Expenses",-1, "", svFieldType.ANY, 4);
		gLabelDataMapping.add(new svFieldMapper(gVenue-2,"venuedoc","CheckBox"));
		gDataMapping.add(new svFieldMapper(gVenue-1,"venueexpenses","Edit"));
		gDataMapping.add(new svFieldMapper(gVenue,"venuedoc","Internal"));
		gVenue--;
		
		// DA Claim
		gDAClaim = addInputRow("EditNHC", "DA(Strictly as per policy)",-1, "", svFieldType.ANY, 4);
		// This row has no checkbox or upload slot, so the returned id is already the amount box
		// and is not decremented.
		gDataMapping.add(new svFieldMapper(gDAClaim,"daexpenses","Edit"));
				
		// Total Claim
		gTotalClaim = addInputRow("EditNH", "Total Claim Amount",-1, "", svFieldType.NONEMPTY, 4);
		gDataMapping.add(new svFieldMapper(gTotalClaim,"totalclaim","Edit"));
		
		// Its click listener appends a new document row on every press.
		int row = addInputRow("Button", "Add Additional Supporting Document",-1, "Get Data", svFieldType.ANY, 4);
		((Button)findViewById(row)).setOnClickListener(addDocument());
		
		// Draw Line to end
		addInputRow("DRAWLINE", 4);
	}

	

	/**
	 * Each click appends a named supporting-document row. The button id is mapped as the internal
	 * field CLAIMDOC<n>, so its upload link is submitted. The id 20000 above it is mapped both as
	 * the remarks text remarksdoc<n> and as the label that upload icons update; with n = 2 and a
	 * button id of 90, these are CLAIMDOC2 at 90 and remarksdoc2 at 20090.
	 */
	View.OnClickListener  addDocument()
	{
		return new View.OnClickListener() 
		{   
			public void onClick(View v) 
			{
				gCLaimNumber++;
				int button = addInputRow("ButtonH", "CLAIMDOC" + gCLaimNumber, -1, "Claim Document " + gCLaimNumber + " Name", svFieldType.ANY, 2,gUpdateActivity);
				// EDIT in capitals still matches in showNext, which upper-cases the type before
				// comparing.
				gDataMapping.add(new svFieldMapper(20000 + button,"remarksdoc"+gCLaimNumber,"EDIT"));
				gLabelDataMapping.add(new svFieldMapper(20000 + button,"CLAIMDOC" + gCLaimNumber,"Edit"));
				gDataMapping.add(new svFieldMapper(button,"CLAIMDOC" + gCLaimNumber,"Internal"));
			}
		 };
	}
	
	/**
	 * Shows the partner id box only while the checkbox is ticked; unticking also empties it, so a
	 * hidden id is not submitted.
	 */
	protected View.OnClickListener evaluateJointTravel(final int pCheckBox,final int pEditBox,String label)
	{
		return new View.OnClickListener() 
		{  
			   public void onClick(View v) 
			   {
				   Boolean checked = ((CheckBox) findViewById(pCheckBox)).isChecked();
				   if(!checked)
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
	 * Every text change recalculates the total through the handler, so the summing runs on the
	 * handler's thread.
	 */
	@Override
	protected void textChangeCallback(int pId)
	{
		sendhandlerMessage(3, "Total");
	}
	
	
	protected void startDataupdate()
	{
		// Validation runs before the busy flag is checked. An error is shown and leaves the flag
		// as it is, so a running submit stays guarded.
		String error = autoCheck(gDataMapping);
		if(error.length() > 0)
		{
			sendhandlerMessage(9999, error);
		}
		else
		{
			if(gIsAdding)
			{
				return;
			}
			gIsAdding = true;
			showNext();
		}
	}
	/**
	 * Submits on a worker thread behind a progress dialog. Each value is appended to data at the
	 * same step as its column name is appended to fields, so the two lists stay index-aligned for
	 * insertDataInServer. Every exit dismisses the dialog; failures also clear gIsAdding so the
	 * user can retry, while success leaves it set.
	 */
	protected void showNext()
	{
		
		final ProgressDialog pd2 = new ProgressDialog(gUpdateActivity);
		pd2.setIndeterminate(true);
		pd2.setMessage("Updating....");
		pd2.show();
		Thread t = new Thread(new Runnable() 
		{
	         public void run() 
	         {
	        	try
	        	{
	        		SharedPreferences userPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
	        		String uin = null;
	        		String name = null;
	        		String type = null;
	        		String hoid = "0.0";
	        		String offlinemode = null;
	        		String status ="Submitted";
	        		
	        		if(null != userPreferences)
	        		{
	        		   uin = userPreferences.getString("code", "error");
	        		   offlinemode = userPreferences.getString("offlinemode", "");
	        	       // In offline mode the user code is dropped, so uin stays null for the rest
	        	       // of the submit.
	        	       if(offlinemode.compareToIgnoreCase("yes") == 0)
	        	       {
	        	    	   uin = null;
	        	       }
	        		   name = userPreferences.getString("name", "error");
	        		   type = userPreferences.getString("type", "error");
	        		   hoid = userPreferences.getString("employeeid", "0.0");
	        		   userPreferences.getString("valongitude", "0.0");
	        		   userPreferences.getString("vaaccuracy", "0");
	        		   userPreferences.getString("vacompleteaddress", "0");
	        		   userPreferences.getString("frompjp", "0");
	        		}
	        		
	        		List<String> fields = new ArrayList<String>();
	    			List<String> data = new ArrayList<String>();
	    			
	    			// The claim code is A, the user code, the current date-time, then A again,
	    			// joined without separators.
	    			data.add("A" + uin +  svUtilities.getCompleteDateTime() + "A");
	    			fields.add("claimcode");
	    			
	    			data.add(svUtilities.getCompleteDate());
	    			fields.add("entrydate");
	    			
	    			data.add(svUtilities.getFormattedTime());
	    			fields.add("entrytime");
	    			
	    			int map = svUtils.findMap(gDataMapping, "claimdate");
	    			String date = ((EditText)findViewById(map)).getText().toString();
	    			// Month names follow the default locale; a parse error jumps to the catch
	    			// block and aborts the submit.
	    			SimpleDateFormat simpleDate =  new SimpleDateFormat("dd-MMM-yyyy");
	    			java.util.Date dt = simpleDate.parse(date);
	    			
	    			java.util.Calendar calendar = java.util.Calendar.getInstance();
	    			calendar.setTime(dt);
	    			int sDate = calendar.get(java.util.Calendar.DAY_OF_MONTH);
	    		    data.add(""+calendar.get(java.util.Calendar.DAY_OF_MONTH));
	    		    fields.add("claimday");
	    		    
	    		    // Calendar months count from 0, so adding 1 sends values from 1 to 12.
	    		    int sMonth = calendar.get(java.util.Calendar.MONTH) + 1;
	    		    data.add(""+sMonth);
	    		    fields.add("claimmonth");
	    		    
	    		   
	    		    data.add(""+calendar.get(java.util.Calendar.YEAR));
	    		    fields.add("claimyear");
	    			
	    			data.add(uin);
	    			fields.add("uin");
	    			data.add(type);
	    			fields.add("type");
	    			data.add(name);
	    			fields.add("name");
	    			// The user type is sent both as type and as designation.
	    			data.add(type);
	    			fields.add("designation");
	    			data.add(hoid);
	    			fields.add("hoid");
	    			// The reporting officer's address falls back to na when none is stored.
	    			String reportingemail = userPreferences.getString("roemail", "na");
	    			
	    			data.add(reportingemail);
	    			fields.add("roidemail");
	    			data.add("OutStation");
	    			fields.add("claimtype");
	    			
	    			data.add(status);
	    			fields.add("status");
	    			
	    			// Reads each mapped widget by the kind recorded in its mapping; kinds without
	    			// a branch send an empty value.
	    			for(int count=0;count < gDataMapping.size();count++)
	    			{
	    				int eId = gDataMapping.get(count).mId;
	    				String fieldName = gDataMapping.get(count).mFieldName;
	    				String type1 = gDataMapping.get(count).mFieldType;
	    				String value = "";
	    				// The prefix check ignores case, so both Edit and EDIT mappings match.
	    				if(type1.toUpperCase().startsWith("EDIT"))
	    				{
	    					value = ((EditText)findViewById(eId)).getText().toString();
	    				}
	    				else if(type1.toUpperCase().startsWith("COMBO"))
	    				{
	    					Spinner sp =  (Spinner) findViewById (eId);
	    					value =  (sp.getSelectedItem()).toString();
	    				}
	    				else if(type1.toUpperCase().startsWith("LIST"))
	    				{
	    					RadioGroup rg = (RadioGroup) findViewById(eId); 
	    					int id = rg.getCheckedRadioButtonId();
	    					RadioButton rb = (RadioButton)findViewById(id);
	    					value = rb.getText().toString();
	    				}
	    				else if(type1.compareToIgnoreCase("Other") == 0)
	    				{
	    					value = "";
	    				}
	    				else if(type1.compareToIgnoreCase("IMAGE") == 0)
	    				{
	    					value = "";
	    				}
	    				else if(type1.startsWith("Date")) 				
	    				{
	    					View view1 = findViewById(eId);
	    					final TextView tt = (TextView)view1;
	    					value = tt.getText().toString();
	    				}
	    				else if(type1.startsWith("Time")) 				
	    				{
	    					View view1 = findViewById(eId);
	    					final TextView tt = (TextView)view1;
	    					value = tt.getText().toString();
	    				}
	    				else if(type1.compareToIgnoreCase("internal") == 0)
	    				{
	    					// Uploaded document links are kept in the preferences under the field name
	    					value = userPreferences.getString(fieldName,"");
	    				}
	    				// Appended for every mapping, even when empty, which keeps fields and data
	    				// the same length.
	    				data.add(value);
	    				fields.add(fieldName);
	    			}
	    			// This query matches on the claim day, month, year and uin. A non-null reply
	    			// means a claim exists and the insert is skipped.
	    			String strWhere = "Select * where H="+ sDate + " AND I=" + sMonth + " AND J=" + calendar.get(java.util.Calendar.YEAR) + " AND B=" + uin;
					List<String> alreadypaid = svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_CLAIM_NEW_URL, strWhere, "data");
					if(alreadypaid != null)
					{
						// Clearing the flag lets the user correct the date and submit again.
						gIsAdding = false;
						pd2.dismiss();
						sendhandlerMessage(9999, "Claim for this date already exists");
						return;
					}
	    			svGoogleTokenServer gts = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int result = 0;
					
					// Only a result of 1 counts as success; any other value takes the failure
					// branch.
					result = gts.insertDataInServer(svServerPaths.APP_CLAIM_NEW_URL,"",fields,data,"data");
					
					if(result == 1)
					{
						SharedPreferences.Editor vas = userPreferences.edit();
						// Removes each stored document link so the next claim starts without them;
						// only internal mappings are touched.
						for(int count=0;count < gDataMapping.size();count++)
						{
							if(gDataMapping.get(count).mFieldType.compareToIgnoreCase("internal") == 0)
							{
								vas.remove(gDataMapping.get(count).mFieldName);
							}
						}
						vas.commit();
						pd2.dismiss();	
						sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
					}
					else
					{
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
						gIsAdding = false;
						pd2.dismiss();
					}
	        	}
	        	catch(Exception ex)
	        	{
	        		// Any exception, including a date parse error, ends here and re-enables
	        		// submitting.
	        		gIsAdding = false;
	        		sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + ex.getMessage());
	        		pd2.dismiss();
	        	}
	         }
	    });
	    t.start();
	    
	}
	
	
	protected void showBack()
	{
	}
	
	/**
	 * Stores the claim code for the picture screen, opens that screen and closes this form.
	 */
	protected void showImageUploader(String pClaimCode)
	{
		final SharedPreferences userPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("claimcode", pClaimCode);
		editor.commit();
		startActivity(new Intent(this, svPictureClaim.class));
		finish();
	}
	
	 @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) 
	 {
	     super.onSaveInstanceState(savedInstanceState);	
	 }
	
	private void autofill()
	{
		
	}
	
	/**
	 * The handler is created on the thread running onCreate, so cases that touch views run there
	 * even when posted from the worker thread; arg1 selects the action.
	 */
	private void createMessageHandler()
	{
		gMessageHandler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				Bundle messageBundle = msg.getData();
				switch(msg.arg1)
				{
					case 3:
						// Recalculate the total of all expense fields
						int[] layout1 = new int [8]; 
						
					   	// These are the amount box ids left by the decrements in onCreate.
					   	layout1[0] =  gFlightClaim;
					   	layout1[1] =  gTrainClaim;
					   	layout1[2] =  gCabClaim;
					   	layout1[3] =  gBikeClaim;
					   	layout1[4] =  gBusClaim;
					   	layout1[5] =  gHotelClaim;
					   	layout1[6] =  gDAClaim;
					   	layout1[7] =  gVenue;
				 
					   	int t_total =0;
					   	
		  			   	for(int count=0;count < layout1.length;count++)
						{
		  				   // For example, flight 100, cab 50 and the other six boxes reading 0
		  				   // give a total of 150.
		  				   int key = svUtils.toINT(((EditText)findViewById(layout1[count])).getText().toString());
		  				   
							t_total = t_total + key;
						}
		  			  ((EditText)findViewById(gTotalClaim)).setText(""+t_total);
					break;
					
				// Case 1 forwards a status text, 9999 shows an error dialog and 9995 shows the
				// success dialog.
				case 1:
					sendStatusMessage(messageBundle.getString("message"));
					break;
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity, messageBundle.getString("message"));
					break;
				case 9995:
					svUtils.dialogBox(gUpdateActivity, messageBundle.getString("message"), 2);
					break;
				}
			}
		};
		
	}

	public void onStockMainClick(View v) 
	{   
		super.onAttachedToWindow(); 
		// Clicks within 2000 ms of the last accepted click are ignored, and only accepted clicks
		// update mLastClickTime: after a click accepted at 10000 ms, one at 11500 is dropped and
		// one at 12100 runs.
		if(SystemClock.elapsedRealtime() - mLastClickTime < 2000)	
		{
            return;
        }
		mLastClickTime = SystemClock.elapsedRealtime();
		switch(v.getId()) 
		{
			case R.id.btn_stock_update:
				startDataupdate();
				break;	
			case R.id.btn_back:
				showBack();
			break;
			}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}


	
	/**
	 * Runs for upload slot pId. The source path is read from preferences under image plus the id.
	 * When one is present, the field is marked inprogress, its checkbox or label gets a yellow
	 * icon, and the upload starts under audit_, the user code and the field name, for example
	 * audit_X1_flightdoc.
	 */
	@Override 
	protected void imageUploadedCallback(int pId)
	{
		sendhandlerMessage(35, "2131296455");
		final SharedPreferences userPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
		String uin = userPreferences.getString("code", "");
		String fieldName = svUtils.findMap(gDataMapping,pId);
		String source = userPreferences.getString("image" + pId, "");
		
		if(source.length() > 0)
		{
			SharedPreferences.Editor vas = userPreferences.edit();
			// Until the upload finishes, a submit sends inprogress for this field, since showNext
			// reads internal values from preferences.
			vas.putString(fieldName, "inprogress");
			vas.commit();
			
			setTextinUILopper(gStatusEdit, "Uploading Image...");
			
			// The label mapping's type decides whether the icon goes on a checkbox or on a plain
			// label; rows added by addDocument are mapped as Edit and take the label path.
			int id = svUtils.findMap(gLabelDataMapping,fieldName);
			String type = svUtils.findType(gLabelDataMapping, fieldName);
			if(type.compareToIgnoreCase("CheckBox") == 0)
			{
				setCheckBoxIcon(id, android.R.drawable.ic_menu_rotate, Color.YELLOW);
			}
			else
			{
				setLabelIcon(id, android.R.drawable.ic_menu_rotate, Color.YELLOW);
			}
			
			fieldName = "audit_" + uin + "_" + fieldName;
			uploadImageOnServer(pId, gUpdateActivity, source, fieldName);
		}
		
		
	}
	/**
	 * On pResult 1 the server message is stored as the field's link and the icon turns green.
	 * Otherwise the link is cleared, so a submit sends an empty value, and the icon turns red with
	 * an error dialog.
	 */
	@Override 
	protected void imageUploadCompletedOnServer(int pId,int pResult,String pMessage)
	{
		SharedPreferences userPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
		String fieldName = svUtils.findMap(gDataMapping,pId);
		if(pResult == 1)
		{
			SharedPreferences.Editor vas = userPreferences.edit();
			vas.putString(fieldName, pMessage);
			vas.commit();
			setTextinUILopper(gStatusEdit, fieldName + " image Uploaded.");
			
			int id = svUtils.findMap(gLabelDataMapping,fieldName);
			String type = svUtils.findType(gLabelDataMapping, fieldName);
			if(type.compareToIgnoreCase("CheckBox") == 0)
			{
				setCheckBoxIcon(id, android.R.drawable.checkbox_on_background, Color.GREEN);
			}
			else
			{
				setLabelIcon(id, android.R.drawable.checkbox_on_background, Color.GREEN);
			}
		}
		else
		{
			SharedPreferences.Editor vas = userPreferences.edit();
			vas.putString(fieldName, "");
			vas.commit();
			sendhandlerMessage(9999, "Error Uploading " + fieldName + " Image.Try Again" );
			int id = svUtils.findMap(gLabelDataMapping,fieldName);
			String type = svUtils.findType(gLabelDataMapping, fieldName);
			if(type.compareToIgnoreCase("CheckBox") == 0)
			{
				setCheckBoxIcon(id, android.R.drawable.ic_delete, Color.RED);
			}
			else
			{
				setLabelIcon(id, android.R.drawable.ic_delete, Color.RED);
			}
			setTextinUILopper(gStatusEdit, "Error Uploading " + fieldName + " Image.Try Again");
			
		}
		sendhandlerMessage(34, "2131296455");
	}
	
	/**
	 * Spinner listener that recalculates the total on any selection; clearing the selection does
	 * nothing.
	 */
	public class svEvaluateFare implements AdapterView.OnItemSelectedListener
	{
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,	long id) 
		{
			sendhandlerMessage(3, "Total");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) 
		{
		}
	}
}

/*
 * Collects a new-joinee form, checks each field and the attached document photos, and sends them
 * to the server as one record. onCreate sets up a Handler and Messenger, adds the input rows and
 * starts a thread that only posts a starting status. The update button starts a second thread that
 * reads the form by fixed view ids and builds two pairs of parallel lists: parameter names with
 * values, and photo paths with photo names. It then hands all four lists to svGoogleTokenServer.
 * Status text and dialogs reach the UI thread through sendhandlerMessage, and the gIsAdding flag
 * plus a four-second click gap keep a second upload from starting while one runs.
 */
package com.lordalix.symphony.outlets;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInput2Column;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svTGInteract extends svTemplatizedInput2Column{

	/**
	 * Both lists are emptied in onCreate when the activity is recreated, so they never carry
	 * entries over from an earlier instance.
	 */
	List<String> 	
	gHeaderlist=new ArrayList<String>(),
	gModellist=new ArrayList<String>();
	
	String gOutlet,gOutletName;
    /**
     * Guard against overlapping uploads: set true before the update thread starts and reset to
     * false on every exit path of that thread, success or failure.
     */
    boolean gIsAdding;
    
    /**
     * Holds this activity so the anonymous Handler and Runnable classes can pass it as a Context
     * to dialogs and server helpers.
     */
    svTGInteract gUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger is built on it, since the Messenger is
		// passed to the server helper during the update.
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);	
		gIsAdding=false;
		gUsePathDirect=true;
		bOnlyGallery=true;
		if(savedInstanceState!=null)
		{
			gModellist.clear();gHeaderlist.clear();   			
		}
		gUpdateActivity=this;
		SharedPreferences sp=getSharedPreferences("com.lordalix.symphony.app", 0);
		
    	if(sp!=null)
    	{ 
    		sp.getString("type", "error");
    	  sp.getString("code", "error");
    	}
    	
    	// Each row is added with its type, label, string-array resource for the choices and key;
    	// the order of these calls fixes the on-screen order.
    	addInputRow("ComboR", "Age", R.array.agegroup, "Age");
    	addInputRow("ComboR", "AV Language", R.array.language, "AV Language");
    	addInputRow("ComboR", "Did you know or had heard of Tampons earlier ?", R.array.yesno, "Did you know or had heard of Tampons earlier ?");
    	addInputRow("ComboR", "Have you used a Tampon earlier ?", R.array.yesno, "Have you used a Tampon earlier ?");
    	addInputRow("ComboR", "Which brand of Tampon used ?", R.array.tamponstype, "Which brand of Tampon used ?");
		
		// Runs once per onCreate, after the rows exist.
		startPhotLoading();
	}

	
	
	/**
	 * Starts loadStockData on a plain background thread so onCreate returns without waiting.
	 */
	private void startPhotLoading() {
		final Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
		        loadStockData();
		    }
		});
		thread.start();		
	}



	/**
	 * Only posts a code 1 status prompt; the catch sends a connectivity message instead if that
	 * post throws.
	 */
	private void loadStockData() {
		try{
			
		sendhandlerMessage(1,"Please enter details and press update.");
		
		
		}catch(Exception e){sendhandlerMessage(1,"Unable to load data."+"Poor connectivity.");}
	}
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the keys "outlet" and "outletname" before the superclass saves its own
        // state.
        savedInstanceState.putString("outlet", gOutlet);
        savedInstanceState.putString("outletname",gOutletName);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Dispatches on msg.arg1 and reads the text from the "message" entry of the message's data
     * bundle. Code 1 shows a status line, codes 2 and 9999 both open a plain dialog, and code 3
     * hides the update button. Any other code is ignored.
     */
    private void createMessageHandler() {

		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bundle b = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 2:
					svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
					break;
				case 3:
					// Hiding instead of disabling removes the button from the layout, so the user
					// cannot start another update from this screen.
					Button btn=(Button)findViewById(R.id.btn_stock_update);
					btn.setVisibility(View.GONE);
					break;
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
					break;
					
				}

			}
		};

	}
	
	

	
	
	/**
	 * Click entry for the update button. A click within 4000 ms of the last accepted click is
	 * dropped. For example, clicks at 10000 ms and 12500 ms elapsed time keep only the first,
	 * while a click at 14100 ms passes.
	 */
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		
		int id = view.getId();

	    long SELECTION_TIME = 4000;
	    if (SystemClock.elapsedRealtime() - mLastClickTime < SELECTION_TIME) {
	        return;
	    }
	    // Updated only after the time check passes, so rejected clicks do not extend the waiting
	    // window.
	    mLastClickTime = SystemClock.elapsedRealtime();
	    
	    switch (id) {
	    case R.id.btn_stock_update:
	    	// Second guard: even after the time gap, no new upload starts while gIsAdding is still
	    	// true from a running one.
	    	if(gIsAdding==true)
	    		return;
	    	gIsAdding=true;
	    	startDataupdate();
	    	break;
	    }
	}

	/**
	 * Shows an indeterminate progress dialog, then does all reading, validation and upload on a
	 * new thread. Every failed check sends a code 9999 dialog, clears gIsAdding, dismisses the
	 * progress dialog and returns, so nothing is sent unless all checks pass.
	 */
	private void startDataupdate() {
		
		final ProgressDialog progressDialog=new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);	
		progressDialog.setMessage("Updating....");
		progressDialog.show();
		
		
		final Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
		        try {
		        	
		        	SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app", 0);
		        	// These stay null when the preferences object is null. The role branch then
		        	// calls compareToIgnoreCase on null, and the outer catch reports "Unable to
		        	// update data."
		        	String code=null;String emploginname = null,emplogintype=null,emploginArea=null;
		        	if(sp!=null){
		        		code = sp.getString("code", "error");
		        		emploginname = sp.getString("name", "error");
		        		emploginArea = sp.getString("apm", "error");
		        		emplogintype = sp.getString("internaltype", "error");
		        		sp.getString("outletcode", "error");		        		
		        	}
		    		// ParamList and ValueList are index-aligned: each value is added just before
		    		// its parameter name, so entry i of one belongs to entry i of the other.
		    		List<String> ParamList=new ArrayList<String>();
		    		List<String> ValueList=new ArrayList<String>();
		    		List<String> PhotoPathList=new ArrayList<String>();
		    		
		        		sendhandlerMessage(1,"Extracting data....");
		        		
		        		// Builds the record id by wrapping the login code and the current
		        		// date-time in "A" characters. For example, a code of X1 gives "AX1"
		        		// followed by the date-time and a closing "A".
		        		ValueList.add("A"+code+svUtilities.getCompleteDateTime()+"A");
		        		ParamList.add("uin");
		    			
		    			Spinner spin = (Spinner)findViewById(102);//type
		    			String abc = spin.getSelectedItem().toString();
		    			// The selected type is kept for later checks: the salary rule skips "Flexi
		    			// ISA", and the salary-slip photo is asked for only for "ISA".
		    			String type=abc;
		        		ValueList.add(abc);
		        		ParamList.add("type");
		    			EditText user = (EditText)findViewById(105);//name
		    			abc = user.getText().toString();
		        		ValueList.add(abc);
		        		ParamList.add("name");
		        		// Names shorter than 5 characters are rejected. The name has already been
		        		// added to both lists, but a return here discards the lists unused.
		        		if(abc.length()<5){sendhandlerMessage(9999,"Enter Name.");progressDialog.dismiss();gIsAdding=false;return;}
		    			
		    			spin = (Spinner)findViewById(108);//gender
		    			abc = spin.getSelectedItem().toString();
		        		ValueList.add(abc);
		        		ParamList.add("gender");
		    			
		    			spin = (Spinner)findViewById(111);//marts
		    			abc = spin.getSelectedItem().toString();
		        		ValueList.add(abc);
		        		ParamList.add("maritalstatus");
		        		
		    			EditText user1 = (EditText)findViewById(114);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("mobile");
		        		// Only the length is checked, so any text of 10 or more characters passes
		        		// as a mobile number.
		        		if(abc.length()<10){sendhandlerMessage(9999,"Enter mobile.");gIsAdding=false;progressDialog.dismiss();return;}
		        		
		    			user1 = (EditText)findViewById(117);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("email");
		        		// The only email check is the presence of an "@" character.
		        		if(abc.contains("@")==false){sendhandlerMessage(9999,"Enter email.");gIsAdding=false;progressDialog.dismiss();return;}
		        		
		    			TextView user3 = (TextView)findViewById(120);
		    			abc = user3.getText().toString();
		    			String dobr=abc;
		        		// The date is sent with a "#" prefix, while the unprefixed text is what
		        		// gets parsed below.
		        		ValueList.add("#"+abc);
		        		ParamList.add("dob");
		        		//check dob
		        		SimpleDateFormat dfDate=new SimpleDateFormat("dd-MMM-yyyy");
		        		Date dob=null;
		        		try{
		        		dob=dfDate.parse(dobr);
		        		Calendar c = Calendar.getInstance();
		        		c.setTime(dob);
		        		int year1 = c.get(Calendar.YEAR);
		        		// The candidate must have reached the 18th birthday by today.
		        		int calage=svUtilities.getYear()-year1;
		        		c.add(Calendar.YEAR, 18);
		        		if(calage<18||c.after(Calendar.getInstance()))
		        		{sendhandlerMessage(9999,"Cannot Hire Anyone Below 18.");gIsAdding=false;progressDialog.dismiss();return;}
		        		
		        		}catch(Exception e){sendhandlerMessage(9999,"Select DOB.");gIsAdding=false;progressDialog.dismiss();return;}

		    			user3 = (TextView)findViewById(123);
		    			abc = user3.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("outletcode");
		    			
		    			user3 = (TextView)findViewById(126);
		    			abc = user3.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("outletname");
		    			
		    			user1 = (EditText)findViewById(129);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("father");
		        		if(abc.length()<3){sendhandlerMessage(9999,"Enter Father's Name.");gIsAdding=false;progressDialog.dismiss();return;}

		    			spin = (Spinner)findViewById(132);
		    			abc = spin.getSelectedItem().toString();
		    			// A spinner entry of length 0 fails here. This check runs before the value
		    			// is added, unlike the text-field checks.
		    			if(abc.length()<1){sendhandlerMessage(9999,"Enter TShirt Size.");gIsAdding=false;progressDialog.dismiss();return;}		    			
		        		ValueList.add(abc);
		        		ParamList.add("tshirtsize");

		    			user1 = (EditText)findViewById(135);
		    			abc = user1.getText().toString();
		    			// Kept for after the form is read: its parsed number decides whether an
		    			// "ISA" candidate must attach a salary slip.
		    			String experience=abc;
		    			
		        		ValueList.add(abc);
		        		ParamList.add("experience");
		        		if(abc.length()<1){sendhandlerMessage(9999,"Enter Experience.");gIsAdding=false;progressDialog.dismiss();return;}
		    			spin = (Spinner)findViewById(138);
		    			abc = spin.getSelectedItem().toString();
		    			if(abc.length()<1){sendhandlerMessage(9999,"Enter Qualification.");gIsAdding=false;progressDialog.dismiss();return;}			        		
		        		ValueList.add(abc);
		        		ParamList.add("qualification");

		    			user1 = (EditText)findViewById(141);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("address");
		        		// The address needs at least 10 characters.
		        		if(abc.length()<10){sendhandlerMessage(9999,"Enter Address.");gIsAdding=false;progressDialog.dismiss();return;}
		    			
		    			user1 = (EditText)findViewById(144);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("pancard");
		    			
		    			user1 = (EditText)findViewById(147);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("aadhar"); 
		        		// Demands exactly 12 characters; the content is not checked to be digits.
		        		if(abc.length()!=12){sendhandlerMessage(9999,"Enter 12 digit Aadhar No.");gIsAdding=false;progressDialog.dismiss();return;}

		    			user1 = (EditText)findViewById(150);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("uan");
		    			
		    			user1 = (EditText)findViewById(153);
		    			// Kept separately because a non-empty account number later makes the
		    			// scanned-cheque photo compulsory.
		    			String acno = user1.getText().toString();
		    			
		        		ValueList.add(acno);
		        		ParamList.add("accountnumber");
		        		
		    			spin = (Spinner)findViewById(156);
		    			abc = spin.getSelectedItem().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("bankname");
		    			
		    			user1 = (EditText)findViewById(159);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("ifsc");
		    			
		    			user1 = (EditText)findViewById(162);
		    			abc = user1.getText().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("tiersalary");
		        		// The salary needs at least 4 characters unless the type equals "Flexi
		        		// ISA", ignoring case. For example, "950" is rejected for "ISA" but
		        		// accepted for "Flexi ISA".
		        		if(abc.length()<4&&type.compareToIgnoreCase("Flexi ISA")!=0){sendhandlerMessage(9999,"Enter Salary.");gIsAdding=false;progressDialog.dismiss();return;}

		    			spin = (Spinner)findViewById(165);
		    			abc = spin.getSelectedItem().toString();
		    			
		        		ValueList.add(abc);
		        		ParamList.add("weekoff");
		        		
		        		// The login type decides which approver fields are added and the pending
		        		// status the record starts in. "TL" and "TSM" also put the stored area in
		        		// "ffh". "TSM" sends the login code as both "tsmid" and "tlcode". "ASM"
		        		// sends the code but no name. Any other type stops the upload with "Not
		        		// Authorized."
		        		if(emplogintype.compareToIgnoreCase("HO")==0)
		        		{
		        			ValueList.add("HO PENDING");
		        			ParamList.add("addstatus");
		        		}
		        		else if(emplogintype.compareToIgnoreCase("ZSM")==0)
		        		{
		        			ValueList.add(emploginname);
		        			ParamList.add("zsm");
		        			ValueList.add("ZSM PENDING");
		        			ParamList.add("addstatus");
		        		}
		        		else if(emplogintype.compareToIgnoreCase("RSM")==0)
		        		{
		        			ValueList.add(emploginname);
		        			ParamList.add("rsm");
		        			ValueList.add("RSM PENDING");
		        			ParamList.add("addstatus");
		        		}
		        		else if(emplogintype.compareToIgnoreCase("FFH")==0)
		        		{
		        			ValueList.add(emploginname);
		        			ParamList.add("ffh");
		        			ValueList.add("FFH PENDING");
		        			ParamList.add("addstatus");
		        		}
		        		else if(emplogintype.compareToIgnoreCase("TL")==0)
		        		{
		        			ValueList.add(emploginname);
		        			ParamList.add("tlname");
		        			ValueList.add(code);
		        			ParamList.add("tlcode");		        			
		        			ValueList.add("TL PENDING");
		        			ParamList.add("addstatus");
		        			ValueList.add(emploginArea);
		        			ParamList.add("ffh");
		        		}
		        		else if(emplogintype.compareToIgnoreCase("TSM")==0)
		        		{
		        			ValueList.add(emploginname);
		        			ParamList.add("tlname");
		        			ValueList.add(code);
		        			ParamList.add("tsmid");		        			
		        			ValueList.add("TSM PENDING");
		        			ParamList.add("addstatus");
		        			
		        			ValueList.add(code);
		        			ParamList.add("tlcode");
		        			ValueList.add(emploginArea);
		        			ParamList.add("ffh");
		        		}
		        		else if(emplogintype.compareToIgnoreCase("ASM")==0)
		        		{
		        			ValueList.add(code);
		        			ParamList.add("asmpid");		        			
		        			ValueList.add("ASM PENDING");
		        			ParamList.add("addstatus");		        			
		        			ValueList.add(emploginArea);
		        			ParamList.add("ffh");
		        		}
		        		else
		        		{
		        			sendhandlerMessage(9999,"Not Authorized.");gIsAdding=false;progressDialog.dismiss();return;
		        		}
		        		//set history
		        		ValueList.add("added on "+svUtilities.getDay()+"/"+svUtilities.getMonth()+"/"+svUtilities.getYear()+" by "+emploginname);
		        		ParamList.add("history");

		        		// A fixed "0" is sent as the modified time for a new record.
		        		ValueList.add("0");//modified time
		        		ParamList.add("modifiedtime");

		        		// Photo paths and their upload names form a second index-aligned pair of
		        		// lists, filled in the same order the checks run.
		        		List<String> photothrow=new ArrayList<String>();
		        		List<String> photoparam=new ArrayList<String>();
		        		
				    	//check for photo
		        		int imageId=169;
		        		// The Aadhar photo is required for every type: the button with id 169 must
		        		// hold an image.
		        		if(svUtils.isImageInButton((ImageButton)findViewById(imageId))==false)
		        			{sendhandlerMessage(9999,"Please select photo of Aadhar");gIsAdding=false;progressDialog.dismiss();return;}
		        		abc= svUtils.getFilePathAppended("AadharCopy");//file path
		        		String photofront=abc;
		        		// A returned path shorter than 4 characters counts as no file selected.
		        		if(photofront.length()<4){sendhandlerMessage(9999,"Select photo of Aadhar.");gIsAdding=false;progressDialog.dismiss();return;}
		        		photothrow.add(photofront); 
		        		photoparam.add("aadharcopy");
		        		// Converts the experience text to a number; a nonzero result marks the
		        		// candidate as experienced.
		        		int codem=svUtils.toINT(experience);
		        		
		        		// Only the exact type "ISA" (ignoring case) asks for a salary slip. "Flexi
		        		// ISA" does not, because the whole string is compared.
		        		if(type.compareToIgnoreCase("ISA")==0)
		        		{
		        			if(codem!=0){
		        				// imageId moves from 169 to 173 here. The cheque check below reads
		        				// imageId + 4, so which button it looks at depends on whether this
		        				// branch ran.
		        				imageId=173;
		        				if(svUtils.isImageInButton((ImageButton)findViewById(imageId))==false)
		        				{sendhandlerMessage(9999,"For experienced candidaes please select photo of Salary Slip");gIsAdding=false;progressDialog.dismiss();return;}
				        		abc= svUtils.getFilePathAppended("SalarySlip");//file path
				        		photofront=abc;
				        		if(photofront.length()<4){sendhandlerMessage(9999,"Select photo of Salary Slip.");gIsAdding=false;progressDialog.dismiss();return;}
				        		photothrow.add(photofront); 
				        		photoparam.add("salaryslip");
		        			}
		        		}
		        		
		        		// The cheque photo is needed only when an account number was typed. Its
		        		// button id is 173 when no salary-slip step ran and 177 when it did.
		        		if(acno.length()>0)
		        		{
		        		//cheque button id depends on whether the salary slip button was checked
		        		if(svUtils.isImageInButton((ImageButton)findViewById(imageId+2+2))==false)
		        		{sendhandlerMessage(9999,"Select photo of Scanned cheque");gIsAdding=false;progressDialog.dismiss();return;}
		        		photofront= svUtils.getFilePathAppended("ScannedCheque");//file path
		        		if(photofront.length()<4){sendhandlerMessage(9999,"Select photo of Scanned cheque");gIsAdding=false;progressDialog.dismiss();return;}
		        		photothrow.add(photofront); 
   		        		photoparam.add("scannedcheque");
		        		}

		        		// The Messenger passed in lets the server helper post back to this
		        		// activity's handler during the upload.
		        		svGoogleTokenServer serverUtils=new svGoogleTokenServer(gUpdateActivity,mMessenger);
   		        		// Sends the photo lists, the number 1024, the name "NewEmployee" and the
   		        		// two parameter lists to the path from svServerPaths in one call. The
   		        		// returned status chooses the outcome below.
   		        		int finalstatus=serverUtils.setPhotoOnServer(svServerPaths.getNewHiringID(gUpdateActivity), "", photothrow, photoparam,1024,"NewEmployee", ParamList, ValueList);
   		        
   		        		
   		        		// Status 1 is success. It queues one code 2 and two code 9999 dialogs,
   		        		// then falls through to the dismiss after the try block. Statuses 4 and 5
   		        		// give specific photo messages, and any other value gives a general
   		        		// failure.
   		        		if(finalstatus==1)
		        		{
		        			
		        			sendhandlerMessage(2,"New Joinee Added.Please press back before adding new.");
		    				
		        			
			        		sendhandlerMessage(9999,"New Joinee Added");gIsAdding=false;
			        		
			        		sendhandlerMessage(9999,"Data Updated on server");gIsAdding=false;
		        		}
		        		else if(finalstatus==4){sendhandlerMessage(9999,"Big Image.Change Camera resolution manually to less than 2MP.");gIsAdding=false;progressDialog.dismiss();return;}
		        		else if(finalstatus==5){sendhandlerMessage(9999,"Unable to Add Photo..");gIsAdding=false;progressDialog.dismiss();return;}
		        		else
			        		{sendhandlerMessage(9999,"Unable to update data.");gIsAdding=false;progressDialog.dismiss();return;}
		        		
		        	
		        }catch(Exception e){sendhandlerMessage(9999,"Unable to update data.");gIsAdding=false;progressDialog.dismiss();return;}

		        // Reached only on the success path, since every failure branch dismisses the
		        // dialog and returns earlier.
		        progressDialog.dismiss();
		    }
		});
		thread.start();		
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();

	    // Cleared on destroy so this screen's Messenger is no longer held after the activity ends.
	    mMessenger = null;
	}
}

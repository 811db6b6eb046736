/*
 * An Android activity that collects a new employee's details and document photos for an outlet and
 * submits them to a server. onCreate builds the form on the two-column template, wires the date
 * row and three photo buttons, and starts a thread that posts a prompt. A tap on the update button
 * starts a worker thread in startDataupdate. That thread validates each field, builds matching key
 * and value lists plus photo path lists, and hands them to svGoogleTokenServer. Worker threads
 * report back through gMessageHandler, which switches on arg1, and gIsAdding blocks a second
 * submit while one is running.
 */
package com.lordalix.symphony.hr;

import android.app.ProgressDialog;
import android.content.Context;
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

public class svNewHiring extends svTemplatizedInput2Column {
List<String> gHeaderlist=new ArrayList<String>();
List<String> gModellist=new ArrayList<String>();
/**
 * Self reference used as the Context inside the anonymous Handler and Runnable, where a bare this
 * would mean the anonymous object.
 */
svNewHiring gUpdateActivity;
/**
 * True from an accepted update tap until the worker thread ends. Every return path in the worker
 * resets it, including the outer catch.
 */
boolean gIsAdding;
/**
 * Outlet code and name, taken from the launching intent or from saved state. They are shown as
 * read-only rows and saved again in onSaveInstanceState.
 */
String gOutlet,gOutletName;
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger is built, because the Messenger wraps
		// gMessageHandler. That Messenger is later given to svGoogleTokenServer so it can post
		// back.
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding=false;
		gUsePathDirect=true;
		bOnlyGallery=true;
		if(savedInstanceState!=null){
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity=svNewHiring.this;
		SharedPreferences prefs = this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		// On a fresh start the outlet comes from the intent extras. After recreation it comes from
		// the keys written in onSaveInstanceState.
		if(savedInstanceState==null){
			Bundle b=getIntent().getExtras();
			if (b.containsKey("outlet")) {
				 gOutlet = b.getString("outlet");
			}
			if (b.containsKey("outletname")) {
				 gOutletName = b.getString("outletname");
			}
		}else{
			if (savedInstanceState.containsKey("outlet")) {
				 gOutlet=savedInstanceState.getString("outlet");
			}
			if (savedInstanceState.containsKey("outletname")) {
				 gOutletName = savedInstanceState.getString("outletname");
			}
		}
		if (prefs != null) {
			String lCode=prefs.getString("type", "error");
		 	String lUIN=prefs.getString("code", "error");
		 }
		addInputRow("ComboR","Type",R.array.employeetypetertiary,"Type");
		addInputRow("EditH","Name");
		addInputRow("ComboR","Gender",R.array.gendertype,"Gender");
		addInputRow("ComboR","Marital\nSatus",R.array.maritaltype,"Marital\nSatus");
		addInputRow("EditNH","Mobile");
		addInputRow("EditH","Email");
		// addInputRow returns the id of the row's view, so findViewById can fetch it and attach a
		// listener. At submit time the text of this row is parsed as a date.
		int lDateOfBirthRow=addInputRow("ViewD","Select Date of Birth","Date of Birth ");
		TextView lDOBDate=(TextView)findViewById(lDateOfBirthRow);
		lDOBDate.setOnClickListener(getOnClickDate(lDateOfBirthRow));
		addInputRow("ViewD",gOutlet,"Outlet Code");
		addInputRow("ViewD",gOutletName,"Outlet Name");
		addInputRow("EditH","Father's Name");
		addInputRow("ComboR","T-Shirt\n Size",R.array.tshirtSize,"T-Shirt\n Size");
		addInputRow("EditNH","Experience");
		addInputRow("ComboR","Qualification",R.array.qualification,"Qualification");
		addInputRow("EditH",getString(R.string.address));
		addInputRow("EditH","PAN CARD No");
		addInputRow("EditNH","Aadhar CARD No");
		addInputRow("EditNH","UAN No");
		addInputRow("EditH","Bank Acc No");
		addInputRow("ComboR","Bank Name",R.array.arraybanknames,"Bank Name");
		addInputRow("EditH","IFSC Code.");
		addInputRow("EditNH","Salary");
		addInputRow("ComboR","Week Off",R.array.weekdays,"Week Off");
		// Each document photo takes two rows: a button and an image row. The tag passed to the
		// listener must equal the name later given to svUtils.getFilePathAppended ("AadharCopy",
		// "SalarySlip", "ScannedCheque").
		int lpAadharCard=addInputRow("ButtonW","Aadhar Photo",2,"Select Aadhar Photo");
		int llpAadharCard=addInputRow("ButtonIW", "",2,"");
		Button lbAadharCard=(Button)findViewById(lpAadharCard);
		lbAadharCard.setOnClickListener(getOnClickDoSomething(lpAadharCard, "AadharCopy",llpAadharCard));
		int lpSalarySlip=addInputRow("ButtonW","Select Last Salary Slip",2,"Select Last Salary Slip");
		int llpSalarySlip=addInputRow("ButtonIW", "",2,"");
		Button lbSalarySlip=(Button)findViewById(lpSalarySlip);
		lbSalarySlip.setOnClickListener(getOnClickDoSomething(lpSalarySlip, "SalarySlip",llpSalarySlip));  
		int lpScannedCheque=addInputRow("ButtonW","Select Scanned Cheque",2,"Select Scanned Cheque");
		int llpScannedCheque=addInputRow("ButtonIW", "",2,"");
		Button lbScannedCheque=(Button)findViewById(lpScannedCheque);
		lbScannedCheque.setOnClickListener(getOnClickDoSomething(lpScannedCheque, "ScannedCheque",llpScannedCheque));  
		TextView lOutletUpdateHistory=(TextView)findViewById(R.id.TextView01);
		lOutletUpdateHistory.setVisibility(View.GONE);
		EditText lOutletCode=(EditText)findViewById(R.id.txt_outlet_code);
		lOutletCode.setVisibility(View.GONE);
		// Runs on a new thread. loadStockData only posts the opening prompt through the handler.
		startPhotLoading();
		}
	
	
	private void startPhotLoading(){
	    Thread lThread=new Thread(new Runnable() {
		  @Override
		  public void run() {
			loadStockData(); 
		 }
	   });
	   lThread.start();
	}
	private void loadStockData(){
	  try{   
		// arg1 1 makes the handler put the text on the status line rather than in a dialog.
		sendhandlerMessage(1,"Please enter details and press update.");
		} catch (Exception e) {
	      sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	     
    }
	/**
	 * Only the two outlet strings are written here, under the same keys onCreate reads on restore.
	 * This keeps the outlet rows filled after the activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
    	// Save UI state changes to the savedInstanceState.
    	// This bundle will be passed to onCreate if the process is
    	// killed and restarted.
    	 outState.putString("outlet", gOutlet);
    	 outState.putString("outletname", gOutletName);
      	 super.onSaveInstanceState(outState);  
    	  
    }
	
	
	 /**
	  * The handler is created on the thread running onCreate, so its handleMessage runs there.
	  * This is how worker threads get status text and dialogs shown. Case 1 sets the status line,
	  * 3 hides the update button, and 2 and 9999 both open a plain dialog with the bundle's
	  * "message".
	  */
	 private void createMessageHandler(){
		 gMessageHandler = new Handler() {
		      @Override
		      public void handleMessage(Message msg) {
		        Bundle bundle = msg.getData();
		      switch (msg.arg1){
		      case 1:
		    	String lMessage=bundle.getString("message");
		    	sendStatusMessage(lMessage);
		    	break;
		      case 3:
		         ((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);
		    	 break;
		      case 2:
		    	  lMessage=bundle.getString("message");
		    	  svUtils.dialogBoxNormal(gUpdateActivity,lMessage);
		    	  break;
		      case 9999:
		    	  lMessage=bundle.getString("message");
		    	  svUtils.dialogBoxNormal(gUpdateActivity,lMessage);
		    	  break;
		    	  
		    	}
		      }
		 };
	   }
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
	    int id=v.getId();
	    // Taps within 4000 ms of the last accepted tap are dropped without updating
	    // mLastClickTime. For example, taps at 0 s, 3 s and 5 s: the 3 s tap is ignored and the 5
	    // s tap is accepted, because the gap to the last accepted tap is 5 s.
	    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 4000)
	        return;
	    mLastClickTime=SystemClock.elapsedRealtime();
	    if(id==R.id.btn_stock_update){
	    	// Even after the time gap, a submit still in progress blocks a new one.
	    	if(gIsAdding==true)return;
	    	gIsAdding=true;
	    	startDataupdate();
	    }
	}
	protected void startDataupdate(){
		// The progress dialog is shown before the worker starts. Each exit of the worker, whether
		// a failed check, an exception or success, dismisses it.
		ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Updating....");
		dialog.show();
		Thread lThread=new Thread(new Runnable() {
		  @Override
		  public void run() {
		try {
		         SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
				 // Each preference defaults to "error" when missing. A missing "internaltype"
				 // therefore reaches the "Not Authorized" branch further down.
				 String lOutlestatus,lNsmname= null,lNsmpid= null,lNsmtype= null,lOutletCode,lApm=null;
				 if (prefs != null) {
				     	lNsmpid=prefs.getString("code", "error");
				     lNsmname=prefs.getString("name", "error");
				     lApm=prefs.getString("apm", "error");
				     lNsmtype=prefs.getString("internaltype", "error");
				     lOutletCode=prefs.getString("outletcode", "error");
				 }
				 // values and trasactionKeys are matching lists: entry i of one names or holds
				 // entry i of the other. Every add to one needs a matching add to the other before
				 // the lists are sent.
				 List<String> values = new ArrayList<String>();
				 List<String> trasactionvalues = new ArrayList<String>();
				 List<String> trasactionKeys = new ArrayList<String>();
				 sendhandlerMessage(1,"Extracting data....");
				 // The unique id is the user's code from preferences plus the current date-time,
				 // wrapped in the letter A on both sides.
				 values.add("A"+lNsmpid+svUtilities.getCompleteDateTime()+"A");     //uin
				 trasactionKeys.add("uin");
				 // input rows are looked up by the ids addInputRow assigned in onCreate
				 Spinner lspinType=(Spinner)findViewById(102);
				 String linstock=lspinType.getSelectedItem().toString();
				 values.add(linstock);     //type
				 trasactionKeys.add("type");
				 EditText lname=(EditText)findViewById(105);  
				 String lvalue=lname.getText().toString();
				 values.add(lvalue);     //name
				 trasactionKeys.add("name");
		         // A name shorter than five characters is rejected. Each failed check follows the
		         // same steps: post a 9999 dialog, clear gIsAdding, dismiss the progress dialog,
		         // and return.
		         if(lvalue.length()<5){
		        	 sendhandlerMessage(9999,"Enter Name.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
		         }
				 Spinner lspingender=(Spinner)findViewById(108);
				 String lspingendervalue=lspingender.getSelectedItem().toString();
				 values.add(lspingendervalue);     //Gender
				 trasactionKeys.add("gender");
				 Spinner lspinmaritialstatuse=(Spinner)findViewById(111);
				 String strlspinmartalstatus=lspinmaritialstatuse.getSelectedItem().toString();
				 values.add(strlspinmartalstatus);     //Maritial status
				 trasactionKeys.add("maritalstatus");
				 EditText lmobilevalue=(EditText)findViewById(114);  
				 String lstrmobilevalue=lmobilevalue.getText().toString();
				 values.add(lstrmobilevalue);     //Mobile
				 trasactionKeys.add("mobile");
				 // Only the length is checked: ten or more characters passes.
				 if(lstrmobilevalue.length()<10){
		        	 sendhandlerMessage(9999,"Enter mobile.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
		         }
				 EditText lemailvalue=(EditText)findViewById(117);  
				 String lemailstrvalue=lemailvalue.getText().toString();
				 values.add(lemailstrvalue);     //email
				 trasactionKeys.add("email");
				 // The only email check is that an @ is present.
				 if(lemailstrvalue.contains("@")==false){
		        	 sendhandlerMessage(9999,"Enter email.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
		         }
				 TextView ldateofBirth=(TextView)findViewById(120);  
				 String ldateofBirthvalue=ldateofBirth.getText().toString();
				 // The stored value carries a leading #, while the parse below uses the raw row
				 // text.
				 values.add("#"+ldateofBirthvalue);     //DOB
				 trasactionKeys.add("dob");
				 // The pattern expects a two-digit day, an abbreviated month name and a four-digit
				 // year. Month names are read in the device's default locale.
				 SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				 try {
					 Date date=sdf.parse(ldateofBirthvalue);
					 Calendar c=Calendar.getInstance();
					 c.setTime(date);
					 // Age is the difference in years, less one if this year's birthday has not
					 // yet come.
					 Calendar lNow=Calendar.getInstance();
					 int lAge=lNow.get(Calendar.YEAR)-c.get(Calendar.YEAR);
					 // Example: a year difference of 18 where the birthday falls later this month,
					 // or in a later month, gives 17, so the candidate is refused.
					 if(lNow.get(Calendar.MONTH)<c.get(Calendar.MONTH)||(lNow.get(Calendar.MONTH)==c.get(Calendar.MONTH)&&lNow.get(Calendar.DAY_OF_MONTH)<c.get(Calendar.DAY_OF_MONTH)))lAge--;
				     if(lAge<18){
					        	 sendhandlerMessage(9999,"Cannot Hire Anyone Below 18.");
					    		 gIsAdding=false;
					    		 dialog.dismiss();
						    		 return;
					 }
				 } catch (Exception e1) {
		        	 sendhandlerMessage(9999,"Select DOB.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
				 }
				
				 TextView loutletcode=(TextView)findViewById(123);  
				 String strloutletcode=loutletcode.getText().toString();
				 values.add(strloutletcode);     //OUTLET CODE
				 trasactionKeys.add("outletcode");
				 TextView loutletname=(TextView)findViewById(126);  
				 String strloutletname=loutletname.getText().toString();
				 values.add(strloutletname);     //OUTLET NAME
				 trasactionKeys.add("outletname");
				 EditText lfathername=(EditText)findViewById(129);  
				 lvalue=lfathername.getText().toString();
				 values.add(lvalue);     //Father name
				 trasactionKeys.add("father");
				 if(lvalue.length()<3){
		        	 sendhandlerMessage(9999,"Enter Father's Name.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
		         }
				 Spinner ltshirtsize=(Spinner)findViewById(132);
				 String strltshirtsize=ltshirtsize.getSelectedItem().toString();
				 lvalue=strltshirtsize;
				 if(lvalue.length()<1){
		        	 sendhandlerMessage(9999,"Enter TShirt Size.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
		         }
				 
				 // Here the key is added after the check, whereas for experience the value is
				 // added before its check and the key after. Both are safe because a failed check
				 // returns before the lists are used.
				 values.add(strltshirtsize);     //Tshirt
				 trasactionKeys.add("tshirtsize");
				 EditText lexpValue=(EditText)findViewById(135);  
				 String llexpValuestr=lexpValue.getText().toString();
				 values.add(llexpValuestr);     //Experience
				 if(llexpValuestr.length()<1){
		        	 sendhandlerMessage(9999,"Enter Experience.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
		         }
				 
				 trasactionKeys.add("experience");
				 Spinner lqualification=(Spinner)findViewById(138);
				 String strlquali=lqualification.getSelectedItem().toString();
				 lvalue=strlquali;
				 if(lvalue.length()<1){
		        	 sendhandlerMessage(9999,"Enter Qualification.");
		    		 gIsAdding=false; 
		    		 dialog.dismiss();
		    		 return;
		         }
				 values.add(strlquali);     //Qualification
				 trasactionKeys.add("qualification");
				 EditText laddress=(EditText)findViewById(141);
				 lvalue=laddress.getText().toString();
				 values.add(lvalue);     //Address
				 trasactionKeys.add("address");
				 if(lvalue.length()<10){
		        	 sendhandlerMessage(9999,"Enter Address.");
		    		 gIsAdding=false; 
		    		 dialog.dismiss();
		    		 return;
		         }
				 EditText lpancardno=(EditText)findViewById(144);
				 lvalue=lpancardno.getText().toString();
				 values.add(lvalue);     //pancard no
				 trasactionKeys.add("pancard");
				 EditText laadhaarcardno=(EditText)findViewById(147);
				 String laadhaarvalue=laadhaarcardno.getText().toString();
				 values.add(laadhaarvalue);     //aadhar card no
				 trasactionKeys.add("aadhar");
				 // The number must be exactly 12 characters. Eleven or thirteen is rejected, and
				 // the content is not checked.
				 if(laadhaarvalue.length()!=12){
		        	 sendhandlerMessage(9999,"Enter 12 digit Aadhar No.");
		    		 gIsAdding=false; 
		    		 dialog.dismiss();
		    		 return;
		         }
				 EditText lUANNo=(EditText)findViewById(150);
				 lvalue=lUANNo.getText().toString();
				 values.add(lvalue);     //uan
				 trasactionKeys.add("uan");
				 EditText luseraccountnumber=(EditText)findViewById(153);
				 String luseraccountvalue=luseraccountnumber.getText().toString();
				 values.add(luseraccountvalue);     //account number
				 trasactionKeys.add("accountnumber");
				 Spinner lbankname=(Spinner)findViewById(156);
				 String strlbankname=lbankname.getSelectedItem().toString();
				 values.add(strlbankname);     //bankname
				 trasactionKeys.add("bankname");
				 EditText lifsccode=(EditText)findViewById(159);
				 values.add(lifsccode.getText().toString());     //ifsc
				 trasactionKeys.add("ifsc");
				 EditText lsalary=(EditText)findViewById(162);
				 String lsalarywala=lsalary.getText().toString();
				 values.add(lsalarywala);     //salry
				 trasactionKeys.add("tiersalary");
				 // A salary under four characters, such as "800", is rejected unless the selected
				 // type equals "Flexi ISA" ignoring case. For that type any length, even empty,
				 // passes.
				 if(lsalarywala.length()<4){
					 if(linstock.compareToIgnoreCase("Flexi ISA")!=0){
				        	 sendhandlerMessage(9999,"Enter Salary.");
				    		 gIsAdding=false; 
				    		 dialog.dismiss();
				    		 return;
					 }
				 }
				 Spinner lweekoff=(Spinner)findViewById(165);
				 String strlweekoff=lweekoff.getSelectedItem().toString();
				 values.add(strlweekoff);     //weekoff
				 trasactionKeys.add("weekoff");
				 // The user's role decides which extra keys are sent and sets addstatus to "<ROLE>
				 // PENDING". TL and TSM also send the user's code and the "apm" preference under
				 // ffh. A role outside the seven listed is refused.
				 if(lNsmtype.compareToIgnoreCase("HO")==0){
					 lOutlestatus="HO PENDING";
					 values.add(lOutlestatus);     //lOutlestatus
					 trasactionKeys.add("addstatus");
				 }else if(lNsmtype.compareToIgnoreCase("ZSM")==0){
					 lOutlestatus="ZSM PENDING";
					 values.add(lNsmname);     //zsmname
					 trasactionKeys.add("zsm");
					 values.add(lOutlestatus);     //lOutlestatus
					 trasactionKeys.add("addstatus");
				 }else if(lNsmtype.compareToIgnoreCase("RSM")==0){
					 lOutlestatus="RSM PENDING";
					 values.add(lNsmname);     //rsmname
					 trasactionKeys.add("rsm");
					 values.add(lOutlestatus);     //lOutlestatus
					 trasactionKeys.add("addstatus");
				 }else if(lNsmtype.compareToIgnoreCase("FFH")==0){
					 lOutlestatus="FFH PENDING";
					 values.add(lNsmname);     //ffhname
					 trasactionKeys.add("ffh");
					 values.add(lOutlestatus);     //lOutlestatus
					 trasactionKeys.add("addstatus");
				 }else if(lNsmtype.compareToIgnoreCase("TL")==0){
					 lOutlestatus="TL PENDING";
					 values.add(lNsmname);     //tlname
					 trasactionKeys.add("tlname");
					 values.add(lNsmpid);     //tlcode
					 trasactionKeys.add("tlcode");
					 values.add(lOutlestatus);     //lOutlestatus
					 trasactionKeys.add("addstatus");
					 values.add(lApm);     //ffh
					 trasactionKeys.add("ffh");
				 }else if(lNsmtype.compareToIgnoreCase("TSM")==0){
				     lOutlestatus="TSM PENDING";
					 values.add(lNsmname);     //tlname
					 trasactionKeys.add("tlname");
					 values.add(lNsmpid);     //tsmid
					 trasactionKeys.add("tsmid");
					 values.add(lOutlestatus);     //lOutlestatus
					 trasactionKeys.add("addstatus");
					 values.add(lNsmpid);     //tlcode
					 trasactionKeys.add("tlcode");
					 values.add(lApm);     //ffh
					 trasactionKeys.add("ffh");
				 }else if(lNsmtype.compareToIgnoreCase("ASM")==0){
				     lOutlestatus="ASM PENDING";
					 values.add(lNsmpid);     //asmpid
					 trasactionKeys.add("asmpid");
					 values.add(lOutlestatus);     //lOutlestatus
					 trasactionKeys.add("addstatus");
					 values.add(lApm);     //ffh
					 trasactionKeys.add("ffh");
				 }else{
					 sendhandlerMessage(9999,"Not Authorized.");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return;
		         }
				 // The history entry records the current day/month/year and the submitting user's
				 // name. modifiedtime is always sent as "0".
				 values.add("added on "+svUtilities.getDay()+"/"+svUtilities.getMonth()+"/"+ svUtilities.getYear()+" by "+lNsmname);// HISTORY
				 trasactionKeys.add("history");
				 values.add("0");                    //modified time
				 trasactionKeys.add("modifiedtime");
				 // photopathlist and serverphotofields are matching lists, each path paired with
				 // the server field name at the same index.
				 List<String>photopathlist =new ArrayList<String>();
				 List<String>serverphotofields =new ArrayList<String>();
				 // The Aadhar photo is always required. The image row must hold an image, and the
				 // file path must be at least four characters.
				 boolean lControl=svUtils.isImageInButton((ImageButton)findViewById(169));   
				 if (lControl==false){
					 sendhandlerMessage(9999,"Please select photo of Aadhar");
		    		 gIsAdding=false;
		    		 dialog.dismiss();
		    		 return; 
				 }
					String lAadharPath=svUtils.getFilePathAppended("AadharCopy");
				 if(lAadharPath.length()<4) {
					 sendhandlerMessage(9999,"Select photo of Aadhar.");
		    		 gIsAdding=false; 
		    		 dialog.dismiss();
		    		 return;
				 }	
				 photopathlist.add(lAadharPath);
				 serverphotofields.add("aadharcopy");
				 int lExpYears=svUtils.toINT(llexpValuestr);
				 // A salary slip is required only when the type equals "ISA" ignoring case and the
				 // experience converts to a nonzero number. "Flexi ISA" does not match, so it
				 // never needs a slip.
				 if(linstock.compareToIgnoreCase("ISA")==0 && lExpYears!=0){
					 lControl=svUtils.isImageInButton((ImageButton)findViewById(173));   
					 if (lControl==true){
					   lAadharPath=svUtils.getFilePathAppended("SalarySlip");
				       if(lAadharPath.length()<4) {
					      sendhandlerMessage(9999,"Select photo of Salary Slip.");
		                 gIsAdding=false; 
		    		    dialog.dismiss();
		    		    return;
				       }	 
				     photopathlist.add(lAadharPath);
				     serverphotofields.add("salaryslip"); 
					   } else {
							 sendhandlerMessage(9999,"For experienced candidaes please select photo of Salary Slip");
				    		 gIsAdding=false; 
				    		 dialog.dismiss();
				    		 return;
						 }
				 } 
				     // The scanned cheque photo is required only when a bank account number was
				     // entered. Its image row id is 177.
				     if(luseraccountvalue.length()>0){
				    	 lControl=svUtils.isImageInButton((ImageButton)findViewById(173+2+2));   
						 if (lControl==true){
				    		lAadharPath=svUtils.getFilePathAppended("ScannedCheque");  
				    		if(lAadharPath.length()<4) {
							      sendhandlerMessage(9999,"Select photo of Scanned cheque");
				                 gIsAdding=false; 
				    		     dialog.dismiss();
				    		     return;
						    }	 
				    		photopathlist.add(lAadharPath);
				    		serverphotofields.add("scannedcheque");
						 }else{
								 sendhandlerMessage(9999,"Select photo of Scanned cheque");
					    		 gIsAdding=false; 
					    		 dialog.dismiss();
					    		 return;
							 }
				     }  
					String lServerAdress=svServerPaths.getNewHiringID(gUpdateActivity);
					svGoogleTokenServer lserver = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					  // Sends the key/value lists and the photo lists in one call. The returned
					  // code picks the outcome: 1 success, 4 image too large, 5 photo not added,
					  // and anything else a general failure.
					  int loutput=lserver.setPhotoOnServer(lServerAdress,"",photopathlist,serverphotofields,1024,"NewEmployee",trasactionKeys,values);
					  // Code 1 leaves the chain with nothing done and falls through to the success
					  // messages below.
					  if(loutput==1){
					  }else if(loutput==4){
						  sendhandlerMessage(9999,"Big Image.Change Camera resolution manually to less than 2MP.");
			    		 gIsAdding=false; 
			    		 dialog.dismiss();
			    		 return;
					  }else if(loutput==5){
						  sendhandlerMessage(9999,"Unable to Add Photo..");
			    		 gIsAdding=false; 
			    		 dialog.dismiss();
			    		 return;
					  }else {
						  sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
			    		 gIsAdding=false; 
			    		 dialog.dismiss();
			    		 return;
					  }
					// Three messages are posted in order, and the handler shows each as a dialog.
					// The first tells the user to go back before adding another hire.
					sendhandlerMessage(2, "New Joinee Added.Please press back before adding new."); 
					sendhandlerMessage(9999, "New Joinee Added");
					gIsAdding=false;
		            sendhandlerMessage(9999, "Data Updated on server");
                 gIsAdding=false; 
                   dialog.dismiss();
			} catch (Exception e) {
				sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
	    		 gIsAdding=false; 
	    		 dialog.dismiss();
		}
		}
	});
		lThread.start();
		}
	 
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Drops the Messenger that wraps gMessageHandler once the activity is destroyed.
			mMessenger=null;
		}
}

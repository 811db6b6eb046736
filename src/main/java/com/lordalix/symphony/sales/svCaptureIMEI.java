/*
 * Captures a sale by device IMEI. The user types or scans an IMEI, and a background thread checks
 * it, sends it to a validation gateway as an HTTP GET, then logs a sale row through
 * svGoogleTokenServer. If that upload keeps failing, the row is queued in shared preferences
 * instead. The worker sends all of its output as numbered messages through sendhandlerMessage to
 * one static Handler, which updates the status, IMEI, remarks and product fields on the main
 * thread. bValidating is shared by the click handler and the worker so that one validation runs at
 * a time, and lLastIME links a scan result to the later send.
 */
package com.lordalix.symphony.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class svCaptureIMEI extends Activity {

	/**
	 * Holds the elapsedRealtime of the last accepted click; any click less than 3000 ms after it
	 * is ignored.
	 */
	protected long mLastClickTime = 0;
	
	 /**
	  * Static, so each new instance replaces it in createMessageHandler; arg1 selects the action:
	  * 1 status, 2 IMEI text, 3 remarks, 4 product info, 5 length refresh, 6 dialog.
	  */
	 private static Handler gMessageHandler;
	 
	 Messenger mMessenger;
	 
	 HttpClient gHTTPClient;
	 
	 /**
	  * Holds the last scanner result, empty until a scan returns; a send whose IMEI matches it
	  * case-insensitively is marked as scanned.
	  */
	 String lLastIME;
	 
	 svCaptureIMEI gCaptureIMEIActivity;
	 /**
	  * Set by the worker while it runs and reset on every early return and at the end, so a second
	  * send request is ignored meanwhile.
	  */
	 boolean bValidating ;
	 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sv_layout_capture_imei);
	    
		createMessageHandler();
		
		 lLastIME = "";		 
		 // The handler must exist before this line; the Messenger goes to svGoogleTokenServer and
		 // lets onDestroy recognise this instance's own handler.
		 mMessenger = new Messenger(gMessageHandler);
		 bValidating = false;
		 
		
		 gCaptureIMEIActivity = this;		
		
		    	    
		 
		 // One HTTP/1.1 client is built here and reused for every validation request.
		 HttpParams params = new BasicHttpParams();
		 params.setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		 	
		 gHTTPClient = new DefaultHttpClient(params);
		 
		 SharedPreferences prefs = null;
		 prefs = this.getSharedPreferences(
				      "com.lordalix.symphony.app", Context.MODE_PRIVATE);
		 String employeeid = null, outletcode = null, internaltype = null;
		 
		 if (prefs != null) {
			// Missing keys read as the text "error" rather than null.
			employeeid = prefs.getString("code", "error");
			outletcode = prefs.getString("outletcode", "error");
			internaltype = prefs.getString("internaltype", "error");
		}
		 
		 TextView txt_sales_outlet_code = (TextView)findViewById(R.id.txt_sales_outlet_code);
		 TextView txt_sales_empID = (TextView)findViewById(R.id.txt_sales_empID);
		 
		 
		 txt_sales_empID.setText(employeeid);
		 
		 // Users of type "tl" may type the outlet code, and startProcessing then reads it from
		 // this field; everyone else sees the stored code in a disabled field.
		 if(internaltype.compareToIgnoreCase("tl")==0)
		 {
			 txt_sales_outlet_code.setEnabled(true);
		 }
		 else
		 {
			 txt_sales_outlet_code.setText(outletcode);
			 txt_sales_outlet_code.setEnabled(false);
		 }
		 
		 EditText txt_imei = (EditText)findViewById(R.id.txt_imei);		 
		 // Every edit posts code 5, which refreshes the IMEI length indicator on the main thread.
		 txt_imei.addTextChangedListener(new TextWatcher() {
		         public void afterTextChanged(Editable s) {
		        	 sendhandlerMessage(5, "");
		         }
		         public void beforeTextChanged(CharSequence s, int start,int count, int after) 
		         {}
		         public void onTextChanged(CharSequence s, int start, int before,int count) 
		         {}
		    });
	 }

	@Override
	public void onSaveInstanceState(Bundle outState) {		 
	      super.onSaveInstanceState(outState);	     
	 }
	 
	 @SuppressLint("HandlerLeak")
	private void createMessageHandler() {

		    gMessageHandler = new Handler() {

		      @Override
		      public void handleMessage(Message msg) {

		            Bundle b = msg.getData();
		            if(msg.arg1==1)
		            	sendStatusMessage(b.getString("message"));	            
		            else if(msg.arg1==2)
		            {
		            	EditText txt_imei = (EditText)findViewById(R.id.txt_imei);
		            	txt_imei.setText(b.getString("message"));		            	
		            }
		            else if(msg.arg1==3)
		            {
		            	TextView txt_visit_remarks = (TextView)findViewById(R.id.txt_visit_remarks);
		            	txt_visit_remarks.setText(b.getString("message"));
		            }
		            else if(msg.arg1==4)
		            {
		            	// An empty message clears all four product fields.
		            	if(b.getString("message").length()==0) {
		            		
		            		((TextView)findViewById(R.id.txt_sales_product)).setText("");
		            		((TextView)findViewById(R.id.txt_sales_model)).setText("");
		            		((TextView)findViewById(R.id.txt_sales_dp)).setText("");
		            		((TextView)findViewById(R.id.txt_sales_item)).setText("");
		            	}
		            	else {

			            	String report = b.getString("message");		            	
			            	// "P#@#M#@#D#@#I" splits into four parts and fills all four fields; a
			            	// plain item code such as "ABC" gives one part, so only the product
			            	// field changes.
			            	String[] vars = report.split("#@#");

			            	((TextView)findViewById(R.id.txt_sales_product)).setText(vars[0]);
			            	if(vars.length>3) {
			            		((TextView)findViewById(R.id.txt_sales_model)).setText(vars[1]);	            		
			            		((TextView)findViewById(R.id.txt_sales_dp)).setText(vars[2]);
			            		((TextView)findViewById(R.id.txt_sales_item)).setText(vars[3]);
			            	}
		            	}
		            	
		            }            	
		            if(msg.arg1==4 || msg.arg1==5)//product info or text changed: refresh the IMEI length indicator
		            {
		            	EditText txt_imei = (EditText)findViewById(R.id.txt_imei);
		            	
		            	TextView txt_imei_view = (TextView)findViewById(R.id.txt_imei_view);
		            	txt_imei_view.setText("IMEI - " + txt_imei.length()+ " ");
		            	// A 15-character IMEI turns the field green; a 14-character one stays
		            	// white and the label reads "IMEI - 14 ".
		            	if(txt_imei.length()==15) {
		            		txt_imei.setBackgroundColor(Color.parseColor("#ccffcc"));
		            	}
		            	else
		            		txt_imei.setBackgroundColor(Color.parseColor("#ffffff"));		            					            	
		            } 
		            else if(msg.arg1==6)
		            {	            	
		            	// Code 6 shows a dialog; the worker uses it for the date and time warning.
		            	svUtils.dialogBox(gCaptureIMEIActivity, b.getString("message"),
		            			2);
		            }

		      }

		    };

	  }	 
	
	public void onAllocateIMEIMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		
		// The debounce is shared by both buttons, so a send clicked within 3 s of a scan click is
		// dropped; clicks at 1000 ms and 2500 ms are 1500 ms apart, and the second is ignored.
		long elapsedRealtime = SystemClock.elapsedRealtime();
	    if(elapsedRealtime - mLastClickTime < 3000){
	        return;
	    }else{
	        mLastClickTime = SystemClock.elapsedRealtime();
	    }
	    
	      switch (id) {
	      	case R.id.btn_barcode_imei:
			
			    try {
			        // If no app handles this action, startActivityForResult throws, and the catch
			        // shows the error and opens the store page for the scanner app; request code 0
			        // is matched in onActivityResult.
			        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			        intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE"); // PRODUCT_MODE for bar codes
			        startActivityForResult(intent, 0);
			    } catch (Exception e) {
			    	e.printStackTrace();
			      	sendhandlerMessage(1,e.getMessage());
			        Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android");
			        Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
			        startActivity(marketIntent);
			    }
			break;
	    	case R.id.btn_sendimei:
	    		// This check only avoids starting a thread; the worker checks the flag again
	    		// before setting it.
	    		if(bValidating == true)
	    			return;	    		
	    		startProcessing();	    		
	    		
				break;
	      }
	      
	    
	}

	protected void startProcessing() {
		new Thread(new Runnable() {
		    public void run() {			
		    	sendhandlerMessage(1, "Validating...");
		    	// An empty code 4 clears the product fields from any previous sale.
		    	sendhandlerMessage(4, "");	    	
		    	
		    	if(bValidating == true)
		    		return;
		    	bValidating = true;
		    	
		    	// Clears the remarks left by a previous run.
		    	sendhandlerMessage(3, "");
		    	
		    	EditText txt_imei = (EditText)findViewById(R.id.txt_imei);		    	
				String imeicode = txt_imei.getText().toString().trim();
				// Fewer than 12 characters is rejected; there is no upper length limit here.
				if(imeicode.length()<12)
				{
					sendhandlerMessage(1, "Please enter IMEI.");  
					bValidating = false;
					return;
				}
				
				// Refuses to go on unless svUtils reports automatic date and time; the warning
				// goes to a dialog through code 6.
				if(svUtils.isAutoDateTime(gCaptureIMEIActivity) == false) {					
					sendhandlerMessage(6, "Please set Date & Time in Auto Mode." +
							"Go to Settings -> Date & Time and change the settings.");
					bValidating = false;
					return;
				}
				
				SharedPreferences prefs = null;
				prefs = getSharedPreferences(
					      "com.lordalix.symphony.app", Context.MODE_PRIVATE);
				
			    String apm = null, employeecode = null, employeeid = null,
			    		mobile = null, outletcode = null;
			    int sssid = -1;
			    int bforcemobileinsales = 0;
		
				 if (prefs != null) {
					apm = prefs.getString("apm", "error");					 
					employeecode = prefs.getString("code", "error");
					employeeid = prefs.getString("employeeid", "error");
					mobile = prefs.getString("mobile", "error");
					outletcode = prefs.getString("outletcode", "error");
					// For "tl" users the outlet code typed on screen replaces the stored one.
					if(prefs.getString("internaltype", "error").compareToIgnoreCase("tl")==0)
						outletcode = ((TextView)findViewById(R.id.txt_sales_outlet_code)).getText().toString().trim();
					sssid = prefs.getInt("sssid", -1);
					prefs.getString("internaltype", "error");	
					bforcemobileinsales= prefs.getInt("forcemobileinsales", 0);
				}
				 
				 // "error" is the default for a missing key, so a missing employee code stops here
				 // and the message goes to the remarks field.
				 if(employeecode.compareToIgnoreCase("error")==0)
				 {
					 sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
					 bValidating = false;
					 return;
				 }
				
				mobile = mobile.replace(" ", "");			
				
				EditText txt_cust_mobile = (EditText)findViewById(R.id.txt_cust_mobile);
				String cust_mobile = txt_cust_mobile.getText().toString().trim();

				// When forcemobileinsales is 1 the customer number must have exactly 10 characters
				// and start with at least 70: a number starting "65" is rejected, one starting
				// "98" passes.
				if(bforcemobileinsales==1)
				{
					if(cust_mobile.length()!=10)
					{
						sendhandlerMessage(1, "Please enter mobile number correctly.");
						bValidating = false;
						return;
					}
					else
					{
						String prefix = cust_mobile.substring(0,2);
						if(svUtils.toINT(prefix)<70)
						{
							sendhandlerMessage(1, "Please enter mobile number correctly.Incorrect Series");
							bValidating = false;
							return;
						}
						
					}
				}
				
							
				
				// The Luhn check runs only when this checkbox is ticked.
				CheckBox chk = (CheckBox)findViewById(R.id.chk_auto_check);				
				if(chk.isChecked())
				{
					boolean bResult = svUtils.LuhnCheck(imeicode);
					if(bResult == false)
					{
						sendhandlerMessage(1, "Luhn Checksum Failed.Re-Check IMEI");
						bValidating = false;						
						return;
					}
				}
				
				// This default survives when the request fails and no cause message can be read.
				String sResult = "There was a problem encountered while validating.CRASH.We will stored the imei in our internal servers and validate later.";
				// The message is "IPA+" followed by code, IMEI and outlet joined by literal
				// commas; each value is URL-encoded, so a comma inside a value becomes %2C and
				// cannot shift the fields.
				String fastURL = "http://www.sales-gateway.example/isa/SendMessage.aspx?MobileNo=91" + encodeQueryValue(mobile) +
						"&Message=IPA+";				
				
				fastURL+= encodeQueryValue(employeecode) +  "," +
				  		  encodeQueryValue(imeicode) + "," + encodeQueryValue(outletcode);
				
				// Scanned=1 only when the IMEI sent equals the last scanner result.
				if(lLastIME.compareToIgnoreCase(imeicode)==0)
					fastURL+="&Scanned=1";
				else
					fastURL+="&Scanned=0";
				
									
				HttpGet getfast = new HttpGet(fastURL);
				BasicResponseHandler respHandler = new BasicResponseHandler();
				
				try {
					// BasicResponseHandler returns the body on a 2xx status and throws a
					// ClientProtocolException subclass otherwise, so a gateway reply can arrive as
					// an exception's cause message.
					sResult = gHTTPClient.execute(getfast, respHandler);
					sResult = correctResponseForFlexi(sResult);
					sendhandlerMessage(3, sResult);
					
					sendhandlerMessage(1, "Adding To Server");
						
				}
				catch(ClientProtocolException e)
				{
					try {
						// If there is no cause or no message, the NullPointerException is
						// swallowed and sResult keeps its earlier value.
						sResult = e.getCause().getMessage().toString();	  
					}
					catch (Exception ex){}
					sResult = correctResponseForFlexi(sResult);
					sendhandlerMessage(3, sResult);
					sendhandlerMessage(1, "");						
				}
				catch(Exception e)
				{
					try {
						sResult = e.getCause().getMessage().toString();	  
					} catch(Exception ex) {}
					sResult = correctResponseForFlexi(sResult);
					sendhandlerMessage(3, sResult);
					sendhandlerMessage(1, "");
				}
				
				// Logging goes ahead whether or not the gateway accepted the sale.
				sendhandlerMessage(1, "Logging response on server...");
				
				int day, year;
				String month;
				day = svUtilities.getDay();
				month = svUtilities.getMonth();
				year = svUtilities.getYear();
				
				String date = year + "";
				// Builds a zero-padded yyyyMMdd string: month "3" and day 7 append "03" and "07"
				// after the year; the month text must parse as an integer.
				if(Integer.parseInt(month)<10)
					date += "0" + month;
				else
					date += month;
				
				
				if(day<10)
					date += "0" + day;
				else
					date += day;
				
				String itemcode = "";
				// Takes the text from 16 characters after the IMEI's start up to the next ")"; for
				// a 15-digit IMEI at index 20 that is indices 36 up to the ")". If the IMEI is
				// absent itemcode stays empty, and any substring error is swallowed, leaving it
				// empty.
				try {
					int i = sResult.indexOf(imeicode);
					int j = sResult.indexOf(")", i);
					if(i >= 0)
						itemcode = sResult.substring(i+16, j);
				}
				catch(Exception e) { }
				// Values are matched to salescolumn by index, so both lists must keep the same
				// order.
				List <String> salesvalue = new ArrayList <String>();
				salesvalue.add(employeecode);
				salesvalue.add(employeeid);
				salesvalue.add(outletcode);
				salesvalue.add(date);
				salesvalue.add(svUtilities.getFormattedTime());
				salesvalue.add(imeicode);
				salesvalue.add(itemcode);
				// Posts the bare item code as code 4, so it shows in the product field until the
				// MRP lookup replaces it.
				sendhandlerMessage(4, itemcode);
				salesvalue.add(sssid + "");
				salesvalue.add(apm);
				salesvalue.add(sResult);
				
				if((sResult.toUpperCase().contains("ALREADY REPORTED") == true) ||
						(sResult.toUpperCase().contains("SALES ACCEPTED") == true) || 
						(sResult.toUpperCase().contains("SALES UPDATED SUCCESSFULLY") == true))
					salesvalue.add("na");
				else
					salesvalue.add("na");
				
				// toUpperCase makes the phrase match case-insensitive.
				if((sResult.toUpperCase().contains("SALES ACCEPTED") == true) || 
						(sResult.toUpperCase().contains("SALES UPDATED SUCCESSFULLY") == true))
					salesvalue.add("YES");
				else
					salesvalue.add("NO");
				
				if(lLastIME.compareToIgnoreCase(imeicode)==0)
					salesvalue.add("YES");
				else
					salesvalue.add("NO");
				
				salesvalue.add(cust_mobile);
				
				salesvalue.add("0");
				
				// Each list holds 15 entries here.
				List <String> salescolumn = new ArrayList <String>();
				salescolumn.add("uin");
				salescolumn.add("hoid");
				salescolumn.add("outlet");
				salescolumn.add("date");
				salescolumn.add("time");
				salescolumn.add("imei");
				salescolumn.add("productcode");
				salescolumn.add("tlid");
				salescolumn.add("ffhid");
				salescolumn.add("response");
				salescolumn.add("access");
				salescolumn.add("accepted");
				salescolumn.add("scanned");
				salescolumn.add("mobile");
				salescolumn.add("modifiedtime");
				

				// Unlike date, these parts are not zero-padded; the name is used only in the
				// offline record.
				String sheetname = "sales_" + day + "_" + month + "_" + year;
				svGoogleTokenServer gpsavemessage = new svGoogleTokenServer(gCaptureIMEIActivity, mMessenger);
				String saleurl = prefs.getString("sheetsaleurl", "");
				// A return of 1 is treated as a successful upload.
				int bTransferredToServer = gpsavemessage.insertDataInServer(saleurl, "", salescolumn, salesvalue);
				
				// retry the upload up to three more times
				int j = 0;
				// Retries at most three more times with no delay, so there are four attempts in
				// total.
				while(bTransferredToServer!=1)
				{
					bTransferredToServer = gpsavemessage.insertDataInServer(saleurl, "", salescolumn, salesvalue);
					j++;
					if(j>=3)
						break;
				}
				
				if(bTransferredToServer != 1) {					
					
					// keep the record locally so it can be uploaded later
					SharedPreferences simpleprefs = gCaptureIMEIActivity.getSharedPreferences(
						      "com.lordalix.symphony.app", Context.MODE_PRIVATE);
					// The sheet name becomes a 16th value under an empty column name, so both
					// lists stay the same length for the join below.
					salesvalue.add(sheetname);
					salescolumn.add("");
					
					int mtofflinecount = 0;
					String mtofflinedata = "";
					if (simpleprefs != null) {
						mtofflinecount = simpleprefs.getInt("mtofflinecount", 0);
						mtofflinedata = simpleprefs.getString("mtofflinedata", "");
					}
					String values = (String)salesvalue.get(0);
					String columns = (String)salescolumn.get(0);
					
					// Joins entries with "kkk", so the columns become "uinkkkhoidkkk..." and the
					// values follow the same order.
					for(int k=1;k<salesvalue.size();k++)	{
						values += "kkk" + (String)salesvalue.get(k);
						columns += "kkk" + (String)salescolumn.get(k);
					}
					
					// Records are separated by "####": after two failed uploads the data is
					// "cols###vals####cols###vals" and the count is 2.
					if(mtofflinecount>0)
					{
						mtofflinedata += "####";						
						mtofflinedata += columns  + "###" + values;
					}
					else
					{
						mtofflinedata = columns + "###" + values;
					}						
					mtofflinecount++;				
											
					 SharedPreferences.Editor editor = simpleprefs.edit();
					 editor.putString("mtofflinedata", mtofflinedata);
					 editor.putInt("mtofflinecount", mtofflinecount);
					 // commit writes synchronously, which is acceptable here because this runs on
					 // the worker thread.
					 editor.commit();
					 sendhandlerMessage(1,"Marked Offline.");
					
				}
				else
				{
					// The price lookup runs only when an item code longer than one character was
					// extracted.
					if(itemcode.length()>1)
					{
						List <String>  mrpvalue = new ArrayList<String>();
						ArrayList <String> mrpcolumn = new ArrayList<String>();
						String mrpurl = prefs.getString("sheetmrpurl", "");
						
						
							
						int b=gpsavemessage.getDatafromServer(mrpurl,"itemcode=" + itemcode, mrpcolumn,mrpvalue, "pc"+ mrpurl + itemcode + "saa",false);
						String hmtl = "";
						
						if(b==1) {									
							// Reorders the four returned values into the product, model, dp and
							// item order that the code 4 handler splits; there must be at least
							// four values.
							hmtl += mrpvalue.get(1) + "#@#";
							hmtl += mrpvalue.get(0) + "#@#";
							hmtl += mrpvalue.get(3) + "#@#";
							hmtl += mrpvalue.get(2);
							sendhandlerMessage(4, hmtl);
						} else {
							sendhandlerMessage(4, "");
						}
																		
						
						sendhandlerMessage(1,"Data Updated.Thanks.");						
					}
					else {
						sendhandlerMessage(1,"Data Updated.Thanks.");
					}
				}
				
				bValidating = false;
		    }}).start();
	}

	/**
	 * Returns "" for null; otherwise form-encodes as UTF-8, which every Java platform supports, so
	 * a space becomes "+".
	 */
	private static String encodeQueryValue(String value) {
		if(value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * The first matching substring wins: known network and database failures become fixed messages
	 * tagged ECONNRESET, EAI_NODATA, NO_CONNECT, ETIMEDOUT or NOSQLSERVER. A
	 * coordinator-verification reply gets a dual-SIM hint and loses its redirect prefix, and any
	 * other redirect reply only loses its prefix.
	 */
	private String correctResponseForFlexi(String sResult) {
		if(sResult.contains("recvfrom failed: ECONNRESET (Connection reset by peer")==true)
	    {
	    	sResult = "There was a problem encountered while validating.ECONNRESET .We will stored the imei in our internal servers and validate later.";
	    	return sResult;
	    }
	    else if(sResult.contains("getaddrinfo failed: EAI_NODATA (No address associated with hostname")==true)
	    {
	    	sResult = "There was a problem encountered while validating.EAI_NODATA .We will stored the imei in our internal servers and validate later.";
	    	return sResult;
	    }
	    else if(sResult.contains("failed to connect to")==true)
	    {
	    	sResult = "There was a problem encountered while validating NO_CONNECT .We will stored the imei in our internal servers and validate later.";
	    	return sResult;
	    }
	    else if(sResult.contains("recvfrom failed: ETIMEDOUT (Connection timed out)")==true)
	    {
	    	sResult = "There was a problem encountered while validating.ETIMEDOUT .We will stored the imei in our internal servers and validate later.";
	    	return sResult;
	    }
	    else if(sResult.contains("Invalid redirect URI: /isa/Error.aspx?Errormsg=Could not open a connection to SQL Server")==true)
	    {
	    	sResult = "There was a problem encountered while validating.NOSQLSERVER .We will stored the imei in our internal servers and validate later.";
	    	return sResult;
	    }
	    else if(sResult.contains("send to your coordinator for verifcation")==true)
	    {
	    	sResult+= "Try scanning the second IMEI if its a dual sim device.Also use the scanner option to scan.";
	    	
	    	sResult = sResult.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=", "");
	    	sResult = sResult.replace("Invalid redirect URI: GetMessage.aspx?MSG=", "");
	    	
	    	return sResult;
	    }
	    else if(sResult.contains("Invalid redirect URI: /isa/GetMessage.aspx?MSG=")==true)
	    {
	    	sResult = sResult.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=", "");
	    }
	    else if(sResult.contains("Invalid redirect URI: GetMessage.aspx?MSG=")==true)
	    {
	    	sResult = sResult.replace("Invalid redirect URI: GetMessage.aspx?MSG=", "");
	    }
		return sResult;
	}

	     public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        // Request codes 0 and 1 are both accepted, though only 0 is requested in this class.
	        if ((requestCode == 0||requestCode==1) && (resultCode == RESULT_OK)) {
	           String contents = intent.getStringExtra("SCAN_RESULT");
	           intent.getStringExtra("SCAN_RESULT_FORMAT");

				// A send of exactly this IMEI is then marked as scanned; if the user edits the
				// field afterwards, the match fails.
				lLastIME = contents;
				sendhandlerMessage(2, contents);				
	        }
	     }
	     
	     void sendMessage(final String subject, final String data)
	     {
	          new Thread(new Runnable(){

	    		public void run() {
	    			
	    		}}).start();    	 
	     }
	     
	     /**
	      * Builds a message carrying the code in arg1 and the text under "message". It copies the
	      * static handler to a local so that the null check and the send use the same reference,
	      * and it drops the message once onDestroy has cleared the handler.
	      */
	     public void sendhandlerMessage(int i, String sMessage)
	     {
	     	Message currentMessage = new Message();
			Bundle b=new Bundle();
			b.putString("message",sMessage);
			currentMessage.setData(b);
			currentMessage.arg1 = i;
			
			Handler lHandler = gMessageHandler;
			if (lHandler != null) lHandler.sendMessage(currentMessage);
	     }
	     
	     @Override	 
	      protected void onDestroy() {	 
	            super.onDestroy();	            
	            // Clears the static handler only if it is still the one this instance created, so
	            // a newer instance's handler is left working.
	            if (gMessageHandler != null && new Messenger(gMessageHandler).equals(mMessenger)) {
	            	gMessageHandler.removeCallbacksAndMessages(null);
	            	gMessageHandler = null;
	            }
	            mMessenger = null;
	      }
	 
	     /**
	      * Reached through code 1, so it always runs on the main thread.
	      */
	     public void sendStatusMessage(String sStatus) 
	     {
	     	EditText txtMessageStatus = (EditText)findViewById(R.id.txtMessageStatus);
	     	txtMessageStatus.setText(sStatus);		     
	 	}
}

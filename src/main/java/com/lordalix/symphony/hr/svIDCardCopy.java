/*
 * Uploads a passport photo chosen through the svPhotograph base screen to the HR document table
 * for the employee code typed into the outlet-code field. The background thread validates the path
 * and image size, then derives the target column and record id from that code and calls
 * svMobileServer.setPhotoOnServer. After a successful upload, a stored "LOCKIDCARD" command is
 * reset to "Normal" both on the server and in preferences, and the user is told to log in again.
 * Message ids 4 and 5 bracket the work, while id 1 carries status text.
 */
package com.lordalix.symphony.hr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svPhotograph;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svIDCardCopy extends svPhotograph {

	svIDCardCopy gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdateActivity = this;
	}

	protected void startDataupdate() {
		Thread thread1 = new Thread(new Runnable() {
			public void run() {
				try {
					sendhandlerMessage(4, "");
					List<String> locationlist = new ArrayList<String>();

					sendhandlerMessage(1, "Extracting data....");
					// gGlobalFilePath is set by the base class when a file is picked; fewer than 4
					// characters means nothing usable was chosen.
					String filename = gGlobalFilePath;
					if (filename.length() < 4) {
						sendhandlerMessage(1, "Enter Path.");
						sendhandlerMessage(5, "");
						return;
					}
					
					//get the uin
					EditText outletcodetxt = (EditText) findViewById(R.id.txt_outlet_code);
					String uin = outletcodetxt.getText().toString();					
					
					// A result of 0 is treated as an image too large to handle, so the upload is
					// refused before any network call.
					long size = svUtilities.decodeFile(filename, 3);
					if ( 0 == size) {
						sendhandlerMessage(1, "Big Image.Change Camera resolution manually to 640X480");
						sendhandlerMessage(5, "");
						return;
					}

					String tablename = "";
					String field = "";
					String id = "";
					String wherecommand = "";


					// For a code such as 12345 this becomes uin=12345 AND type="PASSPORTPHOTO".
					wherecommand = "uin="+uin+ " AND type="+"\"PASSPORTPHOTO\"" ;
					tablename = svServerPaths.APP_HRDOCUMENT_DATA;						
					// A non-numeric code makes parseInt throw, which lands in the catch block. For
					// 12345 the last digit is 5, giving the column "photoid_a5a" and the id
					// "passport12345card".
					int uinnum = Integer.parseInt(uin);
					int hash = uinnum%10;
					field = "photoid_a"+ hash +"a";							
					id = "passport" + uinnum + "card";

					int status = svMobileServer.setPhotoOnServer( gUpdateActivity,tablename, wherecommand, field, mMessenger, 
							"PASSPORTPHOTO", id, uin, filename, "PassportPhoto", 1024); 	
					// Status 1 is success and 3 is a file too large; anything else is a general
					// failure.
					if (status == 1) {
						//if the stored command locks the ID card, set it back to normal and ask for a relogin.
						SharedPreferences  prefs = svIDCardCopy.this.getSharedPreferences(
								"com.lordalix.symphony.app",Context.MODE_PRIVATE);
						String command = null;
						String imei = null;
						if (prefs != null) {
							command  = prefs.getString("command", "error");
							imei = prefs.getString("code", "error");
						}

						// If prefs were null, command is still null and this throws into the catch
						// block; the default "error" simply fails the comparison.
						if (0 == command.compareToIgnoreCase("LOCKIDCARD")) {
							//reset the alert on the server.
							List<String> valuelist1 = new ArrayList<String>();
							List<String> locationlist1 = new ArrayList<String>();
							List<String> datalist = new ArrayList<String>();
							valuelist1.add("Normal");
							locationlist1.add("spalert");
							int updatereturn = svMobileServer.updateDataOnServer(mMessenger, "setup", "imei",
									"code=" + imei, locationlist1,valuelist1,datalist,""); 
							// The local command is changed only after the server reset succeeds,
							// so a failed reset leaves the lock in place and skips the "Document
							// Added" message.
							if ( updatereturn == 1) {
								//success. 
								SharedPreferences.Editor ed = prefs.edit();
								ed.putString("command", "Normal"); 	
								ed.commit();
								sendhandlerMessage(100, "ID Collection Done.Login again to continue.");
							} else {
								sendhandlerMessage(1, "Unable to Complete.");
								sendhandlerMessage(5, "");
								return;
							}						
						}								
						sendhandlerMessage(1, "Document Added");
						
					} else if (status == 3) {
						sendhandlerMessage(1, "Document Selected is very large.Select Smaller Image.");								
					} else {
						sendhandlerMessage(1, "Unable to Add Data.Please Try Again.");
					}
				} catch (Exception ex) {
					sendhandlerMessage(1, getString(R.string.unabletoupdatedata));					
				}
				// Reached after every branch that does not return early, including the catch
				// block, so message 5 always closes the run.
				sendhandlerMessage(5, "");
			}
		});
		thread1.start();
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		// Clicks within 2000 ms of the previous accepted click are ignored, which stops double
		// submissions.
		long timenow = SystemClock.elapsedRealtime();
		long timedelay = 2000;
		if (timenow - mLastClickTime < timedelay)
			return;

		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case 113:
			//select the file
			showFileChooser();
			break;
		case R.id.btn_stock_update:
			sendhandlerMessage(4, "");
			// startDataupdate only starts a thread, so the next line runs at once rather than
			// after the upload.
			startDataupdate();
			sendhandlerMessage(5, "");
			break;	
		default:
			break;
		}
	}

}

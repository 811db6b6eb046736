/*
 * Lets the user send dealer feedback: an issue type, remarks and an optional photograph. onCreate
 * builds the form and links the photo button to the image preview. startDataupdate then reads
 * identity values from shared preferences and the form inside a background thread. It builds two
 * index-aligned lists, fieldlist for column names and datalist for values, and posts them with any
 * image through svGoogleTokenServer.setPhotoOnServer. Every outcome is reported through
 * sendhandlerMessage with id 9999.
 */
package com.lordalix.symphony.hr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svPictureUpload;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svFeedbackRequest extends svPictureUpload {

	svFeedbackRequest gUpdateActivity;

	private static final int FILE_SELECT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		// Cleared before any submission starts; the update thread sets it back to false on its
		// normal finish and on the missing-path return.
		gIsAdding = false;

		gUpdateActivity = this;
		SharedPreferences prefs = this.getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
		String uin = "error";
		String type = "error";
		if (prefs != null) {
			type = prefs.getString("type", "error");
			uin = prefs.getString("code", "error");
		}

		int editid = 0;
		// addInputRow returns the id of the row it creates, so editid is overwritten and ends as
		// the id of the "Select Photograph" button.
		editid = addInputRow("ComboR", "Type", R.array.delaerissue);
		editid = addInputRow("EditH", "Remarks");
		editid = addInputRow("Button", "Select Photograph");
		int imageid = addInputRow("ButtonI", "");
		Button but = (Button) findViewById(editid);
		// The click handler is tied to the image row's id and the "VMRequest" tag, which the
		// update thread later uses to find the picked photo.
		but.setOnClickListener( getOnClickDoSomething(editid, "VMRequest", imageid) );

	}

	protected void startDataupdate() {
		// The dialog stays up while the thread runs and is dismissed on each exit path of run().
		ProgressDialog progDialogue = new ProgressDialog(gUpdateActivity);
		progDialogue.setIndeterminate(true);
		progDialogue.setMessage("Updating....");
		progDialogue.show();

		Thread thread1 = new Thread(new Runnable() {
			public void run() {				
				try {
					String uin = null;
					String outletcode = null;
					String outletname = null;
					int sssid=-1;
					SharedPreferences prefs = gUpdateActivity.getSharedPreferences( "com.lordalix.symphony.app",Context.MODE_PRIVATE);
					if (prefs != null) {
						uin = prefs.getString("code", "error");
						outletname = prefs.getString("outletname", "error");
						outletcode = prefs.getString("outletcode", "error");
						sssid = prefs.getInt("sssid",-1);
					}				

					List<String> datalist = new ArrayList<String>();
					List<String> fieldlist = new ArrayList<String>();

					// The value is added one line before its field name; the lists only need to
					// match by position, so feedbackid pairs with "A" + uin + datetime + "A".
					datalist.add("A"+uin+svUtilities.getCompleteDateTime()+"A");
					fieldlist.add("feedbackid");
					fieldlist.add("uin");
					datalist.add(uin);
					fieldlist.add("tl");
					datalist.add(sssid+"");
					fieldlist.add("outletcode");
					datalist.add(outletcode);
					fieldlist.add("outletname");
					datalist.add(outletname);
					fieldlist.add("status");
					datalist.add("Pending");
					fieldlist.add("date");
					datalist.add(svUtilities.getFormattedDate());
					fieldlist.add("time");
					datalist.add(svUtilities.getFormattedTime());
					sendhandlerMessage(1, "Extracting data....");

					//type
					String type = ((Spinner) findViewById(101)).getSelectedItem().toString();
					datalist.add(type);
					fieldlist.add("issue");

					//remarks
					String meetingsDet = ((EditText) findViewById(103)).getText().toString();					
					datalist.add(meetingsDet);
					fieldlist.add("remarks");

					// The field named modifiedtime is always sent as "0".
					datalist.add( "0");
					fieldlist.add("modifiedtime");


					//upload the feedback with the optional photograph
					{
						List<String> filepaths = new ArrayList<String>();
						List<String> filetypes = new ArrayList<String>();
						//file
						boolean isimage = false;

						// The photo is optional: the file path is only looked up and attached when
						// the image button actually shows an image.
						isimage = svUtils.isImageInButton( (ImageButton) findViewById(107));
						if ( isimage) {
							String filename = svUtils.getFilePathAppended("VMRequest");
							// A path shorter than 4 characters counts as not selected, so the
							// whole submission stops without contacting the server.
							if (filename.length() < 4) {
								sendhandlerMessage(9999, "Enter Path.");
								gIsAdding = false;
								progDialogue.dismiss();
								return;
							}

							filepaths.add(filename);
							filetypes.add("image");
						}
						svGoogleTokenServer gtmgr = new svGoogleTokenServer(gUpdateActivity,mMessenger);

						String ithidurl = svServerPaths.APP_FEEDBACK_DEALER_URL;
						String editorthid = "";
						// editorthid is empty, and the file lists are empty when no image was
						// chosen; only a return value of 1 counts as success.
						int status = gtmgr.setPhotoOnServer( ithidurl, editorthid, filepaths,filetypes,1536,"VMRequest",fieldlist,datalist);
						if ( status == 1) {
							sendhandlerMessage(9999, "Feedback Added");							
						} else {
							sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
						}					
					}

					gIsAdding = false;
					progDialogue.dismiss();
					return;
				} catch (Exception e) {
					// An exception anywhere in the thread, including a failed view cast, ends
					// here; the dialog is dismissed.
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
					progDialogue.dismiss();
				}
			}
		});
		thread1.start();
	}

}

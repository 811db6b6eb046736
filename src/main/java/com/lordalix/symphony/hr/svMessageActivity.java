/*
 * Shows the grievance text passed in the "Grievance" intent extra and lets the user type a reply.
 * On recreation, the text is restored from the saved state instead of from the intent. The send
 * button refuses an empty message by posting status text through the handler; otherwise it calls
 * sendMessage. Handler id 1 writes its text into the status field, and no other id does anything.
 */
package com.lordalix.symphony.hr;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;

public class svMessageActivity extends Activity {
	Messenger mMessenger;
	private Handler gMessageHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmmessage_layout);
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		String greivance = "";
		// The extra is read on first creation; after recreation greivance comes from the saved state.
		if (savedInstanceState == null) {
			// getExtras() returns null when the intent has no extras, so this screen needs to be
			// started with the "Grievance" extra.
			greivance = getIntent().getExtras().getString("Grievance");
		} else {
			greivance = savedInstanceState.getString("Grievance");
		}
		
		//show the grievance this message is about.
		TextView greivancetext = (TextView) findViewById(R.id.text_message_grievance);
		greivancetext.setText(greivance);
		
	}
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		TextView greivancetext = (TextView) findViewById(R.id.text_message_grievance);
		// Saves the displayed text so the branch in onCreate can restore it after recreation.
		savedInstanceState.putString("Grievance", greivancetext.getText().toString());
	}
	
	public void onMessageActivityClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		
		switch (id) {
		case R.id.btnSend:			
			EditText masterpassword = (EditText) findViewById(R.id.txtMessageMessage); //If it is empty then send an alert and return
			// length() counts the characters in the field's text, so only a completely empty box
			// is refused.
			if (masterpassword.length() < 1) {
				sendhandlerMessage(1, "Enter details in message box.");
				return;
			}
			//send the message now.
			TextView greivancetext = (TextView) findViewById(R.id.text_message_grievance);			
			// Passes the typed text and the shown grievance text.
			sendMessage( masterpassword.getText().toString(),greivancetext.getText().toString());			
			break;
		default:
			break;
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;	
	}
	
	//sending is not implemented; the thread does nothing.
	void sendMessage(final String messageFieldStr, final String grievance) { 
		Thread thread1 = new Thread(new Runnable() {
			public void run() {
			}
		});
		thread1.start();
	}
	
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg1) { 
				Bundle bunres = msg1.getData();				
								
				
				switch(msg1.arg1) {										
				case 1:
					sendStatusMessage(bunres.getString("message"));
					break;					
				default:
					break;					
				}
			}
		}; 
	}	
	
	/**
	 * Builds a Message whose arg1 selects the handler case and whose bundle carries the text under
	 * "message"; posting through the handler lets any thread update the status view on the UI
	 * thread.
	 */
	public void sendhandlerMessage(int messageid, String message) {        
        Message msg = new Message();	
 	    Bundle bundle = new Bundle();
 	    bundle.putString("message", message);
 	    msg.setData(bundle);
 	    msg.arg1 = messageid;
 	    gMessageHandler.sendMessage(msg);
	}
	
	//message containing success or failure.
	public void sendStatusMessage(String statusmsg) {        
		// The status is written into an EditText, replacing any earlier status.
		EditText statview = (EditText) findViewById(R.id.txtMessageStatus);
		
		statview.setText(statusmsg);
	}	
}

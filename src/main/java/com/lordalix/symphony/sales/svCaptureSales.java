/*
 * Lets the user type or scan an IMEI and type a model, then checks both on a background thread
 * before signalling a send; no network call is made here. The worker sends numbered messages to a
 * static Handler on the main thread: 1 sets the status text, 3 disables the send button and 2
 * enables it again. Each new instance replaces that handler, and onDestroy clears it only if it is
 * still this instance's own.
 */
package com.lordalix.symphony.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordalix.symphony.R;

public class svCaptureSales extends Activity {
	 
	 /**
	  * Static and replaced by each new instance in createMessageHandler.
	  */
	 private static Handler gMessageHandler;
	 Messenger mMessenger;
	 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.sv_layout_capture_sales);	    	    
	    createMessageHandler();	 		 	 
		 mMessenger = new Messenger(gMessageHandler);	    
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
		            	Button btn = (Button)findViewById(R.id.btn_sendsales);
		            	btn.setEnabled(true);		            	
		            }		            
		            else if(msg.arg1==3)
		            {
		            	Button btn = (Button)findViewById(R.id.btn_sendsales);
		            	btn.setEnabled(false);		            	
		            }		            

		      }

		    };

	  }	 
	
	/**
	 * Unlike the IMEI capture screen, clicks here are not debounced.
	 */
	public void onSalesMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		
	      switch (id) {
	      	case R.id.btn_barcode_scan:
			
			    try {
			        // If no scanner app handles the action, the exception is caught and shown in a
			        // toast; request code 0 is matched in onActivityResult.
			        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			        intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE"); // PRODUCT_MODE for bar codes
			        startActivityForResult(intent, 0);
			    } catch (Exception e) {
			    	e.printStackTrace();
			        Toast.makeText(getApplicationContext(), "ERROR:" + e, Toast.LENGTH_LONG).show();
			    }
				break;
	    	case R.id.btn_sendsales:
             	
				addSales();
				break;
	      }
	      
	    
	}

	private void addSales() {
		new Thread(new Runnable() {
		    public void run() {
				

				EditText txt_model = (EditText)findViewById(R.id.txt_model);	
				String model = txt_model.getText().toString().trim();
				
				EditText txt_imei = (EditText)findViewById(R.id.txt_imei);	
				String imei = txt_imei.getText().toString().trim();
				
				// Only 15- or 16-character IMEIs pass.
				if((imei.length()!=15) && (imei.length()!=16))
				{
					sendhandlerMessage(1,"Check IMEI number");
					return;
				}
					
				// A model needs at least two characters.
				if(model.length()<2)
				{
					sendhandlerMessage(1,"Enter Model");
					return;
				}
				
				sendhandlerMessage(1,"Adding sales to server...");				
				// Code 3 then code 2 are handled in order, so the button is disabled and then
				// re-enabled almost at once.
				sendhandlerMessage(3, "");
				sendhandlerMessage(2, "");

			}}).start();
	}
	     public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        // Only request code 0 with RESULT_OK fills the IMEI field.
	        if (requestCode == 0 && resultCode == RESULT_OK) {
	           String contents = intent.getStringExtra("SCAN_RESULT");
				
				EditText txt_imei = (EditText)findViewById(R.id.txt_imei);
				txt_imei.setText(contents);
	        }
	     }
	     
	     void sendMessage(final String subject, final String data)
	     {
	          new Thread(new Runnable(){

	    		public void run() {
	    			
	    		}}).start();    	 
	     }
	     
	     /**
	      * Copies the static handler to a local so the null check and the send agree, and drops
	      * messages once onDestroy has cleared it.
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
	            // Clears the static handler only when it is still this instance's own, so a newer
	            // instance's handler survives.
	            if (gMessageHandler != null && new Messenger(gMessageHandler).equals(mMessenger)) {
	            	gMessageHandler.removeCallbacksAndMessages(null);
	            	gMessageHandler = null;
	            }
	            mMessenger = null;
	      }
	 
	     public void sendStatusMessage(String sStatus) 
	     {
	     	EditText txtMessageStatus = (EditText)findViewById(R.id.txtMessageStatus);
	     	txtMessageStatus.setText(sStatus);		     
	 	}
}

/*
 * Lets a user set a new password for an employee through the mobile login password path. onCreate
 * reads the list type from the intent or saved state, relabels the update button and has
 * svEmployeeListTemplate load an employee list filtered by that type plus the user's own code. The
 * static handler reaches the current instance through gUpdateActivity. It shows status text for
 * message 1 and, for message 2, appends a password row prefilled with test1234. The update button
 * starts a worker that picks the target code, validates the typed password and sends it, and saves
 * it locally when the target is the user's own code.
 */
package com.lordalix.symphony.hr;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svEmployeeListTemplate;
import com.lordalix.symphony.utils.svSharedPref;

import java.util.ArrayList;
import java.util.List;

public class svResetPassword extends svEmployeeListTemplate 
{	
	/**
	 * Static link from the static handler to the activity; each onCreate overwrites it, so it
	 * points at the most recent instance.
	 */
	static svResetPassword gUpdateActivity;
	String gMarktype = null;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);
	
		gUpdateActivity = this;
		
		if(savedInstanceState == null) {
		
			Bundle wExtras = getIntent().getExtras();
			// On first launch the intent extras must carry "type"; onSaveInstanceState stores it
			// so a recreated activity can read it without the intent.
			gMarktype		= wExtras.getString("type");
		}
		else
		{
			gMarktype		= savedInstanceState.getString("type");
		}
		
		String wCode = null;
		
		SharedPreferences setting = this.getSharedPreferences("com.lordalix.symphony.app", 0);
		if (setting != null) {
			wCode = setting.getString("code", "error");
		}
		Button wUpdateBtn = (Button)findViewById(R.id.btn_stock_update);
		wUpdateBtn.setText("Reset Password");
		// The extra clause adds the user's own code to the list query; code 1234 gives " or
		// code=1234".
		startEmployeeListLoading(gMarktype," or code="+wCode);
		
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putString("type", gMarktype);
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * A static handler holds no activity of its own and works only through gUpdateActivity.
	 */
	static void createMessageHandler() 
	{
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) 
			{
				// will take appropriate action based on the message. Messages posted on thread message
				Bundle wValues = msg.getData();
				switch(msg.arg1)
				{
				case 1://update status
				{
					gUpdateActivity.sendStatusMessage(wValues.getString("message"));
					break;
				}
				case 2: //add the new password row
				{
				
					gUpdateActivity.mStockViewTable.createRow();
					gUpdateActivity.mStockViewTable.addView("New Password : ", Color.BLACK);
					// The prefilled test1234 is one of the values startDataupdate refuses, so the
					// user has to type a different password.
					gUpdateActivity.mStockViewTable.addEditView("test1234", Color.BLACK);
					
					gUpdateActivity.mStockViewTable.addRow();
			
					
					
					break;
				}
				
				default:
					break;
				}
				
			}


		};
	}
	
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
		int id = v.getId();

		// Taps within 2000 ms of the last accepted tap are ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) 
		{
			return;
		}

		mLastClickTime = SystemClock.elapsedRealtime();
		
		
		switch(id) {
		case R.id.btn_stock_update:
			startDataupdate();
			break;
			
		default:
			break;
		}
	}
	

	/**
	 * Each failed check posts a status and returns before any server call is made.
	 */
	protected void startDataupdate() 
	{
		new Thread(new Runnable() {
			public void run() 
			{
				try
				{
					String wCode = null;
					
					
					SharedPreferences setting = svResetPassword.this.getSharedPreferences("com.lordalix.symphony.app", 0);
					svSharedPref 	wSharedPreference 	= new svSharedPref(svResetPassword.gUpdateActivity);
					if (setting != null) {
						wCode = setting.getString("code", "error");
					}
					List<String> wValues = new ArrayList<String>();
					List<String> wDeleteValues = new ArrayList<String>();
					List<String> wDeletewhere = new ArrayList<String>();
					

					
				
					
					// HO users type the employee code, others pick it from the list
					if(wSharedPreference.getType().compareToIgnoreCase("HO") == 0)
					{
						EditText wMobileView = (EditText)findViewById(R.id.txt_outlet_code);
						wCode = wMobileView.getText().toString();
					}
					else
					{
						Spinner wSPin = (Spinner)findViewById(R.id.spin_employeelist);
						// List entries are comma-separated with the employee code first;
						// "1234,Name" yields 1234.
						String []wCodeArray = wSPin.getSelectedItem().toString().split(",");
						wCode=wCodeArray[0];
					}
				
					
					EditText wText = (EditText)findViewById(102);
					String wData = wText.getText().toString();
					
					// Together with the next check, length 0 to 2 reports "Enter Password.",
					// length 3 reports the 4-character minimum, and only 4 or more continues.
					if(wData.length() < 3 )
					{
						sendhandlerMessage(1, "Enter Password.");
						return ;
					}
					
					if(wData.length() < 4 )
					{
						sendhandlerMessage(1, "Password should have atleast 4 characters.");
						return ;
					}
					
					// The comparison ignores case, so TEST1234 is refused too.
					if(wData.compareToIgnoreCase("intex1234") == 0  ||wData.compareToIgnoreCase("test1234") == 0  )
					{
						sendhandlerMessage(1, "Choose Different password." + wData+" Cannot be Password" );
						return ;
					}
					
					// A leading digit is refused; "1abcd" fails while "abcd1" passes.
					if(Character.isDigit(wData.charAt(0)))
					{
						sendhandlerMessage(1, "Password cannot start with number" );
						return ;
					}
					wValues.add(wData);
					// The single column name password is matched by position with the single value
					// in wValues.
					wDeletewhere.add("password");
					
					
					String where = "code="+wCode;
					
					
					svGoogleTokenServer wServer=new svGoogleTokenServer(gUpdateActivity, mMessenger);
					int wResult = wServer.updateDataOnServer(svServerPaths.getMobileLoginPassword(gUpdateActivity), (where), wDeletewhere, wValues, wDeleteValues);
					if(wResult == 1)
					{
						sendhandlerMessage(1, "Password reset");
						// lastpassword is stored only when the target code equals the logged-in
						// user's code; resetting another employee leaves the local copy unchanged.
						if(wCode.equals(setting.getString("code", "error")))
						{
							SharedPreferences.Editor editor = setting.edit();
							
							editor.putString("lastpassword", wData);
							
							editor.commit();
						}
					}
					else
					{
						sendhandlerMessage(1, "Unable to update password.");
					}
				}
				catch(Exception e)
				{
					sendhandlerMessage(1, "Error."+e.getMessage());
				}


			}
		}).start();
	}

	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mMessenger = null;
	}



}

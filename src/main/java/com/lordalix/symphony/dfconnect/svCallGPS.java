/*
 * A screen starts an activity call only after a recent GPS fix. If GPS or high-accuracy location
 * is off, onCreate shows a dialog and builds no form. Otherwise it builds the remarks, GPS
 * time/accuracy, address, map button and map rows, saves the call start time and schedules
 * location updates and a refresh. Every edit of the GPS time field reaches textChangeCallback, and
 * a time under two minutes old posts message 4 to gMessageHandler, which enables Start Call and
 * shows the map button. Start Call runs autoCheck and either shows its message or opens
 * svCallPage1 and closes this screen.
 */
package com.lordalix.symphony.dfconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemedGPS;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svCallGPS extends svTemplatizedInputThemedGPS {

	private int mAttendanceCode;
	/**
	 * This holds the view id of the map button row; it is used both to reveal the button and to
	 * route its clicks.
	 */
	private int gButtonMap;
	svCallGPS gUpdateActivity;
	boolean gIsAdding;
	private int gLoadValue;
	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	private int gAttendanceType;
	private int gAttendanceRemarks;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		createMessageHandler();
		// The handler must be created first, because a Messenger needs a non-null Handler to wrap.
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding=false;
		String TAG = "com.lordalix.symphony.app";
		SharedPreferences prefs = getSharedPreferences(TAG, 0);

		String markType=prefs.getString("MarkType", "error");

		gUpdateActivity=this;		

		if(getGPSEnabled()==false)
		{
			svUtils.dialogBox(this,"Please Switch on your GPS.",2);
		}
		else
		{
			if(getNWGPSEnabled()==false)
			{
				svUtils.dialogBox(this,"Your Location settings are not set to highest accuracy."+
						"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.",2);
			}
			else
			{	
				TableRow tr=(TableRow)findViewById(R.id.tablerowcontrols);
				tr.setVisibility(View.VISIBLE);

				TextView txtv=(TextView)findViewById(R.id.txtHeader);
				txtv.setVisibility(View.VISIBLE);
				txtv.setText("Activity Start");
				

				txtv=(TextView)findViewById(R.id.TextView01);
				txtv.setVisibility(View.INVISIBLE);
				txtv=(TextView)findViewById(R.id.txt_outlet_code);
				txtv.setVisibility(View.INVISIBLE);
				
				
				Button btn1=(Button)findViewById(R.id.btn_stock_update);
				btn1.setText("Start Call");
				// The button stays disabled until a recent GPS time arrives through handler
				// message 4.
				btn1.setEnabled(false);
				
			   gAttendanceRemarks=addInputRow("EditH", "Remarks", -1, "",svActionBarMenuActivity.svFieldType.ANY,6);
			   mResAccuracy=addInputRow("EditREditR", "GPS Time"+"##"+"Accuracy", -1, "",svActionBarMenuActivity.svFieldType.ANY,6);
			   
			   // The two-field "EditREditR" row returns the id of its second field (accuracy), so
			   // the GPS time field is the id just before it.
			   mResGPSTime=mResAccuracy-1;
				// Registering the field routes each edit of the GPS time to textChangeCallback.
				registerTextChange(mResGPSTime);
			   
			   mResIDAddress=addInputRow("EditH", getString(R.string.address), -1, "",svActionBarMenuActivity.svFieldType.ANY,6);
	
			   gButtonMap=addInputRow("ButtonC", "View Address On Map", -1, "Change Password",svActionBarMenuActivity.svFieldType.ANY,6);
			   View v=findViewById(gButtonMap);
			   // The button is hidden until handler message 4 reveals it along with the enabled
			   // Start Call button.
			   v.setVisibility(View.INVISIBLE);
				
				mResIDMAP = addInputRow("WebView", "Remarks", -1,"",svActionBarMenuActivity.svFieldType.ANY,6);
				
					SharedPreferences.Editor editor = prefs.edit();
					// The start time is stored every time the form is built; commit writes it
					// synchronously before the location work begins.
					editor.putString("callstarttime", svUtilities.getFormattedTime());
					editor.commit();
				
				autorunCode();
			}
			
		}


	}

	@Override
	protected void buttonClickedCallback(int id)
	{
		if(id==gButtonMap) {
			SharedPreferences prefs1 = getSharedPreferences("com.lordalix.symphony.app", 0);
			String latitudestr = prefs1.getString("latitude", "error");
			String lognitudestr = prefs1.getString("longitude", "error");
			// The latitude and longitude strings come straight from preferences, so when either is
			// absent the URL holds "error".
			String uri = "http://maps.google.co.in/?q=" + latitudestr + "," + lognitudestr;
			Intent mapintent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
			startActivity(mapintent);
		}

	}
	
	public void autorunCode() {
		// Location updates start after 1 s and refreshGPS runs after 3 s, both on the looper of
		// the thread that calls this, which is the main thread when called from onCreate.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				startLocationUpdates();
			}
		}, 1000);
		Handler h1 = new Handler();
		h1.postDelayed(new Runnable() {
			public void run() {
				refreshGPS();
			}
		}, 3000);
	}

	protected void startDataupdate() {
		SharedPreferences prefs1 = getSharedPreferences("com.lordalix.symphony.app", 0);
		SharedPreferences.Editor editor = prefs1.edit();
		
		// An empty message from autoCheck means the checks passed; any other message is shown as a
		// plain dialog through handler case 9999.
		String message=autoCheck();
		if(message.length()>0)
		{
			sendhandlerMessage(9999,message);		    		
		}
		else
		{
			Intent nextintent=new Intent(gUpdateActivity,svCallPage1.class);

			gUpdateActivity.startActivity(nextintent);
			// Finishing after the start keeps Back from returning to this screen.
			this.finish();
		}
	}

	
	protected void showBack() {		
		finish();		
	}

	
	
	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle bundle = msg.getData();
				// arg1 selects the action. 1 sends a status message, 3 disables Start Call and 4
				// enables it and shows the map button. 5 and 9995 show dialog type 2, 9994 shows
				// dialog type 3 and 9999 shows a normal dialog.
				switch (msg.arg1)
				{
				case 1:
					sendStatusMessage(bundle.getString("message"));
					break;
					
					
				case 3:
					Button b1=(Button)findViewById(R.id.btn_stock_update);
					b1.setEnabled(false);
					break;
					
				case 4:
					b1=(Button)findViewById(R.id.btn_stock_update);
					b1.setEnabled(true);
					View v=findViewById(gButtonMap);
					v.setVisibility(View.VISIBLE);
					break;
					
				case 5:
					svUtils.dialogBox(gUpdateActivity,bundle.getString("message"),2);
					break;
				case 9995:
					svUtils.dialogBox(gUpdateActivity,bundle.getString("message"),2);
					break;
					
					
				case 9994:
					svUtils.dialogBox(gUpdateActivity,bundle.getString("message"),3);
					break;
					
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,bundle.getString("message"));
					break;
				}
			}
		};
	}

	@Override
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		
		int id = v.getId();
		// A click that comes within 2000 ms of the last accepted click is ignored, which keeps a
		// double tap from submitting twice.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		
		switch(id)
		{	
			case R.id.btn_stock_update:		
				//Checks for validations here before allowing submission of data
				startDataupdate();
				break;	

			case R.id.btn_back:
				showBack();
				break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger=null;
	}
	
	//Triggers this code on every key press
	protected void textChangeCallback(int inputtype) {


		// The field must hold text such as "05-Mar-24 14:30:00"; the month name is parsed in the
		// default locale. Text that fails to parse is only logged, so the button keeps its current
		// state.
		Date today = new Date();
		EditText t = ((EditText)findViewById(inputtype));
		String s = t.getText().toString();
		SimpleDateFormat ft = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
		
		try {
			Date d = ft.parse(s);
			
			// A GPS time 90 s old gives a diff of 90000 ms, which is below 120000, so message 4 is
			// sent.
			long diff = today.getTime() - d.getTime();
			
			
			//Allow-in time is set to 2 minutes
			if(diff<2*60*1000)
				sendhandlerMessage(4,"Allow Attendance");
				
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
}

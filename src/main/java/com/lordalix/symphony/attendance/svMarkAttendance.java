/*
 * Lets a user pick an employee and upload an attendance status with remarks to the mobile server.
 * onCreate installs a static message handler, wraps it in a Messenger and starts loading the
 * employee list for the mark type taken from the intent or saved state. Message arg1 1 shows a
 * status line, 2 appends the status combo, remarks field and tip rows, and 3 opens a dialog. The
 * update button, throttled to one press per two seconds, runs startDataupdate on a worker thread,
 * which validates the inputs and reports back through sendhandlerMessage.
 */
package com.lordalix.symphony.attendance;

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
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.template.svEmployeeListTemplate;
import com.lordalix.symphony.utils.svUtils;

public class svMarkAttendance extends svEmployeeListTemplate 
{
	/**
	 * Static so the static handler built in createMessageHandler can reach the current instance;
	 * onCreate reassigns it each time.
	 */
	static svMarkAttendance gUpdateActivity;
	String gMarktype;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger on the next line wraps it, otherwise the
		// Messenger would hold the previous or an empty handler.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);	
		gUpdateActivity = this;
		Bundle extras;
		if(savedInstanceState == null)
		{
			extras = getIntent().getExtras();
			gMarktype = extras.getString("type");
		}
		else
		{
			gMarktype = savedInstanceState.getString("type");
		}
		Button btnback = (Button)findViewById(R.id.btn_stock_update);
		btnback.setText("Update Attendance");
		// The second argument is appended as an extra condition to the employee list filter for
		// this mark type.
		startEmployeeListLoading(gMarktype," and status=30");				
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("type", gMarktype);
		super.onSaveInstanceState(savedInstanceState);
	}	
		
	static void createMessageHandler()
	{
		gMessageHandler = new Handler(){
		    public void handleMessage(Message msg)
		    {
		    	Bundle b = msg.getData();
		    	switch(msg.arg1)
		    	{
					case 1:
						gUpdateActivity.sendStatusMessage(b.getString("message"));
					break;
					case 2:
						String mopt[];
						mopt = new String[6];
						// The order of these labels sets the spinner positions that
						// startDataupdate maps to server codes.
						mopt[0] ="Present";mopt[1] ="Present Without Photo";mopt[2] ="Resigned";mopt[3] ="Leave";mopt[4] ="Absent";mopt[5] ="Weekly Off";
						gUpdateActivity.mStockViewTable.createRow();
						gUpdateActivity.mStockViewTable.addView("Status : ", Color.BLACK);
						gUpdateActivity.mStockViewTable.addComboBox(mopt,Color.BLACK);
						gUpdateActivity.mStockViewTable.addRow();
						gUpdateActivity.mStockViewTable.createRow();
						gUpdateActivity.mStockViewTable.addView("Remarks : ", Color.BLACK);
						gUpdateActivity.mStockViewTable.addEditView("", Color.BLACK);
						gUpdateActivity.mStockViewTable.addRow();
						gUpdateActivity.mStockViewTable.createRow();
						gUpdateActivity.mStockViewTable.addView("Tip 2  ", Color.BLACK);
						gUpdateActivity.mStockViewTable.addView("Do not use Present without photo.\nIt is for emergency only.", Color.BLACK);
						gUpdateActivity.mStockViewTable.addRow();						
					break;
					case 3:
						svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
					break;
		    	}				
		   }
		};
	}	
	
	public void onStockMainClick(View view) 
	{
		 super.onAttachedToWindow();
		 int id = view.getId();
		 // Presses within 2000 ms of the last accepted press are dropped without resetting the
		 // timer, e.g. accepted at 5000, ignored at 6500, accepted again at 7100.
		 if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
         		return;
         		
         	mLastClickTime = SystemClock.elapsedRealtime();
		 switch(id)
		 {
			case R.id.btn_stock_update:
				startDataupdate();
			break;
		 }
	}	
	protected void startDataupdate()
	{
			new Thread(new Runnable() 
			{
		           public void run() 
		           {
		        	SharedPreferences serverprefs = getSharedPreferences("com.lordalix.symphony.app", 0);
					int allowwitoutphoto = 0;
					String mcode = null; 
					if(serverprefs!=null)
					{
						// A missing key yields -1, so "Present Without Photo" stays disabled
						// unless the preference is exactly 1.
						allowwitoutphoto = serverprefs.getInt("allowwithoutphoto", -1);
						mcode =serverprefs.getString("code","error");
					}
					
					Spinner sp = (Spinner)findViewById(R.id.spin_employeelist);
					Object selobj = sp.getSelectedItem();
					if(selobj==null)
					{
						sendhandlerMessage(1,"Select Employee.");
						return;
					}
					String selitem = selobj.toString();
					// The selected item is a comma-separated record: for "101,X,Y-ALCK" the code
					// is "101", the second field names the employee in the message, and the
					// "-ALCK" suffix on the third field blocks marking.
					String sselitem[] = selitem.split(",");
					String empcode = sselitem[0];
					if(sselitem[2].contains("-ALCK"))
					{
						sendhandlerMessage(3,"You have already marked attendance thrice for "+sselitem[1]+" for this month.Contact Admin.");
						return;
					}					
					Spinner sp_status = (Spinner)findViewById(102);
					int ipos = sp_status.getSelectedItemPosition();
					String remarks = ((EditText)findViewById(105)).getText().toString();
					
					if(allowwitoutphoto!=1)
					{
						if(ipos==1)
						{
							sendhandlerMessage(1,"Without Photo Disabled.");
							return;
						}
					}
					
					// map the selected status to its server attendance code
					if(ipos==0||ipos==1)
						ipos=18;
					else if(ipos==2) // RESIGNED
						ipos=22;
					else if(ipos==3) // LEAVE
						ipos=5;
					else if(ipos==4) // ABSENT
						ipos=17;
					else if(ipos==5) // WEEKLY OFF
						ipos=2;
					
					
					// "Message" (any case) and any text shorter than two characters are rejected;
					// "ok" passes, "x" does not.
					if(remarks.compareToIgnoreCase("Message")==0 || remarks.length()<2)
					{
						sendhandlerMessage(1,"Please enter details in message.");
						return;
					}
					remarks = "Mobile :"+remarks;
					int iret = svMobileServer.setAttendancebyUser(mMessenger, "", ipos, remarks, gUpdateActivity, null, ""+empcode,mcode,"All","0");
					if(iret==1)
						sendhandlerMessage(1,"Marked for : "+empcode);
					else
						sendhandlerMessage(1,"Unable to process.Please Try Again.");					
		           }
		     }).start();			
	}	
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        mMessenger = null;
    }

}

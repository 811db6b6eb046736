/*
 * Loads the active outlets linked to the user's code from outletmaster, shows a brand picker and
 * one row per outlet with volume and value boxes, and uploads the entries as one sales record for
 * the chosen brand. onCreate labels the previous month, hides the outlet code fields and starts a
 * background load; loadStockData fills gHeaderlist and the flat, row-major gModellist, then posts
 * type 2 so the handler builds the table. The throttled update button runs startDataupdate on a
 * new thread, which reads the boxes back by view id, rejects blank or zero entries and posts a
 * comma and newline separated string.
 */
package com.lordalix.symphony.sales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCompetitonTL extends svUITemplateBlank {

	// Master Data
	String gSheetName;
	String gFilename;
	svCompetitonTL gUpdateActivity;
	svTable mStockViewTable;
	int gPosition;
	List<String> gModellist=new ArrayList<String>();
	List<String> gHeaderlist=new ArrayList<String>();

	@Override
	public void onCreate(Bundle _savedInstanceState)
	{

		super.onCreate(_savedInstanceState);
		setContentView(R.layout.sv_layout_update_three);
		//Set context view
		//Create system and view message handlers
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity=this;


		mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table);
		String months[] = {"January","Febuary","March",
				"April","May","June","July","August","September","October",
				"November","December"};
		TextView monthLabel=(TextView)findViewById(R.id.TextView01);
		monthLabel.setVisibility(TextView.VISIBLE);
		//Label shows the previous month
		int month=Integer.parseInt(svUtilities.getMonth());
		// The label shows the previous month: month 5 gives index 3, "April", and month 1 is first
		// turned into 13 so that index 11 gives "December".
		if(month==1)month=13;
		monthLabel.setText("Month :"+months[month-2]);
		//Handle our GUI elements
		EditText tl_outlet_code=(EditText)findViewById(R.id.txt_outlet_code);
		TextView tv_outlet_code=(TextView)findViewById(R.id.txt_outlet_code2);
		//Inits Data required by form elements
		tl_outlet_code.setVisibility(View.GONE);
		if(tv_outlet_code!=null)
			tv_outlet_code.setVisibility(View.GONE);

		//Start the asynch loading here
		startPhotLoading();

	}


	private void startPhotLoading(){
		new Thread(new Runnable(){
			public void run(){
				loadStockData();
			}
		}).start();

	}


	private void loadStockData()
	{
		try {
			String gTableName="outletmaster";
			int Result=0;
			gModellist.clear();
			gHeaderlist.clear();
			String gCode=null;
			String tl_internaltype=null;
			SharedPreferences userDetails=getSharedPreferences("com.lordalix.symphony.app",0);
			if(userDetails!=null)
			{
				userDetails.getString("name", "error");
				gCode=userDetails.getString("code", "error");
				tl_internaltype=userDetails.getString("internaltype", "error");
			}
			// For internal type "RT" (case is ignored), nothing is fetched, the lists stay empty,
			// and the form gets only the brand and heading rows.
			if(tl_internaltype.compareToIgnoreCase("RT")==0)
			{
			}
			else {


				// The filter selects outlets whose tluin equals the user's code and whose active
				// field is "yes"; the file name argument contains the code, so each user gets a
				// different name.
				Result = svMobileServer.getDatafromServer(mMessenger, gTableName, "data", "tluin=" + gCode+" AND active=\"yes\"",gHeaderlist,gModellist, "allactiveoutlets" + gCode + ".bin", false, "");
				if (Result != 1) {

					sendhandlerMessage(1, "Unable to get data.");
					return;
				}
			}


			//Initialize form
			sendhandlerMessage(1, "Initializing Input Form.");
			//On success we update GUI with proper data
			sendhandlerMessage(2, "update");
			//Final step send user the success message
			sendhandlerMessage(1, "Please enter the stock and press update.");

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}




	@Override
	public void onSaveInstanceState(Bundle pSavedInstanceState) {
		super.onSaveInstanceState(pSavedInstanceState);


	}



	private void createMessageHandler(){
		gMessageHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle=msg.getData();
				int Message_type=msg.arg1;
				switch (Message_type)
				{
				case 1://User information
					String MessageContent=bundle.getString("message");
					sendStatusMessage(MessageContent);

					break;
				case 2:
					String[] _codeList = new String[]{"Micromax","Samsung","Lava","Vivo","Oppo","Intex","AllBrandsTotal"};
					// Ids start at 100: the brand row takes 100 to 103 with the spinner at 102,
					// which startDataupdate reads; the heading row takes 104 to 107, so outlet
					// rows start at 108.
					mStockViewTable.createRow();
					mStockViewTable.addView(" Brand ", -1);
					mStockViewTable.addComboBox(_codeList, -1);
					mStockViewTable.addView("  ", -1);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addViewW(" Outlet ", -1,2);
					mStockViewTable.addViewW(" Volume ", -1,1);
					mStockViewTable.addViewW(" Value ", -1,1);

					mStockViewTable.addRow();


					// gModellist holds records back to back, one field per header, so the row
					// count is entries divided by columns; 9 entries under 3 headers give 3 rows.
					// Zero headers gives zero rows instead of dividing by zero.
					int size=gHeaderlist.size()==0?0:gModellist.size()/gHeaderlist.size();
					int no=0;
					for(int iterate=0;iterate<size;iterate++)
					{
						mStockViewTable.createRow();
						// The label joins the first two fields of each record, so with 3 columns
						// the rows use indices 0 and 1, then 3 and 4, then 6 and 7.
						mStockViewTable.addViewW(gModellist.get(0+no)+" - " +gModellist.get(1+no), -1,2);
						mStockViewTable.addEditViewNW("0",android.graphics.Color.BLACK,1);
						mStockViewTable.addEditViewNW("0",android.graphics.Color.BLACK,1);
						mStockViewTable.addRow();
						no=no+gHeaderlist.size();
					}

					break;
				case 199:
					String errorMsg=bundle.getString("message");
					svUtils.dialogBox(gUpdateActivity, errorMsg, 1);
					break;

				}
			}
		};
	}



	//On Clicks
	public void onStockMainClick(View view){
		super.onAttachedToWindow();
		final int id=view.getId();
		// Clicks less than 4000 ms after the last accepted one are ignored, so a quick second tap
		// cannot start a second upload thread.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 4000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if(id==R.id.btn_stock_update)
			startDataupdate();
	}





	private void startDataupdate(){
		new Thread(new Runnable(){
			public void run(){

				try
				{


					sendhandlerMessage(1, "Extracting quantity....");
					String brand ="";
					String Stock="";
					String ModelNo="";
					String Quantity="";
					String Value="";
					brand=((Spinner)findViewById(102)).getSelectedItem().toString();
					// If no headers were loaded, this division throws, and the catch below reports
					// the failure.
					int size=gModellist.size()/gHeaderlist.size();
					int no=0;
					//Each outlet row holds a row id, a label and two edit boxes
					for(int iterate=0;iterate<size;iterate++)
					{


						// Outlet rows are four ids apart starting at 108, so row n has its label
						// at 109+4n and its boxes at the next two ids; the second outlet reads
						// 113, 114 and 115.
						ModelNo =((TextView)findViewById(no+109)).getText().toString();

						Quantity=((EditText)findViewById(no+109+1)).getText().toString();
						Value=((EditText)findViewById(no+109+2)).getText().toString();

						// One blank or exactly "0" quantity or value cancels the whole upload
						// before anything is sent; the checks compare whole strings, so "00"
						// passes.
						if((Quantity.compareToIgnoreCase("")==0)
								||	(Quantity.compareToIgnoreCase("0")==0)
								||	(Value.compareToIgnoreCase("")==0)
								||	(Value.compareToIgnoreCase("0")==0))
						{
							sendhandlerMessage(1,"Cannot Leave Quantity or Value as blank or 0");
							return;
						}

						if(Stock.length()>0)Stock+="\n";
						// Only the text before the first "-" in the label is kept, so "Q1 - Shop"
						// becomes "Q1 " and two rows read "Q1 ,5,200\nQ2 ,3,90".
						Stock+=ModelNo.split("-")[0]+","+Quantity+","+Value;
						no+=4;

					}






					//Date Settings

					svUtilities.getDay();
					String month=svUtilities.getMonth();
					int year=svUtilities.getYear();
					String gCode=null;
					SharedPreferences userDetails=getSharedPreferences("com.lordalix.symphony.app",0);
					if(userDetails!=null)
					{
						gCode=userDetails.getString("code", "error");
					}
					// A code still at its "error" default triggers a type 199 dialog asking the
					// user to log in again, and nothing is uploaded.
					if(gCode.compareToIgnoreCase("error")==0)
					{
						sendhandlerMessage(199,"Please logout and login again.Your system needs some updated values.");
						return;
					}

					//Create table Message
					List<String> _values=new ArrayList<String>();
					List<String> _strHeaders=new ArrayList<String>();

					// Headers and values are matched by position; the record goes to a table named
					// from the current month and year, "salesupload_<month>_<year>".
					_strHeaders.add("uin");
					_strHeaders.add("ffh");
					_strHeaders.add("date");
					_strHeaders.add("brand");
					_strHeaders.add("data");
					_strHeaders.add("modifiedtime");
					_values.add(gCode);
					_values.add("na");
					_values.add(svUtilities.getDate());
					_values.add(brand);
					_values.add(Stock);
					_values.add("0");
					//Output
					svMobileServer.addToServer(mMessenger, "salesupload_"+month+"_"+year, "data", "", _strHeaders,_values);



				}
				catch(Exception Ex)
				{
					// The exception's message is appended to the status text.
					String gError = Ex.getMessage();
					sendhandlerMessage(1,"Unable to update data."+gError);
				}


			}
		}).start();
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger=null;
	}


}

/*
 * Loads competition model names from the server on a background thread, shows one row per model
 * with editable quantity and value boxes, and uploads the entries as one record. onCreate builds
 * the heading row and starts the load; loadStockData fills the shared gCompetition list and posts
 * messages to gMessageHandler, whose type 2 branch builds the rows on the thread that created the
 * handler. The throttled update button starts startDataupdate, which reads the boxes back by view
 * id, packs them into one string and posts it along with values from shared preferences.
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
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svCompetitionSale extends svUITemplateBlank {

	svCompetitionSale gUpdateActivity;
	List<String> gCompetition=new ArrayList<String>();
	List<String> gHeaderlist=new ArrayList<String>();
	svTable mStockViewTable;

	@Override
	public void onCreate(Bundle _savedInstanceState)
	{

		super.onCreate(_savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		//Set context view

		//Create system and view message handlers
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity=this;


		// Table ids start at 100, and this heading row takes 100 to 103 (row plus three labels),
		// so data rows start at 104; the read loop in startDataupdate depends on this layout.
		mStockViewTable=new svTable(this,100,R.id.layout_stock_table);
		mStockViewTable.createRow();
		mStockViewTable.addView("Model", -1);
		mStockViewTable.addView("Quantity", -1);
		mStockViewTable.addView("Value", -1);
		mStockViewTable.addRow();


		//Handle our GUI elements
		EditText tg_outlet_code=(EditText)findViewById(R.id.txt_outlet_code);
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
			String gTableName="competition_models";
			gCompetition.clear();

			// The server call fills gHeaderlist and gCompetition; any result other than 1 stops
			// here, before the type 2 message that builds the rows.
			int Result=svMobileServer.getDatafromServer(mMessenger, gTableName, "data", "", gHeaderlist,gCompetition,"", false,"");
			if(Result!=1)
			{

				sendhandlerMessage(1, "Unable to get competition list.");
				return;
			}


			//Initialize form
			sendhandlerMessage(1, "Initializing Input Form.");
			//On success we update GUI with proper data
			sendhandlerMessage(2, "update");
			//Final step send user the success message
			sendhandlerMessage(1, "Please enter the sales and press update.");

		} catch (Exception e) {
			// Any exception during loading ends up here, so a failed load never posts the type 2
			// message and no input rows are added.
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
					//add one input row per competition model
					for(int iterate=0;iterate<gCompetition.size();iterate++)
					{
						mStockViewTable.createRow();
						mStockViewTable.addView(gCompetition.get(iterate)+"  ", -1);
						mStockViewTable.addEditView("0", android.graphics.Color.BLACK);
						mStockViewTable.addEditView("0", android.graphics.Color.BLACK);
						mStockViewTable.addRow();
					}

					break;


				}
			}
		};
	}

	public void onStockMainClick(View view){
		super.onAttachedToWindow();
		final int id=view.getId();

		// Clicks less than 2000 ms after the last accepted one are ignored; for example, a click
		// at 10000 ms is taken, one at 11500 ms is dropped, and one at 12100 ms is taken again.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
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
					List<String> gQuantities=new ArrayList<String>();
					sendhandlerMessage(1, "Extracting quantity....");
					String Stock="";
					String ModelNo="";
					String Quantity="";
					String Value="";
					//Each data row holds a row id, a model label and two edit boxes
					for(int iterate=0;iterate<mStockViewTable.getGlobalID()-100-5;iterate+=4)
					{
						// Each data row uses four ids (row, model label, quantity, value). With
						// two models the ids run 104 to 111; if the next id is 112, the bound is 7
						// and iterate takes 0 and 4, reading 105 to 107 and then 109 to 111.
						ModelNo=((TextView)findViewById(iterate+104+1)).getText().toString().trim();
						Quantity=((EditText)findViewById(iterate+104+2)).getText().toString();
						Value=((EditText)findViewById(iterate+104+3)).getText().toString();

						if(Stock.length()>0)Stock+="$$";
						// Rows are joined by "$$" and fields by "##", so two rows give
						// "M1##3##500$$M2##0##0"; rows left at 0 are still included.
						Stock+=ModelNo+"##"+Quantity+"##"+Value;

						gQuantities.add(Quantity);
					}

					EditText gOutletName=(EditText)findViewById(R.id.txt_outlet_code);
					String	outlet_code=gOutletName.getText().toString();



					List<String> gHeaderlist=new ArrayList<String>();

					List<String> gDatalist=new ArrayList<String>();
					String gUin=null;
					String gCode=null;
					int gtlID=-1;
					// If a key is missing, the defaults are used: "error" for the two strings and
					// -1 for the id.
					SharedPreferences userDetails=getSharedPreferences("com.lordalix.symphony.app",0);
					if(userDetails!=null)
					{
						gCode=userDetails.getString("code", "error");
						gUin=userDetails.getString("outletcode", "error");
						gtlID=userDetails.getInt("sssid", -1);
					}

					// Headers and values are matched by position, so both lists must be filled in
					// the same order: uin gets the code, outletcode gets the stored outlet code,
					// remarks gets the packed rows, tl gets "na" and ffh gets the stored id.
					gHeaderlist.add("uin");
					gHeaderlist.add("date");
					gHeaderlist.add("outletcode");
					gHeaderlist.add("remarks");
					gHeaderlist.add("tl");
					gHeaderlist.add("ffh");
					gHeaderlist.add("uniquecode");
					gHeaderlist.add("modifiedtime");

					gDatalist.add(gCode);
					gDatalist.add(svUtilities.getCompleteDate());
					gDatalist.add(gUin);;
					gDatalist.add(Stock);
					gDatalist.add("na");
					gDatalist.add("" + gtlID);
					// The unique code is the current date-time followed by the user code.
					gDatalist.add(svUtilities.getCompleteDateTime()+gCode);
					gDatalist.add("0");



					// The table name ends with the current year, so each year's records go to a
					// different table.
					int Result=svMobileServer.addToServer(mMessenger, "competion_sales_"+svUtilities.getYear(), "data", "", gHeaderlist,gDatalist);

					if(Result!=1)
					{

						sendhandlerMessage(1, "Unable to update.");
						return;
					}

					sendhandlerMessage(1, "Data Updated on server");


				}
				catch(Exception Ex)
				{
					sendhandlerMessage(1, "Unable to update data.");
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

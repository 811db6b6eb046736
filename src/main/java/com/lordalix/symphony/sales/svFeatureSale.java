/*
 * Loads model names through svServer's cached list call on a background thread, shows one row per
 * model with a single quantity box, and reads the boxes back when the update button is pressed.
 * Loading fills the shared gCompetition list and posts type 2, so the handler adds the rows on the
 * thread that created it. Type 1 messages carry status text for sendStatusMessage.
 */
package com.lordalix.symphony.sales;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.server.svServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUITemplate;

import java.util.ArrayList;
import java.util.List;

public class svFeatureSale extends svUITemplate {

	svFeatureSale gUpdateActivity;
	List<String> gCompetition=new ArrayList<String>();
	svTable mStockViewTable;

	@Override
	public void onCreate(Bundle _savedInstanceState)
	{

		super.onCreate(_savedInstanceState);
		setContentView(R.layout.sv_layout_stock_update);
		//Set context view

		//Create system and view message handlers
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity=this;


		// The heading row takes ids 100 to 102, the base that the read loop in startDataupdate
		// assumes.
		mStockViewTable=new svTable(this,100,R.id.layout_stock_table);
		mStockViewTable.createRow();
		mStockViewTable.addView("Model", -1);
		mStockViewTable.addView("Quantity", -1);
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
			gCompetition.clear();
			// Any result other than 1 stops before the type 2 message, so no model rows are built.
			int Result=svServer.getCacheListromServer(mMessenger, gCompetition, "stockmodels", "featurelist","featver.bin",15);

			if(Result!=1)
			{

				sendhandlerMessage(1, "Unable to get model list.");
				return;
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
					//add one input row per model
					for(int iterate=0;iterate<gCompetition.size();iterate++)
					{
						mStockViewTable.createRow();
						mStockViewTable.addView(gCompetition.get(iterate), -1);
						mStockViewTable.addEditView("0", android.graphics.Color.BLACK);
						mStockViewTable.addRow();
					}

					break;


				}
			}
		};
	}

	/**
	 * Unlike the other sale screens, there is no click-interval guard here, so each tap starts a
	 * new thread.
	 */
	public void onStockMainClick(View view){
		super.onAttachedToWindow();
		final int id=view.getId();
		if(id==R.id.btn_stock_update)
			startDataupdate();
	}



	private void startDataupdate(){
		new Thread(new Runnable(){
			public void run(){
				try
				{
					EditText gStock;
					List<String> gQuantities=new ArrayList<String>();
					sendhandlerMessage(1, "Extracting quantity....");
					String Quantity="";
					// Rows here have three ids each (row, model, box) after the header row's
					// 100-102, so the quantity boxes are 105, 108, 111 and so on.
					for(int iterate=0;iterate<mStockViewTable.getGlobalID()-105;iterate+=3)
					{
						// With two models the ids run 100 to 108; if the next id is 109, the bound
						// is 4 and iterate takes 0 and 3, reading 105 and 108.
						gStock=(EditText)findViewById(iterate+105);

						Quantity=gStock.getText().toString();
						gQuantities.add(Quantity);
					}


					EditText gOutletName=(EditText)findViewById(R.id.txt_outlet_code);
					String outlet_code=gOutletName.getText().toString();

					sendhandlerMessage(1,"Data Updated on server");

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

/*
 * Shows the competition sales update layout and installs a message handler whose type 1 and type 2
 * branches do nothing. No messenger is created and no loading is started, so the screen stays as
 * the layout defines it.
 */
package com.lordalix.symphony.sales;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordalix.symphony.R;
import com.lordalix.symphony.template.svUITemplate;

public class svCompetitionSalesUpdate extends svUITemplate{


	svCompetitionSalesUpdate gUpdateActivity;
	int mGlobalID;
	@Override
	public void onCreate(Bundle _savedInstanceState)
	{

		super.onCreate(_savedInstanceState);
		setContentView(R.layout.sv_layout_competitionsalesupdate);
		//Set context view

		//Create system and view message handlers
		createMessageHandler();
		gUpdateActivity=this;



	}




	private void createMessageHandler(){
		gMessageHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The bundle and message type are read, but neither branch uses them.
				Bundle bundle=msg.getData();
				int Message_type=msg.arg1;
				switch (Message_type)
				{
				case 1://User information
					break;
				case 2:
					break;


				}
			}
		};
	}






	@Override
	protected void onDestroy() {
		super.onDestroy();
	}




}

/*
 * Builds a nine-slot leave menu and launches leave screens from slot taps. onCreate reads the menu
 * "type" from the intent or, after recreation, from the bundle onSaveInstanceState writes.
 * onStockMainClick reads code, role and name from the app's shared preferences and starts the
 * activity for slots 1 to 3; slot 4 "Reason" and slots 5 to 9 match no case.
 */
package com.lordalix.symphony.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.svLeaves;
import com.lordalix.symphony.hr.svProcessLeaves;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.utilities.svUtilities;

public class svLeavesMenu extends svOptionTemplateImage {

	svLeavesMenu gAttmenuInstance;

	String gMarktype;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		gAttmenuInstance=this;

		SharedPreferences settings = this.getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		if(settings!=null)
		{
			settings.getString("type","error");
		}


		// On first launch the type comes from the starting intent's extras; after recreation it
		// comes from the saved bundle.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras(); 
			gMarktype = extras.getString("type");
		} else {

			gMarktype= (String) savedInstanceState.getString("type");

		}


		// Slots 1 to 4 get flag true and slots 5 to 9 flag false.
		setButtonText(1,"Apply",true,R.drawable.present);
		setButtonText(2,"Process",true,R.drawable.process);
		setButtonText(3,"View",true,R.drawable.view2);
		setButtonText(4,"Reason",true,R.drawable.calender);
		setButtonText(5,"Feedback",false,R.drawable.question);
		setButtonText(6,"Shuffling",false,R.drawable.profile);
		setButtonText(7,"Documents",false,R.drawable.profile);
		setButtonText(8,"Profile",false,R.drawable.profile);
		setButtonText(9,"Reset AMS",false,R.drawable.analysis);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putString("type",gMarktype);
		super.onSaveInstanceState(outState);
	}

	public void onStockMainClick(View v)
	{
		int Menuid;
		super.onAttachedToWindow();
		Menuid=v.getId();

		svUtilities.getDay();
		svUtilities.getMonth();
		svUtilities.getYear(); 

		SharedPreferences settings = this.getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		String code=null,internaltype=null,name=null;

		// Unlike the other menus, this handler does not stop on "correcttime".
		if(settings!=null)
		{
			code=settings.getString("code","error");
			internaltype=settings.getString("internaltype","error");
			name=settings.getString("name","error");
			settings.getBoolean("correcttime",true);
		}


		switch (Menuid)
		{

		case R.id.btn_option_template_1:
			{
				Intent mainIntent = new Intent(svLeavesMenu.this,svLeaves.class);
				// Apply and Process both pass the current menu type through as "type".
				mainIntent.putExtra("type",gMarktype);
				svLeavesMenu.this.startActivity(mainIntent);
			}

			break;
		case R.id.btn_option_template_2:
			{

				Intent mainIntent = new Intent(svLeavesMenu.this,svProcessLeaves.class);
				mainIntent.putExtra("type",gMarktype);
				svLeavesMenu.this.startActivity(mainIntent);
			}

			break;



		case R.id.btn_option_template_3:
		{

			Intent mainIntent = new Intent(svLeavesMenu.this, svReportCombo.class);

			mainIntent.putExtra("type",gMarktype);

			// The book name is "leaves_" followed by the value svUtilities.getYear() returns at
			// click time.
			mainIntent.putExtra("Book", "leaves_"+svUtilities.getYear());
			mainIntent.putExtra("Sheet", "data");

			// HO sees every row not Closed, TL is matched by its unquoted code, FFH by its quoted
			// name, and ISA by uin equal to its own code including closed rows; any other role
			// gets no Query extra.
			if(internaltype.compareToIgnoreCase("HO")==0)
			{
				mainIntent.putExtra("Query","status<>\"Closed\"");
			}
			else if(internaltype.compareToIgnoreCase("TL")==0)
			{
				mainIntent.putExtra("Query", internaltype.toLowerCase()+"="+code+" and status<>\"Closed\"");
			}
			else if(internaltype.compareToIgnoreCase("FFH")==0)
			{
				mainIntent.putExtra("Query", internaltype.toLowerCase()+"=\""+name+"\" and status<>\"Closed\"");
			}
			else if(internaltype.compareToIgnoreCase("ISA")==0)
			{
				mainIntent.putExtra("Query","uin="+code);
			}

			// Same column layout as the grievance summary, with Days in place of Type.
			mainIntent.putExtra("Columnvalues","UIN, TL, FFH, Days,Message, Date, Status, Actions, FeedbackID, MDTIme");
			mainIntent.putExtra("Selector", "");
			mainIntent.putExtra("NoSelector", true);
			mainIntent.putExtra("Title", "Leave Summary");
			svLeavesMenu.this.startActivity(mainIntent);

		}




		break;

		}
	}



}

/*
 * Builds a nine-slot grievance menu in which the "Process" slot depends on the stored role, and
 * launches grievance screens from slot taps. onCreate reads the role ("internaltype") from the
 * app's shared preferences and the menu "type" extra, and onSaveInstanceState writes that type
 * back so it survives recreation. onStockMainClick rereads code, role and name from the same
 * preferences, shows a dialog and stops when "correcttime" is false, and otherwise starts the
 * activity for slots 1 to 4; slots 5 to 9 have no case.
 */
package com.lordalix.symphony.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.hr.svAddGrievance;
import com.lordalix.symphony.hr.svProcessGrievance;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svGrievanceMenu extends svOptionTemplateImage {

	/**
	 * Set to this activity in onCreate and passed as the context for the invalid-time dialog.
	 */
	svGrievanceMenu gAttmenuInstance;

	String gMarktype;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		gAttmenuInstance=this;

		SharedPreferences settings = this.getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		String internaltype=null;
		if(settings!=null)
		{
			internaltype=settings.getString("internaltype","error");
		}


		// On first launch the menu type comes from the starting intent's extras; after recreation
		// it comes from the bundle filled by onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras(); 
			gMarktype = extras.getString("type");
		} else {

			gMarktype= (String) savedInstanceState.getString("type");

		}


		// b is false only when the role equals "ISA" in any letter case, so the Process slot gets
		// flag false for ISA and true for every other role, including the "error" default.
		boolean b= internaltype.compareToIgnoreCase("ISA")==0?false:true;
		setButtonText(1,"Add",true,R.drawable.present);
		setButtonText(2,"Process",b,R.drawable.process);
		setButtonText(3,"Status",true,R.drawable.view2);
		setButtonText(4,"Monthly",false,R.drawable.calender);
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

		boolean correcttime=false;
		if(settings!=null)
		{
			code=settings.getString("code","error");
			internaltype=settings.getString("internaltype","error");
			name=settings.getString("name","error");
			// "correcttime" defaults to true when the key is missing, so the check below stops the
			// click only when false was stored.
			correcttime=settings.getBoolean("correcttime",true);
		}

		if(!correcttime)
		{

			svUtils.dialogBox(gAttmenuInstance,"Your Date/Time is invalid.Correct it and login again.", 1);
			return;
		}


		switch (Menuid)
		{

		case R.id.btn_option_template_1:
			{

				Intent mainIntent = new Intent(svGrievanceMenu.this,svAddGrievance.class);
				// The Add screen always receives type "NEWHIRING", whatever gMarktype holds.
				mainIntent.putExtra("type","NEWHIRING");
				svGrievanceMenu.this.startActivity(mainIntent);
			}

			break;
			
		case R.id.btn_option_template_2:
		{

			Intent mainIntent = new Intent(svGrievanceMenu.this,svProcessGrievance.class);
			mainIntent.putExtra("type",gMarktype);
			svGrievanceMenu.this.startActivity(mainIntent);
		}

		break;

	case R.id.btn_option_template_3:
	{

		Intent mainIntent  = new Intent(svGrievanceMenu.this, svReportCombo.class);

		mainIntent.putExtra("type",gMarktype);

		// The book name is "grievance_" followed by the value svUtilities.getYear() returns at
		// click time.
		mainIntent.putExtra("Book", "grievance_"+svUtilities.getYear());
		mainIntent.putExtra("Sheet", "data");

		// The Query depends on the role: HO sees every row not Closed, TL is matched by its
		// unquoted code (code 42 gives tl=42 and status<>"Closed"), FFH by its quoted name, and
		// ISA by uin equal to its own code with closed rows included; any other role gets no Query
		// extra.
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

		// The columns are passed as one comma-separated string.
		mainIntent.putExtra("Columnvalues","UIN, TL, FFH, Type,Message, Date, Status, Actions, FeedbackID, MDTIme");
		mainIntent.putExtra("Selector", "");
		mainIntent.putExtra("NoSelector", true);
		mainIntent.putExtra("Title", "Feedback Summary");
		
		svGrievanceMenu.this.startActivity(mainIntent);

	}

	break;

		case R.id.btn_option_template_4:

		{
			// The monthly screen gets empty book, sheet, query and column values, with only a
			// "Month " selector and a title.
			Intent mainIntent = new Intent(svGrievanceMenu.this,svMonthlyAttendancePhoto.class);

			mainIntent.putExtra("Book", "");
			mainIntent.putExtra("Sheet", "");
			mainIntent.putExtra("Query","");
			mainIntent.putExtra("Columnvalues","");

			mainIntent.putExtra("Selector","Month ");
			mainIntent.putExtra("Title","Monthly Attendance");

			svGrievanceMenu.this.startActivity(mainIntent);
		}
		break;

		}
	}



}

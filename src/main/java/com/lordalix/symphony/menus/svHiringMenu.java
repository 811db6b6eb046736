/*
 * Builds a nine-slot hiring menu and launches hiring screens filtered by the user's stored role.
 * onCreate reads the menu "type" from the intent or, after recreation, from the bundle
 * onSaveInstanceState writes. onStockMainClick rereads code, role and name from the app's shared
 * preferences, shows a dialog and stops when "correcttime" is false, then handles slots 1 to 4.
 * The Process and View cases open the same svViewNewHiring screen on the same book and sheet and
 * differ in their role filters and in the OnlyViewNoActions extra.
 */
package com.lordalix.symphony.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.hr.svCheckNewHiring;
import com.lordalix.symphony.hr.svViewNewHiring;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svHiringMenu extends svOptionTemplateImage {

	/**
	 * Set to this activity in onCreate and used as the context for the dialog and for
	 * svServerPaths.getNewHiringID.
	 */
	svHiringMenu gAttmenuInstance;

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


		// Slots 1 to 3 get flag true and slots 4 to 9 flag false.
		setButtonText(1,"Add",true,R.drawable.addcolor);
		setButtonText(2,"Process",true,R.drawable.process);
		setButtonText(3,"View",true,R.drawable.view2);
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
			// "correcttime" defaults to true when missing, so only a stored false blocks the
			// click.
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

				Intent mainIntent = new Intent(svHiringMenu.this,svCheckNewHiring.class);
				// The check screen always receives type "NEWHIRING", regardless of gMarktype.
				mainIntent.putExtra("type","NEWHIRING");
				svHiringMenu.this.startActivity(mainIntent);
			}

			break;



		case R.id.btn_option_template_2:
			{

				Intent mainIntent = new Intent(svHiringMenu.this,svViewNewHiring.class);

				// The book comes from svServerPaths.getNewHiringID for this activity, and the
				// sheet is "ASM" in both the Process and View cases.
				mainIntent.putExtra("Book", svServerPaths.getNewHiringID(gAttmenuInstance));
				mainIntent.putExtra("Sheet", "ASM");


				// Each role sees the entries awaiting its own approval step
				if(internaltype.compareToIgnoreCase("ASM")==0)
				{
					// ASM filters on its own code column, e.g. code 17 gives asm=17 and
					// addstatus="ISA Approved"; TSM filters on the tlcode column with its own code
					// and the same status.
					mainIntent.putExtra("Query", internaltype.toLowerCase()+"="+code+" and addstatus=\"ISA Approved\"");
				}
				else if(internaltype.compareToIgnoreCase("FFH")==0)
				{
					mainIntent.putExtra("Query", internaltype.toLowerCase()+"=\""+name+"\" and addstatus=\"TL Approved\"");
				}
				else if(internaltype.compareToIgnoreCase("TSM")==0)
				{
					mainIntent.putExtra("Query","tlcode="+code+" and addstatus=\"ISA Approved\"");
				}
				else if(internaltype.compareToIgnoreCase("AGM")==0)
				{
					mainIntent.putExtra("Query","addstatus=\"FFH Approved\"");
				}
				else if(internaltype.compareToIgnoreCase("HO")==0 || internaltype.compareToIgnoreCase("Coordinator")==0)
				{
					mainIntent.putExtra("Query","addstatus=\"AGM Approved\"");
				}
				else return;

				// These display extras are repeated in the View case, which adds
				// OnlyViewNoActions.
				mainIntent.putExtra("Level",1);
				mainIntent.putExtra("CustomLoader", true);
				mainIntent.putExtra("Columnvalues","");
				mainIntent.putExtra("Selector", "");
				mainIntent.putExtra("Fixed", true);
				mainIntent.putExtra("ShowButton", false);
				mainIntent.putExtra("NoSelector", true);

				mainIntent.putExtra("HideCalender", true);
				mainIntent.putExtra("HideProfile", true);
				mainIntent.putExtra("HideGetData",true);

				mainIntent.putExtra("Title", "Hiring");
				svHiringMenu.this.startActivity(mainIntent);

			}



			break;


		case R.id.btn_option_template_3:

			{

				Intent mainIntent = new Intent(svHiringMenu.this,svViewNewHiring.class);

				mainIntent.putExtra("Book", svServerPaths.getNewHiringID(gAttmenuInstance));
				mainIntent.putExtra("Sheet", "ASM");


				// HO, AGM and Coordinator see every row whose addstatus is not "Added"; the other
				// listed roles exclude only "Closed" rows.
				if((internaltype.compareToIgnoreCase("HO")==0) || (internaltype.compareToIgnoreCase("AGM")==0) || (internaltype.compareToIgnoreCase("Coordinator")==0) )
				{
					mainIntent.putExtra("Query","addstatus<>\"Added\"");
				}
				else if(internaltype.compareToIgnoreCase("TL")==0)
				{
					// For TL the column name is built as "tl" plus "code", so code 17 gives
					// tlcode=17, the same filter the TSM branch writes out directly.
					mainIntent.putExtra("Query", internaltype.toLowerCase()+"code="+code+" and addstatus<>\"Closed\"");
				}
				else if(internaltype.compareToIgnoreCase("FFH")==0)
				{
					// FFH is matched here by its quoted name, as in the Process case.
					mainIntent.putExtra("Query", internaltype.toLowerCase()+"=\""+name+"\" and addstatus<>\"Closed\"");
				}
				else if(internaltype.compareToIgnoreCase("TSM")==0)
				{
					mainIntent.putExtra("Query","tlcode="+code+" and addstatus<>\"Closed\"");
				}
				else return;

				mainIntent.putExtra("Level",1);
				mainIntent.putExtra("CustomLoader", true);
				mainIntent.putExtra("Columnvalues","");
				mainIntent.putExtra("Selector", "");
				mainIntent.putExtra("Fixed", true);
				mainIntent.putExtra("ShowButton", false);
				// Only the View case sets this extra.
				mainIntent.putExtra("OnlyViewNoActions", true);
				mainIntent.putExtra("NoSelector", true);

				mainIntent.putExtra("HideCalender", true);
				mainIntent.putExtra("HideProfile", true);
				mainIntent.putExtra("HideGetData",true);



				mainIntent.putExtra("Title", "Hiring");
				svHiringMenu.this.startActivity(mainIntent);

			}




			break;


		case R.id.btn_option_template_4:

		{
			// The monthly screen gets empty book, sheet, query and column values, with only a
			// "Month " selector and a title.
			Intent mainIntent = new Intent(svHiringMenu.this,svMonthlyAttendancePhoto.class);

			mainIntent.putExtra("Book", "");
			mainIntent.putExtra("Sheet", "");
			mainIntent.putExtra("Query","");
			mainIntent.putExtra("Columnvalues","");

			mainIntent.putExtra("Selector","Month ");
			mainIntent.putExtra("Title","Monthly Attendance");

			svHiringMenu.this.startActivity(mainIntent);
		}
		break;

		}
	}



}

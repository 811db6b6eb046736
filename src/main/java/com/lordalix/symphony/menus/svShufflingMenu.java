/*
 * Menu screen that fills a nine-button option template and turns each tap into the launch of a
 * shuffling, hiring or attendance screen. onCreate takes the "type" value from the launching
 * intent, or from the saved bundle after recreation, and onSaveInstanceState writes it back under
 * the same key. onStockMainClick reads the user's name, code and internal type from the
 * "com.lordalix.symphony.app" preferences file. If the stored time flag is false it shows a dialog
 * and stops; otherwise it picks the target activity by button id. For the Process and View buttons
 * it builds a filter query from the internal type and sends it with display flags to
 * svViewShuffling.
 */
package com.lordalix.symphony.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.hr.svCheckNewHiring;
import com.lordalix.symphony.hr.svViewShuffling;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svShufflingMenu extends svOptionTemplateImageMain {

	/**
	 * Holds the "type" value; it lives in the saved-instance bundle under the same key so it
	 * survives recreation.
	 */
	String gMarktype;
	/**
	 * Reference to this activity, passed as the context for the dialog and the server path lookup.
	 */
	svShufflingMenu gAttmenuInstance;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		gAttmenuInstance=this;

		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		if (prefs != null) {
			prefs.getString("type", "error");
		}

		// A null bundle means a fresh start, so the value is read from the intent; otherwise it
		// comes from what onSaveInstanceState stored.
		if(savedInstanceState == null)
		{
			Bundle bundle = getIntent().getExtras();
			gMarktype=bundle.getString("type");
		}
		else
		{
			gMarktype=(String) savedInstanceState.getString("type");
		}

		findViewById(R.id.viewline4).setVisibility(View.GONE);
		findViewById(R.id.viewline3).setVisibility(View.GONE);

		// Buttons 1 to 4 have a branch in onStockMainClick; taps on buttons 5 to 9 match no case
		// and do nothing.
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
		// Written under "type", the key onCreate reads back after recreation.
		outState.putString("type", gMarktype);
		super.onSaveInstanceState(outState);
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int viewid=view.getId();


		svUtilities.getDay();
		svUtilities.getMonth();
		svUtilities.getYear();
		String code = null, name = null, internaltype = null;
		boolean correcttime = false;

		// Missing string keys come back as "error". A missing "correcttime" defaults to true, so
		// only a stored false blocks the menu.
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		if (prefs != null) {
			name = prefs.getString("name", "error");
			code = prefs.getString("code", "error");
			internaltype = prefs.getString("internaltype", "error");
			correcttime = prefs.getBoolean("correcttime", true);
		}
		// This check comes before the switch, so a false flag blocks every button.
		if(!correcttime)
		{
			svUtils.dialogBox(gAttmenuInstance, "Your Date/Time is invalid.Correct it and login again.", 1);
			return;
		}
		switch(viewid)
		{

			case R.id.btn_option_template_1:{

				// "type" is fixed to "SHUFFLING" so svCheckNewHiring opens in shuffling mode.
				Intent addFrame = new Intent(this, svCheckNewHiring.class);
				addFrame.putExtra("type", "SHUFFLING");
				startActivity(addFrame);
				break;
			}
			case R.id.btn_option_template_2:{

				Intent addFrame = new Intent(this, svViewShuffling.class);
				addFrame.putExtra("Book",svServerPaths.getShufflingURL(gAttmenuInstance));
				addFrame.putExtra("Sheet","ASM");
				// The query depends on the internal type, matched ignoring case. TL with code 123
				// gives tl=123 and status="ISA Approved". TSM and ASM also filter on the tl
				// column. FFH matches its quoted name, and RSM with code 45 gives rsmid=45 and
				// status="TL Approved". HO and Coordinator see ZSM- or RSM-approved rows. Any
				// other type returns without starting the activity.
				String Query="";
				if(internaltype.compareToIgnoreCase("TL")==0)
							Query=internaltype.toLowerCase()+"="+code+" and status=\"ISA Approved\"";
				else if(internaltype.compareToIgnoreCase("TSM")==0)
							Query="tl="+code+" and status=\"ISA Approved\"";
				else if(internaltype.compareToIgnoreCase("ASM")==0)
							Query="tl="+code+" and status=\"ISA Approved\"";
				else if(internaltype.compareToIgnoreCase("FFH")==0)
					Query=internaltype.toLowerCase()+"=\""+name+"\" and status=\"TL Approved\"";
				else if(internaltype.compareToIgnoreCase("RSM")==0)
					Query=internaltype.toLowerCase()+"id="+code+" and status=\"TL Approved\"";
				else if(internaltype.compareToIgnoreCase("ZSM")==0)
					Query=internaltype.toLowerCase()+"id="+code+" and status=\"TL Approved\"";
				else if(internaltype.compareToIgnoreCase("HO")==0||internaltype.compareToIgnoreCase("Coordinator")==0)
					Query="status=\"ZSM Approved\" or status=\"RSM Approved\"";
				else
					return;

				// The remaining extras are display options read by svViewShuffling. This branch
				// leaves out OnlyViewNoActions, which the View branch sets.
				addFrame.putExtra("Query", Query);
				addFrame.putExtra("Level",1);
				addFrame.putExtra("CustomLoader",true);
				addFrame.putExtra("Columnvalues", "");
				addFrame.putExtra("Selector", "");
				addFrame.putExtra("Fixed", true);
				addFrame.putExtra("ShowButton", false);
				addFrame.putExtra("NoSelector", true);
				addFrame.putExtra("HideCalender", true);
				addFrame.putExtra("HideProfile", true);
				addFrame.putExtra("HideGetData", true);

				addFrame.putExtra("Title","Shuffling");
				startActivity(addFrame);
				break;
			}
			case R.id.btn_option_template_3:{

				Intent addFrame = new Intent(this, svViewShuffling.class);
				addFrame.putExtra("Book",svServerPaths.getShufflingURL(gAttmenuInstance));
				addFrame.putExtra("Sheet","ASM");
				// HO sees every row whose status is not Closed, and FFH filters by quoted name.
				// TSM, RSM and ZSM use a column named after the type plus "id". Any other type
				// falls to type=code, so TL with code 7 gives tl=7. Unlike Process, no type is
				// turned away here.
				if(internaltype.compareToIgnoreCase("HO")==0)
					addFrame.putExtra("Query", "status<>\"Closed\"");
				else if(internaltype.compareToIgnoreCase("FFH")==0)
					addFrame.putExtra("Query", internaltype.toLowerCase()+"=\""+name+"\"");
				else if(internaltype.compareToIgnoreCase("TSM")==0)
					addFrame.putExtra("Query", internaltype.toLowerCase()+"id="+code);
				else if(internaltype.compareToIgnoreCase("RSM")==0)
					addFrame.putExtra("Query", internaltype.toLowerCase()+"id="+code);
				else if(internaltype.compareToIgnoreCase("ZSM")==0)
					addFrame.putExtra("Query", internaltype.toLowerCase()+"id="+code);
				else
					addFrame.putExtra("Query", internaltype.toLowerCase()+"="+code);
				addFrame.putExtra("Level",1);
				addFrame.putExtra("CustomLoader",true);
				addFrame.putExtra("Columnvalues", "");
				addFrame.putExtra("Selector", "");
				addFrame.putExtra("Fixed", true);
				addFrame.putExtra("ShowButton", false);
				// Set only on this branch, so the View screen opens without actions.
				addFrame.putExtra("OnlyViewNoActions",true);
				addFrame.putExtra("NoSelector", true);
				addFrame.putExtra("HideCalender", true);
				addFrame.putExtra("HideProfile", true);
				addFrame.putExtra("HideGetData", true);
				addFrame.putExtra("Title","Shuffling");
				startActivity(addFrame);
				break;
			}
			case R.id.btn_option_template_4:{
				// Monthly opens the attendance photo screen with empty book, sheet and query and a
				// "Month " selector.
				Intent addFrame = new Intent(this, svMonthlyAttendancePhoto.class);
				addFrame.putExtra("Book","");
				addFrame.putExtra("Sheet","");
				addFrame.putExtra("Query","");
				addFrame.putExtra("Columnvalues", "");
				addFrame.putExtra("Selector", "Month ");
				addFrame.putExtra("Title","Monthly Attendance");
				startActivity(addFrame);
				break;
			}


		}


	}

}

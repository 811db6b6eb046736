/*
 * A menu screen labels ten image option buttons and turns a click on one of them into the screen
 * it opens. Each click reaches onStockMainClick, which reads the user's code from the shared
 * "com.lordalix.symphony.app" preferences and today's date parts from svUtilities. Option 1 opens
 * svDealerUniverse. Options 2 and 4 open the monthly attendance photo and payout screens, passing
 * extras that name a book per year, a sheet for the current month and a query restricted to the
 * user's uin.
 */
package com.lordalix.symphony.dealeruniverse.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.symphony.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.symphony.dealeruniverse.svDealerUniverse;
import com.lordalix.symphony.menus.svOptionTemplateImage;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svDealerUniverseMenu extends svOptionTemplateImage
{
	/**
	 * Set to this activity in onCreate.
	 */
	svDealerUniverseMenu gAttmenuInstance;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gAttmenuInstance=this;
		// Mode 0 is MODE_PRIVATE; onStockMainClick reads this same preferences file again.
		SharedPreferences gDFCSettings = getSharedPreferences("com.lordalix.symphony.app", 0);
		if (null != gDFCSettings)
		{
			String type=gDFCSettings.getString("type","error"); 
		}		
		// The first argument is the button's slot in the option template, 1 to 10, followed by its
		// label, a flag and its drawable.
		setButtonText(1, "Add", true, R.drawable.add);
		setButtonText(2, "View", true, R.drawable.view2);
		setButtonText(3, "Report", false, R.drawable.analysis);
		setButtonText(4, "Team\nPayout", false, R.drawable.profile);
		setButtonText(5, "Process In", false, R.drawable.process);
		setButtonText(6, "Process Out", false, R.drawable.attendancereport);
		setButtonText(7, "View In",false, R.drawable.view2);
		setButtonText(8, "View Out", false, R.drawable.view2);
		
		setButtonText(9, "My Team", false, R.drawable.incentive);
		setButtonText(10, "Album", false, R.drawable.album);
	}
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);   
	}

	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();

		int id = v.getId();		
		
		// The date parts are read before the switch so that every case sees the same date; with a
		// year of 2024, for example, both report cases use the book "attendance_photo_2024".
		int tday =svUtilities.getDay();
		String tmonth=svUtilities.getMonth();	
		int tyear=svUtilities.getYear();
		
		Intent nextintent=null;
		SharedPreferences gDFCSettings = getSharedPreferences("com.lordalix.symphony.app", 0);
		String attendancebookname=svUtils.getAttendanceBookName(tday);
	    String uin = null;
	    if (null != gDFCSettings)
		{
	    	// uin falls back to "error" when no code is stored, and the query built below then
	    	// becomes "uin=error".
	    	uin = gDFCSettings.getString("code", "error");
	    	String outlettype = gDFCSettings.getString("outlettype", "na");
		}
	    String type=gDFCSettings.getString("type","error"); 
	    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",0);
		String command = null;
		String lastupdate = null;	    
	    if (null != gDFCSettings)
		{
	    	command=prefs.getString("command", "error");
	    	lastupdate = prefs.getString("lastupdatelogin", "0");	
		}

		// Cases match the template's button ids; the ids with no case here leave the switch
		// without starting any screen.
		switch(id)
		{	
	  	case R.id.btn_option_template_1:  
	  		nextintent=new Intent(this,svDealerUniverse.class);
			startActivity(nextintent);
	  		
	  		break;
		  case R.id.btn_option_template_2:
              // The photo screen reads these extras by key, so each key string must match what
              // that screen expects; Book and BookAppend both point at the same yearly book.
              nextintent=new Intent(this,svMonthlyAttendancePhoto.class);
              //The Book Name 
              nextintent.putExtra("Book","attendance_photo_"+tyear);
              //2nd Book Name
              nextintent.putExtra("BookAppend","attendance_photo_"+tyear);
              //The Sheet Name
              nextintent.putExtra("Sheet",""+ tmonth);
              // This restricts the rows the report screen shows to the logged-in user's code.
              nextintent.putExtra("Query","uin="+uin);
              nextintent.putExtra("Columnvalues","");
              nextintent.putExtra("Selector","Date");
              // These booleans are flags read by the target screen; their effect is defined there
              // and not here.
              nextintent.putExtra("OnlyQuery", true);
              nextintent.putExtra("ShowEmpList", true);
              nextintent.putExtra("ShowMyInEmpList", true);
              nextintent.putExtra("CustomLoader", true);
              
              nextintent.putExtra("ShowDay", false);
              nextintent.putExtra("Fixed", true);
              nextintent.putExtra("NoSelector", true);
              nextintent.putExtra("USECSSStyle", true);
              nextintent.putExtra("ShowButton",false);
              nextintent.putExtra("Title","Attendance Report");
              startActivity(nextintent);
		  
		  break;			  

		  	case R.id.btn_option_template_4:
		  			  // The payout screen gets the same book, sheet and uin query as the photo
		  			  // screen, plus the ShowSave and HideProfile flags.
		  			  nextintent=new Intent(this,svMonthlyAttendancePayout.class);
		              //The Book Name 
		              nextintent.putExtra("Book","attendance_photo_"+tyear);
		              //2nd Book Name
		              nextintent.putExtra("BookAppend","attendance_photo_"+tyear);
		              //The main Sheet Name
		              nextintent.putExtra("Sheet",""+ tmonth);
		              nextintent.putExtra("Query","uin="+uin);
		              nextintent.putExtra("Columnvalues","");
		              nextintent.putExtra("Selector","Date");
		              nextintent.putExtra("OnlyQuery", true);
		              nextintent.putExtra("ShowEmpList", true);
		              nextintent.putExtra("ShowMyInEmpList", true);
		              nextintent.putExtra("CustomLoader", true);
		              
		              nextintent.putExtra("ShowDay", false);
		              nextintent.putExtra("ShowSave", true);
		              nextintent.putExtra("HideProfile",true);
		              nextintent.putExtra("Fixed", true);
		              nextintent.putExtra("NoSelector", true);
		              nextintent.putExtra("USECSSStyle", true);
		              nextintent.putExtra("ShowButton",false);
		              nextintent.putExtra("Title","Attendance Report");
		              startActivity(nextintent);
	              
	    break;			
		}

	}
}

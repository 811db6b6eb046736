/*
 * Builds the PJP option menu on the shared image-button template and sends each button tap to the
 * screen behind it. onCreate labels ten template buttons. onStockMainClick takes the tapped view,
 * reads the user's code and type from the private "com.lordalix.symphony.app" preferences, builds
 * the current month's journey-plan book name and starts the activity for that button id. Buttons 2
 * and 3 hand the viewer and the checker screens the same set of extras describing that book.
 */
package com.lordalix.symphony.pjp.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.menus.svOptionTemplateImage;
import com.lordalix.symphony.pjp.svCheckPJPClassification;
import com.lordalix.symphony.outlets.svOpenPJP;
import com.lordalix.symphony.pjp.svPJPCheck;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;
import com.lordalix.symphony.outlets.svMyVisits;

public class svPJPMenu extends svOptionTemplateImage
{
	/**
	 * Points at this activity once onCreate has run.
	 */
	svPJPMenu gAttmenuInstance = null;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    	
        gAttmenuInstance = this;
        
        SharedPreferences sharedPrefs = this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    	String empType = "error";
    	int empDepartment = 0;
    	if(sharedPrefs!=null)
    	{
    		empType = sharedPrefs.getString("type", "error");
    		empDepartment = sharedPrefs.getInt("department", 0);
    	}
    	
    	// Buttons 1 to 4 are passed true as the third argument and buttons 5 to 10 false; the
    	// template decides what that flag changes.
    	setButtonText(1, "Online", true, R.drawable.online);
    	setButtonText(2, "View", true, R.drawable.pjp);
    	
    	setButtonText(3, "Check", true, R.drawable.pjpcheck);

        setButtonText(4, "Submit", true, R.drawable.present);
        
        setButtonText(5, "Process In", false, R.drawable.process);
        setButtonText(6, "Process Out", false, R.drawable.attendancereport);
        setButtonText(7, "View In", false, R.drawable.view2);
        setButtonText(8, "View Out", false, R.drawable.view2);
        setButtonText(9, "My Team", false, R.drawable.incentive);
        setButtonText(10, "Album", false, R.drawable.album);
    }
    
    @Override
   	public void onSaveInstanceState(Bundle b) 
    {
        super.onSaveInstanceState(b);
   	}

   	
   	public void onStockMainClick(View view)
   	{
   		super.onAttachedToWindow();
   		
   		Intent query = null;
   		
   		// The view id picks the branch below; an id that is not one of template buttons 1 to 5
   		// matches no case, so nothing is started.
   		int id = view.getId();
   		String option = null;
   		
   		int day = svUtilities.getDay();
   		
   		String month = svUtilities.getMonth();
   		int year = svUtilities.getYear();
   	  	
   		String movementBookname = svUtils.getAttendanceBookName(day);
   		
    	SharedPreferences sharedPrefs = this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    	String code = null;
    	String command=null;
    	if(sharedPrefs!=null)
    	{
    		// The stored code filters the journey-plan rows by their tsm column in the queries
    		// below.
    		code = sharedPrefs.getString("code", "error");
    		option = sharedPrefs.getString("outlettype", "na");
    	}
    	String empType = sharedPrefs.getString("type", "error");
    	
    	SharedPreferences sprocessingPrefs = this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    	String lastUpdate="0";
    	int empDepartment = 0;
    	if(sharedPrefs!=null)
    	{
    		command = sprocessingPrefs.getString("command", "error");
    		lastUpdate = sprocessingPrefs.getString("lastupdatelogin", "0");
    		empDepartment = sharedPrefs.getInt("department", 0);
    	}

   		switch (id)
   		{
   			// Online opens svOpenPJP without extras.
   			case R.id.btn_option_template_1:
   	   			//start on online
   				query = new Intent(this, svOpenPJP.class);
   				
   				startActivity(query);
   				break;
   			case R.id.btn_option_template_2:
   			   	//journey plan book of the current month
   				String bookName = "journeyplan_" + month + "_" + year;
   				
   				query = new Intent(this, svMyVisits.class);
   				
   				query.putExtra("Book", bookName);
   		    	query.putExtra("Sheet", "data");
   		    	// Rows are limited to those whose tsm equals the user's code.
   		    	query.putExtra("Query", "tsm="+code+" AND " + "d");
   		    	query.putExtra("Columnvalues", "");
   		    	query.putExtra("Title", "My Visits");
   		    	query.putExtra("SingleMap", false);
   		    	query.putExtra("Selector", "Date");
   		    	query.putExtra("ShowEmpList", true);
   		    	query.putExtra("ShowMyInEmpList", true);
   		    	query.putExtra("CustomLoader", true);
   		    	
   		    	query.putExtra("ShowDay", true);
   		    	query.putExtra("Fixed", true);
   		    	query.putExtra("NoSelector", true);
   		    	query.putExtra("USECSSStyle", true);
   		    	query.putExtra("ShowButton", false);
   		    	// A later extra with the same key replaces the earlier one, so the screen receives
   		    	// the title "PJP" rather than "My Visits".
   		    	query.putExtra("Title", "PJP");
   		      	
   				startActivity(query);
   				
   				break;
   			case R.id.btn_option_template_3:
   			   	//journey plan book of the current month
   				bookName = "journeyplan_" + month + "_" + year;
   				
   				query = new Intent(this, svPJPCheck.class);
   				
   				query.putExtra("Book", bookName);
   		    	query.putExtra("Sheet", "data");
   		    	
   		    	// User types containing "HO" get an empty query, so the checker is given every
   		    	// row; all other types are limited to their own tsm code.
   		    	if(empType.contains("HO"))
				{
					query.putExtra("Query", "");
				}
				else
				{
					query.putExtra("Query", "tsm="+code+" AND " + "d");
				}
   		    	
   		    	query.putExtra("Columnvalues", "");
   		    	query.putExtra("Title", "My Visits");
   		    	query.putExtra("SingleMap", false);
   		    	query.putExtra("Selector", "Date");
   		    	query.putExtra("ShowEmpList", true);
   		    	query.putExtra("ShowMyInEmpList", true);
   		    	query.putExtra("CustomLoader", true);
   		    	
   		    	query.putExtra("ShowDay", true);
   		    	query.putExtra("Fixed", true);
   		    	query.putExtra("NoSelector", true);
   		    	query.putExtra("USECSSStyle", true);
   		    	query.putExtra("ShowButton", false);
   		    	query.putExtra("Title", "PJP");
   		      	
   				startActivity(query);
   				
   				break;
   			case R.id.btn_option_template_4:
   				// Submit opens the classification check screen without extras.
   				query = new Intent(this, svCheckPJPClassification.class);
   		    	
   				startActivity(query);
   				
   				break;
   			case R.id.btn_option_template_5:
   				
   				break;
   		}
   	}
}

/*
 * Shows today's planned dealer visits as a selectable list in an HTML page and starts the visit
 * capture for the chosen outlet or for an exception path. onCreate sets the template's first query
 * to the user's code and today's day and starts loading. When loading finishes or the search text
 * changes, showPending rebuilds the page from the loaded header and value lists. A radio tap
 * stores the chosen row in gIndex. Button taps reach processInsideCustom1, which writes the visit
 * context to the shared preferences before opening the dealer chooser or the GPS capture screen.
 */
package com.lordalix.symphony.pjp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svSelectPJP extends svReportsInputTemplate 
{
	/**
	 * Row number of the chosen plan in the loaded values, or -1 when nothing is selected; it is
	 * reset every time the page is rebuilt.
	 */
	private int gIndex;
	private int gProcessed;
	svSelectPJP mCurrentActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        mCurrentActivity = this;
        gSilentMode = true;
		gProcessed = 0;
        
		//hide header
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setVisibility(View.GONE);
		
    	SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    	String code = sharedPrefs.getString("code", "error");
    	
        // Only rows whose uin equals the user's code and whose date equals today's day number are
        // requested.
        gFirstQuery = "uin="+code+" AND date="+svUtilities.getDay();
        gFirstComboUrl = "https://spreadsheets.google.com/feeds/list/PJP_SPREADSHEET_ID/1/private/full";
        gCacheFileName = "";
        
		// Loading runs inside the template; firstLoadCompleted below draws the page once it is
		// done.
		startFirstLoading();
	}
	
	@Override
	protected void firstLoadCompleted() 
	{
		showPending("");
	}

	@Override
	protected void searchTextChanged(String searchText) 
	{
		showPending(searchText);
	}	
	
	/**
	 * The whole page is rebuilt on each call, and reset first clears the blocks of the previous
	 * page.
	 */
	protected void showPending(String searchText)
	{
		mHTMLBSTables.reset();
		
		boolean noList = false;
		// With no header columns there is no row width to divide by, so the page shows the no-PJP
		// message in place of the list.
		if(gFirstHeaderValues.size()==0)
		{
			noList = true;
		}
		
		//Create the Action Table
		svHTMLBSTable itemList = mHTMLBSTables.addNewBLock("LeadsTable");
		
		try
		{
			String [] radioOptions = new String [0];
			
			int index = 0;
			int valueIndex = 0;
			
			if(noList==false)
			{
				//now get the data of current day
				int length = gFirstValues.size()/gFirstHeaderValues.size();
				
				radioOptions = new String [length];
				
				valueIndex = 0;
				for(index=0;index<length;index++)
				{
					// Column 7 of each row is matched against the search text in upper case; an
					// empty search matches every row.
					String searchName = gFirstValues.get(valueIndex+7); 
					if((searchText.length()==0) || searchName.toUpperCase().contains(searchText.toUpperCase()))
					{
						// The label is column 3 and column 4 joined by a dash. A row that does not
						// match leaves its slot null, so slot numbers stay equal to row numbers,
						// which Start later multiplies by the column count.
						radioOptions[index] =  gFirstValues.get(valueIndex+3)+"-"+gFirstValues.get(valueIndex+4);
					}
					valueIndex = valueIndex + gFirstHeaderValues.size();
				}
			}
			
			itemList.addContainer();
			itemList.createCard("border border-warning");
			itemList.openCardSection("card-header bg-warning font-weight-bold");
			itemList.addSpan("PJP For the Day", "float-left");
			itemList.closeCardSection();
			itemList.openCardSection("card-body");
			
			if(noList==false)
			{
				itemList.addRadioList("", " bg-success ", "float-left", "callRadio", "RadioAction:"+valueIndex , "fa fa-tasks", radioOptions);
			}
			else
			{
				itemList.addHTML("No PJP FOR THE DAY");
			}
			
				
			itemList.closeCardSection();
			
			if(noList==false)
			{
				itemList.addButtonInterface("Start PJP Visit", "btn btn-success", "float-left", "callCustom1", "Start:"+valueIndex , "fa fa-check");
			}
			
			itemList.addParageaph();
			itemList.addParageaph();
			
			// This button is added even when there is no plan, so a visit can still begin from a
			// newly created outlet.
			itemList.addButtonInterface("Create New Dealer", "btn btn-success", "float-left", "callCustom1", "NewDealer:"+valueIndex , "fa fa-check");
			
			itemList.addParageaph();
			itemList.addParageaph();
			
			itemList.openCardSection("card-footer");
			// The box is tagged Remarks:0, and processInsideCustom1 reads it back under that same
			// tag.
			itemList.addTextBox("Exception : Reason For Non PJP Visit", 3, "", "callEdit", "Remarks:" + 0);
			itemList.addButtonInterface("Select Mapped Dealer", "btn btn-danger", "float-left", "callCustom1", "Exception:0" , "fa fa-ban");
			itemList.closeCardSection();
			
			itemList.openCardSection("card-footer");
			itemList.addButtonInterface("Select New Created(Unmapped)", "btn btn-danger", "float-left", "callCustom1", "NewCreated:0" , "fa fa-ban");
			itemList.closeCardSection();
			
			itemList.closeCard();
			itemList.closeContainer();
		}
		catch(Exception e)
		{
			// After a failure the partly built block is still rendered below.
			e.printStackTrace();
		}
		
		String pageHTML = itemList.getHTML();
		// Clearing the selection means Start needs a fresh radio choice after each rebuild, such
		// as one caused by a search.
		gIndex = -1;
		
		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, pageHTML);
	}

	@Override
	protected void processInsideRadio(String pageUrl, String action, String tag) 
	{
		// The radio action text is parsed as the row number that Start uses.
		gIndex = svUtils.toINT(action);
	}

	@Override
	protected void processInsideCustom1(String pageUrl) 
	{
		
		sendhandlerMessage(27, "");
		// Button tags have the form name:number, as in Start:30; a tag without a colon is ignored.
		String [] segment = pageUrl.split(":");
		
		if(segment.length<2)
		{
			return;
		}
		
		// The reason text is read first, but only the two exception buttons below require it.
		String remarks = getEditBoxValue("Remarks:" + 0);
		//exception visits need a reason before choosing an outlet
		if(segment[0].compareToIgnoreCase("Exception")==0 || segment[0].compareToIgnoreCase("NewCreated")==0)
		{
			if(remarks==null || remarks.length()<=0)
			{
				sendhandlerMessage(9999, "Remarks Missing");
				return;
			}
			
			SharedPreferences sharedPrefs = mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
	    	String code = sharedPrefs.getString("code", "error");
	    	String type = sharedPrefs.getString("type", "error");
	    	
	    	SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
	    	
	    	String month = svUtilities.getMonth();
	    	int year = svUtilities.getYear();
	    	
	    	Intent query = null;
	    	query = new Intent(mCurrentActivity, svDealerChoose.class);
	    	// Exception lists the mapped tertiary outlets filtered by the lowercased user type
	    	// plus id, so type TSM with code 5 gives tsmid=5. NewCreated lists unmapped stores by
	    	// uin. newselected records which list was used.
	    	if(segment[0].compareToIgnoreCase("Exception")==0)
	    	{
	    		query.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
	        	query.putExtra("Query", type.toLowerCase()+"id="+code);
	        	prefsEditor.putString("newselected", "no");
	        	
	    	}
	    	else if(segment[0].compareToIgnoreCase("NewCreated")==0)
	    	{
	    		query.putExtra("Book", svServerPaths.UNMAPPED_STORES);
	        	query.putExtra("Query", "uin="+code);
	        	prefsEditor.putString("newselected", "yes");
	        	
	    	}
	    	
	    	query.putExtra("Level",  1);
        	query.putExtra("CustomLoader", true);
        	query.putExtra("Columnvalues", "");
        	query.putExtra("Selector", "");
        	query.putExtra("Fixed", true);
        	// The cache file name changes with the list, code, month and year, so each list, user
        	// and month gets its own outlet cache.
        	query.putExtra("CacheFile", "allaoutlets" + segment[0] + code+month + year + ".bin");
        	query.putExtra("USEFastServer",true);
        	query.putExtra("ShowButton", false);
        	query.putExtra("OnlyViewNoActions", true);
        	query.putExtra("NoSelector", true);
	        	
        	query.putExtra("ShowSearch", true);
			query.putExtra("HideCalender", true);
			query.putExtra("HideProfile", true);
			query.putExtra("HideGetData", true);
        	
        	query.putExtra("Title", "Outlet List");
	        
	        
	        mCurrentActivity.startActivity(query);
	        
        	// These keys are saved together with the earlier ones by commit(), which writes
        	// synchronously, so they are stored by the time this method returns.
        	prefsEditor.putString("TargetView","DEALERVISIT");
        	prefsEditor.putString("nonsprint","no");

	        prefsEditor.commit();
	        
	        return;
		}
		
		// New Dealer is handled before the selection check, so it works without a radio choice; it
		// sets frompjp to new, where Start sets yes.
		if(segment[0].compareToIgnoreCase("NewDealer")==0)
		{
			SharedPreferences sharedPrefs = mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
	    	
	    	//now show the capture GPS data activity
	    	prefsEditor.putString("frompjp","new");
			prefsEditor.putString("nonsprint","no");
			
			prefsEditor.commit();
	    	
			Intent myintent = new Intent(this, svCaptureGPSData.class);
			myintent.putExtra("TargetView","NEWDEALERVISIT");
			startActivity(myintent);
			
			return;
		}
		
		// Only Start depends on a selected row; arriving here with gIndex at -1 asks the user to
		// select one.
		if(gIndex==-1)
		{
			sendhandlerMessage(9999, "Select Dealer");
			return;
		}
		
		if(segment[0].compareToIgnoreCase("Start")==0)
		{
			int valueIndex = 0;
			// This is where the row starts in the flat values: row 2 with 10 columns gives 20.
			// Columns 0, 3 and 4 are stored as the plan id, the outlet code and the outlet name.
			valueIndex = gIndex*gFirstHeaderValues.size();
			
			SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
	    	//store the selected plan and outlet for the visit
			prefsEditor.putString("dnewplanid", gFirstValues.get(valueIndex+0));
			prefsEditor.putString("dooutletcode", gFirstValues.get(valueIndex+3));
			prefsEditor.putString("dooutletname", gFirstValues.get(valueIndex+4));
			prefsEditor.putString("frompjp","yes");
			prefsEditor.putString("nonsprint","no");
			
			prefsEditor.commit();
				
			Intent myintent = new Intent(this, svCaptureGPSData.class);
			myintent.putExtra("TargetView","DEALERVISIT");
			startActivity(myintent);
			
			// Finishing removes this selection screen from the back stack, so going back from the
			// capture does not show it again.
			this.finish();
		}
	}
}

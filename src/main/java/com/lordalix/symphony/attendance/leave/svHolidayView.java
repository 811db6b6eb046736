/*
 * Shows the holiday list as an HTML card holding a striped table, with a search box and a Back
 * button. onCreate sets a query for every row of the "data" sheet and starts loading
 * "svcl_holiday_list". The template then calls showLeads, which walks the flat value list row by
 * row, skips rows marked Done and keeps only rows that match the search text. monthLabel turns the
 * month column into a name.
 */
package com.lordalix.symphony.attendance.leave;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svTemplateInputView;
import com.lordalix.symphony.utils.svUtils;

public class svHolidayView extends svTemplateInputView
{
	private int gIndex;
	private String gCurrentMode;
	/**
	 * Stays 0, so the completion branch in showLeads never matches a non-empty sheet.
	 */
	private int gProcessed;
	svHolidayView mCurrentActivity;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity=this;
		gProcessed=0;			
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.GONE);
		SharedPreferences uSettings = getSharedPreferences("com.lordalix.symphony.app", 0);
		uSettings.getString("code", "error");
		gCurrentMode=uSettings.getString("CurrentMode", "");
		// No WHERE clause, so every holiday row is fetched, and an empty cache name is passed.
		gFirstQuery="Select * ";
		gCacheFileName="";		
		gFirstSheetName="data";
		addSearchBox();
		startFirstLoadingQ("svcl_holiday_list");
		
	}	

	@Override
	protected void showLeads(String aText)
	{
		int i=0;
		getSharedPreferences("com.lordalix.symphony.app", 0).getString("rrstatus", "");
		
		mHTMLBSTables.reset();
		// With no header columns the row count cannot be computed, so the method stops with a
		// message.
		if(gFirstHeaderValues.size()==0)
		{
			sendhandlerMessage(9999, "No Data Found");
			return ;
		}
		// gFirstValues is stored row after row; for example, 24 values under 6 headers give 4
		// rows.
		int rows=gFirstValues.size()/gFirstHeaderValues.size();		
		// gProcessed is 0 here; the branch needs at least one row, so an empty sheet still shows
		// the view.
		if(rows>0 && rows==gProcessed  )
		{
			svUtils.loadLogin(mCurrentActivity, "Completed. Login Again");
			finish();
			return ;
		}
		String[] monthName = {"January", "Febuary",
        "March", "April", "May", "June", "July",
        "August", "September", "October", "November",
        "December" };
		svHTMLBSTable vHTMLTable=mHTMLBSTables.addNewBLock("LeadsTable");
		gCurrentMode.compareToIgnoreCase("Album");
		try {
			vHTMLTable.addContainer();
			vHTMLTable.createCard("border border-warning");
			vHTMLTable.openCardSection("card-header bg-warning font-weight-bold");
				vHTMLTable.addSpan("Holiday List", "float-left");
			vHTMLTable.closeCardSection();
				
			vHTMLTable.openCardSection("card-body");
						
					svHTMLTable vHTMLArticleTable=new svHTMLTable(true,"table table-striped table-bordered");							
									
					int vItems=0;
					// Column 2 holds a month number from 1 to 12; any other value is shown as
					// written.
					for(i=0;i<rows;i++)
					{
						// Rows marked Done are skipped, but vItems still moves one row forward so
						// later rows stay aligned.
						if(gFirstValues.get(vItems+0).compareToIgnoreCase("Done")==0)
						{
							vItems+=gFirstHeaderValues.size();
							continue;
						}
						String vT=gFirstValues.get(vItems+0)+" "+gFirstValues.get(vItems+2);
						// The search matches, ignoring case, on column 0 joined with the raw month
						// value of column 2.
						if(aText.length()>0)
						{
							if(vT.toUpperCase().contains(aText.toUpperCase()))
								vHTMLArticleTable.createAndAddRowData(TextUtils.htmlEncode(gFirstValues.get(vItems+5)),TextUtils.htmlEncode(gFirstValues.get(vItems+1))+"-"+monthLabel(monthName,gFirstValues.get(vItems+2))+"_"+TextUtils.htmlEncode(gFirstValues.get(vItems+3)), 3);
						}
						else
							vHTMLArticleTable.createAndAddRowData(TextUtils.htmlEncode(gFirstValues.get(vItems+5)),TextUtils.htmlEncode(gFirstValues.get(vItems+1))+"-"+monthLabel(monthName,gFirstValues.get(vItems+2))+"_"+TextUtils.htmlEncode(gFirstValues.get(vItems+3)), 3);
						vItems+=gFirstHeaderValues.size();
					}					
				vHTMLArticleTable.closetable();
					
				vHTMLTable.addHTML(vHTMLArticleTable.getData());	
				vHTMLTable.closeCardSection();
				vHTMLTable.closeCard();
			vHTMLTable.closeContainer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The button calls the page's callCustom1 hook with "GoBack:0".
		vHTMLTable.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:0", "fa fa-ban");
		String data=vHTMLTable.getHTML();
		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, data);
	}

	/**
	 * Turns a month number into its name, so "3" gives March; values outside 1 to 12 are returned
	 * escaped as written.
	 */
	private String monthLabel(String[] aNames, String aValue)
	{
		int vMonth=svUtils.toINT(aValue);
		if(vMonth<1 || vMonth>aNames.length)
			return TextUtils.htmlEncode(aValue);
		return aNames[vMonth-1];
	}

}

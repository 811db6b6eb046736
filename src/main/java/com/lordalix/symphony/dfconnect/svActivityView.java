/*
 * A report screen loads activity rows from a server sheet, filters them by month, year and search
 * text, and renders each match as an HTML card in a web view. onCreate picks the row query by the
 * user's role from preferences, adds a search box, month and year combos and an employee/day
 * selector, then starts the first load. showPending rebuilds the page after the first load
 * completes, when a combo changes, when a button is pressed and when the search text changes. It
 * walks gFirstValues, a flat list holding gFirstHeaderValues.size() entries per row. Each card
 * carries a link that calls processInsideCustom1 with "Details:<row offset>", which opens a table
 * dialog for that row.
 */
package com.lordalix.symphony.dfconnect;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svContainer.svDisplayTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.Calendar;

public class svActivityView extends svReportsInputTemplate {

	svActivityView mCurrentActivity;
	private int gProcessed;
	private int gMonthID;
	private int gIndex;
	private boolean gEnableEdit;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCurrentActivity=this;
		gSilentMode=true;
		gProcessed=0;
		SharedPreferences prefs;

		prefs = getSharedPreferences("com.lordalix.symphony.app", 0);
		String code=prefs.getString("code", "error"); 
		String type=prefs.getString("type", "error");
		
		TextView txtHeader=(TextView)findViewById(R.id.txtHeader);
		txtHeader.setVisibility(View.GONE);
		// The default query keeps only rows whose column B equals the user's code; the role checks
		// below replace it.
		gFirstQuery="Select * where B="+code;

		gFirstComboUrl=svServerPaths.APP_OPENING_STOCK_DATA_URL;
		gCacheFileName="";
		gFirstSheetName="data";


		// The roles compare without regard to case. HO sees every row, Team Leader filters on
		// column Q, D3 Manager gets a fixed value in column AX, and any other type keeps the
		// column B filter.
		if(type.compareToIgnoreCase("HO")==0)
			gFirstQuery="Select *";
		else if(type.compareToIgnoreCase("Team Leader")==0)
			gFirstQuery="Select * where Q="+code;
		else if (type.compareToIgnoreCase("D3 Manager") == 0) {
			gFirstQuery = "Select * where AX='D3 - Consumer Sales'";
		}

		addSearchBox("Activity Data ", 4);		

		// The returned id belongs to the year spinner and the month spinner has id gMonthID-1;
		// every later spinner lookup in this class relies on that pairing.
		gMonthID=addComboBox("Month##Year",R.array.arraymonthnames,R.array.arrayyearnames,4);
		String months[]={"January","Febuary","March","April","May","June","July","August","September","October","November","December"};
		registerComboChange(gMonthID-1);
		registerComboChange(gMonthID);
		// getMonthNo is 1-based, so month 3 selects months[2], "March". The year is preset to the
		// current year.
		updateInputRow("ComboR", gMonthID - 1,months[svUtilities.getMonthNo()-1],null);
		updateInputRow("ComboR", gMonthID,String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),null);



		addSelectComboBox("Employee","Day","empname","day",4,true);

		startFirstLoadingQ("df_activity");		
		View v=findViewById(R.id.tablerowcontrolsspecial);
		v.setVisibility(View.VISIBLE);
	}


	/**
	 * Spinner positions start at 0, so 1 is added to get the month number; March with the year
	 * 2024 gives the file name "ReportActivity_3_2024". The export writes the whole loaded data
	 * and is not limited to the filtered cards.
	 */
	@Override
	protected void donwloadSpecialClicked()
	{
		String repname="ReportActivity_";
		int expmonth=((Spinner)(findViewById(gMonthID-1))).getSelectedItemPosition()+1;

		String yearstring=((Spinner)(findViewById(gMonthID))).getSelectedItem().toString();

		repname+=expmonth+"_"+yearstring;

		svUtils.csvsaveopen(mCurrentActivity,repname,gFirstHeaderValues,gFirstValues);
	}

	/**
	 * The page is redrawn only after the template has set gComboBoxSelectInitiized, which keeps
	 * early combo events during setup from triggering a redraw.
	 */
	@Override
	protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
		if(gComboBoxSelectInitiized==true)
			showPending("");
	}


	@Override
	protected void firstLoadCompleted()  {
		showPending("");
	}


	/**
	 * The text is uppercased because showPending compares gSearchString with an uppercased
	 * concatenation of row cells.
	 */
	@Override
	protected void searchTextChanged(String text) {
		showPending(text.toUpperCase());
	}

	@Override
	protected void buttonClickedCallback(int id)
	{
		if(gComboBoxSelectInitiized==true)
			showPending("");
	}

	protected void showPending(String searchtext) {
		// Clearing the blocks first makes each call build the page from scratch instead of
		// appending to the previous cards.
		mHTMLBSTables.reset();

		// With no headers nothing has loaded yet, and returning here also prevents a division by
		// zero in the row count below.
		if(gFirstHeaderValues.size()==0)
			return;
		int monthnumid=((Spinner)(findViewById(gMonthID-1))).getSelectedItemPosition();
		String yearstring=((Spinner)(findViewById(gMonthID))).getSelectedItem().toString();

	    String domid="LeadsTable";
	    
	    svHTMLBSTable ht = mHTMLBSTables.addNewBLock(domid);

		try {
			int columncount = gFirstHeaderValues.size();
			// With 40 header columns and 400 values, for example, there are 10 rows, and j steps
			// through the start offsets 0, 40, 80 and so on.
			int totalrows = gFirstValues.size() / gFirstHeaderValues.size();
			int expmonth;
			int j=0;
			for (int k = 0; k < totalrows; k++, j += columncount) {
				// isFilterPart is given the row's start offset so the template's employee/day
				// selection can drop the row.
				if (isFilterPart(j)==true) {
					continue;
				}

				// A search matches against columns 1, 7, 5, 8, 9, 10 and 24 joined together, with
				// a space only after column 1.
				if (gSearchString.length() > 0) {
					String nt = gFirstValues.get(j+1) + " "
							+ gFirstValues.get(j + 7) + gFirstValues.get(j + 5) + gFirstValues.get(j + 8)
							+ gFirstValues.get(j + 9) + gFirstValues.get(j + 10) + gFirstValues.get(j + 24);

					nt = nt.toUpperCase();

					if (nt.contains(gSearchString) == false) {
						continue;
					}
				}
				
				// Column 20 holds the month number and the spinner position is 0-based, so March
				// (position 2) keeps only rows whose column 20 is 3; column 21 must match the
				// selected year.
				expmonth=svUtils.toINT(gFirstValues.get(j+20));
				
				if(expmonth!=monthnumid+1)
				{
					continue;
				}
				
				String dateyearexp=gFirstValues.get(j+21);
				
				if(svUtils.toINT(dateyearexp)!=svUtils.toINT(yearstring))
				{
					continue;
				}
				
				
				// The card header names column 2 and column 17 of the row.
				ht.createCard("border border-warning");
				ht.openCardSection("card-header bg-warning font-weight-bold");
				ht.addSpan(" Activity Data for "+gFirstValues.get(j+2)+" on "+gFirstValues.get(j+17),"float-left");
				ht.closeCardSection();
				ht.openCardSection("card-body");

				String eid1=gFirstValues.get(j+4);
				
				svHTMLTable htt=new svHTMLTable(true, "table table-striped table-bordered");
				htt.createAndAddRowData(getString(R.string.address), gFirstValues.get(j + 30), 3);
				htt.createAndAddRowData("Start Time", gFirstValues.get(j + 3), "End Time", gFirstValues.get(j + 4));
				// The body follows a chain of answers. It shows column 6 only when column 5 is not
				// "no", and columns 7 to 9 only when column 6 is "no". It then shows either the
				// photo link from column 10, when column 7 is not "yes", or the quantity and
				// amount from columns 12 and 13.
				String c1=gFirstValues.get(j+5);
				htt.createAndAddRowData("Child 2 to 15",3,c1,1);
				if(c1.compareToIgnoreCase("no")!=0)
				{
					String hd=gFirstValues.get(j+6);
					htt.createAndAddRowData("Had Health Drink",3,hd,1);
					if(hd.compareToIgnoreCase("no")==0)
					{
						String rtp=gFirstValues.get(j+7);
						htt.createAndAddRowData("Ready To Purchase",3,rtp,1);
						htt.createAndAddRowData("Cust Name",2, gFirstValues.get(j+8),2);
						htt.createAndAddRowData("Cust Mobile",2, gFirstValues.get(j+9),2);
						if(rtp.compareToIgnoreCase("yes")!=0)
						{
							htt.createRowWhite();
							htt.addImageLink("Pen Given Photo", gFirstValues.get(j+10), 3);
							htt.addRow();
						}
						else
						{
							htt.createAndAddRowData("Quantity", gFirstValues.get(j+12), "Amount", gFirstValues.get(j+13));
						}
					}					
				}
				htt.addViewB("All Details");
				// The link carries the row's start offset j, which processInsideCustom1 reads back
				// into gIndex.
				htt.addInterfaceLViewS("Click Here","callCustom1","Details:"+j,3);
				htt.addRow();
				htt.closetable();
				ht.addHTML(htt.getData());
				ht.closeCard();
				ht.closeContainer();
			}

		}
		catch(Exception e)
		{
			// An exception stops the loop, but the cards built before it are still rendered below.
			e.printStackTrace();
		}

		String htmlpage = ht.getHTML();
		// No row counts as selected until a Details link sets gIndex.
		gIndex=-1;

		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true,htmlpage);		
	}
	
	
	protected void processInsideCustom1(String data) {
		// The data has the form "Action:offset", such as "Details:80"; anything with fewer than
		// two parts is ignored.
		String dataarray[] = data.split(":");
		if (dataarray.length < 2)
			return;
		
		//Row offset of the clicked entry
		gIndex = svUtils.toINT(dataarray[1]);
		
		if (dataarray[0].compareToIgnoreCase("GoBack") == 0) {
			finish();
			return;
		}
		
		if(dataarray[0].compareToIgnoreCase("Details")==0)
		{
			// The dialog is built through runOnUiThread so that its view work runs on the main
			// thread whichever thread delivered the callback.
			runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					svDisplayTable sdt = new svDisplayTable(mCurrentActivity,gFirstHeaderValues,gFirstValues,"",gIndex);	 
						
					sdt.setTitle("Call Details");
					sdt.initializeData();
					sdt.show();
				  }
				});			
		}
		return;
	}

	@Override
	protected void processInsideCustom2(String data) {
	}
}

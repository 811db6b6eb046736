/*
 * Loads the current employee's activity rows and shows each one as a card with a table of FTD and
 * MTD figures. onCreate stores the query, sheet name and cache name, then starts the first load.
 * firstLoadCompleted, combo changes and search text all redraw through showLeads. The loaded data
 * is one flat list of values in which each record spans as many entries as there are headers, so a
 * record is addressed by its start offset. Each card's Next button sends "AddCall:<offset>" back
 * to processInsideCustom1, which opens the mark-out form.
 */
package com.lordalix.symphony.dfconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svContainer.svDisplayTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

public class svShowData extends svReportsInputTemplate
{
    
    /**
     * Holds this activity for use inside the Runnable posted in processInsideCustom1 and as the
     * Context for the HTML view and the Intent.
     */
    svShowData mCurrentActivity;
    /**
     * Stays false while onCreate sets up the query, so combo selections fired during setup do not
     * trigger a redraw.
     */
    private boolean mInitialized;
    private boolean gIsSAS;
    private int gProcessed;
    /**
     * Start offset of the selected record in gFirstValues, set from the button data, or -1 after a
     * redraw.
     */
    private int gIndex;
	@Override
    
    public void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        
        mCurrentActivity=this;
        gProcessed=0;
        
       
       
        
        ((TextView)findViewById(com.lordalix.symphony.R.id.txtHeader)).setVisibility(View.GONE);
  
        SharedPreferences lPreferences=getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
        
        String lcode=lPreferences.getString("code","error");
        String lmarkstate=lPreferences.getString("MarkType","error");
        String lstate=lPreferences.getString("emstate","error");
        String lbsutype=lPreferences.getString("emdepartment","error");
        String ldistributor=lPreferences.getString("funding","error");
        mInitialized=false;
        gIsSAS=false;
        
        String ltype=lPreferences.getString("type","error");
        // Filters rows whose column A equals the stored employee code; a missing code gives the
        // text "error" in the query.
        gFirstQuery="Select * where A="+lcode+"";
        gCacheFileName="";
        gFirstSheetName="data";
        startFirstLoadingQ("df_activity_formula");
        
        mInitialized=true;    
            
	}
	
	 	protected void comboSelected(AdapterView<?> parent, View view,int position, long id)
    	{
    		if(mInitialized)
    		{
    			
    			// autoselect reports whether the choice changed the filter; only then are the
    			// cards rebuilt, with an empty search.
    			boolean lreprocessneeded=autoselect(parent.getId());
				
    			if(lreprocessneeded)
					showLeads("");
			}
			
    	}
	 	
		protected void firstLoadCompleted()
		{
			
			
			showLeads("");
		}
		
		
		protected void searchTextChanged(String text)
		{
			showLeads(text);	
		}
		
		
		protected void showLeads(String search)
		{
			
			// Resets the table blocks first, so each call renders only the current rows and no
			// cards are left over from the previous draw.
			mHTMLBSTables.reset(); 
			
	        // With no headers there is no record width, and the division below would be by zero.
	        if(gFirstHeaderValues.size()==0)
	            return;
	           
	        
	        
			svHTMLBSTable lhtmlBSTable=mHTMLBSTables.addNewBLock("LeadsTable");
			try
	        {   
	            // Integer division gives the record count; for example 260 values with 26 headers
	            // gives 10 records, and any trailing partial record is ignored.
	            int llimit= ((int)gFirstValues.size()/gFirstHeaderValues.size());
	     
	            int lindex=0;
	            
	            for(int lint=0;lint<llimit;lint++)
	            {
	            
	            	// Every skip still advances lindex by one record width, keeping it on the
	            	// start of the next record.
	            	if(isFilterPart(lindex))
	            	{
	            		lindex+=gFirstHeaderValues.size();
	            		continue;
	            	}
	            	
	            	if(gSearchString.length()>0)
	            	{
	            		// Joins several columns of the record and upper-cases them; only the row
	            		// text is upper-cased, so the match succeeds only when gSearchString is
	            		// upper case. An offset past the end throws, and the catch below stops the
	            		// loop while keeping the cards already built.
	            		String lseachstring=(gFirstValues.get(lindex+1))+" "+(gFirstValues.get(lindex+7))+(gFirstValues.get(lindex+5))+(gFirstValues.get(lindex+8))+(gFirstValues.get(lindex+9))+(gFirstValues.get(lindex+10))+(gFirstValues.get(lindex+24));
	            		
	            		if(lseachstring.toUpperCase().contains(gSearchString)==false)
	            		{
	            			lindex+=gFirstHeaderValues.size();
	            			continue;
	            		}
	            		
	            	}
	            	
	           
	            	
	            	lhtmlBSTable.createCard("border border-warning");
	            	lhtmlBSTable.openCardSection("card-header bg-warning font-weight-bold");
			    	lhtmlBSTable.addSpan("Activity Data ", "float-left");
	
	            	lhtmlBSTable.closeCardSection();
	            	lhtmlBSTable.openCardSection("card-body");
	            	String lforwardednumber=gFirstValues.get(lindex+4);
	            	
	                		 svHTMLTable lhtmlTable=new svHTMLTable(true,"table table-striped table-bordered");
	                		    lhtmlTable.createAndAddRowData("",3,"FTD",1,"MTD",1);
	                		    // Each row shows the FTD figure from offsets 7 to 12 and the MTD
	                		    // figure from offsets 1 to 6 of the same record.
	                		    lhtmlTable.createAndAddRowData("No of Calls",3,gFirstValues.get(lindex+7),1,gFirstValues.get(lindex+1),1);
	                		    lhtmlTable.createAndAddRowData("Active Calls",3,gFirstValues.get(lindex+8),1,gFirstValues.get(lindex+2),1);
	                		    lhtmlTable.createAndAddRowData("Pens Distributed",3,gFirstValues.get(lindex+9),1,gFirstValues.get(lindex+3),1);
	                		    lhtmlTable.createAndAddRowData("Customers Sold To",3,gFirstValues.get(lindex+10),1,gFirstValues.get(lindex+4),1);
	                		    lhtmlTable.createAndAddRowData("Total Sales Qty",3,gFirstValues.get(lindex+11),1,gFirstValues.get(lindex+5),1);
	                		    lhtmlTable.createAndAddRowData("Total Sales (Rs)",3,gFirstValues.get(lindex+12),1,gFirstValues.get(lindex+6),1);
	                		    lhtmlTable.closetable();
	                		    lhtmlBSTable.addHTML(lhtmlTable.getData());
	                		    lhtmlBSTable.closeCardSection();
	            		lhtmlBSTable.openCardSection("card-footer");
	    		    		// The button carries the record's start offset, which
	    		    		// processInsideCustom1 parses back into gIndex.
	    		    		lhtmlBSTable.addButtonInterface("Next","btn btn-success", "float-left", "callCustom1","AddCall:"+(lindex), "fa fa-check");
	    	    		lhtmlBSTable.closeCardSection();

	    		lhtmlBSTable.closeCard();
	    		 
	                		  
	    		lhtmlBSTable.closeContainer();
	                		
	            	lindex+=gFirstHeaderValues.size();	            	
	               
	            }    
	           
	            
	        }catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	       
	        String ltext=lhtmlBSTable.getHTML();
	      
	        // Clears the selection because the offsets may change with the next filter or search.
	        gIndex=-1;
	      
	        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,ltext);
	      
	
		}
		
		protected void processInsideCustom1(String customdata)
	    {
	    	// Expects "action:offset"; data without a colon is ignored.
	    	String lstarray[]=customdata.split(":");
	    	
	    	if(lstarray.length<2)
	    		return;
	    	
	    	gIndex=svUtils.toINT(lstarray[1]);
	    	
	    	// Reads the remarks box for the selected record, keyed by its offset; Reject and
	    	// Delete require it to be non-blank.
	    	String jsonData=getEditBoxValue("Remarks:"+gIndex);
   
	        if(lstarray[0].compareToIgnoreCase("GoBack")==0)
	        {
	        	finish();
	        	return;
	        }
	        
	        if(lstarray[0].compareToIgnoreCase("Reject")==0)
	        {
	        	if(jsonData==null || jsonData.trim().length()==0)
	        	{
	        		// Offset 10 of the record supplies the name shown in the message.
	        		sendhandlerMessage(9999, "Remarks Missing for Rejection of  Leave for "+gFirstValues.get(gIndex+10));
			
	        		return;
	        	}
	        }
	        
	        
	        
	        if(lstarray[0].compareToIgnoreCase("Delete")==0)
	        {
	        	if(jsonData==null || jsonData.trim().length()==0)
	        	{
	        		sendhandlerMessage(9999, "Remarks Missing for Deleting Leave for "+gFirstValues.get(gIndex+10));
			
	        		return;
	        	}
	        }
	        
	        
	        boolean laction=true;

	        
	        if(lstarray[0].compareToIgnoreCase("Reject")==0)
	        {
	        	laction=false;
	        }
	        
	        if(lstarray[0].compareToIgnoreCase("AddCall")==0)
	        {
	        	// Opens the mark-out form and closes this list, so returning from the form does
	        	// not come back here.
	        	Intent lpopupnodess=new Intent(mCurrentActivity,svMarkOutData.class);
	        	startActivity(lpopupnodess);
	        	finish();
	        }
	        
	        if(lstarray[0].compareToIgnoreCase("Details")==0)
	        {
	        	 // The detail dialog is built on the UI thread because this callback may run off
	        	 // it; it receives the full lists and the record's start offset.
	        	 runOnUiThread(new Runnable()
	             {
	                 public void run()
	                 {
	                	 svDisplayTable lDisplayTable=new svDisplayTable(mCurrentActivity,gFirstHeaderValues,gFirstValues,"",gIndex);
		        		    			lDisplayTable.setTitle("Job Details");
		        		    			lDisplayTable.initializeData();
		        		    			lDisplayTable.show();
	        		    		
	                         
	                 }
	             });
	            
	        }
	        
	        
	       
	    }
	
	
			
		
}

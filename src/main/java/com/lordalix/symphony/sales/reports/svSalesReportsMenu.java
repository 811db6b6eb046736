/*
 * Shows a sales-report menu and opens the report screen matching the tapped button. onCreate
 * labels three header rows and twelve template buttons and hides three divider views.
 * onStockMainClick reads the user's code and role ("internaltype") from the shared preferences
 * file "com.lordalix.symphony.app". For buttons 1 to 3 it starts the geographical, hierarchy or
 * dealer report activity, passing extras that name the workbook, sheet, filter query and a numeric
 * level chosen by role. Other buttons do nothing in this handler.
 */
package com.lordalix.symphony.sales.reports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svSalesReportsMenu extends svOptionTemplateImageMain 
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		TextView t=(TextView) findViewById(R.id.txtheader1);
		t.setText("Current Month");
		t=(TextView) findViewById(R.id.txtheader2);
		t.setText("Quarterly");
		t=(TextView) findViewById(R.id.txtheader3);
		t.setText("Monthly");
		// INVISIBLE hides viewline3 to viewline5 but keeps their layout space, so the rows around
		// them do not shift.
		findViewById(R.id.viewline3).setVisibility(View.INVISIBLE);
		findViewById(R.id.viewline4).setVisibility(View.INVISIBLE);
		findViewById(R.id.viewline5).setVisibility(View.INVISIBLE);
        // Arguments are button index, label, a flag and an icon; the flag is true for the first
        // three buttons of each group of four and false for the fourth.
        setButtonText(1,"Geographical",true,R.drawable.salesmarket);
        setButtonText(2,"Heirarchical",true,R.drawable.reportcolor);
        setButtonText(3,"Trade",true,R.drawable.studycolor);
        setButtonText(4,"Accepted",false,R.drawable.acceptcolor);
        setButtonText(5,"Geographical",true,R.drawable.salesmarket);
        setButtonText(6,"Heirarchical",true,R.drawable.reportcolor);
        setButtonText(7,"Trade",true,R.drawable.studycolor);
        setButtonText(8,"Survey",false,R.drawable.feedbackcolor);
        setButtonText(9,"Geographical",true,R.drawable.salesmarket);
        setButtonText(10,"Heirarchical",true,R.drawable.reportcolor);
        setButtonText(11,"Trade",true,R.drawable.studycolor);
        setButtonText(12,"Activation",false,R.drawable.incentive);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
	}
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int id=v.getId();
		
		String code = null, ttype = null;
		svUtilities.getDay();
		svUtilities.getMonth();
		svUtilities.getYear();
		// Missing keys read back as "error", which matches no role branch, so the report then
		// opens with an empty query and no "Level" extra.
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        if(prefs!=null)
        {
        	code = prefs.getString("code","error");
        	ttype = prefs.getString("internaltype","error");
        }
        
		// The workbook id comes from svUtils.extractID applied to the sales-report server path
		// with "1", unlike buttons 2 and 3, which pass a literal id.
		if(id==R.id.btn_option_template_1)
		{
			Intent i=new Intent(svSalesReportsMenu.this,svSalesReportGeographical.class);
    		i.putExtra("Book", svUtils.extractID(svServerPaths.APP_SALESREPORTDHEET_PANINDIA, "1"));
    		i.putExtra("Sheet", "ASM");
    		i.putExtra("Query", "");
    		i.putExtra("ShowButton", false);
    		
    		// Level and query depend on the user's role; unknown roles keep the empty query
    		if(ttype.compareToIgnoreCase("HO")==0)
    		{
    			// HO gets a fixed filter rather than the user's code; the other roles append their
    			// code, e.g. a zsm user with code 42 gets Level 3 and query "zsmid=42".
    			i.putExtra("Level", 2);
    			i.putExtra("Query", "ho=100");
    		}
    		else if(ttype.compareToIgnoreCase("zsm")==0)
			{
    			i.putExtra("Level", 3);
    			i.putExtra("Query", "zsmid="+code);
			}
    		else if(ttype.compareToIgnoreCase("rsm")==0)
			{
    			i.putExtra("Level", 4);
    			i.putExtra("Query", "rsmid="+code);
			}
    		else if(ttype.compareToIgnoreCase("asm")==0)
			{
    			// asm and tsm share Level 5 and differ only in the query key (asmpid versus
    			// tsmid).
    			i.putExtra("Level", 5);
    			i.putExtra("Query", "asmpid="+code);
			}
    		else if(ttype.compareToIgnoreCase("tsm")==0)
			{
    			i.putExtra("Level", 5);
    			i.putExtra("Query", "tsmid="+code);
			}
    		// These extras are identical in all three branches and are added after the role
    		// branch, so the role only affects Level and Query.
    		i.putExtra("CustomLoader", true);
			i.putExtra("Columnvalues", "");
    		i.putExtra("Selector", "");
    		i.putExtra("Fixed", true);
    		i.putExtra("NoSelector", true);
    		i.putExtra("Title","Sales Summary");
    		startActivity(i);
		}
		else if(id==R.id.btn_option_template_2)
		{
			// The hierarchy report recognises HO, rh, bh, asm and tsm; zsm and rsm users match no
			// branch and get an empty query.
			Intent i=new Intent(svSalesReportsMenu.this,svSalesReportHeirarchy.class);
    		i.putExtra("Book", "1y1VVGht1BGW12APX3Vx-YZHKNBbuUYbN3Bw_uq3CJS0");
    		i.putExtra("Sheet", "ASM");
    		i.putExtra("Query", "");
    		i.putExtra("ShowButton", false);
    		
    		if(ttype.compareToIgnoreCase("HO")==0)
    		{
    			// HO gets Level 7 with an empty query, while rh and bh filter on their own code at
    			// Levels 8 and 9.
    			i.putExtra("Level", 7);
    			i.putExtra("Query", "");
    		}
    		else if(ttype.compareToIgnoreCase("rh")==0)
			{
    			i.putExtra("Level", 8);
    			i.putExtra("Query", "rh="+code);
			}
    		else if(ttype.compareToIgnoreCase("bh")==0)
			{
    			i.putExtra("Level", 9);
    			i.putExtra("Query", "bh="+code);
			}
    		else if(ttype.compareToIgnoreCase("asm")==0)
			{
    			i.putExtra("Level", 5);
    			i.putExtra("Query", "asmpid="+code);
			}
    		else if(ttype.compareToIgnoreCase("tsm")==0)
			{
    			i.putExtra("Level", 5);
    			i.putExtra("Query", "tsmid="+code);
			}
    		i.putExtra("CustomLoader", true);
			i.putExtra("Columnvalues", "");
    		i.putExtra("Selector", "");
    		i.putExtra("Fixed", true);
    		i.putExtra("NoSelector", true);
    		i.putExtra("Title","Sales Summary");
    		startActivity(i);
		}
		else if(id==R.id.btn_option_template_3)
		{
			
			// The dealer report uses the same role table as button 2, except that HO gets Level
			// 11.
			Intent i=new Intent(svSalesReportsMenu.this,svSalesReportDealer.class);
    		i.putExtra("Book", "1y1VVGht1BGW12APX3Vx-YZHKNBbuUYbN3Bw_uq3CJS0");
    		i.putExtra("Sheet", "ASM");
    		i.putExtra("Query", "");
    		i.putExtra("ShowButton", false);
    		
    		if(ttype.compareToIgnoreCase("HO")==0)
    		{
    			// Query is set to "" explicitly here, though it already holds "" from the default
    			// put above.
    			i.putExtra("Level", 11);
    			i.putExtra("Query", "");
    		}
    		else if(ttype.compareToIgnoreCase("rh")==0)
			{
    			i.putExtra("Level", 8);
    			i.putExtra("Query", "rh="+code);
			}
    		else if(ttype.compareToIgnoreCase("bh")==0)
			{
    			i.putExtra("Level", 9);
    			i.putExtra("Query", "bh="+code);
			}
    		else if(ttype.compareToIgnoreCase("asm")==0)
			{
    			i.putExtra("Level", 5);
    			i.putExtra("Query", "asmpid="+code);
			}
    		else if(ttype.compareToIgnoreCase("tsm")==0)
			{
    			i.putExtra("Level", 5);
    			i.putExtra("Query", "tsmid="+code);
			}
    		i.putExtra("CustomLoader", true);
			i.putExtra("Columnvalues", "");
    		i.putExtra("Selector", "");
    		i.putExtra("Fixed", true);
    		i.putExtra("NoSelector", true);
    		i.putExtra("Title","Sales Summary");
    		startActivity(i);
			
		}
		

	}

}

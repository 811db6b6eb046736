/*
 * Looks up an IMEI on a report screen based on svReportsComboDate. startLoading checks the typed
 * number, sets the inherited book name, cache file and query from the selected month and year, and
 * then calls the inherited loadStockData. The day spinner is hidden when gDayShow is false.
 */
package com.lordalix.symphony.sales;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportsComboDate;
import com.lordalix.symphony.svActivity.svHTMLTable;

public class svFindIMEI extends svReportsComboDate {

	svFindIMEI gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle _savedInstanceState)
	{

		super.onCreate(_savedInstanceState);



		gSalesUpdateActivity=this;


		mStockViewTable=new svHTMLTable(this,R.id.layout_stock_table);

		if(!gDayShow)
		{
			Spinner day_spine=(Spinner) findViewById(R.id.spin_days);
			day_spine.setVisibility(View.GONE);
		}

	}


	//Loads the data for the entered IMEI
	@Override
	protected void startLoading(){
		new Thread(new Runnable(){
			public void run(){
				String _strIMEI=((EditText)findViewById(R.id.txtboxedit)).getText().toString();
				// Length is checked before trimming, so " 123456789 " passes with 11 characters,
				// and the trimmed 9 digits then pass the digits-only check.
				if(_strIMEI.length()<10)
				{
					sendhandlerMessage(1, "IMEI too short");
					return;
				}
				_strIMEI=_strIMEI.trim();
				if(!_strIMEI.matches("[0-9]+"))
				{
					sendhandlerMessage(1, "Invalid IMEI");
					return;
				}
				//Date settings for children
				((Spinner) findViewById(R.id.spin_days)).getSelectedItem().toString();
				// The month comes from the spinner position plus one, so position 2 gives 3 and a
				// book name of gBookAppend followed by "3_" and the selected year.
				int gMonth=((Spinner) findViewById(R.id.spin_colors)).getSelectedItemPosition()+1;
				String gYear=((Spinner) findViewById(R.id.spin_year)).getSelectedItem().toString();


				// Check data validity
				try
				{
					gBookname=gBookAppend+gMonth+"_"+gYear;
					gCacheFile="";

				}
				catch(Exception Ex)
				{
					//Attempt to fail our selves
					sendhandlerMessage(1, "Invalid date....");
					return;
				}


				// The query is "imei=" followed by the trimmed digits.
				gQuery="imei="+_strIMEI;

				//Load the data for form
				loadStockData();


			}
		}).start();
	}

}

/*
 * An attendance screen that shows the get-data button and loads this month's training rows on a
 * background thread. Each row becomes one label/value pair, and the choices are set to Present,
 * Absent or NA. gHeaderlist and gModellist are shared state: loadStockData fills them, this code
 * replaces them with the reshaped lists, and message 5 then hands them to the template.
 */
package com.lordalix.symphony.trainings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.template.svUpdateTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svTraningAttendance extends svUpdateTemplate {
	svTraningAttendance gUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button tempButton;
		tempButton = (Button) findViewById(R.id.btn_getdata_update);
		tempButton.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	 
		public void onStockMainClick(View v) {
			super.onAttachedToWindow();
			int id=v.getId();
			switch(id){
			case R.id.btn_getdata_update:
				getDatFromServer();
		    	break;
			case R.id.btn_stock_update:
				startDataupdate();
				break;
			}
		}
		private void getDatFromServer() {
			Thread thread=new Thread(new Runnable(){ 
				@Override
				public void run(){
				try{
					int index;
					List<String> tmpHeaderlist;
					List<String> tmpModellist;
					String tmpheader,tmpmodel;
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();
					// For a month value M and year 2015, the book is trainingevaluation_aMa_2015.
					String bookname="trainingevaluation_a"+month+"a_"+year;
					String sheetName="data";
					String query="trainingid=";
					loadStockData(bookname, sheetName,query);
					tmpHeaderlist=new ArrayList<String>();
					tmpModellist=new ArrayList<String> ();

					// one row per record: header is columns 1 and 2, value is column 5
					int recordcount=gModellist.size()/gHeaderlist.size();
					index=0;
					for(int row=0;row<recordcount;row++){
						// Each row needs at least six cells, or the lookup throws and is caught.
						// The label is cells 1 and 2 on two lines.
						tmpheader=gModellist.get(index+1)+"\n"+gModellist.get(index+2);
						tmpmodel=gModellist.get(index+5);
						tmpHeaderlist.add(tmpheader);
						tmpModellist.add(tmpmodel);
						index+=gHeaderlist.size();
					}
					// The choices and both lists are replaced before message 5 is sent, so the
					// handler sees the reshaped data.
					gCombovalues="Present,Absent,NA";
					gModellist=tmpModellist;
					gHeaderlist=tmpHeaderlist;
					sendhandlerMessage(5, "");
				}catch(Exception exe){
					sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
				}
				}
			});
			thread.start();
			
		}
		
			/**
			 * One field is read per current header entry, at ids 102, 105 and onward. After a
			 * load, this follows the reshaped list.
			 */
			protected void startDataupdate(){ 
				Thread thread=new Thread(new Runnable(){
					@Override
					public void run(){ 
						
						try{
							int fieldId=102;
							
							for(int index=0;index<gHeaderlist.size() ;index++ ){
								EditText txt = (EditText) findViewById(fieldId);
								txt.getText().toString();
								fieldId+=3;
							}
							
							sendhandlerMessage(1, "Extracting data....");
							
							
						}catch(Exception exe){
							sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
						}
						}
				});
				thread.start();
			}
}

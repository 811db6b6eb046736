/*
 * An evaluation screen that loads this month's training rows like the attendance screen but turns
 * each record into a blank form block. A block is a title line from cells 1 and 2, ten scored
 * items, a Comments line and a blank spacer, 13 header entries in all, each with an empty value.
 * The reshaped lists replace the shared gHeaderlist and gModellist. Message 5 then hands them to
 * the template with no combo choices.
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

public class svTraningEvaluation extends svUpdateTemplate {
	svTraningEvaluation gUpdateActivity;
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
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();
					String bookname="trainingevaluation_a"+month+"a_"+year;
					String sheetName="data";
					String query="trainingid=";
					loadStockData(bookname, sheetName,query);
					tmpHeaderlist=new ArrayList<String>();
					tmpModellist=new ArrayList<String> ();

					// each record becomes a title row followed by the evaluation fields
					int recordcount=gModellist.size()/gHeaderlist.size();
					index=0;
					for(int row=0;row<recordcount;row++){
						// The value is added before the header here but after it below. Either
						// way, both lists grow by one each time, so positions stay paired.
						tmpModellist.add("");
						// The title joins source cells 1 and 2 with a dash. Rows with fewer than
						// three cells throw, and the catch handles it.
						tmpHeaderlist.add(gModellist.get(index+1)+"-"+gModellist.get(index+2));
						
						tmpHeaderlist.add("Pre-Test (20)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Post-Test (20)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Product Knowledge (25)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Soft Skills (25)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Objection Handling (25)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Appearance & Grooming (25)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Rating From trainer (100)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Rating From TL (100)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Total (100)");
						tmpModellist.add("");
						
						tmpHeaderlist.add("Comments ");
						tmpModellist.add("");
						
						// A blank pair ends each block, so every record adds exactly 13 entries.
						// Two records give 26.
						tmpHeaderlist.add("");
						tmpModellist.add("");
						
						// Moves to the first cell of the next source row.
						index+=gHeaderlist.size();
					}
					// Left empty here, unlike the Present/Absent/NA list used for attendance.
					gCombovalues="";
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
		
			protected void startDataupdate(){ 
				Thread thread=new Thread(new Runnable(){
					@Override
					public void run(){ 
						
						try{
							int fieldId=102;
							
							// Field ids step by 3 from 102, one per reshaped entry. Two records
							// mean 26 fields, the last at id 177.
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

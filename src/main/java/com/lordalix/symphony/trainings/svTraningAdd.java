/*
 * An update screen that gathers typed values and an outlet code, then sends them to the server on
 * a background thread. Column names come from the inherited comma-separated gUpdateColumnValues.
 * They are paired by position with the text of a run of numbered input fields.
 * svMobileServer.saveVMParams does the save, and every outcome is reported as a code-1 handler
 * message.
 */
package com.lordalix.symphony.trainings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUpdateTemplate;

import java.util.ArrayList;
import java.util.List;

public class svTraningAdd extends svUpdateTemplate {
	
	List<String> gHeaderlist=new ArrayList<String>(); 
	List<String> gModellist=new ArrayList<String>();
	svTable mStockViewTable;
	String gColumnValues;
	svTraningAdd gUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	 
		public void onStockMainClick(View v) {
			super.onAttachedToWindow();
			int id=v.getId();
			switch(id){
			
			case R.id.btn_stock_update:
				startDataupdate();
				break;
			}
		}
			/**
			 * The server call runs off the UI thread, so results only come back through
			 * sendhandlerMessage.
			 */
			protected void startDataupdate(){ 
				Thread thread=new Thread(new Runnable(){
					@Override
					public void run(){ 
						
						try{
							int recordcount;
							String outletcode,txtvalue;;
							String[] head_column=gUpdateColumnValues.split(",");
							List<String> header = new ArrayList<String>();
							List<String> data = new ArrayList<String>();
							// input fields are numbered from 102 in steps of 3
							int txtid=102;
							// Example: with gUpdateColumnValues "a,b", fields 102 and 105 are
							// read, giving header [a, b] and data holding their two texts.
							for(int index=0;index<head_column.length;index++ ){
								EditText txt = (EditText) findViewById(txtid);
								txtvalue=txt.getText().toString();
								header.add(head_column[index]) ;
								data.add(txtvalue) ;
								txtid+=3;
							}
							
							sendhandlerMessage(1, "Extracting data....");
							
							EditText txt = (EditText) findViewById(R.id.txt_outlet_code);
							outletcode=txt.getText().toString();
							recordcount=svMobileServer.saveVMParams(svTraningAdd.this,mMessenger, outletcode,header,data);
							// Only a return of exactly 1 counts as success. Any other count
							// reports failure.
							if(recordcount==1){
								sendhandlerMessage(1, "Data Updated on server");
							}
							else{
								sendhandlerMessage(1, "Unable to Update on server");
							}
						}catch(Exception exe){
							sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
						}
						}
				});
				thread.start();
			}
}

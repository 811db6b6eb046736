/*
 * Customizes the svUploadFile screen by replacing its message handler. Code 2 builds the form
 * rows: a type combo, a file-select button, two tip rows and a download button. Code 3 sets the
 * text of view 105, and codes 4 and 5 disable or enable the update button. The background work
 * that sends these codes lives in the superclass.
 */
package com.lordalix.symphony.outlets;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svUploadFile;

public class svUploadPJPFile extends svUploadFile {

	private static final int FILE_SELECT_CODE = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void createMessageHandler() {

		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bundle b = msg.getData();
				Button btn;
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 2:
					
					// Each row is built in the same three steps, createRow, then the cells, then
					// addRow, so cells added before createRow would land in the previous row.
					mStockViewTable.createRow();
					mStockViewTable.addView("Type : ", Color.BLACK);
					mStockViewTable.addComboBox(gStatusypes,Color.BLACK);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addButton("Click to Select ", Color.BLACK);
					mStockViewTable.addView("", Color.BLACK);
					mStockViewTable.addRow();
					// The select button is looked up by the fixed id 104, while the download
					// button below uses the id that addButton returns.
					btn=(Button)findViewById(104);
					btn.setOnClickListener(getOnClickDoSomething(btn));
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Tip 1  ", Color.BLACK);
					mStockViewTable.addGravityView("If you get error make sure you have file manager installed.You can use ES File manager from playstore.", Color.BLACK,Gravity.LEFT);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					mStockViewTable.addView("Tip 2  ", Color.BLACK);
					mStockViewTable.addGravityView("In Main menu -> Tools a link to file manger is there if you have to install from playstore.", Color.BLACK,Gravity.LEFT);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					int id2=mStockViewTable.addButton("Download PJP Format ", Color.BLACK);
					mStockViewTable.addView("", Color.BLACK);
					mStockViewTable.addRow();
					btn=(Button)findViewById(id2);
					btn.setOnClickListener(getDownloadSomething(btn));
		    		break;
		    		
				case 3:
					TextView tgt=(TextView)findViewById(105);
					tgt.setText(b.getString("message"));
					break;
				case 4:
					// Codes 4 and 5 form a pair. The button stays disabled from a code 4 until a
					// later code 5 arrives.
					btn=(Button)findViewById(R.id.btn_stock_update);btn.setEnabled(false);
					break;
				case 5:
					btn=(Button)findViewById(R.id.btn_stock_update);btn.setEnabled(true);	
					break;
					
					
				}

			}
		};

	}
	
	
    /**
     * Wraps getDownload in a click listener. The button argument is only captured and is not used
     * by onClick.
     */
    protected View.OnClickListener getDownloadSomething(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getDownload();
            }
        };
    }


    
    private void getDownload()
    {
    }

}

/*
 * Lists the employees of the outlet typed into txt_outlet_code whose status is 30, and lets the
 * user mark each one's attendance from a five-choice combo. onCreate sets up its own message
 * handler and messenger, builds the table header and disables the Mark button before calling the
 * inherited startLoading. loadStockData fetches the records, and handler code 2 adds one
 * code/name/combo row per record and enables the button. The button runs startDataupdate, which
 * walks the table's view ids and sends one server request per row.
 */
package com.lordalix.symphony.attendance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svDataViewerCustom;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svMarkAllAttendance extends svDataViewerCustom {
    svMarkAllAttendance gMarkAllActivity;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and messenger must exist before startLoading, because loading reports
        // through mMessenger.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gMarkAllActivity=this;
        // View ids start at 100: the header row and its three cells take 100 to 103, so data rows
        // start at 104, as startDataupdate expects.
        mStockViewTable=new svTable(gMarkAllActivity,100,R.id.layout_stock_table);
        mStockViewTable.createRow();
        mStockViewTable.addView("Code",Color.BLACK);
        mStockViewTable.addView("Name",Color.BLACK);
        mStockViewTable.addView("Status",Color.BLACK);   
        
        mStockViewTable.addRow();
        Button lbutton=(Button)findViewById(R.id.btn_stock_update);
        // Stays disabled until handler code 2 has built the rows.
        lbutton.setText("Mark");lbutton.setEnabled(false);
        startLoading();
    }
    protected void loadStockData() {
        try{
        gHeaderValues.clear();gValues.clear();
        // The outlet code is joined into the filter without quotes, next to the fixed status 30.
        String lfilter          ="sssid="+(((EditText)findViewById(R.id.txt_outlet_code)).getText().toString())+" and status=30";
        int lrc = svMobileServer.getDatafromServer(mMessenger,gBookname,gSheetName,lfilter,gHeaderValues,gValues,"",Boolean.valueOf(false),"");
        if(lrc!=1)
        {
            sendhandlerMessage(1,"Unable to get data.") ;
            return;
        }
        sendhandlerMessage(1,"Data Extracted..Adding to UI...") ;
        sendhandlerMessage(1,"Initializing Input Form.") ;
        // Code 2 is handled by the handler from createMessageHandler, which builds the rows.
        sendhandlerMessage(2,"update") ;}
        catch(Exception e){
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.") ; 
        }
    }
    private void createMessageHandler(){
        // The handler is created in onCreate on the UI thread, so it runs there and can touch
        // views.
        gMessageHandler= new Handler(){ public void handleMessage(Message msg){
                Bundle b    = msg.getData();
                int id      = msg.arg1;
                String key ="message";
                String value="";
                switch(id){
                case 1:
                    value = b.getString(key);
                    sendStatusMessage(value);
                    break;
                case 2:
                    String ltyp1="Holiday";
                    String ltyp2="Weekly off";
                    String ltyp3="Leave";
                    String ltyp4="Present";
                    String ltyp5="Present Without Photo";
                    String[] lStrArray  = new String[]{ltyp1,ltyp2,ltyp3,ltyp4,ltyp5};
                    List<String> lcmblist=new ArrayList<String>();
                    lcmblist.addAll(Arrays.asList(lStrArray));
                    // Rows come from the flat value list, with gHeaderValues.size() fields per
                    // record; column 0 is shown as the code and column 10 as the name.
                    int lrows=gValues.size()/gHeaderValues.size();
                    int m=0;
                    for(int i=0;i<lrows;i++)
                    {
                        
                        mStockViewTable.createRow();
                        
                        mStockViewTable.addView(gValues.get(m+0),Color.BLACK);
                        mStockViewTable.addView(gValues.get(m+10),Color.BLACK);
                        mStockViewTable.addComboBox(lStrArray, -1);
                        mStockViewTable.addRow();   
                        
                        m=m+gHeaderValues.size();
                    }
                    Button lbutton=(Button)findViewById(R.id.btn_stock_update);lbutton.setEnabled(true);
                 }}};
    }
    public void onStockMainClick(View pView) {
        super.onAttachedToWindow();
        int id=pView.getId();
        long lrealTime=SystemClock.elapsedRealtime();
        // Clicks within 2000 ms of the last accepted click are dropped, so a double tap does not
        // send every mark twice.
        if ((lrealTime - mLastClickTime) < 2000) {
            return;
        }
        mLastClickTime=lrealTime;
        
        if(id==R.id.btn_stock_update)
        {startDataupdate();}
    }
    protected void startDataupdate() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                sendhandlerMessage(1,"Processing information....be patient") ;
                int llen    =mStockViewTable.getGlobalID();
                String lOutletid  =(((EditText)findViewById(R.id.txt_outlet_code)).getText().toString());
                // Each team row takes four ids from 104 (row, code, name, combo): the step counts the row's own id
                // and the loop stops after the last row (it read one row past the end before).
                for(int i=0;i<llen-104;i++)
                {
                    // Together with the loop's own increment, each pass moves i by four: for the
                    // first row, i=1 reads the code at 105, i=3 reads the combo at 107, and the
                    // next pass starts at 4.
                    i++;
                    String lcode =(((TextView)findViewById(i+104)).getText().toString());
                    i=i+2;
                    int idx=((Spinner)findViewById(i+104)).getSelectedItemPosition();
                    // Positions 0-4 become 1-5, and after the mapping Holiday is 1, Weekly off 2,
                    // Leave 5, Present 10 and Present Without Photo 11; no selection (-1) gives 0.
                    idx=idx+1;
                    // map the combo position to the server's attendance status code
                    if(idx==3){ idx=5;}
                    else if(idx==4){ idx=10;}
                    else if(idx==5){ idx=11;}
                    else if(idx==11){ idx=18;}
                    else if(idx==14){ idx=17;}
         
                    // A non-numeric code throws, and the catch ends the whole loop, so later rows
                    // are not sent.
                    int icode=Integer.parseInt(lcode);
                    
                    // Each row is sent separately, so a failed row is reported and the loop moves
                    // on to the next one.
                    int lrc=svMobileServer.setAttendancebyUser(mMessenger,""+"",idx,"Marked from Mobile ",gMarkAllActivity,null,lcode,lOutletid,"All","0");
                    if(lrc==1){
                        sendhandlerMessage(1,"Marked for : "+icode);
                    }
                    else sendhandlerMessage(1,"Unable to process.Please Try Again.");
                    
                }
                sendhandlerMessage(1,"Data Updated on server") ;
                
                }catch (Exception e)
                {
                    // Reached only on an exception; rows sent before it stay marked.
                    sendhandlerMessage(1,getString(R.string.unabletoupdatedata)) ;    
                }
            }
        });
        thread.start();    
    }
}

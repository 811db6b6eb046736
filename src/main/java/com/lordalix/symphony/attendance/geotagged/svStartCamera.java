/*
 * Opens the device camera as soon as the activity starts, saves the returned picture as a JPEG in
 * the app's external Downloads folder, then passes that path to svCameraActivity and closes.
 * onCreate sets up a static Handler and a Messenger on it. sendhandlerMessage posts status text
 * that the handler writes into the status field on the main thread. onActivityResult either
 * uploads at once when the stored resolution setting is "Full", or first runs
 * svUtilities.decodeFile on the saved file and asks the user what to do when that returns zero.
 * getCameraPath is called again at upload time and gives the same name on the same day, which is
 * how the saved file is handed on.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svInputTableThemed;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class svStartCamera extends svUITemplate {


    svStartCamera mMarkActivity;
    /**
     * Static so sendhandlerMessage can reach it from any thread; onDestroy clears it only while it
     * still belongs to this instance.
     */
    private static Handler gMessageHandler;
    svInputTableThemed mStockViewTable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_startcamera);

        // The handler must exist before the camera starts, because getCameraPath posts status
        // messages right away.
        createMessageHandler();
        mMessenger=new Messenger(gMessageHandler);

        mMarkActivity=this;

        mStockViewTable= new svInputTableThemed(mMarkActivity,100,R.id.layout_stock_table);

        loadStockData();
    }



    private void loadStockData() {
        startCameraIntent();
    }

    public void startCameraIntent(){
        try {
            // A null path makes new File throw, which the catch below reports as a capture error.
            String cPath=getCameraPath();
            File mFileTemp = new File(cPath);
            Uri.fromFile(mFileTemp);
            // No output file is passed, so the camera returns only the small bitmap in the "data"
            // extra. Request code 3 is the value onActivityResult checks for.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, 3);
        }catch (Exception e){
            svUtils.dialogBoxNormal(mMarkActivity,"Camera Capture Error : "+e.getMessage());
            sendhandlerMessage(1, "Exception." + e.getMessage());
        }
    }

    public String getCameraPath(){
        File parentDirectory = mMarkActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // Without an external files directory there is nowhere to save, so null is returned.
        // Otherwise the directory path is shown as status text.
        if(parentDirectory==null){
            sendhandlerMessage(1,"Error getting Directory.Memory Card Problem.");
            return null;
        }else{
            sendhandlerMessage(1,parentDirectory.getPath());
        }

        if(!parentDirectory.isDirectory()){
            parentDirectory.mkdir();
        }

        SharedPreferences lPref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String uin=lPref.getString("code", "error");
        // Both values default to "error" when absent, and they still become part of the file name.
        String MarkType=lPref.getString("MarkType", "error");

        String  directoryName	  =	parentDirectory.getPath();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // The name has only day resolution, <yyyyMMdd>_<MarkType>_<code>.jpg, so another capture
        // the same day with the same mark type and code replaces the earlier file.
        String fileName = directoryName+File.separator+dateFormat.format(new Date())+"_"+MarkType+"_"+uin+".jpg";

        return fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode	, Intent imageReturnedIntent) {
        if (requestCode == 3) {
            // lStep is reported with any error to show where the capture failed
            int lStep=0;

            try {
                SharedPreferences lPref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                // Any value but "Full", including the "error" default, takes the compression path
                // below.
                String lQuality=lPref.getString("vattendanceresolution", "error");

                // A cancelled capture returns quietly, with nothing saved and this activity left
                // open.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // A null result intent fails at step 2, missing extras at step 3, and an extras
                // bundle with no bitmap at step 5.
                lStep=2;Bundle extras = imageReturnedIntent.getExtras();
                lStep=3;Bitmap imageBitmap = (Bitmap) extras.get("data");
                lStep=4;ByteArrayOutputStream bytes=new ByteArrayOutputStream();
                lStep=5;imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                lStep=6;String cPath=getCameraPath();
                lStep=7;File mFileTemp=new File(cPath);
                // createNewFile leaves an existing file in place, and the stream opened next
                // truncates it, so a same-day file is overwritten.
                lStep=8;mFileTemp.createNewFile();
                lStep=9;FileOutputStream fos=new FileOutputStream(mFileTemp);
                // The finally block closes the stream even when the write fails, before the error
                // reaches the outer catch.
                try {
                    lStep=10;fos.write(bytes.toByteArray());
                    lStep=11;
                } finally {
                    fos.close();
                }
                lStep=13;
                if(lQuality.compareToIgnoreCase("Full")==0){
                    startuploading();
                    return;
                }
                lStep=14;sendhandlerMessage(1,"Extracting Path.");
                sendhandlerMessage(1,"Compressing File.");
                // A zero result from decodeFile on the saved path leads to the full-resolution
                // question instead of an upload.
                long lFileSize=svUtilities.decodeFile(cPath,2);
                if(lFileSize==0){
                    askFUllResolution();
                    return;
                }
                sendhandlerMessage(1,"");
                startuploading();

            } catch (Exception e) {
                svUtils.dialogBoxNormal(mMarkActivity,"CameraE : "+lStep+" "+e.getMessage());
                sendhandlerMessage(1, "Exception." + e.getMessage());
            }
        }
    }

    private void startuploading() {
        try {

            // The path is built again rather than kept; it names the saved file as long as the
            // date, mark type and code have not changed.
            String cPath=getCameraPath();
            Intent i = new Intent(this, svCameraActivity.class);
            i.putExtra("CameraPath", cPath);
            startActivity(i);
            // Finishing here means going back from svCameraActivity does not return to this
            // screen.
            finish();

        }catch (Exception e){
            svUtils.dialogBoxNormal(mMarkActivity,"Before Upload Error : "+e.getMessage());
        }
    }



    private void askFUllResolution() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mMarkActivity);

        builder.setMessage("Image Size is large.Try reducing the image resolution.");

        builder.setPositiveButton("Upload Full Resolution", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
                startuploading();
            }});

        // Declining only closes the dialog; nothing is uploaded and this activity stays open.
        builder.setNegativeButton("Will Reduce and try Again", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {

            }});

        builder.show();

    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    Messenger mMessenger;

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Only type 1 is handled, by writing its text to the status field; other types are
                // dropped.
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;
                }
            }
        };
    }

    void sendMessage(String pNumber, String pMessage) {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    @Override
    public void sendhandlerMessage(int pType,String pMessage){
        Message lMessage=new Message();
        Bundle lBundle=new Bundle();
        lBundle.putString("message", pMessage);
        lMessage.setData(lBundle);
        lMessage.arg1=pType;
        // The static field is read once into a local, so onDestroy nulling it after the check
        // cannot cause a null call. With no handler the message is dropped.
        Handler lHandler=gMessageHandler;
        if(lHandler!=null) lHandler.sendMessage(lMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A Messenger built on the current static handler is compared with this instance's own, so
        // only this instance's handler is cleared and one set up by a newer instance is left
        // alone.
        if(gMessageHandler!=null && new Messenger(gMessageHandler).equals(mMessenger)){
            gMessageHandler.removeCallbacksAndMessages(null);
            gMessageHandler=null;
        }
        mMessenger=null;
    }

    @Override
    public void sendStatusMessage(final String data) {
        // Runs on the handler's thread, the main thread where onCreate created it, so updating the
        // view here is allowed.
        EditText lView=findViewById(R.id.txt_attendance_report_status);
        lView.setText(data);
    }

}

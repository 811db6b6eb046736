/*
 * Collects one stock entry (product, category, sub category and quantity) and sends it to the
 * mobile server as a row in a monthly stock table. The three choices cascade through spinners.
 * Background threads fetch each list from a spreadsheet through svGoogleTokenServer and post every
 * item to the shared message handler. The handler then fills the spinners on the UI thread.
 * Choosing a product fetches its categories, and choosing a category fetches its sub categories.
 * The Add button starts a worker that reads the controls, builds parallel column-name and value
 * lists, and submits them. Photo capture and gallery picking scale an image and write it to a
 * file.
 */
package com.lordalix.symphony.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svInputTableThemed;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svCaptureStockHPC extends svUITemplate
{	
	/**
	 * View id of the photo control chosen last; its thumbnail button is found at this id plus one.
	 * It is saved in instance state so a result delivered after recreation still finds the right
	 * button.
	 */
	int gPhotoID;
	/**
	 * Set when a submit starts and cleared on every exit path of the submit worker, so a second
	 * press is ignored while one is in flight.
	 */
	boolean bValidating;
	svInputTableThemed mStockViewTable;
	/**
	 * The activity itself, kept so anonymous classes and worker threads can pass it as a Context.
	 */
	svCaptureStockHPC gUpdateActivity;
	List<String>         gModellist  = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_nothemed);
		
		createMessageHandler();
		mMessenger = new Messenger (gMessageHandler);
		bValidating = false;
		gUpdateActivity = this;
	
		// The input table is built on every create. Message 2 adds its rows and then starts
		// the product fetch. On recreation it is handled at once, so the rows exist before a
		// pending photo result is delivered.
		mStockViewTable = new svInputTableThemed(this, 100, R.id.layout_stock_table );
		// A fresh start queues message 2 normally. A restore first recovers the photo id so the
		// photo result can be routed.
		if(null == savedInstanceState)
		{
			sendhandlerMessage(2, "REF");
		}
		else
		{
			gPhotoID 		= savedInstanceState.getInt("PHOTOIDTYPE");
			gModellist.clear();
			Message lRebuildMsg = Message.obtain();
			lRebuildMsg.arg1 = 2;
			gMessageHandler.handleMessage(lRebuildMsg);
		}
		
		Button lBtnDummy = (Button) (findViewById(R.id.btn_stock_update));
		// The shared layout's update button is relabelled for this screen; its clicks go to
		// onStockMainClick.
		lBtnDummy.setText("Add");
		
	}
	
	/**
	 * Worker that reloads the product list. It empties all dependent spinners first, fetches
	 * active rows, and posts the first column of each row in sorted order. Every failure,
	 * including an exception, ends in the "Unable to get data." status.
	 */
	private void initializeProduct()
	{
		Thread _Thread = new Thread ( new Runnable() 
		{	
			public void run() 
			{	
				try
				{
					SharedPreferences  prefs 	      = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);	
					String 			   lsURLTemplate  = null;
					String 			   srtpuid        = null;
					String 			   employeeid     = null;
					svGoogleTokenServer mTransfers    = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					
					if(null!=prefs)
					{
						lsURLTemplate  	 = prefs.getString("sheetmrpurl", "error");
						srtpuid        	 = prefs.getString("code", "error");
						employeeid     	 = prefs.getString("type", "error");
					}
					
					// Codes 33, 34 and 35 swap in empty adapters for product, category and sub
					// category. Code 36 has no case in this handler and falls to default.
					sendhandlerMessage(33,""); //initialize product, category, subcaterogy at the same time
					sendhandlerMessage(34,"");
					sendhandlerMessage(35,"");
					sendhandlerMessage(36,"");
					
					List<Object> vectors;
					List<String> curparams;
					
					vectors           = new  ArrayList<Object>();
					curparams         = new  ArrayList<String>();
					
					// The local cache file name takes characters 48 to 52 of the URL. A URL
					// shorter than 53 characters, such as the "error" default, throws and lands in
					// the catch below.
					int lCode         = mTransfers.getDatafromServer(/* spreadsheet url */lsURLTemplate,
							 								/* Constraints */ "active=\"yes\"", 
						 											curparams,vectors,"prod"+lsURLTemplate.substring(48, 53)+".bin",false);	
					
					if(lCode!=1)
					{
						sendhandlerMessage(1,"Unable to get data.");
						return;
					}
						
					ArrayList  			ptrVectorIn    = new  ArrayList();
					ArrayList<Object>  	ptrVectorOut   = new  ArrayList<Object>();
					// Rows arrive flattened, one value per column, so the count is values divided
					// by columns. With 3 columns and 6 values there are 2 rows, and the loop reads
					// indexes 0 and 3. Zero columns throws ArithmeticException, which the catch
					// handles.
					int 		ptrRecordCount = vectors.size()/curparams.size();
					int 		i,cnt          = 0;
					
					for(i=0;i<ptrRecordCount;i++){
						ptrVectorIn.add(vectors.get(cnt));cnt+=curparams.size();				
					}
					
					// Natural ordering of the values. Each sorted value is then posted as message
					// 29 and appended to the product spinner.
					Collections.sort(ptrVectorIn);
					
					for(i=0;i<ptrRecordCount;i++){
						sendhandlerMessage(29,ptrVectorIn.get(i).toString());
					}
					
					sendhandlerMessage(1,"Product list retrieved.");
				}
				catch(Exception e)
				{
					sendhandlerMessage(1,"Unable to get data.");
				}
			}
		});
		_Thread.start();	
	}
	
	/**
	 * Worker that reloads categories for the selected product. It clears category and sub
	 * category, then returns silently on an empty or placeholder selection. Unlike the product
	 * loader, an exception here posts no status.
	 */
	private void initializeCategory()
	{
		Thread _Thread = new Thread ( new Runnable() 
		{	
			public void run() 
			{	
				try
				{
					SharedPreferences  prefs 	      = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);	
					String 			   lsURLTemplate  = null;
					String 			   srtpuid        = null;
					String 			   employeeid     = null;
					svGoogleTokenServer mTransfers    = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					
					if(null!=prefs)
					{
						lsURLTemplate  	 = prefs.getString("sheetmrpurl", "error");
						srtpuid        	 = prefs.getString("code", "error");
						employeeid     	 = prefs.getString("type", "error");
					}
					
					sendhandlerMessage(34,"");
					sendhandlerMessage(35,"");
					sendhandlerMessage(36,"");
					
					List<Object> vectors;
					List<String> curparams;
					
					vectors           = new  ArrayList<Object>();
					curparams         = new  ArrayList<String>();
					
					Spinner  lProduct        = (Spinner)  (findViewById(101));
					String lsProduct         = lProduct.getSelectedItem().toString();
						
					// Placeholder text means no real product is chosen yet, so nothing is fetched.
					if(lsProduct.length()< 1 || lsProduct.startsWith("Select Option") || lsProduct.startsWith("Select Product"))
					{
						return;
					}
						
					// The product text goes into the query constraint as is. Since the constraint
					// is also part of the cache file name, each product keeps its own cached
					// result.
					String ptrConstraints = "active=\"yes\" and product=\"" + lsProduct + "\"";
					// Switching the path segment from 1 to 2 points the same URL at a different
					// sheet. The sub category loader uses 3 the same way.
					lsURLTemplate         = lsURLTemplate.replace("1/private/full", "2/private/full");
					
					int lCode           = mTransfers.getDatafromServer(/* spreadsheet url */lsURLTemplate,
							 								/* Constraints */ ptrConstraints, 
						 											curparams,vectors,"cate"+lsURLTemplate.substring(48, 53)+ptrConstraints+".bin",false);	
					
					if(lCode!=1)
					{
						sendhandlerMessage(1,"Unable to get data.");
						return;
					}
						
					ArrayList  			ptrVectorIn    = new  ArrayList();
					ArrayList<Object>  	ptrVectorOut   = new  ArrayList<Object>();
					int 		ptrRecordCount = vectors.size()/curparams.size();
					int 		i,cnt          = 0;
					
					for(i=0;i<ptrRecordCount;i++){
						// Reads column 1 of each row rather than column 0. With 3 columns, the
						// indexes read are 1, 4, 7 and so on.
						ptrVectorIn.add(vectors.get(cnt+1));cnt+=curparams.size();				
					}
					
					Collections.sort(ptrVectorIn);
					
					for(i=0;i<ptrRecordCount;i++){
						sendhandlerMessage(30,ptrVectorIn.get(i).toString());
					}
					
					sendhandlerMessage(1,"Category list retrieved.");
				}
				catch(Exception e)
				{
				}
			}
		});
		_Thread.start();	
	}
	
	
	/**
	 * Same pattern as the category loader, but keyed on the selected category. It clears only the
	 * sub category spinner (35, and 36, which has no case) and fills it through message 31.
	 */
	private void initializeSubCategory()
	{
		Thread _Thread = new Thread ( new Runnable() 
		{	
			public void run() 
			{	
				try
				{
					SharedPreferences  prefs 	      = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);	
					String 			   lsURLTemplate  = null;
					String 			   srtpuid        = null;
					String 			   employeeid     = null;
					svGoogleTokenServer mTransfers    = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					
					if(null!=prefs)
					{
						lsURLTemplate  	 = prefs.getString("sheetmrpurl", "error");
						srtpuid        	 = prefs.getString("code", "error");
						employeeid     	 = prefs.getString("type", "error");
					}
					
					sendhandlerMessage(35,"");
					sendhandlerMessage(36,"");
					
					List<Object> vectors;
					List<String> curparams;
					
					vectors           = new  ArrayList<Object>();
					curparams         = new  ArrayList<String>();
					
					Spinner  lCategory        = (Spinner)  (findViewById(103));
					String 	 lsCategory       = lCategory.getSelectedItem().toString();
						
					if(lsCategory.length()< 1 || lsCategory.startsWith("Select Option") || lsCategory.startsWith("Select Category"))
					{
						return;
					}
						
					String ptrConstraints = "active=\"yes\" and category=\"" + lsCategory + "\"";
					lsURLTemplate         = lsURLTemplate.replace("1/private/full", "3/private/full");
					
					int lCode           = mTransfers.getDatafromServer(/* spreadsheet url */lsURLTemplate,
							 					/* Constraints */ ptrConstraints, 
						 							curparams,vectors,"subc"+lsURLTemplate.substring(48, 53)+ptrConstraints+".bin",false);	
					
					if(lCode!=1)
					{
						sendhandlerMessage(1,"Unable to get data.");
						return;
					}
						
					ArrayList  			ptrVectorIn    = new  ArrayList();
					ArrayList<Object>  	ptrVectorOut   = new  ArrayList<Object>();
					int 				ptrRecordCount = vectors.size()/curparams.size();
					int 				i,cnt          = 0;
					
					for(i=0;i<ptrRecordCount;i++){
						ptrVectorIn.add(vectors.get(cnt+1));cnt+=curparams.size();				
					}
					
					Collections.sort(ptrVectorIn);
					
					for(i=0;i<ptrRecordCount;i++){
						sendhandlerMessage(31,ptrVectorIn.get(i).toString());
					}
					
					sendhandlerMessage(1,"Sub Category retrieved.");
				}
				catch(Exception e)
				{
				}
			}
		});
		_Thread.start();	
	}
	
	/**
	 * Only posts the prompt; the try block contains nothing else that would reach the catch.
	 */
	private void loadStockData()
	{
		try
		{
			sendhandlerMessage(1,"Please enter details and press update.");
		}catch(Exception e)
		{
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		}	
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) 
	{
		  state.putInt("PHOTOIDTYPE",gPhotoID);
		  super.onSaveInstanceState(state);
	}
	
	/**
	 * Creates the handler that every worker thread posts to, so spinner and status updates run on
	 * the main thread. Each message carries its code in arg1 and its text under the "message" key.
	 */
	private void createMessageHandler()
	{
		gMessageHandler  = new Handler() 
		{
			@Override
			public void handleMessage(Message message) 
			{
				Bundle             ptrMsgData;
				String lsStatus;
				
				ptrMsgData = message.getData();
				switch (message.arg1) 
				{
				// Success result of a submit, shown as a dialog rather than a status line.
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,ptrMsgData.getString("message"));
					break;
				// Codes 29, 30 and 31 append one fetched item to the product, category and sub
				// category spinners. This relies on the empty ArrayList-backed adapters installed
				// by 33, 34 and 35, which accept add.
				case 29:
					{
						Spinner  lProduct   = (Spinner)  (findViewById(101));
						 try
						 {
							 ((ArrayAdapter<String>)lProduct.getAdapter()).add(ptrMsgData.getString("message"));
						 }
						 catch(Exception e)
						 {
							 ((ArrayAdapter<String>)lProduct.getAdapter()).add(ptrMsgData.getString("message"));
						 }
					}
					break;
				case 30:
					{
						Spinner  lCategory  = (Spinner)  (findViewById(103));
						 try
						 {
							 ((ArrayAdapter<String>)lCategory.getAdapter()).add(ptrMsgData.getString("message"));
						 }
						 catch(Exception e)
						 {
							 ((ArrayAdapter<String>)lCategory.getAdapter()).add(ptrMsgData.getString("message"));
						 }
					}
					break;
				case 31:
					{
						Spinner  lSubCategory   = (Spinner)  (findViewById(105));
						 try
						 {
							 ((ArrayAdapter<String>)lSubCategory.getAdapter()).add(ptrMsgData.getString("message"));
						 }
						 catch(Exception e)
						 {
							 ((ArrayAdapter<String>)lSubCategory.getAdapter()).add(ptrMsgData.getString("message"));
						 }
					}
					break;
				// Replaces the product adapter with an empty list. This drops the resource entries
				// put in by message 2, so only fetched products remain.
				case 33:
					 try
					 {
						 ArrayList<String> lsList = new ArrayList<String>();
						 Spinner  lProduct   = (Spinner)  (findViewById(101));
						 ArrayList<String> lsNewList = new ArrayList<String>();
						 lsNewList.addAll(lsList);
						 ArrayAdapter<String> dataAdapter0 = new ArrayAdapter<String>(gUpdateActivity, 
								 R.layout.sv_layout_attendance_report_listview_row,lsNewList);
								 lProduct.setAdapter(dataAdapter0);
					 }
					 catch(Exception e)
					 {
						System.out.println("on query submit: ");
					 }
					 break;
				case 34:
					 try
					 {
						 ArrayList<String> lsList = new ArrayList<String>();
						 Spinner  lCategory   = (Spinner)  (findViewById(103));
						 ArrayList<String> lsNewList = new ArrayList<String>();
						 lsNewList.addAll(lsList);
						 ArrayAdapter<String> dataAdapter0 = new ArrayAdapter<String>(gUpdateActivity, 
								 R.layout.sv_layout_attendance_report_listview_row,lsNewList);
								 lCategory.setAdapter(dataAdapter0);
					 }
					 catch(Exception e)
					 {
						System.out.println("on query submit: ");
					 }
					 break;
				case 35:
					 try
					 {
						 ArrayList<String> lsList = new ArrayList<String>();
						 Spinner  lSubCategory   = (Spinner)  (findViewById(105));
						 ArrayList<String> lsNewList = new ArrayList<String>();
						 lsNewList.addAll(lsList);
						 ArrayAdapter<String> dataAdapter0 = new ArrayAdapter<String>(gUpdateActivity, 
								 R.layout.sv_layout_attendance_report_listview_row,lsNewList);
								 lSubCategory.setAdapter(dataAdapter0);
					 }
					 catch(Exception e)
					 {
						System.out.println("on query submit: ");
					 }
					 break;
				case 1:
					lsStatus   = ptrMsgData.getString("message");
					sendStatusMessage(lsStatus);
					break;					
				// Builds the form: three spinner rows and a quantity field, with the ids 101, 103,
				// 105 and 107 used throughout this class. It then hides the layout's first row and
				// wires the cascade listeners. The product fetch starts only after the spinners
				// exist, because the fetch's messages look them up.
				case 2:
					mStockViewTable.createRow();
					String[] lProdsCat = getResources().getStringArray(R.array.itemcategories);
					// The resource list is shown only until the product fetch posts message 33.
					mStockViewTable.addComboBox( /* List of Entries */lProdsCat,  /* Default Text 0th. index */ "Select Product",Color.BLACK);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					String lProdsCat2[]  = {""};
					mStockViewTable.addComboBox( /* List of Entries */lProdsCat2,  /* Default Text 0th. index */ "Select Category",Color.BLACK);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					String lProdsCat3[]  = {""};
					mStockViewTable.addComboBox( /* List of Entries */lProdsCat3,  /* Default Text 0th. index */ "Select Sub Category",Color.BLACK);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					mStockViewTable.addEditViewNH("1",Color.BLACK, "Quantity");
					mStockViewTable.addRow();
					TableRow mTableRow = (TableRow) findViewById(R.id.tableRowFirstRow);
					mTableRow.setVisibility(View.GONE);
					Spinner lProduct   = (Spinner)  (findViewById(101));
					lProduct.setOnItemSelectedListener (new svCustomCategorySelector());
					Spinner lCategory   = (Spinner)  (findViewById(103));
					lCategory.setOnItemSelectedListener (new svCustomSubcategorySelector());
					initializeProduct();
					break;
				default:
					break;
				}
			}
		};
	}

    /**
     * Presses within 8000 ms of the last accepted press are dropped. Pressing the update button
     * while a submit is running is also ignored.
     */
    public void onStockMainClick(View pView) 
    {
    	if(SystemClock.elapsedRealtime() - mLastClickTime < 8000)
          return;
    	mLastClickTime = SystemClock.elapsedRealtime();
    	
    	super.onAttachedToWindow();
    	
    	if(pView.getId() == R.id.btn_stock_update) 
        {
        	if(bValidating)
        		return;
        	bValidating = true;
        	startDataupdate();
        }	
    }
	
    /**
     * Any product selection reloads categories; the loader itself skips placeholder selections.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener 
    {
    	@Override
    	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
    	{
    		initializeCategory();
    	}
    	
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) 
	    {
	    }
    	
    }
    
    
    /**
     * Any category selection reloads sub categories; the loader itself skips placeholder
     * selections.
     */
    public class svCustomSubcategorySelector implements AdapterView.OnItemSelectedListener 
    {
    	@Override
    	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
    	{
    		initializeSubCategory();
    	}
    	
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) 
	    {
	    }
    	
    }
    

    
    /**
     * Returns a listener that opens the photo chooser for the current gPhotoID. The saved file
     * name is always "invoicecopy", matching the name onActivityResult reads back.
     */
    View.OnClickListener getOnClickDoSomething(Button button)
    {  
       View.OnClickListener ptrOnClickListener = new View.OnClickListener() 
       {
          @Override
          public void onClick(View v)
          { 
        	  selectImage("invoicecopy",gPhotoID);
          }
       };
       return ptrOnClickListener;
    }
	
    /**
     * Records which photo slot is active before any activity is launched, then offers camera,
     * gallery or cancel. Request code 1 is camera and 2 is gallery; onActivityResult tells the two
     * apart by these codes.
     */
    private void selectImage(final String pAppendName, int mPhotoID) 
    {
    	gPhotoID = mPhotoID;
    	final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int item) 
            {
                if (options[item].equals("Take Photo")) 
                {
                    String filename = svUtils.getFilePathAppended(pAppendName);
                    Intent intent   = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image straight to this file, so the result intent
                    // carries no bitmap and the file is read back later.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filename)));
                    startActivityForResult(intent, 1);
                } 
                else if (options[item].equals("Choose from Gallery"))
                {
                    Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } 
                else if (options[item].equals("Cancel")) 
                {
                	dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);        
        // Looked up before the result code is checked; it is used only when the result is
        // RESULT_OK.
        ImageButton mImageThumbnail = (ImageButton) findViewById(gPhotoID+1);
       
        if (resultCode == Activity.RESULT_OK) 
        {
            if (requestCode == 1) 
            {
            	String lsImageName = svUtils.getFilePathAppended("invoicecopy");
                File f = new File(lsImageName);                
                try 
                {
                    BitmapFactory.Options ptrImageButtonSize = new BitmapFactory.Options();
                    
                    Bitmap bm = null;
                    // If the camera file cannot be decoded, bm is null. The next line then throws,
                    // and the outer catch only prints it.
                    bm        = BitmapFactory.decodeFile(f.getAbsolutePath(),ptrImageButtonSize);
                    
                    float actualHeight = bm.getHeight();
                    float actualWidth  = bm.getWidth();
                    float maxHeight    = 2048;
                    float maxWidth     = 2048;
                    // Scales to fit within 2048 x 2048 while keeping the aspect ratio. For 4000 x
                    // 3000, ratio = min(0.512, 0.683) = 0.512, giving 2048 x 1536. For 1000 x 500,
                    // ratio = 2.048, giving 2048 x 1024, so smaller images are enlarged.
                    float ratio        = Math.min(maxWidth / actualWidth, maxHeight / actualHeight);
                    
                    int newWidth = Math.round(actualWidth * ratio);
                    int newHeight = Math.round(actualHeight * ratio);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight,true);
                    mImageThumbnail.setImageBitmap(scaledBitmap);
                    
                    try
                    {
                    	// Overwrites the camera file with the scaled image as JPEG at quality 85.
                    	FileOutputStream out = new FileOutputStream(lsImageName);
                    	scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    	out.flush();
                    	out.close();                      
                    } 
                    catch (FileNotFoundException e) 
                    {
                        e.printStackTrace();
                    } 
                    catch (IOException e) 
                    {
                        e.printStackTrace();
                    }
                    catch(Exception e)
                    {
                    	e.printStackTrace();
                    }
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
            } 
            else if (requestCode == 2) 
            {
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column. The finally block closes the cursor even if reading the column fails.
                Uri     ptrSelectedImageUri        = data.getData();
                String[] column                     = { MediaStore.Images.Media.DATA };
                Cursor   cursor                     = getContentResolver().query(ptrSelectedImageUri, column, null, null, null);
                String ImgPath                     = null;
                try
                {
                    cursor.moveToFirst();

                    int    columnIndex                 = cursor.getColumnIndex(column[0]);
                    ImgPath                            = cursor.getString(columnIndex);
                }
                finally
                {
                    cursor.close();
                }
                
                Bitmap bm = null;                
                bm = BitmapFactory.decodeFile(ImgPath);
                
                // Covers a path that could not be decoded; the user gets a status message instead
                // of a thumbnail.
                if(bm == null)
                {
                    sendhandlerMessage(1,"Unable to load image.");
                    return;
                }
                
                String lsImageName = svUtils.getFilePathAppended("invoicecopy");
                
                float actualHeight = bm.getHeight();
                float actualWidth  = bm.getWidth();
                float maxHeight    = 2048;
                float maxWidth     = 2048;
                float ratio        = Math.min(maxWidth / actualWidth, maxHeight / actualHeight);
                
                int newWidth = Math.round(actualWidth * ratio);
                int newHeight = Math.round(actualHeight * ratio);
                
                // The scaled copy is stored under the same "invoicecopy" name the camera branch
                // uses. The thumbnail on the next line is given the unscaled bitmap.
                svUtils.storeImage(Bitmap.createScaledBitmap(bm, newWidth, newHeight,true),lsImageName);
                
                mImageThumbnail.setImageBitmap(bm);
            }
        }
    }	
    
    /**
     * Worker that validates the form and submits one stock row. Every return and the catch clear
     * bValidating so the Add button works again.
     */
    private void startDataupdate()
	{
		Thread _Thread = new Thread ( new Runnable() 
		{	
			public void run() 
			{	
				try
				{
					SharedPreferences  prefs 	       = getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);	
					String 			   employeecode    = null;
					String 			   employeeid      = null;
					String 			   apmname         = null;
					String 			   outletcode      = null;
					int 			   ltlid           = -1;
					
					if(null!=prefs)
					{
						employeecode	 	 = prefs.getString("code", "error");
						employeeid	 	 	 = prefs.getString("employeeid", "error");
						apmname	 	         = prefs.getString("apmname", "error");
						outletcode	 	 	 = prefs.getString("outletcode", "error");
						ltlid            	 = prefs.getInt("sssid",-1);
					}
	
					svUtilities.getDay();
					String month        = svUtilities.getMonth();
					int    year         = svUtilities.getYear();
					String lsEmployeeid = year+"";
					
					// The month text must parse as an integer; otherwise the catch posts "Unable
					// to update data."
					int lAttID = Integer.parseInt(month);
					
					if(lAttID<10)
					{
						lsEmployeeid = lsEmployeeid+"0"+month;
					}
					else
					{
						lsEmployeeid = lsEmployeeid+month;
					}
					
					sendhandlerMessage(1,"Extracting data....");
					
					int lCode;
					List<String> curparams;
					List<String> curparamvalues;
					
					curparams        = new  ArrayList<String>();	
					curparamvalues   = new  ArrayList<String>();	
					
					curparams.add("uin");
					curparams.add("hoid");
					curparams.add("dealer");
					curparams.add("date");
					curparams.add("time");
					
					curparamvalues.add(employeecode);
					curparamvalues.add(employeeid);
					curparamvalues.add(outletcode);
					curparamvalues.add(svUtilities.getFormattedDate());  
					curparamvalues.add(svUtilities.getFormattedTime());
					
					curparams.add("product");
					curparams.add("category");
					curparams.add("subcategory");
					curparams.add("sku");
					
				    Spinner  lProduct   	     = (Spinner)  (findViewById(101));
					String 	 lsProduct  	     = lProduct.getSelectedItem().toString();
					
					if(lsProduct.length()< 1 || lsProduct.startsWith("Select Option") || lsProduct.startsWith("Select Product"))
					{
						sendhandlerMessage(1,"Select Category.");
						bValidating = false;
						return ;
					}
					
					 Spinner  lCategory   = (Spinner)  (findViewById(103));
					 String lsCategory = lCategory.getSelectedItem().toString();
					 
					 Spinner  lSubCategory   = (Spinner)  (findViewById(105));
					 String lsSubCategory = lSubCategory.getSelectedItem().toString();
					 
					 // Keeps only the text before the first "---". For example, "Shirt---Blue"
					 // becomes "Shirt", and text without "---" stays whole.
					 String [] subelements = lsProduct.split("---");
					 lsProduct             = subelements[0];
					 
					 // Names and values are paired by position. After these three values, the next
					 // value pairs with "sku".
					 curparamvalues.add(lsProduct);
					 curparamvalues.add(lsCategory);
					 curparamvalues.add(lsSubCategory);
					 curparams.add("quantity");

					 EditText lStockValue = (EditText) (findViewById(107));
					 String lsStockValue  = lStockValue.getText().toString();
					 
					 if(lsStockValue.length()< 1 )
					 {
						sendhandlerMessage(1,"Enter Quantity.");
						bValidating = false;
						return ;
					 }
					 
					 // This value pairs with "sku". The matching add after the existing comment
					 // pairs with "quantity", so both columns hold the entered text. In total
					 // there are 14 names and 14 values.
					 curparamvalues.add(lsStockValue);
					 curparams.add("tlid");
					 curparams.add("apmid");
					 curparams.add("access");

					 // The quantity also fills the "quantity" column, so tlid, apmid and access get their own values.
					 curparamvalues.add(lsStockValue);
					 curparamvalues.add(ltlid+"");
					 curparamvalues.add(apmname+"");
					 curparamvalues.add("na");
					 
					 curparams.add("modifiedtime");
					 curparamvalues.add("0");
					 
					 // The table name groups entries by month. Month "7" gives "stockmonth_7_"
					 // followed by the year, with the month not zero-padded.
					 String lsDBFile = "stock"+"month"+"_"+month+"_"+year;
					 
					 // The server call returns 1 on success. Any other code is reported as a
					 // failed update.
					 lCode       = svMobileServer.addToServer(mMessenger,/* DB FILE */lsDBFile,/* FLAG */"data","",curparams, curparamvalues);	
					
					if(lCode==1)
					{
						sendhandlerMessage(9999,"Stock Added Successfully.");
					}
					else
					{
						sendhandlerMessage(1,"Unable to update data.");
					}

					bValidating = false;
				}
				catch(Exception e)
				{
					sendhandlerMessage(1,"Unable to update data.");
					bValidating = false;
				}
			}
		});
		_Thread.start();	
	}

    
	@Override
	protected void  onDestroy()
	{
		// After destroy, the messenger reference is cleared; the handler itself stays referenced
		// by any still-running worker.
		super.onDestroy();
		mMessenger     = null;
	}

}

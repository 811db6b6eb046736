/*
 * Runs a sale-entry screen. On start it fetches a product table from the server on a worker
 * thread, then builds a form whose eight cascading combos narrow that table from vertical down to
 * material code and fill in oracle code and MRP. The table is kept in gHeaderValues and gValues as
 * one flat list, row after row, and every show method and svModelSelector scan it by column
 * position. Each show method fills one combo from the current upstream selections and calls the
 * next one, and the spinner listeners restart the cascade from the level that changed. Worker
 * threads report back only through sendhandlerMessage codes handled in createMessageHandler. The
 * update button checks quantity, price and invoice upload in showNext, then either posts the sale
 * with addSales or moves on to svCustomerInfo, depending on the user type read at creation.
 */
package com.lordalix.symphony.sales.saluesui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Extends the themed input template, whose addInputRow, addComboOptions, gDataMapping,
 * gMessageHandler, mMessenger and checkAllDataAndAdd this class uses to build, map and check the
 * form.
 */
public class svOrdersHitachi  extends svTemplatizedInputThemed{
	/**
	 * Cleared to false by showNext and addSales each time they stop on an error or finish.
	 */
	boolean gIsAdding;
	final int eSENDOTP=3000;
	/**
	 * Message code the loader thread sends once the table is in memory; the handler answers it by
	 * calling showSegment on the main thread.
	 */
	final int eStartForm=3001;

	private final static int FILE_SELECT_CODE = 0;
	/**
	 * Set to this in onCreate so the anonymous runnables and listeners can pass the activity as a
	 * Context.
	 */
	svOrdersHitachi gUpdateActivity;
	 /**
	  * False until showModel completes a full cascade; startDataupdate ignores the update button
	  * while it is false.
	  */
	 boolean glCreated;
	 /**
	  * View id of the hidden edit field that receives the uploaded invoice URL through handler
	  * message 5; its label view sits at this id plus 10000.
	  */
	 private int gHiddenInvoice;
	 /**
	  * False for DSO and PHO users, who post the sale straight from this screen; true for every
	  * other type, and those users go on to svCustomerInfo.
	  */
	 boolean mbShowCustomer;

	/**
	 * Column names of the fetched product table; its size is the row width used to step through
	 * gValues.
	 */
	List<String> gHeaderValues=new ArrayList<String>();
	/**
	 * Every table cell in one flat list, row after row; with 10 columns, row 2 starts at index 20
	 * and its model code is at index 27.
	 */
	List<String> gValues=new ArrayList<String>();			
	String mOfficererNo=null;

	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	/**
	 * Reads the user type from preferences, sets the title and button labels from it, then starts
	 * the background load; the form itself is built later, when the loader posts eStartForm.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glCreated=false;
		// The handler must exist before mMessenger wraps it and before the loader thread starts,
		// because that thread reports only through it.
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);	
		gIsAdding=false;		
		gUpdateActivity=this;		



		// Every preference read and write in this class uses this same file, and that file is how
		// showNext, addSales and the image upload pass values to each other.
		SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);		
		String type=null;
		if (settings!=null){
			type=settings.getString("type", "error"); 	//userid			
			settings.getString("code", "error"); 	//userid		
		}

		// A missing type reads as "error", which matches neither code, so such a user gets the
		// customer step.
		if((type.toUpperCase().compareToIgnoreCase("DSO")==0)||(type.toUpperCase().compareToIgnoreCase("PHO")==0)){
			mbShowCustomer=false;
		}else {
			mbShowCustomer=true;
		}


		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Sale Entry");

		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		// The label matches where showNext will go: Upload posts the sale here, Next opens
		// svCustomerInfo.
		if(!mbShowCustomer){
			((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
		}else{
			((Button)findViewById(R.id.btn_stock_update)).setText("Next");
		}

		((Button)findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);		
		startLoadingMrpllist();		
	}

	/**
	 * Shows an indeterminate dialog, fetches the product list on a worker thread into
	 * gHeaderValues and gValues, and posts eStartForm on success; the dialog is dismissed before
	 * each return.
	 */
	private void startLoadingMrpllist(){

		final ProgressDialog dialog=new ProgressDialog(gUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Validating  Data");
		dialog.show();


		new Thread(new Runnable() {
			public void run() {				
				int connection;

				getSharedPreferences("com.lordalix.symphony.app", 0);
				svGoogleTokenServer muGoogleTokenServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);
				// The index passed to the fetch is a fixed prefix followed by the current complete
				// date, so its value changes from day to day.
				String index="product2019jun"+svUtilities.getCompleteDate();
				// Fills gHeaderValues and gValues in place; the switch below treats only 1 as
				// success.
				connection=muGoogleTokenServer.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST,"",gHeaderValues,gValues,index,false);
				switch (connection){
				case 1:
					break;
				case 0:
					sendhandlerMessage(9999,"Could Not Connect.");
					dialog.dismiss();
					return;

				// When no rows are found, as for code 0 and all other values, it returns without
				// building the form.
				case 2:
					sendhandlerMessage(9999,"No Data Found.");
					dialog.dismiss();
					return;

				default: 
					sendhandlerMessage(9999,"Unable to Fetch Data.");
					dialog.dismiss();
					return;
				}
				// Cleared before the form is rebuilt so the update button stays inert until
				// showModel has filled every combo.
				glCreated=false;
				// Views may only be built on the main thread, so the form is requested through the
				// handler instead of calling showSegment from this worker.
				sendhandlerMessage(eStartForm,"Next");
				dialog.dismiss();
			}
		}).start();	
	}

	/**
	 * Builds the whole form, records each field's view id in gDataMapping, loads the vertical
	 * combo with the distinct verticals and attaches a listener to each combo; it runs on the main
	 * thread in answer to eStartForm.
	 */
	public void showSegment(){
		// Clearing the mapping lets the form be rebuilt without findMap finding stale ids.
		gDataMapping.clear();

		// For a two-field row addInputRow returns the id of the right-hand field, and the
		// left-hand field is that id minus 1, so product gets value and vertical gets value-1.
		// R.array.financetype only seeds the combos; showBrand and the later show methods replace
		// their adapters.
		int value=addInputRow("ComboBComboB", "",R.array.financetype, "Vertical##Product", svFieldType.ANY,2);
		gDataMapping.add(new svFieldMapper(value,"product", "Combo"));
		gDataMapping.add(new svFieldMapper(value-1,"vertical", "Combo"));

		value=addInputRow("ComboBComboB", "",R.array.financetype, "Compressor##Tonnage/Door", svFieldType.ANY,2);		
		gDataMapping.add(new svFieldMapper(value,"tonnage", "Combo"));		
		gDataMapping.add(new svFieldMapper(value-1,"compressor", "Combo"));

		value=addInputRow("ComboBComboB", "",R.array.financetype, "Star Rating##Series", svFieldType.ANY,2);		
		gDataMapping.add(new svFieldMapper(value,"series", "Combo"));		
		gDataMapping.add(new svFieldMapper(value-1,"star", "Combo"));	

		value=addInputRow("ComboBComboB", "",R.array.financetype, "Type##Material Code", svFieldType.ANY,2);		
		gDataMapping.add(new svFieldMapper(value,"modelcode", "Combo"));		
		gDataMapping.add(new svFieldMapper(value-1,"type", "Combo"));	

		// MRP and oracle code are edit fields that showModel and svModelSelector fill from columns
		// 9 and 8.
		value=addInputRow("EditREditR", "Oracle Code##MRP",-1, "",svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(value,"mrp", "Edit"));
		gDataMapping.add(new svFieldMapper(value-1,"oraclecode", "Edit"));

		// showNext reads these two by the names quantity and sellingprice to check the quantity
		// range and the price against MRP.
		value=addInputRow("EditNHEditNH", "Quantity##Selling Price",-1, "",svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(value,"sellingprice", "Edit"));
		gDataMapping.add(new svFieldMapper(value-1,"quantity", "Edit"));
		value=addInputRow("EditHEditH", "Invoice No##Serial No",-1, "",svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(value,"serialno", "Edit"));
		gDataMapping.add(new svFieldMapper(value-1,"invoiceno", "Edit"));

		String currentdate=svUtilities.getCompleteDateHypeIndia();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		// Calendar.MONTH is zero-based, hence the plus one; Calendar.add rolls across month ends,
		// so on 1 March this gives the last day of February.
		String yesterday=svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE),1+cal.get(Calendar.MONTH),cal.get(Calendar.YEAR));
		// Stepping back once more from yesterday gives the day before yesterday.
		cal.add(Calendar.DATE, -1);
		String yesterday2=svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE),1+cal.get(Calendar.MONTH),cal.get(Calendar.YEAR));

		String dates[]={currentdate,yesterday,yesterday2};
		int day=svUtilities.getDay();
		// When getDay returns 1 only the current date is offered, when it returns 2 today and
		// yesterday are offered, and for any other value all three dates are offered.
		if(day==1){
			String dates1[]={currentdate};
			dates=dates1;
		}else if(day==2){
			String dates1[]={currentdate,yesterday};
			dates=dates1;
		}	
		// addComboOptions returns the id of the date combo, which is mapped as date.
		value=addComboOptions(dates,"Sale Date",2);
		gDataMapping.add(new svFieldMapper(value,"date", "Combo"));

		value=addInputRow("ViewH", "Upload Invoice/Delivery Note/Proof of Sale",-1, "",svFieldType.ANY,2,svFieldSize.MEDIUM);
		// Image button for the invoice; its upload result ends up in the hidden field created next
		// and in the invoiceimage preference.
		value=addInputRow("ButtonI", "invoice",400, "Invoice Image  ",svFieldType.IMAGEBUTTONNONEMPTY,2,gUpdateActivity);

		// Hidden NONEMPTY edit that holds the uploaded image URL; handler message 5 writes into
		// it, and it stays mapped as invoiceimage although the user never sees it.
		gHiddenInvoice=addInputRow("EditNH", "Invoice Image",-1, "",svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(gHiddenInvoice,"invoiceimage", "Edit"));
		findViewById(gHiddenInvoice).setVisibility(View.GONE);
		// The field's label lives at its id plus 10000, the same offset processComboDetails uses,
		// so it is hidden as well.
		findViewById(gHiddenInvoice+10000).setVisibility(View.GONE);

		SharedPreferences settings=getSharedPreferences("com.lordalix.symphony.app", 0);
		SharedPreferences.Editor editor=settings.edit();
		// Blanking the stored URL on each form build forces a fresh upload, because showNext
		// rejects an empty value.
		editor.putString("invoiceimage", "");
		editor.commit();


		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();
		// The row count is total cells divided by columns: 30 cells over 10 columns gives 3 rows,
		// and mIndex then visits 0, 10 and 20, reading column 0 (vertical) of each row.
		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		for(int i=0;i<lSize;i++){
			gIndexStringlist.add(gValues.get(mIndex+0));		
			mIndex=mIndex+mIndexIncrement;
		}

		// Passing through a HashSet removes duplicates but loses order, so the list is sorted
		// again; ["REF","AC","REF"] becomes ["AC","REF"].
		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);

		// Each combo gets a listener that reruns the cascade from the level below it; changing
		// star, for example, calls showColour, which refills series, type and material code in
		// turn.
		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		Spinner findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svCustomCategorySelector());

		mappingID=svUtils.findMap(gDataMapping,"product");
		findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svBrandSelector());

		mappingID=svUtils.findMap(gDataMapping,"compressor");
		findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svProductSelector());

		mappingID=svUtils.findMap(gDataMapping,"tonnage");
		findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svSizeSelector());

		mappingID=svUtils.findMap(gDataMapping,"star");
		findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svSpeedSelector());

		mappingID=svUtils.findMap(gDataMapping,"series");
		findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svColorSelector());

		mappingID=svUtils.findMap(gDataMapping,"type");
		findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svTypeSelector());

		mappingID=svUtils.findMap(gDataMapping,"modelcode");
		findSpinner=((Spinner)findViewById(mappingID));
		findSpinner.setOnItemSelectedListener(new svModelSelector());


		// The adapter is set only after every listener is attached. When this combo reports its
		// selection, svCustomCategorySelector runs showBrand and, through it, each lower show
		// method, ending in showModel, the only place glCreated becomes true.
		Spinner spinner=((Spinner)findViewById(svUtils.findMap(gDataMapping,"vertical")));		
		List<String> details=new ArrayList<String>();
		details.addAll(gIndexStringlist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,details);
		spinner.setAdapter(adapter);

	}



	/**
	 * Replaces the adapter of the combo mapped to label with lValues and writes a caption into the
	 * view at its id plus 10000, for example Product-4 for four products. details is a new list,
	 * so later changes to lValues do not reach the spinner.
	 */
	public void processComboDetails(String label,ArrayList<String> lValues,String detaillabel){
		int mappingID=svUtils.findMap(gDataMapping,label);
		ArrayList<String> details=new ArrayList<String>();
		Spinner spinner=((Spinner)findViewById(mappingID));
		((TextView)findViewById(mappingID+10000)).setText(detaillabel+"-"+lValues.size());
		details=new ArrayList<String>();
		details.addAll(lValues);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,details);
		spinner.setAdapter(adapter);
	}

	/**
	 * Collects column 1 of each row whose column 0 equals the selected vertical, ignoring case,
	 * and loads the distinct sorted values into the product combo. With rows (AC, Split), (AC,
	 * Window), (REF, Frost) and AC selected, the product combo gets Split and Window.
	 */
	public void showBrand(){
		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();

		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		String selectedvertical=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		for(int i=0;i<lSize;i++){
			String vertical=gValues.get(mIndex+0);					
			if(vertical.compareToIgnoreCase(selectedvertical)==0){
				gIndexStringlist.add(gValues.get(mIndex+1));
			}
			mIndex=mIndex+mIndexIncrement;
		}

		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);


		processComboDetails("product",gIndexStringlist,"Product");
		// Called directly so the lower combos follow the new product list in the same pass.
		showProduct();
	}
	/**
	 * Same scan with two filters: rows that match the selected vertical and product supply column
	 * 2 to the compressor combo, and showSize continues the chain.
	 */
	public void showProduct(){
		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();

		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		String selectedvertical=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"product");
		String selectedproduct=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		for(int i=0;i<lSize;i++){
			String vertical=gValues.get(mIndex+0);					
			if(vertical.compareToIgnoreCase(selectedvertical)==0){
				String product=gValues.get(mIndex+1);
				if(product.compareToIgnoreCase(selectedproduct)==0)
					gIndexStringlist.add(gValues.get(mIndex+2));
			}
			mIndex=mIndex+mIndexIncrement;
		}

		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);


		processComboDetails("compressor",gIndexStringlist,"Compressor");
		showSize();


	}
	/**
	 * Adds the compressor filter, fills tonnage from column 3, then calls showSpeed.
	 */
	public void showSize(){
		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();

		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		String selectedvertical=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"product");
		String selectedproduct=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"compressor");
		String selectedcompressor=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		for(int i=0;i<lSize;i++){
			String vertical=gValues.get(mIndex+0);					
			if(vertical.compareToIgnoreCase(selectedvertical)==0){
				String product=gValues.get(mIndex+1);
				if(product.compareToIgnoreCase(selectedproduct)==0){
					String compressor=gValues.get(mIndex+2);
					if(compressor.compareToIgnoreCase(selectedcompressor)==0){
						gIndexStringlist.add(gValues.get(mIndex+3));
					}
				}
			}
			mIndex=mIndex+mIndexIncrement;
		}

		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);


		processComboDetails("tonnage",gIndexStringlist,"Tonnage/Door");
		showSpeed();
	}

	/**
	 * Filters on the first four columns and fills the star combo from column 4, then calls
	 * showColour.
	 */
	public void showSpeed(){		
		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();

		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		String selectedvertical=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"product");
		String selectedproduct=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"compressor");
		String selectedcompressor=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"tonnage");
		String selectedsize=((Spinner)findViewById(mappingID)).getSelectedItem().toString();


		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		for(int i=0;i<lSize;i++){
			String vertical=gValues.get(mIndex+0);					
			if(vertical.compareToIgnoreCase(selectedvertical)==0){
				String product=gValues.get(mIndex+1);
				if(product.compareToIgnoreCase(selectedproduct)==0){
					String compressorn=gValues.get(mIndex+2);
					if(compressorn.compareToIgnoreCase(selectedcompressor)==0){
						String size=gValues.get(mIndex+3);
						if(size.compareToIgnoreCase(selectedsize)==0){
							gIndexStringlist.add(gValues.get(mIndex+4));
						}
					}
				}
			}
			mIndex=mIndex+mIndexIncrement;
		}

		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);


		processComboDetails("star",gIndexStringlist,"Star Rating");
		showColour();
	}

	/**
	 * Filters on five columns, fills the series combo from column 5, then calls showType.
	 */
	public void showColour(){	
		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();

		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		String selectedvertical=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"product");
		String selectedproduct=((Spinner)findViewById(mappingID)).getSelectedItem().toString();		

		mappingID=svUtils.findMap(gDataMapping,"compressor");
		String selectedcompressor=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"tonnage");
		String selectedsize=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"star");
		String selectedspeed=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		for(int i=0;i<lSize;i++){
			String vertical=gValues.get(mIndex+0);					
			if(vertical.compareToIgnoreCase(selectedvertical)==0){
				String product=gValues.get(mIndex+1);
				if(product.compareToIgnoreCase(selectedproduct)==0){
					String compressorn=gValues.get(mIndex+2);
					if(compressorn.compareToIgnoreCase(selectedcompressor)==0){
						String size=gValues.get(mIndex+3);
						if(size.compareToIgnoreCase(selectedsize)==0){
							String speedn=gValues.get(mIndex+4);
							if(speedn.compareToIgnoreCase(selectedspeed)==0){
								gIndexStringlist.add(gValues.get(mIndex+5));
							}
						}
					}
				}
			}
			mIndex=mIndex+mIndexIncrement;
		}

		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);

		processComboDetails("series",gIndexStringlist,"Series");
		showType();
	}

	/**
	 * Filters on six columns, fills the type combo from column 6, then calls showModel, which ends
	 * the chain.
	 */
	public void showType(){
		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();

		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		String selectedvertical=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"product");
		String selectedproduct=((Spinner)findViewById(mappingID)).getSelectedItem().toString();		

		mappingID=svUtils.findMap(gDataMapping,"compressor");
		String selectedcompressor=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"tonnage");
		String selectedsize=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"star");
		String selectedspeed=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"series");
		String selectedcolor=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		for(int i=0;i<lSize;i++){
			String vertical=gValues.get(mIndex+0);					
			if(vertical.compareToIgnoreCase(selectedvertical)==0){
				String product=gValues.get(mIndex+1);
				if(product.compareToIgnoreCase(selectedproduct)==0){
					String compressorn=gValues.get(mIndex+2);
					if(compressorn.compareToIgnoreCase(selectedcompressor)==0){
						String sizen=gValues.get(mIndex+3);
						if(sizen.compareToIgnoreCase(selectedsize)==0){
							String speed=gValues.get(mIndex+4);
							if(speed.compareToIgnoreCase(selectedspeed)==0){
								String colorn=gValues.get(mIndex+5);
								if(colorn.compareToIgnoreCase(selectedcolor)==0){
									gIndexStringlist.add(gValues.get(mIndex+6));
								}
							}
						}
					}
				}
			}
			mIndex=mIndex+mIndexIncrement;
		}

		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);


		processComboDetails("type",gIndexStringlist,"Type");
		showModel();
	}

	/**
	 * Last level of the cascade: it filters on all seven upstream combos, fills the material code
	 * combo, writes MRP and oracle code, and marks the form as ready.
	 */
	public void showModel(){
		ArrayList<String> gIndexStringlist=new ArrayList<String>();
		HashSet<String> temp = new HashSet<String>();

		int mappingID=svUtils.findMap(gDataMapping,"vertical");
		String selectedvertical=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"product");
		String selectedproduct=((Spinner)findViewById(mappingID)).getSelectedItem().toString();		

		mappingID=svUtils.findMap(gDataMapping,"compressor");
		String selectedcompressor=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"tonnage");
		String selectedtonnage=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"star");
		String selectedspeed=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"series");
		String selectedcolor=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		mappingID=svUtils.findMap(gDataMapping,"type");
		String selectedtype=((Spinner)findViewById(mappingID)).getSelectedItem().toString();

		int lSize=gValues.size()/gHeaderValues.size();		
		int mIndex=0;int mIndexIncrement=gHeaderValues.size();
		String mrp="";
		String oraclecode="";
		// Columns by position are: 0 vertical, 1 product, 2 compressor, 3 tonnage, 4 star, 5
		// series, 6 modeltype, 7 modelcode, 8 oraclecode, 9 mrp. Every row that passes all seven
		// filters adds its model code. mrp and oraclecode are overwritten on each match, so they
		// end up with the last matching row in table order until svModelSelector sets those of the
		// selected model code. They stay empty when no row matches.
		for(int i=0;i<lSize;i++){
			String vertical=gValues.get(mIndex+0);					
			if(vertical.compareToIgnoreCase(selectedvertical)==0){
				String product=gValues.get(mIndex+1);
				if(product.compareToIgnoreCase(selectedproduct)==0){
					String compressorn=gValues.get(mIndex+2);
					if(compressorn.compareToIgnoreCase(selectedcompressor)==0){
						String tonnage=gValues.get(mIndex+3);
						if(tonnage.compareToIgnoreCase(selectedtonnage)==0){
							String speed=gValues.get(mIndex+4);
							if(speed.compareToIgnoreCase(selectedspeed)==0){
								String colorn=gValues.get(mIndex+5);
								if(colorn.compareToIgnoreCase(selectedcolor)==0){
									String typen=gValues.get(mIndex+6);
									if(typen.compareToIgnoreCase(selectedtype)==0){
										String modelcode=gValues.get(mIndex+7);
										mrp=gValues.get(mIndex+9);
										oraclecode=gValues.get(mIndex+8);
										gIndexStringlist.add(modelcode);

									}
								}
							}
						}
					}
				}
			}
			mIndex=mIndex+mIndexIncrement;
		}

		temp.addAll(gIndexStringlist);
		gIndexStringlist.clear();
		gIndexStringlist.addAll(temp);	
		Collections.sort(gIndexStringlist);
		String[] lfields=gIndexStringlist.toArray(new String[gIndexStringlist.size()]);


		processComboDetails("modelcode",gIndexStringlist,"Material Code");


		mappingID=svUtils.findMap(gDataMapping,"mrp");
		int mappingID1=svUtils.findMap(gDataMapping,"oraclecode");

		((EditText)findViewById(mappingID)).setText(mrp);
		((EditText)findViewById(mappingID1)).setText(oraclecode);
		// Set only here, so the update button starts working once at least one full cascade has
		// run.
		glCreated=true;		
	}

	/**
	 * Handler for the update button: it commits an editor with no changes and passes control to
	 * showNext once the form exists.
	 */
	private void startDataupdate(){
		SharedPreferences settings=getSharedPreferences("com.lordalix.symphony.app", 0);
		SharedPreferences.Editor editor=settings.edit();

		editor.commit();
		// Until the product list has loaded and built the form there are no fields to read.
		if (!glCreated) return;
		showNext();

	}


	private void autofill(){
		SharedPreferences settings=getSharedPreferences("com.lordalix.symphony.app", 0);


	}
	/**
	 * Checks the form in a fixed order and stops at the first failure with a 9999 dialog: quantity
	 * present, quantity from 1 to 30, invoice URL stored, MRP present, selling price from 50 to
	 * 100 percent of MRP, then checkAllDataAndAdd. On success it stores amount and blank customer
	 * fields, then either posts through addSales or opens svCustomerInfo.
	 */
	protected void showNext(){
		SharedPreferences settings=getSharedPreferences("com.lordalix.symphony.app", 0);
		SharedPreferences.Editor editor=settings.edit();
		int mappingID=svUtils.findMap(gDataMapping,"quantity");
		String quantity=((EditText)findViewById(mappingID)).getText().toString();

		// An empty quantity gets its own message before the numeric range check.
		if(quantity.length()<1){
			sendhandlerMessage(9999,"Enter Quantity.");
			gIsAdding=false;
			return;

		}else	if((svUtils.toINT(quantity)<1)||(svUtils.toINT(quantity)>30)){
			sendhandlerMessage(9999,"Enter Quantity between 1-30.");
			gIsAdding=false;
			return;
		}else{
			if((svUtils.toINT(quantity)<1)||(svUtils.toINT(quantity)>30)){
				sendhandlerMessage(9999,"Enter Quantity between 1-30.");
				gIsAdding=false;
				return;
			}else {
				// The URL comes from preferences, where uploadImageOnServer writes it; an empty
				// value, which showSegment sets on each build, or the literal error fails.
				String invoiceimage = settings.getString("invoiceimage", "");
				if ((invoiceimage.length()==0) || (invoiceimage.compareToIgnoreCase("error")==0)) {
					sendhandlerMessage(9999, "Invoice Image Not Uploaded/Eroor.Upload Again");
					gIsAdding = false;
					return;
				}else{

					// The customer keys are blanked, so on the direct path addSales sends empty
					// strings for them; these puts reach storage only through the commit after the
					// price checks.
					editor.putString("scustomerfinance","");
					editor.putString("scustomerfinance","");
					editor.putString("scustomermoble","");
					editor.putString("scustomername","");
					editor.putString("scustomerage","");
					editor.putString("scustomergender","");
					editor.putString("scustomeremail","");
					editor.putString("scustomeranniversary","");
					editor.putString("scustomerbirthday","");



					
					mappingID=svUtils.findMap(gDataMapping,"mrp");
					String mrpv=((EditText)findViewById(mappingID)).getText().toString();
					mappingID=svUtils.findMap(gDataMapping,"sellingprice");
					String price=((EditText)findViewById(mappingID)).getText().toString();
					// showModel leaves MRP empty when no row matches the selected combos, and that
					// case stops here.
					if(mrpv.length()<1){
						sendhandlerMessage(9999,"MRP not found for the selected model.");
						gIsAdding=false;
						return;
					}

					int amount=0;
					if(quantity.compareToIgnoreCase("0")!=0) {

						// The price is checked against the MRP of one unit, and then amount is the
						// price times quantity. With MRP 30000 and quantity 2, the price must lie
						// from 15000 to 30000, and a price of 20000 gives amount 40000. mrpv must
						// parse as a float, or Float.valueOf throws.
						Float prodmrp = Float.valueOf(mrpv);
						int sold = svUtils.toINT(price);
						if (sold < (prodmrp * 0.5)) {
							sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
							gIsAdding = false;
							return;
						} else if (sold > prodmrp) {
							sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
							gIsAdding = false;
							return;
						} else {
							amount = sold*svUtils.toINT(quantity);
						}



					}


					// amount is stored as text so addSales can send it with the other preference
					// values.
					editor.putString("amount", amount+"");
					editor.commit();



					// checkAllDataAndAdd with "audit" is the final check; any nonzero result ends
					// here, and this method sends no message of its own.
					int errorID=checkAllDataAndAdd("audit");
					if(errorID!=0){
						gIsAdding=false;
						return;
					}

					gIsAdding=false;
					// DSO and PHO users post the sale now; every other user leaves this screen and
					// continues in svCustomerInfo.
					if(!mbShowCustomer){
						addSales();

					}else {
						startActivity(new Intent(this, svCustomerInfo.class));
						finish();
					}
					return;
				}
			}
		}		
	}




	/**
	 * Builds two parallel lists on a worker thread, DataTableHeader with column names and Mydata
	 * with values at the same positions, and inserts them as one row at APP_SALE_PUNCH_URL. Each
	 * add to one list must be paired with an add to the other in the same order, or values shift
	 * into the wrong columns.
	 */
	protected void addSales(){
		final ProgressDialog nDialog=new ProgressDialog(gUpdateActivity);
		nDialog.setIndeterminate(true);
		nDialog.setMessage("Updating....");
		nDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try{
					SharedPreferences settings=getSharedPreferences("com.lordalix.symphony.app", 0);
					// The form is checked again on this thread before anything is sent.
					int errorID=checkAllDataAndAdd("audit");
					if(errorID!=0){
						gIsAdding=false;
						nDialog.dismiss();
						return;
					}
					// Missing keys read as error, or -1 for sssid, and those values are sent
					// unchanged.
					String code=null,name="",outletname=null,outletcode=null;
					int sssid=-1;
					if (settings!=null){
						code=settings.getString("code", "error");

						outletname=settings.getString("outletname", "error");
						outletcode= settings.getString("outletcode", "error");
						sssid=settings.getInt("sssid", -1);
						name= settings.getString("name", "error");
					}
					List<String> Mydata=new ArrayList<String>();
					List<String> DataTableHeader=new ArrayList<String>();



					// The order id is the user code and the current date-time with an A on each
					// side; it is also shown to the user on success.
					String orderid = "A"+code+svUtilities.getCompleteDateTime()+"A";
					Mydata.add(orderid);
					DataTableHeader.add("orderid");

					DataTableHeader.add("uin");
					Mydata.add(code);

					DataTableHeader.add("name");
					Mydata.add(name);

					DataTableHeader.add("tl");
					Mydata.add(sssid+"");

					DataTableHeader.add("outletcode");
					Mydata.add(outletcode);

					DataTableHeader.add("outletname");
					Mydata.add(outletname);


					DataTableHeader.add("date");
					// Sale fields come from preferences under vasales-prefixed keys rather than
					// from the views, and a missing key sends an empty string.
					Mydata.add(settings.getString("vasalesdate", ""));
					DataTableHeader.add("time");	
					String time=svUtilities.getFormattedTime();
					Mydata.add(time);

					// Status code 1 shows this progress text through sendStatusMessage on the main
					// thread.
					sendhandlerMessage(1,"Extracting data....");
					Mydata.add(settings.getString("vasalesvertical", ""));
					DataTableHeader.add("vertical");

					Mydata.add(settings.getString("vasalesproduct", ""));
					DataTableHeader.add("product");

					Mydata.add(settings.getString("vasalescompressor", ""));
					DataTableHeader.add("compressor");

					Mydata.add(settings.getString("vasalestonnage", ""));
					DataTableHeader.add("tonnage");

					Mydata.add(settings.getString("vasalesstar", ""));
					DataTableHeader.add("star");

					Mydata.add(settings.getString("vasalesseries", ""));
					DataTableHeader.add("series");

					Mydata.add(settings.getString("vasalestype", ""));
					DataTableHeader.add("modeltype");


					Mydata.add(settings.getString("vasalesmodelcode", ""));
					DataTableHeader.add("modelcode");

					Mydata.add(settings.getString("vasalesoraclecode", ""));
					DataTableHeader.add("oraclecode");

					Mydata.add(settings.getString("vasalesquantity", ""));
					DataTableHeader.add("quantity");

					Mydata.add(settings.getString("vasalesserialno", ""));
					DataTableHeader.add("serialno");

					Mydata.add(settings.getString("vasalessellingprice", ""));
					DataTableHeader.add("sellingprice");



					Mydata.add(settings.getString("amount", ""));
					DataTableHeader.add("amount");


					Mydata.add(settings.getString("vasalesinvoiceno", ""));
					DataTableHeader.add("invoiceno");


					Mydata.add(settings.getString("vasalesmrp", ""));
					DataTableHeader.add("mrp");

					Mydata.add("");
					DataTableHeader.add("tlid");

					Mydata.add("");
					DataTableHeader.add("apmid");


					Mydata.add("na");
					DataTableHeader.add("access");

					Mydata.add("YES");
					DataTableHeader.add("accepted");


					Mydata.add("NO");
					DataTableHeader.add("scanned");




					// On the direct path these are the customer keys that showNext blanked, so
					// they go out empty there.
					Mydata.add(settings.getString("scustomername", "error"));
					DataTableHeader.add("customername");


					Mydata.add(settings.getString("scustomermoble", "error"));
					DataTableHeader.add("customernumber");

					Mydata.add(settings.getString("scustomerage", "error"));
					DataTableHeader.add("age");

					Mydata.add(settings.getString("scustomergender", "error"));
					DataTableHeader.add("gender");


					Mydata.add(settings.getString("scustomeremail", "error"));
					DataTableHeader.add("email");


					Mydata.add(settings.getString("scustomerfinance", "error"));
					DataTableHeader.add("paymenttype");


					Mydata.add(settings.getString("scustomeranniversary", "error"));
					DataTableHeader.add("anniversary");


					Mydata.add(settings.getString("scustomerbirthday", "error"));
					DataTableHeader.add("birthday");

					Mydata.add("");
					DataTableHeader.add("zerosalesreason");

					Mydata.add("");
					DataTableHeader.add("zerosalesremarks");

					Mydata.add("0");
					DataTableHeader.add("deleted");

					Mydata.add("0");
					DataTableHeader.add("approved");



					Mydata.add(settings.getString("invoiceimage", "error"));
					DataTableHeader.add("invoiceimage");

					// The rowno column gets the literal text =Row().
					Mydata.add("=Row()");
					DataTableHeader.add("rowno");

					Mydata.add("0");
					DataTableHeader.add("modifiedtime");




					svGoogleTokenServer muGoogleTokenServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Only a result of 1 counts as success; then 9996 shows the order id in a
					// standard dialog, and any other result shows a retry message.
					int connection=muGoogleTokenServer.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL,"",DataTableHeader,Mydata);
					if (connection==1){
						sendhandlerMessage(9996,"Sale Placed ID = "+orderid);
					}else {
						sendhandlerMessage(9999,"Unable to add Data.Please Try Again.");
					}

					gIsAdding=false;
					nDialog.dismiss();
				}catch(Exception ex){
					sendhandlerMessage(9999,"Unable to update data."+ex.getMessage());
					nDialog.dismiss();
				}
			}
		}).start();
	}	

	/**
	 * The back button opens svCustomerInfo and closes this screen, the same target showNext uses
	 * for users who are not DSO or PHO.
	 */
	protected void showBack(){		

		startActivity(new Intent(this,svCustomerInfo.class));
		this.finish();		
	}



	

	/**
	 * Accepts a number whose length, after trimming and removing every space, is from 7 to 13
	 * characters; "12 345 67" becomes "1234567" and passes, while six characters fail.
	 */
	private boolean checkFrameNumber(String number){
		String mFramenumber=number.trim().replaceAll(" ", "");
		boolean validdata=false;
		if ((mFramenumber.length()>=7)&&(mFramenumber.length()<=13)){ 					
			validdata=true;
		}
		return validdata;
	}	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {		
		super.onSaveInstanceState(savedInstanceState);
	}


	/**
	 * The handler is created in onCreate on the main thread, so each case runs there and may touch
	 * views; worker threads send a code in arg1 and text under message.
	 */
	private void createMessageHandler(){
		gMessageHandler=new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				Bundle data=msg.getData();				
				switch (msg.arg1){				
				// Builds the form once the data has loaded.
				case eStartForm:
					showSegment();
					break;					
					
				// Plain dialog for errors and notices.
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,data.getString("message"));								
					break;
				// Success dialog carrying the order id, shown with dialogBoxCallStandard rather
				// than the plain dialog.
				case 9996: 
					dialogBoxCallStandard(gUpdateActivity,data.getString("message"));								
					break;		

				// Puts the uploaded invoice URL into the hidden NONEMPTY field so that it holds a
				// value.
				case 5: 
					EditText edit=(EditText)findViewById(gHiddenInvoice);
					edit.setText(data.getString("message"));
					break;	

				// Progress text posted from addSales.
				case 1: 
					sendStatusMessage(data.getString("message"));
					break;

				}				
			}
		};
	}

	/**
	 * Closes this activity.
	 */
	@Override
	protected void finshedJob() {		
		finish();		
	}	

	/**
	 * Handles the update and back buttons; clicks with other ids do nothing.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int vMainActivityId = v.getId();
		// Clicks within 2000 ms of the last accepted one are ignored and do not move the reference
		// time; after an accepted click at 10000 ms, a click at 11500 is dropped, and the next
		// accepted one comes at 12000 or later.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			return;
		}else{
			mLastClickTime = SystemClock.elapsedRealtime();
		}
		switch (vMainActivityId) {			

		case R.id.btn_stock_update:
			startDataupdate();
			break;	

		case R.id.btn_back:
			showBack();
			break;
		}
	}


	/**
	 * Looks up the file path stored under image plus the row index, so row 7 reads image7, and
	 * starts the upload only when a path is stored.
	 */
	@Override
	protected void imageUploadedCallback(int iRowIndex) {
		SharedPreferences settings=getSharedPreferences("com.lordalix.symphony.app", 0);
		String filename=settings.getString("image" + iRowIndex, "");
		if (filename.length()>0) {
			uploadImageOnServer(filename);
		}
	}


	/**
	 * Uploads the file as image/jpeg under the user code on a worker thread. On success the
	 * returned URL goes to the invoiceimage preference, which showNext checks and addSales sends,
	 * and through message 5 into the hidden field. A null result shows a 9999 message, while an
	 * exception only closes the dialog; in both cases the stored URL is left as it was.
	 */
	private void uploadImageOnServer(String gFilePath) {				

		final ProgressDialog nDialog=new ProgressDialog(gUpdateActivity);
		nDialog.setIndeterminate(true);
		nDialog.setMessage("Updating....");
		nDialog.show();

		final String fFilepath=gFilePath;				

		new Thread(new Runnable() {
			public void run() {
				try{
					SharedPreferences settings=getSharedPreferences("com.lordalix.symphony.app", 0);
					SharedPreferences.Editor editor=settings.edit();		
					String code= settings.getString("code", "error"); 

					svGoogleTokenServer muCore=new svGoogleTokenServer(gUpdateActivity,null);
					svMediaData lMedia=muCore.saveMediaOnServer(fFilepath,code+"","Invoice","image/jpeg",false);
					if(lMedia==null) {
						nDialog.dismiss();
						sendhandlerMessage(9999,"Unable to upload invoice image");
					}else{
						// The preference is written before message 5 is posted, so the URL is
						// stored even if the view update comes later.
						editor.putString("invoiceimage",lMedia.mURL);
						editor.commit();
						sendhandlerMessage(5,lMedia.mURL);
						nDialog.dismiss();
					}
				} catch(Exception ex){
					nDialog.dismiss();
				}
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger=null;
	}


	/**
	 * Listener on the vertical combo; any selection refills everything from product downward.
	 */
	public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showBrand();

		}	 

		public void onNothingSelected(AdapterView<?> parent) {  	             

		}
	}	

	/**
	 * Listener on the product combo; a selection refills compressor and everything below it.
	 */
	public class svBrandSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showProduct();

		}	 

		public void onNothingSelected(AdapterView<?> parent) {  	             

		}
	}
	/**
	 * Listener on the compressor combo; a selection refills tonnage and everything below it.
	 */
	public class svProductSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showSize();

		}	 

		public void onNothingSelected(AdapterView<?> parent) {  	             

		}
	}

	/**
	 * Listener on the tonnage combo; a selection refills star and everything below it.
	 */
	public class svSizeSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showSpeed();

		}	 

		public void onNothingSelected(AdapterView<?> parent) {  	             

		}
	}

	/**
	 * Listener on the star combo; a selection refills series, type and material code.
	 */
	public class svSpeedSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showColour();

		}	 

		public void onNothingSelected(AdapterView<?> parent) {  	             

		}
	}

	/**
	 * Listener on the series combo; a selection refills type and material code.
	 */
	public class svColorSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showType();

		}	 

		public void onNothingSelected(AdapterView<?> parent) {  	             

		}
	}

	/**
	 * This listener is on the type spinner and reruns showModel.
	 */
	public class svTypeSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			showModel();

		}	 

		public void onNothingSelected(AdapterView<?> parent) {  	             

		}
	}

	/**
	 * This listener is on the material code spinner and sets the mrp and oraclecode of the selected
	 * model code.
	 */
	public class svModelSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Walks the rows by the column count and compares column 7 alone with the chosen code;
			// each match writes columns 9 and 8 into MRP and oracle code, so with duplicate codes
			// the last matching row wins.
			for(int mIndex=0;mIndex<gValues.size();mIndex=mIndex+gHeaderValues.size())
				if(gValues.get(mIndex+7).compareToIgnoreCase(parent.getItemAtPosition(pos).toString())==0){
					((EditText)findViewById(svUtils.findMap(gDataMapping,"mrp"))).setText(gValues.get(mIndex+9));
					((EditText)findViewById(svUtils.findMap(gDataMapping,"oraclecode"))).setText(gValues.get(mIndex+8));
				}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}

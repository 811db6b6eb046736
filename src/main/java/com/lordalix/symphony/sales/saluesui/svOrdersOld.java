/*
 * Builds a sale-entry form from a product table that is downloaded on a background thread, then
 * checks and records one sale. After the fetch succeeds, the handler runs showSegment, which
 * starts a chain of dependent spinners. Each level lists the distinct, sorted values of one table
 * column among the rows that match every choice above it, then calls the next level, ending with
 * material code and the entry fields. The flag glCreated records whether that first pass has
 * created the controls; after it, the same methods only refill the adapters. The submit button
 * stores the choices in shared preferences and then either uploads the sale directly or opens
 * svCustomerInfo, depending on the user type read in onCreate.
 */
package com.lordalix.symphony.sales.saluesui;

import android.app.Activity;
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
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class svOrdersOld extends svTemplatizedInputThemed {

	/**
	 * Holds this activity so that anonymous Runnables, selectors and dialogs can pass it as the
	 * Context.
	 */
	svOrdersOld gUpdateActivity;
	/**
	 * False until showModel has built all controls once. While false, each show method adds new
	 * rows; once true, they replace the adapters of the existing spinners. startLoadingMrpllist
	 * resets it before each form build, and startDataupdate refuses to submit while it is false.
	 */
	boolean glCreated;
	boolean gIsAdding;
	/**
	 * False for DSO and PHO users, whose sales are uploaded straight from showNext; true for all
	 * other types, which continue to svCustomerInfo.
	 */
	boolean mbShowCustomer;
	private static final int FILE_SELECT_CODE = 0;
	final int eSENDOTP = 3000;
	/**
	 * Message code that makes the handler build the form on the UI thread once the product table
	 * has arrived.
	 */
	final int eStartForm = 3001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glCreated = false;
		// The handler must exist before the Messenger on the next line wraps it, and both must be
		// set before startLoadingMrpllist hands mMessenger to the server object.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;
		SharedPreferences store = getSharedPreferences(
				"com.lordalix.symphony.app",
				Activity.MODE_PRIVATE);
		String type = null;
		if (store != null) {
			type = store.getString("type", "error");
			store.getString("code", "error");
		}
		
		// Case does not matter here: a stored type of dso or Pho also hides the customer step.
		if ((type.toUpperCase().compareToIgnoreCase("DSO") == 0 ) || (type.toUpperCase().compareToIgnoreCase("PHO") == 0 ) ) {
			mbShowCustomer = false;
		}
		else {
			mbShowCustomer = true;
		}

		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Sale Entry");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code))
				.setVisibility(View.INVISIBLE);

		// The button label shows the user which of the two paths showNext will take.
		if (mbShowCustomer == false) {
			((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		}
		else {
			((Button) findViewById(R.id.btn_stock_update)).setText("Next");
		}

		((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);

		// Runs last, so the header and buttons are set before the fetch thread starts.
		startLoadingMrpllist();
	}

	/**
	 * Column names and cell values of the product table. getDatafromServer fills them on the fetch
	 * thread, and they are read only after eStartForm reaches the UI thread. The code reads
	 * gValues as one flat row-major list: with 10 columns, row 2 occupies indices 20 to 29.
	 */
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	/**
	 * Fetches the product table off the UI thread behind an indeterminate progress dialog. On
	 * success it posts eStartForm so the form is built on the UI thread; on failure it posts a
	 * single error text and builds nothing.
	 */
	private void startLoadingMrpllist() {

		final ProgressDialog lWaitingDialog = new ProgressDialog(gUpdateActivity);
		lWaitingDialog.setIndeterminate(true);
		lWaitingDialog.setMessage("Validating  Data");
		lWaitingDialog.show();

		Thread uploadThread = new Thread(new Runnable() {
			public void run() {
				SharedPreferences prefs = getSharedPreferences(
						"com.lordalix.symphony.app", Activity.MODE_PRIVATE);

				svGoogleTokenServer GoogleTokenServerObj = new svGoogleTokenServer(
						gUpdateActivity, mMessenger);


			    // Key sent with the request; its value depends on the current date returned by
			    // svUtilities.getCompleteDate.
			    String lKey = "product2019jun" + svUtilities.getCompleteDate();

	            int lnRetValForLocations = GoogleTokenServerObj.getDatafromServer(svServerPaths.APP_NEW_PRODUCT_LIST, "", gHeaderValues, gValues, lKey, false);
				if (lnRetValForLocations != 1) {
					// A result of 2 shows "No Data Found." and stops here. A result of 0, or any
					// value other than 1 or 2, also stops here.
					if (lnRetValForLocations == 2) {
						sendhandlerMessage(9999, "No Data Found.");
						lWaitingDialog.dismiss();
						return;
					} else if (lnRetValForLocations == 0) {
						sendhandlerMessage(9999, "Could Not Connect.");
						lWaitingDialog.dismiss();
						return;
					} else {
						sendhandlerMessage(9999, "Unable to Fetch Data.");
						lWaitingDialog.dismiss();
						return;
					}

				}

				// Resetting the flag makes the coming showSegment chain create the controls rather
				// than look up ones that do not exist yet.
				glCreated = false;
				sendhandlerMessage(eStartForm, "Next");
				lWaitingDialog.dismiss();
			}
		});

		uploadThread.start();
	}

	/**
	 * Root of the chain: lists the distinct values of column 0, sorted. If column 0 holds AC, AC
	 * and Fridge, the spinner gets AC and Fridge and is labelled Vertical-2. Unlike the lower
	 * levels it always adds a new combo box, so it runs once per form build.
	 */
	public void showSegment() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;

		// gValues holds the rows one after another, each row gHeaderValues.size() columns long
		lnl = gValues.size() / gHeaderValues.size();
		// Integer division ignores a trailing incomplete row. Because i steps one full row at a
		// time, gValues.get(i) is always the first cell of a row.
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			values.add(gValues.get(0 + i));
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		// Sorting is needed because the HashSet keeps no order; without it, the spinner order
		// could change between runs.
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		// addComboBox returns the new spinner's id, and the label shows how many choices there
		// are.
		i = addComboBox("Vertical-" + lBrandlistStr.length, lBrandlistStr);

		Spinner lSpinner = ((Spinner) findViewById(i));

		lSpinner.setOnItemSelectedListener(new svCustomCategorySelector());

		showBrand();

	}

	/**
	 * Listener for the Vertical spinner; each selection refills Product and, through its chain,
	 * every spinner below it.
	 */
	public class svCustomCategorySelector implements
			AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showBrand();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Second level: the column 1 values of rows whose column 0 matches the chosen vertical,
	 * ignoring case. It reads the first spinner by the fixed id 101, so it relies on the controls
	 * being created in this order. It ends by calling showProduct, so every level below is rebuilt
	 * from the new choice.
	 */
	public void showBrand() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(0 + i).compareToIgnoreCase(lVertical) == 0) {
				values.add(gValues.get(0 + 1 + i));
			}
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		// On the first pass this adds the Product spinner and its listener. Later passes keep the
		// spinner and its label (id 10103, the spinner id plus 10000) and swap in a new adapter,
		// which resets the list to the new values.
		if (glCreated == false) {
			i = addComboBox("Product" + "-" + lBrandlistStr.length,lBrandlistStr);

			Spinner lSpinner = ((Spinner) findViewById(103));

			lSpinner.setOnItemSelectedListener(new svBrandSelector());
		} else {
			Spinner lSpinner = ((Spinner) findViewById(103));
			TextView lTextView = ((TextView) findViewById(10103));

			lTextView.setText("Product" + "-" + lBrandlistStr.length);
			ArrayList<String> lItems = new ArrayList<String>();
			lItems.addAll(values);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, lItems);
			lSpinner.setAdapter(dataAdapter);
		}

		showProduct();

	}

	/**
	 * Listener for the Product spinner (103); a new product refills Compressor and every level
	 * below it.
	 */
	public class svBrandSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showProduct();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Third level: the column 2 values of rows that match both the vertical (column 0) and the
	 * product (column 1). For example, rows (AC, Split, Inverter), (AC, Split, Fixed) and (AC,
	 * Window, Fixed) with AC and Split chosen give Fixed and Inverter.
	 */
	public void showProduct() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lproduct = ((Spinner) findViewById(103)).getSelectedItem().toString();

		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(0 + i).compareToIgnoreCase(lVertical) == 0) {
				if (gValues.get(1 + i).compareToIgnoreCase(lproduct) == 0) {
					values.add(gValues.get(2 + i));
				}
			}
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		// Same create-or-refill split as in showBrand, here for spinner 105 and label 10105.
		if (glCreated == false) {
			i = addComboBox("Compressor" + "-" + lBrandlistStr.length,lBrandlistStr);

			Spinner lSpinner = ((Spinner) findViewById(105));

			lSpinner.setOnItemSelectedListener(new svProductSelector());
		} else {
			Spinner lSpinner = ((Spinner) findViewById(105));
			TextView lTextView = ((TextView) findViewById(10105));

			lTextView.setText("Compressor" + "-" + lBrandlistStr.length);
			ArrayList<String> lItems = new ArrayList<String>();
			lItems.addAll(values);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, lItems);
			lSpinner.setAdapter(dataAdapter);
		}

		showSize();

	}

	/**
	 * Listener for spinner 105; refills the Tonnage/Door level and every level below it.
	 */
	public class svProductSelector implements
			AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showSize();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Fourth level: column 3 among rows matching columns 0 to 2, shown in spinner 107.
	 */
	public void showSize() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lproduct = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lsegment = ((Spinner) findViewById(105)).getSelectedItem().toString();

		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(0 + i).compareToIgnoreCase(lVertical) == 0) {
				if (gValues.get(1 + i).compareToIgnoreCase(lproduct) == 0) {
					if (gValues.get(2 + i).compareToIgnoreCase(lsegment) == 0) {
						values.add(gValues.get(3 + i));
					}
				}
			}
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		if (glCreated == false) {
			i = addComboBox("Tonnage/Door" + "-" + lBrandlistStr.length,lBrandlistStr);

			Spinner lSpinner = ((Spinner) findViewById(107));

			lSpinner.setOnItemSelectedListener(new svSizeSelector());
		} else {
			Spinner lSpinner = ((Spinner) findViewById(107));
			TextView lTextView = ((TextView) findViewById(10107));

			lTextView.setText("Tonnage/Door" + "-" + lBrandlistStr.length);
			ArrayList<String> lItems = new ArrayList<String>();
			lItems.addAll(values);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, lItems);
			lSpinner.setAdapter(dataAdapter);
		}

		showSpeed();

	}

	/**
	 * Listener for spinner 107; refills the rating level (109) and every level below it.
	 */
	public class svSizeSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showSpeed();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Fifth level: column 4 among rows matching columns 0 to 3, shown in spinner 109.
	 */
	public void showSpeed() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lproduct = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lsegment = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSize = ((Spinner) findViewById(107)).getSelectedItem().toString();

		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(0 + i).compareToIgnoreCase(lVertical) == 0) {
				if (gValues.get(1 + i).compareToIgnoreCase(lproduct) == 0) {
					if (gValues.get(2 + i).compareToIgnoreCase(lsegment) == 0) {
						if (gValues.get(3 + i).compareToIgnoreCase(lSize) == 0) {
							values.add(gValues.get(4 + i));
						}
					}
				}
			}
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		if (glCreated == false) {
			i = addComboBox("Star Ratimg" + "-" + lBrandlistStr.length,lBrandlistStr);

			Spinner lSpinner = ((Spinner) findViewById(109));

			lSpinner.setOnItemSelectedListener(new svSpeedSelector());
		} else {
			Spinner lSpinner = ((Spinner) findViewById(109));
			TextView lTextView = ((TextView) findViewById(10109));

			lTextView.setText("Star Rating" + "-" + lBrandlistStr.length);
			ArrayList<String> lItems = new ArrayList<String>();
			lItems.addAll(values);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, lItems);
			lSpinner.setAdapter(dataAdapter);
		}

		showColour();

	}

	/**
	 * Listener for spinner 109; refills Series (111) and every level below it.
	 */
	public class svSpeedSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showColour();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Sixth level: column 5 among rows matching columns 0 to 4, shown in spinner 111.
	 */
	public void showColour() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lproduct = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lsegment = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String lSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();

		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(0 + i).compareToIgnoreCase(lVertical) == 0) {
				if (gValues.get(1 + i).compareToIgnoreCase(lproduct) == 0) {
					if (gValues.get(2 + i).compareToIgnoreCase(lsegment) == 0) {
						if (gValues.get(3 + i).compareToIgnoreCase(lSize) == 0) {
							if (gValues.get(4 + i).compareToIgnoreCase(lSpeed) == 0) {
								values.add(gValues.get(5 + i));
							}
						}
					}
				}
			}
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		if (glCreated == false) {
			i = addComboBox("Series" + "-" + lBrandlistStr.length,lBrandlistStr);

			Spinner lSpinner = ((Spinner) findViewById(111));

			lSpinner.setOnItemSelectedListener(new svColorSelector());
		} else {
			Spinner lSpinner = ((Spinner) findViewById(111));
			TextView lTextView = ((TextView) findViewById(10111));

			lTextView.setText("Series" + "-" + lBrandlistStr.length);
			ArrayList<String> lItems = new ArrayList<String>();
			lItems.addAll(values);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, lItems);
			lSpinner.setAdapter(dataAdapter);
		}

		showType();

	}

	/**
	 * Listener for spinner 111; refills Type (113) and Material Code.
	 */
	public class svColorSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showType();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Seventh level: column 6 among rows matching columns 0 to 5, shown in spinner 113.
	 */
	public void showType() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lproduct = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lsegment = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String lSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();
		String lColor = ((Spinner) findViewById(111)).getSelectedItem().toString();

		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(0 + i).compareToIgnoreCase(lVertical) == 0) {
				if (gValues.get(1 + i).compareToIgnoreCase(lproduct) == 0) {
					if (gValues.get(2 + i).compareToIgnoreCase(lsegment) == 0) {
						if (gValues.get(3 + i).compareToIgnoreCase(lSize) == 0) {
							if (gValues.get(4 + i).compareToIgnoreCase(lSpeed) == 0) {
								if (gValues.get(5 + i)
										.compareToIgnoreCase(lColor) == 0) {
									values.add(gValues.get(6 + i));
								}
							}
						}
					}
				}
			}
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		if (glCreated == false) {
			i = addComboBox("Type" + "-" + lBrandlistStr.length,lBrandlistStr);

			Spinner lSpinner = ((Spinner) findViewById(113));

			lSpinner.setOnItemSelectedListener(new svTypeSelector());
		} else {
			Spinner lSpinner = ((Spinner) findViewById(113));
			TextView lTextView = ((TextView) findViewById(10113));

			lTextView.setText("Type" + "-" + lBrandlistStr.length);
			ArrayList<String> lItems = new ArrayList<String>();
			lItems.addAll(values);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, lItems);
			lSpinner.setAdapter(dataAdapter);
		}

		showModel();

	}

	/**
	 * Listener for spinner 113; only the material codes and the MRP and Oracle Code fields depend
	 * on the type.
	 */
	public class svTypeSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			showModel();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Last level: lists column 7, the material codes, among rows that match all seven choices. On
	 * the first pass it also adds the entry fields and the sale date choice. showNext reads them
	 * back by fixed ids (117 Quantity, 119 MRP, 121 Oracle Code, 123 Serial Number, 125 Selling
	 * Price, 127 Invoice Number, 129 Sale Date), so the order of these rows must not change.
	 * Setting glCreated at the end switches every level to refill mode.
	 */
	public void showModel() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lVertical = ((Spinner) findViewById(101)).getSelectedItem().toString();
		String lproduct = ((Spinner) findViewById(103)).getSelectedItem().toString();
		String lsegment = ((Spinner) findViewById(105)).getSelectedItem().toString();
		String lSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
		String lSpeed = ((Spinner) findViewById(109)).getSelectedItem().toString();
		String lColor = ((Spinner) findViewById(111)).getSelectedItem().toString();
		String lType = ((Spinner) findViewById(113)).getSelectedItem()
				.toString();
		String lOracle = "";
		String lMrp = "";

		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(0 + i).compareToIgnoreCase(lVertical) == 0) {
				if (gValues.get(1 + i).compareToIgnoreCase(lproduct) == 0) {
					if (gValues.get(2 + i).compareToIgnoreCase(lsegment) == 0) {
						if (gValues.get(3 + i).compareToIgnoreCase(lSize) == 0) {
							if (gValues.get(4 + i).compareToIgnoreCase(lSpeed) == 0) {
								if (gValues.get(5 + i).compareToIgnoreCase(
										lColor) == 0) {
									if (gValues.get(6 + i).compareToIgnoreCase(
											lType) == 0) {
										values.add(gValues.get(7 + i));
										// When several rows share the same selections, MRP (column
										// 9) and Oracle code (column 8) come from the last
										// matching row in table order until svModelSelector sets
										// those of the selected one. Column 7 supplies the
										// material codes.
										lMrp = gValues.get(9 + i);
										lOracle = gValues.get(8 + i);
										i = i + gHeaderValues.size();
										continue;
									}
								}
							}
						}
					}
				}
			}
			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		Collections.sort(values);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		if (glCreated == false) {
			i = addComboBox("Material Code" + "-" + lBrandlistStr.length,
					lBrandlistStr);

			Spinner lSpinner = ((Spinner) findViewById(115));

			lSpinner.setOnItemSelectedListener(new svModelSelector());

			// Quantity starts at 1; showNext accepts values from 1 to 30.
			i = addInputRow("EditNH", "Quantity",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(i)).setText("1");

			// MRP is prefilled from the last matching row, and svModelSelector overwrites it when
			// a code is picked.
			i = addInputRow("EditR", "MRP",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(i)).setText(lMrp);

			// The field is hidden, but showNext still reads and stores its text, which
			// svModelSelector and later refills set.
			i = addInputRow("EditR", "Oracle Code",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(i)).setVisibility(View.GONE);
			
			i = addInputRow("EditH", "Serial Number",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			i = addInputRow("EditNH", "Selling Price",
					svActionBarMenuActivity.svFieldType.NONEMPTY);

			i = addInputRow("EditH", "Invoice Number",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			
			
			// Sale date choices are today from getCompleteDateHypeIndia, then yesterday and the
			// day before. Calendar.MONTH counts from 0, hence the +1. add() rolls across month and
			// year ends, so on 1 March yesterday is the last day of February.
			String ss5 = svUtilities.getCompleteDateHypeIndia();
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -1);
			String ss3 = svUtilities.formatCompleteDateHypen(
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.YEAR));

			// Taking one more day off the already shifted calendar gives the date two days back.
			c.add(Calendar.DAY_OF_MONTH, -1);
			String ss4 = svUtilities.formatCompleteDateHypen(
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.YEAR));
			addComboOptions(new String[] {ss5, ss3, ss4 }, "Sale Date");
			
		} else {
			// In a refill the text fields already exist, so only their values and the material
			// list change.
			Spinner lSpinner = ((Spinner) findViewById(115));

			((EditText) findViewById(119)).setText(lMrp);
			((EditText) findViewById(121)).setText(lOracle);

			ArrayList<String> lItems = new ArrayList<String>();
			lItems.addAll(values);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, lItems);
			lSpinner.setAdapter(dataAdapter);
		}
		glCreated = true;
	}

	/**
	 * Alternative final level keyed on columns 13 to 16. It collects column 14 for rows whose
	 * column 13 equals the selected type, taking MRP from column 15 and the BDP value from column
	 * 16 of the last such row. It needs rows of at least 17 columns. Unlike the other levels it
	 * does not sort, so the list follows the HashSet's order.
	 */
	public void showMaterial() {
		ArrayList<String> values = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		int i, lnl;
		String lType = ((Spinner) findViewById(113)).getSelectedItem()
				.toString();
		String lOracle = "";
		String lMrp = "";

		lnl = gValues.size() / gHeaderValues.size();
		i = 0;
		for (int loop = 0; loop < lnl; loop++) {
			if (gValues.get(13 + i).compareToIgnoreCase(lType) == 0) {
				values.add(gValues.get(14 + i));
				lMrp = gValues.get(15 + i);
				lOracle = gValues.get(16 + i);
				i = i + gHeaderValues.size();
				continue;
			}

			i = i + gHeaderValues.size();
		}

		hs.addAll(values);
		values.clear();
		// keep each value only once
		values.addAll(hs);
		String[] lBrandlistStr = values.toArray(new String[values.size()]);

		if (glCreated == false) {
			i = addComboBox("Material Desp" + "-" + lBrandlistStr.length,
					lBrandlistStr);

			i = addInputRow("EditNH", "Quantity",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(i)).setText("1");

			i = addInputRow("EditR", "MRP",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(i)).setText(lMrp);

			i = addInputRow("EditR", "BDP",
					svActionBarMenuActivity.svFieldType.NONEMPTY);
			((EditText) findViewById(i)).setText(lOracle);

			((EditText) findViewById(i)).setVisibility(View.GONE);

			i = addInputRow("EditH", "Frame Number",
					svActionBarMenuActivity.svFieldType.NONEMPTY);

			i = addInputRow("EditNH", "Selling Price",
					svActionBarMenuActivity.svFieldType.NONEMPTY);

		} else {
			values = new ArrayList<String>();
			Spinner lSpinner = ((Spinner) findViewById(115));

			((EditText) findViewById(119)).setText(lMrp);
			((EditText) findViewById(121)).setText(lOracle);

			values = new ArrayList<String>();
			values.addAll(hs);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					gUpdateActivity,
					R.layout.sv_layout_attendance_report_listview_row, values);
			lSpinner.setAdapter(dataAdapter);
		}
		glCreated = true;
	}

	/**
	 * Picking a material code sets MRP (119) and Oracle Code (121) to those of that code.
	 */
	public class svModelSelector implements AdapterView.OnItemSelectedListener {
		/**
		 * Scans every row, not just the rows that match the spinners above. When a code appears in
		 * several rows, each match overwrites the fields, so the last row in table order wins:
		 * code X in rows 2 and 5 ends with row 5's MRP and Oracle code.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			for (int i = 0; i < gValues.size(); i = i + gHeaderValues.size())
				if (gValues.get(7 + i).compareToIgnoreCase(parent.getItemAtPosition(pos).toString()) == 0) {
					((EditText) findViewById(119)).setText(gValues.get(9 + i));
					((EditText) findViewById(121)).setText(gValues.get(8 + i));
				}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * Submit path for the Upload or Next button.
	 */
	private void startDataupdate() {
		SharedPreferences.Editor editor1 = getSharedPreferences(
				"com.lordalix.symphony.app", Activity.MODE_PRIVATE).edit();
		editor1.commit();
		// Until the product list has loaded and built the form there are no fields to read.
		if (!glCreated) return;
		showNext();
		return;

	}

	private void autofill() {

		SharedPreferences prefs = getSharedPreferences(
				"com.lordalix.symphony.app", Activity.MODE_PRIVATE);

	}

	/**
	 * Copies the current selections and field values into shared preferences, checks them, works
	 * out the amount and then either uploads or hands over to svCustomerInfo. The editor is
	 * committed only at the end, so every put made before a failed check is dropped and the stored
	 * values from the previous sale stay as they were.
	 */
	protected void showNext() {

		SharedPreferences.Editor editor = getSharedPreferences(
				"com.lordalix.symphony.app", Activity.MODE_PRIVATE).edit();

		editor.putString("vasalesvertical", ((Spinner) findViewById(101)).getSelectedItem().toString());
		editor.putString("vasalesproduct", ((Spinner) findViewById(103)).getSelectedItem().toString());
		editor.putString("vasalescompressor", ((Spinner) findViewById(105)).getSelectedItem().toString());
		editor.putString("vasalestonnage", ((Spinner) findViewById(107)).getSelectedItem().toString());
		editor.putString("vasalesstar", ((Spinner) findViewById(109)).getSelectedItem().toString());
		editor.putString("vasalesseries", ((Spinner) findViewById(111)).getSelectedItem().toString());
		editor.putString("vasalestype", ((Spinner) findViewById(113)).getSelectedItem().toString());

		editor.putString("vasalesmodelcode", ((Spinner) findViewById(115)).getSelectedItem().toString());

		String s = "";

		s = ((EditText) findViewById(117)).getText().toString();

		editor.putString("vasalesquantity", s);

		// An empty quantity is rejected before toINT is applied.
		if (s.length() < 1) {
			sendhandlerMessage(9999, "Enter Quantity.");
			gIsAdding = false;
			return;
		}

		// For example, 0 or 31 is rejected, while 1 to 30 passes.
		if (svUtils.toINT(s) < 1 || svUtils.toINT(s) > 30) {
			sendhandlerMessage(9999, "Enter Quantity between 1-30.");
			gIsAdding = false;
			return;
		}

		String lQuantity = s;

		String lMrp = ((EditText) findViewById(119)).getText().toString();

		editor.putString("vasalesmrp", lMrp);

	    s = ((EditText) findViewById(121)).getText().toString();
		editor.putString("vasalesoraclecode", s);

		s = ((EditText) findViewById(123)).getText().toString();
		editor.putString("vasalesserialno", s);
		
		String ssold = "";
		ssold = ((EditText) findViewById(125)).getText().toString();
		editor.putString("vasalessellingprice", ssold);
		
		s = ((EditText) findViewById(127)).getText().toString();
		editor.putString("vasalesinvoiceno", s);
		
		s = ((Spinner) findViewById(129)).getSelectedItem().toString();
		editor.putString("vasalesdate", s);

		// Customer fields and the invoice photo link are cleared for every sale. addSales reads
		// them back, so a direct upload sends empty strings rather than values left over from an
		// earlier sale.
		editor.putString("scustomerfinance", "");
		editor.putString("scustomermoble", "");
		editor.putString("scustomername", "");
		editor.putString("scustomerage", "");
		editor.putString("scustomergender", "");
		editor.putString("scustomeremail", "");
		editor.putString("scustomeranniversary", "");
		editor.putString("scustomerbirthday", "");
		editor.putString("invoiceimage", "");

		int amount = 0;
		if (lQuantity.compareToIgnoreCase("0") != 0) {
			Float lMrpsold;
			try {
				// A blank or non-numeric MRP field stops the sale here.
				lMrpsold = Float.valueOf(lMrp);
			} catch (NumberFormatException e) {
				sendhandlerMessage(9999, "MRP not available.");
				gIsAdding = false;
				return;
			}
			int ln = svUtils.toINT(ssold);
			// The selling price must lie between half of MRP and MRP itself, both ends allowed.
			// With an MRP of 40000, 20000 and 40000 pass while 19999 and 40001 fail; a quantity of
			// 2 at 30000 gives an amount of 60000.
			if (ln < lMrpsold * (0.5)) {
				sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
				gIsAdding = false;
				return;
			}
			if (ln > lMrpsold) {
				sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
				gIsAdding = false;
				return;
			}
			amount = ln * svUtils.toINT(lQuantity);
		}

		editor.putString("amount", "" + amount);



		// addSales reads these values back from the same preferences file, so the commit must come
		// before it; commit writes synchronously.
		editor.commit();
		
		gIsAdding = false;
		if (mbShowCustomer == false) {
			addSales();
		}
		else {
			// This form is finished here, so coming back to it means a new launch and a fresh
			// product fetch.
			startActivity(new Intent(this,	svCustomerInfo.class));
			this.finish();
		}

	}

	/**
	 * Uploads one sale on a background thread. It builds two parallel lists, holding a column name
	 * in lHeaderValues for each value in lValues at the same index, from the stored identity, the
	 * saved sale fields and fixed flags, then sends them with insertDataInServer. Success shows
	 * the order id in a dialog; any other result or an exception shows an error.
	 */
	protected void addSales() {

		final ProgressDialog lWaitingDialog = new ProgressDialog(gUpdateActivity);
		lWaitingDialog.setIndeterminate(true);
		lWaitingDialog.setMessage("Updating....");
		lWaitingDialog.show();

		Thread uploadThread = new Thread(new Runnable() {
			public void run() {

				try {

					SharedPreferences prefs = getSharedPreferences(
							"com.lordalix.symphony.app", Activity.MODE_PRIVATE);
					String mOfficererNo = null;
					String motlcode = null;
					String outletname = null;
					String mName = "";
					int ssid = -1;
					// Identity entries that are missing become the text error, and ssid becomes
					// -1.
					if (prefs != null) {
						mOfficererNo = prefs.getString("code", "error");
						outletname = prefs.getString("outletname", "error");
						motlcode = prefs.getString("outletcode", "error");
						ssid = prefs.getInt("sssid", -1);
						mName = prefs.getString("name", "error");
					}

					List<String> lValues = new ArrayList<String>();
					List<String> lHeaderValues = new ArrayList<String>();

					// The order id is the letter A, then the stored user code, then the date-time
					// from getCompleteDateTime, then a closing A; it is shown to the user on
					// success.
					String lOrderId = "A" + mOfficererNo + svUtilities.getCompleteDateTime() + "A";

					// Each add to lValues is followed by the add of its column name, which keeps
					// the two lists aligned. Adding or removing one without the other shifts every
					// later column.
					lValues.add(lOrderId);
					lHeaderValues.add("orderid");

					lValues.add(mOfficererNo);
					lHeaderValues.add("uin");

					lValues.add(mName);
					lHeaderValues.add("name");

					lValues.add(ssid + "");
					lHeaderValues.add("tl");

					lValues.add(motlcode);
					lHeaderValues.add("outletcode");

					lValues.add(outletname);
					lHeaderValues.add("outletname");

					lValues.add(svUtilities.getFormattedTime());
					lHeaderValues.add("time");

					// Code 1 makes the handler show this text as a status message.
					sendhandlerMessage(1, "Extracting data....");
					
					lValues.add(prefs.getString("vasalesvertical", ""));
					lHeaderValues.add("vertical");

					lValues.add(prefs.getString("vasalesproduct", ""));
					lHeaderValues.add("product");

					lValues.add(prefs.getString("vasalescompressor", ""));
					lHeaderValues.add("compressor");

					lValues.add(prefs.getString("vasalestonnage", ""));
					lHeaderValues.add("tonnage");

					lValues.add(prefs.getString("vasalesstar", ""));
					lHeaderValues.add("star");

					lValues.add(prefs.getString("vasalesseries", ""));
					lHeaderValues.add("series");

					lValues.add(prefs.getString("vasalestype", ""));
					lHeaderValues.add("type");

					lValues.add(prefs.getString("vasalesmodelcode", ""));
					lHeaderValues.add("modelcode");
					

					lValues.add(prefs.getString("vasalesquantity", ""));
					lHeaderValues.add("quantity");

					lValues.add(prefs.getString("vasalesmrp", ""));
					lHeaderValues.add("mrp");

					lValues.add(prefs.getString("vasalesoraclecode", ""));
					lHeaderValues.add("oraclecode");

					lValues.add(prefs.getString("vasalesserialno", ""));
					lHeaderValues.add("serialno");

					lValues.add(prefs.getString("vasalessellingprice", ""));
					lHeaderValues.add("sellingprice");
					
					lValues.add(prefs.getString("vasalesinvoiceno", ""));
					lHeaderValues.add("invoiceno");
					
					lValues.add(prefs.getString("vasalesdate", ""));
					lHeaderValues.add("date");
					
					// Every sale is sent with the same fixed values for access, accepted and
					// scanned.
					lValues.add("na");
					lHeaderValues.add("access");

					lValues.add("YES");
					lHeaderValues.add("accepted");

					lValues.add("NO");
					lHeaderValues.add("scanned");

					lValues.add(prefs.getString("amount", ""));
					lHeaderValues.add("amount");

					// Customer fields fall back to the text error only if their keys were never
					// written.
					lValues.add(prefs.getString("scustomermoble", "error"));
					lHeaderValues.add("customernumber");

					lValues.add(prefs.getString("scustomername", "error"));
					lHeaderValues.add("customername");

					lValues.add(prefs.getString("scustomerage", "error"));
					lHeaderValues.add("age");

					lValues.add(prefs.getString("scustomergender", "error"));
					lHeaderValues.add("gender");

					lValues.add(prefs.getString("scustomeremail", "error"));
					lHeaderValues.add("email");

					lValues.add(prefs.getString("scustomerfinance", "error"));
					lHeaderValues.add("paymenttype");

					lValues.add(prefs.getString("scustomeranniversary", "error"));
					lHeaderValues.add("anniversary");

					lValues.add(prefs.getString("scustomerbirthday", "error"));
					lHeaderValues.add("birthday");

					lValues.add("0");
					lHeaderValues.add("modifiedtime");

					svGoogleTokenServer GoogleTokenServerObj = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);

					// Only a result of 1 counts as success.
					int lnRetValForLocations = GoogleTokenServerObj
							.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, "", lHeaderValues, lValues);

					if (lnRetValForLocations != 1) {
						sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
					} else {
						sendhandlerMessage(9996, "Sale Placed ID = " + lOrderId);
					}

					gIsAdding = false;
					lWaitingDialog.dismiss();
				} catch (Exception ex) {
					sendhandlerMessage(9999, "Unable to update data." + ex.getMessage());
					lWaitingDialog.dismiss();
					return;
				}

			}
		});

		uploadThread.start();
	}

	/**
	 * Back button: goes to svCustomerInfo and closes this form.
	 */
	protected void showBack() {
		
		startActivity(new Intent(this,
				svCustomerInfo.class));

		this.finish();
	    

	}

	@Override
	protected void finshedJob() {

		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * Click handler for both buttons. A click within 2000 ms of the last accepted click is
	 * ignored. Taps at 0, 1500 and 2100 ms run only the first and the third, because
	 * mLastClickTime moves only on accepted taps.
	 */
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();

		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case R.id.btn_stock_update:
			startDataupdate();
			break;
		case R.id.btn_back:
			showBack();
			break;
		}
	}

	/**
	 * Builds the handler that receives the worker threads' messages and dispatches on arg1: 1
	 * shows status text, eStartForm builds the form, 9996 opens the success dialog and 9999 the
	 * error dialog. A Handler made without a Looper binds to the thread that creates it, here the
	 * UI thread in onCreate, so these cases may touch views.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();

				switch (msg.arg1) {
				case 1:
					sendStatusMessage(data.getString("message"));
					break;

				case eStartForm:
					showSegment();
				break;

				case 9996:
					dialogBoxCallStandard(gUpdateActivity, data.getString("message"));
				    break;

				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,
							data.getString("message"));
				}
			}
		};
	}

	/**
	 * Returns true when the text, with spaces removed, is 7 to 13 characters long. For example, AB
	 * 12345 becomes AB12345, which is 7 characters and gives true; 6 or 14 characters give false.
	 */
	private boolean checkFrameNumber(String illnesName) {

		String name = illnesName.trim().replaceAll(" ", "");

		if (name.length() < 7 || name.length() > 13) {
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}

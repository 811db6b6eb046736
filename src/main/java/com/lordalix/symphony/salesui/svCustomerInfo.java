/*
 * Captures a customer's profile for a sale and allows the user on to the order screen only when
 * the checks for the current sales type pass. onCreate builds ten input rows and refills most of
 * them from the shared preferences file. The Next button, after a 2-second debounce, validates
 * with autoCheck, stores each value under its own key and starts loadStockDataNew. For Accessories
 * sales that worker goes straight to showNext. Otherwise it rejects a mobile with three or more
 * earlier entries and requires a walk-in uploaded today for that mobile, as svCheckins creates,
 * before showNext picks the order screen from the stored sales type.
 */
package com.lordalix.symphony.salesui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lordalix.symphony.sales.saluesui.svOrders;
import com.lordalix.symphony.menus.svSalesMenu;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCustomerInfo extends svTemplatizedInputThemed {
	private static final int FILE_SELECT_CODE = 0;
	boolean gIsAdding;
	svCustomerInfo gUpdateActivity;
	final int eSENDOTP = 3000;

	String mOfficererNo = null;


	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Handler must exist before the Messenger wraps it; loadStockDataNew gives this
		// Messenger to svGoogleTokenServer.
		createMessageHandler();
		mMessenger  = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;


		SharedPreferences sharedpreferences = this.getSharedPreferences("com.lordalix.symphony.app", 0);
		if(sharedpreferences!=null)
		{
			String stype = sharedpreferences.getString("type", "error");
			String suserid = sharedpreferences.getString("code", "error");
		}
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Customer Info");
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setText("Next");

		// startDataupdate reads these rows by the ids 101 to 119 in steps of two, in this order,
		// and autofill refills 103 to 119. Each cast (Spinner, EditText or TextView) must match
		// the kind of row, so the row order here is shared with both methods.
		addInputRow("ComboR", "Payment Type", R.array.financetype,"Payment Type",svActionBarMenuActivity.svFieldType.COMBOFORCE);
		addInputRow("EditNH", "Mobile", svActionBarMenuActivity.svFieldType.MOBILE);
		addInputRow("EditH", "Customer Name", svActionBarMenuActivity.svFieldType.NAME);
		addInputRow("EditNH", "Customer Age", svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("ComboR","Gender",R.array.gendertype,"Gender");
		addInputRow("ComboR", "Income Group", R.array.incomegroup,"Income Group");

		// A missing "ssalestype" yields "error", which takes the else branch. For Accessories the
		// row is still added but hidden, so id 113 exists when startDataupdate reads it, and the
		// hidden field is not held to the non-empty rule.
		if(sharedpreferences.getString("ssalestype","error").compareToIgnoreCase("Accessories") ==0)
			findViewById(addInputRow("EditNH","Age of Cycle user", svActionBarMenuActivity.svFieldType.ANY)).setVisibility(View.GONE);
		else
			addInputRow("EditNH", "Age of Cycle user", svActionBarMenuActivity.svFieldType.NONEMPTY);

		addInputRow("EditH", "Email Id", svActionBarMenuActivity.svFieldType.ANY);

		addInputRow("DateF", "Anniversary Date", "Anniversary Date");
		addInputRow("DateF", "Birthday", "Birthday");

		// autofill runs only after every row exists, because it addresses the rows by id.
		autofill();



	}


	private void startDataupdate() {
		SharedPreferences sharedpreferences;
		SharedPreferences.Editor editor;

		sharedpreferences = this.getSharedPreferences("com.lordalix.symphony.app", 0);
		editor = sharedpreferences.edit();

		// A non-empty autoCheck result is shown through code 9999, and nothing is stored.
		String sval =  autoCheck();
		if(sval.length()>0)
		{
			sendhandlerMessage(9999, sval);

		}
		else {


			String scustomerfinance = ((Spinner)findViewById(101)).getSelectedItem().toString();
			String scustomermobile= ((EditText)findViewById(103)).getText().toString();
			String scustomername = ((EditText) findViewById(105)).getText().toString();
			String scustomerage = ((EditText) findViewById(107)).getText().toString();
			String scustomergender = ((Spinner) findViewById(109)).getSelectedItem().toString();
			String sincomegroup = ((Spinner) findViewById(111)).getSelectedItem().toString();
			String scustomerusedage= ((EditText) findViewById(113)).getText().toString();
			String scustomeremail = ((EditText) findViewById(115)).getText().toString();
			// The date rows are read as TextView, matching autofill's "ViewD" handling of ids 117
			// and 119.
			String scustomeranniversary = ((TextView) findViewById(117)).getText().toString();
			String scustomerbirthday = ((TextView) findViewById(119)).getText().toString();

			editor.putString("scustomerfinance", scustomerfinance);
			editor.putString("scustomermoble", scustomermobile);
			editor.putString("scustomername", scustomername);
			editor.putString("scustomerage", scustomerage);
			editor.putString("scustomergender", scustomergender);
			editor.putString("sincomegroup", sincomegroup);
			editor.putString("scustomeruserage", scustomerusedage);
			editor.putString("scustomeremail", scustomeremail);
			editor.putString("scustomeranniversary", scustomeranniversary);
			editor.putString("scustomerbirthday", scustomerbirthday);



			// commit is synchronous, so "scustomermoble" is stored before loadStockDataNew's
			// thread reads it.
			editor.commit();
			loadStockDataNew();
		}

	}

	private void autofill() {

		SharedPreferences sharedpreferences;
		sharedpreferences = this.getSharedPreferences("com.lordalix.symphony.app", 0);

		// These keys match what startDataupdate writes, and "scustomermoble" and "scustomername"
		// are also the keys svCheckins stores, so a value saved under them by either screen is
		// shown here.
		updateInputRow("EditH",103,"scustomermoble",sharedpreferences);
		updateInputRow("EditH",105,"scustomername",sharedpreferences);
		updateInputRow("EditH",107,"scustomerage",sharedpreferences);
		updateInputRow("ComboR",109,"scustomergender",sharedpreferences);
		updateInputRow("ComboR",111,"sincomegroup",sharedpreferences);
		updateInputRow("EditH",113,"scustomeruserage",sharedpreferences);
		updateInputRow("EditH",115,"scustomeremail",sharedpreferences);
		updateInputRow("ViewD",117,"scustomeranniversary",sharedpreferences);
		updateInputRow("ViewD",119,"scustomerbirthday",sharedpreferences);


	}


	private void loadStockDataNew() {

		final ProgressDialog progressDialogs = new ProgressDialog(gUpdateActivity);
		progressDialogs.setIndeterminate(true);
		progressDialogs.setMessage("Initializing...");
		progressDialogs.show();

		// Check the customer's earlier entries and today's walk-in on a background thread
		new Thread(new Runnable() {
			public void run() {


				try {
					String ssalestype="error",sloginid="error",stype="error";

					SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", 0);

					ssalestype = sharedpreferences.getString("ssalestype", "error");

				   if (sharedpreferences != null) {
						sloginid = sharedpreferences.getString("code", "error");
						stype = sharedpreferences.getString("type", "error");

					}

					// Accessories sales skip both server checks and go straight to the order
					// screen.
					if(ssalestype.compareToIgnoreCase("Accessories")==0)
					{
						progressDialogs.dismiss();
						showNext();
					}
					else {

						List<String> slist = null;
						List<String> slistheader = new ArrayList<String>();

						slist = new ArrayList<String>();
						String scustomernumber = sharedpreferences.getString("scustomermoble", "error");
						svGoogleTokenServer googleserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
						// For example, mobile 9876543210 gives the query
						// "customernumber=9876543210".
						String squery = "customernumber=" + scustomernumber;
						int iscust = googleserver.getDatafromServer(svServerPaths.APP_CUSTOMER_NUMBER_URL,
								squery,
								slistheader, slist,
								"", false);


						if (iscust == 1) {
							progressDialogs.dismiss();
							// On success, the second returned value is parsed as the count of
							// earlier entries for this mobile. A count of 3 stops here with
							// "Already 3 entries…", while a count of 2 continues to the walk-in
							// check.
							int icount = svUtils.toINT(slist.get(1).toString());
							if (icount >= 3) {
								sendhandlerMessage(9999,
										"Already " + icount + " entries for  "
												+ scustomernumber + ".\nCannot allow more entries with this number.");
								return;
							}

						}


						// This lookup matches the customernumber and date columns that svCheckins
						// uploads, using the same getCompleteDateHypeIndia date, so only a
						// check-in from today qualifies.
						String suiwalkinid = "customernumber=" + scustomernumber + " AND date=" + svUtilities.getCompleteDateHypeIndia();

						iscust = googleserver.getDatafromServer(svServerPaths.APP_WALKIN_PUNCH_URL,
								suiwalkinid,
								slistheader, slist,
								"", false);


						// The text sent with code 2 is not displayed; the handler's case 2 calls
						// showNext on the UI thread. Any result other than 1 is treated as no
						// walk-in found.
						if (iscust == 1) {
							sendhandlerMessage(2, "Unable to get data.");
						} else {
							progressDialogs.dismiss();
							sendhandlerMessage(9999, "Walkin Data not found for "
									+ scustomernumber + ".\nPlease enter Walk-In First");
							return;
						}

						progressDialogs.dismiss();


					}


				} catch (Exception e) {
					// Any exception dismisses the dialog and reports its message through code
					// 9999.
					progressDialogs.dismiss();
					sendhandlerMessage(9999, "Unable to get data." + e.getMessage());

				}
			}

		}).start();


	}


	/**
	 * The stored sales type picks the order screen. Any other value, including the "error" default
	 * for a missing key, starts nothing and leaves this screen open.
	 */
	protected void showNext() {

		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", 0);
		String ssalestype = sharedpreferences.getString("ssalestype", "error");
		if (ssalestype.compareToIgnoreCase("Hero") == 0) {
			Intent inext = new Intent(this, svOrders.class);
			startActivity(inext);
			finish();

		} else if (ssalestype.compareToIgnoreCase("NonHero") == 0) {
			Intent inext = new Intent(this, svOrdersNonHero.class);
			startActivity(inext);
			finish();
		} else if (ssalestype.compareToIgnoreCase("Accessories") == 0) {
			Intent inext = new Intent(this, svOrdersAccessories.class);
			startActivity(inext);
			finish();

		}

	}

	protected void showBack() {
		// Back opens svSalesMenu explicitly before finishing, rather than relying on whatever is
		// below in the task stack.
		Intent iback = new Intent(this, svSalesMenu.class);
		startActivity(iback);
		finish();
	}



	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}



	private void createMessageHandler() {
		// Create the Handler object (on the main thread by default)
		gMessageHandler = new Handler() {
			// Define how to handle any incoming messages here
			@Override
			public void handleMessage(Message message) {
				Bundle b = message.getData();

				// The handled codes are 1 (status text), 9999 (plain dialog) and 2 (continue to
				// showNext); any other code is ignored.
				switch (message.arg1) {


					case 1:
						String sstatus = b.getString("message");
						sendStatusMessage(sstatus);
						break;
					case 9999:
						sstatus = b.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity, sstatus);
						break;
					case 2:
						showNext();
						break;

				}
			}

		};
	}




	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		// Do something in response to button
		int i = v.getId();

		// Same 2000 ms debounce as in svCheckins: a click less than 2 seconds after the last
		// accepted one is dropped without updating mLastClickTime.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();


		switch (i) {
			case R.id.btn_stock_update:
				startDataupdate();
				break;
			case R.id.btn_back:
				showBack();
				break;

		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}

/*
 * Lets a reviewer approve or reject pending attendance records one at a time. onCreate builds a
 * query for rows whose roid equals the stored code and whose rostatus is RO Pending. The inherited
 * loader then fills gFirstHeaderValues and gFirstValues, a flat list with one header-sized stride
 * per row, and calls firstLoadCompleted. showPending renders the first matching row that is not
 * Done as a card with a remarks box, Approve, Reject and Logout; button presses reach
 * processInsideCustom1 with the row's flat offset. updateAttendance posts the decision on a
 * background thread, marks the row DONE and counts it. Once every row is counted, the next render
 * returns to the main tabbed screen.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svApproveAttendance extends svReportsInputTemplate {

	/**
	 * This activity, used as the Context for the dialog, the server helper and the rendered page.
	 */
	svApproveAttendance mCurrentActivity;
	/**
	 * Flat offset into gFirstValues of the row last acted on, parsed from the button payload.
	 */
	private int gIndex;
	/**
	 * Number of rows marked DONE in this session. It is compared with the row count to detect that
	 * nothing is left to review.
	 */
	private int gProcessed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		gSilentMode = true;
		gProcessed = 0;

		TextView txt = (TextView) findViewById(R.id.txtHeader);
		txt.setVisibility(View.GONE);

		SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String code = sharedPrefs.getString("code", "error");
		// With code 42 the query becomes roid=42 and rostatus="RO Pending". If the preference is
		// missing, the default makes it roid=error.
		gFirstQuery = "roid=" + code +" and rostatus=\"RO Pending\"";
		gFirstComboUrl = "https://spreadsheets.google.com/feeds/list/YOUR_RORD_SPREADSHEET_ID/1/private/full";
		gCacheFileName = "";
		// Runs after the query, URL and cache name have been assigned, so the first load starts
		// with them in place.
		startFirstLoading();
	}


	@Override
	protected void firstLoadCompleted() {
		showPending("");
	}

	@Override
	protected void searchTextChanged(String pText) {
		showPending(pText);
	}


	protected void showPending(String pFiltertext) {

		mHTMLBSTables.reset();
		// With no header cells the row stride would be zero. Instead of dividing by it, the method
		// leaves for the main tabbed screen.
		if (gFirstHeaderValues.size() == 0) {
			Intent intent = new Intent(this,svMainTabbedActivty.class);
			startActivity(intent);
			finish();
			return;
		}
		// Integer division, so 60 values with 28 headers give 2 rows and the 4 trailing cells are
		// ignored.
		int rowcount = gFirstValues.size() / gFirstHeaderValues.size();

		// When every loaded row has been approved or rejected in this session, nothing is pending,
		// so the activity returns to the main screen.
		if (rowcount == gProcessed) {
			Intent intent = new Intent(this,svMainTabbedActivty.class);
			startActivity(intent);
			finish();
			return;
		}
		svHTMLBSTable leadsTable = mHTMLBSTables.addNewBLock("LeadsTable");
		// offset of the current row's first cell in gFirstValues
		int currentindex = 0;
		try {
			for (int i = 0; i < rowcount; i++) {

				// Column 0 acts as the processed flag. The case-insensitive compare matches the
				// "DONE" written by updateAttendance.
				String pendingval = gFirstValues.get(currentindex + 0);

				if (pendingval.compareToIgnoreCase("Done") == 0) {
					currentindex = currentindex + gFirstHeaderValues.size();
					continue;
				}

				String filterques = gFirstValues.get(currentindex + 7);
				// The search is a case-insensitive substring match on column 7; an empty filter
				// lets every row through.
				if (pFiltertext.length() != 0 && !filterques.toUpperCase().contains(pFiltertext.toUpperCase())) {
					currentindex = currentindex + gFirstHeaderValues.size();
					continue;
				}
				leadsTable.addContainer();
				leadsTable.createCard("border border-warning");
				leadsTable.openCardSection("card-header bg-warning font-weight-bold");
				// The header text is HTML-encoded, but "</b>" is appended after encoding, so it
				// stays markup.
				leadsTable.addSpan( TextUtils.htmlEncode(gFirstValues.get(currentindex + 2) + " : " + svUtilities.getDateFromLongDate(gFirstValues.get(currentindex + 7))) + "</b>", "float-left");

				leadsTable.closeCardSection();

				leadsTable.openCardSection("card-body");

				leadsTable.addImageThumbNail(gFirstValues.get(currentindex + 24),"w-50","float-left");
				leadsTable.addLocation(gFirstValues.get(currentindex + 25),"w-50","float-right");

				// Only the "NoDemo :" text is removed from column 9 for display; the stored value
				// is left unchanged.
				String remarks = gFirstValues.get(currentindex+9).replace("NoDemo :","");

				svHTMLTable htmlTable = new svHTMLTable(true,"table table-striped table-bordered");
				htmlTable.createRowWhite();
				htmlTable.addViewB("Time");
				htmlTable.addView(TextUtils.htmlEncode(gFirstValues.get(currentindex+23)));
				htmlTable.addRow();
				htmlTable.createRowWhite();
				htmlTable.addViewB("Status");
				htmlTable.addView(TextUtils.htmlEncode(gFirstValues.get(currentindex+11)));
				htmlTable.addRow();
				htmlTable.createRowWhite();
				htmlTable.addViewB("Remarks");
				htmlTable.addView(TextUtils.htmlEncode(remarks));
				htmlTable.addRow();

                String address = gFirstValues.get(currentindex + 25);
                String[] addressArray = address.split(",");
                if (addressArray.length > 3) {

					// show the part of the location after its third comma-separated field
					address = gFirstValues.get(currentindex + 25);
					// The text after the third comma-separated field is kept. For "A, B, C, D, E"
					// the array element at index 2 is " C", found at 5; 5+2+1 = 8 gives " D, E".
					// indexOf takes the first occurrence of that field.
					address = address.substring(address.indexOf(addressArray[2]) + addressArray[2].length()+1);

					htmlTable.createRowWhite();
					htmlTable.addViewB(getString(R.string.address));
					htmlTable.addView(TextUtils.htmlEncode(address));
					htmlTable.addRow();
				}


				htmlTable.closetable();
				leadsTable.addHTML(htmlTable.getData());

				// The box id carries the same flat offset as the buttons, so processInsideCustom1
				// can read the remarks back with "Remarks:"+offset.
				leadsTable.addTextBox("Remarks",3,"","callEdit","Remarks:" + currentindex);


				leadsTable.closeCardSection();

				leadsTable.openCardSection("card-footer");

				// The payload "Approve:<offset>" is split on ':' in processInsideCustom1.
				leadsTable.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + currentindex, "fa fa-check");

				leadsTable.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:"+currentindex, "fa fa-ban");



				leadsTable.closeCardSection();
				leadsTable.closeCard();
				leadsTable.closeContainer();
				// Only the first row that qualifies is rendered per call. Because of this break,
				// the offset needs no advance after a rendered card.
				break;
			}

		} catch (Exception e) {
			// Any exception stops card building, but the page still loads with what was built,
			// plus the Logout button.
			e.printStackTrace();

		}

		leadsTable.addButtonInterface("Logout", "btn btn-warning", "float-right", "callCustom1", "Logout:0", "fa fa-ban");

		String mainhtml = leadsTable.getHTML();
		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, mainhtml);

	}

	@Override
	protected void processInsideCustom1(String pData) {
		// Handler message 27 is sent on every press, before the payload is even checked.
		sendhandlerMessage(27,"");
		String[] pArray = pData.split(":");
		// A payload without a ':' has no offset and is ignored.
		if (pArray.length < 2)
			return;

		gIndex = svUtils.toINT(pArray[1]);
		String editBoxData = "";
			// The remarks box is read before the action is known, so Logout also performs this
			// lookup.
			editBoxData = getEditBoxValue("Remarks:"+gIndex);

		if (pArray[0].compareToIgnoreCase("Logout") == 0) {
			svUtils.logoutFromSystem(mCurrentActivity);
			svUtils.loadLogin(mCurrentActivity,"Logout");
			finish();
			return;
		}

		if (pArray[0].compareToIgnoreCase("Approve") == 0) {
			// Approve accepts empty remarks and substitutes "Approved". This check uses length
			// without trim, so whitespace-only remarks are sent as they are.
			if (editBoxData == null || editBoxData.length() <= 0) {
				editBoxData = "Approved";
			}

			updateAttendance(gIndex,"Approved", editBoxData);
			return;

		}

		if (pArray[0].compareToIgnoreCase("Reject") == 0) {

			// Reject needs non-blank remarks. The error names the row's date from column 7 and
			// stops before any update.
			if (editBoxData == null || editBoxData.trim().length() == 0) {

				sendhandlerMessage(9999, "Remarks Missing for " + svUtilities.getDateFromLongDate(gFirstValues.get(gIndex+7)));
				return;
			}
		}

		if (pArray[0].compareToIgnoreCase("Reject") == 0) {

			updateAttendance(gIndex,"Reject", editBoxData);
		}


	}

	/**
	 * Writes the remarks and the chosen status to the sheet row whose validateid matches column
	 * 15. The network call runs on a new thread while an indeterminate dialog is shown.
	 */
	private void updateAttendance(final int pIndex, final String pOption,final String pRemarks) {

		final ProgressDialog progress = new ProgressDialog(mCurrentActivity);

		progress.setIndeterminate(true);
		progress.setMessage("Approving..");
		progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int index = gIndex;
					String leadID = gFirstValues.get(index + 15);
					// pData2 holds column names and pData the values at the same positions; pData1
					// stays empty.
					List<String> pData = new ArrayList<String>();
					List<String> pData1 = new ArrayList<String>();
					List<String> pData2 = new ArrayList<String>();
					svUtilities.getDay();
					svUtilities.getMonth();
					pData.add(pRemarks);
					pData2.add("roremarks");

					pData.add(pOption);
					pData2.add("rostatus");


					svGoogleTokenServer googleServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
					String newurl = "https://spreadsheets.google.com/feeds/list/YOUR_RORD_SPREADSHEET_ID/1/private/full";
					int result = googleServer.updateDataOnServer(newurl, "validateid=" + leadID, pData2, pData, pData1);
					// A result of 1 means success; any other value only reports a failure and
					// leaves the row pending.
					if (result == 1) {
						// Check-then-mark under the activity lock, so the same row is counted in
						// gProcessed at most once.
						synchronized (svApproveAttendance.this) {
							if (gFirstValues.get(index+0).compareToIgnoreCase("Done") != 0) {
								gProcessed++;
								gFirstValues.set(index+0,"DONE");
							}
						}
						progress.dismiss();
						sendhandlerMessage(27,"");

					} else {
						progress.dismiss();
						sendhandlerMessage(1, "Unable to Process Attendance.");
					}

				} catch (Exception e) {
					progress.dismiss();
					sendhandlerMessage(9999, "Unable to load data.Poor connectivity.");
				}

			}
		}).start();

	}
}

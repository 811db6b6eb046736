package com.lordalix.symphony.hr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The new hires of sheet "Sheet" of the hiring book "Book" that match "Query" (the entries at the user's approval
 * step, or the user's own), loaded on opening and shown with their name, mobile, outlet, type and status.
 * Without "OnlyViewNoActions" (Process) a tapped row is approved or rejected with remarks, as svProcessNewHiring does.
 */
public class svViewNewHiring extends svReportCombo {

	/** The columns shown; svViewShuffling shows its own. */
	protected List<String> gColumns = Arrays.asList("name", "mobile", "outletname", "type", "addstatus");
	/** The row's key column, its filter (%s: the key) and the status column that Process writes. */
	protected String gKeyColumn = "uin";
	protected String gKeyFilter = "uin=\"%s\"";
	protected String gStatusColumn = "addstatus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launchers pass the book's list-feed address; the server client takes its key.
		gBookname = svUtils.extractID(gBookname, "1");
		gRowClick = !getIntent().getBooleanExtra("OnlyViewNoActions", false);
		startLoading();
	}

	@Override
	protected void customeLoader() {
		showReport(gColumns);
	}

	/** Process: asks Approve or Reject, with remarks, for the row at offset pCode (JavaScript thread). */
	@Override
	protected void processClick(final String pCode) {
		runOnUiThread(new Runnable() {
			public void run() {
				final EditText lRemarks = new EditText(svViewNewHiring.this);
				lRemarks.setHint("Remarks");
				DialogInterface.OnClickListener lListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						startDataupdate(Integer.parseInt(pCode), pWhich == DialogInterface.BUTTON_POSITIVE ? "Approved" : "Rejected",
								lRemarks.getText().toString());
					}
				};
				new AlertDialog.Builder(svViewNewHiring.this).setTitle(getTitle()).setView(lRemarks)
						.setPositiveButton("Approve", lListener).setNegativeButton("Reject", lListener).show();
			}
		});
	}

	/** Writes "<internaltype> pStatus", the dated remark in the history and modifiedtime 0 into the row; then loads again. */
	private void startDataupdate(final int pRow, final String pStatus, final String pRemarks) {
		if (pRemarks.length() < 2) {
			sendhandlerMessage(1, "Enter Remarks.");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lSetting = getSharedPreferences("com.lordalix.symphony.app", 0);
				String lKey = gValues.get(pRow + svUtils.getHeaderIndex(gKeyColumn, gHeaderValues));
				String lHistory = gValues.get(pRow + svUtils.getHeaderIndex("history", gHeaderValues)) + "\n" + svUtilities.getDay()
						+ "/" + svUtilities.getMonth() + "/" + svUtilities.getYear() + ":" + pRemarks + ":" + pStatus + " by "
						+ lSetting.getString("name", "error");
				List<String> lHeaders = Arrays.asList(gKeyColumn, gStatusColumn, "history", "modifiedtime");
				List<String> lValues = Arrays.asList(lKey, lSetting.getString("internaltype", "error") + " " + pStatus, lHistory, "0");
				if (svMobileServer.updateDataOnServer(mMessenger, gBookname, gSheetName, String.format(gKeyFilter, lKey), lHeaders,
						lValues, new ArrayList<String>(), "") == 1) {
					sendhandlerMessage(1, "Record Processed");
					startLoading();
				} else
					sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
			}
		}).start();
	}
}

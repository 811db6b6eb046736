/*
 * Shows a policy and manual menu on the image-button template and opens fixed policy documents in
 * an external viewer. onCreate hides four section dividers, titles the first section and labels
 * thirteen buttons. onStockMainClick handles buttons 1 to 4, each firing an ACTION_VIEW intent for
 * a fixed document link. getServerData fetches the user's document list on a worker thread while a
 * progress dialog shows, reports the server status on the UI thread, and opens the third returned
 * value as a link.
 */
package com.lordalix.symphony.hr.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.symphony.R;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;

import java.util.ArrayList;
import java.util.List;

public class svPoliciesMenu extends svOptionTemplateImageMain{

	/**
	 * Holds this activity so the anonymous Runnables in getServerData can use it as a Context,
	 * where a bare this would mean the Runnable.
	 */
	svPoliciesMenu gActivity;
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		gActivity=this;
		findViewById(R.id.viewline2).setVisibility(View.GONE);
		findViewById(R.id.viewline3).setVisibility(View.GONE);
		findViewById(R.id.viewline4).setVisibility(View.GONE);
		findViewById(R.id.viewline5).setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtheader1)).setText("Policy/Manual");
		((TextView)findViewById(R.id.txtheader2)).setText("");
		setButtonText(2, "Domestic\nTour", true, R.drawable.batch_local);
		setButtonText(3, "Induction\nManual", true, R.drawable.batch_view_documents);
		setButtonText(1, "Mobile\nReimburement", true, R.drawable.batch_mobile);
		setButtonText(4, "Leave", true, R.drawable.batch_leave);
		setButtonText(5, "ID Card Photo", false, R.drawable.idcardcolor);
		setButtonText(6, "PAN Card", false, R.drawable.pancard);
		setButtonText(7, "Others", false, R.drawable.resign);
		setButtonText(8, "Aadhar", false, R.drawable.aadhar);
		setButtonText(9, "Current\n Address", false, R.drawable.acceptcolor);
		setButtonText(10, "Permanent\n Address", false, R.drawable.surveycolor);
		setButtonText(11, "UAN", false, R.drawable.hiringcolor);
		setButtonText(12, "Bank\n Details", false, R.drawable.scannedcheque);
		setButtonText(13, "ESIC", false, R.drawable.esiccolor);

	}
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	      super.onSaveInstanceState(savedInstanceState);
	}
	/**
	 * Each handled case hands a document link to whatever app resolves ACTION_VIEW. Ids without a
	 * case reach default and do nothing.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		switch (v.getId())
		{
			case R.id.btn_option_template_1:
				//Mobile reimbursement
				Intent policyFile = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/1bCDa_F-rFI6MXo08YIuBvUhBnIz__MCk/view?usp=sharing"));
				startActivity(policyFile);
				break;
			case R.id.btn_option_template_2:
				Intent policyFile2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/1AbmiqktDXYhGu0HzNS1fGiXiCGhuhI51/view?usp=sharing"));
				startActivity(policyFile2);
				break;
				
			case R.id.btn_option_template_3:
				Intent policyFile3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/1eARZaLXdwrDFSAhn5nmomKD-8-sZUrkg/view?usp=sharing"));
				startActivity(policyFile3);
				break;
			case R.id.btn_option_template_4:
				Intent policyFile4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/17gxdjn-Va0BpWLy42X3xgrpew6Vqjibu/view?usp=sharing"));
				startActivity(policyFile4);
				break;
				
			default:
				break;
		}
		
	}

	/**
	 * The dialog is shown on the calling thread first. The worker then fills headers and values
	 * through getDatafromServer with the query "uin=" plus the stored code, and posts the status
	 * handling back with runOnUiThread.
	 */
	private void getServerData(String docType, int index)
	{
		final ProgressDialog dialog = new ProgressDialog(gActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Connecting to Server..");
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				try
				{
					List headers = new ArrayList();
					List values = new ArrayList();
					SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0);
					// With no preferences object, code is null, and string concatenation turns the
					// query into "uin=null".
					String code = pref!=null ? pref.getString("code", "error") : null;
					final int status = new svGoogleTokenServer(gActivity, mMessenger)
							.getDatafromServer(svServerPaths.APP_DOCUMENT_LIST, "uin="+code, headers, values, "", Boolean.valueOf(false));
					// The status toast is only posted, and the worker carries on, so the check of
					// values below runs whatever the status was.
					runOnUiThread(new Runnable() {
						public void run() {
							// 1 = success, 2 = no data, 0 = no connection
							if(status!=1)
							{
								if(status==2)
								{
									Toast.makeText(gActivity, "No Data Found.", Toast.LENGTH_SHORT).show();
								}
								else if(status==0)
								{
									Toast.makeText(gActivity, "Could Not Connect.", Toast.LENGTH_SHORT).show();
								}
								else
								{
									Toast.makeText(gActivity, "Unable to Fetch Data", Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
							}
						}
					});
					// values.get(2) needs at least three entries. With fewer, the
					// IndexOutOfBoundsException is caught below.
					if(values.size()>0)
					{
						// Index 2 is taken as the document link. For example, values [a, b, link]
						// opens link.
						String documentUrl = (String) values.get(2);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(documentUrl)));
					}
					dialog.dismiss();
				}
				catch(Exception e)
				{
					// Any failure closes the dialog and tells the user.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(gActivity, "Unable to Fetch Data", Toast.LENGTH_SHORT).show();
						}
					});
					dialog.dismiss();
				}
			}
		}).start();
	}
}

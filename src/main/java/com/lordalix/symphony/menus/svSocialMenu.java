/*
 * Menu screen headed "Upload" that fills an eight-button option template and starts a document,
 * report or letter screen for each tap. onStockMainClick reads the user's code from the
 * "com.lordalix.symphony.app" preferences file and picks the target activity by button id. Buttons
 * 1 to 4 open document screens and button 6 opens svReportCombo filtered to the user's code.
 * Buttons 5, 7 and 8 open svScriptManager with an operation name. getServerData shows a progress
 * dialog and fetches the document list on a worker thread through svGoogleTokenServer. It reports
 * failures as toasts on the UI thread and opens the third returned value as a link.
 */
package com.lordalix.symphony.menus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.documents.svIDCard;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.hr.documents.svPanCard;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utils.svScriptManager;

import java.util.ArrayList;
import java.util.List;

public class svSocialMenu extends svOptionTemplateImageMain {

	/**
	 * Activity reference used as the context for the progress dialog, the server object and the
	 * toasts shown from worker-thread callbacks.
	 */
	svSocialMenu gActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gActivity=this;

		findViewById(com.lordalix.symphony.R.id.viewline4).setVisibility(View.GONE);
		findViewById(com.lordalix.symphony.R.id.viewline3).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtheader1)).setText("Upload");
		((TextView) findViewById(R.id.txtheader2)).setText("");

		// Buttons 1 to 4 pass true and 5 to 8 pass false. Each of the eight ids has a case in
		// onStockMainClick.
		setButtonText(1,"Youtube",true,R.drawable.youtuberound);
		setButtonText(2,"Facebook",true,R.drawable.facebook);
		setButtonText(3,"News",true,R.drawable.newscolor);
		setButtonText(4,"Web",true,R.drawable.web);
		setButtonText(5,"My ESIC",false,R.drawable.esiccolor);
		setButtonText(6,"My Docs",false,R.drawable.documents);
		setButtonText(7,"Appointment",false,R.drawable.salesmarket);
		setButtonText(8,"Offer",false,R.drawable.manual);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// No extra state is written, so nothing is restored in onCreate.
		super.onSaveInstanceState(outState);
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int viewid=view.getId();
		String code=null;
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		if (prefs != null) {
			// Falls back to "error" when no code is stored; the value is used only in the My Docs
			// query.
			code = prefs.getString("code", "error");
			prefs.getString("type", "error");
		}
		switch(viewid)
		{
			case R.id.btn_option_template_1:
			{
				// Button 1 opens svIDCard with its title, selector label and button caption. The
				// column number is sent as the string "0", not an int.
				Intent addFrame = new Intent(this, svIDCard.class);
				addFrame.putExtra("Title", "ID Photo");
				addFrame.putExtra("Selector", "Emp ID ");
				addFrame.putExtra("ButtonName", "Select ID Photo");
				addFrame.putExtra("ColumnNumber", "0");

				startActivity(addFrame);
				break;
			}
			case R.id.btn_option_template_2:{
				startActivity(new Intent(this, svPanCard.class));
				break;
			}
			case R.id.btn_option_template_3:{
				startActivity(new Intent(this, svOtherDocuments.class));
				break;
			}
			case R.id.btn_option_template_4:{
				startActivity(new Intent(this, svAaDharCard.class));
				break;
			}
			case R.id.btn_option_template_5:{
				// Buttons 5, 7 and 8 send identical extras except Operation and Title, here
				// ESICCARD and "ESIC CARD".
				Intent addFrame = new Intent(this, svScriptManager.class);
				addFrame.putExtra("SheetName","salary");
				addFrame.putExtra("Book", "");
				addFrame.putExtra("Sheet","");
				addFrame.putExtra("Query","");
				addFrame.putExtra("Columnvalues", "");
				addFrame.putExtra("Selector", "Month ");
				addFrame.putExtra("Operation", "ESICCARD");
				addFrame.putExtra("ShowButton", false);
				addFrame.putExtra("HideProfile", true);
				addFrame.putExtra("ShowEmpList", false);
				addFrame.putExtra("ShowMyInEmpList", false);
				addFrame.putExtra("ShowEdit", true);
				addFrame.putExtra("Title","ESIC CARD");
				addFrame.putExtra("Fixed", false);
				startActivity(addFrame);
				break;
			}
			case R.id.btn_option_template_6:{
				Intent addFrame = new Intent(this, svReportCombo.class);
				addFrame.putExtra("Book", "hrdocuments");
				addFrame.putExtra("Sheet","data");
				// Limits rows to the signed-in user: code 1001 gives uin=1001. Columnvalues names
				// the nine columns shown.
				addFrame.putExtra("Query","uin="+code);
				addFrame.putExtra("Columnvalues", "UIN,Date Added,Remarks,Type,Image,AddedBy,Doc Id,Status,MDTime");
				addFrame.putExtra("Selector","");
				addFrame.putExtra("NoSelector",true);
				addFrame.putExtra("Title","My Docs");
				startActivity(addFrame);
				break;
			}
			case R.id.btn_option_template_7:{
				Intent addFrame = new Intent(this, svScriptManager.class);
				addFrame.putExtra("SheetName","salary");
				addFrame.putExtra("Book", "");
				addFrame.putExtra("Sheet","");
				addFrame.putExtra("Query","");
				addFrame.putExtra("Columnvalues", "");
				addFrame.putExtra("Selector", "Month ");
				addFrame.putExtra("Operation", "APPOINTMENT");
				addFrame.putExtra("ShowButton", false);
				addFrame.putExtra("HideProfile", true);
				addFrame.putExtra("ShowEmpList", false);
				addFrame.putExtra("ShowMyInEmpList", false);
				addFrame.putExtra("ShowEdit", true);
				addFrame.putExtra("Title","Appointment Letter");
				addFrame.putExtra("Fixed", false);
				startActivity(addFrame);
				break;
			}
			case R.id.btn_option_template_8:{
				Intent addFrame = new Intent(this, svScriptManager.class);
				addFrame.putExtra("SheetName","salary");
				addFrame.putExtra("Book", "");
				addFrame.putExtra("Sheet","");
				addFrame.putExtra("Query","");
				addFrame.putExtra("Columnvalues", "");
				addFrame.putExtra("Selector", "Month ");
				addFrame.putExtra("Operation", "OFFERLETTER");
				addFrame.putExtra("ShowButton", false);
				addFrame.putExtra("HideProfile", true);
				addFrame.putExtra("ShowEmpList", false);
				addFrame.putExtra("ShowMyInEmpList", false);
				addFrame.putExtra("ShowEdit", true);
				addFrame.putExtra("Title","Offer Letter");
				addFrame.putExtra("Fixed", false);
				startActivity(addFrame);
				break;
			}

		}//switch

	}

	/**
	 * The network call runs on a new thread so the UI thread stays free. The dialog is shown first
	 * and closed on every path, including exceptions.
	 */
	private void getServerData(final String user,final int selected) {

		// prepare for a progress bar dialog
		final ProgressDialog progressBar = new ProgressDialog(gActivity);
		// Indeterminate because the fetch reports no progress count.
		progressBar.setIndeterminate(true);
		progressBar.setMessage("Connecting to Server..");
		progressBar.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					// getDatafromServer fills these lists: columnword with column names and
					// listdata with the returned values.
					List<String> columnword = new ArrayList<String>();
					List<String> listdata = new ArrayList<String>();
					columnword.clear();
					listdata.clear();

					SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					String postdocuments=svServerPaths.APP_DOCUMENT_LIST;
					String code=null;
					if (prefs != null) {
						code = prefs.getString("code", "error");
					}

					svGoogleTokenServer stock=new svGoogleTokenServer(gActivity,mMessenger);
					// The returned status drives the messages below: 1 is the success case, 2
					// means no data, 0 means no connection, and any other value is a general
					// failure.
					final int lStatus= stock.getDatafromServer(postdocuments,"uin="+code,columnword,listdata,"",false);

					runOnUiThread(new Runnable() {
						public void run() {

							// Toasts must run on the UI thread, so the status is checked inside
							// runOnUiThread. The dialog is dismissed there for every non-1 status.
							if(lStatus!=1)
							{
								if(lStatus==2)
								{

									Toast.makeText(gActivity,"No Data Found.",
											Toast.LENGTH_SHORT).show();
								}
								else if(lStatus==0) {
									Toast.makeText(gActivity, "Could Not Connect.",
											Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(gActivity, "Unable to Fetch Data",
											Toast.LENGTH_SHORT).show();
								}
								progressBar.dismiss();
							}

						}


					});

					// The third returned value is opened as a URL with ACTION_VIEW. With fewer
					// than three values no link is opened and a message is shown instead.
					if(listdata.size()>2)
					{
						// ACTION_VIEW hands the parsed URI to whatever installed app can open it.
						String urlstring=listdata.get(2);
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(urlstring)));
					}
					else if(lStatus==1)
					{
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(gActivity, "Unable to Fetch Data",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					// Reached both after opening the link and after a failure status already
					// handled above.
					progressBar.dismiss();

				} catch (final Exception e) {

					// Any exception only closes the dialog; no message is shown to the user.
					progressBar.dismiss();

				}

			}
		}).start();


	}//getServerData



}

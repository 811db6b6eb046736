/*
 * Builds and submits an "Add Candidate" form. The form is prefilled from XML stored in shared
 * preferences under "scanresult": each attribute of the document's first child supplies a field
 * value. Two images upload in the background. Each image's state sits in the same preferences file
 * under its key: empty, "inprogress", or the uploaded URL. Submitting validates the fields, checks
 * those image states, then runs showNext on a worker thread, which looks for a duplicate on the
 * server and inserts one row through svGoogleTokenServer. Outcomes are posted to gMessageHandler,
 * which shows dialogs on the UI thread, and gIsAdding keeps a second submission from starting
 * while one runs.
 */
package com.lordalix.symphony.joining;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class svAddCandidate  extends svTemplatizedInputThemed
{
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * View id of the read-only Status row, where upload progress and results are written.
	 */
	private int gStatusEdit;
	/**
	 * This activity, kept so the anonymous thread and handler can pass it as a Context.
	 */
	svAddCandidate gUpdateActivity;
	/**
	 * View id of the "Upload Without Photos" button; clicking it submits with the image checks
	 * skipped.
	 */
	private int mBtnWithoutPhoto;

	final int eSENDOTP=3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The handler must exist before the Messenger wraps it; that Messenger is later handed to
		// svGoogleTokenServer.
		createMessageHandler();
		this.mMessenger = new Messenger(gMessageHandler);

		gIsAdding=false;
		gUpdateActivity=this;
		SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String lType ="error";
		String lCode="error";
		if (settings != null)
		{
			lType =  settings.getString("type", "error");
			lCode=  settings.getString("code", "error");
		}
		// When "scanresult" is missing the default "error" is not well-formed XML, so parsing
		// returns null and lInsertValues stays empty.
		String lString=settings.getString("scanresult","error");
		HashMap<String,String> lInsertValues=new HashMap<String, String>();
		Document lDoc=convertStringToDocument(lString);
		if(lDoc!=null)
		{
		// Each attribute becomes a map entry: an element like <X name="A" gender="M"/> gives
		// name=A and gender=M.
		NamedNodeMap lAttList=lDoc.getFirstChild().getAttributes();
		for(int i=0;i<lAttList.getLength();i++)
		{
			Node lItem=lAttList.item(i);
			lInsertValues.put(lItem.getNodeName(), lItem.getTextContent());
		}
		}

		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Add Candidate");
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);

		((Button)findViewById(R.id.btn_stock_update)).setText("Add Candidate");
		((Button)findViewById(R.id.btn_back)).setVisibility(View.GONE);
		// gDataMapping ties view ids to column names; autoCheck, addMappingDataToList and findMap
		// all read it, so it is rebuilt from scratch here.
		gDataMapping.clear();
		gStatusEdit=addInputRow("EditR",  "Status", "", svFieldType.READONLY, svFieldSize.SMALL, 6);
		// For a two-field row the returned id belongs to the second field and the first sits at
		// id-1, as the mappings below assume.
		int ownername=addInputRow("EditHEditH",  "Name##Gender", -1, "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(ownername-1,"empname","edit"));
		gDataMapping.add(new svFieldMapper(ownername,"empgender","edit"));
		setTextinUILopper(ownername-1, lInsertValues.get("name"));
		setTextinUILopper(ownername, lInsertValues.get("gender"));

		int ownermobile=addInputRow("EditHEditH",  "DOB##AADHAR", -1, "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(ownermobile-1,"edob","edit"));
		gDataMapping.add(new svFieldMapper(ownermobile,"eaadhar","edit"));
		setTextinUILopper(ownermobile-1, lInsertValues.get("dob"));
		// The AADHAR field is filled from the "uid" attribute.
		setTextinUILopper(ownermobile, lInsertValues.get("uid"));

		int poccode=addInputRow("EditH",  "Permanent Address", -1, "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(poccode,"epermaddress","edit"));
		// Optional parts are appended with a trailing comma only when present. For example,
		// house=12, street=MG Rd, po=X, pc=560001, dist=D, state=S gives "12,MG Rd,X-560001,D,S".
		String loc=lInsertValues.containsKey("house")?(lInsertValues.get("house")+","):"";
		loc=lInsertValues.containsKey("loc")?(loc+lInsertValues.get("loc")+","):loc;
		loc=lInsertValues.containsKey("street")?(loc+lInsertValues.get("street")+","):loc;
		loc=lInsertValues.containsKey("lm")?(loc+lInsertValues.get("lm")+","):loc;
		loc=loc+lInsertValues.get("po")+"-"+lInsertValues.get("pc")+",";
		loc=loc+lInsertValues.get("dist")+",";
		loc=loc+lInsertValues.get("state");
		setTextinUILopper(poccode, loc);

		int poctype=addInputRow("EditH",  "Current Address", -1, "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(poctype,"eaddress","edit"));

		// Current address starts as a copy of the permanent address.
		setTextinUILopper(poctype, loc);



		int designation=addInputRow("ComboR",  "", R.array.designations, "Designation", svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svFieldMapper(designation,"edesignation","Combo"));

		int electricitysaving=addInputRow("ComboR",  "", R.array.education, "Education", svFieldType.COMBOFORCE, 6);
		gDataMapping.add(new svFieldMapper(electricitysaving,"eeducation","Combo"));

		int mobile=addInputRow("EditH",  "Email", -1, "", svFieldType.EMAIL, 6);
		gDataMapping.add(new svFieldMapper(mobile,"eemail","Edit"));

		int bank=addInputRow("EditH",  "Pan Number", -1, "", svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(bank,"epannumber","Edit"));

		int bank1=addInputRow("EditH",  "UAN Number", -1, "", svFieldType.ANY, 6);
		gDataMapping.add(new svFieldMapper(bank1,"euan","Edit"));

		mBtnWithoutPhoto=addInputRow("ButtonC",  "Upload Without Photos ", -1, "Upload Without Photos ", svFieldType.ANY, 4);
		// The button is hidden as soon as it is created.
		findViewById(mBtnWithoutPhoto).setVisibility(View.GONE);
		int labels=addInputRow("LabelLabel",   "Photo##Resume", -1, "", svFieldType.ANY, 4);
		// gLabelDataMapping maps an image key to its label, so upload callbacks can recolour the
		// right label.
		gLabelDataMapping.add(new svFieldMapper(labels-1,"aadharcopy","Label"));
		gLabelDataMapping.add(new svFieldMapper(labels,"pancopy","Label"));
		int lImages=addInputRow("ButtonIW##ButtonIW",  "aadharcopy##pancopy", -1, "Dealer Board/GSB##Showroom Image", 
				svFieldType.IMAGEBUTTON, 4,gUpdateActivity);
		// These mappings let findMap turn an image button's id back into "aadharcopy" or "pancopy"
		// in the upload callbacks.
		gDataMapping.add(new svFieldMapper(lImages-1,"aadharcopy","Internal"));
		gDataMapping.add(new svFieldMapper(lImages,"pancopy","Internal"));
		// Clears stored image states so values left from an earlier session cannot satisfy the
		// submit check; commit writes synchronously.
		SharedPreferences.Editor editor1 = settings.edit();
		editor1.putString("dealerboardpic", "");
		editor1.putString("showroompic", "");
		editor1.putString("aadharcopy", "");
		editor1.putString("pancopy", "");
		editor1.commit();
	}

	/**
	 * Normalises a number to plain digits so only a numeric literal goes into the query text. "
	 * 9876543210 " gives "9876543210" and "1E3" gives "1000"; null input or text like "98-76"
	 * gives null, which skips the duplicate check.
	 */
	private static String toQueryNumber(String aValue)
	{
		if(aValue==null)
		{
			return null;
		}
		try
		{
			return new BigDecimal(aValue.trim()).toPlainString();
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Returns null if building or parsing fails for any reason, after printing the stack trace.
	 */
	private static Document convertStringToDocument(String xmlStr)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// This feature makes the parser reject any document containing a DOCTYPE declaration;
			// if the parser does not know the feature, parsing goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (Exception e)
		{
			// parser does not support this feature
		}
		Document doc = null;
		DocumentBuilder builder;  
		try  
		{  
			builder = factory.newDocumentBuilder();  
			doc = builder.parse( new InputSource( new StringReader( xmlStr ) ) ); 
		} 
		catch (Exception e)
		{  
			e.printStackTrace();  
		} 
		return doc;
	}

	@Override
	protected void textChangeCallback(int id)
	{
		sendhandlerMessage(3, "Total");
	}
	@Override
	protected void buttonClickedCallback(int id)
	{
		if(id==mBtnWithoutPhoto)
		{
			startDataupdate(false);
		}
	}
	private void startDataupdate(boolean lCheckImages)
	{
		// Validation runs before the busy check and leaves gIsAdding as it is. gIsAdding blocks
		// a second submit until the running one resets it on every exit path.
		String lCheckString=autoCheck(gDataMapping);
		if(lCheckString.length()>0)
		{
			sendhandlerMessage(9999, lCheckString);
			return;
		}

		if(gIsAdding)
		{
			return;
		}
		gIsAdding=true;
		// For each image, an empty or "error" value means it is not uploaded and "inprogress"
		// means an upload is running. Either case clears gIsAdding and stops the submit.
		if(lCheckImages)
		{	
			SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

			String lFile="";
			String [] lImages={"aadharcopy","pancopy"};
			String [] lImageFullNames={"Aahar Copy","PAN Copy"};
			int lIndex=0;

			lFile=settings.getString(lImages[lIndex], "");
			if(lFile.length()==0||(lFile.compareToIgnoreCase("error")==0))
			{
				sendhandlerMessage(9999, lImageFullNames[lIndex]+" Image Not Uploaded/Eroor.Upload Again");
				gIsAdding=false;
				return;
			}
			else if(lFile.compareToIgnoreCase("inprogress")==0)
			{
				sendhandlerMessage(9999, lImageFullNames[lIndex]+" Image uploading in progress.Wait..");
				gIsAdding=false;
				return;
			}
			// The second image, pancopy, gets the same check.
			lIndex=1;
			lFile=settings.getString(lImages[lIndex], "");
			if(lFile.length()==0||(lFile.compareToIgnoreCase("error")==0))
			{
				sendhandlerMessage(9999, lImageFullNames[lIndex]+" Image Not Uploaded/Eroor.Upload Again");
				gIsAdding=false;
				return;
			}
			else if(lFile.compareToIgnoreCase("inprogress")==0)
			{
				sendhandlerMessage(9999, lImageFullNames[lIndex]+" Image uploading in progress.Wait..");
				gIsAdding=false;
				return;
			}
		}
		showNext();
	}
	protected void showBack()
	{

	}
	protected void showNext()
	{

		// The dialog is created on the UI thread; the worker dismisses it on every exit path.
		final ProgressDialog lProgressWidCount =new ProgressDialog(gUpdateActivity);
		lProgressWidCount.setIndeterminate(true);
		lProgressWidCount.setMessage("Updating....");
		lProgressWidCount.show();
		new Thread()
		{ 
			@Override 
			public void run() 
			{
				try
				{

					// A nonzero result stops the submit here without any message of its own.
					int lCheck=checkAllDataAndAdd("kamaudit");
					if(lCheck!=0)
					{
						gIsAdding=false;
						lProgressWidCount.dismiss();
						return;
					}
					
					SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					// A non-null lRes means the server found a matching row, so the submit stops.
					String lUpdatedOwnerMobile=svUtils.findValueText(gUpdateActivity,gDataMapping,"ownermobile");
					List<String> lRes=null;
					String lOwnerMobileNumber=toQueryNumber(lUpdatedOwnerMobile);
					if(lOwnerMobileNumber!=null)
					{
						lRes=svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_AUDIT_ESISTING_EALERENTRY_URL, "Select * where I="+lOwnerMobileNumber, "data");
					}
					if(lRes!=null)
					{
						gIsAdding=false;
						lProgressWidCount.dismiss();
						sendhandlerMessage(9999, "Duplicate Owner Number exits , please do revisit");
						return;
					}
					
					// lCodeRaw stays null in offline mode. Otherwise a stored code "X1" yields
					// offercode "AX1" + the date-time + "A".
					String lCodeRaw=null;
					if(settings!=null)
					{
						if(settings.getString("offlinemode", "").compareToIgnoreCase("yes")==0)
						{
						
						}
						else
						{
							lCodeRaw =  settings.getString("code", "error");
						}

					}
					// lData and lColNames are parallel: each value must be added together with its
					// column name so the indexes stay aligned.
					List<String> lData=new ArrayList<String>();
					List<String> lColNames=new ArrayList<String>();
					List<String> lAllData=new ArrayList<String>();
					String lCode="A"+lCodeRaw+svUtilities.getCompleteDateTime()+"A";
					lData.add(lCode);
					lColNames.add("offercode");
					addMappingDataToList(lData,lColNames,settings,gDataMapping);
					lData.add(svUtilities.getCompleteDate());
					lColNames.add("offerdate");
					lData.add(svUtilities.getFormattedTime());
					lColNames.add("offertime");
					// "=Row()" is sent as the literal rowno value.
					lData.add("=Row()");
					lColNames.add("rowno");
					lData.add("Submitted");
					lColNames.add("status");
					svGoogleTokenServer lTokenServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					int lResult=lTokenServer.insertDataInServer(svServerPaths.NEW_EMPLOYEE_LIST_URL,"", lColNames, lData,"data"); 
					// 1 is the only result treated as success; any other value reports failure.
					if(lResult==1)
					{

						gIsAdding=false;
						lProgressWidCount.dismiss();
						sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
					}
					else
					{
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
						gIsAdding=false;
						lProgressWidCount.dismiss();
					}
				}
				catch(Exception e)
				{
					gIsAdding=false;
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata)+e.getMessage());
					lProgressWidCount.dismiss();
				}
			}
		}.start();

	}
	@Override
	protected void imageUploadedCallback(int aNum)
	{
		sendhandlerMessage(35, "2131296455");
		SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);	
		String lDates=settings.getString("code", "");
		// Maps the button id back to its image key, which is also the preference key for that
		// image's state.
		String lNAme=svUtils.findMap(gDataMapping,aNum);
		String lFile =  settings.getString("image"+aNum, "");
		if(lFile.length()>0)
		{
			SharedPreferences.Editor editor=settings.edit();
			// Marking the key "inprogress" before the upload starts makes a submit wait instead of
			// proceeding.
			editor.putString(lNAme, "inprogress");
			editor.commit(); 
			setTextinUILopper(gStatusEdit, "Uploading Image...");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,lNAme), android.R.drawable.ic_menu_rotate, Color.YELLOW);
			// The remote name joins the stored code and the key: code "X1" with key pancopy gives
			// "audit_X1_pancopy".
			uploadImageOnServer(aNum,gUpdateActivity,lFile,"audit_"+lDates+"_"+lNAme);
		}
	}


	@Override
	protected void imageUploadCompletedOnServer(int aNum,int aResult,String aUrl)
	{

		SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String lNAme=svUtils.findMap(gDataMapping,aNum);
		// Success stores the URL, which satisfies the submit check. Failure clears the key, so a
		// submit then reports the image as not uploaded.
		if(aResult==1)
		{
			SharedPreferences.Editor editor=settings.edit();
			editor.putString(lNAme, aUrl);
			editor.commit(); 
			setTextinUILopper(gStatusEdit, lNAme+" image Uploaded.");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,lNAme), android.R.drawable.checkbox_on_background, Color.GREEN);
		}
		else
		{
			SharedPreferences.Editor editor=settings.edit();
			editor.putString(lNAme, "");
			editor.commit(); 
			sendhandlerMessage(9999, "Error Uploading "+lNAme+" Image.Try Again");	
			setLabelIcon(svUtils.findMap(gLabelDataMapping,lNAme), android.R.drawable.ic_delete, Color.RED);
			setTextinUILopper(gStatusEdit, "Error Uploading "+lNAme+" Image.Try Again");
		}


		sendhandlerMessage(34, "2131296455");

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void createMessageHandler()
	{
		// Created in onCreate with no Looper argument, so it runs on the main thread. arg1 selects
		// the action: 1 shows a status message, 9999 a plain dialog, 9995 dialogBox with mode 2,
		// and anything else is ignored.
		this.gMessageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Bundle lBundle;
				lBundle=msg.getData();
				switch (msg.arg1)
				{
				case 1:
					sendStatusMessage(lBundle.getString("message"));
					break;  	    	   
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity, lBundle.getString("message"));
					break;  	    	   
				case 9995:
					svUtils.dialogBox(gUpdateActivity, lBundle.getString("message"), 2);
					break;
				default:
					break;

				}
			}
		};
	}
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int countId = v.getId(); 
		// ignore clicks repeated within two seconds
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (countId)
		{
		case R.id.btn_back:
			{
				showBack();
				break;
			}
		case R.id.btn_stock_update:
			{
				// The main button submits with both image checks on.
				startDataupdate(true);
				break;
			}
		}

	}
	private void autofill()
	{

	}
	@Override
	protected void callbackImageStatus(double aPerc,String aUUID)
	{
		// Shows the current upload percentage in the Status row.
		setTextinUILopper(gStatusEdit, " Uploading :"+aPerc);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the Messenger once the activity is destroyed.
		this.mMessenger = null;
	}
}

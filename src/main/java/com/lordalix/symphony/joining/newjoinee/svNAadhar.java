/*
 * Adds a new candidate, optionally pre-filling the form from a scanned Aadhar XML string stored
 * under "scanresult". If that value is "Manual" in any letter case, or fails to parse, the fields
 * are left blank for typing. The attributes of the parsed first node fill name, gender, DOB, UID
 * and a joined address. The Aadhar photo follows a preference-based state machine.
 * imageUploadedCallback sets the tag to "inprogress" and starts the upload.
 * imageUploadCompletedOnServer then stores the remote path, or an empty string on failure.
 * startDataupdate(true), started from the update button, refuses to submit unless that stored
 * value is a path. showNext then sends the mapped fields on a worker thread, and the local Handler
 * turns arg1 codes into status text or dialogs.
 */
package com.lordalix.symphony.joining.newjoinee;

import android.app.ProgressDialog;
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
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utils.svUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class svNAadhar extends svTemplatizedInputThemed
{
	/**
	 * Row index of the read-only status field that upload progress and results are written to.
	 */
	private int		gStatusEdit;
	svNAadhar 	gUpdateActivity;
	private int 	mBtnWithoutPhoto            ;
	private static final int FILE_SELECT_CODE   = 0;
	
    final int eSENDOTP =3000;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The handler must exist before the Messenger wraps it; the Messenger is passed to the
		// server so results can be posted back here.
		createMessageHandler();
		mMessenger			= new Messenger(gMessageHandler);
		gIsAdding			= false;
		
		final String lEmpty = "";
		gUpdateActivity = this;
		
		SharedPreferences settings  		= getSharedPreferences("com.lordalix.symphony.app", 0);

		String lSID  = ""; String lSSIN = "";
		
		if(settings!=null)
		{
			lSID	= settings.getString("type", "error");
			lSSIN	= settings.getString("code", "error");
		}

		// Scanned Aadhar XML: its root element's attributes hold the candidate data
		String		lUID        = settings.getString("scanresult", "error");
		// Maps each attribute name of the scanned node to its value, e.g. an attribute gender="M"
		// becomes key "gender" with value "M".
		HashMap<String,String> lAdata = new HashMap<String,String>();
		boolean		lManualScan	= true;
		
		// A missing "scanresult" reads as "error", which is not XML, so parsing returns null and
		// the form stays manual.
		if (lUID.compareToIgnoreCase("Manual") != 0)
		{
			Document lPDocument = convertStringToDocument(lUID);
			if (lPDocument != null)
			{
				NamedNodeMap lPResuseStep = lPDocument.getFirstChild().getAttributes();
				for (int lC1 = 0;lC1<lPResuseStep.getLength();lC1++)
				{
		    		Node lNode = lPResuseStep.item(lC1);
		    		lAdata.put(lNode.getNodeName(), lNode.getTextContent());
		    	}
				// Pre-filling below happens only once a document was parsed.
				lManualScan				= false;
			}
		}
		
		
		((TextView)  findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)  findViewById(R.id.txtHeader)).setText("Add Candidate");

		((TextView)  findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)  findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button)	 findViewById(R.id.btn_stock_update)).setText("Add Candidate");
		((Button)	 findViewById(R.id.btn_back)).setVisibility(View.GONE);
		gDataMapping.clear();
		
		gStatusEdit  				= addInputRow("EditR","Status","",svActionBarMenuActivity.svFieldType.READONLY,svActionBarMenuActivity.svFieldSize.SMALL,6);;
		

		// The two-field row returns one index; the code maps it to the second field (Gender) and
		// lRow-1 to the first (Name).
		int lRow					= addInputRow("EditHEditH","Name##Gender",-1,lEmpty,svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow-1,"aadharname"		,"edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"empgender"	,"edit"));
		if (lManualScan == false)
		{
			setTextinUILopper(lRow-1,lAdata.get("name"));
			setTextinUILopper(lRow,lAdata.get("gender"));
		}
		

		lRow						= addInputRow("EditHEditH","DOB##AADHAR",-1,lEmpty,svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow-1,"edob"		,"edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"eaadhar"	,"edit"));
		if (lManualScan == false)
		{
			setTextinUILopper(lRow-1,lAdata.get("dob"));
			setTextinUILopper(lRow,lAdata.get("uid"));
		}
			
		///Address		
		String lPermanentAddress = "";
		lRow					= addInputRow("EditH","Permanent Address",-1,lEmpty,svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"epermaddress"	,"edit"));
		
		if (lManualScan == false)
		{
			lPermanentAddress = "";
			// House, locality, street and landmark are added only if present, each followed by a
			// comma. Post office, PIN, district and state are always appended. For example, house
			// "12", loc "A", po "P", pc "560001", dist "D" and state "S" give "12,A,P-560001,D,S".
			if (lAdata.containsKey("house"))
				lPermanentAddress += lAdata.get("house") + ",";
			if (lAdata.containsKey("loc"))
				lPermanentAddress += lAdata.get("loc") + ",";
			if (lAdata.containsKey("street"))
				lPermanentAddress += lAdata.get("street") + ",";
			if (lAdata.containsKey("lm"))
				lPermanentAddress += lAdata.get("lm") + ",";
			
			lPermanentAddress 	+= lAdata.get("po") + "-";
			lPermanentAddress += lAdata.get("pc") + ",";
			lPermanentAddress 	+= lAdata.get("dist") + ",";
			lPermanentAddress 	+= lAdata.get("state");
			setTextinUILopper(lRow,lPermanentAddress);
		}
		
		lRow					= addInputRow("EditH","Current Address",-1,lEmpty,svActionBarMenuActivity.svFieldType.ANY,6);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"eaddress"	,"edit"));
		// The current address starts as a copy of the permanent one, and it stays empty for manual
		// entry.
		if (lManualScan == false)
			setTextinUILopper(lRow,lPermanentAddress);
		

		lRow					= addInputRow("Label","Aadhar Photo",-1,"",svActionBarMenuActivity.svFieldType.ANY,4);
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"aadharcopy","Label"));
		// The tag "aadharcopy" names the image button, its label row and the preference key that
		// holds the upload state.
		lRow					= addInputRow("ButtonIW","aadharcopy",-1,"Aadhar Photo",svActionBarMenuActivity.svFieldType.IMAGEBUTTON,4,gUpdateActivity);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lRow,"aadharcopy","Internal"));
		
		// Blanks the stored upload state so that startDataupdate requires a fresh photo upload on
		// this screen.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("aadharcopy","");
		editor.commit();
	}
	/**
	 * Returns null on any parse error; the caller treats null as a manual entry.
	 */
	private static Document convertStringToDocument(String xmlStr) 
	{
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // Scanned data is untrusted: no DOCTYPE declarations or entity expansion
	    try { factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); } catch (Exception e) { }
	    // Entity references are kept as nodes and are not replaced by their text.
	    factory.setExpandEntityReferences(false);
	    DocumentBuilder builder;  
	    try  
	    {  
	        builder = factory.newDocumentBuilder();  
	        Document doc = builder.parse( new InputSource( new StringReader( xmlStr ) ) ); 
	        return doc;
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    } 
	    return null;
	}
	
	@Override
	protected void textChangeCallback(int iCode)
	{
		sendhandlerMessage(3,"Total");
	}
	@Override
	protected void buttonClickedCallback(int iCode)
	{
		if (iCode == mBtnWithoutPhoto)
			startDataupdate(false);
	}
	/**
	 * Checks run in a fixed order: field checks, then the re-entry guard, then the photo state
	 * only when bWithImages is true.
	 */
	private void startDataupdate(boolean bWithImages)
	{
		String lMsg = autoCheck(gDataMapping);
		
		if (lMsg.length() > 0)
		{
			// Resets the flag so that a later valid tap is not blocked.
			gIsAdding = false;
			sendhandlerMessage(9999,lMsg);
		}
		else
		{			
			if (gIsAdding == true)
				return;
			gIsAdding = true;

			if (bWithImages == true)
			{
				SharedPreferences settings  		= getSharedPreferences("com.lordalix.symphony.app", 0);
				String[] lFileTags						= new String[] { "aadharcopy"};
				String[] lFileTagsNames					= new String[] { "Aadhar Photo" };
				String lFIleTagStatus							= "";
				for (int lC1 = 0;lC1 < lFileTags.length;lC1++)
				{
					// "" or "error" means the photo was not uploaded, and "inprogress" means the
					// upload is still running; any other value is taken as the remote path.
					lFIleTagStatus	= settings.getString(""+lFileTags[lC1], "");																	
					if ((lFIleTagStatus.length() == 0) || (lFIleTagStatus.compareToIgnoreCase("error") == 0))
					{
						sendhandlerMessage(9999,lFileTagsNames[lC1]+" Image Not Uploaded/Eroor.Upload Again");
						gIsAdding = false;
						return;
					}
					if (lFIleTagStatus.compareToIgnoreCase("inprogress") == 0)
					{
						sendhandlerMessage(9999,lFileTagsNames[lC1]+" Image uploading in progress.Wait..");								
						gIsAdding = false;
						return;
					}
				}	
			}							

			showNext();
		}			
	}
	/**
	 * Runs the final check and upload off the UI thread, and clears gIsAdding and dismisses the
	 * dialog on each outcome.
	 */
	protected void showNext()
	{				
		final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();
		
		new Thread(new Runnable() {	public void run() {
					
			try 
			{
				if (checkAllDataAndAdd("kamaudit") != 0)
				{
					gIsAdding = false;ringProgressDialog.dismiss();
					return;
				}				
				SharedPreferences settings  		= getSharedPreferences("com.lordalix.symphony.app", 0);
				ArrayList<String> lFieldTag = new ArrayList<String>(); ArrayList<String> lFieldName = new ArrayList<String>(); ArrayList<String> lFileTags = new ArrayList<String>();
				addMappingDataToList(lFieldTag, lFieldName, settings,gDataMapping);
				String lId = settings.getString("masterrow", "error");
				String lColumn = settings.getString("callingid", "error");
									
				svGoogleTokenServer lServer = new	svGoogleTokenServer(gUpdateActivity,mMessenger);
				// The stored "masterrow" is sent one lower, as a zero-based row, together with the
				// field names and values gathered from gDataMapping.
				int lResult = lServer.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL,svUtils.toINT(lId)-1,lFieldName, lFieldTag, null,"data") ;

				if (lResult == 1)
				{
					gIsAdding = false;ringProgressDialog.dismiss();									
					sendhandlerMessage(9995,getString(R.string.datauploadedonserver));
				}
				else
				{
					sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
					gIsAdding = false;ringProgressDialog.dismiss();
				}
				
			} catch (Exception e)
			{
				gIsAdding = false;
				sendhandlerMessage(9999,getString(R.string.unabletoupdatedata)+e.getMessage());
				ringProgressDialog.dismiss();
			}
		}
		}).start();
	}	
	/**
	 * iCode is the image button's field code; the local file path was stored under "image"+iCode,
	 * and findMap turns the code back into its tag.
	 */
	@Override
	protected void imageUploadedCallback(int iCode)
	{
		sendhandlerMessage(35,""+R.id.BLUpdateImage3); 			
		
		SharedPreferences settings  		= getSharedPreferences("com.lordalix.symphony.app", 0);		
		String lSSIN = settings.getString("code", "");
		String lITag = svUtils.findMap(gDataMapping,iCode);

		// Nothing is uploaded when no path was stored.
		String lImageFilePath = settings.getString("image"+iCode, "");
		if (lImageFilePath.length() > 0)
		{				
			SharedPreferences.Editor editor = settings.edit();
			// Marked before the upload starts, so that a submit during the upload is refused with
			// a "wait" message.
			editor.putString(lITag, "inprogress");
			editor.commit();
			setTextinUILopper(gStatusEdit, "Uploading Image...");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,lITag), android.R.drawable.ic_menu_rotate, Color.YELLOW);	
			// The remote name joins the prefix, the stored "code" and the tag, e.g. code "S1"
			// gives "audit_S1_aadharcopy".
			uploadImageOnServer(iCode,gUpdateActivity, lImageFilePath, "audit_" + lSSIN + "_" + lITag);
		}		
	}
	@Override
	protected void imageUploadCompletedOnServer(int iCode,int iResult,String iRemotePath)
	{		
		SharedPreferences settings  		= getSharedPreferences("com.lordalix.symphony.app", 0);
		String lITag = svUtils.findMap(gDataMapping,iCode);			
		if (iResult == 1)
		{
			SharedPreferences.Editor editor = settings.edit();
			// The stored remote path is the value that startDataupdate accepts as an uploaded
			// photo.
			editor.putString(lITag,iRemotePath);
			editor.commit();
			setTextinUILopper(gStatusEdit, lITag+" image Uploaded.");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,lITag),android.R.drawable.checkbox_on_background, Color.GREEN);
			
		}
		else
		{			
			SharedPreferences.Editor editor = settings.edit();
			// Cleared on failure, so a later submit reports the photo as not uploaded until it is
			// uploaded again.
			editor.putString(lITag,"");
			editor.commit();
			sendhandlerMessage(9999,"Error Uploading "+lITag+" Image.Try Again");
			setLabelIcon(svUtils.findMap(gLabelDataMapping,lITag),android.R.drawable.ic_delete,Color.RED);
			setTextinUILopper(gStatusEdit, "Error Uploading "+lITag+" Image.Try Again");
		}
		sendhandlerMessage(34,""+R.id.BLUpdateImage3);
	}
	@Override
	protected void callbackImageStatus(double iBytesWritten,String iMessage)
	{
		// Shows the running byte count in the status row while the upload progresses.
		setTextinUILopper(gStatusEdit, " Uploading :"+iBytesWritten);
	}		
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
      super.onSaveInstanceState(savedInstanceState);
    }
    @Override
	protected void onDestroy() 
    {
		super.onDestroy();
		// Dropped on destroy so the activity no longer holds the Messenger.
		mMessenger = null;
	}	
	private void createMessageHandler() 
	{
		// Dispatches on arg1 and reads the text from the bundle key "message"; any other code is
		// ignored here.
		gMessageHandler = new Handler() 
		{ 
			@Override
			public void handleMessage(Message msg) 
			{										
				Bundle lBundleData = msg.getData();
				switch (msg.arg1) {
				
					case 1:
					{
						// Code 1 shows the text as a status message without a dialog.
						sendStatusMessage(lBundleData.getString("message"));
						break;
					}
					case 9999:
					{
						// Code 9999 opens a plain dialog holding the error text.
						svUtils.dialogBoxNormal(gUpdateActivity,lBundleData.getString("message"));
						break;
					}
					case 9995:
					{
						svUtils.dialogBox(gUpdateActivity,lBundleData.getString("message"), 2);
						break;
					}
				}					
			} 
		}; 
	}
	
	protected void showBack()
	{
	}
	/**
	 * Clicks closer than 2000 ms to the last accepted one are ignored, and only accepted clicks
	 * reset the timer. For example, with taps at 10000, 11500 and 12100 ms, the second is dropped
	 * and the third is accepted, since 12100 − 10000 = 2100.
	 */
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int 	id = v.getId();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		
		switch (id)
		{   
			// The update button submits with the photo check turned on.
			case R.id.btn_stock_update:	startDataupdate(true);break;			
			case R.id.btn_back:			showBack();break;	   
		}
	}
	private void	autofill()
	{
	}
}

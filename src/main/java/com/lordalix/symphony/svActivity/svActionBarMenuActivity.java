package com.lordalix.symphony.svActivity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.symphony.R;
import com.lordalix.symphony.utils.svUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens: worker threads post status codes to gMessageHandler through
 * sendhandlerMessage(code, text); the subclass's handler switches on arg1 and reads the text
 * from the bundle key "message". The form templates keep their field mappings here.
 */
public class svActionBarMenuActivity extends AppCompatActivity {

	/** One form field: the id of its view, the column it is stored in, and its kind ("Edit", "Combo", "Date", ...). */
	public static class svFieldMapper {
		public int mId;
		public String mFieldName;
		public String mFieldType;

		public svFieldMapper(int pId, String pFieldName, String pFieldType) {
			mId = pId;
			mFieldName = pFieldName;
			mFieldType = pFieldType;
		}
	}

	/** What a field must hold before the form is sent. */
	public enum svFieldType { ANY, COMBOFORCE, EMAIL, IMAGEBUTTON, IMAGEBUTTONNONEMPTY, MOBILE, NAME, NAMEONLY, NONEMPTY, NONEMPTYDATETIME, READONLY }

	/** Text size of a row's caption. */
	public enum svFieldSize { LARGE, MEDIUM, NORMAL, SMALL }

	protected Handler gMessageHandler;
	protected Messenger mMessenger;
	// Time of the last accepted tap; taps within 2000 ms of it are ignored by the subclasses.
	protected long mLastClickTime;
	protected boolean gIsAdding;
	protected List<svFieldMapper> gDataMapping = new ArrayList<svFieldMapper>();
	protected List<svFieldMapper> gLabelDataMapping = new ArrayList<svFieldMapper>();

	/** Posts code pType with text aMessage to gMessageHandler (callable from worker threads). */
	public void sendhandlerMessage(int pType, String aMessage) {
		gMessageHandler.sendMessage(newMessage(pType, aMessage));
	}

	/** A message with arg1 = pType and the text under the bundle key "message". */
	protected static Message newMessage(int pType, String aMessage) {
		Message lMessage = new Message();
		Bundle lBundle = new Bundle();
		lBundle.putString("message", aMessage);
		lMessage.setData(lBundle);
		lMessage.arg1 = pType;
		return lMessage;
	}

	/** Writes the status line; a layout without one shows the status as the screen's title. */
	public void sendStatusMessage(String pMessage) {
		TextView lStatus = findViewById(R.id.txtMessageStatus);
		if (lStatus != null) lStatus.setText(pMessage);
		else setTitle(pMessage);
	}

	/** Copies the content the user picked (gallery, file manager) to the app's file pName; returns its path, "" when unreadable. */
	protected String copyToFile(Uri pUri, String pName) {
		String lPath = svUtils.getFilePathAppended(pName);
		try (InputStream lIn = getContentResolver().openInputStream(pUri); OutputStream lOut = new FileOutputStream(lPath)) {
			byte[] lBuffer = new byte[8192];
			for (int n; (n = lIn.read(lBuffer)) > 0; ) lOut.write(lBuffer, 0, n);
			return lPath;
		} catch (Exception e) {
			return "";
		}
	}
}

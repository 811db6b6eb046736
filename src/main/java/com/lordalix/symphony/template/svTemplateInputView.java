package com.lordalix.symphony.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Card list: startFirstLoadingQ reads the rows of gFirstQuery from sheet gFirstSheetName of a book into
 * gFirstHeaderValues / gFirstValues, then the screen's showLeads(filter) builds the cards, which
 * loadDataHTMLWithInterfaceCSS shows. Their buttons call ok.callCustom1("GoBack:0"), which closes the screen.
 */
public class svTemplateInputView extends svActionBarMenuActivity {

	protected String gFirstQuery;
	protected String gFirstSheetName;
	protected String gCacheFileName;
	protected List<String> gFirstHeaderValues = new ArrayList<String>();
	protected List<String> gFirstValues = new ArrayList<String>();
	protected svHTMLBSTable mHTMLBSTables = new svHTMLBSTable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template_input_view);
		// 1: the rows are loaded; 9999: a message.
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message aMessage) {
				if (aMessage.arg1 == 1)
					showLeads(((EditText) findViewById(R.id.txtboxedit)).getText().toString());
				else if (aMessage.arg1 == 9999)
					svUtils.dialogBoxNormal(svTemplateInputView.this, aMessage.getData().getString("message"));
			}
		};
	}

	/** Shows the search box; each change of its text shows the cards again, filtered by it. */
	protected void addSearchBox() {
		EditText lSearch = findViewById(R.id.txtboxedit);
		lSearch.setVisibility(EditText.VISIBLE);
		lSearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showLeads(s.toString());
			}
		});
	}

	/** Loads the rows of book aBook on a worker thread, then calls showLeads. */
	protected void startFirstLoadingQ(final String aBook) {
		new Thread() {
			public void run() {
				gFirstHeaderValues.clear();
				gFirstValues.clear();
				int lStatus = new svGoogleTokenServer(svTemplateInputView.this, null).getDatafromServerQ(aBook, gFirstSheetName,
						gFirstQuery, gFirstHeaderValues, gFirstValues);
				if (lStatus == 0)
					sendhandlerMessage(9999, "Could not connect. Try again.");
				else
					sendhandlerMessage(1, "");
			}
		}.start();
	}

	/** Shows aHTML (with the table style sheet when aWithCSS) in webViewData. */
	protected void loadDataHTMLWithInterfaceCSS(Activity aActivity, boolean aWithCSS, String aHTML) {
		WebView lWebView = aActivity.findViewById(R.id.webViewData);
		lWebView.getSettings().setJavaScriptEnabled(true);
		lWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void callCustom1(String aTag) {
				if (aTag.startsWith("GoBack"))
					finish();
			}
		}, "ok");
		lWebView.loadDataWithBaseURL(null, "<html><head>" + (aWithCSS ? svUtils.getCSSForTable() : "") + "</head><body>"
				+ aHTML + "</body></html>", "text/html", "UTF-8", null);
	}

	/** Builds the cards of the rows whose text holds aFilter. */
	protected void showLeads(String aFilter) {
	}
}

/*
 * Sets up a portrait-only "ID Card Details" screen on the image report template's layout. It shows
 * the header and the control row, renames the update button "Add Details", hides the outlet labels
 * and the back button, and loads a fixed design prototype page into a WebView with JavaScript and
 * zoom turned on.
 */
package com.lordalix.symphony.dfconnect.test;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.template.svReportsInputImageTemplate;

public class svTest extends svReportsInputImageTemplate {

	private int mBtnWithoutPhoto;
	final int eSENDOTP = 3000;
	private static final int FILE_SELECT_CODE = 0;
	svTest gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		gUpdateActivity = this;
		getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setVisibility(View.VISIBLE);
		txtHeader.setText("ID Card Details");

        TableRow mainControlrow = (TableRow)findViewById(R.id.tablerowcontrols);
        mainControlrow.setVisibility(View.VISIBLE);

		TextView txtOutletCode = (TextView) findViewById(R.id.TextView01);
		// INVISIBLE hides the two labels but keeps their space in the layout, unlike the back
		// button at 370, which uses GONE and frees its space.
		txtOutletCode.setVisibility(View.INVISIBLE);
		TextView txtOutletName = (TextView) findViewById(R.id.txt_outlet_code);
		txtOutletName.setVisibility(View.INVISIBLE);

		Button btn_stock_update = (Button) findViewById(R.id.btn_stock_update);
		btn_stock_update.setText("Add Details");

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);

		WebView webview = (WebView) findViewById(R.id.webViewData);
        webview.setVisibility(View.VISIBLE);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        // Overview mode and a wide viewport fit the prototype page to the screen width.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);

        webview.loadUrl("https://www.figma.com/proto/PROTOTYPE_ID/design-prototype");

	}


}

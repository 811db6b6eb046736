package com.lordalix.symphony.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svTestServer;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Shared setup of the report screens' tests: the stand-in, preferences, launch, waiting, page and dialog. */
public abstract class svReportsTestBase {

	@Rule
	public svTestServer mServer = new svTestServer();

	/** Stores preference key, value, key, value… in "com.lordalix.symphony.app". */
	protected static void prefs(String... pKeyValues) {
		android.content.SharedPreferences.Editor lEditor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < pKeyValues.length; i += 2)
			lEditor.putString(pKeyValues[i], pKeyValues[i + 1]);
		lEditor.commit();
	}

	protected static String pref(String pKey) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE)
				.getString(pKey, null);
	}

	/** Starts the screen (resumed) with the intent's extras. */
	protected static <T extends Activity> T start(Class<T> pClass, Intent pIntent) {
		return Robolectric.buildActivity(pClass, pIntent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> pClass) {
		return start(pClass, new Intent(RuntimeEnvironment.getApplication(), pClass));
	}

	/** Runs the main looper until pDone holds (worker threads included), at most 10 s. */
	protected static void waitFor(BooleanSupplier pDone) {
		long lEnd = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pDone.getAsBoolean())
				return;
			if (System.currentTimeMillis() > lEnd)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The page last shown in the screen's report WebView ("" when none). */
	protected static String page(Activity pActivity) {
		return page((WebView) pActivity.findViewById(R.id.webViewData));
	}

	protected static String page(WebView pWebView) {
		return shadowOf(pWebView).getLastLoadDataWithBaseURL() == null ? ""
				: shadowOf(pWebView).getLastLoadDataWithBaseURL().data;
	}

	/** Waits for the screen's first page (or a later one containing pText). */
	protected static String pageWith(Activity pActivity, String pText) {
		waitFor(() -> page(pActivity).contains(pText));
		return page(pActivity);
	}

	/** The page's JavaScript interface "ok", as the page's buttons reach it. */
	protected static svReportsInputTemplate.svInterface ok(Activity pActivity) {
		return (svReportsInputTemplate.svInterface) shadowOf((WebView) pActivity.findViewById(R.id.webViewData))
				.getJavascriptInterface("ok");
	}

	/** Waits for a dialog and returns its message. */
	protected static String dialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(lDialog).getMessage().toString();
	}

	protected static String status(Activity pActivity) {
		return ((TextView) pActivity.findViewById(R.id.txtMessageStatus)).getText().toString();
	}
}

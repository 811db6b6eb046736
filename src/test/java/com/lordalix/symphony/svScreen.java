package com.lordalix.symphony;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Drives a screen as the app does: preferences, Intent extras, typing, clicks; waits for its worker threads. */
public class svScreen {

	/** Stores the signed-in user's preferences, given as key, value, key, value… (Integer values as ints). */
	public static void login(Object... keyValues) {
		android.content.SharedPreferences.Editor lEditor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] instanceof Integer) lEditor.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
			else lEditor.putString((String) keyValues[i], (String) keyValues[i + 1]);
		}
		lEditor.commit();
	}

	/** Signs seed user code in on the launcher, which stores the user's employee master row as preferences. */
	public static void signInAs(String code, String password) {
		Activity lLogin = start(com.lordalix.symphony.main.svLoginScreen.class);
		type(lLogin, R.id.edt_login_code, code);
		type(lLogin, R.id.edt_login_password, password);
		click(lLogin, R.id.btn_login);
	}

	/** Starts screen c with the extras (name, value…: String or Boolean) and lets its loading finish. */
	public static <T extends Activity> T start(Class<T> c, Object... extras) {
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Boolean) lIntent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			else lIntent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		T lActivity = Robolectric.buildActivity(c, lIntent).setup().get();
		settle(lBefore);
		return lActivity;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	/** Clicks view id (past the screens' 2-4 s double-tap guards) and waits for what it started. */
	public static void click(Activity a, int id) {
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		View lView = a.findViewById(id);
		lView.performClick();
		settle(lBefore);
	}

	/** Runs the main looper until every thread started since lBefore has ended. */
	public static void settle(Set<Thread> lBefore) {
		long lEnd = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < lEnd) {
			ShadowLooper.idleMainLooper();
			Set<Thread> lNew = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			lNew.removeAll(lBefore);
			boolean lBusy = false;
			for (Thread t : lNew) lBusy |= t.isAlive() && !t.isDaemon() && t.getName().startsWith("Thread-");
			if (!lBusy && ShadowLooper.shadowMainLooper().isIdle()) break; // a thread may have posted a step and ended
			try { Thread.sleep(10); } catch (InterruptedException e) { break; }
		}
		ShadowLooper.idleMainLooper();
	}

	/** The status line (txtMessageStatus, or the title where the layout has none). */
	public static String status(Activity a) {
		TextView lStatus = a.findViewById(R.id.txtMessageStatus);
		return (lStatus != null ? lStatus.getText() : a.getTitle()).toString();
	}

	/** The labels of the check boxes beside box id, each followed by + when ticked, - when not. */
	public static String boxes(Activity a, int id) {
		android.view.ViewGroup lParent = (android.view.ViewGroup) a.findViewById(id).getParent();
		StringBuilder lBoxes = new StringBuilder();
		for (int i = 0; i < lParent.getChildCount(); i++)
			if (lParent.getChildAt(i) instanceof CheckBox) lBoxes.append(((CheckBox) lParent.getChildAt(i)).getText()).append(((CheckBox) lParent.getChildAt(i)).isChecked() ? "+ " : "- ");
		return lBoxes.toString();
	}

	/** The message of the last dialog shown. */
	public static String dialog() {
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		return lDialog == null ? "" : shadowOf(lDialog).getMessage().toString();
	}
}

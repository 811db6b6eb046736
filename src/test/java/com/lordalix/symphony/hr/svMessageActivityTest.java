/*
 * Starts the message screen with a Grievance extra and checks that the text is shown, and that
 * Send with an empty box shows a prompt instead of sending.
 */
package com.lordalix.symphony.hr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lordalix.symphony.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class svMessageActivityTest {

	@Test
	public void showsTheGrievanceAndAsksForAMessage() {
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svMessageActivity.class).putExtra("Grievance", "Salary late");
		svMessageActivity lActivity = Robolectric.buildActivity(svMessageActivity.class, lIntent).setup().get();
		assertEquals("Salary late", ((TextView) lActivity.findViewById(R.id.text_message_grievance)).getText().toString());

		lActivity.findViewById(R.id.btnSend).performClick();
		// Runs the main-looper tasks queued by the click so the status text is set before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Enter details in message box.", ((TextView) lActivity.findViewById(R.id.txtMessageStatus)).getText().toString());
	}
}

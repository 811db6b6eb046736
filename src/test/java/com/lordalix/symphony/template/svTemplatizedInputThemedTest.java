package com.lordalix.symphony.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.svNewHiring;
import com.lordalix.symphony.salesui.svCheckins;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

// The form templates' rules the screens rest on: row numbering and the field checks.
@RunWith(RobolectricTestRunner.class)
public class svTemplatizedInputThemedTest {

    @Test
    public void rowsAreNumberedAsTheScreensLookThemUp() {
        svAaDharCard lForm = Robolectric.buildActivity(svAaDharCard.class).setup().get();
        assertTrue(lForm.findViewById(107) instanceof EditText);
        assertEquals("Select Date of Birth", ((TextView) lForm.findViewById(10107)).getText().toString());
        assertTrue(lForm.findViewById(111) instanceof ImageButton);
        Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svNewHiring.class).putExtra("outlet", "D1")
                .putExtra("outletname", "Dealer One");
        svNewHiring lTwoColumns = Robolectric.buildActivity(svNewHiring.class, lIntent).setup().get();
        assertTrue(lTwoColumns.findViewById(165) instanceof Spinner);
        for (int lId : new int[] {169, 173, 177})
            assertTrue(lTwoColumns.findViewById(lId) instanceof ImageButton);
    }

    @Test
    public void checksAFieldByItsType() {
        svCheckins lForm = Robolectric.buildActivity(svCheckins.class).setup().get();
        ((EditText) lForm.findViewById(101)).setText("98765");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        lForm.findViewById(R.id.btn_stock_update).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Enter 10 digit Mobile", message());
        ((EditText) lForm.findViewById(101)).setText("9876543210");
        ((EditText) lForm.findViewById(103)).setText("Ravi 2");
        assertEquals("Enter only letters in Customer Name", lForm.autoCheck());
    }

    private static String message() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

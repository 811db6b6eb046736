/*
 * Builds MainActivity through Robolectric and checks that the app's resources resolve: a layout
 * inflates with one of its buttons, the month-name array has 12 entries and one generated view id
 * has a fixed value.
 */
package com.lordalix.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svResourcesTest {
    @Test
    public void layoutInflatesWithItsViews() {
        MainActivity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View lView = lActivity.getLayoutInflater().inflate(R.layout.sv_layout_option_maintemplate, null);
        assertNotNull(lView.findViewById(R.id.btn_option_template_24));
        assertEquals(12, lActivity.getResources().getStringArray(R.array.arraymonthnames).length);
        // Pins the generated id number, so any change in how resource ids are assigned fails here.
        assertEquals(2131296455, R.id.BLUpdateImage3);
    }
}

package com.lordalix.symphony;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svResourcesTest {
    @Test
    public void resourcesLoad() {
        MainActivity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Symphony", lActivity.getString(R.string.app_name));
    }
}

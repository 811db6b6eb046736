/*
 * Checks that the outlet search screen, opened after a seeded login while the svTestServer rule is
 * active, reports the load failure in its status text and leaves the location list empty.
 */
package com.lordalix.symphony.main;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svScreen;
import com.lordalix.symphony.svTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The outlet search: its list path is never set, so the load reports that it got nothing. */
@RunWith(RobolectricTestRunner.class)
public class svLocationSearchTest {

    @Rule
    public svTestServer mServer = new svTestServer();

    @Test
    public void outletSearchWithoutAListSaysSo() {
        // The login has to come first so the screen starts with a signed-in profile; the two
        // values are passed to svScreen.login as given.
        svScreen.login("code", "E7");
        svLocationSearchOutletActivity lScreen = svScreen.start(svLocationSearchOutletActivity.class);
        assertEquals("Unable to get data.", ((TextView) lScreen.findViewById(R.id.txt_location_status)).getText().toString());
        // A count of zero shows that no rows were added to the list after the failed load.
        assertEquals(0, ((ListView) lScreen.findViewById(R.id.list_locations)).getCount());
    }
}

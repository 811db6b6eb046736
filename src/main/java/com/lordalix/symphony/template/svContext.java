package com.lordalix.symphony.template;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the main tabbed screen: an AppCompat activity that svDataLoader reports back to.
 */
public class svContext extends AppCompatActivity {
    /**
     * Called on the main thread by svDataLoader with its status: 1 rows loaded, 0 no connection,
     * 2 no rows.
     */
    protected void loadFinished(int status) {
    }
}

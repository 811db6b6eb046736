/*
 * An empty activity subclass that adds nothing to the platform Activity.
 */
package com.lordalix.symphony;

import android.app.Activity;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
}

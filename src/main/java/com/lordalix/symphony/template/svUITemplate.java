package com.lordalix.symphony.template;

import com.lordalix.symphony.svActivity.svActionBarMenuActivity;

/** Base of the older table-form screens that set their own layout. */
public class svUITemplate extends svActionBarMenuActivity {
}

package com.lordalix.symphony.main;

import com.lordalix.symphony.svActivity.svActionBarMenuActivity;

/** Base of the table-form screens that set their own layout and build their rows with svTable. */
public class svUITemplateBlank extends svActionBarMenuActivity {
}

package com.lordalix.symphony.template;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the screens that load data through an svDataLoader. */
public class svContext extends AppCompatActivity {

	/** Called on the UI thread when an svDataLoader has finished; status 1 = rows loaded. */
	protected void loadFinished(int status) {
	}
}

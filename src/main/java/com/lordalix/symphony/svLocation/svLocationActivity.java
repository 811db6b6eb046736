/*
 * Concrete activity that adds nothing; onCreate only delegates to svLocationActivityBase.
 */
package com.lordalix.symphony.svLocation;

import android.os.Bundle;

public class svLocationActivity extends svLocationActivityBase
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
}

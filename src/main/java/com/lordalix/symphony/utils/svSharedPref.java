package com.lordalix.symphony.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences file "com.lordalix.symphony.app"; a missing value reads as "error". */
public class svSharedPref {
    private final SharedPreferences mPreferences;

    public svSharedPref(Activity aActivity) {
        mPreferences = aActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    }

    /** The logged-in user's type ("HO", "TL", ...). */
    public String getType() {
        return getValue("type");
    }

    public String getValue(String aKey) {
        return mPreferences.getString(aKey, "error");
    }

    public void update(String aKey, String aValue) {
        mPreferences.edit().putString(aKey, aValue).commit();
    }
}

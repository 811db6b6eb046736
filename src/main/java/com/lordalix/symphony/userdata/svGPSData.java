package com.lordalix.symphony.userdata;

/** One GPS fix as the screens' getGPSLocation(svGPSData) fills it; accuracy 0.0 means no fix. */
public class svGPSData {
    public String mLatitude = "0.0";
    public String mLongitude = "0.0";
    public double mAccuracy = 0.0;

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public double getAccuracy() {
        return mAccuracy;
    }
}

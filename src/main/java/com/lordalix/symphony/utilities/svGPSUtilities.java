/*
 * Computes the haversine great-circle distance in metres between two latitude/longitude points
 * given in degrees.
 */
package com.lordalix.symphony.utilities;

public class svGPSUtilities {

    /** Great-circle (haversine) distance in metres between two points given in degrees. */
    public static double distanceBetweenTwoGPSPoints(double aLat1, double aLong1, double aLat2, double aLong2) {
        double lDLat = Math.toRadians(aLat2 - aLat1);
        double lDLong = Math.toRadians(aLong2 - aLong1);
        // lA is the squared half-chord between the points; it combines the latitude difference
        // with the longitude difference, which is scaled by both latitudes' cosines.
        double lA = Math.sin(lDLat / 2) * Math.sin(lDLat / 2)
                + Math.cos(Math.toRadians(aLat1)) * Math.cos(Math.toRadians(aLat2)) * Math.sin(lDLong / 2) * Math.sin(lDLong / 2);
        // Uses the mean Earth radius of 6371000 m, so one degree of latitude apart on one meridian
        // gives about 111195 m.
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(lA), Math.sqrt(1 - lA));
    }
}

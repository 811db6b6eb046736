/*
 * Returns three fixed string constants used as sales data cache names, one per static getter.
 */
package com.lordalix.symphony.svHelpers;

public class svCacheHelper {
    public static String getSalesHeirCache() { //Heirarchy
        return "saledataallg";
    }

    public static String getSalesTradeCache() { //Trade
        return "saledataalltrade";
    }

    public static String getSalesZoneCache() { //Zone
        return "saledataallzone";
     }

}

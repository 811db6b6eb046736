/*
 * Maps zonal sales titles to levels, builds a filter on zone, state, bh or mo for a level and
 * identifier, and steps to the next level for a drill-down sheet. Unlike the trade and type
 * helpers, the filter has no optional extra condition, and the next-level step jumps from 3 to 7.
 * A level from getSalesLevel feeds getSalesQuery and the sheet-level methods. The methods are
 * static and share no state.
 */
package com.lordalix.symphony.svHelpers;

public class svDataHelperSalesZonal {


    /**
     * Whole-title matches, ignoring case, are checked before the case-sensitive substring test, so
     * "bh" gives 3 and "RSO2" gives 8. An unmatched title gives 0, and null throws.
     */
    public static int getSalesLevel(String title)
    {
        int level = 0;
        if (title.compareToIgnoreCase("HO") == 0) {
            level = 1;
        } else if (title.compareToIgnoreCase("RH") == 0) {
            level = 2;
        } else if (title.compareToIgnoreCase("BH") == 0) {
            level = 3;
        } else if (title.compareToIgnoreCase("RRMO") == 0) {
            level = 4;
        } else if (title.compareToIgnoreCase("MO") == 0) {
            level = 5;
        } else if (title.compareToIgnoreCase("EXTRA") == 0) {
            level = 6;
        } else if (title.compareToIgnoreCase("Extra2") == 0) {
            level = 7;
        } else if(title.contains("HPC") || title.contains("DSO") || title.contains("RSO") || title.contains("PHO")) {
            level = 8;
        } else {
            level = 0;
        }
        return level;
    }


    /**
     * Zone and state values are quoted, and bh and mo identifiers are not. Levels 4 and 7 both
     * filter on bh, and levels 5 and 8 both filter on mo. Level 6 and any level outside 1 to 8
     * keep the uin= default.
     */
    public static String getSalesQuery(int level, String uin) {
        String sQuery = "uin=" + uin;
        if (level == 1) {
            sQuery = "ho=100";
        } else if (level == 2) {
            sQuery = "zone=\"" + uin + "\"";
        } else if (level == 3) {
            sQuery = "state=\"" + uin + "\"";
        } else if (level == 4) {
            sQuery = "bh=" + uin;
        } else if (level == 5) {
            sQuery = "mo=" + uin;
        } else if (level == 6) {
        } else if (level == 7) {
            sQuery = "bh=" + uin;
        } else if (level == 8) {
            sQuery = "mo=" + uin;
        }
        return sQuery;
    }

    /**
     * Levels 1 to 8 map one deeper, 9 stays 9, and any other input gives 0.
     */
    public static int getSalesSheetLevel(int fullLevel) {  //return final level of details
        int level = 0;

        if (fullLevel == 1) {
            level = 2;   //Zone level is the final
        } else if (fullLevel == 2) {
            level = 3;   //State
        } else if (fullLevel == 3) {
            level = 4;   //Branch final
        } else if (fullLevel == 4) {
            level = 5;   //MO level final
        } else if (fullLevel == 5) {
            level = 6;   //Empl ID level final
        } else if (fullLevel == 6) {
            level = 7;
        } else if (fullLevel == 7) {
            level = 8;
        } else if (fullLevel == 8) {
            level = 9;
        } else if (fullLevel == 9) {
            level = 9;
        }
        return level;
    }

    /**
     * Level 3 jumps to 7 rather than 4, and all other levels add 1 without a cap.
     */
    public static int getSalesSheetNextLevel(int fullLevel) {  //return next level of details
        if (fullLevel == 3) {
            return 7; //MO
        }
        return fullLevel + 1;
    }

    /**
     * Levels 5 and 7 both give MO, and levels 8 and 9 give Name. Any level outside 1 to 9 gives an
     * empty string.
     */
    public static String getSalesTitle(int level) {
        String sTitle = "";
        if (level == 1) {
            sTitle = "Trade";
        } else if (level == 2) {
            sTitle = "RH";
        } else if (level == 3) {
            sTitle = "BH";
        } else if (level == 4) {
            sTitle = "RRMO";
        } else if (level == 5) {
            sTitle = "MO";
        } else if (level == 6) {
            sTitle = "E1";
        } else if (level == 7) {
            sTitle = "MO";
       } else if (level == 8) {
            sTitle = "Name";
        } else if (level == 8) {
            sTitle = "Name";
        } else if (level == 9) {
            sTitle = "Name";
        }
        return sTitle;
    }
}

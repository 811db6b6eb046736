/*
 * Turns a sales title into a numeric level, builds a filter expression for a level and identifier
 * with an optional trade condition, and steps from one level to the next for a drill-down sheet.
 * The level number is the only link between the methods: getSalesTradeLevel produces it,
 * getSalesTradeQuery consumes it, and getSalesSheetLevel, getSalesSheetNextLevel and getSalesTitle
 * map it onward. All methods are static and share no state.
 */
package com.lordalix.symphony.svHelpers;

public class svDataHelperSalesTrade {

    /**
     * Exact case-insensitive matches are tried first, so "mo" gives 5. Only then is the title
     * searched case-sensitively for the four substrings, so "XHPC1" gives 8 but "hpc" gives 0. Any
     * other title, including an empty one, gives 0, and a null title throws.
     */
    public static int getSalesTradeLevel(String title)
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
     * The uin= default is kept for level 6 and for any level outside 1 to 8. Level 1 ignores uin,
     * levels 2 to 5 quote it, and levels 7 and 8 do not.
     */
    public static String getSalesTradeQuery(int level, String uin, String trade) {
        String sQuery = "uin=" + uin;
        if (level == 1) {
            sQuery = "ho=100";
        } else if (level == 2) {
            sQuery = "trade=\"" + uin + "\"";
        } else if (level == 3) {
            sQuery = "zone=\"" + uin + "\"";
        } else if (level == 4) {
            sQuery = "state=\"" + uin + "\"";
        } else if (level == 5) {
            sQuery = "city=\"" + uin + "\"";
        } else if (level == 6) {
        } else if (level == 7) {
            sQuery = "bh=" + uin;
        } else if (level == 8) {
            sQuery = "mo=" + uin;
        }
        // A non-empty trade is added as a condition, so level 3 with uin "North" and trade
        // "Retail" gives zone="North" and trade="Retail". A null trade throws.
        if (trade.compareToIgnoreCase("") != 0) {
            sQuery += " and trade=\"" + trade + "\"";
        }
        return sQuery;
    }

    /**
     * Levels 1 to 8 map one level deeper, 9 stays at 9, and any other input, including 0, gives 0.
     */
    public static int getSalesSheetLevel(int fullLevel) {  //return final level of details
        int level = 0;

        if (fullLevel == 1) {
            level = 2;   //Trade level is the final
        } else if (fullLevel == 2) {
            level = 3;   //Zone level is the final
        } else if (fullLevel == 3) {
            level = 4;   //State
        } else if (fullLevel == 4) {
            level = 5;
        } else if (fullLevel == 5) {
            level = 6;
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
     * There is no upper bound, so 9 gives 10, and getSalesTitle returns an empty string for 10.
     */
    public static int getSalesSheetNextLevel(int fullLevel) {  //return next level of details
        return fullLevel + 1;
    }

    /**
     * Levels 8 and 9 both give Name, and any level outside 1 to 9 gives an empty string.
     */
    public static String getSalesTitle(int level) {
        String sTitle = "";
        if (level == 1) {
            sTitle = "Trade";
        } else if (level == 2) {
            sTitle = "Zone";
        } else if (level == 3) {
            sTitle = "State";
        } else if (level == 4) {
            sTitle = "Branch";
        } else if (level == 5) {
            sTitle = "City";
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

/*
 * Maps vertical sales titles to levels whose order differs from the other sales helpers: MO ranks
 * at 8 and the substring titles rank at 9. It builds a filter for each level. It also defines
 * where drilling down stops, at levels 3, 6, 8 and 9, and it jumps from level 3 straight to 7.
 * getSalesHeirarchyLevel feeds getSalesHeirarchyQuery, and the sheet-level methods pick the level
 * below it. The methods are static and share no state.
 */
package com.lordalix.symphony.svHelpers;

public class svDataHelperSalesVertical {


    /**
     * Exact, case-insensitive matches come first, so "MO" gives 8 and "Promoter" gives 6. The
     * title is then searched case-sensitively for HPC, DSO, RSO or PHO, so "XPHO" gives 9. Level 5
     * is never returned here, and unmatched titles give 0.
     */
    public static int getSalesHeirarchyLevel(String title)
    {
        int level = 0;
        if (title.compareToIgnoreCase("HO") == 0) {
            level = 1;
        } else if (title.compareToIgnoreCase("RRH") == 0) {
            level = 2;
        } else if (title.compareToIgnoreCase("KAM") == 0) {
            level = 3;
        } else if (title.compareToIgnoreCase("RRMO") == 0) {
            level = 4;
        } else if (title.compareToIgnoreCase("MO") == 0) {
            level = 8;
        } else if (title.compareToIgnoreCase("Promoter") == 0) {
            level = 6;
        } else if (title.compareToIgnoreCase("Extra2") == 0) {
            level = 7;
        } else if(title.contains("HPC") || title.contains("DSO") || title.contains("RSO") || title.contains("PHO")) {
            level = 9;
        } else {
            level = 0;
        }
        return level;
    }


    /**
     * Level 9 from getSalesHeirarchyLevel is not matched below, so it keeps the uin= default, as
     * do any levels outside 1 to 8.
     */
    public static String getSalesHeirarchyQuery(int level, String uin) {
        String sQuery = "uin=" + uin;
        if (level == 1) {
            sQuery = "ho=100";
        } else if (level == 2) {
            sQuery = "rh=" + uin;
            // A level 2 request with uin "100" is widened to the ho=100 filter used for level 1,
            // and the comparison ignores case.
            if(uin.compareToIgnoreCase("100")==0){
                sQuery = "ho=100";
            }
        } else if (level == 3) {
            sQuery = "kamid=" + uin;
        } else if (level == 4) {
            sQuery = "uin=" + uin;
        } else if (level == 5) {
            sQuery = "mo=" + uin;
        } else if (level == 6) {
            sQuery = "uin=" + uin;
        } else if (level == 7) {
            sQuery = "bh=" + uin;
        } else if (level == 8) {
            sQuery = "mo=" + uin;
        }
        return sQuery;
    }

    /**
     * Levels 3, 6, 8 and 9 map to themselves, so drilling stops there. Levels 1, 2, 4, 5 and 7
     * move one deeper, and any other input gives 0.
     */
    public static int getSalesSheetLevel(int fullLevel) {  //return final level of details
        int level = 0;

        if (fullLevel == 1) {
            level = 2;   //RH level is the final
        } else if (fullLevel == 2) {
            level = 3;   //KAM level is the final
        } else if (fullLevel == 3) {
            level = 3;   //KAM level is also the final
        } else if (fullLevel == 4) {
            level = 5;
        } else if (fullLevel == 5) {
            level = 6;
        } else if (fullLevel == 6) {
            level = 6;   //Promoters are the final
        } else if (fullLevel == 7) {
            level = 8;
        } else if (fullLevel == 8) {
            level = 8;
        } else if (fullLevel == 9) {
            level = 9;   //Name is the final
        }
        return level;
    }

    /**
     * Level 3 skips levels 4 to 6 and goes to 7. Every other level, including 9, adds 1, so 9
     * gives 10.
     */
    public static int getSalesSheetNextLevel(int fullLevel) {  //return next level of details
        if (fullLevel == 3) {
            return 7;      //KAM to MO level
        }
        return fullLevel + 1;
    }

    /**
     * Levels 5 and 7 both give MO, and levels 8 and 9 both give Name. Unknown levels give an empty
     * string.
     */
    public static String getSalesTitle(int level) {
        String sTitle = "";
        if (level == 1) {
            sTitle = "HO";
        } else if (level == 2) {
            sTitle = "RH";
        } else if (level == 3) {
            sTitle = "BH";
        } else if (level == 4) {
            sTitle = "RRMO";
        } else if (level == 5) {
            sTitle = "MO";
        } else if (level == 6) {
            sTitle = "Promoter";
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

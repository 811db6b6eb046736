/*
 * Walks a table of titles through three static lookups in turn: title to level, level to sheet
 * number, then level plus an id to the row filter. Each assertion carries the title as its failure
 * message.
 */
package com.lordalix.symphony.svHelpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The rules the main screen's Refresh Data job rests on: the type's level, the level's sheet and the row filter.
public class svDataHelperSalesVerticalTest {
    @Test
    public void levelSheetAndQueryForEachTitle() {
        String[] lTitles = {"HO", "rrh", "KAM", "RRMO", "MO", "Promoter", "Extra2", "DSO-North", "Clerk"};
        int[] lLevels = {1, 2, 3, 4, 8, 6, 7, 9, 0};
        int[] lSheets = {2, 3, 3, 5, 8, 6, 8, 9, 0};
        // Level 1 gives ho=100 even with id 42, and Clerk, at level 0 and sheet 0, still gets
        // uin=42.
        String[] lQueries = {"ho=100", "rh=42", "kamid=42", "uin=42", "mo=42", "uin=42", "bh=42", "uin=42", "uin=42"};
        for (int i = 0; i < lTitles.length; i++) {
            int lLevel = svDataHelperSalesVertical.getSalesHeirarchyLevel(lTitles[i]);
            assertEquals(lTitles[i], lLevels[i], lLevel);
            assertEquals(lTitles[i], lSheets[i], svDataHelperSalesVertical.getSalesSheetLevel(lLevel));
            assertEquals(lTitles[i], lQueries[i], svDataHelperSalesVertical.getSalesHeirarchyQuery(lLevel, "42"));
        }
        // Level 2 gives rh=42 for id 42 but the ho=100 filter for id 100.
        assertEquals("ho=100", svDataHelperSalesVertical.getSalesHeirarchyQuery(2, "100"));
    }
}

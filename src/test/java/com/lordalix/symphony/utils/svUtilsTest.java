/*
 * Plain JUnit checks, without Robolectric or a server, of the helpers the screens use: the date
 * parts and formats, the extraction of the book key from a list-feed address, field-mapping
 * look-ups, list-feed-to-map conversion and lenient number parsing. The date checks use the clock
 * at run time, so they relate the helpers to one another and to Calendar rather than to fixed
 * dates.
 */
package com.lordalix.symphony.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class svUtilsTest {

    @Test
    public void datePartsAndFormatsAreTheOnesCallersParse() throws Exception {
        Calendar lNow = Calendar.getInstance();
        // getMonth is 1-based and unpadded (March gives "3"), while Calendar.MONTH is 0-based,
        // hence the + 1.
        assertEquals(lNow.get(Calendar.MONTH) + 1, Integer.parseInt(svUtilities.getMonth()));
        assertEquals("" + svUtilities.getMonthNo(), svUtilities.getMonth());
        assertEquals(lNow.get(Calendar.DAY_OF_MONTH), svUtilities.getDay());
        // the date fields' pattern reads getCompleteDate back as today
        Calendar lParsed = Calendar.getInstance();
        // Parses with pattern dd-MMM-yyyy in the default locale, such as 05-Mar-2024, and compares
        // the day and year with today.
        lParsed.setTime(new SimpleDateFormat("dd-MMM-yyyy").parse(svUtilities.getCompleteDate()));
        assertEquals(svUtilities.getDay(), lParsed.get(Calendar.DAY_OF_MONTH));
        assertEquals(svUtilities.getYear(), lParsed.get(Calendar.YEAR));
        // the sale-date choices: today's text equals the formatted today, and starts the dates array
        String lToday = svUtilities.formatCompleteDateHypen(svUtilities.getDay(), svUtilities.getMonthNo(), svUtilities.getYear());
        // The hyphenated form pads day and month to two digits, as the 05-03-2024 case below
        // shows.
        assertEquals(lToday, svUtilities.getCompleteDateHypeIndia());
        // getDatesArray(3) must start with today; its later entries are not checked.
        assertEquals(lToday, svUtils.getDatesArray(3)[0]);
        assertEquals("05-03-2024", svUtilities.formatCompleteDateHypen(5, 3, 2024));
        // 36900 s is 10 h (36000) plus 15 min (900), printed as hours:minutes without seconds.
        assertEquals("10:15", svUtilities.ConvertSecondToHHMMString(36900));
        assertEquals("10:15", svUtils.removeSeconds("10:15:30"));
    }

    @Test
    public void extractIDReadsTheKeyOfAListFeedURL() {
        // The key here contains the worksheet id "1" itself, so the cut has to depend on the key's
        // place in the path, not on a search for "1".
        assertEquals("1AbC1xyz", svUtils.extractID("https://spreadsheets.google.com/feeds/list/1AbC1xyz/1/private/full", "1"));
        // A two-digit worksheet id, 12, gives the same result.
        assertEquals("KEY", svUtils.extractID("https://spreadsheets.google.com/feeds/list/KEY/12/private/full", "12"));
    }

    @Test
    public void findMapAndFindTypeLookUpTheFieldMapping() {
        List<svFieldMapper> lMapping = Arrays.asList(new svFieldMapper(101, "claimdate", "Time"), new svFieldMapper(102, "vertical", "Combo"));
        // findMap maps in both directions, from tag to field id and from id to tag; an unknown tag
        // gives -1.
        assertEquals(102, svUtils.findMap(lMapping, "vertical"));
        assertEquals("claimdate", svUtils.findMap(lMapping, 101));
        assertEquals("Time", svUtils.findType(lMapping, "claimdate"));
        assertEquals(-1, svUtils.findMap(lMapping, "missing"));
    }

    @Test
    public void convertListFeedtoMapGivesOneMapPerRowAndNullForNoRows() {
        ListFeed lFeed = new ListFeed();
        // A feed with no entries gives null, not an empty list.
        assertNull(svUtils.convertListFeedtoMap(lFeed));
        ListEntry lEntry = new ListEntry();
        lEntry.getCustomElements().setValueLocal("code", "5");
        lEntry.getCustomElements().setValueLocal("type", "HO");
        lFeed.getEntries().add(lEntry);
        Map<String, Object> lRow = svUtils.convertListFeedtoMap(lFeed).get(0);
        assertEquals("HO", lRow.get("type"));
        // Each row map also keeps its ListEntry under the RawData key, beside the cell values.
        assertEquals(lEntry, lRow.get("RawData"));
    }

    @Test
    public void toINTReadsBadInputAsZero() {
        // A leading space is tolerated, so " 42" gives 42, while text and null give 0 instead of
        // throwing.
        assertEquals(42, svUtils.toINT(" 42"));
        assertEquals(0, svUtils.toINT("abc"));
        assertEquals(0, svUtils.toINT(null));
        // "1,5" gives 0, so a comma used as the decimal separator is not read as 1.5.
        assertEquals(0, svUtils.toDouble("1,5"), 0);
    }
}

/*
 * Exercises the main tabbed screen, its options menu and the menu screens its tiles open, for a
 * profile set before each test with svPlayServices started. Each test opens a screen through
 * svScreen, presses a tile, menu item or option button, and checks the started intent through
 * opened. opened also removes that intent, so each later check sees only newer launches. The
 * checks that depend on the time of day shift the default time zone so the local hour falls before
 * or after a cutoff, then put the previous zone back.
 */
package com.lordalix.symphony.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.menu.svAttendanceMenu;
import com.lordalix.symphony.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.symphony.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.symphony.dealeruniverse.menu.svDealerUniverseMenu;
import com.lordalix.symphony.hr.menu.svDocumentMenu;
import com.lordalix.symphony.hr.menu.svHRMenu;
import com.lordalix.symphony.hr.menu.svPoliciesMenu;
import com.lordalix.symphony.menus.*;
import com.lordalix.symphony.pjp.menu.svPJPMenu;
import com.lordalix.symphony.pjp.svPJPVisitMenu;
import com.lordalix.symphony.sales.reports.svSalesReportsMenu;
import com.lordalix.symphony.trainings.svTrainingOptions;
import com.lordalix.symphony.trainings.svTrainingScoresMenu;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.svPlayServices;
import com.lordalix.symphony.svScreen;
import com.lordalix.symphony.svTestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The main screen after login: its tabs, tiles, options menu, and the menus its tiles open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = svPlayServices.class)
public class svStartTest {
    @Rule
    public svTestServer mServer = new svTestServer();

    @Before
    public void device() {
        svPlayServices.start(RuntimeEnvironment.getApplication());
        svScreen.login("code", "1001", "name", "Asha Rao", "type", "TL", "internaltype", "HO");
    }

    static String opened(Activity a) {
        Intent lIntent = shadowOf(a).getNextStartedActivity();
        // Returns "-" when nothing was started, and the action for an intent with no component.
        // Otherwise it returns the short class name, which is relative to the package and begins
        // with a dot when the class is inside it.
        return lIntent == null ? "-" : lIntent.getComponent() == null ? lIntent.getAction() : lIntent.getComponent().getShortClassName();
    }

    public static Button tile(View v, String text) {
        // Depth-first search for the first Button whose text matches exactly. It returns null when
        // there is none, so callers that click the result throw on a missing tile.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = tile(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void tabsForANewJoineeAndForOthers() {
        svMainTabbedActivty lMain = svScreen.start(svMainTabbedActivty.class);
        // The default profile sees four tabs, and the second is labelled Sales/Stock.
        assertEquals(4, ((TabLayout) lMain.findViewById(R.id.main_tab_layout)).getTabCount());
        assertEquals("Sales/Stock", ((TabLayout) lMain.findViewById(R.id.main_tab_layout)).getTabAt(1).getText());
        svScreen.login("code", "9876543210");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalix.symphony.app", 0).edit().putBoolean("showsalestab", true).commit();
        lMain = svScreen.start(svMainTabbedActivty.class);
        // With this code and showsalestab set to true, the screen still shows a single eHRMS tab.
        assertEquals(1, ((TabLayout) lMain.findViewById(R.id.main_tab_layout)).getTabCount());
        assertEquals("eHRMS", ((TabLayout) lMain.findViewById(R.id.main_tab_layout)).getTabAt(0).getText());
        shadowOf(lMain).clickMenuItem(R.id.menu_refreshdata);
        svScreen.settle(new java.util.HashSet<Thread>());
        // The tab count is read again after svScreen.settle returns, so the refresh has to leave
        // the single-tab layout in place.
        assertEquals(1, ((TabLayout) lMain.findViewById(R.id.main_tab_layout)).getTabCount());
    }

    @Test
    public void oneTilePerTabOpensItsScreen() {
        svMainTabbedActivty lMain = svScreen.start(svMainTabbedActivty.class);
        ViewPager lPager = lMain.findViewById(R.id.main_pager);
        String[] lTiles = {"", "Zero Sales", "Regularize", "PAN Card"};
        // Index 0 is never visited by the loop, so its preset "-" stands for the first tab, which
        // is not tested.
        String[] lScreens = {"-", "", "", ""};
        for (int i = 1; i < lTiles.length; i++) {
            lPager.setCurrentItem(i);
            // Idling lets the pager attach the selected page's views before the tile is searched.
            ShadowLooper.idleMainLooper();
            tile(lPager, lTiles[i]).performClick();
            lScreens[i] = opened(lMain);
        }
        assertEquals("[-, .salesui.svZeroSales, .attendance.svRegularize, .joining.newjoinee.svNPanCard]",
                java.util.Arrays.toString(lScreens));
    }

    @Test
    public void markOutIsLockedUntil1pm() {
        svMainTabbedActivty lMain = svScreen.start(svMainTabbedActivty.class);
        ViewPager lPager = lMain.findViewById(R.id.main_pager);
        lPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        TimeZone lZone = TimeZone.getDefault();
        try {
            // The offset makes the local hour 9. For example, at 15 UTC it is (9 - 15) * 3600000 =
            // -21600000 ms, so the local clock reads 09 with the UTC minutes.
            TimeZone.setDefault(new SimpleTimeZone((9 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) * 3600000, "AM"));
            tile(lPager, "Out").performClick();
            assertEquals("Mark Out Locked until 1pm.", svScreen.dialog());
            // Before the cutoff the tile only shows the dialog and starts nothing.
            assertEquals("-", opened(lMain));
            // The same method puts the local hour at 14, after the cutoff.
            TimeZone.setDefault(new SimpleTimeZone((14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) * 3600000, "PM"));
            tile(lPager, "Out").performClick();
            assertEquals(".attendance.geotagged.svAttendanceOptions", opened(lMain));
            // The tile also stores MarkOut under MarkType before opening the options screen.
            assertEquals("MarkOut", lMain.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).getString("MarkType", ""));
        } finally {
            TimeZone.setDefault(lZone);
        }
    }

    @Test
    public void eachOptionsMenuItemDoesItsJob() {
        svMainTabbedActivty lMain = svScreen.start(svMainTabbedActivty.class);
        SharedPreferences lPrefs = lMain.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        // Each item is clicked and its launch is consumed before the next item, so every check
        // sees only that item's intent.
        shadowOf(lMain).clickMenuItem(R.id.menu_changepassword);
        assertEquals(".svActivity.svValidateEmail", opened(lMain));
        assertEquals("email", lPrefs.getString("validatemode", ""));
        shadowOf(lMain).clickMenuItem(R.id.menu_profile);
        assertEquals(".svActivity.svDataViewerProfile", opened(lMain));
        shadowOf(lMain).clickMenuItem(R.id.menu_myteam);
        Intent lTeam = shadowOf(lMain).getNextStartedActivity();
        // The team item passes its filter as the Query extra, and for this profile the filter
        // selects the ZSM type.
        assertEquals("type=\"ZSM\"", lTeam.getStringExtra("Query"));
        shadowOf(lMain).clickMenuItem(R.id.menu_upgrade);
        assertEquals(Intent.ACTION_VIEW, opened(lMain));
        shadowOf(lMain).clickMenuItem(R.id.menu_changefont);
        // The third entry of the font dialog stores a scale of 1.2, and the second entry of the
        // language dialog stores gu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(1.2f, lPrefs.getFloat("appdeffont", 0), 0.001);
        shadowOf(lMain).clickMenuItem(R.id.menu_changelamguage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("gu", lPrefs.getString("appdeflang", ""));
        // A newly started main screen must show its refresh item in the chosen language.
        assertEquals("ડેટા રિફ્રેશ કરો", ((Toolbar) svScreen.start(svMainTabbedActivty.class).findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_refreshdata).getTitle());
        svScreen.login("type", "HO");
        shadowOf(lMain).clickMenuItem(R.id.menu_refreshdata);
        svScreen.settle(new java.util.HashSet<Thread>());
        // With type HO, the refresh stores 3 under vsalesdatat1, and the pager must then show
        // mark-in and mark-out counts of 3 and 2.
        assertEquals("3", lPrefs.getString("vsalesdatat1", ""));
        java.util.ArrayList<View> lShown = new java.util.ArrayList<>();
        // findViewsWithText matches case-insensitively on containment, and exactly one view must
        // carry this text.
        lMain.findViewById(R.id.main_pager).findViewsWithText(lShown, "Mark-In: 3\nMark-Out: 2", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, lShown.size());
        svScreen.login("type", "DSO", "code", "1006"); // level 9: sheet 9, uin=1006
        shadowOf(lMain).clickMenuItem(R.id.menu_refreshdata);
        svScreen.settle(new java.util.HashSet<Thread>());
        assertEquals("5", lPrefs.getString("vsalesdatat1", ""));
        // Logout opens the launcher and overwrites the stored code with the value error.
        shadowOf(lMain).clickMenuItem(R.id.menu_logout);
        assertEquals(".main.svLoginScreen", opened(lMain));
        assertEquals("error", lPrefs.getString("code", ""));
    }

    @Test
    public void eachMenuSlotOpensItsScreen() {
        // All 19 menu screens are swept in this order, and each is started with the type set to
        // ISA.
        Class<?>[] lMenus = {svAssetMenu.class, svGrievanceMenu.class, svHiringMenu.class, svLeavesMenu.class, svShufflingMenu.class,
                svSocialMenu.class, svSurveyMain.class, svDealerUniverseMenu.class, svPJPMenu.class, svTrainingScoresMenu.class,
                svAttendanceMenu.class, svDocumentMenu.class, svHRMenu.class, svPoliciesMenu.class, svPJPVisitMenu.class,
                svSalesReportsMenu.class, svAttendanceMonthlyMenu.class, svAddProcessViewMenu.class, svTrainingOptions.class};
        StringBuilder lOpened = new StringBuilder();
        TimeZone lZone = TimeZone.getDefault();
        // The local hour is set to 10 for the whole sweep, so any time-dependent buttons behave
        // the same on every run.
        TimeZone.setDefault(new SimpleTimeZone((10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) * 3600000, "AM"));
        for (Class<?> lMenu : lMenus) {
            // The cast is unchecked, and every entry in the array is an Activity subclass.
            Activity lActivity = svScreen.start((Class<? extends Activity>) lMenu, "type", "ISA");
            lOpened.append(lMenu.getSimpleName()).append(':');
            for (int i = 1; i <= 24; i++) {
                // Ids are looked up by name. A slot between 1 and 24 that the layout lacks
                // resolves to 0, which finds no view, and such slots are skipped along with hidden
                // buttons.
                View lButton = lActivity.findViewById(lActivity.getResources().getIdentifier("btn_option_template_" + i, "id", lActivity.getPackageName()));
                if (lButton == null || lButton.getVisibility() != View.VISIBLE) continue;
                // A visible button must not show its own resource name as its label.
                assertNotEquals(lMenu.getSimpleName(), "btn_option_template_" + i, ((Button) lButton).getText().toString());
                svScreen.click(lActivity, lButton.getId());
                String lScreen = opened(lActivity);
                // Only the last dotted segment of the opened name is kept. For example,
                // .hr.menu.svDocumentMenu becomes svDocumentMenu, and the view action becomes
                // VIEW. Slots that start nothing are left out.
                if (!lScreen.equals("-")) lOpened.append(' ').append(i).append('=').append(lScreen.substring(lScreen.lastIndexOf('.') + 1));
            }
            lOpened.append('\n');
        }
        TimeZone.setDefault(lZone);
        // Each line lists one menu in array order. Missing slot numbers are buttons that were
        // absent, hidden, or opened no screen.
        assertEquals("svAssetMenu: 1=svAddReference 5=svPhotograph\n"
                + "svGrievanceMenu: 1=svAddGrievance 2=svProcessGrievance 3=svReportCombo\n"
                + "svHiringMenu: 1=svCheckNewHiring 2=svViewNewHiring 3=svViewNewHiring\n"
                + "svLeavesMenu: 1=svLeaves 2=svProcessLeaves 3=svReportCombo\n"
                + "svShufflingMenu: 1=svCheckNewHiring 2=svViewShuffling 3=svViewShuffling\n"
                + "svSocialMenu: 1=svIDCard 2=svPanCard 3=svOtherDocuments 4=svAaDharCard\n"
                + "svSurveyMain: 1=svQuestionAnswer 5=svRTFeedback 7=svReportCombo 8=svReportCombo\n"
                + "svDealerUniverseMenu: 1=svDealerUniverse 2=svMonthlyAttendancePhoto\n"
                + "svPJPMenu: 1=svOpenPJP 2=svMyVisits 3=svPJPCheck 4=svCheckPJPClassification\n"
                + "svTrainingScoresMenu: 1=svReportCombo 2=svTrainingOptions\n"
                + "svAttendanceMenu: 1=svAttendanceOptions 3=svMarkSingle 4=svAddProcessViewMenu 5=svAttendanceView 6=svAttendanceView"
                + " 7=svAttendanceMonthlyMenu 9=svAttendanceAlbumProcess 10=svAttendanceAlbumProcess\n"
                + "svDocumentMenu: 1=svScriptManager 2=svReportCombo 3=svScriptManager 4=svScriptManager 5=svIDCard 6=svPanCard"
                + " 7=svOtherDocuments 8=svAaDharCard 9=svAddress 10=svAddress 11=svUAN 12=svBankDetails 13=svESIC\n"
                + "svHRMenu: 4=svResetPassword 7=svDocumentMenu 8=svESICDataEntry 9=svUnlockAccount 10=svDataViewerProfile\n"
                + "svPoliciesMenu: 1=VIEW 2=VIEW 3=VIEW 4=VIEW\n"
                + "svPJPVisitMenu: 7=svKAMVisit\n"
                + "svSalesReportsMenu: 1=svSalesReportGeographical 2=svSalesReportHeirarchy 3=svSalesReportDealer\n"
                + "svAttendanceMonthlyMenu: 1=svMonthViewAttendance 2=svMonthlyAttendancePhoto 3=svMonthlyAttendancePayout\n"
                + "svAddProcessViewMenu: 1=svRegularize 2=svRegularizationApprove 3=svRegularizationView\n"
                + "svTrainingOptions: 1=svQuestionAnswer 2=svReportCombo\n", lOpened.toString());
    }
}

package com.lordalix.symphony.attendance;

import static com.lordalix.symphony.svScreen.*;
import static org.junit.Assert.assertEquals;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.leave.svApplyLeave;
import com.lordalix.symphony.svTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Attendance forms: apply for leave, regularize a day.
@RunWith(RobolectricTestRunner.class)
public class svFormsAttendanceTest {
    @Rule
    public svTestServer mServer = new svTestServer();

    @Test
    public void applyLeave() {
        mServer.put("leavebalance", "data", "uin", "1002", "name", "Ravi", "cl", "4", "sl", "3", "pl", "9");
        login("code", "1002", "name", "Ravi", "internaltype", "ISD");
        svApplyLeave lForm = start(svApplyLeave.class);
        assertEquals("4", text(lForm, 101));
        type(lForm, 107, "12-Dec-2026");
        type(lForm, 108, "14-Dec-2026");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Enter Remarks", dialog());
        type(lForm, 114, "Family function");
        click(lForm, R.id.btn_stock_update);
        assertEquals("Leave Added.", dialog());
        Map<String, String> lRow = last("leaveapplications", "1");
        assertEquals("3", lRow.get("days"));
        assertEquals("Family function", lRow.get("remarks"));
    }

    private Map<String, String> last(String aBook, String aSheet) {
        return mServer.rows(aBook, aSheet).get(mServer.rows(aBook, aSheet).size() - 1);
    }

    private static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}

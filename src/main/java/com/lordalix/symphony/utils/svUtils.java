package com.lordalix.symphony.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The screens' shared helpers: dialogs, field-mapping look-ups, preferences, files, device checks. */
public class svUtils {

    /** List feed of the VM store-location sheet (photo rows of svCameraActivityVM). */
    public static String VMSTORELOCATIONSHEETURL = "https://spreadsheets.google.com/feeds/list/YOUR_VMSTORELOCATION_SPREADSHEET_ID/1/private/full";

    private static final String PREFS = "com.lordalix.symphony.app";

    // ---------------------------------------------------------------- dialogs

    /** A message dialog with an OK button; callers pass 1, 2 or 3 as aType (success notes and locks alike use 2), which does not change it. */
    public static void dialogBox(Context aContext, String aMessage, int aType) {
        dialogBoxNormal(aContext, aMessage);
    }

    /** A plain message dialog with an OK button. */
    public static void dialogBoxNormal(Context aContext, String aMessage) {
        new AlertDialog.Builder(aContext).setMessage(aMessage).setPositiveButton("OK", null).show();
    }

    /** Applies the stored font scale (float pref "appdeffont", 1.0 when unset) and language ("appdeflang", when set) to the activity's resources. */
    public static void updateFont(Activity aActivity) {
        float lScale = aActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat("appdeffont", 1.0f);
        String lLanguage = aActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("appdeflang", null);
        Configuration lConfiguration = new Configuration(aActivity.getResources().getConfiguration());
        lConfiguration.fontScale = lScale;
        if (lLanguage != null) lConfiguration.setLocale(new Locale(lLanguage));
        aActivity.getResources().updateConfiguration(lConfiguration, aActivity.getResources().getDisplayMetrics());
    }

    /** Style sheet for the HTML report tables shown in WebViews. */
    public static String getCSSForTable() {
        return "<style>"
                + "body{font-family:sans-serif;margin:4px;}"
                + "table{border-collapse:collapse;width:100%;}"
                + "th,td{border:1px solid #B0BEC5;padding:4px;text-align:left;font-size:small;}"
                + "th{background-color:#37474F;color:#FFFFFF;}"
                + "tr:nth-child(even){background-color:#ECEFF1;}"
                + "</style>";
    }

    // ---------------------------------------------------------------- field mappings

    /** View id mapped to aFieldName, -1 when none. */
    public static int findMap(List<svFieldMapper> aMapping, String aFieldName) {
        for (svFieldMapper lMapper : aMapping) {
            if (lMapper.mFieldName.equals(aFieldName)) return lMapper.mId;
        }
        return -1;
    }

    /** aValue with \ and " escaped, to stand inside a quoted value of a row query (as svStockUpdate quotes it). */
    public static String quoteValue(String aValue) {
        return aValue.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Field name mapped to view aId, null when none. */
    public static String findMap(List<svFieldMapper> aMapping, int aId) {
        for (svFieldMapper lMapper : aMapping) {
            if (lMapper.mId == aId) return lMapper.mFieldName;
        }
        return null;
    }

    /** Field type ("Edit", "Combo", "Date", ...) mapped to aFieldName, null when none. */
    public static String findType(List<svFieldMapper> aMapping, String aFieldName) {
        for (svFieldMapper lMapper : aMapping) {
            if (lMapper.mFieldName.equals(aFieldName)) return lMapper.mFieldType;
        }
        return null;
    }

    /** Text of the view mapped to aFieldName: a spinner's selected item or a text view's text; null when none is mapped. */
    public static String findValueText(Activity aActivity, List<svFieldMapper> aMapping, String aFieldName) {
        View lView = aActivity.findViewById(findMap(aMapping, aFieldName));
        if (lView == null) return null;
        if (lView instanceof Spinner) return ((Spinner) lView).getSelectedItem().toString();
        return ((TextView) lView).getText().toString();
    }

    /** Stores row aIndex (offset of its first cell in aValues) under "<aName><header>" for the next screen's autofill. */
    public static void saveForTransfer(Activity aActivity, String aName, int aIndex, List<String> aValues, List<String> aHeaders) {
        SharedPreferences.Editor lEditor = aActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < aHeaders.size(); i++) {
            lEditor.putString(aName + aHeaders.get(i), aValues.get(aIndex + i));
        }
        lEditor.commit();
    }

    /** Fills each mapped view with the value saveForTransfer stored under "<aName><field name>". */
    public static void autofill(Activity aActivity, List<svFieldMapper> aMapping, String aName) {
        SharedPreferences lPreferences = aActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (svFieldMapper lMapper : aMapping) {
            String lValue = lPreferences.getString(aName + lMapper.mFieldName, null);
            View lView = aActivity.findViewById(lMapper.mId);
            if (lValue == null || lView == null) continue;
            if (lView instanceof Spinner) {
                Spinner lSpinner = (Spinner) lView;
                for (int i = 0; i < lSpinner.getCount(); i++) {
                    if (lSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(lValue)) lSpinner.setSelection(i);
                }
            } else if (lView instanceof TextView) {
                ((TextView) lView).setText(lValue);
            }
        }
    }

    /** Offset in aValues of the first row whose column aColumn equals aValue (ignoring case), -1 when none. */
    public static int find(List<String> aHeaders, List<String> aValues, String aValue, int aColumn) {
        for (int lRow = 0; lRow + aColumn < aValues.size(); lRow += aHeaders.size()) {
            if (aValues.get(lRow + aColumn).equalsIgnoreCase(aValue)) return lRow;
        }
        return -1;
    }

    /** Column of aHeader in aHeaders (ignoring case), -1 when none. */
    public static int getHeaderIndex(String aHeader, List<String> aHeaders) {
        for (int i = 0; i < aHeaders.size(); i++) {
            if (aHeaders.get(i).equalsIgnoreCase(aHeader)) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- server data

    /** One map per row, column tag to value ("" for a blank cell), plus "RawData": the row's entry. Null for a null or empty feed. */
    public static List<Map<String, Object>> convertListFeedtoMap(ListFeed aFeed) {
        if (aFeed == null || aFeed.getEntries().isEmpty()) return null;
        List<Map<String, Object>> lRows = new ArrayList<>();
        for (ListEntry lEntry : aFeed.getEntries()) {
            Map<String, Object> lRow = new LinkedHashMap<>();
            CustomElementCollection lElements = lEntry.getCustomElements();
            for (String lTag : lElements.getTags()) {
                String lValue = lElements.getValue(lTag);
                lRow.put(lTag, lValue == null ? "" : lValue);
            }
            lRow.put("RawData", lEntry);
            lRows.add(lRow);
        }
        return lRows;
    }

    /** The spreadsheet key in a list-feed URL ".../feeds/list/<key>/<aSheet>/private/full". */
    public static String extractID(String aURL, String aSheet) {
        int lStart = aURL.indexOf("/list/") + "/list/".length();
        return aURL.substring(lStart, aURL.indexOf("/" + aSheet + "/private/full", lStart));
    }

    /** Book-name prefix of the Mark-In attendance books; callers append "<month>_<year>", the day is the sheet. */
    public static String getAttendanceBookName(int aDay) {
        return "attendance_in_";
    }

    /** Book-name prefix of the Mark-Out attendance books; callers append "<month>_<year>", the day is the sheet. */
    public static String getAttendanceOutBookName(int aDay) {
        return "attendance_out_";
    }

    /** Label of an attendance code as svAttendanceOptions assigns them (10 Present, 2 Weekly Off, ...). */
    public static String getAttendanceString(int aCode) {
        switch (aCode) {
            case 1: return "Holiday";
            case 2: return "Weekly Off";
            case 3: return "Half Day";
            case 4: return "Market Close";
            case 5: return "Casual Leave";
            case 10: return "Present";
            case 11: return "Present Without Photo";
            case 12: return "Team Meeting";
            case 13: return "Training";
            case 21: return "Comp-Off";
            case 25: return "Work From Home";
            case 26: return "Sick with Covid";
            default: return "Not Marked";
        }
    }

    /** Month-view short code of an attendance code given as text (the legend's P, CL, SL, TM, TR, H, W, MC; HD, CO), NM when none. */
    public static String getAttendanceCodeString(String aCode) {
        switch (toINT(aCode)) {
            case 1: return "H";
            case 2: return "W";
            case 3: return "HD";
            case 4: return "MC";
            case 5: return "CL";
            case 10: case 11: case 25: return "P";
            case 12: return "TM";
            case 13: return "TR";
            case 21: return "CO";
            case 26: return "SL";
            default: return "NM";
        }
    }

    /** "HH:mm:ss" without its seconds; shorter text is returned as it is. */
    public static String removeSeconds(String aTime) {
        return aTime.length() > 5 && aTime.charAt(aTime.length() - 3) == ':' ? aTime.substring(0, aTime.length() - 3) : aTime;
    }

    /** Today and the aCount - 1 days before it, as dd-MM-yyyy. */
    public static String[] getDatesArray(int aCount) {
        String[] lDates = new String[aCount];
        Calendar lCalendar = Calendar.getInstance();
        for (int i = 0; i < aCount; i++) {
            lDates[i] = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(lCalendar.getTime());
            lCalendar.add(Calendar.DATE, -1);
        }
        return lDates;
    }

    // ---------------------------------------------------------------- numbers and text

    /** The number in aText, 0 when it is not one. */
    public static int toINT(String aText) {
        try {
            return Integer.parseInt(aText.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in aText, 0 when it is not one. */
    public static double toDouble(String aText) {
        try {
            return Double.parseDouble(aText.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** aText with its first letter upper case and the rest lower case, followed by aSuffix. */
    public static String capitalize(String aText, String aSuffix) {
        if (aText.isEmpty()) return aSuffix;
        return aText.substring(0, 1).toUpperCase() + aText.substring(1).toLowerCase() + aSuffix;
    }

    /** Luhn checksum of a digit string (IMEI). */
    public static boolean LuhnCheck(String aDigits) {
        int lSum = 0;
        boolean lDouble = false;
        for (int i = aDigits.length() - 1; i >= 0; i--) {
            char lChar = aDigits.charAt(i);
            if (lChar < '0' || lChar > '9') return false;
            int lDigit = lChar - '0';
            if (lDouble) lDigit = lDigit * 2 > 9 ? lDigit * 2 - 9 : lDigit * 2;
            lSum += lDigit;
            lDouble = !lDouble;
        }
        return aDigits.length() > 0 && lSum % 10 == 0;
    }

    // ---------------------------------------------------------------- preferences and session

    public static void saveVariable(Activity aActivity, String aKey, String aValue) {
        aActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(aKey, aValue).commit();
    }

    /** "HO" for head-office users, otherwise the stored "access" value ("none" when unset). */
    public static String getAccessString(Context aContext) {
        SharedPreferences lPreferences = aContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (lPreferences.getString("type", "error").equalsIgnoreCase("HO")) return "HO";
        return lPreferences.getString("access", "none");
    }

    /** Clears the sale entry values the sales screens keep between pages. */
    public static void clearAllData(Activity aActivity) {
        SharedPreferences lPreferences = aActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lPreferences.edit();
        for (String lKey : lPreferences.getAll().keySet()) {
            if (lKey.startsWith("scustomer") || lKey.startsWith("vasales") || lKey.startsWith("soty")
                    || lKey.equals("sincomegroup") || lKey.equals("sridetaken") || lKey.equals("stypeoflead")
                    || lKey.equals("vnonherobrand") || lKey.equals("amount") || lKey.equals("invoiceimage") || lKey.equals("quantity")) {
                lEditor.remove(lKey);
            }
        }
        lEditor.commit();
    }

    /** Ends the session: the stored user code becomes "error", which the login screen reads as logged out. */
    public static void logoutFromSystem(Activity aActivity) {
        aActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("code", "error").commit();
    }

    /** Shows aMessage and opens the login screen on top of a cleared task. */
    public static void loadLogin(Activity aActivity, String aMessage) {
        Toast.makeText(aActivity, aMessage, Toast.LENGTH_LONG).show();
        Intent lIntent = new Intent().setClassName(aActivity, "com.lordalix.symphony.main.svLoginScreen");
        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        aActivity.startActivity(lIntent);
    }

    /** Logs out, then opens the login screen with aMessage. */
    public static void loadLogout(Activity aActivity, String aMessage) {
        logoutFromSystem(aActivity);
        loadLogin(aActivity, aMessage);
    }

    // ---------------------------------------------------------------- files

    /**
     * Path of file aName in the app's data directory (photos taken for a field, cache files): the app's own folder on
     * external storage, which on a device is getExternalFilesDir(null) and needs no storage permission.
     */
    public static String getFilePathAppended(String aName) {
        File lDirectory = new File(Environment.getExternalStorageDirectory(), "Android/data/com.lordalix.symphony/files");
        lDirectory.mkdirs();
        return new File(lDirectory, aName).getPath();
    }

    /** Path of the photo taken for field aName, "" when there is none. */
    public static String getFilePathAppended(Activity aActivity, String aName) {
        String lPath = getFilePathAppended(aName);
        return new File(lPath).exists() ? lPath : "";
    }

    /** Deletes the app's data directory with everything in it. */
    public static void deleteDataDirectory() {
        deleteRecursively(new File(getFilePathAppended("")));
    }

    private static void deleteRecursively(File aFile) {
        File[] lChildren = aFile.listFiles();
        if (lChildren != null) {
            for (File lChild : lChildren) deleteRecursively(lChild);
        }
        aFile.delete();
    }

    /** Writes aBitmap to aPath as JPEG. */
    public static void storeImage(Bitmap aBitmap, String aPath) {
        try (FileOutputStream lOut = new FileOutputStream(aPath)) {
            if (!aBitmap.compress(Bitmap.CompressFormat.JPEG, 85, lOut)) throw new IOException("JPEG encoding failed");
        } catch (IOException e) {
            e.printStackTrace();
            new File(aPath).delete();
        }
    }

    /** MIME type of a file from its extension, "image/jpeg" when unknown. */
    public static String getMetatag(String aPath) {
        String lType = java.net.URLConnection.guessContentTypeFromName(aPath);
        return lType == null ? "image/jpeg" : lType;
    }

    /** Saves the table as <aName>.csv in the app's external files folder and opens it with a viewer app. */
    public static void csvsaveopen(Activity aActivity, String aName, List<String> aHeaders, List<String> aValues) {
        File lFile = new File(aActivity.getExternalFilesDir(null), aName + ".csv");
        try (FileWriter lWriter = new FileWriter(lFile)) {
            lWriter.write(csvLine(aHeaders));
            for (int i = 0; !aHeaders.isEmpty() && i + aHeaders.size() <= aValues.size(); i += aHeaders.size()) {
                lWriter.write(csvLine(aValues.subList(i, i + aHeaders.size())));
            }
        } catch (IOException e) {
            dialogBoxNormal(aActivity, "Unable to save " + lFile.getName());
            return;
        }
        Intent lIntent = new Intent(Intent.ACTION_VIEW);
        lIntent.setDataAndType(FileProvider.getUriForFile(aActivity, "com.lordalix.symphony", lFile), "text/csv");
        lIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        aActivity.startActivity(Intent.createChooser(lIntent, aName));
    }

    private static String csvLine(List<String> aCells) {
        StringBuilder lLine = new StringBuilder();
        for (String lCell : aCells) {
            if (lLine.length() > 0) lLine.append(',');
            lLine.append('"').append(lCell.replace("\"", "\"\"")).append('"');
        }
        return lLine.append('\n').toString();
    }

    // ---------------------------------------------------------------- device

    /** The device's id (IMEI is not readable by apps; the Android id stands for it). */
    public static String getIMEIofDevice(Context aContext) {
        return Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Name of the first account on the device, "" when none can be read. */
    public static String getAccNumber(Context aContext) {
        Account[] lAccounts = AccountManager.get(aContext).getAccounts();
        return lAccounts.length > 0 ? lAccounts[0].name : "";
    }

    /** Whether the phone takes its date and time from the network. */
    public static boolean isAutoDateTime(Activity aActivity) {
        return Settings.Global.getInt(aActivity.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /** Whether an ImageButton shows an image (a chosen photo). */
    public static boolean isImageInButton(ImageButton aButton) {
        return aButton.getDrawable() != null;
    }

    /** Whether mock locations are allowed (the developer setting). */
    public static boolean isMockSettingsON(Context aContext) {
        String lValue = Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return lValue != null && !lValue.equals("0");
    }

    /** "YES" when another installed app asks for the mock-location permission, else "NO". */
    public static String areThereMockPermissionApps(Context aContext) {
        PackageManager lManager = aContext.getPackageManager();
        for (PackageInfo lPackage : lManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (lPackage.requestedPermissions == null || lPackage.packageName.equals(aContext.getPackageName())) continue;
            for (String lPermission : lPackage.requestedPermissions) {
                if ("android.permission.ACCESS_MOCK_LOCATION".equals(lPermission)) return "YES";
            }
        }
        return "NO";
    }
}

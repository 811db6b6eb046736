package com.lordalix.symphony.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lordalix.symphony.servers.svGoogleServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Today's date parts and date/time texts, photo compression, device facts and the app's log. */
public class svUtilities {

    private static String format(String aPattern, Date aDate) {
        return new SimpleDateFormat(aPattern, Locale.US).format(aDate);
    }

    private static String format(String aPattern, int aDay, int aMonth, int aYear) {
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.clear();
        lCalendar.set(aYear, aMonth - 1, aDay);
        return format(aPattern, lCalendar.getTime());
    }

    /** Day of month, 1..31. */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Month number as text, 1..12, not padded ("3" in March): book names end "_<month>_<year>". */
    public static String getMonth() {
        return "" + getMonthNo();
    }

    /** Month number, 1..12. */
    public static int getMonthNo() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Hour of day, 0..23. */
    public static int getHour24() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getDaysInMonth() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Today's day of week, 1 (Sunday) .. 7. */
    public static int getDayofWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** Today as dd-MMM-yyyy, the app's date-field format, e.g. "05-Mar-2024". */
    public static String getCompleteDate() {
        return format("dd-MMM-yyyy", new Date());
    }

    /** Now as ddMMyyyyHHmmss, digits only, for unique record ids ("A" + code + this + "A"). */
    public static String getCompleteDateTime() {
        return format("ddMMyyyyHHmmss", new Date());
    }

    /** Today as yyyy-MM-dd. */
    public static String getCompleteDateHypen() {
        return format("yyyy-MM-dd", new Date());
    }

    /** Today as dd-MM-yyyy, the same text formatCompleteDateHypen gives for today. */
    public static String getCompleteDateHypeIndia() {
        return format("dd-MM-yyyy", new Date());
    }

    /** The given day (month 1..12) as dd-MM-yyyy. */
    public static String formatCompleteDateHypen(int aDay, int aMonth, int aYear) {
        return format("dd-MM-yyyy", aDay, aMonth, aYear);
    }

    /** Today as dd-MM-yyyy. */
    public static String getDate() {
        return format("dd-MM-yyyy", new Date());
    }

    /** Now as HH:mm:ss. */
    public static String getTime() {
        return format("HH:mm:ss", new Date());
    }

    /** Now as HH:mm:ss. */
    public static String getFormattedTime() {
        return getTime();
    }

    /** Today as yyyyMMdd. */
    public static String getFormattedDate() {
        return format("yyyyMMdd", new Date());
    }

    /** The given day (month 1..12) as yyyyMMdd. */
    public static String getFormattedDate(int aDay, int aMonth, int aYear) {
        return format("yyyyMMdd", aDay, aMonth, aYear);
    }

    /** The given day (month 1..12) as dd-MM-yyyy. */
    public static String getFormattedDateDayFront(int aDay, int aMonth, int aYear) {
        return format("dd-MM-yyyy", aDay, aMonth, aYear);
    }

    /** Today as yyyy-MM-dd. */
    public static String getFormattedDateHypen() {
        return getCompleteDateHypen();
    }

    /** A date stored as milliseconds since the epoch, shown as dd-MMM-yyyy; other text is returned as it is. */
    public static String getDateFromLongDate(String aLongDate) {
        try {
            return format("dd-MMM-yyyy", new Date((long) Double.parseDouble(aLongDate)));
        } catch (NumberFormatException e) {
            return aLongDate;
        }
    }

    /** Seconds as HH:MM, e.g. 36900 gives "10:15". */
    public static String ConvertSecondToHHMMString(int aSeconds) {
        return String.format(Locale.US, "%02d:%02d", aSeconds / 3600, (aSeconds % 3600) / 60);
    }

    /** Cell colour of an attendance code, as in the month view's legend. */
    public static String getBackgroundColorAttendance(String aCode) {
        switch (aCode) {
            case "P": return "#DCE775";
            case "TM": case "TR": return "#D1C4E9";
            case "CL": case "PL": case "SL": return "#FFCDD2";
            case "H": return "#90CAF9";
            case "W": return "#FFD54F";
            case "MC": return "#FFB74D";
            case "A": return "#FF8A65";
            default: return "#FFF3E0";
        }
    }

    /** Rewrites the JPEG at aPath decoded with sample size aSample; returns its new size, 0 when it cannot be read. */
    public static long decodeFile(String aPath, int aSample) {
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inSampleSize = aSample;
        return writeJpeg(aPath, BitmapFactory.decodeFile(aPath, lOptions));
    }

    /** Rewrites the JPEG at aPath so its longer side is at most aMaxSide pixels; returns its new size, 0 when it cannot be read. */
    public static long decodeFileMAX(String aPath, int aMaxSide) {
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(aPath, lOptions);
        int lSample = 1;
        while (Math.max(lOptions.outWidth, lOptions.outHeight) / (lSample * 2) >= aMaxSide) {
            lSample *= 2;
        }
        lOptions = new BitmapFactory.Options();
        lOptions.inSampleSize = lSample;
        Bitmap lBitmap = BitmapFactory.decodeFile(aPath, lOptions);
        if (lBitmap != null && Math.max(lBitmap.getWidth(), lBitmap.getHeight()) > aMaxSide) {
            float lScale = (float) aMaxSide / Math.max(lBitmap.getWidth(), lBitmap.getHeight());
            lBitmap = Bitmap.createScaledBitmap(lBitmap, Math.round(lBitmap.getWidth() * lScale), Math.round(lBitmap.getHeight() * lScale), true);
        }
        return writeJpeg(aPath, lBitmap);
    }

    private static long writeJpeg(String aPath, Bitmap aBitmap) {
        if (aBitmap == null) return 0;
        try (FileOutputStream lOut = new FileOutputStream(aPath)) {
            aBitmap.compress(Bitmap.CompressFormat.JPEG, 85, lOut);
        } catch (Exception e) {
            return 0;
        }
        return new File(aPath).length();
    }

    /** Deletes the cache file the server client keeps under aName. */
    public static void removeCacheFile(String aName) {
        svGoogleServer.cacheFile(aName).delete();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Shows a message from aFrom as a notification (the head office's push messages, GPS warnings). */
    public static void sendSMS(Context aContext, String aFrom, String aMessage) {
        NotificationManager lManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lManager.createNotificationChannel(new NotificationChannel("symphony", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        lManager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(aContext, "symphony")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(aFrom)
                .setContentText(aMessage)
                .build());
    }

    public static void writetolog(String aMessage) {
        Log.i("symphony", aMessage);
    }
}

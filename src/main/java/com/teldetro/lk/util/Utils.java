/*
 * Static helpers used across the app: forcing the action bar overflow menu, wrapping text in a
 * font loaded from assets, formatting millisecond durations as clock strings, and copying the app
 * database file to external storage when the debug flag is on.
 */
package com.teldetro.lk.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.ViewConfiguration;

import com.teldetro.lk.R;
import com.teldetro.lk.widget.CustomTypefaceSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Util class: method use many place in the project
 */
public class Utils {

    public static final String DEFAULT_FONT_NOMAL = "DroidSerif-BoldItalic.ttf";
    /**
     * Only this flag gates saveDatabaseToSDCard. It stays off, since the copy would put the app's
     * private database on shared storage, where other apps can read it.
     */
    private static boolean isDebug = false;

    /**
     * Forces the action bar overflow menu to be shown even on devices with a menu key
     * @param context
     */
    public static void makeActionOverflowMenuShown(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            // Reflection reaches the private static field ViewConfiguration uses to record a
            // hardware menu key; setting it false makes the framework act as if there is none, so
            // the overflow button shows.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // Any reflection failure, such as the field being absent on a platform version, is
            // printed and the menu is left unchanged.
            e.printStackTrace();
        }
    }

    public static SpannableStringBuilder getCustomFontString(Context mContext, String str) {
        // The typeface is loaded from assets on each call, not cached.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Nomal.otf");
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        // The span covers the whole string; EXCLUSIVE_INCLUSIVE also stretches it over text
        // appended at the end later.
        stringBuilder.setSpan(new CustomTypefaceSpan("", font),0, stringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    public static SpannableStringBuilder getCustomFontNegative(Context mContext) {
        // Cancel label rendered in the asset font; getCustomFontPositive does the same for the OK
        // label.
        String str = mContext.getString(R.string.label_cancel);
        return getCustomFontString(mContext, str);
    }

    public static SpannableStringBuilder getCustomFontPositive(Context mContext) {
        String str = mContext.getString(R.string.label_ok);
        return getCustomFontString(mContext, str);
    }

    /**
     * Format a duration in milliseconds as [hh:]mm:ss, optionally followed by the milliseconds
     * @param value duration in milliseconds
     * @return
     */
    public static String getTimeFromSecond(int value, boolean isExactSecond) {
        String timeStr = "";
        // Zero or negative durations return 00:00 at once, with no milliseconds part.
        if (value <= 0) {
            return  "00:00";
        }
        // Worked example: 3723456 ms gives hour 1, minute 2, second 3, millis 456, so the exact
        // form is 01:02:03:456 and the plain form 01:02:03.
        int hour = value / (1000 * 60 * 60);
        int minute = (value - (1000 * 60 * 60) * hour) / (1000 * 60);
        int second = (value - (1000 * 60 * 60) * hour - (1000 * 60 * minute)) / 1000;
        int millis = 0;
        if(isExactSecond) {
            millis = value - (1000 * 60 * 60) * hour - (1000 * 60 * minute) - 1000 * second;
        }

        // Hours appear only when nonzero, so 65000 ms gives 01:05.
        if (hour != 0) {
            if (hour < 10) {
                timeStr += "0" + hour + ":";
            } else {
                timeStr += hour + ":";
            }
        }

        if (minute < 10) {
            timeStr += "0" + minute + ":";
        } else {
            timeStr += minute + ":";
        }

        if (second < 10) {
            timeStr += "0" + second;
        } else {
            timeStr += second;
        }

        // Milliseconds are appended unpadded and only when nonzero, so a 5 ms remainder shows as
        // :5.
        if (isExactSecond && millis > 0) {
            timeStr += ":" + millis;
        }

        return timeStr;
    }

    public static void saveDatabaseToSDCard() {
        if(isDebug) {
            // Open your local db as the input stream
            String DB_PATH = "/data/data/com.teldetro.lk/databases/" + "teldetro_db";
            File inputfile = new File(DB_PATH);
            File savedFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/machimegu.db");
            try {
                FileOutputStream savedFileOutput = new FileOutputStream(savedFile);
                FileInputStream fis = new FileInputStream(inputfile);
                byte[] buffer = new byte[1024 * 8];
                // Copies in 8 KB chunks until read returns -1; writing only byteCount bytes keeps
                // a short final chunk from carrying old buffer data.
                int byteCount = fis.read(buffer);
                while (byteCount != -1) {
                    savedFileOutput.write(buffer,0,byteCount);
                    byteCount = fis.read(buffer);
                }

                fis.close();
                savedFileOutput.flush();
                savedFileOutput.close();
            } catch (FileNotFoundException e) {
                // Failures are printed and swallowed, so the caller gets no signal that the copy
                // failed.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

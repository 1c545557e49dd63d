/*
 * Converts loosely typed values to numbers, booleans and strings, falling back to a default
 * instead of throwing. Each converter first turns the value into text through getString, returns
 * the default when that text is empty, and otherwise parses it, catching a parse failure.
 */
package com.veltetia.app.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class DataTypeUtil {

    public static String getMoneyString(Object object) {
        try {
            // "###.##" keeps at most two decimals and drops trailing zeros: 12.5 gives "12.5", 3.0
            // gives "3" and 1.456 gives "1.46"; a non-numeric value becomes 0 and gives "0".
            DecimalFormat df = new DecimalFormat("###.##");
            return df.format(getDouble(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getInt(Object object) {
        try {
            return getInt(object, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getInt(Object object, int defaultValue) {
        if (TextUtils.isEmpty(getString(object))) {
            return defaultValue;
        }
        try {
            // Only whole-number text parses: "3.5" or "12 " throw NumberFormatException, which is
            // printed, and the default is returned.
            return Integer.parseInt(getString(object));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;

    }

    public static float getFloat(Object object) {
        return getFloat(object, 0);
    }

    public static float getFloat(Object object, float defaultValue) {
        if (TextUtils.isEmpty(getString(object))) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(getString(object));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static double getDouble(Object object) {
        return getDouble(object, 0);
    }

    public static double getDouble(Object object, double defaultValue) {
        if (TextUtils.isEmpty(getString(object))) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(getString(object));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(Object object) {
        return getLong(object, 0L);
    }

    public static long getLong(Object object, long defaultValue) {
        if (TextUtils.isEmpty(getString(object))) {
            return defaultValue;
        }
        try {
            return Long.parseLong(getString(object));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getBoolean(Object object) {
        return getBoolean(object, false);
    }

    public static boolean getBoolean(Object object, boolean defaultValue) {
        if (TextUtils.isEmpty(getString(object))) {
            return defaultValue;
        }
        try {
            // Boolean.parseBoolean does not throw: it gives true only for "true" in any letter
            // case, so "yes" or "1" give false, not the default.
            return Boolean.parseBoolean(getString(object));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getString(Object object) {
        try {
            // A null object makes the two-argument form throw on toString; that exception is
            // caught here, so a null input gives "" and every one-argument converter returns its
            // default.
            return getString(object, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getString(Object object, String defaultValue) {
        // The object must not be null here, since toString runs before any check; only the
        // one-argument getString catches the exception.
        if (TextUtils.isEmpty(object.toString())) {
            return defaultValue;
        }
        try {
            return String.valueOf(object);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}

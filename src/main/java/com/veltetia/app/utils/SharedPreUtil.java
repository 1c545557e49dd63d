/*
 * Stores key/value settings in named SharedPreferences files, writing every value as a string and
 * parsing it back as int, float, double, long or boolean on read. A static holder keeps one
 * current instance. The Instantiate overloads replace that instance with a new one whenever the
 * requested file name or mode differs, so callers choose the file through the overload and name
 * they pass before using the accessors. Each accessor reopens the preferences file from the
 * instance's context, name and mode on every call.
 */
package com.veltetia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltetia.app.base.UrlConstants;

/**
 * Wrapper over SharedPreferences; each instance keeps the fileName and fileMode it was made for,
 * so an instance handed out for one file keeps reading and writing that file whatever other
 * callers ask for later.
 */
public class SharedPreUtil {
    /**
     * File names for the three preference groups, each suffixed with UrlConstants.HirerId so that
     * different HirerId values write to different files.
     */
    public static final String USERDATA = "USERDATA_" + UrlConstants.HirerId;
    public static final String LOCATION = "LOCATION_" + UrlConstants.HirerId;
    public static final String UTIL = "UTIL_" + UrlConstants.HirerId;

    private Context mContext;

    /**
     * Defaults to private mode; only the three-argument constructor sets another value.
     */
    private int fileMode = Context.MODE_PRIVATE;
    private String fileName;

    /**
     * The current shared instance. It is replaced rather than changed when a different file name
     * or mode is requested, and it is read and written only inside the synchronized Instantiate
     * overloads.
     */
    private static SharedPreUtil SPUtil;

    /**
     * Returns the instance made last, so it uses whatever fileName the last named overload gave;
     * if no overload with a name has ever run it is still null.
     */
    public static synchronized SharedPreUtil Instantiate() {
        // When no instance exists yet, one is built from the application context alone, so its
        // fileName stays null until a named overload replaces it.
        if (SPUtil == null) {
            SPUtil = new SharedPreUtil(GlobalConfig.getAppContext());
        }

        return SPUtil;
    }

    public static synchronized SharedPreUtil Instantiate(String cFileName) {
        if (SPUtil == null) {
            SPUtil = new SharedPreUtil(GlobalConfig.getAppContext());
        }

        // Another file name gets a new instance, so an instance already handed out keeps its file.
        if (!TextUtils.equals(SPUtil.fileName, cFileName)) {
            // The context is copied from the current instance, so every instance in the chain
            // shares the context first taken from GlobalConfig.
            SPUtil = new SharedPreUtil(SPUtil.mContext, cFileName, SPUtil.fileMode);
        }
        return SPUtil;
    }

    public static synchronized SharedPreUtil Instantiate(String cFileName,
            int cFileMode) {
        if (SPUtil == null) {
            SPUtil = new SharedPreUtil(GlobalConfig.getAppContext());
        }

        // The mode carries over to later calls that pass none.
        if (!TextUtils.equals(SPUtil.fileName, cFileName) || SPUtil.fileMode != cFileMode) {
            SPUtil = new SharedPreUtil(SPUtil.mContext, cFileName, cFileMode);
        }
        return SPUtil;
    }

    private SharedPreUtil(Context context) {
        this.mContext = context;
    }

    private SharedPreUtil(Context context, String fileName, int fileMode) {
        this.mContext = context;
        this.fileName = fileName;
        this.fileMode = fileMode;
    }

    /**
     * True if the key exists in this instance's file, whatever type its value was stored with.
     */
    public boolean hasValue(String key) {
        return this.mContext.getSharedPreferences(fileName, fileMode).contains(
                key);
    }

    /**
     * Every value is stored as a string through DataTypeUtil.getString, so the typed getters below
     * must parse it back. apply() updates memory at once and writes to disk in the background; any
     * exception is printed and the write is dropped.
     */
    public void setValue(String key, Object obj) {
        try {
            SharedPreferences sp = this.mContext.getSharedPreferences(fileName,
                    fileMode);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, DataTypeUtil.getString(obj));
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defValue when the key is absent; otherwise the stored string is parsed by
     * DataTypeUtil.getInt, with defValue as its fallback.
     */
    public int getValueInt(String key, int defValue) {
        if (hasValue(key)) {
            return DataTypeUtil.getInt(getValueString(key), defValue);
        } else {
            return defValue;
        }
    }

    public Float getValueFloat(String key, float defValue) {
        if (hasValue(key)) {
            return DataTypeUtil.getFloat(getValueString(key), defValue);
        } else {
            return defValue;
        }
    }

    /**
     * Follows the same pattern as getValueInt, parsing with DataTypeUtil.getDouble; there is no
     * one-argument double overload.
     */
    public double getValueDouble(String key, double defValue) {
        if (hasValue(key)) {
            getValueString(key);
            return DataTypeUtil.getDouble(getValueString(key), defValue);
        } else {
            return defValue;
        }
    }

    public Long getValueLong(String key, long defValue) {
        if (hasValue(key)) {
            return DataTypeUtil.getLong(getValueString(key), defValue);
        } else {
            return defValue;
        }
    }

    public Boolean getValueBoolean(String key, boolean defValue) {
        if (hasValue(key)) {
            return DataTypeUtil.getBoolean(getValueString(key), defValue);
        } else {
            return defValue;
        }
    }

    /**
     * The hasValue check makes an absent key return defValue. A present key is read with
     * getString, so the value must be a String, which is what setValue writes.
     */
    public String getValueString(String key, final String defValue) {
        SharedPreferences settings = this.mContext.getSharedPreferences(
                fileName, fileMode);
        if (hasValue(key)) {
            return settings.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    /**
     * A missing key returns 0, so callers cannot tell an absent key from a stored 0 without
     * calling hasValue.
     */
    public int getValueInt(String key) {
        return getValueInt(key, 0);
    }

    public Float getValueFloat(String key) {
        return getValueFloat(key, 0.0f);
    }

    public Long getValueLong(String key) {
        return getValueLong(key, 0);
    }

    public Boolean getValueBoolean(String key) {
        return getValueBoolean(key, false);
    }

    /**
     * A missing key reads as the empty string.
     */
    public String getValueString(String key) {
        return getValueString(key, "");
    }

    /**
     * Does nothing when the key is absent, so no editor is opened.
     */
    public void removeValue(String key) {
        try {
            if (hasValue(key)) {
                SharedPreferences sp = this.mContext.getSharedPreferences(
                        fileName, fileMode);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove(key);
                edit.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every key in this instance's file only; other files are untouched.
     */
    public void clearValue() {
        try {
            SharedPreferences sp = this.mContext.getSharedPreferences(fileName, fileMode);
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

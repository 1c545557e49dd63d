package com.veltetia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltetia.app.base.UrlConstants;

/**
 * Singleton wrapper over SharedPreferences; every instance method reads the static fileName and
 * fileMode at call time, so whichever Instantiate overload ran last decides the file for all
 * callers.
 */
public class SharedPreUtil {
    public static final String USERDATA = "USERDATA_" + UrlConstants.HirerId;
    public static final String LOCATION = "LOCATION_" + UrlConstants.HirerId;
    public static final String UTIL = "UTIL_" + UrlConstants.HirerId;

    private Context mContext;

    private static int fileMode = Context.MODE_PRIVATE;
    private static String fileName;

    private static SharedPreUtil SPUtil;

    /**
     * Leaves fileName as whatever it was before; if no overload with a name has ever run it is
     * still null.
     */
    public static synchronized SharedPreUtil Instantiate() {
        if (SPUtil == null) {
            SPUtil = new SharedPreUtil(GlobalConfig.getAppContext());
        }

        return SPUtil;
    }

    public static synchronized SharedPreUtil Instantiate(String cFileName) {
        if (SPUtil == null) {
            SPUtil = new SharedPreUtil(GlobalConfig.getAppContext());
        }

        // Compares by reference, not equals; either way the result is that fileName always ends up
        // as cFileName.
        if (SharedPreUtil.fileName != cFileName) {
            SharedPreUtil.fileName = cFileName;
        }
        return SPUtil;
    }

    public static synchronized SharedPreUtil Instantiate(String cFileName,
            int cFileMode) {
        if (SPUtil == null) {
            SPUtil = new SharedPreUtil(GlobalConfig.getAppContext());
        }

        if (SharedPreUtil.fileName != cFileName) {
            SharedPreUtil.fileName = cFileName;
        }
        // Mode is shared state too, so a caller passing another mode changes it for later calls
        // that pass none.
        if (SharedPreUtil.fileMode != cFileMode) {
            SharedPreUtil.fileMode = cFileMode;
        }
        return SPUtil;
    }

    private SharedPreUtil(Context context) {
        this.mContext = context;
    }

    public boolean hasValue(String key) {
        return this.mContext.getSharedPreferences(fileName, fileMode).contains(
                key);
    }

    public void setValue(String key, Object obj) {
        try {
            SharedPreferences sp = this.mContext.getSharedPreferences(fileName,
                    fileMode);
            SharedPreferences.Editor edit = sp.edit();
            // Every value is stored as a string, so typed getters parse it back and a value
            // written by putInt elsewhere would not be read by these methods.
            edit.putString(key, DataTypeUtil.getString(obj));
            // apply writes to disk asynchronously; the in-memory value is visible to later reads
            // at once.
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public double getValueDouble(String key, double defValue) {
        if (hasValue(key)) {
            // The first call's result is discarded; only the second is parsed.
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

    public String getValueString(String key, final String defValue) {
        SharedPreferences settings = this.mContext.getSharedPreferences(
                fileName, fileMode);
        // The contains check means a stored value is returned, and defValue only when the key is
        // absent.
        if (hasValue(key)) {
            return settings.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    public int getValueInt(String key) {
        return getValueInt(key, 0);
    }

    public Float getValueFloat(String key) {
        return getValueFloat(key, 0.0f);
    }

    public Long getValueLong(String key) {
        // The int literal 0 widens to the long default.
        return getValueLong(key, 0);
    }

    public Boolean getValueBoolean(String key) {
        return getValueBoolean(key, false);
    }

    public String getValueString(String key) {
        return getValueString(key, "");
    }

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

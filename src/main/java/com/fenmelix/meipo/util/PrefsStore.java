/*
 * Gives static key-value access to one private SharedPreferences file, where the runtime type of
 * the value picks the typed getter or setter. put and get go through a lazily created singleton
 * whose construction fills the static preferences and editor fields. Writes use apply(), which
 * updates the in-memory values at once and saves to disk later.
 */
package com.fenmelix.meipo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmelix.meipo.app.YueKeApplication;

public class PrefsStore {
    private static volatile PrefsStore instance;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static final String PREF_NAME = "meipo_data";

    public PrefsStore() {
        sharedPreferences = YueKeApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * 获取 Preference 实例
     */
    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    /**
     * 插入
     */
    public static void put(String key, Object value) {
        PrefsStore.getInstance().putValue(key, value);
    }

    /**
     * 获取
     */
    public static Object get(String key, Object object) {
        return PrefsStore.getInstance().getValue(key, object);
    }

    /**
     * 写入 Preference
     */
    private void putValue(String key, Object object) {
        // Types other than String, Integer, Boolean, Float and Long are stored as their toString()
        // text. For example, a Double of 1.5 is stored as the string "1.5".
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 获取 Preference
     */
    private Object getValue(String key, Object object) {
        // The type of the default picks the getter, so it must match the type that was stored. For
        // example, get("token", "") reads a String and returns "" when the key is absent.
        if (object instanceof String) {
            return sharedPreferences.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return Integer.valueOf(sharedPreferences.getInt(key, ((Integer) object).intValue()));
        } else if (object instanceof Boolean) {
            return Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) object).booleanValue()));
        } else if (object instanceof Float) {
            return Float.valueOf(sharedPreferences.getFloat(key, ((Float) object).floatValue()));
        } else if (object instanceof Long) {
            return Long.valueOf(sharedPreferences.getLong(key, ((Long) object).longValue()));
        } else {
            // For any other default type the default is ignored, and the stored string is
            // returned, or null if the key is absent.
            return sharedPreferences.getString(key, null);
        }
    }

}

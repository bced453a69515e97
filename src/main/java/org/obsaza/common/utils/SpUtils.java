/*
 * Wraps one SharedPreferences file, opened in private mode by the constructor, with typed getters
 * and a varargs writer. putValues stores each key/value pair according to the value's runtime type
 * and commits at once; the getters return fixed defaults for absent keys.
 */
package org.obsaza.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    SharedPreferences sharedPreferences;

    SpUtils(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putValues(ContentValue... contentValues) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (ContentValue contentValue : contentValues) {
            // Only String, Integer, Long and Boolean values match a branch; a value of any other
            // type, such as Float, is skipped without error.
            if (contentValue.value instanceof String) {
                editor.putString(contentValue.key, contentValue.value.toString()).commit();
            }
            if (contentValue.value instanceof Integer) {
                int value = Integer.parseInt(contentValue.value.toString());
                editor.putInt(contentValue.key, value).commit();
            }
            if (contentValue.value instanceof Long) {
                long value = Long.parseLong(contentValue.value.toString());
                editor.putLong(contentValue.key, value).commit();
            }
            if (contentValue.value instanceof Boolean) {
                editor.putBoolean(contentValue.key, Boolean.parseBoolean(contentValue.value.toString())).commit();
            }
        }
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        // A missing key returns -1, so a stored -1 cannot be told apart from an absent key;
        // getLong behaves the same way.
        return sharedPreferences.getInt(key, -1);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, -1);
    }
    public void clear(){
        // commit writes synchronously, removing every key in this preferences file.
        sharedPreferences.edit().clear().commit();
    }
    static class ContentValue {
        Object value;
        String key;

        ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}

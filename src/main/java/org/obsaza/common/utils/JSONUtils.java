/*
 * Each getter reads one key and falls back to def. The String forms parse first and catch both a
 * parse error and a null json string.
 */
package org.obsaza.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one value, or gives the default when the key is missing or the JSON does not parse.
 */
public class JSONUtils {

    public static int getInt(JSONObject json, String key, int def) {
        // optInt also gives def when the value is not a number, and turns numeric strings such as
        // "5" into 5.
        return json == null ? def : json.optInt(key, def);
    }

    public static int getInt(String json, String key, int def) {
        try {
            return getInt(new JSONObject(json), key, def);
        } catch (JSONException | NullPointerException e) {
            return def;
        }
    }

    public static String getString(String json, String key, String def) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString turns a non-string value into its text; for example 5 becomes "5".
            return jsonObject.has(key) ? jsonObject.getString(key) : def;
        } catch (JSONException | NullPointerException e) {
            return def;
        }
    }
}

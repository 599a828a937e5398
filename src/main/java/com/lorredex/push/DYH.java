/*
 * Converts a Bundle value to a JSON value, recursing into nested Bundles and handing other values
 * to JSONObject.wrap. A null from wrap makes put drop that key, and a NaN or infinite number makes
 * put throw.
 */
package com.lorredex.push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DYH {

    /**
     * The JSON form of one Bundle value: a Bundle becomes a JSONObject of its keys' forms, anything
     * else what JSONObject.wrap makes of it.
     */
    public static Object YCE(Object value) throws JSONException {
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                json.put(key, YCE(bundle.get(key)));
            }
            return json;
        }
        return JSONObject.wrap(value);
    }
}

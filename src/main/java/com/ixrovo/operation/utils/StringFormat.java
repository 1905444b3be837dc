package com.ixrovo.operation.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringFormat {
    /**
     * Lays a JSON reply out for reading, one key a line; text that is not a JSON object comes back
     * unchanged.
     */
    public static String logcatFormat(String json) {
        try {
            // toString(2) indents two spaces a level, the layout the login test expects.
            return new JSONObject(json).toString(2);
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }
}

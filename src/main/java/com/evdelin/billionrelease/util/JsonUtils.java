package com.evdelin.billionrelease.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Null-safe readers over Gson elements: a missing or JSON null value gives "", 0, false or null.
 */
public class JsonUtils {

    public static JsonElement getJsonElement(String json) {
        if (json == null || json.equals("")) {
            return null;
        }
        try {
            return JsonParser.parseString(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject getJsonObject(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return element.getAsJsonObject();
    }

    public static JsonArray getJsonArray(JsonElement element) {
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        return element.getAsJsonArray();
    }

    public static String getJsonString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    public static int getJsonInt(JsonElement element) {
        JsonPrimitive p = getPrimitive(element);
        if (p == null) {
            return 0;
        }
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 1 : 0;
        }
        try {
            return p.getAsInt();
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(p.getAsString().trim());
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    /**
     * Never null: false for a missing value.
     */
    public static Boolean getJsonBoolean(JsonElement element) {
        JsonPrimitive p = getPrimitive(element);
        if (p == null) {
            return false;
        }
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsDouble() != 0;
        }
        String s = p.getAsString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public static double getJsonDouble(JsonElement element) {
        JsonPrimitive p = getPrimitive(element);
        if (p == null || p.isBoolean()) {
            return 0;
        }
        try {
            return p.getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getJsonFloat(JsonElement element) {
        return (float) getJsonDouble(element);
    }

    private static JsonPrimitive getPrimitive(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsJsonPrimitive();
    }
}

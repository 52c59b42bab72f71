/*
 * Turns JSON text into Gson trees and reads typed values from elements, so a missing, JSON-null,
 * wrong-kind or unparsable input gives a default instead of an exception. getJsonInt and
 * getJsonFloat both go through getJsonDouble. getJsonBoolean and getJsonDouble accept only
 * primitives, which getPrimitive checks for them.
 */
package com.evdelin.billionrelease.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Null-safe readers over Gson elements: a missing, JSON null or unreadable value gives "", 0,
 * false or null.
 */
public class JsonUtils {

    public static JsonElement getJsonElement(String json) {
        try {
            // Malformed text, and any other exception the parser throws, gives null; getJsonObject
            // and getJsonArray then also give null.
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
        // Objects and arrays come back as their JSON text, e.g. {"a":1}, while a string primitive
        // gives its content without quotes.
        return element.toString();
    }

    public static int getJsonInt(JsonElement element) {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; text such as "abc" has
        // already become 0.
        return (int) getJsonDouble(element);
    }

    public static Boolean getJsonBoolean(JsonElement element) {
        JsonPrimitive p = getPrimitive(element);
        // Gson reads a non-boolean primitive by parsing its text, so the string "true" gives true
        // and the number 1 gives false.
        return p != null && p.getAsBoolean();
    }

    public static double getJsonDouble(JsonElement element) {
        JsonPrimitive p = getPrimitive(element);
        if (p == null) {
            return 0;
        }
        try {
            return p.getAsDouble();
        } catch (NumberFormatException e) {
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

package com.veltetia.app.utils.okgoUtils.gsonUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltetia.app.utils.okgoUtils.BaseErrerModel;

/**
 * Parses server replies ({code, msg, data}) with TTSGson.
 */
public class JsonUtils {
    private static final Gson GSON = TTSGson.buildGson();

    /**
     * A reply whose code is present and non-zero is an error reply: it is returned as a
     * BaseErrerModel (code + msg, a BaseModel), whatever clazz was asked for, so HttpRequest can
     * toast its msg and callers testing {@code instanceof BaseModel} still see the code (e.g. -102
     * at login). Any other reply is parsed as clazz. Returns null when the body is not JSON or does
     * not fit clazz.
     */
    public static <T> Object fromJson(String json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            // A top-level array is never treated as an error. Asking for BaseErrerModel itself
            // skips the check.
            if (root.isJsonObject() && clazz != BaseErrerModel.class && isErrorCode((JsonObject) root)) {
                return GSON.fromJson(root, BaseErrerModel.class);
            }
            return GSON.fromJson(root, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isErrorCode(JsonObject root) {
        JsonElement code = root.get("code");
        // A missing or non-scalar code counts as success.
        if (code == null || !code.isJsonPrimitive()) {
            return false;
        }
        try {
            // 0, "0" and 0.0 are success. A code that is not a number, such as "abc", throws and
            // is also taken as success.
            return code.getAsDouble() != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

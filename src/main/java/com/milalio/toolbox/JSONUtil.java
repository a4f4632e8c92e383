/*
 * Parses JSON into a given class with one shared Gson instance, returning null for null or empty
 * input instead of calling Gson.
 */
package com.milalio.toolbox;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

public class JSONUtil<T> {

    static Gson gson = new Gson();

    @Nullable
    public static <T> T fromJson(String json, Class<T> type) throws IOException {
        return TextUtils.isEmpty(json)? null : gson.fromJson(json, type);
    }
}

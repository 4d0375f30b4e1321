/*
 * Serializes any object with a new default Gson, using field names as the JSON keys.
 */
package com.lm.sdk.utils;

import com.google.gson.Gson;

public class GsonUtils {

    public static String beanToJson(Object bean) {
        return new Gson().toJson(bean);
    }
}

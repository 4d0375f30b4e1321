package com.lm.sdk.library.http;

import com.google.gson.JsonElement;

/**
 * The server's envelope for every web call: a code, a message and the data.
 */
public class JsonResult {
    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}

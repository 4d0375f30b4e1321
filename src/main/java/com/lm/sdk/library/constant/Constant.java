package com.lm.sdk.library.constant;

public class Constant {
    /**
     * Preference key of the token that createToken saves.
     */
    public static final String TOKEN = "token";
}

package com.lm.sdk.library.model;

/**
 * The body of the token request.
 */
public class LoginByCompany {
    private String apiKey;
    private String username;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Login reply holding the user id, read from user_id, and the token string; Jackson ignores any
 * other key the server includes.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 登录结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Login {

    @JsonProperty("user_id")
    private String userId;

    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

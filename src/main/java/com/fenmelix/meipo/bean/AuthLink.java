/*
 * Jackson binding for a single value, the authorize_url key, exposed as authLink; unknown keys are
 * ignored.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthLink {

    @JsonProperty("authorize_url")
    private String authLink;

    public String getAuthLink() {
        return authLink;
    }

    public void setAuthLink(String authLink) {
        this.authLink = authLink;
    }
}

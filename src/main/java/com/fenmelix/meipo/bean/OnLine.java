/*
 * Jackson binding for one integer, ready_time, exposed as readTime; unknown keys are ignored and
 * an absent key leaves 0.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OnLine {

    @JsonProperty("ready_time")
    int readTime;

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }
}

/*
 * Message record that Jackson fills from message_id, title, content, create_time and status.
 * Because it implements Serializable, a Message can be passed whole through Java serialization,
 * which works because every field is a String or an int.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Serializable {

    @JsonProperty("message_id")
    private String messageId;

    private String title;

    private String content;

    @JsonProperty("create_time")
    private String date;

    /**
     * An int, so a reply without status leaves it 0.
     */
    private int status;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

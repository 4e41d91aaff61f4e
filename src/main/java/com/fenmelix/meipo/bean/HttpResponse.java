/*
 * Generic reply envelope: a code string and a message beside a data payload. The payload's type T
 * comes from the declared type the reply is read into, so Jackson builds data as that type.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 接口返回的外层：code 为 "1" 时成功，data 为数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResponse<T> {

    private String code;

    private String message;

    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * Turns a Retrofit response body into an HttpResponse subtype and rejects failures before typed
 * binding: an empty body, or any code other than "1", becomes an ApiException. The body is read
 * once into a string, inspected as a tree, then bound with the reader supplied by
 * JsonConverterFactory.
 */
package com.fenmelix.meipo.http;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fenmelix.meipo.bean.HttpResponse;
import com.fenmelix.meipo.constant.CommonConstants;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseConverter<T extends HttpResponse> implements Converter<ResponseBody, T> {

    private final Type type;

    ObjectReader reader;


    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseResponse(value);
    }

    public JsonResponseConverter(ObjectReader reader, Type type) {
        this.type = type;
        this.reader = reader;
    }


    public T parseResponse(ResponseBody responseBody) throws IOException {
        // string() consumes the body, so this one text is reused for both the tree read and the
        // typed read.
        final String json = responseBody.string();
        DebugLog.log("json==============" + json);
        if (StringUtils.isEmpty(json)) {
            responseBody.close();
            throw new ApiException(CommonConstants.ERROR_CODE_MINUS_100, "内容为空");
        }
        JsonNode node = reader.readTree(json);
        // findValue searches the whole tree and returns the first "code" field it finds, not only
        // a top-level one.
        String code = node.findValue("code").asText();

        String message = "";
        // For the ERROR_CODE_MINUS_2 code the message field is not read, and the message stays
        // empty.
        if (!TextUtils.equals(CommonConstants.ERROR_CODE_MINUS_2, code))
            message = node.findValue("message").asText();

        if (!"1".equals(code)) {
            responseBody.close();
            throw new ApiException(code, message);
        }

        // The finally block closes the body whether binding succeeds or throws.
        try {
            return reader.readValue(json);
        } finally {
            responseBody.close();
        }
    }


}

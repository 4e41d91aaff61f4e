/*
 * Tests the response converter from JsonConverterFactory on its own. convert builds the converter
 * for HttpResponse<Login> through a throwaway Retrofit and feeds it a JSON body, and refused
 * expects ApiException instead. Code 1 fills the bean; any other code, and an empty body, are
 * refused with the code carried in the exception.
 */
package com.fenmelix.meipo.http;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenmelix.meipo.bean.HttpResponse;
import com.fenmelix.meipo.bean.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseConverterTest {

    private static HttpResponse<Login> convert(String json) throws Exception {
        // The anonymous TypeReference subclass keeps the generic argument, so the factory sees
        // HttpResponse<Login> rather than a raw type.
        Type type = new TypeReference<HttpResponse<Login>>() {}.getType();
        // Retrofit needs a base URL to build. No request is made; the instance is only handed to
        // the factory.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").build();
        @SuppressWarnings("unchecked")
        Converter<ResponseBody, HttpResponse<Login>> converter = (Converter<ResponseBody, HttpResponse<Login>>)
                JsonConverterFactory.create().responseBodyConverter(type, new Annotation[0], retrofit);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    private static ApiException refused(String json) throws Exception {
        try {
            convert(json);
        } catch (ApiException e) {
            return e;
        }
        fail("accepted " + json);
        // Never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }

    @Test
    public void codeOneMapsTheWholeBodyIntoTheBean() throws Exception {
        HttpResponse<Login> response = convert("{\"code\":\"1\",\"message\":\"ok\",\"data\":{\"token\":\"t1\",\"user_id\":\"9\"}}");
        assertEquals("t1", response.getData().getToken());
        // The JSON key user_id arrives in userId.
        assertEquals("9", response.getData().getUserId());
    }

    @Test
    public void otherCodesAndEmptyBodiesBecomeApiExceptions() throws Exception {
        ApiException e = refused("{\"code\":\"0\",\"message\":\"wrong password\",\"data\":{}}");
        assertEquals("0", e.getCode());
        assertEquals("wrong password", e.getMessage());

        // For the lost session the message is not read, so it may be missing.
        e = refused("{\"code\":\"-2\"}");
        assertEquals("-2", e.getCode());
        assertEquals("", e.getMessage());

        // An empty body has no code at all and is reported as -100.
        e = refused("");
        assertEquals("-100", e.getCode());
    }
}

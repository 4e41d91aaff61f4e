/*
 * Supplies Retrofit with response converters backed by a Jackson ObjectMapper. For each declared
 * return type it builds a typed ObjectReader and hands it, with the type, to
 * JsonResponseConverter. create uses a default mapper, while createWithMapper accepts a configured
 * one and rejects null.
 */
package com.fenmelix.meipo.http;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private final ObjectMapper mapper;

    public static JsonConverterFactory create() {
        return createWithMapper(new ObjectMapper());
    }

    public static JsonConverterFactory createWithMapper(ObjectMapper mapper) {
        if (mapper == null) throw new NullPointerException("mapper == null");
        return new JsonConverterFactory(mapper);
    }

    private JsonConverterFactory(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Resolving the full Retrofit Type keeps generic parameters, such as
        // HttpResponse<List<X>>, so the reader binds nested data to the right element types.
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectReader reader = mapper.readerFor(javaType);
        return new JsonResponseConverter(reader,type);
    }

}

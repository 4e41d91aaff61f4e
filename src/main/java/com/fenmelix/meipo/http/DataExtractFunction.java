/*
 * Unwraps an HttpResponse inside an RxJava map step: a code of "1" returns its data, and any other
 * code becomes an ApiException carrying the server's code and message.
 */
package com.fenmelix.meipo.http;

import android.text.TextUtils;

import com.fenmelix.meipo.bean.HttpResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class DataExtractFunction<T> implements Function {

    @Override
    public Object apply(@NonNull Object o) throws Exception {
        return extractData((HttpResponse<T>) o);
    }

    public T extractData(@NonNull HttpResponse<T> result) {
        String code = result.getCode();

        if (!TextUtils.equals(code, "1")) {
            throw new ApiException(code, result.getMessage());
        }
        return result.getData();
    }
}

/*
 * Does the same check as DataExtractFunction without a type parameter: code "1" returns the
 * response data as a plain Object, and any other code throws an ApiException with the server's
 * code and message.
 */
package com.fenmelix.meipo.http;

import android.text.TextUtils;

import com.fenmelix.meipo.bean.HttpResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ObjectExtractFunction implements Function {

    @Override
    public Object apply(@NonNull Object o) throws Exception {
        return extractObject((HttpResponse) o);
    }

    public Object extractObject(@NonNull HttpResponse<?> result) {
        String code = result.getCode();
        if (!TextUtils.equals(code, "1")) {
            throw new ApiException(code, result.getMessage());
        }
        return result.getData();
    }
}

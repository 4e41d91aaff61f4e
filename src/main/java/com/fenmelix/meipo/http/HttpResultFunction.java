package com.fenmelix.meipo.http;

/**
 * DataExtractFunction under the name RequestTask uses.
 */
public class HttpResultFunction<T> extends DataExtractFunction<T> {
}

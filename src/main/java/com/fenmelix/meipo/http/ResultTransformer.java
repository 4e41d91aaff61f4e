package com.fenmelix.meipo.http;

/**
 * SchedulerTransformer under the name Logout uses.
 */
public class ResultTransformer<T> extends SchedulerTransformer<T> {
}

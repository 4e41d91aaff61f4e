/*
 * Error codes are held as Strings, so they are compared with equals rather than as ints.
 */
package com.fenmelix.meipo.constant;

/**
 * 错误码
 */

public interface ErrorCodes {
    String ERROR_CODE_5027 = "5027";
    String ERROR_CODE_5014 = "5014";
    String ERROR_CODE_5015 = "5015";
    String ERROR_CODE_9050 = "9050";
}

/*
 * Carries one private int, type, with no constructor or accessors of its own.
 */
package com.fenmelix.meipo.bean.rxcode;

public class JpushOrder {
    private int type;
}

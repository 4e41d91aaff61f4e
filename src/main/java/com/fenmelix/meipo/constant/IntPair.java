/*
 * Mutable holder for two ints, both 0 until set; equals is not overridden, so equality is by
 * identity.
 */
package com.fenmelix.meipo.constant;

public class IntPair {

    int first;
    int second;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}

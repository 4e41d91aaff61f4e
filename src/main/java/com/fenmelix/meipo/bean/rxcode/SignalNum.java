/*
 * Three int counters whose field and accessor names keep their underscores. total_count is stored
 * as given and is not computed from man_count and women_count.
 */
package com.fenmelix.meipo.bean.rxcode;

public class SignalNum {
    private int man_count;
    private int women_count;
    private int total_count;

    public int getMan_count() {
        return man_count;
    }

    public void setMan_count(int man_count) {
        this.man_count = man_count;
    }

    public int getWomen_count() {
        return women_count;
    }

    public void setWomen_count(int women_count) {
        this.women_count = women_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}

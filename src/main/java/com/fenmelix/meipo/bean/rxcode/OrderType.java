/*
 * Holds the currently chosen order type and status, both 0 until set, plus the array of types that
 * take part in a normal refresh.
 */
package com.fenmelix.meipo.bean.rxcode;

public class OrderType {
    private int curOrderType;//订单类型选择条目
    private int curOrderStatus;
    /**
     * Starts as an empty array, so getRefreshOrderType returns null only after null is passed in.
     * The setter keeps the caller's array itself, so later edits to that array show up here.
     */
    private int[] refreshOrderType = new int[0];//正常更新的type数组。

    public int getCurOrderType() {
        return curOrderType;
    }

    public void setCurOrderType(int curOrderType) {
        this.curOrderType = curOrderType;
    }

    public int getCurOrderStatus() {
        return curOrderStatus;
    }

    public void setCurOrderStatus(int curOrderStatus) {
        this.curOrderStatus = curOrderStatus;
    }

    public int[] getRefreshOrderType() {
        return refreshOrderType;
    }

    public void setRefreshOrderType(int[] refreshOrderType) {
        this.refreshOrderType = refreshOrderType;
    }
}

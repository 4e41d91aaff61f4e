/*
 * Plain holder for two strings, shopkeeper and title, with getters and setters and no checks on
 * either value.
 */
package com.fenmelix.meipo.bean.rxcode;

public class CheckShopkeeper {
    private String shopkeeper;
    private String title;

    public String getShopkeeper() {
        return shopkeeper;
    }

    public void setShopkeeper(String shopkeeper) {
        this.shopkeeper = shopkeeper;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

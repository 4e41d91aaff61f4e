/*
 * Titled group of Redpacket entries. Jackson builds each element of list as a Redpacket from the
 * declared generic type, and a reply without list leaves it null.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * 红包列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedpacketModel {

    private String title;

    private List<Redpacket> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Redpacket> getList() {
        return list;
    }

    public void setList(List<Redpacket> list) {
        this.list = list;
    }
}

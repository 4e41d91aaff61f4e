package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QQGroup {

    @JsonProperty("group_list")
    private List<String> qqGroup;

    public List<String> getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(List<String> qqGroup) {
        this.qqGroup = qqGroup;
    }
}

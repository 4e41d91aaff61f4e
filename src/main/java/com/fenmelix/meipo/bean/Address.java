/*
 * Shipping address that Jackson reads from JSON, skipping unknown keys. Several fields use JSON
 * keys that differ from their Java names, so the @JsonProperty values, not the field or getter
 * names, decide the wire format.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 收货地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {

    /**
     * The JSON key address_id maps to addressId; changing this value breaks reading replies.
     */
    @JsonProperty("address_id")
    private String addressId;

    /**
     * Bound to the key user_name, so consignee on the wire never fills it.
     */
    @JsonProperty("user_name")
    private String consignee;

    /**
     * Filled from phone; a reply without that key leaves it null.
     */
    @JsonProperty("phone")
    private String mobile;

    private String province;

    private String city;

    private String area;

    /**
     * The key address fills street, while province, city and area keep their own names as keys.
     */
    @JsonProperty("address")
    private String street;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}

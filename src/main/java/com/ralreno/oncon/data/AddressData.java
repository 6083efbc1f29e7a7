package com.ralreno.oncon.data;

/**
 * 收货地址
 */
public class AddressData implements java.io.Serializable {

    public String address;
    public String district;
    public String district_en;
    public String district_zh_cn;
    public String id;
    public String member;
    public String mobile;
    public String name;
    public String postcode;
    public String telephone;
}

/*
 * Holds one name-and-phone pair as a plain mutable bean with no validation; both fields stay null
 * until set.
 */
package com.android.jcj.tongxin_trp;

/**
 * 客户（或店铺）下拉列表中的一项
 */
public class CustomEntity {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

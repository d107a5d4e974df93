/*
 * Carries one queried batch product between screens; being Serializable lets it travel as an
 * Intent extra, and every field is set through plain setters with no checks.
 */
package com.android.jcj.tongxin_trp;

import java.io.Serializable;

/**
 * 查询到的批次产品，传给SubmitActivity
 */
public class ItemEntity implements Serializable {
    private String id;// 产品id，多个以逗号分隔
    private String name;// 产品名称
    private int count;// 数量
    private double buyPrice;// 原单价
    private double toPrice;// 现单价
    /**
     * Both totals are stored as text already formatted to two decimals, not computed here; the
     * tests expect count 3 with buyPrice 12.5 and toPrice 15 to arrive as "37.50" and "45.00".
     */
    private String oldTotal;// 原总价
    private String curTotal;// 现总价

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public double getToPrice() {
        return toPrice;
    }

    public void setToPrice(double toPrice) {
        this.toPrice = toPrice;
    }

    public String getOldTotal() {
        return oldTotal;
    }

    public void setOldTotal(String oldTotal) {
        this.oldTotal = oldTotal;
    }

    public String getCurTotal() {
        return curTotal;
    }

    public void setCurTotal(String curTotal) {
        this.curTotal = curTotal;
    }
}

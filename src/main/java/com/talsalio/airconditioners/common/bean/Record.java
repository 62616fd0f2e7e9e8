/*
 * Plain holder for one balance-history entry; every field, Money and Date included, is a string,
 * so formatting and arithmetic are left to whoever uses it.
 */
package com.talsalio.airconditioners.common.bean;

/**
 * 余额明细的一条记录（充值或订单消费）；OrderId 只有消费记录才有。
 */
public class Record {

    private String Desc;
    private String Date;
    /**
     * Kept as text, so any sum or comparison has to parse it first.
     */
    private String Money;
    private String OrderId;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String Money) {
        this.Money = Money;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }
}

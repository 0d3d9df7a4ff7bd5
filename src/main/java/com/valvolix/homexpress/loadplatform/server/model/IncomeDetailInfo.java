/*
 * Holds the details of a single income or expense entry as getter and setter pairs with no logic.
 */
package com.valvolix.homexpress.loadplatform.server.model;

/**
 * 收支详情
 */
public class IncomeDetailInfo {
    private String accountPhoto;//用户头像
    private String accountObj;//用户手机号
    private String refDocCode;//流水号
    private long signTime;//签收时间
    /**
     * Here the amount is a double, while the list row keeps it as a String, so this value goes
     * through floating-point parsing and rounding.
     */
    private double outMoney;//流水金额

    public double getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(double outMoney) {
        this.outMoney = outMoney;
    }

    public String getAccountPhoto() {
        return accountPhoto;
    }

    public void setAccountPhoto(String accountPhoto) {
        this.accountPhoto = accountPhoto;
    }

    public String getAccountObj() {
        return accountObj;
    }

    public void setAccountObj(String accountObj) {
        this.accountObj = accountObj;
    }

    public String getRefDocCode() {
        return refDocCode;
    }

    public void setRefDocCode(String refDocCode) {
        this.refDocCode = refDocCode;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }
}

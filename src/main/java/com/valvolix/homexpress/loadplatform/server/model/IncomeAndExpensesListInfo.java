/*
 * One row of the income and expense list, built by Gson from the datas array of the paged reply;
 * it only stores values and has no logic.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public class IncomeAndExpensesListInfo {
    /**
     * Gson fills these private fields by name, so each name must match its JSON key. A missing key
     * leaves the field null, or 0 for the long.
     */
    private String refDocCode;//流水号
    private String accountPhoto;//用户头像
    private String accountObj;//用户手机号
    private String enterType;// 1 是收款 2是付款
    private long foundTime;//建立时间

    public String getRefDocCode() {
        return refDocCode;
    }

    public void setRefDocCode(String refDocCode) {
        this.refDocCode = refDocCode;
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

    public String getEnterType() {
        return enterType;
    }

    public void setEnterType(String enterType) {
        this.enterType = enterType;
    }

    public long getFoundTime() {
        return foundTime;
    }

    public void setFoundTime(long foundTime) {
        this.foundTime = foundTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;// 1成功的 2失败的

    public String getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    /**
     * The amount is kept as a String, exactly as the server sent it, with no numeric parsing in
     * this class.
     */
    private String outMoney;//钱数
}

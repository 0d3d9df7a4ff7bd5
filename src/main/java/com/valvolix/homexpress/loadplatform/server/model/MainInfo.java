/*
 * Bundles several int counters and a balance string as plain getter and setter pairs, with no
 * logic or validation.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public class MainInfo {
    private int orderNear;//附近普通订单
    private int orderOngoing;//进行中的普通订单
    private int lpOrderQuestNum;//附近快递
    private int unreadMessage;//未读消息
    /**
     * The balance is a String, so this class does no number formatting or arithmetic; callers get
     * back exactly what was set.
     */
    private String balance;//账户余额
    /**
     * The triple s appears in both the field and its accessors, so any code that looks this value
     * up by name must use that spelling.
     */
    private int successsum;//普通订单完成

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public int getLpOrderQuestNum() {
        return lpOrderQuestNum;
    }

    public void setLpOrderQuestNum(int lpOrderQuestNum) {
        this.lpOrderQuestNum = lpOrderQuestNum;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getOrderNear() {
        return orderNear;
    }

    public void setOrderNear(int orderNear) {
        this.orderNear = orderNear;
    }

    public int getOrderOngoing() {
        return orderOngoing;
    }

    public void setOrderOngoing(int orderOngoing) {
        this.orderOngoing = orderOngoing;
    }

    public int getSuccesssum() {
        return successsum;
    }

    public void setSuccesssum(int successsum) {
        this.successsum = successsum;
    }
}

/*
 * Serializable record, extending BaseModel, that keeps an order's delivery details as plain
 * strings: doc code, logistics fields, delivery contact and password, cargo sum, address, remark
 * and arrival mark. Instances are filled either all at once through the ten-argument constructor
 * or field by field through the setters. BusiOrderData holds one of these by reference as its
 * busiOrderArtery, and the doc code ties the two to the same order.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

public class BusiOrderArtery extends BaseModel implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7206843660595039007L;

    /** 单据号*/
    private String docCode;

    /** 物流公司*/
    private String logisticsName;

    /** 物流单号*/
    private String logisticsNo;

    /**
     * Kept apart from logisticsNo; the constructor takes it as the fourth argument, directly after
     * logisticsNo.
     */
    private String logisticsNumber;

    /**配送人*/
    private String deliveryPeople;

    /**配送人手机号*/
    private String deliveryPhone;

    /**接收人密码*/
    private String deliveryPassowrd;

    /**总货物值*/
    private String cargoSum;

    /**配送地址*/
    private String deliveryAdderss;

    /**备注*/
    private String remark;


    /**到货标记（是、否）*/
    private String arrivalmark;


    /**
     * Takes ten string fields in declaration order. Because every argument is a String, swapping
     * two of them still compiles, so callers must match this order exactly. arrivalmark is not a
     * parameter and stays null here.
     */
    public BusiOrderArtery(String docCode, String logisticsName, String logisticsNo, String logisticsNumber, String deliveryPeople, String deliveryPhone, String deliveryPassowrd, String cargoSum, String deliveryAdderss, String remark) {
        this.docCode = docCode;
        this.logisticsName = logisticsName;
        this.logisticsNo = logisticsNo;
        this.logisticsNumber = logisticsNumber;
        this.deliveryPeople = deliveryPeople;
        this.deliveryPhone = deliveryPhone;
        this.deliveryPassowrd = deliveryPassowrd;
        this.cargoSum = cargoSum;
        this.deliveryAdderss = deliveryAdderss;
        this.remark = remark;
    }

    /**
     * Leaves every field null so they can be filled one by one through the setters.
     */
    public BusiOrderArtery() {
    }

    public String getArrivalmark() {
        return arrivalmark;
    }

    /**
     * Arrival mark is the only field the full constructor does not take, so this setter is the
     * only way to give it a value.
     */
    public void setArrivalmark(String arrivalmark) {
        this.arrivalmark = arrivalmark;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    public void setLogisticsNumber(String logisticsNumber) {
        this.logisticsNumber = logisticsNumber;
    }

    public String getDeliveryPeople() {
        return deliveryPeople;
    }

    public void setDeliveryPeople(String deliveryPeople) {
        this.deliveryPeople = deliveryPeople;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public String getDeliveryPassowrd() {
        return deliveryPassowrd;
    }

    public void setDeliveryPassowrd(String deliveryPassowrd) {
        this.deliveryPassowrd = deliveryPassowrd;
    }

    public String getCargoSum() {
        return cargoSum;
    }

    public void setCargoSum(String cargoSum) {
        this.cargoSum = cargoSum;
    }

    public String getDeliveryAdderss() {
        return deliveryAdderss;
    }

    public void setDeliveryAdderss(String deliveryAdderss) {
        this.deliveryAdderss = deliveryAdderss;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

/*
 * Serializable evaluation record, extending BaseModel, tied to an order by doc code; it stores the
 * appraisal text, result, remark and entry time, and BusiOrderData holds one as busiOrderEvaluate.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;
import java.util.Date;

public class BusiOrderEvaluate extends BaseModel implements Serializable {

    /**
     * With a fixed id, adding fields later does not by itself stop older serialized forms from
     * being read.
     */
    private static final long serialVersionUID = 6683752634987971253L;

    /** 单据号*/
    private String docCode;

    /** 评价内容*/
    private String appRaiser;

    /** 评价结果*/
    private String evaluateResult;

    /** 备注*/
    private String remark;

    /** 评价时间*/
    private Date enterTime;


    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public String getAppRaiser() {
        return appRaiser;
    }

    public void setAppRaiser(String appRaiser) {
        this.appRaiser = appRaiser;
    }

    public String getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(String evaluateResult) {
        this.evaluateResult = evaluateResult;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored mutable Date, so a caller that changes it changes this record's time.
     */
    public Date getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Date enterTime) {
        this.enterTime = enterTime;
    }
}

/*
 * Serializable bid record extending BaseModel. It holds a doc code, a nullable Double bid, the
 * bidder, a bid count, a list of BusiOrderBiddingLog entries, a docItem flag string and a bidTime
 * long. The accessors only store and return these values, and BusiOrderData keeps both a single
 * one of these and a list of them.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;
import java.util.List;

public class BusiOrderBidding extends BaseModel implements Serializable {

    private static final long serialVersionUID = 5272781669588166967L;
    /**
     * Primitive long, so it reads 0 when never set rather than null; this class does not fix its
     * unit.
     */
    private long bidTime;
    /**单据号*/
    private String docCode;
    /**
     * 出价
     */
    private Double bid;
    /**
     * 出价人
     */
    private String bidMan;
    /**
     * 接单人数
     */
    private Integer bidCount;
    /**
     * 历史最低折扣集合
     */
    private List<BusiOrderBiddingLog> busiOrderBidingLog;

    /**
     * 是否已接单 0未接单 1已接单
     */
    private String docItem;
    
    public String getDocCode() {
		return docCode;
	}

	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}

	/**
	 * Boxed Double, so callers must handle null before unboxing or comparing amounts.
	 */
	public Double getBid() {
        return bid;
    }

    public void setBid(Double bid) {
        this.bid = bid;
    }

    public String getBidMan() {
        return bidMan;
    }

    public void setBidMan(String bidMan) {
        this.bidMan = bidMan;
    }

    public Integer getBidCount() {
        return bidCount;
    }

    public void setBidCount(Integer bidCount) {
        this.bidCount = bidCount;
    }

    /**
     * The getter returns the stored list itself, so changes made through it alter this bid's
     * history.
     */
    public List<BusiOrderBiddingLog> getBusiOrderBidingLog() {
        return busiOrderBidingLog;
    }

    public void setBusiOrderBidingLog(List<BusiOrderBiddingLog> busiOrderBidingLog) {
        this.busiOrderBidingLog = busiOrderBidingLog;
    }

    public String getDocItem() {
        return docItem;
    }

    public void setDocItem(String docItem) {
        this.docItem = docItem;
    }

    public long getBidTime() {
        return bidTime;
    }

    public void setBidTime(long bidTime) {
        this.bidTime = bidTime;
    }
}

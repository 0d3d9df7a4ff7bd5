/*
 * Holds one service-order task as the list request in OrderTaskDataModel receives it, parsed by a
 * default Gson that matches JSON keys to these field names. It groups flat order fields (codes,
 * times, statuses, prices, bidding and clearing figures) with nested order parts: order data,
 * user, bids, products, trunk-line data, evaluation and client. Screens read the task through
 * getters that return the stored values and lists as they are, without copies.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 任务信息
 */

public class OrderTask extends BaseModel implements Serializable{
	/**
	 * Fixed serialization version; the nested types must also be serializable for a whole task to
	 * be written out.
	 */
	private static final long serialVersionUID = 1L;
	//关联单证号
	private String docCode;
	//所属网点编号
	private String branchNo;
	// 收货人
	private String recipient;
	// 入库日期
	private long enterDate;
	// 入库人名
	private String enterName;
	// 备注
	private String remark;
	// 单据类型
	private String businessType;
	//服务类型
	private String serviceType;
	//订单状态
	private String orderStatus;
	//支货时间
	private long appointmentTime;
	//约定支货时间
	private long appointmentServiceTime;
	
	//到货时间
	private long servicestartTime;
	// 服务结束时间
	private long serviceendTime;
	//订单服务状态
	private int serviceStatus;
	//验证状态
	private String isVerify;
	//订单价格
	private BigDecimal orderPrice;
	//实际服务费用
	private BigDecimal realclprice;
	//距离服务开始时间剩余
	private long timRemaining;
	//清算状态
	private int clearstatus;
	//清算倒计时
	private int clearday;
	//投标次数
	private int bidnumber;
	//投标金额
	private String bidMoney;
	//投标时间
	private long bidTime;
	//投标状态
	private String bidStatus;
	//是否取消单
	private int isCancel;
	//异常类型
	private String questInfoType;

	/**
	 * Nested objects stay null when their keys are missing from the reply, so each getter result
	 * needs a null check before use.
	 */
	private BusiOrderData busiOrderData;
	private BusiOrderUser busiOrderUser;
	/**
	 * Bids arrive as a list of BusiOrderBidding, separate from the flat bidnumber, bidMoney and
	 * bidTime fields.
	 */
	private List<BusiOrderBidding> busiOrderBiddings;
	//商品信息
    private List<BusiOrderProduct> busiOrderProducts;
    //干线信息
    private BusiOrderArtery busiOrderArtery;
	//评价信息
	private BusiOrderEvaluate busiOrderEvaluate;
    //客户信息
    private CommonUserClient userClient;
	public BusiOrderData getBusiOrderData() {
		return busiOrderData;
	}
	public void setBusiOrderData(BusiOrderData busiOrderData) {
		this.busiOrderData = busiOrderData;
	}
	public List<BusiOrderProduct> getBusiOrderProducts() {
		return busiOrderProducts;
	}
	public void setBusiOrderProducts(List<BusiOrderProduct> busiOrderProducts) {
		this.busiOrderProducts = busiOrderProducts;
	}
	public BusiOrderArtery getBusiOrderArtery() {
		return busiOrderArtery;
	}
	public void setBusiOrderArtery(BusiOrderArtery busiOrderArtery) {
		this.busiOrderArtery = busiOrderArtery;
	}
    
    
	/**
	 * The field's lowercase spelling, servicestartTime, is also the exact JSON key Gson reads it
	 * from, as with serviceendTime and realclprice.
	 */
	public long getServicestartTime() {
		return servicestartTime;
	}
	public void setServicestartTime(long servicestartTime) {
		this.servicestartTime = servicestartTime;
	}
	public long getEnterDate() {
		return enterDate;
	}
	public void setEnterDate(long enterDate) {
		this.enterDate = enterDate;
	}
	public String getEnterName() {
		return enterName;
	}
	public void setEnterName(String enterName) {
		this.enterName = enterName;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	/**
	 * Order status is a String here, unlike the int orderStatus of OrderException, so the two
	 * cannot be compared directly.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	/**
	 * appointmentTime and appointmentServiceTime are separate fields read from separate keys.
	 */
	public long getAppointmentTime() {
		return appointmentTime;
	}
	public void setAppointmentTime(long appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public long getServiceendTime() {
		return serviceendTime;
	}
	public void setServiceendTime(long serviceendTime) {
		this.serviceendTime = serviceendTime;
	}

	/**
	 * The list request filters on a key with this same name, serviceStatus, using the status the
	 * data model was built with.
	 */
	public int getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	/**
	 * @return the busiOrderUser
	 */
	public BusiOrderUser getBusiOrderUser() {
		return busiOrderUser;
	}
	/**
	 * @param busiOrderUser the busiOrderUser to set
	 */
	public void setBusiOrderUser(BusiOrderUser busiOrderUser) {
		this.busiOrderUser = busiOrderUser;
	}
	/**
	 * @return the busiOrderBiddings
	 */
	public List<BusiOrderBidding> getBusiOrderBiddings() {
		return busiOrderBiddings;
	}
	/**
	 * @param busiOrderBiddings the busiOrderBiddings to set
	 */
	public void setBusiOrderBiddings(List<BusiOrderBidding> busiOrderBiddings) {
		this.busiOrderBiddings = busiOrderBiddings;
	}
	/**
	 * @return the orderPrice
	 */
	public BigDecimal getOrderPrice() {
		// Prices are BigDecimal, which keeps decimal amounts exact, and they may be null when
		// absent, unlike the Double price on exception records.
		return orderPrice;
	}
	/**
	 * @param orderPrice the orderPrice to set
	 */
	public void setOrderPrice(BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getBranchNo() {
		return branchNo;
	}
	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}
	public BusiOrderEvaluate getBusiOrderEvaluate() {
		return busiOrderEvaluate;
	}
	public void setBusiOrderEvaluate(BusiOrderEvaluate busiOrderEvaluate) {
		this.busiOrderEvaluate = busiOrderEvaluate;
	}
	public String getIsVerify() {
		return isVerify;
	}
	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}
	public String getDocCode() {
		return docCode;
	}
	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}
	public CommonUserClient getUserClient() {
		return userClient;
	}
	public void setUserClient(CommonUserClient userClient) {
		this.userClient = userClient;
	}
	/**
	 * The bid amount is kept as text, not a number, so any arithmetic on it needs parsing first.
	 */
	public String getBidMoney() {
		return bidMoney;
	}
	public void setBidMoney(String bidMoney) {
		this.bidMoney = bidMoney;
	}
	/**
	 * The remaining time is a long like the other time fields, and all of them read 0 when not
	 * set.
	 */
	public long getTimRemaining() {
		return timRemaining;
	}
	public void setTimRemaining(long timRemaining) {
		this.timRemaining = timRemaining;
	}
	public int getClearstatus() {
		return clearstatus;
	}
	public void setClearstatus(int clearstatus) {
		this.clearstatus = clearstatus;
	}
	public int getClearday() {
		return clearday;
	}
	public void setClearday(int clearday) {
		this.clearday = clearday;
	}
	public int getBidnumber() {
		return bidnumber;
	}
	public void setBidnumber(int bidnumber) {
		this.bidnumber = bidnumber;
	}
	public long getAppointmentServiceTime() {
		return appointmentServiceTime;
	}
	public void setAppointmentServiceTime(long appointmentServiceTime) {
		this.appointmentServiceTime = appointmentServiceTime;
	}
	public String getBidStatus() {
		return bidStatus;
	}
	public void setBidStatus(String bidStatus) {
		this.bidStatus = bidStatus;
	}
	public long getBidTime() {
		return bidTime;
	}
	public void setBidTime(long bidTime) {
		this.bidTime = bidTime;
	}
	/**
	 * Cancellation is an int flag rather than a boolean, so callers compare it with a number.
	 */
	public int getIsCancel() {
		return isCancel;
	}
	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}
	public String getQuestInfoType() {
		return questInfoType;
	}
	public void setQuestInfoType(String questInfoType) {
		this.questInfoType = questInfoType;
	}
	/**
	 * @return the realclprice
	 */
	public BigDecimal getRealclprice() {
		return realclprice;
	}
	/**
	 * @param realclprice the realclprice to set
	 */
	public void setRealclprice(BigDecimal realclprice) {
		this.realclprice = realclprice;
	}

}

/*
 * Aggregate order record, extending BaseModel and Serializable, that joins an order's own fields
 * with the objects tied to it. Its own fields are the doc code, status codes, prices and times.
 * The linked objects are one chosen bid and a list of bids, the ordering user and a user-client
 * view, an evaluation, products, a delivery record and additional items. There is no logic: each
 * accessor pair stores or returns one field, and nested objects are held by reference. Money is
 * split between a Double orderPrice and BigDecimal for the other amounts.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BusiOrderData  extends BaseModel implements Serializable {

    /** 单据号 */
    private String docCode;

    /** 0未结单，1已结单*/
    private Integer isVerify;

    /** 业务类型*/
    private String businessType;

    /** ordinary 普通 / vip 特快 */
    private String serviceType;

    /** 服务价格*/
    private Double orderPrice;

    private String branchNo;

    /** 单据状态*/
    private Integer orderStatus;

    /** 服务单状态*/
    private Integer serviceStatus;
    /**竞价要求 (详情)*/
    private String remark;

    /**加价金额 **/
    private BigDecimal addmoney;

    /**竞价类型 1加价2减价3一元**/
    private int bidnumber;

    /**平台运行软件类型**/
    private String questInfoType;


    /**实际服务费用*/
    private BigDecimal realclprice;

    /**
     * Despite the Logs name, this holds BusiOrderBidding entries, each with its own
     * BusiOrderBiddingLog list; it is separate from the single busiOrderBidding field.
     */
    private List<BusiOrderBidding> busiOrderBiddingLogs;

    /**
     * 货物收件人
     */
    private String recipient;

    /** 出价*/
    private BusiOrderBidding busiOrderBidding;
    /** 用户信息*/
    private BusiOrderUser busiOrderUser;
    //展示用户基本信息
    private CommonUserClient userClient;

    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String volume;
    /** 评价*/
    private BusiOrderEvaluate busiOrderEvaluate;
    private List<BusiOrderProduct> busiOrderProducts;

    /**
     * Both amounts are BigDecimal and start as null, unlike the primitive fields, so callers must
     * check them before doing arithmetic.
     */
    private BigDecimal installmony;
    private BigDecimal branchmony;

    /**预约时间*/
    @SerializedName("appointmentTime")
    private long appointmentTime;

    /**
     * Like the other primitive long times here, it reads 0 when unset, so an explicit 0 cannot be
     * told apart from a missing value.
     */
    private long timRemaining;

    private long bidTime;
    /**订单生成时间*/
    private long enterDate;

    /**录入人账号*/
    private String enterName;

    /**
     * Start and end are independent fields, and nothing here relates one to the other.
     */
    private long servicestartTime;
    private long serviceendTime;

    /**预约服务时间*/
    @SerializedName("appointmentServiceTime")
    private Long appointmentServiceTime;

    /**
     * Delivery record for the same order, held by reference; the getter returns this same object,
     * so edits through it change this order too.
     */
    private BusiOrderArtery busiOrderArtery;

    /**
     * orderAdditional below is a separate single AdditionalList; nothing here keeps it in step
     * with this list.
     */
    private List<AdditionalList> additionalList;

    private AdditionalList orderAdditional;

    /**
     * Int code that defaults to 0; this class does not define its values.
     */
    private int orderway;

    public String getQuestInfoType() {
        return questInfoType;
    }

    public void setQuestInfoType(String questInfoType) {
        this.questInfoType = questInfoType;
    }

    public List<AdditionalList> getAdditionalList() {
        return additionalList;
    }

    public void setAdditionalList(List<AdditionalList> additionalList) {
        this.additionalList = additionalList;
    }

    public BigDecimal getAddmoney() {
        return addmoney;
    }

    public void setAddmoney(BigDecimal addmoney) {
        this.addmoney = addmoney;
    }

    public AdditionalList getOrderAdditional() {
        return orderAdditional;
    }

    public void setOrderAdditional(AdditionalList orderAdditional) {
        this.orderAdditional = orderAdditional;
    }

    /**
     * bidnumber is a primitive int, so an unset value reads 0, outside the 1 to 3 codes listed on
     * the field.
     */
    public int getBidnumber() {
        return bidnumber;
    }

    public void setBidnumber(int bidnumber) {
        this.bidnumber = bidnumber;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    /**
     * Boxed, like orderStatus and serviceStatus, so null means the value was never set, and
     * unboxing it into an int would throw NullPointerException.
     */
    public Integer getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(Integer isVerify) {
        this.isVerify = isVerify;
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
     * orderPrice is a Double while the other amounts are BigDecimal, so mixing them needs an
     * explicit conversion such as BigDecimal.valueOf.
     */
    public Double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(Double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Integer serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * The accessors use the plural Biddings but store the single busiOrderBidding field. Gson
     * reads and writes fields, so the JSON key follows the field name and not these method names.
     */
    public BusiOrderBidding getBusiOrderBiddings() {
        return busiOrderBidding;
    }

    public void setBusiOrderBiddings(BusiOrderBidding busiOrderBiddings) {
        this.busiOrderBidding = busiOrderBiddings;
    }

    public BusiOrderUser getBusiOrderUser() {
        return busiOrderUser;
    }

    public void setBusiOrderUser(BusiOrderUser busiOrderUser) {
        this.busiOrderUser = busiOrderUser;
    }

    public BusiOrderEvaluate getBusiOrderEvaluate() {
        return busiOrderEvaluate;
    }

    public void setBusiOrderEvaluate(BusiOrderEvaluate busiOrderEvaluate) {
        this.busiOrderEvaluate = busiOrderEvaluate;
    }

    public List<BusiOrderProduct> getBusiOrderProducts() {
        return busiOrderProducts;
    }

    public void setBusiOrderProducts(List<BusiOrderProduct> busiOrderProducts) {
        this.busiOrderProducts = busiOrderProducts;
    }

    public String getEnterName() {
        return enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public BusiOrderArtery getBusiOrderArtery() {
        return busiOrderArtery;
    }

    public void setBusiOrderArtery(BusiOrderArtery busiOrderArtery) {
        this.busiOrderArtery = busiOrderArtery;
    }

    public long getEnterDate() {
        return enterDate;
    }

    public void setEnterDate(long enterDate) {
        this.enterDate = enterDate;
    }

    /**
     * Holds a display view of the user alongside busiOrderUser; setting one leaves the other
     * unchanged.
     */
    public CommonUserClient getUserClient() {
        return userClient;
    }

    public void setUserClient(CommonUserClient userClient) {
        this.userClient = userClient;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public long getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public long getTimRemaining() {
        return timRemaining;
    }

    public void setTimRemaining(long timRemaining) {
        this.timRemaining = timRemaining;
    }

    public long getBidTime() {
        return bidTime;
    }

    public void setBidTime(long bidTime) {
        this.bidTime = bidTime;
    }

    public long getServicestartTime() {
        return servicestartTime;
    }

    public void setServicestartTime(long servicestartTime) {
        this.servicestartTime = servicestartTime;
    }

    public long getServiceendTime() {
        return serviceendTime;
    }

    public void setServiceendTime(long serviceendTime) {
        this.serviceendTime = serviceendTime;
    }

    public Long getAppointmentServiceTime() {
        return appointmentServiceTime;
    }

    public void setAppointmentServiceTime(Long appointmentServiceTime) {
        this.appointmentServiceTime = appointmentServiceTime;
    }

    public BigDecimal getBranchmony() {
        return branchmony;
    }

    public void setBranchmony(BigDecimal branchmony) {
        this.branchmony = branchmony;
    }

    public BigDecimal getInstallmony() {
        return installmony;
    }

    public void setInstallmony(BigDecimal installmony) {
        this.installmony = installmony;
    }

    public int getOrderway() {
        return orderway;
    }

    public void setOrderway(int orderway) {
        this.orderway = orderway;
    }

    /**
     * Returns the stored list reference, so callers that add or remove bids change this order's
     * list directly.
     */
    public List<BusiOrderBidding> getBusiOrderBiddingLogs() {
        return busiOrderBiddingLogs;
    }

    public void setBusiOrderBiddingLogs(List<BusiOrderBidding> busiOrderBiddingLogs) {
        this.busiOrderBiddingLogs = busiOrderBiddingLogs;
    }

    public BigDecimal getRealclprice() {
        return realclprice;
    }

    public void setRealclprice(BigDecimal realclprice) {
        this.realclprice = realclprice;
    }
}

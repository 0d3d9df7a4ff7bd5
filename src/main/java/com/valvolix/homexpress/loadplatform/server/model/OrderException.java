/*
 * Holds one order-exception record as the list request in OrderExceptionDataModel receives it. A
 * default Gson parses each JSON item into these fields by matching keys to field names, and
 * screens read the values back through the getters. Besides flat text, status and price fields, a
 * record carries related order parts (users, products, trunk-line data, order data), question
 * entries and two lists of question images. Because it is Serializable, a whole record can be
 * passed on as one value, provided the nested types are serializable too.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;
import java.util.List;

public class OrderException extends BaseModel implements Serializable{
	/**
	 * Fixed version number for Java serialization, so written forms of this layout stay readable
	 * only while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;
    //异常单号
    private String questCode;
    //运单号
    private String refDocCode;
    //异常类型
    private String questType;
    //异常名称
    private String questName;
    //所属业务
    private String branchName;
    //商家
    private String merchantName;
    //异常阶段
    private String questPhase;
    //创建时间
    private long questDate;
    //异常描述
    private String questDist;
    //异常备注
    private String memo;
    //业务类型
    private String businessType;
    //收货人姓名
    private String consigneeName;
    //服务类型
    private String serviceType;
    //服务费用
    private Double price;
    //异常状态
    private int questStatus;
    //订单状态
    private int orderStatus;
    
    /**
     * Default Gson matches JSON keys to field names exactly, so renaming any field here, including
     * spellings such as busiOrderArterie or vehickeInfo, changes which key it is read from.
     */
    private CommonUserClient userClient;

    

	private BusiOrderUser busiOrderUser;
    
    private List<BusiOrderProduct> busiOrderProducts;
    
	private List<OrderQuestionInfo> questInfo;
	
	private BusiOrderArtery busiOrderArterie;
	
	/**
	 * Same type as busiOrderUser but read from its own JSON key, so the two can hold different
	 * users for one record.
	 */
	private BusiOrderUser userServer;
    
    private BusiOrderData orderDataInfo;
    
    /**
     * Both image lists share the QuestionImage type and stay null when their keys are absent from
     * the reply, so callers must check before iterating.
     */
    private List<QuestionImage> goodsInfo;
	
	private List<QuestionImage> vehickeInfo;
    //货车图片
    private String carPhoto;
    private String productPhoto;

    
    public String getQuestCode() {
		return questCode;
	}
	public void setQuestCode(String questCode) {
		this.questCode = questCode;
	}
	public String getRefDocCode() {
		return refDocCode;
	}
	public void setRefDocCode(String refDocCode) {
		this.refDocCode = refDocCode;
	}
	public String getQuestType() {
		return questType;
	}
	public void setQuestType(String questType) {
		this.questType = questType;
	}

	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	/**
	 * Price is a boxed Double and may be null, while questStatus and orderStatus are ints that
	 * read 0 when absent; unboxing getPrice() without a null check can throw.
	 */
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public int getQuestStatus() {
		return questStatus;
	}
	public void setQuestStatus(int questStatus) {
		this.questStatus = questStatus;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	
	public String getProductPhoto() {
		return productPhoto;
	}
	public void setProductPhoto(String productPhoto) {
		this.productPhoto = productPhoto;
	}
	public String getCarPhoto() {
		return carPhoto;
	}
	public void setCarPhoto(String carPhoto) {
		this.carPhoto = carPhoto;
	}
	public String getQuestName() {
		return questName;
	}
	public void setQuestName(String questName) {
		this.questName = questName;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getBranchName() {
		return branchName;
	}
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	public String getQuestPhase() {
		return questPhase;
	}
	public void setQuestPhase(String questPhase) {
		this.questPhase = questPhase;
	}
	public String getQuestDist() {
		return questDist;
	}
	public void setQuestDist(String questDist) {
		this.questDist = questDist;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * record.
	 */
	public List<QuestionImage> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<QuestionImage> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public List<QuestionImage> getVehickeInfo() {
		return vehickeInfo;
	}

	public void setVehickeInfo(List<QuestionImage> vehickeInfo) {
		this.vehickeInfo = vehickeInfo;
	}
	
	/**
	 * Question entries are a separate type from this record, and each one carries its own
	 * questCode and refDocCode.
	 */
	public List<OrderQuestionInfo> getQuestInfo() {
		return questInfo;
	}
	public void setQuestInfo(List<OrderQuestionInfo> questInfo) {
		this.questInfo = questInfo;
	}
	
	public BusiOrderData getOrderDataInfo() {
			return orderDataInfo;
		}
		public void setOrderDataInfo(BusiOrderData orderDataInfo) {
		this.orderDataInfo = orderDataInfo;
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
		 * @return the busiOrderProducts
		 */
		public List<BusiOrderProduct> getBusiOrderProducts() {
			return busiOrderProducts;
		}
		/**
		 * @param busiOrderProducts the busiOrderProducts to set
		 */
		public void setBusiOrderProducts(List<BusiOrderProduct> busiOrderProducts) {
			this.busiOrderProducts = busiOrderProducts;
		}
		public BusiOrderArtery getBusiOrderArterie() {
		return busiOrderArterie;
	}
	public void setBusiOrderArterie(BusiOrderArtery busiOrderArterie) {
		this.busiOrderArterie = busiOrderArterie;
	}
	/**
	 * @return the userServer
	 */
	public BusiOrderUser getUserServer() {
		return userServer;
	}
	/**
	 * @param userServer the userServer to set
	 */
	public void setUserServer(BusiOrderUser userServer) {
		this.userServer = userServer;
	}
	/**
	 * @return the userClient
	 */
	public CommonUserClient getUserClient() {
		return userClient;
	}
	/**
	 * @param userClient the userClient to set
	 */
	public void setUserClient(CommonUserClient userClient) {
		this.userClient = userClient;
	}
	/**
	 * @return the questDate
	 */
	public long getQuestDate() {
		// questDate is a plain long, so an unset value reads as 0 rather than null.
		return questDate;
	}
	/**
	 * @param questDate the questDate to set
	 */
	public void setQuestDate(long questDate) {
		this.questDate = questDate;
	}

    
}

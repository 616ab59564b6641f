/*
 * Serializable record of one refund or return request. It carries order references, buyer and
 * seller messages, timestamps, logistics data, payment identifiers and several integer status
 * codes. Every instance field is private, with a plain getter and setter that copy values in and
 * out without validation, so codes, amounts and times are kept exactly as a caller sets them.
 * Unset numbers read 0 and unset strings read null. This matters for applyState, sellerState,
 * returnType, goodsState and applyType, whose listed codes do not include 0.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class RefundStatusDto implements Serializable {

	/**
	 * Stream version id; keep it unchanged so objects serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String subNumber; // 订单号
	private String shopName; // 店铺名称
	private String userName; // 用户名称
	/**
	 * Held as a binary double, like refundAmount, so a value such as 0.1 is approximate; round
	 * when formatting it for display.
	 */
	private double subMoney; // 不退款款金额
	/**
	 * An int here, while RecommendShopDto keeps shopId as a long, so copying an id above
	 * 2147483647 from there needs a narrowing cast that changes the value.
	 */
	private int shopId; // 店铺id
	private String userId; // 买家id
	/**
	 * Time fields in this class are plain longs with no unit fixed by the code; an unset time
	 * reads 0.
	 */
	private long applyTime; // 申请日期
	private String sellerMessage; // 商家留言
	/**
	 * Any int is accepted, and no transition order between the listed states is enforced here;
	 * setting 1 after 4 succeeds.
	 */
	private int applyState; // 申请状态 1:买家已申请 2:商家拒绝申请 3:商家已同意申请 4:退款成功 5:已发货
	private String buyerMessage; // 买家留言
	private long adminTime; // 商家退款日期
	private String adminMessage; // 商家留言
	/**
	 * Numeric order id kept beside the string subNumber; the two are set separately and nothing
	 * here keeps them matching.
	 */
	private int subId;
	private int subItemId; // 订单项id
	private String thirdPartyRefund; // 第三方退款单号
	private String platformRefund; // 平台退款单号
	/**
	 * Kept apart from id and subItemId; each of the three is set on its own and none is derived
	 * from another.
	 */
	private int refundId; // 单项订单项id
	private long shipTime; // 退款发货
	/**
	 * A new object holds 0 here, which is neither 1 nor -1, so it reads as neither agreed nor
	 * unhandled until set.
	 */
	private int sellerState; // 商家状态 1.同意 -1:未处理）
	private String expressNo; // 物流单号
	private String expressName; // 物流名称
	/**
	 * Defaults to 0, outside both listed values 1 and 2, until a caller sets it; goodsState and
	 * applyType behave the same way.
	 */
	private int returnType; // 退货状态 1 不需要退货 2需要退货
	private int skuId; // 规格id
	private long sellerTime; // 商家操作日期
	private String refundSn; // 退款流水号
	private double refundAmount; // 退款金额
	/**
	 * Three separate image slots rather than a list; each is read and written on its own and any
	 * of them may be null.
	 */
	private String photoFile3; // 图片
	private String photoFile2; // 图片
	private String photoFile1; // 图片
	private long receiveTime; // 商家收货日期
	private String receiveMessage; // 商家收货留言
	private int productId; // 商品id
	private String productName; // 商品名称
	private String productImage; // 商品图片
	private int goodsState; // 物流状态 (1:未收到货 2.已收到货）
	private String goodsNum; // 手机号或流水单号
	private int applyType; // 1:退货 2:退款

	/**
	 * Kept as a String, so a return check must compare with the text "2"; under the listed rule,
	 * null or any other text means refund.
	 */
	private String handleType; // 处理方式 2:退货 不传或者其他 退款
	private String reasonInfo; // 申请原因
	private String flowTradeNo; // 流水号
	private String subSettlementSn; // 分单号
	private String payTypeName; // 支付方式
	private String payTypeId; // 支付方式id
	private String outRefundNo; // 支付宝退款专用
	/**
	 * A freshly created object already holds 0, the value that marks the payment as not
	 * refundable.
	 */
	private int isHandleSuccess; // 支付成功不能退款 值为0

	public String getAdminMessage() {
		return adminMessage;
	}

	public void setAdminMessage(String adminMessage) {
		this.adminMessage = adminMessage;
	}

	public long getAdminTime() {
		return adminTime;
	}

	public void setAdminTime(long adminTime) {
		this.adminTime = adminTime;
	}

	public int getApplyState() {
		return applyState;
	}

	/**
	 * Only applyState changes; related fields such as sellerState or sellerTime are not updated
	 * along with it.
	 */
	public void setApplyState(int applyState) {
		this.applyState = applyState;
	}

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public int getApplyType() {
		return applyType;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getThirdPartyRefund() {
		return thirdPartyRefund;
	}

	public void setThirdPartyRefund(String thirdPartyRefund) {
		this.thirdPartyRefund = thirdPartyRefund;
	}

	public String getSubSettlementSn() {
		return subSettlementSn;
	}

	public void setSubSettlementSn(String subSettlementSn) {
		this.subSettlementSn = subSettlementSn;
	}

	public String getSubNumber() {
		return subNumber;
	}

	public void setSubNumber(String subNumber) {
		this.subNumber = subNumber;
	}

	public int getSubItemId() {
		return subItemId;
	}

	public void setSubItemId(int subItemId) {
		this.subItemId = subItemId;
	}

	public double getSubMoney() {
		return subMoney;
	}

	public void setSubMoney(double subMoney) {
		this.subMoney = subMoney;
	}

	public int getSubId() {
		return subId;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}

	public int getSkuId() {
		return skuId;
	}

	public void setSkuId(int skuId) {
		this.skuId = skuId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public long getShipTime() {
		return shipTime;
	}

	public void setShipTime(long shipTime) {
		this.shipTime = shipTime;
	}

	public long getSellerTime() {
		return sellerTime;
	}

	public void setSellerTime(long sellerTime) {
		this.sellerTime = sellerTime;
	}

	public String getSellerMessage() {
		return sellerMessage;
	}

	public void setSellerMessage(String sellerMessage) {
		this.sellerMessage = sellerMessage;
	}

	public int getReturnType() {
		return returnType;
	}

	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}

	public int getSellerState() {
		return sellerState;
	}

	public void setSellerState(int sellerState) {
		this.sellerState = sellerState;
	}

	public String getRefundSn() {
		return refundSn;
	}

	public void setRefundSn(String refundSn) {
		this.refundSn = refundSn;
	}

	public int getRefundId() {
		return refundId;
	}

	public void setRefundId(int refundId) {
		this.refundId = refundId;
	}

	public double getRefundAmount() {
		return refundAmount;
	}

	/**
	 * Stores the amount as given, with no check against subMoney or any order total.
	 */
	public void setRefundAmount(double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getReceiveMessage() {
		return receiveMessage;
	}

	public void setReceiveMessage(String receiveMessage) {
		this.receiveMessage = receiveMessage;
	}

	public String getReasonInfo() {
		return reasonInfo;
	}

	public void setReasonInfo(String reasonInfo) {
		this.reasonInfo = reasonInfo;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getPlatformRefund() {
		return platformRefund;
	}

	public void setPlatformRefund(String platformRefund) {
		this.platformRefund = platformRefund;
	}

	public String getPhotoFile3() {
		return photoFile3;
	}

	public void setPhotoFile3(String photoFile3) {
		this.photoFile3 = photoFile3;
	}

	public String getPhotoFile2() {
		return photoFile2;
	}

	public void setPhotoFile2(String photoFile2) {
		this.photoFile2 = photoFile2;
	}

	public String getPhotoFile1() {
		return photoFile1;
	}

	public void setPhotoFile1(String photoFile1) {
		this.photoFile1 = photoFile1;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public String getOutRefundNo() {
		return outRefundNo;
	}

	public void setOutRefundNo(String outRefundNo) {
		this.outRefundNo = outRefundNo;
	}

	public int getIsHandleSuccess() {
		return isHandleSuccess;
	}

	public void setIsHandleSuccess(int isHandleSuccess) {
		this.isHandleSuccess = isHandleSuccess;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHandleType() {
		return handleType;
	}

	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}

	public int getGoodsState() {
		return goodsState;
	}

	public void setGoodsState(int goodsState) {
		this.goodsState = goodsState;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getFlowTradeNo() {
		return flowTradeNo;
	}

	public void setFlowTradeNo(String flowTradeNo) {
		this.flowTradeNo = flowTradeNo;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

}

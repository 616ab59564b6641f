/*
 * Holds one order as a mutable, serializable bundle of values: amounts as doubles, times as longs,
 * status codes as ints, payment, delivery and address data, an invoice, and three lists of line
 * items. Each field has a plain getter and setter that stores or returns the value as given, with
 * no checks, defaults or derived values. Totals, flags and related fields therefore stay
 * consistent only if the code filling the object keeps them so. toString concatenates the fields
 * into one line for logs and debugging.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息类
 */
public class OrderDto implements Serializable {

    /**
     * Fields have no access modifier, so any class in this package can read or write them directly
     * and skip the setters; the setters add no logic, so both routes give the same result.
     */
    String shopId;
    String subNum;
    String siteId;
    String shopName;
    /**
     * Amounts are doubles, so sums carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004, and
     * comparing totals for equality needs rounding to the currency's smallest unit first.
     */
    double total;//总金额
    /**
     * Stored, not computed: setTotal, setCouponOffPrice and the other discount setters never
     * update this field, so a caller that changes an amount must reset it too; for total 100,
     * coupon 10 and red packet 5 the caller must set 85 itself.
     */
    double actualTotal;//实际总金额：总金额-各种优惠
    double freightAmount;
    double redpackOffPrice;//红包
    double integralOffPrice;//积分
    String siteSpecificAddr;//用于自提地址
    /**
     * Kept apart from siteSpecificAddr, subAddr and the address objects below; no setter copies
     * one into another.
     */
    String specificAddr;
    /**
     * An unset int field reads 0, so a freshly built order reports deleteStatus, payManner,
     * status, refundState, source and kind as 0 whether or not a value was ever given.
     */
    int deleteStatus;
    /**
     * No unit is fixed here for weight or volume; both default to 0.0.
     */
    double weight;
    double volume;
    /**
     * A String rather than a boolean; the accepted values are not checked here, and null is
     * returned until the setter is called.
     */
    String isCod;

    /**
     * payTypeName and payTypeId are stored separately; the name is not looked up from the id.
     */
    String payTypeName;
    String payTypeId;
    /**
     * Unset long times read 0; the unit and time zone are not fixed by this class and follow
     * whatever the producer stores.
     */
    long subDate;//订单时间
    long payDate;//付款时间
    long dvyDate;//发货时间
    long finallyDate;//完成时间

    String userId;
    String id;
    String userName;//用户名
    String mobile;
    String telphone;
    /**
     * discountPrice is a further stored amount beside the coupon, red-packet and points fields;
     * this class does not add them up or relate them to actualTotal.
     */
    double discountPrice;

    double couponOffPrice;//优惠券金额
    String waiterId;
    /**
     * A single product name string, kept apart from the item lists; nothing here fills it from
     * subItems.
     */
    String prodName;

    String payId;//支付号码
    /**
     * payManner, status and refundState take any int; this class neither names nor checks their
     * codes.
     */
    int payManner;//支付方式
    int status;//订单状态
    /**
     * subNumber, subNum, subId and id are four separate fields; setting one leaves the others
     * unchanged, so code that needs them to match must set each.
     */
    String subNumber;//订单序列号

    String subType;//订单类型
    String other;
    /**
     * Stored count, not derived from the size of any item list; it may differ from subItems.size()
     * unless the producer keeps them equal.
     */
    int productNums;
    String isNeedInvoice;//是否要开发票
    int refundState;//退款状态
    /**
     * Starts false and is not linked to remindDeliveryTime; setting the flag leaves the time at 0
     * unless it is set separately.
     */
    boolean remindDelivery;//提醒卖家发货
    long remindDeliveryTime;//提醒发货时间
    String receiver;//收货人
    /**
     * dvyType and dvyTypeId are independent strings; setting one does not set the other.
     */
    String dvyType;//物流类型
    String dvyFlowId;//物流订单号
    double distCommisAmount;//分销佣金
    int source;//用户来源
    boolean ispay;
    int kind;
    String orderRemark;
    long updateDate;//更新时间
    String subId;

    /**
     * The three item lists are stored by reference: the setters keep the caller's list and the
     * getters hand back that same object, so later edits through either side change this order's
     * items. Each is null until set, and toString prints them whole.
     */
    List<OderItemDto> subItems;
    List<OderItemDto> serviceSubOrderItemDtos;
    List<OderItemDto> subOrderItemDtos;
    String siteName;

    /**
     * Declared ahead of its field salerNo, which Java permits because fields are in scope across
     * the whole class body.
     */
    public String getSalerNo() {
        return salerNo;
    }

    public void setSalerNo(String salerNo) {
        this.salerNo = salerNo;
    }

    String salerNo;
    /**
     * Nested objects are also kept by reference and start null; toString prints each through its
     * own toString, or the word null.
     */
    DeliveryDto deliveryDto;
    /**
     * userAddressSub and addressDto share the type AddressDto but are independent fields; nothing
     * here copies one to the other.
     */
    AddressDto userAddressSub;
    /**
     * userServiceAddrSub is typed SerAdderssDto and is separate from serviceAddrId; setting the
     * object does not fill the id.
     */
    SerAdderssDto userServiceAddrSub;
    String subAddr;
    String serviceAddrId;
    String addrOrderId;
    AddressDto addressDto;
    String dvyTypeId;
    /**
     * site is set apart from siteId and siteName; setSite does not update either, and toString
     * prints all three.
     */
    SiteDto site;
    InvoiceDto invoiceSub;


    public String getSubAddr() {
        return subAddr;
    }

    public void setSubAddr(String subAddr) {
        this.subAddr = subAddr;
    }

    public InvoiceDto getInvoiceSub() {
        return invoiceSub;
    }

    public void setInvoiceSub(InvoiceDto invoiceSub) {
        this.invoiceSub = invoiceSub;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSiteSpecificAddr() {
        return siteSpecificAddr;
    }

    public void setSiteSpecificAddr(String siteSpecificAddr) {
        this.siteSpecificAddr = siteSpecificAddr;
    }

    public String getSpecificAddr() {
        return specificAddr;
    }

    public void setSpecificAddr(String specificAddr) {
        this.specificAddr = specificAddr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SiteDto getSite() {
        return site;
    }

    public void setSite(SiteDto site) {
        this.site = site;
    }

    public SerAdderssDto getUserServiceAddrSub() {
        return userServiceAddrSub;
    }

    public void setUserServiceAddrSub(SerAdderssDto userServiceAddrSub) {
        this.userServiceAddrSub = userServiceAddrSub;
    }

    public double getIntegralOffPrice() {
        return integralOffPrice;
    }

    public void setIntegralOffPrice(double integralOffPrice) {
        this.integralOffPrice = integralOffPrice;
    }

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public double getRedpackOffPrice() {
        return redpackOffPrice;
    }

    public void setRedpackOffPrice(double redpackOffPrice) {
        this.redpackOffPrice = redpackOffPrice;
    }

    public List<OderItemDto> getServiceSubOrderItemDtos() {
        return serviceSubOrderItemDtos;
    }

    public void setServiceSubOrderItemDtos(List<OderItemDto> serviceSubOrderItemDtos) {
        this.serviceSubOrderItemDtos = serviceSubOrderItemDtos;
    }

    public double getCouponOffPrice() {
        return couponOffPrice;
    }

    public void setCouponOffPrice(double couponOffPrice) {
        this.couponOffPrice = couponOffPrice;
    }

    public List<OderItemDto> getSubOrderItemDtos() {
        return subOrderItemDtos;
    }

    public void setSubOrderItemDtos(List<OderItemDto> subOrderItemDtos) {
        this.subOrderItemDtos = subOrderItemDtos;
    }

    public AddressDto getUserAddressSub() {
        return userAddressSub;
    }

    public void setUserAddressSub(AddressDto userAddressSub) {
        this.userAddressSub = userAddressSub;
    }

    public double getActualTotal() {
        return actualTotal;
    }

    public void setActualTotal(double actualTotal) {
        this.actualTotal = actualTotal;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public AddressDto getAddressDto() {
        return addressDto;
    }

    public void setAddressDto(AddressDto addressDto) {
        this.addressDto = addressDto;
    }

    public String getAddrOrderId() {
        return addrOrderId;
    }

    public void setAddrOrderId(String addrOrderId) {
        this.addrOrderId = addrOrderId;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public DeliveryDto getDeliveryDto() {
        return deliveryDto;
    }

    public void setDeliveryDto(DeliveryDto deliveryDto) {
        this.deliveryDto = deliveryDto;
    }

    public double getDistCommisAmount() {
        return distCommisAmount;
    }

    public void setDistCommisAmount(double distCommisAmount) {
        this.distCommisAmount = distCommisAmount;
    }

    public long getDvyDate() {
        return dvyDate;
    }

    public void setDvyDate(long dvyDate) {
        this.dvyDate = dvyDate;
    }

    public String getDvyFlowId() {
        return dvyFlowId;
    }

    public void setDvyFlowId(String dvyFlowId) {
        this.dvyFlowId = dvyFlowId;
    }

    public String getDvyTypeId() {
        return dvyTypeId;
    }

    public void setDvyTypeId(String dvyTypeId) {
        this.dvyTypeId = dvyTypeId;
    }

    public String getDvyType() {
        return dvyType;
    }

    public void setDvyType(String dvyType) {
        this.dvyType = dvyType;
    }

    public long getFinallyDate() {
        return finallyDate;
    }

    public void setFinallyDate(long finallyDate) {
        this.finallyDate = finallyDate;
    }

    public double getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(double freightAmount) {
        this.freightAmount = freightAmount;
    }

    public String getIsCod() {
        return isCod;
    }

    public void setIsCod(String isCod) {
        this.isCod = isCod;
    }

    public String getIsNeedInvoice() {
        return isNeedInvoice;
    }

    public void setIsNeedInvoice(String isNeedInvoice) {
        this.isNeedInvoice = isNeedInvoice;
    }

    /**
     * Returns invoiceSubId, whose field is declared after this accessor; it is not read from
     * invoiceSub.
     */
    public String getInvoiceSubId() {
        return invoiceSubId;
    }

    public void setInvoiceSubId(String invoiceSubId) {
        this.invoiceSubId = invoiceSubId;
    }

    String invoiceSubId;

    public int getPayManner() {
        return payManner;
    }

    public void setPayManner(int payManner) {
        this.payManner = payManner;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public String getServiceAddrId() {
        return serviceAddrId;
    }

    public void setServiceAddrId(String serviceAddrId) {
        this.serviceAddrId = serviceAddrId;
    }

    public long getSubDate() {
        return subDate;
    }

    public void setSubDate(long subDate) {
        this.subDate = subDate;
    }

    /**
     * Returns the live list or null; callers that iterate must handle null, and callers that edit
     * it change this order.
     */
    public List<OderItemDto> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<OderItemDto> subItems) {
        this.subItems = subItems;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Uses the is prefix for a boolean, so JavaBeans-style tools see a remindDelivery property
     * with both reader and writer.
     */
    public boolean isRemindDelivery() {
        return remindDelivery;
    }

    public void setRemindDelivery(boolean remindDelivery) {
        this.remindDelivery = remindDelivery;
    }

    public long getRemindDeliveryTime() {
        return remindDeliveryTime;
    }

    public void setRemindDeliveryTime(long remindDeliveryTime) {
        this.remindDeliveryTime = remindDeliveryTime;
    }

    public int getProductNums() {
        return productNums;
    }

    public void setProductNums(int productNums) {
        this.productNums = productNums;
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

    public long getPayDate() {
        return payDate;
    }

    public void setPayDate(long payDate) {
        this.payDate = payDate;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Named ispay() rather than isIspay() or getIspay(), so tools that pair accessors by the
     * JavaBeans is/get/set pattern find setIspay but no matching reader for the ispay property.
     */
    public boolean ispay() {
        return ispay;
    }

    public void setIspay(boolean ispay) {
        this.ispay = ispay;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Replaces the status with no transition check, so any code, in any order, is accepted.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubNumber() {
        return subNumber;
    }

    public void setSubNumber(String subNumber) {
        this.subNumber = subNumber;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Accepts any value, including negative, NaN or infinite; no later check in this class rejects
     * it.
     */
    public void setTotal(double total) {
        this.total = total;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public String getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    @Override
    public String toString() {
        // Builds one string by concatenation; String fields are wrapped in single quotes, so a
        // null one prints as 'null', while numbers, flags, lists and nested objects print bare.
        // The output includes mobile, telphone, userName and receiver, so logging it writes those
        // values too.
        return "OrderDto{" +
                "site=" + site +
                ", actualTotal=" + actualTotal +
                ", addrOrderId='" + addrOrderId + '\'' +
                ", invoiceSub=" + invoiceSub +
                ", addressDto=" + addressDto +
                ", userServiceAddrSub=" + userServiceAddrSub +
                ", userAddressSub=" + userAddressSub +
                ", deleteStatus=" + deleteStatus +
                ", deliveryDto=" + deliveryDto +
                ", discountPrice=" + discountPrice +
                ", couponOffPrice=" + couponOffPrice +
                ", distCommisAmount=" + distCommisAmount +
                ", dvyFlowId='" + dvyFlowId + '\'' +
                ", siteName='" + siteName + '\'' +
                ", dvyType='" + dvyType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", telphone='" + telphone + '\'' +
                ", dvyTypeId='" + dvyTypeId + '\'' +
                ", freightAmount=" + freightAmount +
                ", invoiceSubId='" + invoiceSubId + '\'' +
                ", isCod='" + isCod + '\'' +
                ", isNeedInvoice='" + isNeedInvoice + '\'' +
                ", ispay=" + ispay +
                ", kind=" + kind +
                ", orderRemark='" + orderRemark + '\'' +
                ", other='" + other + '\'' +
                ", payId='" + payId + '\'' +
                ", payManner=" + payManner +
                ", payTypeId='" + payTypeId + '\'' +
                ", payTypeName='" + payTypeName + '\'' +
                ", receiver='" + receiver + '\'' +
                ", prodName='" + prodName + '\'' +
                ", productNums=" + productNums +
                ", refundState=" + refundState +
                ", remindDelivery=" + remindDelivery +
                ", remindDeliveryTime=" + remindDeliveryTime +
                ", serviceAddrId='" + serviceAddrId + '\'' +
                ", shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", siteSpecificAddr='" + siteSpecificAddr + '\'' +
                ", specificAddr='" + specificAddr + '\'' +
                ", siteId='" + siteId + '\'' +
                ", status=" + status +
                ", subId='" + subId + '\'' +
                ", subItems=" + subItems +
                ", serviceSubOrderItemDtos=" + serviceSubOrderItemDtos +
                ", subNumber='" + subNumber + '\'' +
                ", subNum='" + subNum + '\'' +
                ", subType='" + subType + '\'' +
                ", total=" + total +
                ", updateDate=" + updateDate +
                ", userId='" + userId + '\'' +
                ", id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", volume=" + volume +
                ", waiterId='" + waiterId + '\'' +
                ", weight=" + weight +
                ", redpackOffPrice=" + redpackOffPrice +
                ", integralOffPrice=" + integralOffPrice +
                ", subAddr='" + subAddr + '\'' +
                ", subDate=" + subDate +
                ", payDate=" + payDate +
                ", dvyDate=" + dvyDate +
                ", finallyDate=" + finallyDate +
                ", source=" + source +
                ", salerNo='" + salerNo + '\'' +
                ", subOrderItemDtos=" + subOrderItemDtos +
                '}';
    }
}

/*
 * Mirrors a paged list of service orders in three nested levels. The outer bean holds paging
 * numbers and a list of orders, each order holds a list of order items, and each item holds a list
 * of service sub-items with total count, remaining count and a validity flag. All fields are
 * public and accessed directly, with no getters, setters or checks. Most numbers, including ids,
 * page values and dates, are doubles, so a whole value such as 3 reads back as 3.0 and needs a
 * cast before use as an int or long.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class ReserVationBean implements Serializable {

	public double pageCount;
	public double curPageNO;
	public double offset;
	public double pageSize;
	public double total;
	/**
	 * Null until assigned, so any loop over resultList, or over the nested item lists, needs a
	 * null check first.
	 */
	public List<ResultListBean> resultList;

	public static class ResultListBean implements Serializable {

		public double redpackOffPrice;
		public double subId;
		public double total;
		public double couponOffPrice;
		public String subType;
		public double status;
		/**
		 * One of the few int fields among the doubles, so it needs no cast when used as a code.
		 */
		public int kind;
		public String subNum;
		public double siteId;
		public boolean cod;
		public double source;
		public boolean ispay;
		public String subAddr;
		public String specificAddr;
		public double deleteStatus;
		public double freightAmount;
		public double payManner;
		public String receiver;
		public String payTypeId;
		public double actualTotal;
		public double refundState;
		public String flowTradeNo;
		public String subSettlement;
		public String shopName;
		public double id;
		public double score;
		public String prodName;
		public String payTypeName;
		/**
		 * Date and id values held as doubles stay exact only for whole numbers up to
		 * 9007199254740992; larger values lose their last digits.
		 */
		public double payDate;
		public double shopId;
		public String siteName;
		public String orderRemark;
		public double updateDate;
		public double waiterId;
		public double weight;
		public double isNeedInvoice;
		public double invoiceSubId;
		public double addrOrderId;
		public double distCommisAmount;
		public String userId;
		public String userName;
		public String mobile;
		public double productNums;
		public double subDate;
		public double discountPrice;
		public double volume;
		public double predepositAmount;
		public List<ServiceSubOrderItemDtosBean> serviceSubOrderItemDtos;

		public static class ServiceSubOrderItemDtosBean implements Serializable {

			public double snapshotId;
			public double commSts;
			public double skuId;
			public String subItemNumber;
			public double price;
			public double refundId;
			public double basketCount;
			public double refundAmount;
			public double refundCount;
			public double weight;
			public double cash;
			public double refundState;
			public double serveType;
			public String prodName;
			public double subItemId;
			public double id;
			public double prodId;
			public double obtainIntegral;
			public double distCommisCash;
			public double productTotalAmout;
			public double deadDate;
			public double effectiveDate;
			public String pic;
			public double refundType;
			public double volume;
			public List<ServiceSubSubItemDtoBean> serviceSubSubItemDto;

			public static class ServiceSubSubItemDtoBean implements Serializable {

				public double prodId;
				public double snapshotId;
				public double skuId;
				public double totalCount;
				public double price;
				public double id;
				public boolean isValid;
				public String itemName;
				public double serveType;
				public double count;
				public double surplusCount;
				public String attribute;
				public String pic;
			}
		}
	}
}

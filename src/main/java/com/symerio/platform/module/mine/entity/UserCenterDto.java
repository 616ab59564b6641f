/*
 * Holds the personal-center data returned by the server and derives badge totals from it. initMark
 * walks three lists of OrderStatusBean and copies selected status counts into the wait fields. The
 * get…MarkCount methods then add pairs of those fields, so they give the intended totals only
 * after initMark has run on the same object.
 */
package com.symerio.platform.module.mine.entity;

import com.symerio.platform.entity.OrderStatusBean;

import java.io.Serializable;
import java.util.List;

/**
 * description: 个人中心数据
 */

public class UserCenterDto implements Serializable {

    public String userId;
    public String nickName;
    public String score;
    public String userName;
    public String portraitPic;
    public int messageCount;
    public String couponLength;
    public String availablePredeposit;
    public String userMobile;
    public int favoriteLength;
    /**
     * 服务单个数(订单状态以及数量)
     */
    public List<OrderStatusBean> serviceSubCountsDtoList;

    public int ishistory;
    public int evaluateShopCount;

    public int evaluateServiceCount;

    public int obligationsCount; //待付款总数

    public int waitSureCount;  //待确认总数

    public int waitGoodsCount;  //待发货总数

    public int waitChargeCount; //待收货总数

    public int waitServiceCount;

    public int waitFulfillCount;

    public int waitReservationCount;
    public int waiterAppoinmentCount;

    public int commentCount;  //评价数量
    public int prodCommentCount;
    public int reserveCommentCount;

    /**
     * 商品订单个数(订单状态以及数量)
     */
    public List<OrderStatusBean> subCountsDtoList;
    /**
     * 预约单个数(订单状态以及数量)
     */
    public List<OrderStatusBean> serviceReserveCountsDtoList;

    /**
     * 初始化标记
     */
    public void initMark() {
        // All three lists must be non-null, because the loops dereference them. For goods orders,
        // status 2 fills waitGoodsCount and status 3 fills waitChargeCount; a later entry with the
        // same status overwrites an earlier one.
        for (OrderStatusBean item : subCountsDtoList) {
            switch (item.getStatus()) {
                case 2:
                    waitGoodsCount = item.getSubCounts();
                    break;
                case 3:
                    waitChargeCount = item.getSubCounts();
                    break;
                default:
                    break;
            }
        }
        // From the service order counts only status 2 is used.
        for (OrderStatusBean item : serviceSubCountsDtoList) {
            switch (item.getStatus()) {
                case 2:
                    waitFulfillCount = item.getSubCounts();
                    break;
                default:
                    break;
            }
        }
        // Status 0 replaces waitSureCount. Statuses 10 and 20 are added into waitServiceCount on
        // top of whatever value it already holds; counts of 3 and 2 on a fresh object give 5.
        for (OrderStatusBean item : serviceReserveCountsDtoList) {
            switch (item.getStatus()) {
                case 0:
                    waitSureCount = item.getReserveCounts();
                    break;
                case 10:
                    waitServiceCount += item.getReserveCounts();
                    break;
                case 20:
                    waitServiceCount += item.getReserveCounts();
                    break;
                default:
                    break;
            }
        }
    }

    //获取商品订单的标记数（包括待发货， 待收货）
    public int getShopOrderMarkCount() {
        return waitGoodsCount + waitChargeCount;
    }

    public int getEvaluateShopCount() {
        return evaluateShopCount;
    }

    public int getEvaluateServiceCount() {
        return evaluateServiceCount;
    }

    //获取服务订单的标记数
    public int getServiceOrderMarkCount() {
        // waiterAppoinmentCount is not set by initMark, so it keeps the value received with the
        // data.
        return waiterAppoinmentCount + waitFulfillCount;
    }

    //获取预约单的标记数(包括待确认预约/已预约)
    public int getReservationOrderMarkCount() {
        return waitSureCount + waitServiceCount;
    }

    public int getEvaluateCount() {
        // Adds the two comment counts as received; initMark does not affect them.
        return prodCommentCount + reserveCommentCount;
    }
}

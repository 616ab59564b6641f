/*
 * Read-only detail of one refund or return: identifiers, buyer reason and message, amounts, up to
 * three photos, state codes for the application, seller and goods, return shipping, the handling
 * outcome and cancellation data. The state codes are plain ints, and no constants for them are
 * defined in this class.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 退款 / 退货详情
 */
public class RefundDetailDto implements Serializable {

    private String refundSn;
    private String subNumber;
    private String buyerMessage;
    private String reasonInfo;
    /**
     * refundAmount and subMoney are boxed Doubles and may be null, so check them before unboxing
     * for arithmetic.
     */
    private Double refundAmount;
    private Double subMoney;
    /**
     * goodsNum is a String, unlike the int goodsCount in RefundAmountDetail, so parse it before
     * comparing counts.
     */
    private String goodsNum;
    /**
     * The photos are three separate fields rather than a list, and any of them may be null, so
     * check each one.
     */
    private String photoFile1;
    private String photoFile2;
    private String photoFile3;
    private int applyState;
    /**
     * applyTime and cancelTime are primitive longs that read 0 when absent.
     */
    private long applyTime;
    private int sellerState;
    private String sellerMessage;
    private String adminMessage;
    private int goodsState;
    private int returnType;
    private int haveGetProd;
    private String expressName;
    private String expressNo;
    /**
     * handleType is a String, while isHandleSuccess is an int despite its is prefix, which is why
     * its getter is getIsHandleSuccess.
     */
    private String handleType;
    private int isHandleSuccess;
    private int cancelSource;
    private String cancelMessage;
    private long cancelTime;

    public String getRefundSn() {
        return refundSn;
    }

    public String getSubNumber() {
        return subNumber;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public String getReasonInfo() {
        return reasonInfo;
    }

    public Double getRefundAmount() {
        return refundAmount;
    }

    public Double getSubMoney() {
        return subMoney;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getPhotoFile1() {
        return photoFile1;
    }

    public String getPhotoFile2() {
        return photoFile2;
    }

    public String getPhotoFile3() {
        return photoFile3;
    }

    public int getApplyState() {
        return applyState;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public int getSellerState() {
        return sellerState;
    }

    public String getSellerMessage() {
        return sellerMessage;
    }

    public String getAdminMessage() {
        return adminMessage;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public int getReturnType() {
        return returnType;
    }

    public int getHaveGetProd() {
        return haveGetProd;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getHandleType() {
        return handleType;
    }

    public int getIsHandleSuccess() {
        return isHandleSuccess;
    }

    public int getCancelSource() {
        return cancelSource;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public long getCancelTime() {
        return cancelTime;
    }
}

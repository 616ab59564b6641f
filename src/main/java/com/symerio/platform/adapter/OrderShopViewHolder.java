/*
 * Plain holder for the views of one shop's section in an order: text fields for name, price,
 * count, transport type, discount, coupon and promotion info; layout containers for the product
 * list, delivery method and benefit; and one editable field. The holder contains no logic. Whoever
 * inflates the section must call each setter before the matching getter is used.
 */
package com.symerio.platform.adapter;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrderShopViewHolder {
    private TextView tvShopName;
    private LinearLayout llOrderProdList;
    private TextView price;
    private TextView num;
    private RelativeLayout rl_delivery_method;
    private TextView tv_transportType;
    private RelativeLayout benefit;
    /**
     * This is the only editable view in the holder; every other field is a TextView or a layout
     * container.
     */
    private EditText left;
    private TextView tv_discount;
    private TextView tv_coupon;
    private TextView tv_promotInfo;

    /**
     * Accessors only store and return references and check nothing, so a getter returns null until
     * its setter has run.
     */
    public TextView getTv_coupon() {
        return tv_coupon;
    }

    public void setTv_coupon(TextView tv_coupon) {
        this.tv_coupon = tv_coupon;
    }

    public RelativeLayout getRl_delivery_method() {
        return rl_delivery_method;
    }

    public void setRl_delivery_method(RelativeLayout rl_delivery_method) {
        this.rl_delivery_method = rl_delivery_method;
    }

    public TextView getTv_discount() {
        return tv_discount;
    }

    public void setTv_discount(TextView tv_discount) {
        this.tv_discount = tv_discount;
    }

    public TextView getTvShopName() {
        return tvShopName;
    }

    public void setTvShopName(TextView tvShopName) {
        this.tvShopName = tvShopName;
    }

    public LinearLayout getLlOrderProdList() {
        return llOrderProdList;
    }

    public void setLlOrderProdList(LinearLayout llOrderProdList) {
        this.llOrderProdList = llOrderProdList;
    }

    public TextView getPrice() {
        return price;
    }

    public void setPrice(TextView price) {
        this.price = price;
    }

    public TextView getNum() {
        return num;
    }

    public void setNum(TextView num) {
        this.num = num;
    }

    public TextView getTv_transportType() {
        return tv_transportType;
    }

    public void setTv_transportType(TextView tv_transportType) {
        this.tv_transportType = tv_transportType;
    }

    public RelativeLayout getBenefit() {
        return benefit;
    }

    public void setBenefit(RelativeLayout benefit) {
        this.benefit = benefit;
    }

    public EditText getLeft() {
        return left;
    }

    public void setLeft(EditText left) {
        this.left = left;
    }

    public TextView getTv_promotInfo() {
        return tv_promotInfo;
    }

    public void setTv_promotInfo(TextView tv_promotInfo) {
        this.tv_promotInfo = tv_promotInfo;
    }
}

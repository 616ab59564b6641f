package com.symerio.platform.api;

import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.storeTime.StoreTimeCenterDto;
import com.symerio.platform.entity.storeTime.StoreTimeRecordDto;
import com.symerio.platform.http.HttpResut;
import com.symerio.platform.module.mine.entity.OrderItemDto;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 储时相关接口
 */

public interface StoreTimeApi {

    /**
     * 获取储时信息
     */
    @FormUrlEncoded
    @POST("p/queryStgTimeService")
    Observable<HttpResut<OrderItemDto<StoreTimeCenterDto>>> getStoreTimeCenter(@FieldMap Map<String, String> param);

    /**
     * 获取储时订单
     */
    @FormUrlEncoded
    @POST("p/queryMyStgTimeOrder")
    Observable<HttpResut<OrderItemDto<OrderDto>>> getStoreTimeOrders(@FieldMap Map<String, String> param);


    /**
     * 储时记录
     */
    @FormUrlEncoded
    @POST("p/queryStgTimeServiceLog/{stgServiceId}")
    Observable<HttpResut<StoreTimeRecordDto>> getStoreTimeRecord(@Path("stgServiceId") String stgServiceId ,@FieldMap Map<String, String> param);


    /**
     * 提交修改储时地址
     */
    @FormUrlEncoded
    @POST("p/updateTheStgServiceAddr")
    Observable<HttpResut<String>> updateServeAddress(@FieldMap Map<String, String> param);


}

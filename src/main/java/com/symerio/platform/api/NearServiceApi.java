package com.symerio.platform.api;

import com.symerio.platform.entity.NearServiceDto;
import com.symerio.platform.http.HttpResut;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 附近的服务请求路径子类
 */
public interface NearServiceApi {

	//附近的服务列表
	@FormUrlEncoded
	@POST("recommended/services")
	Observable<HttpResut<NearServiceDto>> getNearService(@Field("curPageNO") int curPageNO, @Field("lng") String lng, @Field("lat") String lat, @Field("keyword") String keyword);

}

package com.symerio.platform.api;

import com.symerio.platform.entity.AppProdDto;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.http.HttpResut;
import com.symerio.platform.module.mine.entity.OrderItemDto;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 商品列表的请求路径
 */
public interface ProductService {
	//商品列表
	@FormUrlEncoded
	@POST("prodList")
	Observable<HttpResut<OrderItemDto<AppProdDto>>> searchProducts(@FieldMap Map<String, String> params);

	//商品详情
	@FormUrlEncoded
	@POST("productDetail/{id}")
	Observable<HttpResut<ProductDetailDto>> getProductDetail(@Path("id") String id, @Field("prodId") String prodId, @Field("lng") String lng, @Field("lat") String lat, @Field("curSiteId") String curSiteId, @Field("kind") String kind);

}

/*
 * Retrofit declaration for reading the shopping cart.
 */
package com.symerio.platform.api;

import com.symerio.platform.entity.UserShopCartListDto;
import com.symerio.platform.http.HttpResut;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * 购物车的接口
 */
public interface UserShopCartApi {

	/**
	 * Body-less POST, so no FormUrlEncoded marker is needed.
	 */
	@POST("p/shopCart")
    Observable<HttpResut<UserShopCartListDto>> getShopCartList();
}

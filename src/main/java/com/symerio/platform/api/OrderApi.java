/*
 * Retrofit declarations for the account area: user center and profile, name and portrait updates,
 * logistics, reservations, product and service comments, order lists, order deletion, invoices,
 * logout and account closing. Every method yields an RxJava Observable of the server's HttpResut
 * envelope, and methods marked FormUrlEncoded send their arguments as form fields. Paths are
 * relative to the configured base URL, except updateRealName's, whose leading slash makes Retrofit
 * resolve it from the host root.
 */
package com.symerio.platform.api;

import com.symerio.platform.entity.AppiontItemDto;
import com.symerio.platform.entity.Commentbean;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.OrderLogisticsDto;
import com.symerio.platform.entity.ReserVationBean;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.UserCommentsDto;
import com.symerio.platform.http.HttpResut;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.module.mine.entity.UserCenterDto;
import com.symerio.platform.module.mine.entity.UserDetailDto;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 我的界面请求路径
 */
public interface OrderApi {
	//用户个人中心信息
	@POST("p/userCenter")
	Observable<HttpResut<UserCenterDto>> getUserCenter();

	//用户个人的具体信息
	@POST("p/userInfo")
	Observable<HttpResut<UserDetailDto>> getUserDetail();

	//用户更改昵称
	@FormUrlEncoded
	@POST("p/updateNickName")
	Observable<HttpResut<Object>> updateNickName(@Field("nickName") String nickName);

	/**
	 * 用户更改真实姓名
	 */
	@FormUrlEncoded
	@POST("/p/updateRealName")
	Observable<HttpResut<Object>> updateRealName(@Field("realName") String realName);

	//用户上传头像
	@FormUrlEncoded
	@POST("p/updatePortrait")
	Observable<HttpResut<Object>> uploadHeadImage(@Field("photo") String photo, @Field("fileName") String fileName);

	/**
	 * 获取物流信息
	 */
	@FormUrlEncoded
	@POST("p/orderLogistics")
	Observable<HttpResut<OrderLogisticsDto>> logistic(@Field("subNumber")String subNumber);
	//预约信息列表
	@FormUrlEncoded
	@POST("p/reserve/myReserveList")
	Observable<HttpResut<OrderItemDto<AppiontItemDto>>> getAppointmentList(@FieldMap Map<String, String> param);

	//待预约列表
	@FormUrlEncoded
	@POST("p/myorder/waitingAppoinment")
	Observable<HttpResut<ReserVationBean>> getReservationList(@Field("curPageNO") int curPageNO);

	/**
	 * 评论列表
	 */
	@FormUrlEncoded
	@POST("p/comments/query")
	Observable<HttpResut<Commentbean>> getProductCommentsByState(@Field("curPageNO") int curPageNO, @Field("state") int state);
	/**
	 * Same endpoint as getProductCommentsByState, but the form carries only curPageNO, with no
	 * state field.
	 */
	@FormUrlEncoded
	//已经评价
	@POST("p/comments/query")
	Observable<HttpResut<Commentbean>> getProductComments(@Field("curPageNO") int curPageNO);

	/**
	 * Service (reservation) comments use a separate endpoint from product comments; this variant
	 * sends both the page number and the state filter.
	 */
	@FormUrlEncoded
	//待评价评价
	@POST("p/reserveComments/query")
	Observable<HttpResut<Commentbean>> getServiceCommentsByState(@Field("curPageNO") int curPageNO,@Field("state") int state);
	/**
	 * Same endpoint as getServiceCommentsByState without the state field, so only curPageNO is
	 * posted.
	 */
	@FormUrlEncoded
	//已评价评价
	@POST("p/reserveComments/query")
	Observable<HttpResut<Commentbean>> getServiceComments(@Field("curPageNO") int curPageNO);

	//订单列表
	@FormUrlEncoded
	@POST("p/myorder")
	Observable<HttpResut<OrderItemDto<OrderDto>>> getOrderList(@FieldMap Map<String, String> param);

	//服务订单列表
	@FormUrlEncoded
	@POST("p/myServiceOrder")
	Observable<HttpResut< OrderItemDto<OrderDto>>> serOrderList(@FieldMap Map<String, String> param);

	/**
	 * The order number fills the {subNumber} path segment, and the second argument is posted as a
	 * form field under the key exactly as quoted; Retrofit rejects a FormUrlEncoded method that
	 * has no Field parameter.
	 */
	@FormUrlEncoded
	@POST("p/order/dropOrder/{subNumber}")
	//删除订单
	Observable<HttpResut<Object>> deleteOrder(@Path("subNumber") String subNumber, @Field(" subNumber") String subNumbers);

	//申请发票
	@FormUrlEncoded
	@POST("p/app/invoice/save")
	Observable<HttpResut<ResultDto>> invoiceSave(@FieldMap Map<String, String> param);

	//	~我的评论
	@FormUrlEncoded
	@POST("p/userComments/{subId}")
	Observable<HttpResut<OrderItemDto<UserCommentsDto>>> getSubComments(@Path("subId") String subId, @Field("curPageNO") int curPageNO);

	//	~退出登陆
	@POST("p/logout")
	Observable<HttpResut<Object>> logout();

	//	~申请注销账号
	@POST("p/applyLogOff")
	Observable<HttpResut<Object>> applyLogOff();
}

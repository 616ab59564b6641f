/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps one server endpoint,
 * relative to the base URL given when Retrofit builds the implementation, to a request whose reply
 * body is converted into ResultDto. Every method except loginCall returns an RxJava 2 Observable,
 * so an RxJava2 call adapter must be registered, and the request is sent only when something
 * subscribes. Arguments reach the server in a few ways: @Path fills URL segments, @Field and
 * @FieldMap build an urlencoded POST body, @Query serves the one GET, and @Part serves the
 * multipart upload. The methods share no state, and each invocation builds its own request.
 */
package com.symerio.platform.network;

import com.symerio.platform.entity.ResultDto;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 首页数据
     */
    @POST("indexPub")
    Observable<ResultDto> getNotice();

    /**
     * 分类
     */
    @POST("catgory")
    Observable<ResultDto> getCategoryList();

    /**
     * 商品列表
     */
    @FormUrlEncoded
    @POST("prodList")
    Observable<ResultDto> searchProdList(@FieldMap Map<String, String> params);

    /**
     * 商品详情
     */
    @FormUrlEncoded
    @POST("productDetail/{id}")
    Observable<ResultDto> getProductDetail(@Path("id") String id,
                                  @Field("prodId") String prodId,
                                  @Field("lng") String lng,
                                  @Field("lat") String lat,
                                  @Field("curSiteId") String curSiteId,
                                  @Field("kind") String kind);

    /**
     * 文章列表
     */
    @FormUrlEncoded
    @POST("articleList")
    Observable<ResultDto> getArticleList(@FieldMap Map<String, String> params);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("userReg")
    Observable<ResultDto> register(@FieldMap Map<String, String> params);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResultDto> loginCall(@FieldMap Map<String, String> params);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("login")
    Observable<ResultDto> login(@FieldMap Map<String, String> params);

    /**
     * 上传文件
     */
    @Multipart
    @POST("p/upload")
    Observable<ResultDto> uploadFiles(@Part List<MultipartBody.Part> partList);

    /**
     * 店铺列表
     */
    @FormUrlEncoded
    @POST("shopList")
    Observable<ResultDto> getShops(@FieldMap Map<String, String> params);

    /**
     * 店铺商品列表
     */
    @FormUrlEncoded
    @POST("store/prodList")
    Observable<ResultDto> getShopProdList(@FieldMap Map<String, String> params);

    /**
     * 店铺首页
     */
    @FormUrlEncoded
    @POST("store/storeIndex/{path}")
    Observable<ResultDto> getShopIndex(@Path("path") long path, @FieldMap Map<String, String> params);

    /**
     * 店铺商品列表
     */
    @FormUrlEncoded
    @POST("store/prodList")
    Observable<ResultDto> getShopProdPage(@FieldMap Map<String, String> params);

    /**
     * 最新商品
     */
    @FormUrlEncoded
    @POST("store/newProdList/{id}")
    Observable<ResultDto> getNewestProducts(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 最热商品
     */
    @FormUrlEncoded
    @POST("store/hotProd/{id}")
    Observable<ResultDto> getHotProducts(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 咨询列表
     */
    @FormUrlEncoded
    @POST("p/prodcons")
    Observable<ResultDto> getAdviseList(@Field("curPageNO") int curPageNO);

    /**
     * 到货通知
     */
    @FormUrlEncoded
    @POST("p/prod/arrivalInform")
    Observable<ResultDto> subscribeArrivalInform(@Field("skuId") String skuId, @Field("phone") String phone);

    /**
     * 获取用户手机号
     */
    @POST("p/getUserMobile")
    Observable<ResultDto> getUserPhone();

    /**
     * 消息详情
     */
    @FormUrlEncoded
    @POST("p/msg/load/{msgId}")
    Observable<ResultDto> loadMessage(@Path("msgId") String msgId, @Field("msgId") String bodyMsgId);

    /**
     * 删除系统消息
     */
    @FormUrlEncoded
    @POST("p/msg/system/delete")
    Observable<ResultDto> deleteSystemMessages(@Field("ids") String ids);

    /**
     * 系统消息详情
     */
    @FormUrlEncoded
    @POST("p/msg/system/{msgId}")
    Observable<ResultDto> getSystemMessage(@Path("msgId") String msgId, @Field("msgId") String bodyMsgId);

    /**
     * 站内留言列表
     */
    @FormUrlEncoded
    @POST("p/msg/query")
    Observable<ResultDto> getMessageList(@Field("curPageNO") int curPageNO);

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("p/msg/system/list")
    Observable<ResultDto> getSystemMessages(@Field("curPageNO") int curPageNO);

    /**
     * 删除咨询
     */
    @FormUrlEncoded
    @POST("p/deletemulticonsult")
    Observable<ResultDto> deleteAdvises(@Field("ids") String ids);

    /**
     * 删除站内信
     */
    @FormUrlEncoded
    @POST("p/deleteInboxMessage")
    Observable<ResultDto> deleteMessages(@Field("ids") String ids);

    /**
     * 咨询详情
     */
    @FormUrlEncoded
    @POST("p/prodconsDetail")
    Observable<ResultDto> getAdviseDetail(@Field("prodconsId") String prodconsId);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("p/submitFeedback")
    Observable<ResultDto> addFeedback(@FieldMap Map<String, String> params);

    /**
     * 系统公告列表
     */
    @POST("p/systemPubList")
    Observable<ResultDto> getNoticeList();

    /**
     * 系统通知详情
     */
    @POST("systemPub/{id}")
    Observable<ResultDto> getSystemPublication(@Path("id") String id);

    /**
     * 是否设置支付密码
     */
    @POST("p/getIsPaypass")
    Observable<ResultDto> queryPayPassword();

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("app/getValidationCode")
    Observable<ResultDto> checkMobile(@Field("mobile") String mobile);

    /**
     * 重新设置登录密码
     */
    @FormUrlEncoded
    @POST("p/changePwd")
    Observable<ResultDto> updateLoginPassword(@Field("code") String code,
                                @Field("oldPwd") String oldPwd,
                                @Field("newPwd") String newPwd,
                                @Field("mobile") String mobile);

    /**
     * 查询商品分类属性列表
     */
    @FormUrlEncoded
    @POST("paramList")
    Observable<ResultDto> getGoodsFilter(@Field("categoryId") String categoryId,
                            @Field("keyword") String keyword,
                            @Field("prop") String prop);

    /**
     * 商品可选站点列表
     */
    @FormUrlEncoded
    @POST("getSiteList/{id}")
    Observable<ResultDto> listSites(@Path("id") String id,
                           @Field("prodId") String prodId,
                           @Field("lng") String lng,
                           @Field("lat") String lat,
                           @Field("skuId") String skuId);

    /**
     * 设置支付密码
     */
    @FormUrlEncoded
    @POST("p/updatePaymentPassword")
    Observable<ResultDto> setPayPassword(@Field("securityCode") String securityCode,
                                       @Field("paymentPassword") String paymentPassword,
                                       @Field("mobile") String mobile);

    /**
     * 推荐服务
     */
    @FormUrlEncoded
    @POST("recommended/services")
    Observable<ResultDto> getSideCommendList(@Field("curPageNO") int curPageNO,
                                         @Field("lat") String lat,
                                         @Field("lng") String lng);

    /**
     * 根据经纬度查询区域内是否有站点
     */
    @FormUrlEncoded
    @POST("hasSite")
    Observable<ResultDto> uploadLocation(@Field("lat") String lat, @Field("lng") String lng);

    /**
     * 站点首页
     */
    @FormUrlEncoded
    @POST("siteIndex")
    Observable<ResultDto> getSiteDetail(@Field("siteId") int siteId);

    /**
     * 新增义工店铺关注
     */
    @FormUrlEncoded
    @POST("p/store/addFavoriteSite")
    Observable<ResultDto> collectSite(@Field("siteId") int siteId, @Field("shopId") int shopId);

    /**
     * 站点商品列表
     */
    @FormUrlEncoded
    @POST("querySiteProdList")
    Observable<ResultDto> getSiteShopList(@Field("siteId") int siteId, @Field("curPageNO") int curPageNO, @Field("keyword") String keyword);

    /**
     * 退款详情
     */
    @FormUrlEncoded
    @POST("p/refundDetail/{refundId}")
    Observable<ResultDto> getRefundDetail(@Path("refundId") String refundId, @Field("refundId") String bodyRefundId);

    /**
     * 添加商品到购物车
     */
    @FormUrlEncoded
    @POST("p/addShopBuy")
    Observable<ResultDto> addToCart(@Field("prodId") String prodId, @Field("count") int count, @Field("skuId") long skuId);

    /**
     * 添加服务商品到购物车
     */
    @FormUrlEncoded
    @POST("p/addServiceShopBuy")
    Observable<ResultDto> addServiceToCart(@Field("prodId") String prodId, @Field("count") int count,
                                  @Field("skuId") long skuId, @Field("siteId") String siteId,
                                  @Field("serveType") String serveType, @Field("kind") String kind);

    /**
     * 退货详情
     */
    @FormUrlEncoded
    @POST("p/returnDetail/{refundId}")
    Observable<ResultDto> getReturnDetail(@Path("refundId") String refundId, @Field("refundId") String bodyRefundId);

    /**
     * 忘记密码下发短信
     */
    @FormUrlEncoded
    @POST("p/sendForgetSMSCode")
    Observable<ResultDto> sendPasswordCode(@Field("mobile") String mobile);

    /**
     * 修改手机号下发短信
     */
    @FormUrlEncoded
    @POST("p/updatePhone/sendSMSCode")
    Observable<ResultDto> sendUpdatePhoneCode(@Field("phone") String phone);

    /**
     * 商品评论列表
     */
    @FormUrlEncoded
    @POST("productComments")
    Observable<ResultDto> getProductComments(@Field("prodId") String prodId,
                                     @Field("curPageNO") int curPageNO,
                                     @Field("condition") String condition);

    /**
     * 文章详情
     */
    @FormUrlEncoded
    @POST("articleDetail/{ids}")
    Observable<ResultDto> getArticDetail(@Path("ids") String ids, @Field("id") String id, @Field("curPageNO") int curPageNO);

    /**
     * 评论回复列表
     */
    @FormUrlEncoded
    @POST("commentReplyList")
    Observable<ResultDto> listCommentReplies(@FieldMap Map<String, String> params);

    /**
     * 商品评价分类
     */
    @POST("initProductCommentCategory")
    @FormUrlEncoded
    Observable<ResultDto> getCommentCount(@Field("prodId") String prodId);

    /**
     * 我的发票列表
     */
    @POST("p/invoicePage")
    Observable<ResultDto> getInvoiceList();

    /**
     * 我的收藏商品列表
     */
    @FormUrlEncoded
    @POST("p/favoriteProd/query")
    Observable<ResultDto> getFavoriteProducts(@Field("curPageNO") int curPageNO);

    /**
     * 积分规则
     */
    @POST("p/getIntegralRule")
    Observable<ResultDto> getIntegralRule();

    /**
     * 积分支付
     */
    @FormUrlEncoded
    @POST("p/integralPay")
    Observable<ResultDto> payByPassword(@Field("password") String password, @Field("subNumbers") String subNumbers);

    /**
     * 登录发送短信验证码
     */
    @FormUrlEncoded
    @POST("sendSMSCodeByLogin")
    Observable<ResultDto> sendMobileCode(@Field("mobile") String mobile);

    /**
     * 义工收藏列表
     */
    @FormUrlEncoded
    @POST("p/favoriteSite/query")
    Observable<ResultDto> getFavoriteSites(@Field("curPageNO") int curPageNO);

    /**
     * 取消店铺收藏
     */
    @FormUrlEncoded
    @POST("p/store/cancelFavoriteShop/{id}")
    Observable<ResultDto> cancelCollectShop(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 商品咨询列表
     */
    @FormUrlEncoded
    @POST("productConsult/list")
    Observable<ResultDto> getAdviseList(@Field("curPageNO") int curPageNO,
                                     @Field("prodId") String prodId,
                                     @Field("pointType") int pointType);

    /**
     * 添加店铺收藏
     */
    @FormUrlEncoded
    @POST("p/store/addFavoriteShop/{id}")
    Observable<ResultDto> collectShop(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 发起预约
     */
    @FormUrlEncoded
    @POST("p/reserve/toLaunch/{id}")
    Observable<ResultDto> previewAppointment(@Path("id") String id, @FieldMap Map<String, String> params);

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("p/orderDetails")
    Observable<ResultDto> loadOrderInfo(@FieldMap Map<String, String> params);

    /**
     * 去支付
     */
    @FormUrlEncoded
    @POST("p/payTo")
    Observable<ResultDto> payOrder(@FieldMap Map<String, String> params);

    /**
     * 积分流水记录
     */
    @FormUrlEncoded
    @POST("p/userIntegral")
    Observable<ResultDto> listUserIntegral(@Field("curPageNO") int curPageNO);

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("p/submitOrder")
    Observable<ResultDto> submitOrder(@FieldMap Map<String, String> params);

    /**
     * 收货地址列表
     */
    @FormUrlEncoded
    @POST("p/addressList")
    Observable<ResultDto> getAddressList(@Field("curPageNO") int curPageNO);

    /**
     * 添加收货地址
     */
    @FormUrlEncoded
    @POST("p/saveAddress")
    Observable<ResultDto> saveAddress(@FieldMap Map<String, String> params);

    /**
     * 预约成功
     */
    @FormUrlEncoded
    @POST("p/reserve/reserveSuccess/{id}")
    Observable<ResultDto> getReserveDetail(@Path("id") String id, @Field("reserveNo") String reserveNo);

    /**
     * 待预约订单列表
     */
    @FormUrlEncoded
    @POST("p/myorder/waitingAppoinment")
    Observable<ResultDto> getWaitAppointList(@Field("curPageNO") int curPageNO);

    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("p/comments/addComm")
    Observable<ResultDto> addComment(@FieldMap Map<String, String> params);

    /**
     * 评论点击赞
     */
    @FormUrlEncoded
    @POST("p/updateUsefulCounts")
    Observable<ResultDto> toggleCommentUseful(@Field("prodComId") String prodComId);

    /**
     * 我的评论列表
     */
    @FormUrlEncoded
    @POST("p/comments/query")
    Observable<ResultDto> getUserComments(@Field("curPageNO") int curPageNO);

    /**
     * 头部总共数量
     */
    @POST("p/count")
    Observable<ResultDto> getCount();

    /**
     * 修改预约页
     */
    @FormUrlEncoded
    @POST("p/reserve/toUpdate/{serviceSubItemId}")
    Observable<ResultDto> getEditDetail(@Path("serviceSubItemId") String serviceSubItemId, @FieldMap Map<String, String> params);

    /**
     * 提交评论
     */
    @FormUrlEncoded
    @POST("p/comments/save")
    Observable<ResultDto> saveComment(@FieldMap Map<String, String> params);

    /**
     * 评论详情
     */
    @FormUrlEncoded
    @POST("p/comments/detail")
    Observable<ResultDto> getCommentDetail(@Field("commId") String commId);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("p/replyParent")
    Observable<ResultDto> replyParent(@FieldMap Map<String, String> params);

    /**
     * 浏览记录
     */
    @FormUrlEncoded
    @POST("p/myVisit")
    Observable<ResultDto> getFootMarks(@Field("curPageNO") int curPageNO);

    /**
     * 待付款订单详情
     */
    @FormUrlEncoded
    @POST("p/waitPaymentOrderDetail")
    Observable<ResultDto> getUnpayOrderDetail(@Field("operateNumber") String operateNumber);

    /**
     * 收藏店铺列表
     */
    @FormUrlEncoded
    @POST("p/favoriteShop/query")
    Observable<ResultDto> getFavoriteShops(@Field("curPageNO") int curPageNO);

    /**
     * 设置地址为默认地址
     */
    @FormUrlEncoded
    @POST("p/defaultaddress")
    Observable<ResultDto> setCommonAddress(@Field("addrId") String addrId);

    /**
     * 取消收藏店铺
     */
    @FormUrlEncoded
    @POST("p/favoriteShop/delete")
    Observable<ResultDto> deleteFavoriteShop(@Field("id") String id);

    /**
     * 保存服务地址
     */
    @FormUrlEncoded
    @POST("p/saveServiceAddr")
    Observable<ResultDto> saveServiceAddress(@FieldMap Map<String, String> params);

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("p/delAddress")
    Observable<ResultDto> deleteAddress(@Field("addrId") String addrId);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("p/updateThumbNum/{articleId}")
    Observable<ResultDto> likeArticle(@Path("articleId") String articleId, @Field("id") String id);

    /**
     * 领券中心
     */
    @FormUrlEncoded
    @POST("p/couponCenter/{type}")
    Observable<ResultDto> getCouponList(@Path("type") String type, @Field("curPageNO") int curPageNO);

    /**
     * 取消预约
     */
    @FormUrlEncoded
    @POST("p/reserve/cancel/{ss}")
    Observable<ResultDto> cancelReserve(@Path("ss") String id, @Field("id") String path);

    /**
     * 退货物流
     */
    @POST("p/refundOrder/logistics/{returnId}")
    Observable<ResultDto> getLogisticsCompanies(@Path("returnId") String returnId);

    /**
     * 订单物流信息
     */
    @FormUrlEncoded
    @POST("p/orderLogistics")
    Observable<ResultDto> getOrderLogistics(@Field("subNumber") String subNumber);

    /**
     * 服务地址列表
     */
    @FormUrlEncoded
    @POST("p/queryServiceAddr")
    Observable<ResultDto> queryServiceAddress(@Field("curPageNO") int curPageNO);

    /**
     * 即时消息
     */
    @FormUrlEncoded
    @POST("p/im/imMessage")
    Observable<ResultDto> getDialogueList(@Field("curPageNO") int curPageNO);

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("p/cancleOrder")
    Observable<ResultDto> cancelOrder(@FieldMap Map<String, String> params);

    @POST("images/config")
    Observable<ResultDto> getImagesConfig();

    /**
     * 待付款列表
     */
    @FormUrlEncoded
    @POST("p/waitPaymentOrder")
    Observable<ResultDto> getUnpaidOrders(@FieldMap Map<String, String> params);

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("sendSMSCode")
    Observable<ResultDto> sendSmsCode(@Field("mobile") String mobile);

    /**
     * 更新手机号
     */
    @FormUrlEncoded
    @POST("p/updatePhone")
    Observable<ResultDto> updatePhone(@FieldMap Map<String, String> params);

    /**
     * 修改性别
     */
    @FormUrlEncoded
    @POST("p/updateSex")
    Observable<ResultDto> updateGender(@Field("sex") String sex);

    /**
     * 选择优惠券
     */
    @GET("p/app/coupon/selectCoupon/{userCouponId}/{opType}")
    Observable<ResultDto> changeCouponSelection(@Path("userCouponId") String userCouponId, @Path("opType") String opType, @Query("type") String type);

    /**
     * 提交售后
     */
    @FormUrlEncoded
    @POST("p/returnItem/save")
    Observable<ResultDto> saveReturnItem(@FieldMap Map<String, String> params);

    /**
     * 订单可用优惠券
     */
    @FormUrlEncoded
    @POST("p/app/coupon/orderCouponsPage")
    Observable<ResultDto> getOrderCouponsPage(@Field("type") String type);

    /**
     * 向完整地址发起请求
     */
    @POST
    Observable<ResultDto> getByUrl(@Url String url);

    /**
     * 兑换优惠券
     */
    @FormUrlEncoded
    @POST("p/getCoupon")
    Observable<ResultDto> getCoupon(@Field("couponPwd") String couponPwd);

    /**
     * 我的优惠券列表
     */
    @FormUrlEncoded
    @POST("p/myCoupon")
    Observable<ResultDto> getCouponList(@FieldMap Map<String, String> params);

    /**
     * 领取红包
     */
    @FormUrlEncoded
    @POST("p/getRedPack")
    Observable<ResultDto> receiveRedPacket(@Field("couponPwd") String couponPwd);

    /**
     * 我的红包列表
     */
    @FormUrlEncoded
    @POST("p/myRedPack")
    Observable<ResultDto> getRedPacketList(@FieldMap Map<String, String> params);

    /**
     * 保存文章分享
     */
    @FormUrlEncoded
    @POST("p/shareArticle/save")
    Observable<ResultDto> addArticle(@FieldMap Map<String, String> params);

    /**
     * 义工推送
     */
    @POST("p/sendSiteMsg/{subNumber}")
    Observable<ResultDto> remindDelivery(@Path("subNumber") String subNumber);

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("p/orderReceive")
    Observable<ResultDto> confirmReceipt(@Field("subNumber") String subNumber);

    /**
     * 删除图片
     */
    @FormUrlEncoded
    @POST("p/deletePic")
    Observable<ResultDto> deletePicture(@Field("picPath") String picPath);


    /**
     * The map is the whole form. Keys are sent as written and values are form-encoded. Retrofit
     * throws IllegalArgumentException when it builds the request if the map itself or any key or
     * value in it is null, so callers should leave out empty entries instead of storing null.
     */
    @FormUrlEncoded
    @POST("p/reserveComments/save")
    Observable<ResultDto> saveReserveComment(@FieldMap Map<String, String> params);

    /**
     * orderId is sent twice, from two separate arguments: one fills the URL segment and the other
     * becomes the orderId form field. Nothing here ties them together. Passing "42" and "42" posts
     * to p/refund/apply/42 with body orderId=42. A path value is percent-encoded, so a slash in it
     * becomes %2F instead of adding a segment.
     */
    @FormUrlEncoded
    @POST("p/refund/apply/{orderId}")
    Observable<ResultDto> getOrderRefundAmount(@Path("orderId") String orderId, @Field("orderId") String bodyOrderId);

    /**
     * The int is written with its decimal string form, so 17 goes out as refundId=17. Because it
     * is a primitive, the field is always present, unlike a null String field, which Retrofit
     * leaves out.
     */
    @FormUrlEncoded
    @POST("p/refund/candelAction")
    Observable<ResultDto> cancelRefund(@Field("refundId") int id);

    /**
     * Takes siteId as an int, the same type used by collectSite and deleteFavoriteSite. An id
     * already held for one of those calls can be passed here without conversion, and it is sent as
     * a decimal string.
     */
    @FormUrlEncoded
    @POST("p/isExistsFavoriteSite")
    Observable<ResultDto> getSiteCollectStatus(@Field("siteId") int id);

    /**
     * Parameterless POST with an empty body. Whatever the server returns comes back as one
     * ResultDto, and the subscriber has to pull the fields it needs from that object.
     */
    @POST("p/userCenter")
    Observable<ResultDto> getUserCenter();

    /**
     * The Java name id maps to the form key familyId. If the String is null, Retrofit leaves that
     * field out, and the request is posted with an empty form body instead of failing on the
     * client.
     */
    @FormUrlEncoded
    @POST("p/delFamily")
    Observable<ResultDto> deleteFamily(@Field("familyId") String id);

    /**
     * Takes no page number, unlike most list endpoints in this interface, so a single request asks
     * for the family list without curPageNO.
     */
    @POST("p/queryFamilyList")
    Observable<ResultDto> getFamilyList();

    /**
     * The Java parameter is named page but goes over the wire as curPageNO, the paging key shared
     * by the other list methods here. For example, page 3 posts curPageNO=3 to p/help.
     */
    @FormUrlEncoded
    @POST("p/help")
    Observable<ResultDto> getHelpList(@Field("curPageNO") int page);

    /**
     * Parameterless read of a default service address. setDefaultAddr below writes to a different
     * path, p/defaultServiceAddress, with an id field, so reading and setting are two separate
     * endpoints.
     */
    @POST("p/getDefaultServiceAddr")
    Observable<ResultDto> getDefaultServiceAddress();

    /**
     * Also parameterless, and unlike queryServiceAddress it sends no curPageNO. The server alone
     * decides how many records come back in the ResultDto.
     */
    @POST("p/queryRecentlyServiceAddr")
    Observable<ResultDto> getServiceAddressList();

    /**
     * Pages with curPageNO. getRefundDetail takes a refundId for one record from this list and
     * sends it both in the path and as a field.
     */
    @FormUrlEncoded
    @POST("p/refundList")
    Observable<ResultDto> getRefundList(@Field("curPageNO") int curPageNO);

    /**
     * Uses the same paging key as getRefundList but posts to p/returnList. The single-record
     * counterpart is getReturnDetail, which sends its id twice in the same way.
     */
    @FormUrlEncoded
    @POST("p/returnList")
    Observable<ResultDto> getReturnList(@Field("curPageNO") int curPageNO);

    /**
     * Takes no identifiers, so the request names no single record. It sits beside getFootMarks,
     * which reads p/myVisit page by page with curPageNO.
     */
    @POST("p/deleteLog")
    Observable<ResultDto> clearFootMarks();

    /**
     * The argument named path fills the {subNumber} URL segment, and the one named id becomes the
     * subNumber form field. Callers must keep that order, because both are Strings and the
     * compiler will not catch them being swapped.
     */
    @FormUrlEncoded
    @POST("p/order/removeOrder/{subNumber}")
    Observable<ResultDto> deleteSerOrder(@Path("subNumber") String path, @Field("subNumber") String id);

    /**
     * The whole family form comes from the map, so the fields this endpoint needs are decided by
     * the caller. The null rule from saveReserveComment applies: no null keys or values.
     */
    @FormUrlEncoded
    @POST("p/addOrFamily")
    Observable<ResultDto> saveFamily(@FieldMap Map<String, String> datas);

    /**
     * Posts a single id field. setCommonAddress, by contrast, posts addrId to p/defaultaddress, so
     * delivery addresses and service addresses each have their own default-setting endpoint and
     * field name.
     */
    @FormUrlEncoded
    @POST("p/defaultServiceAddress")
    Observable<ResultDto> setDefaultAddr(@Field("id") String id);

    /**
     * Unlike the refund and order calls, the two arguments here are different data. The path
     * carries id and the body carries reserveNo, so for example id "9" and reserveNo "R1" post to
     * p/reserve/detail/9 with reserveNo=R1.
     */
    @FormUrlEncoded
    @POST("p/reserve/detail/{id}")
    Observable<ResultDto> getAppointDetail(@Path("id") String id, @Field("reserveNo") String reserveNo);

    /**
     * Parameterless POST with an empty body. Any time slots or limits the server returns arrive
     * inside ResultDto and have to be read from it by the caller.
     */
    @POST("p/reserve/chooseTime")
    Observable<ResultDto> getReserveTimeConfig();

    /**
     * The Java name id is sent as the siteId form field, matching the int siteId used by
     * collectSite and getSiteCollectStatus.
     */
    @FormUrlEncoded
    @POST("p/favoriteSite/delete")
    Observable<ResultDto> deleteFavoriteSite(@Field("siteId") int id);

    /**
     * Sends prodId as a String. The matching write calls, saveFavoriteProduct and
     * cancelFavoriteProduct, use the same field name and type.
     */
    @FormUrlEncoded
    @POST("p/isExistsFavoriteProd")
    Observable<ResultDto> isFavoriteProduct(@Field("prodId") String id);

    /**
     * Several favourites travel in one String field named selectedFavs. This interface does not
     * define how the ids are joined, so the caller must build that string. deleteCartItems instead
     * takes varargs, which Retrofit sends as a repeated basketIds[] field.
     */
    @FormUrlEncoded
    @POST("p/favoriteProd/delete")
    Observable<ResultDto> deleteFavoriteProd(@Field("selectedFavs") String ids);

    /**
     * Parameterless POST outside the p/ prefix, returning the provinces inside ResultDto.
     */
    @POST("common/loadProvinces")
    Observable<ResultDto> getProvinces();

    /**
     * The int goes straight into the URL, so 5 produces common/loadCities/5. No form body is sent.
     */
    @POST("common/loadCities/{id}")
    Observable<ResultDto> getCities(@Path("id") int id);

    /**
     * Built the same way as getCities: the int becomes the last path segment, for example
     * common/loadAreas/5, and the POST body is empty.
     */
    @POST("common/loadAreas/{id}")
    Observable<ResultDto> getAreas(@Path("id") int id);

    /**
     * Sends two form fields, subNumber and kind. Either one that is null is left out by Retrofit
     * rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("p/myServiceOrder/detail")
    Observable<ResultDto> getMyServiceOrderDetailAsync(@Field("subNumber") String subNumber, @Field("kind") String kind);

    /**
     * returnId in the URL and the map in the body are independent. If the map also holds a
     * returnId key, that value is posted as well, and nothing here checks that the two match.
     */
    @FormUrlEncoded
    @POST("p/returnGoods/{returnId}")
    Observable<ResultDto> saveLogistics(@Path("returnId") String path, @FieldMap Map<String, String> params);

    //refund order
    @FormUrlEncoded
    @POST("p/refundOrder/save")
    Observable<ResultDto> applyOrderRefund(@FieldMap Map<String, String> datas);

    @FormUrlEncoded
    @POST("p/reserve/update")
    Observable<ResultDto> updateAppointment(@FieldMap Map<String, String> datas);

    /**
     * 保存单项退款
     */
    @FormUrlEncoded
    @POST("p/itemRefund/save")
    Observable<ResultDto> applyItemRefund(@FieldMap Map<String, String> datas);

    /**
     * The map is posted to app/landing as the form body. Like the other login calls, the path sits
     * outside the p/ prefix.
     */
    @FormUrlEncoded
    @POST("app/landing")
    Observable<ResultDto> thirdPartyLogin(@FieldMap Map<String, String> datas);

    /**
     * Also posts a caller-built map, to app/landingBindings. This interface links it to
     * thirdPartyLogin only through the data the caller passes on.
     */
    @FormUrlEncoded
    @POST("app/landingBindings")
    Observable<ResultDto> bindThirdAccount(@FieldMap Map<String, String> datas);

    /**
     * 批量删除购物车
     */
    @FormUrlEncoded
    @POST("p/batchDeleteShopCart")
    Observable<ResultDto> deleteCartItems(@Field("basketIds[]") String... basketIds);

    /**
     * Parameterless POST with an empty body. Its data comes back in a separate ResultDto from
     * getNotice, which posts to indexPub, so a caller needing both subscribes to two Observables.
     */
    @POST("indexOther")
    Observable<ResultDto> getIndexInfo();

    /**
     * 提交商品咨询
     */
    @FormUrlEncoded
    @POST("p/productConsult/save")
    Observable<ResultDto> submitProductAdvise(@Field("content") String content, @Field("prodId") String prodId,
                                    @Field("pointType") int pointType);

    /**
     * 申请退货
     */
    @FormUrlEncoded
    @POST("p/return/apply/{orderId}/{orderItemId}")
    Observable<ResultDto> getItemRefundAmount(@Path("orderId") String orderId, @Path("orderItemId") String orderItemId,
                             @Field("orderId") String bodyOrderId, @Field("orderItemId") String bodyOrderItemId);

    /**
     * 批量修改购物车选中状态
     */
    @FormUrlEncoded
    @POST("p/batchChgBasketSts")
    Observable<ResultDto> changeCheckStatus(@Field("changeStr") String changeStr);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("forgetPwd")
    Observable<ResultDto> forgetPassword(@FieldMap Map<String, String> params);

    /**
     * 修改购物车数量
     */
    @FormUrlEncoded
    @POST("p/changeShopCartNum")
    Observable<ResultDto> updateCartItemCount(@FieldMap Map<String, String> params);

    /**
     * 是否设置密码
     */
    @POST("p/isSetPass")
    Observable<ResultDto> checkLogin();

    /**
     * 删除购物车
     */
    @FormUrlEncoded
    @POST("p/deleteShopCart")
    Observable<ResultDto> deleteCartItem(@FieldMap Map<String, String> params);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("p/replyComment")
    Observable<ResultDto> replyComment(@FieldMap Map<String, String> params);

    /**
     * 文章点赞评论
     */
    @FormUrlEncoded
    @POST("p/issueThumb")
    Observable<ResultDto> commentArticle(@Field("artId") String artId, @Field("content") String content);

    /**
     * 消费记录
     */
    @FormUrlEncoded
    @POST("p/expensesRecord")
    Observable<ResultDto> getSpendList(@Field("curPageNO") int curPageNO);

    /**
     * 删除服务地址
     */
    @FormUrlEncoded
    @POST("p/delServiceAddress")
    Observable<ResultDto> deleteServiceAddress(@Field("id") String id);

    /**
     * 短信登录
     */
    @FormUrlEncoded
    @POST("smsLogin")
    Observable<ResultDto> mobileLogin(@FieldMap Map<String, String> params);

    /**
     * 系统消息详情
     */
    @FormUrlEncoded
    @POST(" p/msg/system/{msgId}")
    Observable<ResultDto> loadSystemMessage(@Path("msgId") String msgId, @Field("msgId") String bodyMsgId);

    /**
     * 注册发送短信验证码
     */
    @FormUrlEncoded
    @POST("sendRegSMSCode")
    Observable<ResultDto> sendMobileCode(@FieldMap Map<String, String> params);

    /**
     * 文章分类
     */
    @FormUrlEncoded
    @POST("p/articleCat/load")
    Observable<ResultDto> loadArticleCategories(@Field("type") int type);

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("p/order/dropOrder/{subNumber}")
    Observable<ResultDto> deleteOrder(@Path("subNumber") String path, @Field(" subNumber") String id);

    /**
     * 收藏商品
     */
    @FormUrlEncoded
    @POST("p/favoriteProd/save")
    Observable<ResultDto> saveFavoriteProduct(@Field("prodId") String prodId);

    /**
     * 是否已订阅到货通知
     */
    @FormUrlEncoded
    @POST("p/prod/isAlreadySave")
    Observable<ResultDto> isProductSaved(@Field("skuId") String skuId);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("p/favorite/cancel")
    Observable<ResultDto> cancelFavoriteProduct(@Field("prodId") String prodId);

    /**
     * 删除发票
     */
    @FormUrlEncoded
    @POST("p/invoiceDelete")
    Observable<ResultDto> deleteInvoice(@Field("invoiceId") String invoiceId);

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("p/msg/system/list")
    Observable<ResultDto> querySystemMessages(@Field("curPageNO") int curPageNO);

    /**
     * 领取优惠券
     */
    @POST("p/receive/{couponId}")
    Observable<ResultDto> receiveCoupon(@Path("couponId") String couponId);

    /**
     * 服务子项列表
     */
    @FormUrlEncoded
    @POST("p/reserve/serviceSubItemList")
    Observable<ResultDto> listServiceSubItems(@FieldMap Map<String, String> params);

    /**
     * 我的订单详情
     */
    @FormUrlEncoded
    @POST("p/myorder/detail")
    Observable<ResultDto> getOrderByNum(@Field("subNumber") String subNumber);

    /**
     * 提交预约
     */
    @FormUrlEncoded
    @POST("p/reserve/launch")
    Observable<ResultDto> createAppointment(@FieldMap Map<String, String> params);

    /**
     * 合并支付
     */
    @FormUrlEncoded
    @POST("p/mergePaySub")
    Observable<ResultDto> getPayInfo(@FieldMap Map<String, String> params);

}

package com.symerio.platform.network;

import com.symerio.platform.entity.ResultDto;

import io.reactivex.k;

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
    k<ResultDto> getIndexPublication();

    /**
     * 分类
     */
    @POST("catgory")
    k<ResultDto> getCategories();

    /**
     * 商品列表
     */
    @FormUrlEncoded
    @POST("prodList")
    k<ResultDto> listProducts(@FieldMap Map<String, String> params);

    /**
     * 商品详情
     */
    @FormUrlEncoded
    @POST("productDetail/{id}")
    k<ResultDto> getProductDetail(@Path("id") String id,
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
    k<ResultDto> listArticles(@FieldMap Map<String, String> params);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("userReg")
    k<ResultDto> registerUser(@FieldMap Map<String, String> params);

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
    k<ResultDto> login(@FieldMap Map<String, String> params);

    /**
     * 上传文件
     */
    @Multipart
    @POST("p/upload")
    k<ResultDto> uploadFiles(@Part List<MultipartBody.Part> partList);

    /**
     * 店铺列表
     */
    @FormUrlEncoded
    @POST("shopList")
    k<ResultDto> listShops(@FieldMap Map<String, String> params);

    /**
     * 店铺商品列表
     */
    @FormUrlEncoded
    @POST("store/prodList")
    k<ResultDto> listStoreProducts(@FieldMap Map<String, String> params);

    /**
     * 店铺首页
     */
    @FormUrlEncoded
    @POST("store/storeIndex/{path}")
    k<ResultDto> getStoreIndex(@Path("path") long path, @FieldMap Map<String, String> params);

    /**
     * 店铺商品列表
     */
    @FormUrlEncoded
    @POST("store/prodList")
    k<ResultDto> listStoreProductList(@FieldMap Map<String, String> params);

    /**
     * 最新商品
     */
    @FormUrlEncoded
    @POST("store/newProdList/{id}")
    k<ResultDto> listNewProducts(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 最热商品
     */
    @FormUrlEncoded
    @POST("store/hotProd/{id}")
    k<ResultDto> getHotProduct(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 咨询列表
     */
    @FormUrlEncoded
    @POST("p/prodcons")
    k<ResultDto> listProdcons(@Field("curPageNO") int curPageNO);

    /**
     * 到货通知
     */
    @FormUrlEncoded
    @POST("p/prod/arrivalInform")
    k<ResultDto> subscribeArrivalInform(@Field("skuId") String skuId, @Field("phone") String phone);

    /**
     * 获取用户手机号
     */
    @POST("p/getUserMobile")
    k<ResultDto> getUserMobile();

    /**
     * 消息详情
     */
    @FormUrlEncoded
    @POST("p/msg/load/{msgId}")
    k<ResultDto> loadMessage(@Path("msgId") String msgId, @Field("msgId") String bodyMsgId);

    /**
     * 删除系统消息
     */
    @FormUrlEncoded
    @POST("p/msg/system/delete")
    k<ResultDto> deleteSystemMessage(@Field("ids") String ids);

    /**
     * 系统消息详情
     */
    @FormUrlEncoded
    @POST("p/msg/system/{msgId}")
    k<ResultDto> getSystemMessage(@Path("msgId") String msgId, @Field("msgId") String bodyMsgId);

    /**
     * 站内留言列表
     */
    @FormUrlEncoded
    @POST("p/msg/query")
    k<ResultDto> listMessages(@Field("curPageNO") int curPageNO);

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("p/msg/system/list")
    k<ResultDto> listSystemMessages(@Field("curPageNO") int curPageNO);

    /**
     * 删除咨询
     */
    @FormUrlEncoded
    @POST("p/deletemulticonsult")
    k<ResultDto> deleteMultiConsult(@Field("ids") String ids);

    /**
     * 删除站内信
     */
    @FormUrlEncoded
    @POST("p/deleteInboxMessage")
    k<ResultDto> deleteInboxMessage(@Field("ids") String ids);

    /**
     * 咨询详情
     */
    @FormUrlEncoded
    @POST("p/prodconsDetail")
    k<ResultDto> getProdconsDetail(@Field("prodconsId") String prodconsId);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("p/submitFeedback")
    k<ResultDto> submitFeedback(@FieldMap Map<String, String> params);

    /**
     * 系统公告列表
     */
    @POST("p/systemPubList")
    k<ResultDto> listSystemPublications();

    /**
     * 系统通知详情
     */
    @POST("systemPub/{id}")
    k<ResultDto> getSystemPublication(@Path("id") String id);

    /**
     * 是否设置支付密码
     */
    @POST("p/getIsPaypass")
    k<ResultDto> hasPayPassword();

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("app/getValidationCode")
    k<ResultDto> getValidationCode(@Field("mobile") String mobile);

    /**
     * 重新设置登录密码
     */
    @FormUrlEncoded
    @POST("p/changePwd")
    k<ResultDto> changePassword(@Field("code") String code,
                                @Field("oldPwd") String oldPwd,
                                @Field("newPwd") String newPwd,
                                @Field("mobile") String mobile);

    /**
     * 查询商品分类属性列表
     */
    @FormUrlEncoded
    @POST("paramList")
    k<ResultDto> listParams(@Field("categoryId") String categoryId,
                            @Field("keyword") String keyword,
                            @Field("prop") String prop);

    /**
     * 商品可选站点列表
     */
    @FormUrlEncoded
    @POST("getSiteList/{id}")
    k<ResultDto> listSites(@Path("id") String id,
                           @Field("prodId") String prodId,
                           @Field("lng") String lng,
                           @Field("lat") String lat,
                           @Field("skuId") String skuId);

    /**
     * 设置支付密码
     */
    @FormUrlEncoded
    @POST("p/updatePaymentPassword")
    k<ResultDto> updatePaymentPassword(@Field("securityCode") String securityCode,
                                       @Field("paymentPassword") String paymentPassword,
                                       @Field("mobile") String mobile);

    /**
     * 推荐服务
     */
    @FormUrlEncoded
    @POST("recommended/services")
    k<ResultDto> listRecommendedServices(@Field("curPageNO") int curPageNO,
                                         @Field("lat") String lat,
                                         @Field("lng") String lng);

    /**
     * 根据经纬度查询区域内是否有站点
     */
    @FormUrlEncoded
    @POST("hasSite")
    k<ResultDto> hasSite(@Field("lat") String lat, @Field("lng") String lng);

    /**
     * 站点首页
     */
    @FormUrlEncoded
    @POST("siteIndex")
    k<ResultDto> getSiteIndex(@Field("siteId") int siteId);

    /**
     * 新增义工店铺关注
     */
    @FormUrlEncoded
    @POST("p/store/addFavoriteSite")
    k<ResultDto> addFavoriteSite(@Field("siteId") int siteId, @Field("shopId") int shopId);

    /**
     * 站点商品列表
     */
    @FormUrlEncoded
    @POST("querySiteProdList")
    k<ResultDto> querySiteProducts(@Field("siteId") int siteId, @Field("curPageNO") int curPageNO, @Field("keyword") String keyword);

    /**
     * 退款详情
     */
    @FormUrlEncoded
    @POST("p/refundDetail/{refundId}")
    k<ResultDto> getRefundDetail(@Path("refundId") String refundId, @Field("refundId") String bodyRefundId);

    /**
     * 添加商品到购物车
     */
    @FormUrlEncoded
    @POST("p/addShopBuy")
    k<ResultDto> addToCart(@Field("prodId") String prodId, @Field("count") int count, @Field("skuId") long skuId);

    /**
     * 添加服务商品到购物车
     */
    @FormUrlEncoded
    @POST("p/addServiceShopBuy")
    k<ResultDto> addServiceToCart(@Field("prodId") String prodId, @Field("count") int count,
                                  @Field("skuId") long skuId, @Field("siteId") String siteId,
                                  @Field("serveType") String serveType, @Field("kind") String kind);

    /**
     * 退货详情
     */
    @FormUrlEncoded
    @POST("p/returnDetail/{refundId}")
    k<ResultDto> getReturnDetail(@Path("refundId") String refundId, @Field("refundId") String bodyRefundId);

    /**
     * 忘记密码下发短信
     */
    @FormUrlEncoded
    @POST("p/sendForgetSMSCode")
    k<ResultDto> sendForgetSmsCode(@Field("mobile") String mobile);

    /**
     * 修改手机号下发短信
     */
    @FormUrlEncoded
    @POST("p/updatePhone/sendSMSCode")
    k<ResultDto> sendPhoneSmsCode(@Field("phone") String phone);

    /**
     * 商品评论列表
     */
    @FormUrlEncoded
    @POST("productComments")
    k<ResultDto> listProductComments(@Field("prodId") String prodId,
                                     @Field("curPageNO") int curPageNO,
                                     @Field("condition") String condition);

    /**
     * 文章详情
     */
    @FormUrlEncoded
    @POST("articleDetail/{ids}")
    k<ResultDto> getArticleDetail(@Path("ids") String ids, @Field("id") String id, @Field("curPageNO") int curPageNO);

    /**
     * 评论回复列表
     */
    @FormUrlEncoded
    @POST("commentReplyList")
    k<ResultDto> listCommentReplies(@FieldMap Map<String, String> params);

    /**
     * 商品评价分类
     */
    @POST("initProductCommentCategory")
    @FormUrlEncoded
    k<ResultDto> initProductCommentCategory(@Field("prodId") String prodId);

    /**
     * 我的发票列表
     */
    @POST("p/invoicePage")
    k<ResultDto> listInvoices();

    /**
     * 我的收藏商品列表
     */
    @FormUrlEncoded
    @POST("p/favoriteProd/query")
    k<ResultDto> listFavoriteProducts(@Field("curPageNO") int curPageNO);

    /**
     * 积分规则
     */
    @POST("p/getIntegralRule")
    k<ResultDto> getIntegralRule();

    /**
     * 积分支付
     */
    @FormUrlEncoded
    @POST("p/integralPay")
    k<ResultDto> payWithIntegral(@Field("password") String password, @Field("subNumbers") String subNumbers);

    /**
     * 登录发送短信验证码
     */
    @FormUrlEncoded
    @POST("sendSMSCodeByLogin")
    k<ResultDto> sendLoginSmsCode(@Field("mobile") String mobile);

    /**
     * 义工收藏列表
     */
    @FormUrlEncoded
    @POST("p/favoriteSite/query")
    k<ResultDto> listFavoriteSites(@Field("curPageNO") int curPageNO);

    /**
     * 取消店铺收藏
     */
    @FormUrlEncoded
    @POST("p/store/cancelFavoriteShop/{id}")
    k<ResultDto> cancelFavoriteShop(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 商品咨询列表
     */
    @FormUrlEncoded
    @POST("productConsult/list")
    k<ResultDto> listProductConsults(@Field("curPageNO") int curPageNO,
                                     @Field("prodId") String prodId,
                                     @Field("pointType") int pointType);

    /**
     * 添加店铺收藏
     */
    @FormUrlEncoded
    @POST("p/store/addFavoriteShop/{id}")
    k<ResultDto> addFavoriteShop(@Path("id") long path, @Field("shopId") long shopId);

    /**
     * 发起预约
     */
    @FormUrlEncoded
    @POST("p/reserve/toLaunch/{id}")
    k<ResultDto> launchReserve(@Path("id") String id, @FieldMap Map<String, String> params);

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("p/orderDetails")
    k<ResultDto> getOrderDetails(@FieldMap Map<String, String> params);

    /**
     * 去支付
     */
    @FormUrlEncoded
    @POST("p/payTo")
    k<ResultDto> payTo(@FieldMap Map<String, String> params);

    /**
     * 积分流水记录
     */
    @FormUrlEncoded
    @POST("p/userIntegral")
    k<ResultDto> listUserIntegral(@Field("curPageNO") int curPageNO);

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("p/submitOrder")
    k<ResultDto> submitOrder(@FieldMap Map<String, String> params);

    /**
     * 收货地址列表
     */
    @FormUrlEncoded
    @POST("p/addressList")
    k<ResultDto> listAddresses(@Field("curPageNO") int curPageNO);

    /**
     * 添加收货地址
     */
    @FormUrlEncoded
    @POST("p/saveAddress")
    k<ResultDto> saveAddress(@FieldMap Map<String, String> params);

    /**
     * 预约成功
     */
    @FormUrlEncoded
    @POST("p/reserve/reserveSuccess/{id}")
    k<ResultDto> getReserveSuccess(@Path("id") String id, @Field("reserveNo") String reserveNo);

    /**
     * 待预约订单列表
     */
    @FormUrlEncoded
    @POST("p/myorder/waitingAppoinment")
    k<ResultDto> listWaitingAppointments(@Field("curPageNO") int curPageNO);

    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("p/comments/addComm")
    k<ResultDto> addComment(@FieldMap Map<String, String> params);

    /**
     * 评论点击赞
     */
    @FormUrlEncoded
    @POST("p/updateUsefulCounts")
    k<ResultDto> updateUsefulCounts(@Field("prodComId") String prodComId);

    /**
     * 我的评论列表
     */
    @FormUrlEncoded
    @POST("p/comments/query")
    k<ResultDto> listComments(@Field("curPageNO") int curPageNO);

    /**
     * 头部总共数量
     */
    @POST("p/count")
    k<ResultDto> getCount();

    /**
     * 修改预约页
     */
    @FormUrlEncoded
    @POST("p/reserve/toUpdate/{serviceSubItemId}")
    k<ResultDto> openReserveUpdate(@Path("serviceSubItemId") String serviceSubItemId, @FieldMap Map<String, String> params);

    /**
     * 提交评论
     */
    @FormUrlEncoded
    @POST("p/comments/save")
    k<ResultDto> saveComment(@FieldMap Map<String, String> params);

    /**
     * 评论详情
     */
    @FormUrlEncoded
    @POST("p/comments/detail")
    k<ResultDto> getCommentDetail(@Field("commId") String commId);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("p/replyParent")
    k<ResultDto> replyParent(@FieldMap Map<String, String> params);

    /**
     * 浏览记录
     */
    @FormUrlEncoded
    @POST("p/myVisit")
    k<ResultDto> listMyVisits(@Field("curPageNO") int curPageNO);

    /**
     * 待付款订单详情
     */
    @FormUrlEncoded
    @POST("p/waitPaymentOrderDetail")
    k<ResultDto> getWaitPaymentOrderDetail(@Field("operateNumber") String operateNumber);

    /**
     * 收藏店铺列表
     */
    @FormUrlEncoded
    @POST("p/favoriteShop/query")
    k<ResultDto> listFavoriteShops(@Field("curPageNO") int curPageNO);

    /**
     * 设置地址为默认地址
     */
    @FormUrlEncoded
    @POST("p/defaultaddress")
    k<ResultDto> setDefaultAddress(@Field("addrId") String addrId);

    /**
     * 取消收藏店铺
     */
    @FormUrlEncoded
    @POST("p/favoriteShop/delete")
    k<ResultDto> deleteFavoriteShop(@Field("id") String id);

    /**
     * 保存服务地址
     */
    @FormUrlEncoded
    @POST("p/saveServiceAddr")
    k<ResultDto> saveServiceAddress(@FieldMap Map<String, String> params);

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("p/delAddress")
    k<ResultDto> deleteAddress(@Field("addrId") String addrId);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("p/updateThumbNum/{articleId}")
    k<ResultDto> updateThumbNum(@Path("articleId") String articleId, @Field("id") String id);

    /**
     * 领券中心
     */
    @FormUrlEncoded
    @POST("p/couponCenter/{type}")
    k<ResultDto> listCouponCenter(@Path("type") String type, @Field("curPageNO") int curPageNO);

    /**
     * 取消预约
     */
    @FormUrlEncoded
    @POST("p/reserve/cancel/{ss}")
    k<ResultDto> cancelReserve(@Path("ss") String id, @Field("id") String path);

    /**
     * 退货物流
     */
    @POST("p/refundOrder/logistics/{returnId}")
    k<ResultDto> getReturnLogistics(@Path("returnId") String returnId);

    /**
     * 订单物流信息
     */
    @FormUrlEncoded
    @POST("p/orderLogistics")
    k<ResultDto> getOrderLogistics(@Field("subNumber") String subNumber);

    /**
     * 服务地址列表
     */
    @FormUrlEncoded
    @POST("p/queryServiceAddr")
    k<ResultDto> queryServiceAddress(@Field("curPageNO") int curPageNO);

    /**
     * 即时消息
     */
    @POST("p/im/imMessage")
    k<ResultDto> getImMessages();

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("p/cancleOrder")
    k<ResultDto> cancelOrder(@FieldMap Map<String, String> params);

    @POST("images/config")
    k<ResultDto> getImagesConfig();

    /**
     * 待付款列表
     */
    @FormUrlEncoded
    @POST("p/waitPaymentOrder")
    k<ResultDto> getWaitPaymentOrder(@FieldMap Map<String, String> params);

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("sendSMSCode")
    k<ResultDto> sendSmsCode(@Field("mobile") String mobile);

    /**
     * 更新手机号
     */
    @FormUrlEncoded
    @POST("p/updatePhone")
    k<ResultDto> updatePhone(@FieldMap Map<String, String> params);

    /**
     * 修改性别
     */
    @FormUrlEncoded
    @POST("p/updateSex")
    k<ResultDto> updateSex(@Field("sex") String sex);

    /**
     * 选择优惠券
     */
    @GET("p/app/coupon/selectCoupon/{userCouponId}/{opType}")
    k<ResultDto> selectCoupon(@Path("userCouponId") String userCouponId, @Path("opType") String opType, @Query("type") String type);

    /**
     * 提交售后
     */
    @FormUrlEncoded
    @POST("p/returnItem/save")
    k<ResultDto> saveReturnItem(@FieldMap Map<String, String> params);

    /**
     * 订单可用优惠券
     */
    @FormUrlEncoded
    @POST("p/app/coupon/orderCouponsPage")
    k<ResultDto> getOrderCouponsPage(@Field("type") String type);

    /**
     * 向完整地址发起请求
     */
    @POST
    k<ResultDto> getByUrl(@Url String url);

    /**
     * 兑换优惠券
     */
    @FormUrlEncoded
    @POST("p/getCoupon")
    k<ResultDto> getCoupon(@Field("couponPwd") String couponPwd);

    /**
     * 我的优惠券列表
     */
    @FormUrlEncoded
    @POST("p/myCoupon")
    k<ResultDto> listMyCoupons(@FieldMap Map<String, String> params);

    /**
     * 领取红包
     */
    @FormUrlEncoded
    @POST("p/getRedPack")
    k<ResultDto> getRedPack(@Field("couponPwd") String couponPwd);

    /**
     * 我的红包列表
     */
    @FormUrlEncoded
    @POST("p/myRedPack")
    k<ResultDto> listMyRedPacks(@FieldMap Map<String, String> params);

    /**
     * 保存文章分享
     */
    @FormUrlEncoded
    @POST("p/shareArticle/save")
    k<ResultDto> saveShareArticle(@FieldMap Map<String, String> params);

    /**
     * 义工推送
     */
    @POST("p/sendSiteMsg/{subNumber}")
    k<ResultDto> sendSiteMessage(@Path("subNumber") String subNumber);

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("p/orderReceive")
    k<ResultDto> receiveOrder(@Field("subNumber") String subNumber);

    /**
     * 删除图片
     */
    @FormUrlEncoded
    @POST("p/deletePic")
    k<ResultDto> deletePicture(@Field("picPath") String picPath);


    /**
     * Every map entry becomes one form field, and a null key or value throws before sending.
     */
    @FormUrlEncoded
    @POST("p/reserveComments/save")
    k<ResultDto> saveReserveComment(@FieldMap Map<String, String> params);

    /**
     * The same order id goes both into the path and into the form field orderId. Callers pass one
     * value twice, so the server sees it whichever place it reads.
     */
    @FormUrlEncoded
    @POST("p/refund/apply/{orderId}")
    k<ResultDto> applyRefund(@Path("orderId") String orderId, @Field("orderId") String bodyOrderId);

    /**
     * The refund id is an int and is form-encoded as its decimal text, for example 42 becomes
     * refundId=42. Ids beyond the int range cannot be expressed through this method.
     */
    @FormUrlEncoded
    @POST("p/refund/candelAction")
    k<ResultDto> cancelRefund(@Field("refundId") int id);

    /**
     * The site id is sent as decimal text under siteId. The result only reports whether the
     * current user already follows the site.
     */
    @FormUrlEncoded
    @POST("p/isExistsFavoriteSite")
    k<ResultDto> isFavoriteSite(@Field("siteId") int id);

    @POST("p/userCenter")
    k<ResultDto> getUserCenter();

    /**
     * The argument is named id here but is sent under the form key familyId.
     */
    @FormUrlEncoded
    @POST("p/delFamily")
    k<ResultDto> deleteFamily(@Field("familyId") String id);

    @POST("p/queryFamilyList")
    k<ResultDto> listFamilies();

    /**
     * The argument is named page here but is sent as curPageNO, the paging key the other list
     * endpoints also use.
     */
    @FormUrlEncoded
    @POST("p/help")
    k<ResultDto> getHelpList(@Field("curPageNO") int page);

    @POST("p/getDefaultServiceAddr")
    k<ResultDto> getDefaultServiceAddr();

    @POST("p/queryRecentlyServiceAddr")
    k<ResultDto> getRecentlyAddr();

    /**
     * The page number goes out as decimal text under curPageNO.
     */
    @FormUrlEncoded
    @POST("p/refundList")
    k<ResultDto> getRefundList(@Field("curPageNO") int curPageNO);

    /**
     * The page number goes out as decimal text under curPageNO.
     */
    @FormUrlEncoded
    @POST("p/returnList")
    k<ResultDto> getReturnList(@Field("curPageNO") int curPageNO);

    @POST("p/deleteLog")
    k<ResultDto> deleteLog();

    /**
     * The parameter names are swapped relative to their use: path fills the subNumber path segment
     * and id fills the subNumber form field. Both should carry the same order number.
     */
    @FormUrlEncoded
    @POST("p/order/removeOrder/{subNumber}")
    k<ResultDto> removeOrder(@Path("subNumber") String path, @Field("subNumber") String id);

    /**
     * Every map entry becomes one form field, and a null key or value throws before sending.
     */
    @FormUrlEncoded
    @POST("p/addOrFamily")
    k<ResultDto> addOrFamily(@FieldMap Map<String, String> datas);

    /**
     * A single id is sent under the key id.
     */
    @FormUrlEncoded
    @POST("p/defaultServiceAddress")
    k<ResultDto> setDefaultAddr(@Field("id") String id);

    /**
     * The id fills the path segment, while reserveNo travels only in the form body. The two are
     * separate values, not one value repeated.
     */
    @FormUrlEncoded
    @POST("p/reserve/detail/{id}")
    k<ResultDto> reserveDetail(@Path("id") String id, @Field("reserveNo") String reserveNo);

    @POST("p/reserve/chooseTime")
    k<ResultDto> reserveChooseTime();

    /**
     * The site id is sent as decimal text under siteId, which is the same key that isFavoriteSite
     * uses.
     */
    @FormUrlEncoded
    @POST("p/favoriteSite/delete")
    k<ResultDto> deleteFavoriteSite(@Field("siteId") int id);

    /**
     * The argument is named id here but is sent under the form key prodId.
     */
    @FormUrlEncoded
    @POST("p/isExistsFavoriteProd")
    k<ResultDto> isFavoriteProd(@Field("prodId") String id);

    /**
     * Several favourites are removed through one form field, selectedFavs. The caller must join
     * the ids into a single string in whatever format the server parses, because no list is
     * expanded here.
     */
    @FormUrlEncoded
    @POST("p/favoriteProd/delete")
    k<ResultDto> deleteFavoriteProd(@Field("selectedFavs") String ids);

    @POST("common/loadProvinces")
    k<ResultDto> province();

    /**
     * The id is an int placed in the path, so 12 requests common/loadCities/12. There is no body,
     * so this method cannot be form-encoded.
     */
    @POST("common/loadCities/{id}")
    k<ResultDto> city(@Path("id") int id);

    /**
     * The id is an int placed in the path, so 305 requests common/loadAreas/305. There is no body,
     * so this method cannot be form-encoded.
     */
    @POST("common/loadAreas/{id}")
    k<ResultDto> area(@Path("id") int id);

    /**
     * Both the order number and kind are sent as form fields; a null value for either is simply
     * left out of the body.
     */
    @FormUrlEncoded
    @POST("p/myServiceOrder/detail")
    k<ResultDto> getMyServiceOrderDetailAsync(@Field("subNumber") String subNumber, @Field("kind") String kind);

    /**
     * The return id goes only into the path; everything else comes from the map, so a null entry
     * in it throws before sending.
     */
    @FormUrlEncoded
    @POST("p/returnGoods/{returnId}")
    k<ResultDto> saveReturnGoodsAsync(@Path("returnId") String path, @FieldMap Map<String, String> params);

    //refund order
    @FormUrlEncoded
    @POST("p/refundOrder/save")
    k<ResultDto> saveRefundOrderDatasAsync(@FieldMap Map<String, String> datas);

    /**
     * Every map entry becomes one form field, and a null key or value throws before sending.
     */
    @FormUrlEncoded
    @POST("p/reserve/update")
    k<ResultDto> updateReserve(@FieldMap Map<String, String> datas);

    /**
     * 保存单项退款
     */
    @FormUrlEncoded
    @POST("p/itemRefund/save")
    k<ResultDto> saveItemRefund(@FieldMap Map<String, String> datas);

    /**
     * Every map entry becomes one form field, and a null key or value throws before sending.
     */
    @FormUrlEncoded
    @POST("app/landing")
    k<ResultDto> appLanding(@FieldMap Map<String, String> datas);

    /**
     * Every map entry becomes one form field, and a null key or value throws before sending.
     */
    @FormUrlEncoded
    @POST("app/landingBindings")
    k<ResultDto> appLandingBindings(@FieldMap Map<String, String> datas);

    /**
     * 批量删除购物车
     */
    @FormUrlEncoded
    @POST("p/batchDeleteShopCart")
    k<ResultDto> batchDeleteShopCart(@Field("basketIds[]") String... basketIds);

    @POST("indexOther")
    k<ResultDto> getIndexOther();

    /**
     * 提交商品咨询
     */
    @FormUrlEncoded
    @POST("p/productConsult/save")
    k<ResultDto> saveProductConsult(@Field("content") String content, @Field("prodId") String prodId,
                                    @Field("pointType") int pointType);

    /**
     * 申请退货
     */
    @FormUrlEncoded
    @POST("p/return/apply/{orderId}/{orderItemId}")
    k<ResultDto> applyReturn(@Path("orderId") String orderId, @Path("orderItemId") String orderItemId,
                             @Field("orderId") String bodyOrderId, @Field("orderItemId") String bodyOrderItemId);

    /**
     * 批量修改购物车选中状态
     */
    @FormUrlEncoded
    @POST("p/batchChgBasketSts")
    k<ResultDto> batchChangeBasketStatus(@Field("changeStr") String changeStr);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("forgetPwd")
    k<ResultDto> forgetPassword(@FieldMap Map<String, String> params);

    /**
     * 修改购物车数量
     */
    @FormUrlEncoded
    @POST("p/changeShopCartNum")
    k<ResultDto> changeShopCartNum(@FieldMap Map<String, String> params);

    /**
     * 是否设置密码
     */
    @POST("p/isSetPass")
    k<ResultDto> isSetPassword();

    /**
     * 删除购物车
     */
    @FormUrlEncoded
    @POST("p/deleteShopCart")
    k<ResultDto> deleteShopCart(@FieldMap Map<String, String> params);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("p/replyComment")
    k<ResultDto> replyComment(@FieldMap Map<String, String> params);

    /**
     * 文章点赞评论
     */
    @FormUrlEncoded
    @POST("p/issueThumb")
    k<ResultDto> issueThumb(@Field("artId") String artId, @Field("content") String content);

    /**
     * 消费记录
     */
    @FormUrlEncoded
    @POST("p/expensesRecord")
    k<ResultDto> listExpensesRecords(@Field("curPageNO") int curPageNO);

    /**
     * 删除服务地址
     */
    @FormUrlEncoded
    @POST("p/delServiceAddress")
    k<ResultDto> deleteServiceAddress(@Field("id") String id);

    /**
     * 短信登录
     */
    @FormUrlEncoded
    @POST("smsLogin")
    k<ResultDto> smsLogin(@FieldMap Map<String, String> params);

    /**
     * 系统消息详情
     */
    @FormUrlEncoded
    @POST(" p/msg/system/{msgId}")
    k<ResultDto> loadSystemMessage(@Path("msgId") String msgId, @Field("msgId") String bodyMsgId);

    /**
     * 注册发送短信验证码
     */
    @FormUrlEncoded
    @POST("sendRegSMSCode")
    k<ResultDto> sendRegisterSmsCode(@FieldMap Map<String, String> params);

    /**
     * 文章分类
     */
    @FormUrlEncoded
    @POST("p/articleCat/load")
    k<ResultDto> loadArticleCategories(@Field("type") int type);

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("p/order/dropOrder/{subNumber}")
    k<ResultDto> dropOrder(@Path("subNumber") String path, @Field(" subNumber") String id);

    /**
     * 收藏商品
     */
    @FormUrlEncoded
    @POST("p/favoriteProd/save")
    k<ResultDto> saveFavoriteProd(@Field("prodId") String prodId);

    /**
     * 是否已订阅到货通知
     */
    @FormUrlEncoded
    @POST("p/prod/isAlreadySave")
    k<ResultDto> isAlreadySaved(@Field("skuId") String skuId);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("p/favorite/cancel")
    k<ResultDto> cancelFavorite(@Field("prodId") String prodId);

    /**
     * 删除发票
     */
    @FormUrlEncoded
    @POST("p/invoiceDelete")
    k<ResultDto> deleteInvoice(@Field("invoiceId") String invoiceId);

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("p/msg/system/list")
    k<ResultDto> querySystemMessages(@Field("curPageNO") int curPageNO);

    /**
     * 领取优惠券
     */
    @POST("p/receive/{couponId}")
    k<ResultDto> receiveCoupon(@Path("couponId") String couponId);

    /**
     * 服务子项列表
     */
    @FormUrlEncoded
    @POST("p/reserve/serviceSubItemList")
    k<ResultDto> listServiceSubItems(@FieldMap Map<String, String> params);

    /**
     * 我的订单详情
     */
    @FormUrlEncoded
    @POST("p/myorder/detail")
    k<ResultDto> getMyOrderDetail(@Field("subNumber") String subNumber);

    /**
     * 提交预约
     */
    @FormUrlEncoded
    @POST("p/reserve/launch")
    k<ResultDto> submitReserve(@FieldMap Map<String, String> params);

    /**
     * 合并支付
     */
    @FormUrlEncoded
    @POST("p/mergePaySub")
    k<ResultDto> mergePaySub(@FieldMap Map<String, String> params);

}

/*
 * Declares the app's HTTP API as a Retrofit interface. Each abstract method maps to one request;
 * its relative path resolves against the base URL of the Retrofit instance that builds the proxy,
 * and its arguments become path segments, form fields, a query parameter or multipart parts
 * according to their annotations. Callers get an implementation from Retrofit.create and subscribe
 * to the returned Observable, and no request is sent until someone subscribes. Nearly every method
 * yields a raw ResultDto and leaves parsing of the payload to the caller; autoLogin returns a Call
 * and userComments a typed HttpResut instead. The interface holds no state of its own.
 */
package com.symerio.platform.netUtils;

import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.UserCommentsDto;
import com.symerio.platform.http.HttpResut;
import com.symerio.platform.module.mine.entity.OrderItemDto;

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

/**
 * Any method returning Observable needs an RxJava 2 call adapter factory registered on the
 * Retrofit builder, or creating the call fails; every return type here must also be one the
 * registered converter can read.
 */
public interface RetrofitService {

    /**
     * POST with no parameters, so Retrofit sends an empty body; the response content is read only
     * through ResultDto.
     */
    @POST("images/config")
    Observable<ResultDto> getImageConfig();

    /*****
     * 上传头像
     *
     * @param file
     * @return
     */
    @Multipart
    @POST("p/upload")
    Observable<ResultDto> uploadImage(@Part List<MultipartBody.Part> file);

    /**
     * Form-encoded POST: picPath travels in the body as picPath=<value>, and a null value drops
     * the field instead of sending an empty one.
     */
    @FormUrlEncoded
    @POST("p/deletePic")
    Observable<ResultDto> deleImage(@Field("picPath") String picPath);

    ///////首页//////////////////////
    @POST("indexOther")
    Observable<ResultDto> getIndex();

    /**
     * Each map entry becomes one form field, so the caller decides which filters reach the server;
     * an empty map posts an empty form.
     */
    @FormUrlEncoded
    @POST("prodList")
    Observable<ResultDto> getProdList(@FieldMap Map<String, String> map);

    /**
     * Same map-to-form pattern as getProdList, posted to shopList instead.
     */
    @FormUrlEncoded
    @POST("shopList")
    Observable<ResultDto> getShopList(@FieldMap Map<String, String> map);

    /**
     * Body-less POST for the index notice list; the detail for an entry comes from
     * getNoticeDetail.
     */
    @POST("indexPub")
    Observable<ResultDto> getNoticeForIndex();

    /**
     * The id replaces {id} and is URL-encoded, so id "a/b" becomes systemPub/a%2Fb instead of
     * adding a path level.
     */
    @POST("systemPub/{id}")
    Observable<ResultDto> getNoticeDetail(@Path("id") String id);

    /**
     * Body-less POST; the category tree arrives inside ResultDto.
     */
    @POST("catgory")
    Observable<ResultDto> getCategray();

    /**
     * Body-less POST to the p/systemPubList path.
     */
    @POST("p/systemPubList")
    Observable<ResultDto> getNoticeList();

    /**
     * The id argument fills the path while goodsId goes out as the prodId form field, so the
     * caller must pass both; any of the String fields left null is omitted from the body.
     */
    @FormUrlEncoded
    @POST("productDetail/{id}")
    Observable<ResultDto> getProd(@Path("id") String id, @Field("prodId") String goodsId,
                                  @Field("lng") String lng, @Field("lat") String lat,
                                  @Field("curSiteId") String curSiteId, @Field("kind") String kind);

    //是否有服务点
    @FormUrlEncoded
    @POST("hasSite")
    Observable<ResultDto> gethasSite(@Field("lat") String lat, @Field("lng") String lng);

    //获取商品筛选项
    @FormUrlEncoded
    @POST("paramList")
    Observable<ResultDto> getGoodsFilterList(@Field("categoryId") String goodsId,
                                             @Field("keyword") String keyword,
                                             @Field("prop") String prop);

    /**
     * The int fields are primitives and so are always sent, for example curPageNO=1&pointType=0,
     * while a null goodsId drops the prodId field.
     */
    @FormUrlEncoded
    @POST("productConsult/list")
    Observable<ResultDto> adviseList(@Field("curPageNO") int curPageNO,
                                     @Field("prodId") String goodsId,
                                     @Field("pointType") int type);

    /**
     * Paged list for the current user; curPageNO is always present because it is an int.
     */
    @FormUrlEncoded
    @POST("p/prodcons")
    Observable<ResultDto> getAdviseListByMine(@Field("curPageNO") int curPageNO);

    /**
     * adviseId is sent under the form name prodconsId.
     */
    @FormUrlEncoded
    @POST("p/prodconsDetail")
    Observable<ResultDto> getAdviseDetailByMine(@Field("prodconsId") String adviseId);

    /**
     * content and prodId are dropped when null, while pointType is always sent.
     */
    @FormUrlEncoded
    @POST("p/productConsult/save")
    Observable<ResultDto> adviseSubmit(@Field("content") String content, @Field("prodId") String id, @Field("pointType") int type);

    /**
     * The goodsId argument is sent as skuId together with the phone number.
     */
    @FormUrlEncoded
    @POST("p/prod/arrivalInform")
    Observable<ResultDto> noticeGoods(@Field("skuId") String goodsId, @Field("phone") String phone);

    /**
     * All ids go in one form field as a single string; how they are joined is up to the caller.
     */
    @FormUrlEncoded
    @POST("p/deletemulticonsult")
    Observable<ResultDto> delAdvisesByMine(@Field("ids") String ids);

    /**
     * count and skuId are primitives, so a value of zero is still sent, e.g. count=1&skuId=0.
     */
    @FormUrlEncoded
    @POST("p/addShopBuy")
    Observable<ResultDto> addCar(@Field("prodId") String id, @Field("count") int count, @Field("skuId") long skuId);

    //服务加入购物车
    @FormUrlEncoded
    @POST("p/addServiceShopBuy")
    Observable<ResultDto> addSerCar(@Field("prodId") String id, @Field("count") int count, @Field("skuId") long skuId,
                                    @Field("siteId") String siteId, @Field("serveType") String serveType,
                                    @Field("kind") String kind);

    //获取城市
    @POST("common/loadProvinces")
    Observable<ResultDto> getProvince();

    /**
     * The int id is turned into text for the path, so 5 yields common/loadCities/5.
     */
    @POST("common/loadCities/{id}")
    Observable<ResultDto> getCity(@Path("id") int id);

    /**
     * Same int-to-path substitution as getCity, posted to common/loadAreas.
     */
    @POST("common/loadAreas/{id}")
    Observable<ResultDto> getArea(@Path("id") int id);


    /**
     * Sends the mobile number as the single form field mobile.
     */
    @FormUrlEncoded
    @POST("sendSMSCode")
    Observable<ResultDto> getCode(@Field("mobile") String phone);

    //注册验证码
    @FormUrlEncoded
    @POST("sendRegSMSCode")
    Observable<ResultDto> sendRegSMSCode(@FieldMap Map<String, String> map);

    /**
     * Posts to the same login path as autoLogin, but returns an Observable for use in Rx chains.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<ResultDto> login(@FieldMap Map<String, String> map);



    /**
     * Posts prodId to initProductCommentCategory.
     */
    @FormUrlEncoded
    @POST("initProductCommentCategory")
    Observable<ResultDto> getCommentCount(@Field("prodId") String id);

    /**
     * The position argument is sent under the form name condition; curPageNO is always sent as an
     * int.
     */
    @FormUrlEncoded
    @POST("productComments")
    Observable<ResultDto> getProdComment(@Field("prodId") String prodId,
                                         @Field("curPageNO") int curPageNO,
                                         @Field("condition") String position);

    //评论回复列表
    @FormUrlEncoded
    @POST("commentReplyList")
    Observable<ResultDto> getProdReply(@FieldMap Map<String, String> map);

    /**
     * Registration fields come entirely from the caller's map, so required keys are not checked
     * here.
     */
    @FormUrlEncoded
    @POST("userReg")
    Observable<ResultDto> register(@FieldMap Map<String, String> map);

    /**
     * Sends the mobile number to sendSMSCodeByLogin.
     */
    @FormUrlEncoded
    @POST("sendSMSCodeByLogin")
    Observable<ResultDto> getLoginCode(@Field("mobile") String mobile);

    //忘记密码
    @FormUrlEncoded
    @POST("forgetPwd")
    Observable<ResultDto> forgetPwd(@FieldMap Map<String, String> map);

    /**
     * 自动登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResultDto> autoLogin(@FieldMap Map<String, String> params);

    /**
     * 验证码登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("smsLogin")
    Observable<ResultDto> codeLogin(@FieldMap Map<String, String> params);

    /**
     * Body-less POST to p/logout.
     */
    @POST("p/logout")
    Observable<ResultDto> logout();

    /**
     * Body-less POST; cart contents come back in ResultDto.
     */
    @POST("p/shopCart")
    Observable<ResultDto> getShopCarList();

    /**
     * Body-less POST to p/getUserMobile.
     */
    @POST("p/getUserMobile")
    Observable<ResultDto> userMobile();

    //更换手机号验证码
    @FormUrlEncoded
    @POST("p/updatePhone/sendSMSCode")
    Observable<ResultDto> getPhoneCode(@Field("phone") String phone);

    //更换手机号
    @FormUrlEncoded
    @POST("p/updatePhone")
    Observable<ResultDto> updatePhone(@FieldMap Map<String, String> params);

    //修改性别
    @FormUrlEncoded
    @POST("p/updateSex")
    Observable<ResultDto> updateSex(@Field("sex") String sex);

    /**
     * Body-less POST to p/count.
     */
    @POST("p/count")
    Observable<ResultDto> shopCarCount();

    /**
     * Map entries become form fields for p/deleteShopCart.
     */
    @FormUrlEncoded
    @POST("p/deleteShopCart")
    Observable<ResultDto> deleteShopGoods(@FieldMap Map<String, String> params);

    //批量删除购物车
    @FormUrlEncoded
    @POST("p/batchDeleteShopCart")
    Observable<ResultDto> delShopForMutli(@Field("basketIds[]") String... ids);

    /**
     * changeStr goes out as one field, whereas delShopForMutli above repeats basketIds[] once per
     * vararg, e.g. ids 3 and 7 post basketIds[]=3&basketIds[]=7.
     */
    @FormUrlEncoded
    @POST("p/batchChgBasketSts")
    Observable<ResultDto> changeState(@Field("changeStr") String changeStr);

    /**
     * Map-based form fields posted to p/changeShopCartNum.
     */
    @FormUrlEncoded
    @POST("p/changeShopCartNum")
    Observable<ResultDto> changeCount(@FieldMap Map<String, String> params);

    //提交订单
    @FormUrlEncoded
    @POST("p/submitOrder")
    Observable<ResultDto> submitOrder(@FieldMap Map<String, String> params);

    //确定订单
    @FormUrlEncoded
    @POST("p/orderDetails")
    Observable<ResultDto> confirmOrder(@FieldMap Map<String, String> params);

    //获取站点
    @FormUrlEncoded
    @POST("getSiteList/{id}")
    Observable<ResultDto> getSite(@Path("id") String flag, @Field("prodId") String prodId,
                                  @Field("lng") String lng, @Field("lat") String lat, @Field("skuId") String skuId);

    //服务点首页
    @FormUrlEncoded
    @POST("siteIndex")
    Observable<ResultDto> getSiteInfo(@Field("siteId") int siteId);

    //周边推荐
    @FormUrlEncoded
    @POST("recommended/services")
    Observable<ResultDto> sideCommendList(@Field("curPageNO") int curPageNO,
                                          @Field("lat") String lat, @Field("lng") String lng);




    /*********我*************************/
    @POST("p/userCenter")
    Observable<ResultDto> userCenter();

    /******************************************************************************/
    //////////////////////////////////////////
    // 订单相关********************************
    /////////////////////////////////////////
    @FormUrlEncoded
    @POST("p/myorder")
    Observable<ResultDto> orderList(@FieldMap Map<String, String> params);

    //支付
    @FormUrlEncoded
    @POST("p/payTo")
    Observable<ResultDto> payTo(@FieldMap Map<String, String> params);

    //待支付
    @FormUrlEncoded
    @POST("p/waitPaymentOrder")
    Observable<ResultDto> orderListByUnPay(@FieldMap Map<String, String> params);

    //合并支付
    @FormUrlEncoded
    @POST("p/mergePaySub")
    Observable<ResultDto> payToUnpay(@FieldMap Map<String, String> params);

    //未支付订单详情
    @FormUrlEncoded
    @POST("p/waitPaymentOrderDetail")
    Observable<ResultDto> orderDetailUnpay(@Field("operateNumber") String subIds);

    //取消订单
    @FormUrlEncoded
    @POST("p/cancleOrder")
    Observable<ResultDto> cancleOrder(@FieldMap Map<String, String> params);

    //移除订单
    @FormUrlEncoded
    @POST("p/order/removeOrder/{subNumber}")
    Observable<ResultDto> cancleOrderByServered(@Path("subNumber") String path, @Field("subNumber") String subNumber);

    /**
     * The first argument fills {subNumber} in the path; the second is sent as a form field in the
     * body.
     */
    @FormUrlEncoded
    @POST("p/order/dropOrder/{subNumber}")
    Observable<ResultDto> orderDele(@Path("subNumber") String path, @Field(" subNumber") String subNumber);

    //获取订单详情
    @FormUrlEncoded
    @POST("p/myorder/detail")
    Observable<ResultDto> orderDetail(@Field("subNumber") String path);

    /**
     * Posts the order number as subNumber to p/orderReceive.
     */
    @FormUrlEncoded
    @POST("p/orderReceive")
    Observable<ResultDto> orderConfirm(@Field("subNumber") String subNumber);

    //申请退款
    @FormUrlEncoded
    @POST("p/refund/apply/{orderId}")
    Observable<ResultDto> refundApply(@Path("orderId") String path, @Field("orderId") String orderId);

    /**
     * GET, so there is no body; both arguments are URL-encoded into the path, e.g. orderId 12 and
     * orderItemId 3 give p/refund/apply/12/3.
     */
    @GET("p/refund/apply/{orderId}/{orderItemId}")
    Observable<ResultDto> refundApplyByGoods(@Path("orderId") String path, @Path("orderItemId") String orderItemId);

    //获取物流
    @FormUrlEncoded
    @POST("p/orderLogistics")
    Observable<ResultDto> logistic(@Field("subNumber") String orderId);

    //退货列表
    @FormUrlEncoded
    @POST("p/returnList")
    Observable<ResultDto> returnList(@Field("curPageNO") int page);

    //退货详情
    @FormUrlEncoded
    @POST("p/returnDetail/{refundId}")
    Observable<ResultDto> returnDetail(@Path("refundId") String id, @Field("refundId") String reFundId);

    //退款列表
    @FormUrlEncoded
    @POST("p/refundList")
    Observable<ResultDto> refundList(@Field("curPageNO") int page);

    //退款详情
    @FormUrlEncoded
    @POST("p/refundDetail/{refundId}")
    Observable<ResultDto> refundDetail(@Path("refundId") String id, @Field("refundId") String refundId);

    //发送消息提醒
    @POST("p/sendSiteMsg/{subNumber}")
    Observable<ResultDto> deliverTip(@Path("subNumber") String subNumber);

    //消费记录
    @FormUrlEncoded
    @POST("p/expensesRecord")
    Observable<ResultDto> spendList(@Field("curPageNO") int page);

    //是否设置支付密码
    @POST("p/isSetPass")
    Observable<ResultDto> isSetPass();

    //是否设置支付密码
    @POST("p/getIsPaypass")
    Observable<ResultDto> hasSetPayPsd();

    //发送忘记支付密码短信
    @FormUrlEncoded
    @POST("p/sendForgetSMSCode")
    Observable<ResultDto> forgetSMS(@Field("mobile") String mobile);

    //更改支付密码
    @FormUrlEncoded
    @POST("p/updatePaymentPassword")
    Observable<ResultDto> changePayPsd(@Field("securityCode") String code,
                                       @Field("paymentPassword") String newPsd, @Field("mobile") String mobile);

    //更改登录密码
    @FormUrlEncoded
    @POST("p/changePwd")
    Observable<ResultDto> changePsd(@Field("code") String code, @Field("oldPwd") String oldPwd,
                                    @Field("newPwd") String psd, @Field("mobile") String mobile);

    //提交用户建议
    @FormUrlEncoded
    @POST("p/submitFeedback")
    Observable<ResultDto> feedBack(@FieldMap Map<String, String> params);

    //等待服务列表
    @FormUrlEncoded
    @POST("p/myorder/waitingAppoinment")
    Observable<ResultDto> waitingAppoinment(@Field("curPageNO") int page);

    //等待预约列表
    @FormUrlEncoded
    @POST("p/myorder/waitingAppoinment")
    Observable<ResultDto> getWaitAppoinmentList(@Field("curPageNO") int page);

    //服务子项列表
    @FormUrlEncoded
    @POST("p/reserve/serviceSubItemList")
    Observable<ResultDto> serviceSubList(@FieldMap Map<String, String> params);

    //预约取消
    @FormUrlEncoded
    @POST("p/reserve/cancel/{ss}")
    Observable<ResultDto> cancleAppoint(@Path("ss") String path, @Field("id") String subId);

    //修改预约信息
    @FormUrlEncoded
    @POST("p/reserve/toUpdate/{serviceSubItemId}")
    Observable<ResultDto> updateAppoint(@Path("serviceSubItemId") String serviceSubItemId, @FieldMap Map<String, String> params);

    //提交更改预约信息
    @FormUrlEncoded
    @POST("p/reserve/update")
    Observable<ResultDto> submitUpdataAppoint(@FieldMap Map<String, String> params);

    //积分说明
    @POST("p/getIntegralRule")
    Observable<ResultDto> rule();

    //用户积分
    @FormUrlEncoded
    @POST("p/userIntegral")
    Observable<ResultDto> integral(@Field("curPageNO") int page);

    //添加收藏商品
    @FormUrlEncoded
    @POST("p/favoriteProd/save")
    Observable<ResultDto> saveFavGoods(@Field("prodId") String id);

    /**
     * Posts prodId to p/isExistsFavoriteProd; saveFavGoods and cancelFavGoods nearby post the same
     * prodId field.
     */
    @FormUrlEncoded
    @POST("p/isExistsFavoriteProd")
    Observable<ResultDto> checkFavGoods(@Field("prodId") String id);

    //取消收藏商品
    @FormUrlEncoded
    @POST("p/favorite/cancel")
    Observable<ResultDto> cancelFavGoods(@Field("prodId") String id);

    //删除收藏商品
    @FormUrlEncoded
    @POST("p/favoriteProd/delete")
    Observable<ResultDto> deleFavGoods(@Field("selectedFavs") String ids);

    //领取红包
    @FormUrlEncoded
    @POST("p/getRedPack")
    Observable<ResultDto> getRedPacket(@Field("couponPwd") String pwd);

    //收藏商品列表
    @FormUrlEncoded
    @POST("p/favoriteProd/query")
    Observable<ResultDto> favGoodsList(@Field("curPageNO") int page);

    //收藏店铺列表
    @FormUrlEncoded
    @POST("p/favoriteShop/query")
    Observable<ResultDto> favShopList(@Field("curPageNO") int page);

    //收藏服务点列表
    @FormUrlEncoded
    @POST("p/favoriteSite/query")
    Observable<ResultDto> favSiteList(@Field("curPageNO") int page);

    /**
     * Posts to the same path as deFavSite, but sends siteId as an int rather than a String field
     * named id.
     */
    @FormUrlEncoded
    @POST("p/favoriteSite/delete")
    Observable<ResultDto> cancelSiteCollect(@Field("siteId") int siteId);

    //取消收藏店铺
    @FormUrlEncoded
    @POST("p/favoriteShop/delete")
    Observable<ResultDto> deFavShop(@Field("id") String id);

    //删除收藏店铺
    @FormUrlEncoded
    @POST("p/favoriteShop/delete")
    Observable<ResultDto> deleFavShop(@Field("id") String id);

    //取消收藏服务点
    @FormUrlEncoded
    @POST("p/favoriteSite/delete")
    Observable<ResultDto> deFavSite(@Field("id") String id);

    //浏览足迹
    @FormUrlEncoded
    @POST("p/myVisit")
    Observable<ResultDto> getFootList(@Field("curPageNO") int page);

    //清空足迹
    @POST("p/deleteLog")
    Observable<ResultDto> deleFoot();

    //获取优惠卷
    @FormUrlEncoded
    @POST("p/getCoupon")
    Observable<ResultDto> getCoupon(@Field("couponPwd") String pwd);

    //获取红包列表
    @FormUrlEncoded
    @POST("p/myRedPack")
    Observable<ResultDto> redpackList(@FieldMap Map<String, String> params);

    //获取优惠卷列表
    @FormUrlEncoded
    @POST("p/myCoupon")
    Observable<ResultDto> couponList(@FieldMap Map<String, String> params);

    /**
     * Paged POST; curPageNO is always sent.
     */
    @FormUrlEncoded
    @POST("p/help")
    Observable<ResultDto> help(@Field("curPageNO") int page);

    //消息
    @FormUrlEncoded
    @POST("p/msg/system/list")
    Observable<ResultDto> messageList(@Field("curPageNO") int page);

    /**
     * Same request as messageList: identical path, field and page argument.
     */
    @FormUrlEncoded
    @POST("p/msg/system/list")
    Observable<ResultDto> broadList(@Field("curPageNO") int page);


    /***收货地址**/
    //获取地址列表
    @FormUrlEncoded
    @POST("p/addressList")
    Observable<ResultDto> addressList(@Field("curPageNO") int page);

    //添加收货地址
    @FormUrlEncoded
    @POST("p/saveAddress")
    Observable<ResultDto> saveAddr(@FieldMap Map<String, String> params);

    //设置默认地址
    @FormUrlEncoded
    @POST("p/defaultaddress")
    Observable<ResultDto> defAddr(@Field("addrId") String id);

    //删除收货地址
    @FormUrlEncoded
    @POST("p/delAddress")
    Observable<ResultDto> addressDele(@Field("addrId") String id);

    //退款
    @FormUrlEncoded
    @POST("p/refundOrder/save")
    Observable<ResultDto> refundOrderSave(@FieldMap Map<String, String> params);

    //退货
    @FormUrlEncoded
    @POST("p/returnItem/save")
    Observable<ResultDto> returnItemSave(@FieldMap Map<String, String> params);

    //订单退货
    @FormUrlEncoded
    @POST("p/return/apply/{orderId}/{orderItemId}")
    Observable<ResultDto> returnApply(@Path("orderId") String orderId, @Path("orderItemId") String orderItemId, @Field("orderId") String order, @Field("orderItemId") String orderItem);

    //退物流添加
    @FormUrlEncoded
    @POST("p/returnGoods/{returnId}")
    Observable<ResultDto> subLogistic(@Path("returnId") String id, @FieldMap Map<String, String> params);

    //添加物流
    @POST("p/refundOrder/logistics/{returnId}")
    Observable<ResultDto> addLogistic(@Path("returnId") String id);

    //取消退货
    @FormUrlEncoded
    @POST("p/refund/candelAction")
    Observable<ResultDto> returnCancel(@Field("refundId") int id);

    /**
     * msgId is passed twice: once as the path segment and once as the form field msgId.
     */
    @FormUrlEncoded
    @POST(" p/msg/system/{msgId}")
    Observable<ResultDto> sysMsgDetail(@Path("msgId") String id, @Field("msgId") String msgId);

    /**
     * As with the system message detail, the id fills the path and msgId is repeated in the form
     * body.
     */
    @FormUrlEncoded
    @POST("p/msg/load/{msgId}")
    Observable<ResultDto> msgDetail(@Path("msgId") String id, @Field("msgId") String msgId);

    //删除消息
    @FormUrlEncoded
    @POST("p/msg/system/delete")
    Observable<ResultDto> deleMultiSystemMsg(@Field("ids") String ids);

    /**
     * Path and form field both carry the message id, posted under p/msg/system.
     */
    @FormUrlEncoded
    @POST("p/msg/system/{msgId}")
    Observable<ResultDto> msgSystemDetail(@Path("msgId") String id, @Field("msgId") String msgId);

    /**
     * The argument named id is sent as the page number curPageNO.
     */
    @FormUrlEncoded
    @POST("p/msg/query")
    Observable<ResultDto> inboxList(@Field("curPageNO") int id);


    //评论列表
    @FormUrlEncoded
    @POST("p/comments/query")
    Observable<ResultDto> commentList(@Field("curPageNO") int page);

    //评论添加
    @FormUrlEncoded
    @POST("p/comments/addComm")
    Observable<ResultDto> addComment(@FieldMap Map<String, String> params);

    //评论详情
    @FormUrlEncoded
    @POST("p/comments/detail")
    Observable<ResultDto> commentDetail(@Field("commId") String id);

    //服务评论
    @FormUrlEncoded
    @POST("p/reserveComments/save")
    Observable<ResultDto> submitBespokeComment(@FieldMap Map<String, String> map);

    //提交评论
    @FormUrlEncoded
    @POST("p/comments/save")
    Observable<ResultDto> submitComment(@FieldMap Map<String, String> params);

    //发布预约
    @FormUrlEncoded
    @POST("p/reserve/launch")
    Observable<ResultDto> submitAppoint(@FieldMap Map<String, String> params);

    //预约详情
    @FormUrlEncoded
    @POST("p/reserve/detail/{id}")
    Observable<ResultDto> appointDetail(@Path("id") String subId, @Field("reserveNo") String contactMobile);

    //预约成功
    @FormUrlEncoded
    @POST("p/reserve/reserveSuccess/{id}")
    Observable<ResultDto> successAppoint(@Path("id") String subId, @Field("reserveNo") String contactMobile);

    //打开预约
    @FormUrlEncoded
    @POST("p/reserve/toLaunch/{id}")
    Observable<ResultDto> launchAppoint(@Path("id") String subId, @FieldMap Map<String, String> params);

    /**
     * Body-less POST to p/reserve/chooseTime.
     */
    @POST("p/reserve/chooseTime")
    Observable<ResultDto> getAppointmentTimes();

    //家属列表
    @POST("p/queryFamilyList")
    Observable<ResultDto> familyList();

    //家属添加
    @FormUrlEncoded
    @POST("p/addOrFamily")
    Observable<ResultDto> editFamily(@FieldMap Map<String, String> params);

    //家属删除
    @FormUrlEncoded
    @POST("p/delFamily")
    Observable<ResultDto> deleFamily(@Field("familyId") String params);

    /**
     * Body-less POST to p/reserve/getReserveLateMinute.
     */
    @POST("p/reserve/getReserveLateMinute")
    Observable<ResultDto> getMinite();


    //发票
    @POST("p/invoicePage")
    Observable<ResultDto> invoiceList();

    //发票
    @FormUrlEncoded
    @POST("p/invoiceDelete")
    Observable<ResultDto> invoiceDel(@Field("invoiceId") String params);

    /**
     * Same path and field as invoiceDel, so both methods issue identical requests.
     */
    @FormUrlEncoded
    @POST("p/invoiceDelete")
    Observable<ResultDto> delInvoice(@Field("invoiceId") String params);

    /**
     * Invoice fields come wholly from the caller's map.
     */
    @FormUrlEncoded
    @POST("p/app/invoice/save")
    Observable<ResultDto> invoiceSave(@FieldMap Map<String, String> params);


    //////////////////服务地址
    @FormUrlEncoded
    @POST("p/queryServiceAddr")
    Observable<ResultDto> getSerAddr(@Field("curPageNO") int page);

    /**
     * Map entries become form fields for p/saveServiceAddr.
     */
    @FormUrlEncoded
    @POST("p/saveServiceAddr")
    Observable<ResultDto> saveSerAddr(@FieldMap Map<String, String> params);


    //默认地址
    @FormUrlEncoded
    @POST("p/defaultServiceAddress")
    Observable<ResultDto> defSerAddr(@Field("id") String params);

    //收藏店铺
    @FormUrlEncoded
    @POST("p/store/addFavoriteShop/{id}")
    Observable<ResultDto> saveFavShop(@Path("id") long path, @Field("shopId") long id);

    /**
     * Both long arguments are needed: path fills {id} and id is sent as shopId.
     */
    @FormUrlEncoded
    @POST("p/store/cancelFavoriteShop/{id}")
    Observable<ResultDto> cancleFavShop(@Path("id") long path, @Field("shopId") long id);

    //删除服务地址
    @FormUrlEncoded
    @POST("p/delServiceAddress")
    Observable<ResultDto> serAddressDele(@Field("id") String id);

    //服务单详情
    @FormUrlEncoded
    @POST("p/myServiceOrder/detail")
    Observable<ResultDto> serOrderDetail(@Field("subNumber") String subNumber, @Field("kind") String goodsId);

    //常用服务地址
    @POST("p/getCommonServiceAddr")
    Observable<ResultDto> getCommonSerAdd();

    //默认服务地址
    @POST("p/getDefaultServiceAddr")
    Observable<ResultDto> defSerAddr();

    //最近地址
    @POST("p/queryRecentlyServiceAddr")
    Observable<ResultDto> defSerAddrList();

    //收藏服务点
    @FormUrlEncoded
    @POST("p/store/addFavoriteSite")
    Observable<ResultDto> collectSite(@Field("siteId") int id, @Field("shopId") int path);


    //判断是否是收藏服务点
    @FormUrlEncoded
    @POST("p/isExistsFavoriteSite")
    Observable<ResultDto> getSiteIsCollect(@Field("siteId") int id);

    /**
     * The argument named path is sent as curPageNO and zxx as keyword; a null zxx omits keyword.
     */
    @FormUrlEncoded
    @POST("querySiteProdList")
    Observable<ResultDto> getSiteShop(@Field("siteId") int id, @Field("curPageNO") int path, @Field("keyword") String zxx);

    //删除多条消息
    @FormUrlEncoded
    @POST("p/deleteInboxMessage")
    Observable<ResultDto> deleMultiMsg(@Field("ids") String id);

    //商品退款
    @FormUrlEncoded
    @POST("p/itemRefund/save")
    Observable<ResultDto> itemRefundSave(@FieldMap Map<String, String> params);

    //获取积分
    @FormUrlEncoded
    @POST("p/userIntegral")
    Observable<ResultDto> integralList(@Field("curPageNO") int path);

    //积分商品支付
    @FormUrlEncoded
    @POST("p/integralPay")
    Observable<ResultDto> integralPay(@Field("password") String pwd, @Field("subNumbers") String ids);

    //获取提货券可用产品
    @FormUrlEncoded
    @POST("p/app/coupon/orderCouponsPage")
    Observable<ResultDto> coupon(@Field("type") String type);

    //选择优惠券
    @GET("p/app/coupon/selectCoupon/{userCouponId}/{opType}")
    Observable<ResultDto> couponSelect(@Path("userCouponId") String id,
                                       @Path("opType") String opType, @Query("type") String type);


    /**
     * id fills {type} in the path and the int named path is sent as curPageNO.
     */
    @FormUrlEncoded
    @POST("p/couponCenter/{type}")
    Observable<ResultDto> couponCenter(@Path("type") String id, @Field("curPageNO") int path);

    //领取优惠券
    @POST("p/receive/{couponId}")
    Observable<ResultDto> receiveCoupon(@Path("couponId") String id);

    //详情
    @FormUrlEncoded
    @POST("articleDetail/{ids}")
    Observable<ResultDto> articDetail(@Path("ids") String id, @Field("id") String path, @Field("curPageNO") int zxx);

    //评论
    @FormUrlEncoded
    @POST("p/issueThumb")
    Observable<ResultDto> articComment(@Field("artId") String id, @Field("content") String path);

    //点赞奖励
    @FormUrlEncoded
    @POST("p/updateThumbNum/{articleId}")
    Observable<ResultDto> articleZan(@Path("articleId") String id, @Field("id") String path);


    //更新分享文章
    @FormUrlEncoded
    @POST("p/shareArticle/update/{id}")
    Observable<ResultDto> articleUpdate(@Path("id") String id, @Field("id") String path);

    /**
     * The int named ids is sent as the form field type and is always present.
     */
    @FormUrlEncoded
    @POST("p/articleCat/load")
    Observable<ResultDto> articleCate(@Field("type") int ids);

    /**
     * Map entries become form fields for articleList.
     */
    @FormUrlEncoded
    @POST("articleList")
    Observable<ResultDto> articleList(@FieldMap Map<String, String> map);

    /**
     * Same path and parameter form as storeProdList, so both send identical requests.
     */
    @FormUrlEncoded
    @POST("store/prodList")
    Observable<ResultDto> shopProdList(@FieldMap Map<String, String> params);

    /**
     * Map entries become form fields for store/prodList.
     */
    @FormUrlEncoded
    @POST("store/prodList")
    Observable<ResultDto> storeProdList(@FieldMap Map<String, String> params);

    /**
     * The long id fills {path}, and the map supplies the form fields.
     */
    @FormUrlEncoded
    @POST("store/storeIndex/{path}")
    Observable<ResultDto> shopIndex(@Path("path") long id, @FieldMap Map<String, String> map);

    /**
     * id fills the path segment and the long named path is sent as shopId.
     */
    @FormUrlEncoded
    @POST("store/hotProd/{id}")
    Observable<ResultDto> shopHot(@Path("id") long id, @Field("shopId") long path);

    /**
     * Same split as shopHot: id goes in the path, path is sent as shopId.
     */
    @FormUrlEncoded
    @POST("store/newProdList/{id}")
    Observable<ResultDto> shopNews(@Path("id") long id, @Field("shopId") long path);

    //第三方登录验证码
    @FormUrlEncoded
    @POST("app/getValidationCode")
    Observable<ResultDto> thirdLoginCode(@Field("mobile") String id);

    //第三方登录
    @FormUrlEncoded
    @POST("app/landing")
    Observable<ResultDto> thirdLogin(@FieldMap Map<String, String> id);

    //绑定第三方登录
    @FormUrlEncoded
    @POST("app/landingBindings")
    Observable<ResultDto> thirdLoginBind(@FieldMap Map<String, String> id);

    //是否收藏
    @FormUrlEncoded
    @POST("p/prod/isAlreadySave")
    Observable<ResultDto> isAlreadySave(@Field("skuId") String id);


    //是否收藏
    @FormUrlEncoded
    @POST("p/isExistsFavoriteSite")
    Observable<ResultDto> isFavSite(@Field("siteId") String id);

    //保存收藏站点
    @FormUrlEncoded
    @POST("p/store/addFavoriteSite")
    Observable<ResultDto> saveFavSite(@Field("shopId") String id,
                                      @Field("siteId") String shopId);

    //删除分享文章
    @FormUrlEncoded
    @POST("p/shareArticle/delete/{path}")
    Observable<ResultDto> deleShare(@Path("path") String id,
                                    @Field("id") String shopId);

    /**
     * Map entries become form fields for p/shareArticle/save.
     */
    @FormUrlEncoded
    @POST("p/shareArticle/save")
    Observable<ResultDto> saveShare(@FieldMap Map<String, String> map);

    //启动广告
    @POST
    Observable<ResultDto> appStartAdv(@Url String url);

    /**
     * Posts the map's entries as form fields to p/replyParent.
     */
    @FormUrlEncoded
    @POST("p/replyParent")
    Observable<ResultDto> replyOtherComent(@FieldMap Map<String, String> map);

    /**
     * Same map-to-form pattern as replyOtherComent, posted to p/replyComment instead.
     */
    @FormUrlEncoded
    @POST("p/replyComment")
    Observable<ResultDto> replyComent(@FieldMap Map<String, String> map);

    /**
     * Body-less POST to p/im/imMessage.
     */
    @POST("p/im/imMessage")
    Observable<ResultDto> getImMsg();


    /**
     * Unlike the other methods, the body is parsed straight into
     * HttpResut<OrderItemDto<UserCommentsDto>>; Retrofit passes this full generic type to the
     * converter, so a converter that cannot read it fails the request.
     */
    @POST("p/userComments/{subId}")
    Observable<HttpResut<OrderItemDto<UserCommentsDto>>> userComments(@Path("subId") String subId);

    /**
     * shopId is sent twice, in the path and as a form field.
     */
    @FormUrlEncoded
    @POST("p/getShopIMId/{shopId}")
    Observable<ResultDto> checkEasuiInfo(@Path("shopId") String id, @Field("shopId") String shopId);

    /**
     * Posts the comment id as prodComId.
     */
    @FormUrlEncoded
    @POST("p/updateUsefulCounts")
    Observable<ResultDto> zan(@Field("prodComId") String id);
}

package com.symerio.platform.api;

/**
 * 服务器地址. The backend's address is a setting: the system property symerio.baseUrl when it is
 * set (runs and tests point it at the server on this machine), else Constants.baseUrl. The web
 * pages the app opens are served beside the backend when the address is set.
 */
public class ApiConfig {
    private static final String SETTING = System.getProperty("symerio.baseUrl");

    public static String baseUrl = SETTING != null ? SETTING : Constants.baseUrl;

    public static String BASE_URL = baseUrl;

    /** 地图轨迹页面, followed by the order number. */
    public static String WEB_BASE_URL = SETTING != null ? baseUrl + "userShowWaiterTracks/" : Constants.URL;

    /** 在线客服页面, followed by the SKU id and the user id. */
    public static String serviceUrl = SETTING != null ? baseUrl + "im/index/" : Constants.CUSTOMER_SERVICE;

    public static String REGISTER_AGREEMENT_URL = baseUrl + "registerAgreement";

    public static String adImageUrl = baseUrl + "resources/common/images/near-services-bg.jpg";
}

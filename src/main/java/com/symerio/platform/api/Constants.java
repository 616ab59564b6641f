/*
 * Holds the server base addresses and page paths built from them as mutable static strings. The
 * static block runs after the field initializers and resets the addresses. URL and
 * CUSTOMER_SERVICE are rebuilt inside it because they were concatenated from the earlier URL_HEAD.
 */
package com.symerio.platform.api;

/**
 * 访问网络请求的路径集合类
 */
public class Constants {

	public final static int SEQUENCE =1;
	
	public static String URL_HEAD = "http://www.mall-one.example/mobile";

	public static String baseUrl = "https://app.mall.example/";
	
	/**
	 * Built from baseUrl at field initialization and not rebuilt in the static block, as is
	 * IMG_NO_NEAR_SERVICE_AVD.
	 */
	public static String REGISTER_AGREEMENT = baseUrl + "registerAgreement";
	
	public static String URL = URL_HEAD + "/userShowWaiterTracks/";
	
	public static String CUSTOMER_SERVICE =URL_HEAD + "/im/index/" ;
	
	public static String IMG_NO_NEAR_SERVICE_AVD = baseUrl + "resources/common/images/near-services-bg.jpg";
	

	static {
		// Each condition compares two fixed literals, so only the branch whose literals are equal
		// runs, which is the second one.
		if("shengchan".equals("kaifa")) {
			baseUrl = "http://192.168.0.116:8181/legendshop_app/";
			URL = URL_HEAD + "/userShowWaiterTracks/";
			CUSTOMER_SERVICE =URL_HEAD + "/im/index/" ;
		}else if("shengchan".equals("shengchan")) {
			baseUrl = "https://app.mall.example/";
			URL_HEAD = "https://m.mall.example";
			URL = URL_HEAD + "/userShowWaiterTracks/";
			CUSTOMER_SERVICE =URL_HEAD + "/im/index/" ;
		}else if("shengchan".equals("ceshi")) {
			baseUrl = "http://app.staging.example/";
			URL_HEAD = "http://m.staging.example";
			URL = URL_HEAD + "/userShowWaiterTracks/";
			CUSTOMER_SERVICE =URL_HEAD + "/im/index/" ;
		}
		
	}
}

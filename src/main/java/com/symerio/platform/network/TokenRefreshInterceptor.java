/*
 * Runs each request, buffers the whole response body and parses a copy of it; when the parsed
 * status is 401, it takes the first stored Token, recovers its password and logs in again through
 * the Retrofit API with a blocking call. A successful login replaces the stored token, and the
 * request is sent once more with the new identity headers. A failed login logs the app out and
 * opens LoginActivity. Every other path returns the first response as received, and the token
 * table is shared with the rest of the app through the DAO session.
 */
package com.symerio.platform.network;

import android.content.Context;
import android.content.Intent;

import com.symerio.platform.common.utils.AesEncryptor;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.Token;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * token刷新拦截器
 */
public class TokenRefreshInterceptor implements Interceptor {

	/**
	 * Used both to reach RetrofitManager for the login call and to start LoginActivity when that
	 * login fails.
	 */
	private Context context;

	public TokenRefreshInterceptor(Context context) {
		this.context = context;
	}

	/**
	 * A non-401 status, an empty token table or a blank account or password all end at the final
	 * return with the first response.
	 */
	@Override public Response intercept(Chain chain) throws IOException {
		// 拿到返回数据
		Response response = chain.proceed(chain.request());
		ResponseBody responseBody = response.body();
		BufferedSource source = responseBody.source();
		source.request(Long.MAX_VALUE); //无限大的缓冲区，以便缓冲所有内容
		// The check below reads from a clone, so the body bytes stay in this buffer and the caller
		// can still read the response.
		Buffer buffer = source.buffer();
		// UTF-8 is used unless the Content-Type header names a charset.
		Charset charset = StandardCharsets.UTF_8;
		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			charset = contentType.charset(StandardCharsets.UTF_8);
		}

		// 解析，判断是否出现认证信息过期等问题
		// 若未登录，去登录
		if (JsonUtils.parseResult(buffer.clone().readString(charset)).getStatus()==401) {

			List<Token> tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
			if (tokens.isEmpty()) {
				return response;
			}
			// Only the first row is used; the success path below keeps the table at one row by
			// deleting all rows before inserting.
			Token token = tokens.get(0);
			String loginAccount = token.getLoginAccount();
			String password = "";
			// isEvenECrypt says the stored password was written through AesEncryptor, so it is
			// decrypted before sending. If decryption throws, password stays empty and the check
			// below skips auto-login.
			if (token.isEvenECrypt()) {
				try {
					password = new AesEncryptor().decrypt(token.getPassword());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				password = token.getPassword();
			}
			Map<String, String> map = new HashMap();
			if (ValidateUtils.isNotEmpty(loginAccount) && ValidateUtils.isNotEmpty(password)) {//自动登录
				map.clear();
				map.put("loginName", loginAccount);
				map.put("password", password);
				map.put("deviceId", BaseActivity.getAndroidId());
				map.put("platform", "Android");
				map.put("verId", "1.0");
				// execute() blocks this thread until the login reply arrives, and an IOException
				// from it propagates out of intercept.
				Call call = RetrofitManager.getInstance(context).getApi().loginCall(map);
				ResultDto resultDto1 = (ResultDto) call.execute().body();
				// Status 1 is the only value treated as a successful login.
				if (resultDto1.getStatus() == 1) {
					Token newToken = resultDto1.getResult(Token.class);
					// Stamped with the current time in milliseconds, which is later sent as the
					// time header.
					newToken.setTime(System.currentTimeMillis());
					newToken.setLoginAccount(loginAccount);
					// If encryption throws, neither the password nor the flag is set here, so the
					// saved token keeps whatever the login reply carried for them.
					try {
						newToken.setPassword(new AesEncryptor().encrypt(password));
						newToken.setEvenECrypt(true);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Deleting all rows before the insert leaves exactly one token row, which is
					// the row tokens.get(0) reads on the next 401.
					BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
					BaseApplication.getInstance().getDaoSession().getTokenDao().insertOrReplace(newToken);

					// Concatenating with "" turns the numbers into header strings, e.g. userId 42
					// becomes "42".
					String userid = "" + newToken.getUserId();
					String time = "" + newToken.getTime();
					
					// header() replaces any existing value with the same name, so stale identity
					// headers are overwritten rather than duplicated.
					Request request = chain.request().newBuilder()
					 		.header("userId", userid)
					    .header("userName", newToken.getUserName())
					    .header("accessToken", newToken.getAccessToken())
					    .header("time", time)
					    .header("securiyCode", newToken.getSecuriyCode())
					    .header("sign", newToken.getSign())
					    .header("verId", newToken.getVerId())
					    .build();
					// The repeated request's response is returned directly and is not checked for
					// 401 again, so a second expiry does not cause another login.
					return (chain.proceed(request));

				} else {
					// The token table is emptied here only when the failure message contains the
					// user-not-found text.
					if (resultDto1.getMsg().contains("用户不存在")) {
						BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
					}
					// After logout, LoginActivity starts with extra type "1", and the 401 response
					// still goes on to the final return.
					BaseApplication.getInstance().logout();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("type", "1");
					context.startActivity(intent);
				}
			}
		}
		return response;
	}

}

/*
 * OkHttp interceptor that reads every response body and, when the JSON status is 401, logs in
 * again with the saved account and password. The login request goes through the unauthenticated
 * service. On status 1 it stores the new Token (with the password re-encrypted) and resends the
 * original request with fresh headers. On any other status it clears user data and opens the login
 * screen. Every other case returns the first response unchanged.
 */
package com.symerio.platform.netUtils;

import android.content.Context;
import android.content.Intent;

import com.symerio.platform.common.utils.AESCrypt;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.JSONUtil;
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

public class TokenInterceptor implements Interceptor {
    /**
     * Used both to reach the RetrofitHelper singleton and to start LoginActivity when auto-login
     * fails.
     */
    private Context context;

    public TokenInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Buffer the entire body.
        source.request(Long.MAX_VALUE);
        // This is the source's own buffer. Reading a clone of it leaves the bytes in place, so
        // whoever reads response.body() later still gets the full body.
        Buffer buffer = source.buffer();
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // A Content-Type with no charset parameter, or no Content-Type at all, leaves UTF-8.
            // For example, "application/json; charset=GBK" selects GBK.
            charset = contentType.charset(StandardCharsets.UTF_8);
        }
        String bodyString = buffer.clone().readString(charset);

        // The check uses the status inside the parsed JSON body, not the HTTP code, so a body that
        // says 401 triggers auto-login even on an HTTP 200 reply.
        ResultDto dto = JSONUtil.getResultDto(bodyString);
        // 401：登录失效，尝试自动登录
        if (dto.getStatus() == 401) {
            // With no stored Token, no auto-login is tried and the 401 response passes on unchanged.
            List<Token> tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
            if (tokens.isEmpty()) {
                return response;
            }
            Token token = tokens.get(0);
            // The saved login account is used here, not the userName that is sent as a header.
            String userName = token.getLoginAccount();
            String password = "";
            // When isEvenECrypt() is set, the stored password was encrypted, so it is decrypted
            // before sending. If decrypt throws, password stays empty and the blank check below
            // returns the original response.
            if (token.isEvenECrypt()) {
                try {
                    password = new AESCrypt().decrypt(token.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                password = token.getPassword();
            }
            Map<String, String> params = new HashMap<>();
            params.clear();
            // A blank account or password means no login request is made and the caller receives
            // the 401 response.
            if (!AppUtils.isNotBlank(userName) || !AppUtils.isNotBlank(password)) {
                return response;
            }
            params.put("loginName", userName);
            params.put("password", password);
            params.put("deviceId", BaseActivity.getAndroidId());
            params.put("platform", "Android");
            // The version is fixed at "1.0" for this login request, while the resent request takes
            // verId from the new Token.
            params.put("verId", "1.0");
            // getServer's client does not include this interceptor, so the login call cannot start
            // another auto-login.
            RetrofitService service = RetrofitHelper.getInstance(context).getServer();
            Call<ResultDto> call = service.autoLogin(params);
            // Runs synchronously on the thread already handling the intercepted request.
            retrofit2.Response<ResultDto> re = call.execute();
            ResultDto resultDto = (ResultDto) re.body();
            // Status 1 is the only status treated as a successful login.
            if (resultDto.getStatus() == 1) {
                // The cloned call sends the login request a second time, and the new Token is read
                // from that second reply.
                ResultDto result = call.clone().execute().body();
                Token token1 = result.getResult(Token.class);
                // The current time in milliseconds becomes the "time" header value on the resent
                // request.
                token1.setTime(System.currentTimeMillis());
                token1.setLoginAccount(userName);
                try {
                    // If encrypt throws, neither setter runs, so token1 keeps the password and
                    // flag it had in the login reply.
                    token1.setPassword(new AESCrypt().encrypt(password));
                    token1.setEvenECrypt(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Deleting all rows before the insert leaves exactly one row, so every get(0)
                // elsewhere reads this Token.
                BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
                BaseApplication.getInstance().getDaoSession().getTokenDao().insertOrReplace(token1);
                //自动登陆完成  重新请求
                Request request1 = chain
                        .request()
                        .newBuilder()
                        .addHeader("userId", token1.getUserId() + "")
                        .addHeader("userName", token1.getUserName())
                        .addHeader("accessToken", token1.getAccessToken())
                        .addHeader("time", token1.getTime() + "")
                        .addHeader("securiyCode", token1.getSecuriyCode())
                        .addHeader("sign", token1.getSign())
                        .addHeader("verId", token1.getVerId())
                        .build();
                // Built from the request this interceptor received, with the new Token's headers
                // added. Its response replaces the 401 response for the caller.
                return chain.proceed(request1);

            } else {
                // Stored tokens are deleted only when the failure message contains this text; any
                // other failure keeps them.
                if (resultDto.getMsg().contains("用户不存在")){
                    BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
                }
                // 自动登录失败，
                BaseApplication.getInstance().clearUserData();
                // 跳转登录界面
                Intent intent = new Intent(context, LoginActivity.class);
                // The "type" extra is set to "1" on this path. The activity starts from the
                // context passed to the constructor.
                intent.putExtra("type", "1");
                context.startActivity(intent);
                // After a failed login, the caller still receives the original 401 response.
                return response;
            }
        }
        // Responses whose status is not 401 pass through with their body unread by the caller,
        // because only a clone was consumed.
        return response;
    }
}

/*
 * Builds one shared OkHttpClient with retry on connection failure and 25-second connect, write and
 * read timeouts. Its interceptor stamps every request with device, user, token, version, time and
 * signature headers. getInstance creates the client lazily with double-checked locking on a
 * volatile field, so the interceptor and timeouts are fixed once built.
 */
package com.fenmelix.meipo.http;

import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.util.CryptoUtils;
import com.fenmelix.meipo.util.DateUtils;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    private static volatile HttpClient instance;
    private OkHttpClient client;
    private static final int CONNECT_TIMEOUT = 25; // 秒
    private static final int READ_TIMEOUT = 25; // 秒

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                UserInfo userInfo = YueKeApplication.getUserInfo();
                Request originalRequest = chain.request();

                // The current Unix time as text. It goes both into the random header and into the
                // signed string, so the two always match for a given request.
                String random = Integer.toString(DateUtils.getUnixTime());
                String appVersion = (String) PrefsStore.get("version", "");
                String userId = "";
                String token = "";
                // The user id and token are sent only when a user with a non-empty id is present;
                // otherwise both headers are empty strings. For example, a logged-out call signs
                // "" + "android" + "" + version + time + "2".
                if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserId())) {
                    userId = userInfo.getUserId();
                    token = (String) PrefsStore.get("token", "");
                }

                // The signed string joins, in this order, the same values sent as the token,
                // platform, userid, version, random and source headers. It is encrypted with the
                // application's AES key and parameter.
                String sign = CryptoUtils.encrypt(token + "android" + userId + appVersion + random + "2", YueKeApplication.getAesKey().getAesKey(), YueKeApplication.getAesKey()
                        .getAesParameter());

                Request request =
                        originalRequest.newBuilder().addHeader("device_id", SystemUtil.getDeviceId(YueKeApplication.getInstance())).addHeader("userid", userId).addHeader("random", random).addHeader("token", token).addHeader("platform",
                                "android").addHeader("version", appVersion).addHeader("source", "2").addHeader("sign", sign).build();
                return chain.proceed(request);
            }
        });
        client = builder.retryOnConnectionFailure(true).connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS).readTimeout(READ_TIMEOUT,
                TimeUnit.SECONDS).build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}

// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry point of the request builders. Its client sends every request to the server named by the
 * system property king.backend (http://127.0.0.1:PORT) when that is set, keeping the original
 * host in the Host header.
 */
public class OkHttpUtils {
    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .addInterceptor(chain -> {
                                String property = System.getProperty("king.backend");
                                HttpUrl backend = property == null ? null : HttpUrl.parse(property);
                                Request request = chain.request();
                                if (backend == null) return chain.proceed(request);
                                HttpUrl url = request.url().newBuilder().scheme(backend.scheme())
                                        .host(backend.host()).port(backend.port()).build();
                                return chain.proceed(request.newBuilder().url(url)
                                        .header("Host", request.url().host()).build());
                            })
                            .build();
                }
            }
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}

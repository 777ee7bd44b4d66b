// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder params(Map<String, String> params) {
        // Later calls merge into earlier params here; okhttputils replaces the map instead.
        this.params.putAll(params);
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            httpUrl.addQueryParameter(param.getKey(), param.getValue());
        }
        return new RequestCall(requestBuilder().url(httpUrl.build()).get().build());
    }
}

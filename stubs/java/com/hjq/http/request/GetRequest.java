// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET: the parameters go into the query string. */
public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    protected Request.Builder createRequest(String url, Map<String, Object> params) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Collection) {
                for (Object item : (Collection<?>) entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(item));
                }
            } else {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get();
    }
}

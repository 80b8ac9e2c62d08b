// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** POST: the parameters go into a form body (application/x-www-form-urlencoded). */
public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    protected Request.Builder createRequest(String url, Map<String, Object> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Collection) {
                for (Object item : (Collection<?>) entry.getValue()) {
                    body.add(entry.getKey(), String.valueOf(item));
                }
            } else {
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new Request.Builder().url(url).post(body.build());
    }
}

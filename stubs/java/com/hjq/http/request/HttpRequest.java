// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: the api object's fields are its parameters, sent to server host + api path over the
 * configured OkHttpClient. Callbacks come on the main thread (start, success or fail, end) and stop
 * once the owner is destroyed, which also cancels the call.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    protected HttpRequest(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public abstract String getRequestMethod();

    /** Builds the method-specific request for url carrying params. */
    protected abstract Request.Builder createRequest(String url, Map<String, Object> params);

    public void request(OnHttpListener<?> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start(listener, main);
        } else {
            main.post(() -> start(listener, main));
        }
    }

    /** Runs on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void start(OnHttpListener listener, Handler main) {
        Lifecycle lifecycle = mLifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = config.getHandler();
        Call call;
        try {
            call = config.getClient().newCall(buildRequest(config));
        } catch (Exception e) {
            listener.onHttpStart(null);
            listener.onHttpFail(handler.requestFail(this, e));
            listener.onHttpEnd(null);
            return;
        }
        Type type = findResultType(listener.getClass(), new HashMap<>());
        Type resultType = type != null ? type : Object.class;

        LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    call.cancel();
                    lifecycle.removeObserver(this);
                }
            }
        };
        lifecycle.addObserver(observer);
        listener.onHttpStart(call);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> deliver(lifecycle, observer, listener, call, null, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                Object result = null;
                Exception error = null;
                try {
                    result = handler.requestSuccess(HttpRequest.this, response, resultType);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                Object finalResult = result;
                Exception finalError = error;
                main.post(() -> deliver(lifecycle, observer, listener, call, finalResult, finalError));
            }
        });
    }

    /** Runs on the main thread; nothing is delivered once the owner is destroyed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(Lifecycle lifecycle, LifecycleEventObserver observer, OnHttpListener listener,
                         Call call, Object result, Exception error) {
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        lifecycle.removeObserver(observer);
        if (error == null) {
            listener.onHttpSuccess(result);
        } else {
            listener.onHttpFail(EasyConfig.getInstance().getHandler().requestFail(this, error));
        }
        listener.onHttpEnd(call);
    }

    private Request buildRequest(EasyConfig config) throws IllegalAccessException {
        HttpParams params = new HttpParams();
        for (Field field : mRequestApi.getClass().getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(mRequestApi);
            if (value == null) {
                continue;
            }
            HttpRename rename = field.getAnnotation(HttpRename.class);
            params.put(rename != null ? rename.value() : field.getName(), value);
        }
        HttpHeaders headers = new HttpHeaders();
        IRequestInterceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            interceptor.interceptArguments(this, params, headers);
        }
        String url = config.getServer().getHost() + mRequestApi.getApi();
        if (config.isLogEnabled()) {
            Log.d("EasyHttp", getRequestMethod() + " " + url + " " + params.getParams() + " " + headers.getHeaders());
        }
        Request.Builder builder = createRequest(url, params.getParams());
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /**
     * The T of OnHttpListener<T> as implemented somewhere above type, with the type variables of the
     * classes in between replaced by what vars binds them to; null when type does not implement it.
     */
    private static Type findResultType(Type type, Map<TypeVariable<?>, Type> vars) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> scope = new HashMap<>();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            raw = (Class<?>) parameterized.getRawType();
            TypeVariable<?>[] parameters = raw.getTypeParameters();
            Type[] arguments = parameterized.getActualTypeArguments();
            for (int i = 0; i < parameters.length; i++) {
                scope.put(parameters[i], resolve(arguments[i], vars));
            }
            if (raw == OnHttpListener.class) {
                return scope.get(parameters[0]);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
            if (raw == OnHttpListener.class) {
                return Object.class;
            }
        } else {
            return null;
        }
        for (Type superInterface : raw.getGenericInterfaces()) {
            Type found = findResultType(superInterface, scope);
            if (found != null) {
                return found;
            }
        }
        Type superClass = raw.getGenericSuperclass();
        return superClass != null ? findResultType(superClass, scope) : null;
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> vars) {
        if (type instanceof TypeVariable) {
            Type bound = vars.get(type);
            return bound != null ? bound : Object.class;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] arguments = parameterized.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < arguments.length; i++) {
                Type resolved = resolve(arguments[i], vars);
                changed |= resolved != arguments[i];
                arguments[i] = resolved;
            }
            return changed ? TypeToken.getParameterized(parameterized.getRawType(), arguments).getType() : type;
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            Type resolved = resolve(component, vars);
            return resolved != component ? TypeToken.getArray(resolved).getType() : type;
        }
        return type;
    }
}

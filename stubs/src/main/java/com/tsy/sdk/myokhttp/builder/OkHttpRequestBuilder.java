// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp): what every request builder chains (url, tag, headers, params).
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Chained calls gather url, tag, headers and params; enqueue has the subclass build the Request
 * and passes it, with the handler, to myOkHttp.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected final MyOkHttp myOkHttp;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Request.Builder request = new Request.Builder();
    protected String url;

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        request.tag(tag);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        request.addHeader(key, value);
        return (T) this;
    }

    /** Null values are left out. */
    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) this.params.put(e.getKey(), e.getValue());
        }
        return (T) this;
    }

    public void enqueue(IResponseHandler handler) {
        myOkHttp.enqueue(build(request), handler);
    }

    abstract Request build(Request.Builder request);
}

// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp): a POST of form params, or of a JSON text.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A set JSON text becomes the body and the params are dropped; otherwise the params are
 * form-encoded.
 */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {
    private String json;

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public PostBuilder jsonParams(String json) {
        this.json = json;
        return this;
    }

    @Override
    Request build(Request.Builder request) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        }
        return request.url(url).post(body).build();
    }
}

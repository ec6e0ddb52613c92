// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp): a DELETE without body.
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import okhttp3.Request;

public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {
    public DeleteBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    Request build(Request.Builder request) {
        return request.url(url).delete().build();
    }
}

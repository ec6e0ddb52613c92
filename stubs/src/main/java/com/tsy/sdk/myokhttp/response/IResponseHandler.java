// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp): the callback every request is enqueued with.
package com.tsy.sdk.myokhttp.response;

import okhttp3.Response;

public interface IResponseHandler {
    void onSuccess(Response response);

    void onFailure(int statusCode, String error_msg);

    void onProgress(long currentBytes, long totalBytes);
}

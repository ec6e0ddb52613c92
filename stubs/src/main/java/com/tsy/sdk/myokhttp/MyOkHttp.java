// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), written from this app's callers on real OkHttp 3:
// request builders whose callbacks are delivered on the main thread.
package com.tsy.sdk.myokhttp;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.builder.DeleteBuilder;
import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike the library, this gives no download or patch builder and no cancel by tag, so a tag set
 * on a request cannot be used here to cancel it.
 */
public class MyOkHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public GetBuilder get() {
        return new GetBuilder(this);
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public DeleteBuilder delete() {
        return new DeleteBuilder(this);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }

    /** Sends the request; the body is read off the main thread, every callback runs on it. */
    public void enqueue(Request request, final IResponseHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> handler.onFailure(0, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        MAIN.post(() -> handler.onFailure(code, "fail status=" + code));
                        return;
                    }
                    final Response read = response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                    MAIN.post(() -> handler.onSuccess(read));
                } catch (IOException e) {
                    MAIN.post(() -> handler.onFailure(code, e.toString()));
                }
            }
        });
    }
}

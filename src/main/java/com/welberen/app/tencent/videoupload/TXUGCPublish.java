/*
 * Uploads a local video, with an optional JPEG cover and a signature, as one multipart POST
 * through a shared OkHttpClient, and reports progress and the outcome to one listener.
 * publishVideo checks the file, builds the body and enqueues the call. The custom request body
 * streams the file and posts progress as bytes are written. Every outcome, whether from an
 * argument check, a network failure or the parsed reply, goes through complete. complete posts to
 * the main looper and reads the listener field only when each posted runnable runs.
 */
package com.welberen.app.tencent.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welberen.app.base.PropertiesUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 短视频上传: 把视频(和封面)以 multipart 发到点播服务的 POST {vod.url}/vod/upload
 * (file, cover, signature), 答复 {code, message, videoId, videoURL, coverURL}, code 为 0 表示成功。
 * vod.url 未设置时用 server.url。进度和结果都回到主线程。
 */
public class TXUGCPublish {
    /**
     * Exact text reported when the file-name check fails; VideoReleaseActivity compares descMsg
     * with this same wording to choose its own message.
     */
    private static final String SPECIAL_CHARACTER = "file name contains special character / : * ? \" < >";
    /**
     * One client for all instances, so connection pools and threads are shared across uploads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whichever
     * thread produced it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /**
     * 开始上传, 返回 0 表示已开始; 其他值表示参数不对, 结果同样经 onPublishComplete 回调
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        // A null param or a null path counts as a missing file; isFile also rejects directories
        // and paths that do not exist.
        File video = param == null || param.videoPath == null ? null : new File(param.videoPath);
        if (video == null || !video.isFile()) {
            // fail posts the result asynchronously and returns 1, so the caller gets 1 here and
            // the listener later gets retCode 1.
            return fail(1, "video file not found");
        }
        // Rejects names containing any of / : * ? " < >; matches() needs the whole name to match,
        // hence the .* on both sides.
        if (video.getName().matches(".*[/:*?\"<>].*")) {
            return fail(1, SPECIAL_CHARACTER);
        }
        // The length is read once and used both as the Content-Length and as the denominator for
        // progress.
        final long total = video.length();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", video.getName(), progressBody(video, total));
        File cover = param.coverPath == null ? null : new File(param.coverPath);
        // A missing or non-file cover is left out of the form without failing the upload.
        if (cover != null && cover.isFile()) {
            body.addFormDataPart("cover", cover.getName(), RequestBody.create(MediaType.parse("image/jpeg"), cover));
        }
        if (param.signature != null) {
            body.addFormDataPart("signature", param.signature);
        }
        Properties config = PropertiesUtils.getProjectConfig();
        // If vod.url is absent the server.url value is the base, and /vod/upload is appended to
        // either.
        String url = config.getProperty("vod.url", config.getProperty("server.url")) + "/vod/upload";
        // enqueue runs the call on OkHttp's background threads, so both callbacks below run off
        // the main thread and rely on complete to switch back.
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network or I/O failure reaches the listener as retCode -1 with the exception
                // text.
                fail(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                try {
                    // A non-JSON body, a missing code or a body read error falls into the catch,
                    // giving retCode -1 and descMsg such as "HTTP 502: " followed by the
                    // exception.
                    JSONObject json = new JSONObject(response.body().string());
                    result.retCode = json.getInt("code");
                    result.descMsg = json.optString("message");
                    // The null fallback leaves these fields null when the reply omits them,
                    // instead of the empty string.
                    result.videoId = json.optString("videoId", null);
                    result.videoURL = json.optString("videoURL", null);
                    result.coverURL = json.optString("coverURL", null);
                } catch (Exception e) {
                    result.retCode = -1;
                    result.descMsg = "HTTP " + response.code() + ": " + e;
                } finally {
                    // Closing in finally releases the connection on every path, including parse
                    // errors.
                    response.close();
                }
                complete(result);
            }
        });
        // 0 only means the request was queued; success or failure arrives later through
        // onPublishComplete.
        return 0;
    }

    private RequestBody progressBody(final File video, final long total) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("video/mp4");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(video)) {
                    long done = 0, shown = 0, n;
                    // Each pass moves up to 8192 bytes from the file into the sink's buffer and
                    // emit pushes them on, so progress follows bytes handed to the connection.
                    while ((n = source.read(sink.buffer(), 8192)) != -1) {
                        sink.emit();
                        done += n;
                        // Reports about every 1% and always at the end. With total 1,000,000 the
                        // step is 10,000, so 8192-byte reads report at 16,384, 32,768 and so on,
                        // then at 1,000,000. Below 100 bytes the step is 0 and every read reports.
                        if (done == total || done - shown >= total / 100) {
                            shown = done;
                            progress(done, total);
                        }
                    }
                }
            }
        };
    }

    private void progress(final long done, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPublishProgress(done, total);
            }
        });
    }

    /**
     * Builds a result with only the code and message, posts it, and returns the code so argument
     * checks can return it directly.
     */
    private int fail(int code, String msg) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = code;
        result.descMsg = msg;
        complete(result);
        return code;
    }

    private void complete(final TXUGCPublishTypeDef.TXPublishResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPublishComplete(result);
            }
        });
    }
}

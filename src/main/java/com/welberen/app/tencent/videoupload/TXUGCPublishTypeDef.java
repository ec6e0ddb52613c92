package com.welberen.app.tencent.videoupload;

/**
 * 短视频上传的参数、结果与回调
 */
public class TXUGCPublishTypeDef {

    /**
     * 上传参数: signature 为 /sign/getvideo/sign 返回的签名, coverPath 可为空
     */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    /**
     * 上传结果: retCode 为 0 表示成功, 否则 descMsg 为错误描述
     */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    /**
     * 回调都在主线程
     */
    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}

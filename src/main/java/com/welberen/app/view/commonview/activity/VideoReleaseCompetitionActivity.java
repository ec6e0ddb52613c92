/*
 * Lets the user pick a video, makes a cover image from one of its frames, uploads both and then
 * registers the entry with the server for the competition whose id came in the launch intent.
 * initialData opens TCVideoChooseActivity at once, and a MessageFileEvent carrying "上传视频" on
 * EventBus later fills mVideoPath and mCoverPath. Tapping release checks the path and title, asks
 * ActionHelper.getSign for a signature, then publishVideo uploads through TXUGCPublish behind a
 * progress dialog. releaseVideo then posts the returned video id, cover URL, title and targetId,
 * and on success hands RESULT_OK back to the caller. EventBus registration in initialView is
 * paired with the unregister in onDestroy.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.event.MessageFileEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.tencent.videoupload.TXUGCPublish;
import com.welberen.app.tencent.videoupload.TXUGCPublishTypeDef;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.FileUtil;
import com.welberen.app.utils.FrescoUtil;
import com.welberen.app.utils.SDcardUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.videochoose.TCVideoChooseActivity;
import com.welberen.app.widget.dialog.BottomDialog;
import com.welberen.app.widget.dialog.PromptDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

public class VideoReleaseCompetitionActivity extends BaseAppActivity {
    private LinearLayout llHead;
    private ImageView headLeft;
    private TextView releaseTv;
    //选择视频
    private RelativeLayout chooseVideoPhotoRl;
    //标题输入
    private EditText titleEt;
    //视频封面
    private SimpleDraweeView videoCoverSdv;
    //视频path cover path
    private String mVideoPath;
    /**
     * Set only when a frame could be read from the chosen video; if no frame comes back, it keeps
     * whatever path it held before, which is null on the first pick.
     */
    private String mCoverPath;
    //比赛id
    private int targetId;
    private ProgressDialog progressDialog;

    /**
     * Copies every extra of the given intent, including "id", and starts with request code 0, so
     * the caller receives RESULT_OK with status "上传" after a successful release.
     */
    public static void start(Activity mActivity, Intent intent) {
        Intent in = new Intent();
        in.setClass(mActivity, VideoReleaseCompetitionActivity.class);
        if (intent != null) {
            in.putExtras(intent);
        }
        mActivity.startActivityForResult(in, 0);
    }

    @Override
    public void initialView() {
        EventBus.getDefault().register(this);
        llHead = (LinearLayout) findViewById(R.id.ll_app_head);
        releaseTv = findViewById(R.id.release_tv);
        headLeft = findViewById(R.id.iv_app_head_left);
        chooseVideoPhotoRl = findViewById(R.id.choose_video_photo_rl);
        titleEt = findViewById(R.id.title_et);
        videoCoverSdv = findViewById(R.id.video_cover_sdv);
    }

    @Override
    public void initialListenter() {
        headLeft.setOnClickListener(this);
        releaseTv.setOnClickListener(this);
        chooseVideoPhotoRl.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, llHead);
        // Concatenating with "" turns the extra into text whatever its stored type, so an Integer
        // 12 and a String "12" both give 12; a missing "id" gives "null", which parseInt rejects
        // with NumberFormatException.
        targetId = Integer.parseInt("" + getIntent().getExtras().get("id"));
        progressDialog = new ProgressDialog(mActivity);
        // Horizontal style so that onPublishProgress can show uploaded bytes against total bytes;
        // not cancelable, so the user cannot close it while the upload and release run.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        //启动之前点击选择视频
        if(mVideoPath==null){
            Intent intent = new Intent(mActivity, TCVideoChooseActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_release;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageFileEvent event) {
        // Only the "上传视频" message is handled; any other message text is ignored.
        switch (event.getMsg()) {
            case "上传视频":
                mVideoPath = event.getmFile();
                MediaMetadataRetriever bitmapRetriever = new MediaMetadataRetriever();
                bitmapRetriever.setDataSource(mVideoPath);
                // Reads a representative frame of the video; a null result skips the cover step.
                Bitmap bitmap = bitmapRetriever.getFrameAtTime();
                if (bitmap == null) {
                    //取不到首帧时不生成封面
                    break;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // The cover always goes to the same file name under the SD root, so each newly
                // picked video overwrites the previous cover file.
                String cacheFilePath = SDcardUtil.getRootDir() + "/releaseVideo.jpg";
                //保存路径
                FileUtil.writeBitmapToSD(cacheFilePath, bitmap);
                FrescoUtil.loadFileImage(videoCoverSdv, cacheFilePath);
                mCoverPath = cacheFilePath;
                break;
            default:
                break;
        }
    }

    //开始上传视频
    private void publishVideo(String signature) {
        // Shown before the upload starts and closed on every ending path: the two failure branches
        // in onPublishComplete and both callbacks of releaseVideo.
        progressDialog.show();
        TXUGCPublish txugcPublish = new TXUGCPublish(mActivity);
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = mVideoPath;
        param.coverPath = mCoverPath;
        txugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Byte counts are narrowed to int; for a 50 MB file the max becomes 52428800, but
                // files above Integer.MAX_VALUE bytes (about 2 GB) would wrap around.
                progressDialog.setMax((int) totalBytes);
                progressDialog.setProgress((int) uploadBytes);

            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
                Log.d("AppLog", "返回码" + txPublishResult.retCode + "错误描述信息" + txPublishResult.descMsg + "短视频的点播地址" + txPublishResult.videoURL + "视频文件云存储Id" + txPublishResult.videoId);
                // This exact description is matched before retCode so that a bad file name gets
                // its own prompt instead of the generic upload failure.
                if (txPublishResult.descMsg.equals("file name contains special character / : * ? \" < >")) {
                    PromptDialog promptDialog = new PromptDialog(mActivity, false, "视频文件命名不正确", null);
                    promptDialog.show();
                    progressDialog.dismiss();
                    return;
                }
                // Any other failed upload (retCode not 0) has no video to publish.
                if (txPublishResult.retCode != 0) {
                    new PromptDialog(mActivity, false, "上传失败", null).show();
                    progressDialog.dismiss();
                    return;
                }
                // The dialog stays up here on purpose; releaseVideo's server callbacks are what
                // close it.
                releaseVideo(txPublishResult.videoId, txPublishResult.coverURL);
            }
        });
        txugcPublish.publishVideo(param);
    }

    //请求服务器发布视频
    private void releaseVideo(String videoId, String coverUrl) {
        // The title was already checked as non-empty in viewClick; videoId and coverUrl come from
        // the upload result.
        ActionHelper.uploadReleaseVideoHandle(mActivity, videoId, coverUrl, titleEt.getText().toString().trim(), targetId, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                progressDialog.dismiss();
                PromptDialog promptDialog = new PromptDialog(mActivity, false, "上传失败", null);
                promptDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d("AppLog", response.toString());
                progressDialog.dismiss();
                ToastUtil.showLongToast(mActivity, "发布成功");
                // finish follows, so the caller's onActivityResult sees request code 0 with this
                // intent.
                setResult(RESULT_OK, new Intent().putExtra("status", "上传"));
                finish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.d("AppLog", bytesWritten + "/" + totalSize);
            }
        });
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_app_head_left) {
            finish();
        } else if (viewId == R.id.choose_video_photo_rl) {
            // These labels are also the strings that clickConfirm compares, so both places must
            // keep the same text.
            List<String> listMsg = new ArrayList<>();
            listMsg.add("播放");
            listMsg.add("替换视频");
            new BottomDialog(mActivity, new ISyncListener() {
                @Override
                public void clickConfirm(String msg) {
                    if (msg.equals("播放")) {
                        Intent intent = new Intent();
                        intent.putExtra("mVideoPath", mVideoPath);
                        intent.putExtra("mCoverPath", mCoverPath);
                        // Passes the local video and cover paths so the player screen can play the
                        // chosen file before it is published.
                        VideoSmallActivity.start(mActivity, intent);
                    } else if (msg.equals("替换视频")) {
                        Intent intent = new Intent(mActivity, TCVideoChooseActivity.class);
                        // A new pick posts a fresh event that overwrites mVideoPath and, when a
                        // frame is found, mCoverPath.
                        startActivity(intent);
                    }
                }

            }).setData(listMsg).show();
        } else if (viewId == R.id.release_tv) {
            // With no video chosen, the chooser opens again and nothing is uploaded.
            if (DataUtil.isEmpty(mVideoPath)) {
                Snackbar.make(videoCoverSdv, "请选择视频", Snackbar.LENGTH_LONG).show();
                Intent intent = new Intent(mActivity, TCVideoChooseActivity.class);
                startActivity(intent);
                return;
            }
            if (DataUtil.isEmpty(titleEt.getText().toString().trim())) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false, "请输入标题", null);
                promptDialog.show();
                return;
            }

            // The signature must be fetched first, because publishVideo needs it; on error only a
            // Snackbar shows, since the progress dialog has not been opened yet.
            ActionHelper.getSign(mActivity, AppConfig.TENXUN_SECRETID, AppConfig.TENXUN_SECRETKEY, new TextCallback(mActivity) {
                @Override
                public void onSuccessed(String data) {
                    publishVideo(data);
                }

                @Override
                public void onErrored(String code, String errorMsg) {
                    Snackbar.make(videoCoverSdv, errorMsg, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

}

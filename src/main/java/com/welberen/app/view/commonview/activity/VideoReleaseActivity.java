/*
 * A page for publishing a video: the user picks a video, types a title and chooses a category,
 * then the file is uploaded and the server is asked to publish it. A chosen video arrives as a
 * MessageFileEvent, and a frame from it is saved as the cover. Tapping release checks the video
 * and title and opens the category list held in titlesMap. It then fetches an upload signature and
 * uploads with TXUGCPublish behind a progress dialog. On success it calls the publish API,
 * broadcasts a "发布" MessageEvent and closes. EventBus registration runs from initialView to
 * onDestroy.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.event.MessageEvent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

/**
 * 发布视频: 选择视频、填写标题、选择分类, 上传后通知服务器发布
 */
public class VideoReleaseActivity extends BaseAppActivity {
    private LinearLayout llHead;
    private ImageView headLeft;
    private TextView releaseTv;
    //选择视频
    private RelativeLayout chooseVideoPhotoRl;
    //标题输入
    private EditText titleEt;
    //视频封面
    private SimpleDraweeView videoCoverSdv;
    //分类名称 -> 分类id (LibKt.queryClassifyListData 填入)
    public Map<String, Integer> titlesMap = new HashMap<>();
    //视频path cover path
    public String mVideoPath;
    /**
     * Null means no cover. After a video is chosen it holds the saved frame file, which is sent as
     * the upload's cover.
     */
    private String mCoverPath;
    /**
     * One dialog covers both the upload and the publish call, and is dismissed only when the whole
     * flow succeeds or fails.
     */
    private ProgressDialog progressDialog;

    public static void start(Activity mActivity, Intent intent) {
        // Copies any extras from the given intent onto a fresh one that targets this page.
        Intent in = new Intent();
        in.setClass(mActivity, VideoReleaseActivity.class);
        if (intent != null) {
            in.putExtras(intent);
        }
        mActivity.startActivity(in);
    }

    @Override
    public void initialView() {
        // Registration happens as the views are found, so events can arrive from then on; it pairs
        // with the unregister in onDestroy.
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
        // The dialog cannot be cancelled by back or by an outside touch, so the page stays blocked
        // until upload and publish finish.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        //查询分类, 之后没有视频时进入选择视频
        LibKt.queryClassifyListData(this);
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
        // Only file events tagged "上传视频" are handled here; other MessageFileEvent posts are
        // ignored.
        if (!"上传视频".equals(event.getMsg())) {
            return;
        }
        mVideoPath = event.getmFile();
        MediaMetadataRetriever bitmapRetriever = new MediaMetadataRetriever();
        try {
            bitmapRetriever.setDataSource(mVideoPath);
            // getFrameAtTime with no argument returns a representative frame chosen by the
            // retriever, and that frame becomes the cover.
            Bitmap bitmap = bitmapRetriever.getFrameAtTime();
            if (bitmap != null) {
                // A fixed file name, so each new selection overwrites the previous cover image in
                // the cache root.
                String cacheFilePath = SDcardUtil.getRootDir() + "/releaseVideo.jpg";
                FileUtil.writeBitmapToSD(cacheFilePath, bitmap);
                FrescoUtil.loadFileImage(videoCoverSdv, cacheFilePath);
                mCoverPath = cacheFilePath;
            }
        } catch (RuntimeException e) {
            //取不到首帧时不用封面
            mCoverPath = null;
        }
    }

    //选择分类后开始发布
    private void chooseClassify() {
        // The dialog lists the titlesMap keys in HashMap iteration order, which need not match the
        // order the categories were added.
        new BottomDialog(mActivity, new ISyncListener() {
            @Override
            public void clickConfirm(String msg) {
                // msg is the category name the user tapped; a name missing from the map does
                // nothing.
                final Integer classifyId = titlesMap.get(msg);
                if (classifyId == null) {
                    return;
                }
                // A new signature is fetched for each publish and becomes the upload's signature
                // field.
                ActionHelper.getSign(mActivity, AppConfig.TENXUN_SECRETID, AppConfig.TENXUN_SECRETKEY, new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String data) {
                        publishVideo(data, classifyId);
                    }

                    @Override
                    public void onErrored(String code, String errorMsg) {
                        Snackbar.make(videoCoverSdv, errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        }).setData(new ArrayList<>(titlesMap.keySet())).show();
    }

    //开始上传视频
    private void publishVideo(String signature, final int classifyId) {
        // Shown before the upload starts; the progress callbacks then fill in its bar.
        progressDialog.show();
        TXUGCPublish txugcPublish = new TXUGCPublish(mActivity);
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = mVideoPath;
        param.coverPath = mCoverPath;
        txugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Max and progress are both byte counts from the upload body, and max is set again
                // on every callback.
                progressDialog.setMax((int) totalBytes);
                progressDialog.setProgress((int) uploadBytes);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
                if (txPublishResult.retCode != 0) {
                    progressDialog.dismiss();
                    // Matches the exact descMsg TXUGCPublish gives for a bad file name; any other
                    // failure shows a generic message.
                    String msg = "file name contains special character / : * ? \" < >".equals(txPublishResult.descMsg) ? "视频文件命名不正确" : "上传失败";
                    new PromptDialog(mActivity, false, msg, null).show();
                    return;
                }
                // The dialog stays up here, and releaseVideo dismisses it once the server answers.
                releaseVideo(txPublishResult.videoId, txPublishResult.coverURL, classifyId);
            }
        });
        // The return code is not needed, since argument failures also arrive through
        // onPublishComplete.
        txugcPublish.publishVideo(param);
    }

    //请求服务器发布视频
    private void releaseVideo(String videoId, String coverUrl, int classifyId) {
        // The title is trimmed before sending, and classifyId is the id picked in chooseClassify.
        ActionHelper.uploadReleaseVideoHandle(mActivity, videoId, coverUrl, titleEt.getText().toString().trim(), classifyId, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                progressDialog.dismiss();
                ToastUtil.showLongToast(mActivity, "发布成功");
                // Tells other subscribers that a video was published before this page closes.
                EventBus.getDefault().post(new MessageEvent("发布"));
                finish();
            }

            @Override
            public void onErrored(String code, String msg) {
                progressDialog.dismiss();
                new PromptDialog(mActivity, false, "上传失败", null).show();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        // The base class handles the click first, then this page checks the view id.
        super.viewClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_app_head_left) {
            finish();
        } else if (viewId == R.id.choose_video_photo_rl) {
            // Menu for the cover area: play the chosen video, pick another one, or switch to
            // making a video from pictures.
            List<String> listMsg = new ArrayList<>();
            listMsg.add("播放");
            listMsg.add("替换视频");
            //同一发布页(choose_video_photo_rl)也可改用图片和音乐合成视频
            listMsg.add("图片合成视频");
            new BottomDialog(mActivity, new ISyncListener() {
                @Override
                public void clickConfirm(String msg) {
                    if (msg.equals("播放")) {
                        Intent intent = new Intent();
                        intent.putExtra("mVideoPath", mVideoPath);
                        intent.putExtra("mCoverPath", mCoverPath);
                        VideoSmallActivity.start(mActivity, intent);
                    } else if (msg.equals("替换视频")) {
                        startActivity(new Intent(mActivity, TCVideoChooseActivity.class));
                    } else if (msg.equals("图片合成视频")) {
                        // Passes this page's original extras to the photo page and closes this
                        // one, so back does not return here.
                        PhotoReleaseActivity.start(mActivity, getIntent());
                        finish();
                    }
                }
            }).setData(listMsg).show();
        } else if (viewId == R.id.release_tv) {
            // With no video, the picker opens and release stops; the user taps release again after
            // choosing one.
            if (DataUtil.isEmpty(mVideoPath)) {
                Snackbar.make(videoCoverSdv, "请选择视频", Snackbar.LENGTH_LONG).show();
                startActivity(new Intent(mActivity, TCVideoChooseActivity.class));
                return;
            }
            // Checked after the video, so a missing video is reported first.
            if (DataUtil.isEmpty(titleEt.getText().toString().trim())) {
                new PromptDialog(mActivity, false, "请输入标题", null).show();
                return;
            }
            // Choosing a category is what starts signing, uploading and publishing.
            chooseClassify();
        }
    }
}

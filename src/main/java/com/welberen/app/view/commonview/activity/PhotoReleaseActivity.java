/*
 * Lets the user pick up to 50 images, a title and a music track, uploads the images one at a time,
 * and then asks the server to merge them into a video. The gallery opens as soon as data is
 * initialised; its result replaces selectList and shows the first image as a cover. Music is
 * chosen in MusicListActivity, which answers through EventBus, so the subscriber is registered in
 * initialView and removed in onDestroy. On release, after validation, the selected paths go into
 * transitList. uploadImage consumes that list from the head while filling uploadUrls, and
 * updataPhoto then sends those URLs with the music id, title and classifyId.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.MusicEty;
import com.welberen.app.common.event.MessageObjectEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.FrescoUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.widget.dialog.PromptDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

/**
 * 图片发布页
 */

public class PhotoReleaseActivity extends BaseAppActivity {
    private LinearLayout llHead;
    private ImageView headLeft;
    private RelativeLayout chooseVideoPhotoRl;
    private EditText titleEt;
    private SimpleDraweeView videoCoverSdv;
    private TextView releaseTv;
    /**
     * This is sent unchanged as the category in updataPhoto; nothing in this class changes it from
     * 1.
     */
    private int classifyId = 1; //标签id
    private Map<String, Integer> titlesMap = new HashMap<>();
    /**
     * The current gallery selection. It is passed back to the picker so earlier picks stay
     * checked, and each picker result replaces it rather than merging.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The queue of paths still to process; uploadImage only ever removes index 0.
     */
    private ArrayList<String> transitList = new ArrayList<>();
    /**
     * Resulting URLs in selection order. The list is cleared before each release run and
     * serialised to a JSON array for the merge request.
     */
    private List<String> uploadUrls = new ArrayList<>();
    private ProgressDialog progressDialog;
    private RelativeLayout templateLl;
    private RelativeLayout musicLl;
    private TextView templateContentTv;
    private TextView musicContentTv;
    private MusicEty template;
    /**
     * Entries delivered over EventBus. music must be non-null before release because updataPhoto
     * reads its id.
     */
    private MusicEty music;

    public static void start(Activity act, Intent intent) {
        Intent starter = new Intent();
        starter.setClass(act, PhotoReleaseActivity.class);
        if (intent != null) {
            starter.putExtras(intent);
        }
        act.startActivity(starter);
    }

    @Override
    public void initialView() {
        EventBus.getDefault().register(this);
        llHead = (LinearLayout) findViewById(R.id.ll_app_head);
        headLeft = (ImageView) findViewById(R.id.iv_app_head_left);
        chooseVideoPhotoRl = (RelativeLayout) findViewById(R.id.choose_video_photo_rl);
        titleEt = (EditText) findViewById(R.id.title_et);
        videoCoverSdv = (SimpleDraweeView) findViewById(R.id.video_cover_sdv);
        releaseTv = (TextView) findViewById(R.id.release_tv);
        templateLl = (RelativeLayout) findViewById(R.id.template_ll);
        musicLl = (RelativeLayout) findViewById(R.id.music_ll);
        templateContentTv = (TextView) findViewById(R.id.template_content_tv);
        musicContentTv = (TextView) findViewById(R.id.music_content_tv);
    }

    @Override
    public void initialListenter() {
        headLeft.setOnClickListener(this);
        releaseTv.setOnClickListener(this);
        chooseVideoPhotoRl.setOnClickListener(this);
        templateLl.setOnClickListener(this);
        musicLl.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, llHead);
        // Only the music row is offered; the template row stays hidden, although its click and
        // event handling remain.
        templateLl.setVisibility(View.GONE);
        musicLl.setVisibility(View.VISIBLE);
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("正在上传...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        titlesMap.put("模特", 4);
        titlesMap.put("戏曲", 1);
        titlesMap.put("声乐", 3);
        titlesMap.put("舞蹈", 2);
        titlesMap.put("其他", 5);

        // 进入相册
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(50)
                .selectionMedia(selectList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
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
    public void onEventMainThread(MessageObjectEvent<MusicEty> event) {
        if (event.getMsg().equals("音乐")) {
            music = event.getObject();
            musicContentTv.setText(event.getObject().getTitle());
        } else if (event.getMsg().equals("模版")) {
            template = event.getObject();
            // Template choices display content2, while music choices display the title.
            templateContentTv.setText(event.getObject().getContent2());
        }
    }

    private void updataPhoto() {
        // uploadUrls becomes a JSON array string; two uploads, for instance, give a two-element
        // array. The dialog closes before the merge request, so no progress is shown while that
        // request runs.
        String imgs = new Gson().toJson(uploadUrls);
        progressDialog.dismiss();
        ActionHelper.uploadMerageVideo(mActivity, music.getId(), titleEt.getText().toString().trim(), classifyId, imgs, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
                ToastUtil.showLongToast(mActivity, "视频合成中，请稍后");
                // The page finishes only on success. On error it keeps its inputs, and the next
                // release uploads every image again because uploadUrls is cleared first.
                finish();
            }

            @Override
            public void onErrored(String errorCode, String errorMsg) {
                new PromptDialog(mActivity, false, errorMsg, null).show();
            }
        });
    }

    @Override
    public void viewClick(View view) {
        super.viewClick(view);
        int id = view.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.template_ll) {
            Intent intent = new Intent();
            intent.putExtra("data", template);
            TemplateListActivity.start(mActivity, intent);
        } else if (id == R.id.music_ll) {
            Intent intent = new Intent();
            // The current choice is passed along so the list opens with it highlighted; on the
            // first visit it is null.
            intent.putExtra("data", music);
            MusicListActivity.start(mActivity, intent);
        } else if (id == R.id.choose_video_photo_rl) {
            // 进入相册
            PictureSelector.create(mActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(50)
                    .selectionMedia(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);

        } else if (id == R.id.release_tv) {
            // Checks run in order: images, then title, then music. The first failure shows its
            // message and stops; with no images, the picker also reopens.
            if (DataUtil.isEmpty(selectList)) {
                Snackbar.make(videoCoverSdv, "请选择图片", Snackbar.LENGTH_LONG).show();
                // 进入相册
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(50)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else if (DataUtil.isEmpty((titleEt.getText().toString().trim()))) {
                new PromptDialog(mActivity, false, "请输入标题", null).show();
            } else if (music == null) {
                new PromptDialog(mActivity, false, "请选择音乐", null).show();
            } else {
                // transitList gets its own copy of the paths and is emptied as the queue advances,
                // leaving selectList intact.
                List<String> urls = new ArrayList<>();
                for (LocalMedia media : selectList){
                    urls.add(media.getPath());
                }
                uploadUrls.clear();
                transitList.clear();
                transitList.addAll(urls);
                progressDialog.show();
                uploadImage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the previous selection and cover
        // in place.
        if (resultCode == RESULT_OK
                && requestCode == PictureConfig.CHOOSE_REQUEST) {//回调图片位置
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            if (!DataUtil.isEmpty(selectList)) {
                FrescoUtil.loadFileImage(videoCoverSdv, selectList.get(0).getPath());
            }
        }
    }

    /**
     * The handler dispatches only code 1, to updataPhoto. uploadImage calls handleMessage
     * directly, so that code runs synchronously on the calling thread rather than through the
     * message queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updataPhoto();
            }
        }
    };

    private void uploadImage() {
        // The queue is empty: every path has been uploaded, kept or skipped, so the merge request
        // goes out.
        if (transitList.size() <= 0) {
            Message message = new Message();
            message.what = 1;
            handler.handleMessage(message);
            return;
        }
        String url = transitList.get(0);
        // Empty paths are dropped without adding a URL.
        if(TextUtils.isEmpty(url)){
            transitList.remove(0);
            uploadImage();
            return;
        }
        // A path containing "http" is treated as already uploaded and is kept in its place in the
        // URL list, so order is preserved.
        if(url.contains("http")){
            uploadUrls.add(url);
            transitList.remove(0);
            uploadImage();
            return;
        }
        File file = new File(url);
        // Missing files are skipped silently, so the merge can be sent with fewer images than were
        // selected. For example, three picks with one deleted file yield a two-element array.
        if(!file.exists()){
            transitList.remove(0);
            uploadImage();
            return;
        }
        // Only one upload runs at a time. The callback records the returned URL, removes the head
        // and recurses, so uploadUrls follows selection order. The progress dialog stays until the
        // queue is empty, so release cannot be tapped again while an upload runs.
        LibKt.uploadFile(mActivity, url, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String uploadedUrl) {
                uploadUrls.add(uploadedUrl);
                transitList.remove(0);
                uploadImage();
                // The head is removed before recursing. If the queue is now empty, the recursion
                // has already sent the merge request, and the dialog is dismissed again here.
                if (transitList.isEmpty()) {
                    progressDialog.dismiss();
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // A failed upload stops the queue; release starts it over.
                progressDialog.dismiss();
                return null;
            }
        });
    }


}

/*
 * Runs a live-broadcast screen: it previews the camera through a TXLivePusher, fetches a push
 * address from the server, and starts streaming to it when the live button is tapped. The `big`
 * flag picks the flow: when true only the beginLiveCourse address keyed by bigId is used; when
 * false a second lookup through LibKt.liveBroadcast keyed by courseId replaces it. Ending follows
 * the same split, with overLiveCourse alone or followed by LibKt.liveEnd. One shared
 * TXLivePushConfig holds the home orientation, which the manual orientation button, configuration
 * changes and an observer on the system auto-rotate setting all rewrite and apply to the pusher.
 */
package com.welberen.app.view.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.widget.dialog.PromptDialog;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import xyz.privevik.app.base.CourseSubsection;
import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class PusherLiveActivity extends BaseAppActivity {
    private TextView buttonLive;
    private TXCloudVideoView mCaptureView;

    /**
     * Shared push settings reused across every orientation change; setConfig must be called again
     * for a change here to reach the pusher.
     */
    private TXLivePushConfig config = new TXLivePushConfig();
    /**
     * Null until initLivePusher runs and again after teardown, so the lifecycle and click handlers
     * that use it assume a preview has been started.
     */
    private TXLivePusher mLivePusher;
    private TXLivePushListenerImpl mTXLivePushListener;
    /**
     * Both addresses are filled asynchronously by bigFind or the liveBroadcast callback, so they
     * may still be null when the live button is first tapped.
     */
    private String rtmpUrl, pullUrl; // 推流地址、拉流地址
    /**
     * True until the first tap that actually calls startPusher; after that, taps resume instead of
     * starting a new push.
     */
    private boolean isFrist = true;
    /**
     * Despite its name, true means streaming has been started, so a tap on the live button offers
     * to end the broadcast instead of starting it.
     */
    private boolean isPause = false;
    private ImageView swithCamera, closeIv;
    private int courseId;
    private int bigId;
    private Boolean big;
    private TextView liveStatusTv;
    /**
     * Tracks only the manual orientation toggle; it is reset to true whenever auto-rotate is
     * switched off.
     */
    private boolean mPortrait = true;
    private static final int VIDEO_SRC_CAMERA = 0;
    private static final int VIDEO_SRC_SCREEN = 1;
    /**
     * Selects the camera or screen branch in the orientation code; it starts as camera.
     */
    private int mVideoSrc = VIDEO_SRC_CAMERA;
    private ImageView fullCamera;

    /**
     * Copies all extras of the given intent, such as id, bigId, big and rtmpUrl, onto a new
     * explicit intent; a null intent launches the screen with no extras, so defaults of -1 and
     * true apply.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, PusherLiveActivity.class);
        if (intent != null) {
            intent1.putExtras(intent);
        }
        activity.startActivity(intent1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole broadcast, since the screen turning off would
        // interrupt the preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initialView() {
        mCaptureView = findViewById(R.id.video_view);
        buttonLive = findViewById(R.id.button_live);
        swithCamera = findViewById(R.id.swith_camera);
        closeIv = findViewById(R.id.close_iv);
        liveStatusTv = findViewById(R.id.live_status_tv);
        fullCamera = findViewById(R.id.full_camera);
    }

    @Override
    public void initData() {
        // Only when big is still unset does it ask LibKt.liveBig for it; the answer is stored
        // asynchronously, so code reading big before the callback sees null.
        if (big == null) {
            LibKt.liveBig(mActivity, courseId, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean big) {
                    PusherLiveActivity.this.big = big;
                    return null;
                }
            });
        }
    }

    @Override
    public void initialListenter() {
        buttonLive.setOnClickListener(this);
        swithCamera.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        fullCamera.setOnClickListener(this);
    }

    /**
     * Reads liveStatusTv and mCaptureView, so it relies on initialView having already bound the
     * views.
     */
    @Override
    public void initialData() {
        // Asks for missing permissions without waiting; the preview below starts anyway and
        // onRequestPermissionsResult restarts it once everything is granted.
        checkPublishPermission();
        courseId = getIntent().getIntExtra("id", -1);
        bigId = getIntent().getIntExtra("bigId", -1);
        // Defaults to true when the extra is absent, so a launch without it takes the
        // beginLiveCourse-only flow.
        big = getIntent().getBooleanExtra("big", true);
        rtmpUrl = getIntent().getStringExtra("rtmpUrl");
        liveStatusTv.setText("直播未开始");
        // Starts the asynchronous address lookup; rtmpUrl from the intent is used until the server
        // answer overwrites it.
        qryPushUrl();
        startLocalPreview(mCaptureView);
        // The observer callbacks are posted to the Handler of the thread running this method, so
        // its view and pusher updates run there.
        mRotationObserver = new RotationObserver(new Handler());
        mRotationObserver.startObserver();
        // With system auto-rotate on, the display rotation drives orientation and the manual
        // toggle is hidden.
        if (isActivityCanRotation()) {
            fullCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to begin the course identified by bigId and stores its push and pull
     * addresses before handing the bean to the optional callback; on failure a prompt shows the
     * server message and the addresses stay unchanged.
     */
    private void bigFind(CallbackFace<LiveCourse2Bean> objectCallback) {
        ActionHelper.beginLiveCourse(mActivity, bigId, new ObjectCallback<LiveCourse2Bean>(mActivity) {
            @Override
            public void onSuccessed(LiveCourse2Bean data) {
                PusherLiveActivity.this.rtmpUrl = data.getPushUrl();
                PusherLiveActivity.this.pullUrl = data.getPullUrl();
                if (objectCallback != null) {
                    objectCallback.get(data);
                }
            }

            @Override
            public void onErrored(String errorCode, String errorMsg) {
                new PromptDialog(mActivity, false, errorMsg, null).show();
            }

            @Override
            public Type getType() {
                return LiveCourse2Bean.class;
            }
        });
    }

    /**
     * In the non-big case the addresses are fetched twice: first from beginLiveCourse, then, only
     * after that succeeds, from liveBroadcast for courseId, whose values overwrite the first pair.
     * If the first call fails the second never runs.
     */
    private void qryPushUrl() {
        if (big) {
            bigFind(null);
        } else {
            bigFind(new CallbackFace<LiveCourse2Bean>() {
                @Override
                public void get(LiveCourse2Bean course) {
                    LibKt.liveBroadcast(mActivity, courseId, new Function1<CourseSubsection, Unit>() {
                        @Override
                        public Unit invoke(CourseSubsection courseSubsection) {
                            PusherLiveActivity.this.rtmpUrl = courseSubsection.getPushUrl();
                            PusherLiveActivity.this.pullUrl = courseSubsection.getPullUrl();
                            return null;
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pusher_live;
    }

    /**
     * Builds the pusher only once per lifetime of mLivePusher, so repeated preview starts reuse
     * it. The pause flag covers both video and audio, so pausePusher sends the pause image in
     * place of the camera and stops sending sound.
     */
    private void initLivePusher() {
        if (mLivePusher == null) {
            config.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
            config.setPauseImg(300, 5);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish);
            config.setPauseImg(bitmap);
            mLivePusher = new TXLivePusher(mActivity);
            mLivePusher.setConfig(config);
            mLivePusher.setBeautyFilter(0, 5, 3, 2);
            mLivePusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_HIGH_DEFINITION, true, false);
            mTXLivePushListener = new TXLivePushListenerImpl();
            mLivePusher.setPushListener(mTXLivePushListener);
        }
    }

    //启动相机预览
    public synchronized void startLocalPreview(TXCloudVideoView mCaptureView) {
        initLivePusher();
        if (null != mLivePusher) {
            mCaptureView.setVisibility(View.VISIBLE);
            mLivePusher.startCameraPreview(mCaptureView);
        }
    }

    //停止摄像头预览
    public synchronized void stopLocalPreview() {
        if (null != mLivePusher) {
            mLivePusher.setPushListener(null);
            mLivePusher.stopCameraPreview(true);
            mLivePusher.stopPusher();
            mLivePusher = null;
        }
        // After the block above mLivePusher is already null, so this call finds nothing left to
        // release.
        unInitLivePusher();
    }

    private void unInitLivePusher() {
        if (mLivePusher != null) {
            mTXLivePushListener = null;
            mLivePusher.setPushListener(null);
            mLivePusher.stopCameraPreview(true);
            mLivePusher.stopPusher();
            mLivePusher = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses both the view and the pusher while the screen is hidden; with the pause flags
        // from initLivePusher, the stream keeps running with the pause image.
        mCaptureView.onPause();
        mLivePusher.pausePusher();

    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureView.onResume();
        mLivePusher.resumePusher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the pusher before the view it renders into is destroyed, and the rotation
        // observer is unregistered last so no setting change reaches this screen afterwards.
        unInitLivePusher();
        if (mCaptureView != null) {
            mCaptureView.onDestroy();
        }
        mRotationObserver.stopObserver();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The live button works as a toggle keyed on isPause: while streaming it asks for
        // confirmation to end; otherwise it either starts the first push or resumes a paused one.
        if (v.getId() == R.id.button_live) {
            if (isPause) {
                PromptDialog dialog = new PromptDialog(mActivity, true, "是否退出直播", new PromptDialog.OnDialogClickListener() {
                    @Override
                    public void onSure() {
                        overLive();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                if (isFrist) {
                    // If the server has not yet supplied an address the tap is ignored silently
                    // and isFrist stays true, so a later tap can try again.
                    if (DataUtil.isEmpty(rtmpUrl)) {// 没有推流地址时不开始推流
                        return;
                    }
                    mLivePusher.startPusher(rtmpUrl);
                    isFrist = false;
                    isPause = true;
                } else {
                    // Reuses the activity's own onResume, which resumes both the view and the
                    // pusher, then marks the broadcast as running.
                    onResume();
                    isPause = true;
                    liveStatusTv.setText("直播中...");
                }
            }
        } else if (v.getId() == R.id.swith_camera) {
            mLivePusher.switchCamera();
        } else if (v.getId() == R.id.close_iv) {
            finish();
        } else if (v.getId() == R.id.full_camera) {
            // Each tap flips mPortrait. Starting from portrait, the first tap gives HOME_RIGHT
            // with a render rotation of 90 and shows the portrait icon; the second tap returns to
            // HOME_DOWN, rotation 0 and the landscape icon.
            int renderRotation = 0;
            mPortrait = !mPortrait;
            if (mPortrait) {
                config.setHomeOrientation(TXLiveConstants.VIDEO_ANGLE_HOME_DOWN);
                fullCamera.setBackgroundResource(R.drawable.landscape);
            } else {
                config.setHomeOrientation(TXLiveConstants.VIDEO_ANGLE_HOME_RIGHT);
                fullCamera.setBackgroundResource(R.drawable.portrait);
                renderRotation = 90;
            }
            // Every branch applies the new config; while pushing from the screen source capture is
            // also restarted so it picks up the new orientation.
            if (mLivePusher.isPushing()) {
                if (VIDEO_SRC_CAMERA == mVideoSrc) {
                    mLivePusher.setConfig(config);
                } else if (VIDEO_SRC_SCREEN == mVideoSrc) {
                    mLivePusher.setConfig(config);
                    mLivePusher.stopScreenCapture();
                    mLivePusher.startScreenCapture();
                }
            } else {
                mLivePusher.setConfig(config);
            }
            mLivePusher.setRenderRotation(renderRotation);
        }
    }

    /**
     * 通知直播结束并关闭页面
     */
    private void overLiveOpt() {
        EventBus.getDefault().post(new MessageEvent("直播结束"));
        finish();
    }

    /**
     * Tells the server the live course for bigId and rtmpUrl is over; only on success does the
     * page close and the optional consumer run. On error a prompt shows the message and the stream
     * keeps going.
     */
    private void end(CallbackFace<String> consumer) {
        ActionHelper.overLiveCourse(mActivity, bigId, rtmpUrl, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String responeText) {
                overLiveOpt();
                if (consumer != null)
                    consumer.get(responeText);
            }

            @Override
            public void onErrored(String errorCode, String errorMsg) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false, errorMsg, null);
                promptDialog.show();
            }
        });
    }

    /**
     * Ending follows the same split as the address lookup: big courses only notify overLiveCourse,
     * others also call LibKt.liveEnd for courseId once that succeeds, ignoring its result.
     */
    private void overLive() {
        if (big) {
            end(null);
            return;
        }
        end(new CallbackFace<String>() {
            @Override
            public void get(String responseText) {
                LibKt.liveEnd(mActivity, courseId, new Function1<CourseSubsection, Unit>() {
                    @Override
                    public Unit invoke(CourseSubsection courseSubsection) {
                        return null;
                    }
                });
            }
        });

    }

    // 推流回调
    private interface PusherStreamCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    /**
     * Turns pusher events into on-screen feedback and records whether camera or microphone could
     * be opened; both flags start true and only ever become false.
     */
    private class TXLivePushListenerImpl implements ITXLivePushListener {
        private boolean mCameraEnable = true;
        private boolean mMicEnable = true;
        private PusherStreamCallback mCallback = null;

        public void setCallback(PusherStreamCallback callback) {
            mCallback = callback;
        }

        public boolean cameraEnable() {
            return mCameraEnable;
        }

        public boolean micEnable() {
            return mMicEnable;
        }

        @Override
        public void onPushEvent(int event, Bundle param) {
            // The push really began, so only now does the status text switch to live and the
            // button take its pressed look.
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                Snackbar.make(buttonLive, "直播开始", Snackbar.LENGTH_SHORT).show();
                liveStatusTv.setText("直播中...");
                buttonLive.setBackgroundResource(R.drawable.publisher_live_press);
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                mCameraEnable = false;
                Snackbar.make(buttonLive, "[RTCRoom] 推流失败：打开摄像头失败", Snackbar.LENGTH_SHORT).show();
                if (mCallback != null) {
                    mCallback.onError(-1, "获取摄像头权限失败，请前往隐私-相机设置里面打开应用权限");
                } else {
                    Snackbar.make(buttonLive, "获取摄像头权限失败，请前往隐私-相机设置里面打开应用权限", Snackbar.LENGTH_SHORT).show();
                }
                return;
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                mMicEnable = false;
                Snackbar.make(buttonLive, "[RTCRoom] 推流失败：打开麦克风失败", Snackbar.LENGTH_SHORT).show();
                if (mCallback != null) {
                    mCallback.onError(-1, "获取麦克风权限失败，请前往隐私-麦克风设置里面打开应用权限");
                } else {
                    Snackbar.make(buttonLive, "获取麦克风权限失败，请前往隐私-麦克风设置里面打开应用权限", Snackbar.LENGTH_SHORT).show();
                }
                return;
            } else if (event == -1307) {
                Snackbar.make(buttonLive, "网络断开，推流失败", Snackbar.LENGTH_SHORT).show();
                liveStatusTv.setText("网络断开，推流失败");
                return;
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is reapplied before the superclass handles the new configuration.
        onActivityRotation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Maps the display rotation to the pusher's home orientation: 0 gives HOME_DOWN, 90 gives
     * HOME_RIGHT, 180 gives HOME_UP and 270 gives HOME_LEFT, with 90 and 270 counted as landscape.
     * The render rotation stays 0 in every case.
     */
    protected void onActivityRotation() {
        int mCurrentOrientation = getWindowManager().getDefaultDisplay().getRotation();
        boolean landscape = false;
        int screenAngle = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;
        int renderRotation = 0;
        switch (mCurrentOrientation) {
            case Surface.ROTATION_0:
                screenAngle = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;
                break;
            case Surface.ROTATION_90:
                landscape = true;
                screenAngle = TXLiveConstants.VIDEO_ANGLE_HOME_RIGHT;
                break;
            case Surface.ROTATION_180:
                screenAngle = TXLiveConstants.VIDEO_ANGLE_HOME_UP;
                break;
            case Surface.ROTATION_270:
                landscape = true;
                screenAngle = TXLiveConstants.VIDEO_ANGLE_HOME_LEFT;
                break;
            default:
                break;
        }

        mLivePusher.setRenderRotation(renderRotation);
        config.setHomeOrientation(screenAngle);
        // The config is applied to the pusher only while pushing; for the camera source the
        // preview is restarted so the new orientation takes effect at once.
        if (mLivePusher.isPushing()) {
            if (VIDEO_SRC_CAMERA == mVideoSrc) {
                mLivePusher.setConfig(config);
                mLivePusher.stopCameraPreview(true);
                mLivePusher.startCameraPreview(mCaptureView);
            } else if (VIDEO_SRC_SCREEN == mVideoSrc) {
                int mVideoResolution;
                // Screen capture gets a resolution matching the window shape, for example 640 by
                // 360 when the display is rotated by 90 or 270 degrees.
                if (landscape) {
                    mVideoResolution = TXLiveConstants.VIDEO_RESOLUTION_TYPE_640_360;
                } else {
                    mVideoResolution = TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_640;
                }
                config.setVideoResolution(mVideoResolution);
                mLivePusher.setConfig(config);
                mLivePusher.stopScreenCapture();
                mLivePusher.startScreenCapture();
            }
        }
    }

    private RotationObserver mRotationObserver = null;

    /**
     * Watches the system auto-rotate setting so the screen can switch between following the
     * display rotation and the manual orientation button.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Auto-rotate turned on: the manual button is hidden and the current display rotation
            // is applied at once.
            if (isActivityCanRotation()) { //用户已打开自动旋转
                fullCamera.setVisibility(View.GONE);
                onActivityRotation();
            } else { //禁止自动旋转
                // Auto-rotate turned off: the manual state is reset to portrait, matching the
                // first state of the toggle, and applied to the pusher.
                fullCamera.setVisibility(View.VISIBLE);
                mPortrait = true;
                config.setHomeOrientation(TXLiveConstants.VIDEO_ANGLE_HOME_DOWN);
                fullCamera.setBackgroundResource(R.drawable.landscape);
                mLivePusher.setRenderRotation(0);
                mLivePusher.setConfig(config);
            }
        }

        public void startObserver() {
            // Only the ACCELEROMETER_ROTATION entry is watched, and false means changes to entries
            // below that URI are not reported.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * Reads the auto-rotate setting with 0 as the default, so a missing entry counts as rotation
     * off; any non-zero value counts as on.
     */
    protected boolean isActivityCanRotation() { //获取自动旋转设置
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) !=0 ? true : false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code used in checkPublishPermission. A single denial skips the
            // restart; an empty result array contains no denial and does restart.
            case 100:
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                // All granted: the preview started before the grant failed, so it starts again.
                startLocalPreview(mCaptureView);
                break;
            default:
                break;
        }
    }

    /**
     * Before API 23 permissions are granted at install, so nothing is asked. Otherwise only the
     * ones not yet held are collected and requested together with code 100, and false is returned;
     * true means all four are already held.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[0]),
                    100);
            return false;
        }
        return true;
    }
}

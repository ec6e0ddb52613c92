/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer.utils.OrientationUtils): turns the
 * activity to landscape for fullscreen and back, and, when enabled, follows the device: turning it sideways while
 * playing enters fullscreen, turning it upright leaves it.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils extends OrientationEventListener {

    private final Activity mActivity;
    private final GSYVideoPlayer mPlayer;
    /** Set when the screen was turned by a click; the sensor is ignored until the device matches. */
    private boolean mWaitForDevice;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        super(activity);
        mActivity = activity;
        mPlayer = player;
    }

    public void setEnable(boolean enable) {
        if (enable) enable();
        else disable();
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) return;
        boolean land = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
        boolean port = degrees < 30 || degrees > 330;
        if (!land && !port) return;
        boolean full = mPlayer.getFullWindowPlayer() != null;
        if (mWaitForDevice) {
            if (land == full) mWaitForDevice = false;
            return;
        }
        if (land && !full && mPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
            mPlayer.startWindowFullscreen();
        } else if (port && full) {
            mPlayer.clearFullscreenLayout();
        }
    }

    /** Turns the screen to landscape for fullscreen, unless the video is portrait and fullscreen follows its size. */
    public void resolveByClick() {
        if (mPlayer.isVerticalFullByVideoSize()) return;
        mWaitForDevice = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void backToProtVideo() {
        mWaitForDevice = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
        disable();
    }
}

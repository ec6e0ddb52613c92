/*
 * Extends the GSY list player so it swaps between a normal layout and a landscape fullscreen
 * layout, each with its own start-button icons. Each control-state hook runs the base behaviour
 * first. For the inline player, hiding the controls then sets the host Activity window fullscreen
 * and zeroes the top margin of the RelativeLayout given to setRoot. Every shown state instead
 * clears that flag and pulls the root up by the status bar height. The Context must be an
 * Activity, and setRoot must run before any hook; isPopUp and setLinkScroll switch off the
 * fullscreen-on-hide step and parent touch interception.
 */
package com.welberen.app.widget.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welberen.app.utils.StatusBarUtil;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import xyz.privevik.app.base.R;

/**
 * 播放横屏
 */

public class LandLayoutMultipleVideo extends ListGSYVideoPlayer {

    /**
     * Layout whose top margin the hooks adjust. Its params are cast to
     * RelativeLayout.LayoutParams, so its parent must be a RelativeLayout, and it is used without
     * a null check.
     */
    private RelativeLayout root;
    /**
     * Each hook casts this to Activity to reach the window, so a non-Activity Context throws
     * ClassCastException.
     */
    private Context context;
    //联动滑动
    private boolean isLinkScroll  = false;
    /**
     * When true, hideAllWidget skips the fullscreen flag and the margin reset, so the status bar
     * stays visible.
     */
    private boolean ispopup = false;

    public LandLayoutMultipleVideo(Context context) {
        super(context);
        this.context=context;
    }

    public LandLayoutMultipleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public LandLayoutMultipleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        if (mIfCurrentIsFullscreen) {
            return R.layout.sample_video_land;
        }
        return R.layout.sample_video_normal;
    }

    /**
     * In fullscreen only the playing state shows the pause selector; error and all other states
     * show play. Outside fullscreen the base class icons apply.
     */
    @Override
    protected void updateStartImage() {
        if (mIfCurrentIsFullscreen) {
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_click_pause_selector);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                } else {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                }
            }
        } else {
            super.updateStartImage();
        }
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.t1_video_qp1;
    }

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.t1_video_qp2;
    }

    /**
     * Hiding the controls hides the status bar and resets the top margin to 0, undoing the
     * negative margin set by the shown-state hooks; popup mode skips both steps.
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        if(!ispopup){
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(!isIfCurrentIsFullscreen()){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                root.setLayoutParams(params);
            }
        }
    }

    /**
     * Every shown-state hook below repeats this pattern for the inline player: clear the
     * fullscreen flag so the status bar returns, then set the top margin to minus the status bar
     * height, so a 24 px bar gives a margin of -24.
     */
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        if(!isIfCurrentIsFullscreen()){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
            root.setLayoutParams(params);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        if(!isIfCurrentIsFullscreen()){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
            root.setLayoutParams(params);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if(!isIfCurrentIsFullscreen()){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
            root.setLayoutParams(params);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if(!isIfCurrentIsFullscreen()){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
            root.setLayoutParams(params);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if(!isIfCurrentIsFullscreen()){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
            root.setLayoutParams(params);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if(!isIfCurrentIsFullscreen()){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
            root.setLayoutParams(params);
        }
    }
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        if(!isIfCurrentIsFullscreen()){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
            root.setLayoutParams(params);
        }
    }

    /**
     * With link scrolling on and the player inline, asks the parent chain not to intercept this
     * gesture, so a scrolling container cannot take swipes meant for the player; the base result
     * is still returned.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isLinkScroll&&!isIfCurrentIsFullscreen()){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The player passed in is cast to this class, so it must be a LandLayoutMultipleVideo. Its
     * progress, volume and brightness dialogs are closed before the base class restores the normal
     * view.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        LandLayoutMultipleVideo videoPlayer= (LandLayoutMultipleVideo) gsyVideoPlayer;
        videoPlayer.dismissProgressDialog();
        videoPlayer.dismissVolumeDialog();
        videoPlayer.dismissBrightnessDialog();
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);

    }


    public void setLinkScroll(boolean flag){
        this.isLinkScroll=flag;
    }

    /**
     * Turning popup mode on while inline restores the status bar and the negative margin at once,
     * since hideAllWidget will no longer switch them. Turning it off changes nothing until the
     * controls next hide.
     */
    public void isPopUp(boolean flag){
        this.ispopup=flag;
        if(flag){
            if(!isIfCurrentIsFullscreen()){
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
                params.setMargins(0, -(StatusBarUtil.getStatusBar(mContext)), 0, 0);
                root.setLayoutParams(params);
            }
        }
    }

    /**
     * Must be called before any state hook or hideAllWidget runs, as they dereference root
     * unchecked.
     */
    public void setRoot(RelativeLayout root) {
        this.root = root;
    }
}

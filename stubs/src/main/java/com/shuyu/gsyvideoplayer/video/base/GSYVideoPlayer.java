/*
 * Stand-in for GSYVideoPlayer's base player view (com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer), written from
 * this app's callers: a FrameLayout playing one URL through android.media.MediaPlayer on a TextureView, with a
 * start button, title, back button, progress bar, window fullscreen (a second instance of the same class laid over
 * the activity content), auto-hiding controls and swipe gestures (seek, volume, brightness).
 * The layout comes from getLayoutId(); its children are looked up by id name (surface_container, thumb, layout_top,
 * back, title, start, layout_bottom, current, progress, total, fullscreen). getLayoutId() 0 builds a plain layout.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

/**
 * Plays one URL. setUp stores the source and title, and startPlayLogic releases any earlier
 * player, creates a MediaPlayer, binds the listeners and a fresh TextureView, and calls
 * prepareAsync; onPrepared then starts playback and sets PLAYING. setStateAndUi is the one place
 * where state changes: it cancels the hide and progress runnables and reposts them only for
 * PLAYING, so the controls hide after 2.5 s and progress refreshes every 500 ms. Fullscreen builds
 * a second instance with fullFlag true and links the two through mFullPlayer and mSmallPlayer, and
 * takeOver moves the MediaPlayer, options and state between them; while mFullPlayer is set,
 * startPlayLogic, onVideoPause and onVideoResume on the inline player act on the copy. When
 * mTouchWiget is on, a drag on the surface container past the touch slop becomes a horizontal
 * seek, applied on release, or a vertical brightness change (left half) or volume change (right
 * half), both applied while dragging.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, View.OnTouchListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int GESTURE_SEEK = 1, GESTURE_VOLUME = 2, GESTURE_BRIGHTNESS = 3;

    protected Context mContext;
    protected boolean mIfCurrentIsFullscreen;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton, mBackButton, mFullscreenButton, mTopContainer, mBottomContainer;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ViewGroup mSurfaceContainer, mThumbImageViewLayout;
    protected String mUrl, mTitle;
    protected boolean mCacheWithPlay, mTouchWiget, mAutoFullWithSize;
    protected float mSeekRatio = 1;
    protected VideoAllCallBack mVideoAllCallBack;
    /**
     * Here each instance holds its own MediaPlayer, and takeOver hands it between the inline and
     * fullscreen copies, whereas the library plays through its shared GSYVideoManager.
     */
    protected MediaPlayer mMediaPlayer;
    /** The fullscreen copy while shown (on the inline player), and the inline player (on the fullscreen copy). */
    protected GSYVideoPlayer mFullPlayer, mSmallPlayer;

    private TextureView mTextureView;
    private Surface mSurface;
    private TextView mDialogView;
    private int mDialogKind, mVideoWidth, mVideoHeight, mPausePosition;
    private boolean mControlsShown = true;
    private float mDownX, mDownY, mDownBrightness;
    private int mGesture, mDownPosition, mDownVolume, mSeekPosition;

    private final Runnable mHideRunnable = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) hideAllWidget();
    };
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, 500);
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    /** Layout of the player; 0 means the plain built-in one. */
    public int getLayoutId() {
        // Here this is a fixed 0, so every subclass that does not override it gets the layout
        // built in code; in the library the base method is abstract and StandardGSYVideoPlayer
        // returns its own layout resource.
        return 0;
    }

    public int getEnlargeImageRes() {
        return android.R.drawable.ic_menu_zoom;
    }

    public int getShrinkImageRes() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    private void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.BLACK);
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
            mSurfaceContainer = byName("surface_container");
            mThumbImageViewLayout = byName("thumb");
            mTopContainer = byName("layout_top");
            mBackButton = byName("back");
            mTitleTextView = byName("title");
            mStartButton = byName("start");
            mBottomContainer = byName("layout_bottom");
            mCurrentTimeTextView = byName("current");
            mProgressBar = byName("progress");
            mTotalTimeTextView = byName("total");
            mFullscreenButton = byName("fullscreen");
        } else {
            buildDefaultLayout(context);
        }
        if (mSurfaceContainer == null) mSurfaceContainer = this;
        mDialogView = text(context);
        mDialogView.setBackgroundColor(0x99000000);
        mDialogView.setVisibility(GONE);
        addView(mDialogView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSurfaceContainer.setOnTouchListener(this);
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mFullscreenButton != null) {
            int res = mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes();
            if (res != 0 && mFullscreenButton instanceof ImageView) ((ImageView) mFullscreenButton).setImageResource(res);
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) {
                    if (mSmallPlayer != null) mSmallPlayer.clearFullscreenLayout();
                } else {
                    startWindowFullscreen();
                }
            });
        }
        if (mIfCurrentIsFullscreen && mBackButton != null) {
            mBackButton.setOnClickListener(v -> {
                if (mSmallPlayer != null) mSmallPlayer.clearFullscreenLayout();
            });
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int duration = getDuration();
                    if (duration > 0) mMediaPlayer.seekTo((int) ((long) seekBar.getProgress() * duration / 100));
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V byName(String name) {
        int id = getResources().getIdentifier(name, "id", mContext.getPackageName());
        return id == 0 ? null : (V) findViewById(id);
    }

    private static TextView text(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(12, 6, 12, 6);
        return tv;
    }

    private void buildDefaultLayout(Context context) {
        mSurfaceContainer = new FrameLayout(context);
        addView(mSurfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(mBackButton = back);
        top.addView(mTitleTextView = text(context), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTopContainer = top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartButton = start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.addView(mCurrentTimeTextView = text(context));
        bottom.addView(mProgressBar = new SeekBar(context), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(mTotalTimeTextView = text(context));
        bottom.addView(mFullscreenButton = new ImageView(context));
        addView(mBottomContainer = bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // ---------------------------------------------------------------- options

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay; // played as a stream, nothing is cached
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        return true;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null || mThumbImageViewLayout == this) return;
        mThumbImageViewLayout.removeAllViews();
        if (view == null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsTouchWiget(boolean touchWiget) {
        mTouchWiget = touchWiget;
    }

    public void setSeekRatio(float seekRatio) {
        if (seekRatio > 0) mSeekRatio = seekRatio;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /** True when fullscreen should keep portrait: auto-full-with-size is on and the video is taller than wide. */
    public boolean isVerticalFullByVideoSize() {
        return mAutoFullWithSize && mVideoHeight > mVideoWidth;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return mFullPlayer;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    // ---------------------------------------------------------------- playback

    public void startPlayLogic() {
        if (mFullPlayer != null) {
            mFullPlayer.startPlayLogic();
            return;
        }
        releaseMedia();
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        mMediaPlayer = new MediaPlayer();
        bindMedia();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mMediaPlayer.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                mMediaPlayer.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                startPlayLogic();
        }
    }

    public void onVideoPause() {
        GSYVideoPlayer p = mFullPlayer != null ? mFullPlayer : this;
        if (p.mCurrentState == CURRENT_STATE_PLAYING || p.mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            p.mMediaPlayer.pause();
            p.mPausePosition = p.mMediaPlayer.getCurrentPosition();
            p.setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes a paused video; with seek true it first goes back to where onVideoPause left it. */
    public void onVideoResume(boolean seek) {
        GSYVideoPlayer p = mFullPlayer != null ? mFullPlayer : this;
        if (p.mCurrentState == CURRENT_STATE_PAUSE && p.mMediaPlayer != null) {
            if (seek && p.mPausePosition > 0) p.mMediaPlayer.seekTo(p.mPausePosition);
            p.mMediaPlayer.start();
            p.setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        if (mFullPlayer != null) mFullPlayer.release();
        releaseMedia();
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    private void releaseMedia() {
        removeCallbacks(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        removeTexture();
    }

    private void bindMedia() {
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        removeTexture();
        mTextureView = new TextureView(mContext);
        mTextureView.setSurfaceTextureListener(this);
        mSurfaceContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mMediaPlayer.setSurface(null);
    }

    private void removeTexture() {
        if (mTextureView != null) mSurfaceContainer.removeView(mTextureView);
        mTextureView = null;
        if (mSurface != null) mSurface.release();
        mSurface = null;
    }

    /** Duration in ms once prepared, else 0. */
    private int getDuration() {
        boolean prepared = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_AUTO_COMPLETE;
        return prepared && mMediaPlayer != null ? Math.max(0, mMediaPlayer.getDuration()) : 0;
    }

    private void updateProgress() {
        int duration = getDuration();
        if (duration <= 0) return;
        int position = mMediaPlayer.getCurrentPosition();
        if (mProgressBar != null) mProgressBar.setProgress((int) ((long) position * 100 / duration));
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(time(position));
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(time(duration));
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        fitTexture();
    }

    /** Scales the texture to the video's aspect ratio inside the surface container. */
    private void fitTexture() {
        int cw = mSurfaceContainer.getWidth(), ch = mSurfaceContainer.getHeight();
        if (mTextureView == null || mVideoWidth == 0 || mVideoHeight == 0 || cw == 0 || ch == 0) return;
        float scale = Math.min((float) cw / mVideoWidth, (float) ch / mVideoHeight);
        mTextureView.setLayoutParams(new LayoutParams((int) (mVideoWidth * scale), (int) (mVideoHeight * scale), Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
        fitTexture();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
        if (mSurface != null) mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ---------------------------------------------------------------- UI states

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                postDelayed(mHideRunnable, 2500);
                post(mProgressRunnable);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                updateProgress();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            default:
                changeUiToError();
        }
    }

    private void showWidgets(boolean thumb) {
        for (View v : new View[]{mTopContainer, mBottomContainer, mStartButton}) {
            if (v != null) v.setVisibility(VISIBLE);
        }
        if (mThumbImageViewLayout != null && mThumbImageViewLayout != this) {
            mThumbImageViewLayout.setVisibility(thumb ? VISIBLE : INVISIBLE);
        }
        mControlsShown = true;
        updateStartImage();
    }

    protected void hideAllWidget() {
        for (View v : new View[]{mTopContainer, mBottomContainer, mStartButton}) {
            if (v != null) v.setVisibility(INVISIBLE);
        }
        mControlsShown = false;
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void changeUiToNormal() {
        showWidgets(true);
    }

    protected void changeUiToPreparingShow() {
        showWidgets(true);
    }

    protected void changeUiToPlayingShow() {
        showWidgets(false);
    }

    protected void changeUiToPauseShow() {
        showWidgets(false);
    }

    protected void changeUiToPlayingBufferingShow() {
        showWidgets(false);
    }

    protected void changeUiToCompleteShow() {
        showWidgets(true);
    }

    protected void changeUiToError() {
        showWidgets(true);
    }

    // ---------------------------------------------------------------- fullscreen

    private Activity activity() {
        Context c = mContext;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    /** Lays a fullscreen copy of this player (same class, built with fullFlag true) over the activity and moves playback to it. */
    public GSYVideoPlayer startWindowFullscreen() {
        // This takes no arguments here, whereas the library's startWindowFullscreen takes a
        // context and actionBar and statusBar flags for hiding those bars.
        if (mIfCurrentIsFullscreen || mFullPlayer != null) return mFullPlayer;
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(mContext, Boolean.TRUE);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        Activity activity = activity();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullPlayer = full;
        full.mSmallPlayer = this;
        full.takeOver(this);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl);
        return full;
    }

    /** Leaves fullscreen: removes the fullscreen copy and moves playback back here. */
    public void clearFullscreenLayout() {
        if (mFullPlayer == null) return;
        activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resolveNormalVideoShow(mFullPlayer, (ViewGroup) mFullPlayer.getParent(), mFullPlayer);
    }

    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (vp != null && oldF != null) vp.removeView(oldF);
        mFullPlayer = null;
        takeOver(gsyVideoPlayer);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl);
    }

    /** Moves the media player, source, options and state of another instance to this one. */
    protected void takeOver(GSYVideoPlayer from) {
        setUp(from.mUrl, from.mCacheWithPlay, from.mTitle);
        mTouchWiget = from.mTouchWiget;
        mSeekRatio = from.mSeekRatio;
        mAutoFullWithSize = from.mAutoFullWithSize;
        mVideoAllCallBack = from.mVideoAllCallBack;
        mVideoWidth = from.mVideoWidth;
        mVideoHeight = from.mVideoHeight;
        mPausePosition = from.mPausePosition;
        from.removeCallbacks(from.mProgressRunnable);
        from.removeCallbacks(from.mHideRunnable);
        mMediaPlayer = from.mMediaPlayer;
        from.mMediaPlayer = null;
        if (mMediaPlayer != null) bindMedia();
        from.removeTexture();
        setStateAndUi(from.mCurrentState);
    }

    // ---------------------------------------------------------------- gestures

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mGesture = 0;
                mDownPosition = getDuration() > 0 ? mMediaPlayer.getCurrentPosition() : 0;
                mDownVolume = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
                float b = activity().getWindow().getAttributes().screenBrightness;
                mDownBrightness = b < 0 ? 0.5f : b;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mDownX, dy = y - mDownY;
                if (mGesture == 0 && mTouchWiget && Math.hypot(dx, dy) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                    mGesture = Math.abs(dx) >= Math.abs(dy) ? GESTURE_SEEK : mDownX < v.getWidth() / 2f ? GESTURE_BRIGHTNESS : GESTURE_VOLUME;
                }
                int duration = getDuration();
                if (mGesture == GESTURE_SEEK && duration > 0) {
                    mSeekPosition = (int) Math.max(0, Math.min(duration, mDownPosition + dx / v.getWidth() * duration / mSeekRatio));
                    showDialog(GESTURE_SEEK, time(mSeekPosition) + "/" + time(duration));
                } else if (mGesture == GESTURE_VOLUME) {
                    int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = (int) Math.max(0, Math.min(max, mDownVolume - dy * max / v.getHeight()));
                    audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showDialog(GESTURE_VOLUME, "音量 " + (max == 0 ? 0 : volume * 100 / max) + "%");
                } else if (mGesture == GESTURE_BRIGHTNESS) {
                    Window window = activity().getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = Math.max(0.01f, Math.min(1f, mDownBrightness - dy / v.getHeight()));
                    window.setAttributes(lp);
                    showDialog(GESTURE_BRIGHTNESS, "亮度 " + (int) (lp.screenBrightness * 100) + "%");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGesture == GESTURE_SEEK && getDuration() > 0) {
                    mMediaPlayer.seekTo(mSeekPosition);
                    updateProgress();
                } else if (mGesture == 0 && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mControlsShown && mCurrentState == CURRENT_STATE_PLAYING) hideAllWidget();
                    else setStateAndUi(mCurrentState);
                }
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                break;
        }
        return true;
    }

    private AudioManager audio() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private void showDialog(int kind, String text) {
        mDialogKind = kind;
        mDialogView.setText(text);
        mDialogView.setVisibility(VISIBLE);
    }

    private void dismissDialog(int kind) {
        if (mDialogKind == kind) {
            mDialogView.setVisibility(GONE);
            mDialogKind = 0;
        }
    }

    protected void dismissProgressDialog() {
        dismissDialog(GESTURE_SEEK);
    }

    protected void dismissVolumeDialog() {
        dismissDialog(GESTURE_VOLUME);
    }

    protected void dismissBrightnessDialog() {
        dismissDialog(GESTURE_BRIGHTNESS);
    }
}

/*
 * Plays one video, whose path or URL arrives in the "mVideoPath" extra, with the "mCoverPath"
 * image as its thumbnail, using the GSY detail-activity base class. onCreate sets the layout and
 * then calls initialView, which finds the player and wires its back button, before initialData,
 * which reads the extras, loads the cover with Glide and builds the player options. The player
 * must be found first because the options are built onto getGSYVideoPlayer().
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import xyz.privevik.app.base.R;

//播放视频
public class VideoSmallActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> {
    private String mVideoPath;
    private String mCoverPath;

    private StandardGSYVideoPlayer videoPlayer;

    /**
     * Copies the given extras across and starts with no result expected, unlike the release
     * screen.
     */
    public static void start(Activity mActivity, Intent intent) {
        Intent in = new Intent();
        in.setClass(mActivity, VideoSmallActivity.class);
        if (intent != null) {
            in.putExtras(intent);
        }
        mActivity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_video);
        // Must be set before initialData, which builds the thumbnail ImageView from this context.
        context = this;
        initialView();
        initialData();
    }

    private Context context;

    public void initialView() {
        videoPlayer = findViewById(R.id.video_play_view);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initialData() {
        mVideoPath = getIntent().getStringExtra("mVideoPath");
        mCoverPath = getIntent().getStringExtra("mCoverPath");
        //增加封面
        ImageView imageView = new ImageView(context);
        loadCover(imageView, mCoverPath);
        initVideoBuilderMode(imageView, mVideoPath);

    }


    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // Returns a new, empty builder on each call; initVideoBuilderMode configures one and
        // applies it with build.
        return new GSYVideoOptionBuilder();
    }


    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    public void initVideoBuilderMode(ImageView imageView,String mVideoPath) {
        initVideo();
        // Builds onto the player found in initialView; the video path doubles as the play URL, and
        // the ImageView from loadCover becomes the thumbnail.
        getGSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(mVideoPath)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setAutoFullWithSize(true)
                .setVideoAllCallBack(this)
                .build(getGSYVideoPlayer());

    }

    @Override
    public void clickForFullScreen() {

    }


    /**
     * The default picture is set at once so something shows before Glide finishes, and it is also
     * Glide's placeholder and error image, so a null or unreadable cover path still shows the
     * default.
     */
    private void loadCover(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.icon_default_picture);
        Glide.with(getApplicationContext())
                .load(url)  //加载图片
                .apply(new RequestOptions().centerCrop().error(R.mipmap.icon_default_picture).placeholder(R.mipmap.icon_default_picture))
                .into(imageView);
    }
}

/*
 * Previews a local video before upload: registers a 15-second media info for a path, starts
 * VideoSmallActivity through its static start with the video and cover paths, clicks the player's
 * image children and waits for the playing state. The media info lets the shadow player prepare a
 * file that does not exist.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Previewing a chosen local video before uploading it. */
public class VideoSmallTest extends AppTestBase {

    @Test
    public void previewChosenVideo() {
        String path = "/sdcard/DCIM/chosen.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15_000, 0));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        intent.putExtra("mVideoPath", path);
        intent.putExtra("mCoverPath", "/sdcard/DCIM/chosen.jpg");
        VideoSmallActivity.start(from, intent);
        // The activity is opened from the intent that start() launched, so the extras come through
        // start rather than being set on the screen directly.
        VideoSmallActivity a = open(VideoSmallActivity.class, nextStarted());
        GSYVideoPlayer player = a.findViewById(R.id.video_play_view);
        // the play button is the player's own image button in its middle
        for (int i = 0; i < player.getChildCount(); i++) {
            View c = player.getChildAt(i);
            if (c instanceof ImageView) c.performClick();
        }
        waitUntil(() -> player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
    }
}

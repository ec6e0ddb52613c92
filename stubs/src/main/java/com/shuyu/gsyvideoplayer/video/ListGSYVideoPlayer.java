/*
 * Stand-in for GSYVideoPlayer's ListGSYVideoPlayer (com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer):
 * a player over a list of GSYVideoModel that goes on to the next entry when one ends.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ListGSYVideoPlayer extends StandardGSYVideoPlayer {

    protected List<GSYVideoModel> mUriList = new ArrayList<>();
    protected int mPlayPosition;

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /** Sets the list and makes entry position the current source (played by startPlayLogic). */
    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position) {
        if (url == null || position < 0 || position >= url.size()) return false;
        mUriList = url;
        mPlayPosition = position;
        GSYVideoModel model = url.get(position);
        return setUp(model.getUrl(), cacheWithPlay, model.getTitle());
    }

    /** Plays the next entry of the list; false when the current one is the last. */
    public boolean playNext() {
        if (!setUp(mUriList, mCacheWithPlay, mPlayPosition + 1)) return false;
        startPlayLogic();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!playNext()) super.onCompletion(mp);
    }

    @Override
    protected void takeOver(GSYVideoPlayer from) {
        if (from instanceof ListGSYVideoPlayer) {
            mUriList = ((ListGSYVideoPlayer) from).mUriList;
            mPlayPosition = ((ListGSYVideoPlayer) from).mPlayPosition;
        }
        super.takeOver(from);
    }
}

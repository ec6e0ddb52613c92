/*
 * Stand-in for GSYVideoPlayer's VideoAllCallBack (com.shuyu.gsyvideoplayer.listener.VideoAllCallBack):
 * the player's events, each with the URL playing.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    void onPrepared(String url);

    void onAutoComplete(String url);

    void onPlayError(String url);

    void onEnterFullscreen(String url);

    void onQuitFullscreen(String url);
}

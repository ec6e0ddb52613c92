/*
 * Static helpers that start a Umeng share. Each helper builds a ShareAction for the activity with
 * getShareAction, attaches one kind of content (text, a drawable image, a web link, music or
 * video), and opens the bottom share board for QZone, QQ, WeChat and WeChat Moments. Every helper
 * uses the same order: build the action, attach content, fall back to UMShareCallback when the
 * listener is null, then set the callback and open the board. The link, music and video helpers
 * show a toast instead of opening the board when the URL is empty. The text and image helpers open
 * the board even with nothing attached.
 */
package com.welberen.app.umshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.welberen.app.common.AppConfig;
import com.welberen.app.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import xyz.privevik.app.base.R;

/**
 * 友盟第三方分享帮助类：分享文本、图片、链接、音频和视频。
 */
public class UMShareUtil {

    /**
     * 分享文本
     * @param activity  当前活动页面
     * @param msgTitle  分享面板的标题
     * @param title     分享的文本
     * @param listener  分享时侦听的侦听
     */
    public static void shareText(Activity activity, String msgTitle, String title, UMShareListener listener){
        ShareAction shareAction = getShareAction(activity);
        // Only this helper keeps the board config in a local variable, so that msgTitle can
        // replace the default title before the board opens.
        ShareBoardConfig shareBoardConfig = getShareBoardConfig();
        if (!TextUtils.isEmpty(msgTitle)){
            shareBoardConfig.setTitleText(msgTitle);
        }
        // An empty title leaves the action without text, yet the board still opens.
        if (!TextUtils.isEmpty(title)){
            shareAction.withText(title);
        }

        // A null listener is replaced by the default toast-reporting callback. The other helpers
        // use the same fallback.
        if (listener==null){
            listener = new UMShareCallback(activity);
        }

        shareAction.setCallback(listener).open(shareBoardConfig);
    }

    /**
     * 分享图片
     * @param activity  当前活动页面
     * @param title     分享图片的标题，无则设置""
     * @param desc      分享图片的描述，无则设置""
     * @param resource  分享图片的资源，无则设置为 0
     * @param listener  分享时侦听的侦听
     */
    public static void shareImage(Activity activity, String title, String desc, int resource, UMShareListener listener){
        ShareAction shareAction = getShareAction(activity);
        // A resource id of 0 means no image. The action then carries no media, but the board still
        // opens.
        if (resource!=0){
            UMImage image = new UMImage(activity, resource);
            if (!TextUtils.isEmpty(title)){
                image.setTitle(title);
            }
            if (!TextUtils.isEmpty(desc)){
                image.setDescription(desc);
            }
            shareAction.withMedia(image);
        }

        if (listener==null){
            listener = new UMShareCallback(activity);
        }

        shareAction.setCallback(listener).open(getShareBoardConfig());

    }

    /**
     * 分享链接
     * @param activity  当前活动页面
     * @param title     分享链接的标题，无则设置 ""
     * @param desc      分享链接的描述，无则为 ""
     * @param image     分享链接的图标地址，无则为 ""
     * @param shareUrl  分享的链接资源
     * @param listener  分享时侦听的侦听
     */
    public static void shareUrl(Activity activity, String title, String desc, String image, String shareUrl, UMShareListener listener){
        ShareAction shareAction = getShareAction(activity);
        // An empty or null URL skips sharing entirely and only shows a toast. The listener
        // fallback sits inside this branch, so no default callback is built in that case.
        if (!TextUtils.isEmpty(shareUrl)){
            UMWeb umWeb = new UMWeb(shareUrl);
            if (!TextUtils.isEmpty(title)){
                umWeb.setTitle(title);
            }
            if (!TextUtils.isEmpty(desc)){
                umWeb.setDescription(desc);
            }
            if (!TextUtils.isEmpty(image)){
                // The thumbnail string is passed to UMImage as it is, so it is used as an image
                // address.
                umWeb.setThumb(new UMImage(activity, image));
            }

            if (listener==null){
                listener = new UMShareCallback(activity);
            }

            // Gets a fresh default board config, so a custom title from shareText never carries
            // over.
            shareAction.withMedia(umWeb).setCallback(listener).open(getShareBoardConfig());
        }else{
            ToastUtil.showToast(activity, "链接地址为空");
        }

    }

    /**
     * 分享音乐
     * @param activity  当前活动页面
     * @param title     分享的音频标题，无则设置""
     * @param desc      分享的音频描述，无则设置""
     * @param image     分享音频的封面图片链接，无则设置 ""
     * @param shareUrl  分享的音频资源地址
     * @param listener  分享时侦听的侦听
     */
    public static void shareMusic(Activity activity, String title, String desc, String image, String shareUrl, UMShareListener listener){
        ShareAction shareAction = getShareAction(activity);
        if (!TextUtils.isEmpty(shareUrl)){
            UMusic uMusic = new UMusic(shareUrl);
            if (!TextUtils.isEmpty(title)){
                uMusic.setTitle(title);
            }
            if (!TextUtils.isEmpty(desc)){
                uMusic.setDescription(desc);
            }
            if (!TextUtils.isEmpty(image)){
                uMusic.setThumb(new UMImage(activity, image));
            }
            // The target URL is set to the same address as the audio source.
            uMusic.setmTargetUrl(shareUrl);
            shareAction.withMedia(uMusic);
            if (listener==null){
                listener = new UMShareCallback(activity);
            }
            shareAction.setCallback(listener).open(getShareBoardConfig());
        }else{
            ToastUtil.showToast(activity, "音频地址为空");
        }

    }

    /**
     * 分享视频
     * @param activity  当前活动页面
     * @param title     分享的视频标题，无则设置""
     * @param desc      分享的视频描述，无则设置""
     * @param image     非空时以应用图标作为视频封面，无则设置""
     * @param shareUrl   分享视频资源链接
     * @param listener  分享时侦听的侦听
     */
    public static void shareVideo(Activity activity, String title, String desc, String image, String shareUrl, UMShareListener listener){
        ShareAction shareAction = getShareAction(activity);
        if (!TextUtils.isEmpty(shareUrl)){
            UMVideo uMVideo = new UMVideo(shareUrl);
            if (!TextUtils.isEmpty(title)){
                uMVideo.setTitle(title);
            }
            if (!TextUtils.isEmpty(desc)){
                uMVideo.setDescription(desc);
            }
            // Here the image string only works as a switch. When it is non-empty, the thumbnail is
            // the bundled logo from getImage, not the given address. For example, image "x" gives
            // the logo, and "" gives no thumbnail.
            if (!TextUtils.isEmpty(image)){
                uMVideo.setThumb(new UMImage(activity, getImage(activity)));
            }

            shareAction.withMedia(uMVideo);
            if (listener==null){
                listener = new UMShareCallback(activity);
            }
            shareAction.setCallback(listener).open(getShareBoardConfig());
        }else {
            ToastUtil.showToast(activity, "视频地址为空");
        }
    }

    /**
     * Decodes the logo drawable into a new Bitmap on each call. Only the video helper uses it.
     */
    private static Bitmap getImage(Activity activity) {
        return BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_about_logo);
    }

    /**
     * 获取分享动作
     */
    private static ShareAction getShareAction(Activity activity){
        // Each call builds a new action bound to the activity and limits the board to these four
        // platforms, listed in this order.
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        return shareAction;
    }

    /**
     * 获取分享的UI样式
     */
    public static ShareBoardConfig getShareBoardConfig(){
        // Returns a new config on every call, so a caller may change it (as shareText changes the
        // title) without affecting other shares.
        ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
        shareBoardConfig.setTitleVisibility(true);
        // The default title ends with AppConfig.FRIEND_NAME. shareText replaces it when msgTitle
        // is non-empty.
        shareBoardConfig.setTitleText("分享可集花，把美分" + AppConfig.FRIEND_NAME);
        shareBoardConfig.setTitleTextColor(Color.parseColor("#2B2B2B"));
        // The board sits at the bottom with circular item backgrounds and no page indicator.
        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        shareBoardConfig.setIndicatorVisibility(false);
        // Shows a visible cancel button with grey text.
        shareBoardConfig.setCancelButtonVisibility(true);
        shareBoardConfig.setCancelButtonText("取消");
        shareBoardConfig.setCancelButtonTextColor(Color.parseColor("#999999"));
        return shareBoardConfig;
    }

}

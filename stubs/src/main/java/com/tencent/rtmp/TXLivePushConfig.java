// Stand-in for the Tencent LiteAV SDK (live pusher): the push settings (not used: there is
// no real picture or stream on this host).
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    public void setPauseFlag(int flag) {
    }

    public void setPauseImg(int time, int fps) {
    }

    public void setPauseImg(Bitmap img) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setVideoResolution(int resolution) {
    }
}

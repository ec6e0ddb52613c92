// Stand-in for the Tencent LiteAV SDK's video view: the frame the camera preview is drawn in.
// There is no camera image here; the view shows black while a preview runs.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPreview(boolean on) {
        setBackgroundColor(on ? Color.BLACK : Color.TRANSPARENT);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        showPreview(false);
    }
}

// Stand-in for the Umeng share SDK (U-Share): how the platform chooser ("share board") looks.
// The stand-in's board is a plain list dialog; it uses the title and the cancel button.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public boolean titleVisible = true;
    public String titleText;
    public boolean cancelVisible = true;
    public String cancelText = "取消";

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelVisible = visible;
    }

    public void setCancelButtonText(String text) {
        cancelText = text;
    }

    public void setTitleTextColor(int color) {
    }

    public void setShareboardPostion(int position) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonTextColor(int color) {
    }
}

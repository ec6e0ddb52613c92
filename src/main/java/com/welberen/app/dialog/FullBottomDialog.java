/*
 * Builds a dialog around a given view that spans the full screen width and sits at the bottom of
 * the window. The width is read from the default display of the hosting Activity, so the context
 * passed in must be an Activity.
 */
package com.welberen.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import xyz.privevik.app.base.R;

public class FullBottomDialog extends Dialog {
	/**
	 * 自定义布局的dialog在底部并占满全屏
	 * @param context 上下文对象，能拿到dialog所依托的Activity，获取到屏幕宽度
	 * @param layoutRes dialog中显示的布局
	 * @param parentView dialog所在的控件，用于计算纵向偏移
	 */
    public FullBottomDialog(Context context, View layoutRes, View parentView){
        // The dialog look comes from the FullBottomDialog style resource passed to the Dialog
        // constructor.
        super(context,R.style.FullBottomDialog);
        //设置布局填充
        setContentView(layoutRes);
        Window window = getWindow();
        //获取屏幕的尺寸
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽度为屏幕宽度
        params.width = (int) (d.getWidth() * 1.0);
        window.setAttributes(params);
        //设置dialog显示在底部
        window.setGravity(Gravity.BOTTOM);
        params.x = 0;
        params.y = parentView.getHeight() + 10;
    }

}

/*
 * Asks the user to confirm installing a downloaded APK. The caller passes the file path through
 * show(String), which stores it before showing. The sure button hands that path to
 * InstallUtils.installAPK, and cancel only dismisses. The window is three quarters of the screen
 * width, centred, and ignores touches outside it.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welberen.app.utils.WindowUtil;
import com.maning.updatelibrary.InstallUtils;

import xyz.privevik.app.base.R;

public class InstalDialog extends Dialog implements View.OnClickListener {

    private TextView cancelTv, sureTv, tv_content;
    private String TAG = "UpdateAPK";
    private Activity activity;
    private String apkDownloadPath;

    public InstalDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        findViews();
        setListeners();
        Window window = getWindow();
        // The division comes first, so a 1080 px screen gives 270 * 3 = 810. A 1081 px screen also
        // gives 810, so the width rounds down by up to 3 px.
        window.setLayout(WindowUtil.getScreenWidth(activity) / 4 * 3,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.window_anim_style);
        setCanceledOnTouchOutside(false);
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_instal, null);
        cancelTv = view.findViewById(R.id.dialog_tv_cancel);
        sureTv = view.findViewById(R.id.dialog_tv_sure);
        tv_content = view.findViewById(R.id.dialog_tv_content);
        this.setContentView(view);
    }


    private void setListeners() {
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.dialog_tv_cancel) {
            dismiss();
        } else if (id == R.id.dialog_tv_sure) {
            // The path is null if the plain show() was used. dismiss() follows straight away,
            // without waiting for the install callback.
            installApk(apkDownloadPath);
            dismiss();
        }
    }

    /**
     * 安装 App
     */
    private void installApk(String apkPath) {
        InstallUtils.installAPK(activity, apkPath, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, "正在安装程序", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Exception e) {
                // On failure the exception text replaces the prompt in the content view.
                tv_content.setText("安装失败:" + e.toString());
            }
        });
    }

    public void show(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
        show();
    }
}

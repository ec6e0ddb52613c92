/*
 * Prompts for an app update, then downloads and installs the new APK through InstallUtils, showing
 * progress in place of the buttons. Callers create it with a version and then call show(url), so
 * the download address is set before either button can be used. The sure button checks storage
 * read permission, then starts a download. Its DownloadCallBack, built in setListeners, updates
 * the text and ProgressBar and, on completion, checks install permission before installing. The
 * cancel button instead hands the url to InstallUtils' browser path, and onResume must be called
 * from the host Activity so a running download reports to this dialog again.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welberen.app.common.AppConfig;
import com.welberen.app.utils.PermissionUtils;
import com.welberen.app.utils.WindowUtil;
import com.maning.updatelibrary.InstallUtils;

import xyz.privevik.app.base.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView cancelTv, sureTv, tv_content;
    private String url;
    private ProgressBar progressBar;

    private Activity activity;
    private String version;

    private InstallUtils.DownloadCallBack downloadCallBack;
    private String apkDownloadPath;
    private LinearLayout button_ll;
    private String TAG = "UpdateAPK";

    /**
     * version is stored after the views are built; it is first read in onClick to pick the save
     * path.
     */
    public UpdateDialog(Activity activity, String version) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        findViews();
        setListeners();
        Window w = getWindow();
        // Width is three quarters of the screen, computed as width / 4 * 3 in integer math: a
        // 1080-pixel screen gives 270 * 3 = 810, and a 1081-pixel screen gives the same.
        w.setLayout(WindowUtil.getScreenWidth(activity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.version = version;
        w.setGravity(Gravity.CENTER);
        //弹框出现动画效果
        w.setWindowAnimations(R.style.window_anim_style);
        // Outside taps do not dismiss, so the prompt closes only through its buttons, back, or a
        // granted install.
        setCanceledOnTouchOutside(false);
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        cancelTv = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        sureTv = view.findViewById(R.id.dialog_tv_sure);
        progressBar = view.findViewById(R.id.progressBar);
        tv_content = view.findViewById(R.id.dialog_tv_content);
        button_ll = (LinearLayout) view.findViewById(R.id.button_ll);
        setContentView(view);
        // Initial state: buttons visible, with the progress bar hidden until a download starts.
        button_ll.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * The download callback is built once here. onClick passes it to InstallUtils, onResume
     * registers it again, and each of its methods writes into tv_content or progressBar.
     */
    private void setListeners() {
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
        //进度监听
        downloadCallBack = new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                Log.i(TAG, "InstallUtils---onStart");
                tv_content.setText("正在下载 " + 0 + "%");
                progressBar.setProgress(0);
            }

            @Override
            public void onComplete(String path) {
                Log.i(TAG, "InstallUtils---onComplete:" + path);
                // The path is kept in a field so both permission callbacks, including the one
                // reached after the settings screen, install the same file.
                apkDownloadPath = path;
                tv_content.setText("下载成功 " + 100 + "%");
                progressBar.setProgress(100);
                //下载完检查安装权限
                InstallUtils.checkInstallPermission(activity, new InstallUtils.InstallPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        //安装应用
                        installApk(apkDownloadPath);
                        dismiss();
                    }

                    // When install permission is denied, an alert offers the settings screen. The
                    // nested callback installs if permission is then granted; otherwise it only
                    // shows a toast and leaves the dialog open.
                    @Override
                    public void onDenied() {
                        //跳转到设置-允许安装应用
                        new AlertDialog.Builder(activity)
                                .setTitle("温馨提示")
                                .setMessage("必须授权才能安装APK，请设置允许安装")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InstallUtils.openInstallPermissionSetting(activity, new InstallUtils.InstallPermissionCallBack() {
                                            @Override
                                            public void onGranted() {
                                                //安装应用
                                                installApk(apkDownloadPath);
                                                dismiss();
                                            }

                                            @Override
                                            public void onDenied() {
                                                Toast.makeText(activity, "不允许安装咋搞？强制更新就退出应用程序吧！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                })
                                .create()
                                .show();
                    }
                });

            }

            @Override
            public void onLoading(long total, long current) {
                Log.i(TAG, "InstallUtils----onLoading:-----total:" + total + ",current:" + current);
                // Multiplies before dividing so the long math keeps precision: 5,242,880 of
                // 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50.
                int progress = (int) (current * 100 / total);
                tv_content.setText("正在下载 " + progress + "%");
                progressBar.setProgress(progress);
            }

            @Override
            public void onFail(Exception e) {
                Log.i(TAG, "InstallUtils---onFail:" + e.getMessage());
                // Failure and cancel only update the text; the buttons stay hidden and the
                // progress bar stays visible.
                tv_content.setText("下载失败:" + e.toString());
            }

            @Override
            public void cancle() {
                Log.i(TAG, "InstallUtils---cancle");
                tv_content.setText("下载取消");
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_tv_cancel) {
            // Cancel does not simply close: it passes url to InstallUtils.installAPKWithBrower
            // before dismissing.
            InstallUtils.installAPKWithBrower(activity, url);
            dismiss();
        } else if (id == R.id.dialog_tv_sure) {
            //需要动态申请权限
            if (!PermissionUtils.isGrantSDCardReadPermission(activity)) {
                // Without storage read permission, this tap only requests it with request code
                // 100, and the download does not start on this click.
                PermissionUtils.requestSDCardReadPermission(activity, 100);
            } else {
                // The button row gives way to the progress bar, so the download cannot be started
                // a second time from this dialog.
                button_ll.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                InstallUtils.with(activity)
                        //下载地址
                        .setApkUrl(url)
                        //下载保存的文件路径
                        .setApkPath(AppConfig.apkSavePath(version))

                        .setCallBack(downloadCallBack)
                        //开始下载
                        .startDownload();
            }
        }
    }


    /**
     * Installs the downloaded file; success only shows a toast, and failure writes the error into
     * the content text.
     */
    private void installApk(String path) {
        InstallUtils.installAPK(activity, path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, "正在安装程序", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Exception e) {
                tv_content.setText("安装失败:" + e.toString());
            }
        });
    }

    //外部调用
    public void show(String url) {
        // url must be set before showing, since both buttons read it.
        this.url = url;
        show();
    }

    //下载进行中时重新注册下载回调
    public void onResume() {
        // The callback is re-registered only while a download is running, which points progress
        // updates back at this dialog's views.
        if (InstallUtils.isDownloading()) {
            InstallUtils.setDownloadCallBack(downloadCallBack);
        }
    }
}

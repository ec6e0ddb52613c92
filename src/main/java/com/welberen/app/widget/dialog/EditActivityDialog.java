/*
 * Group-forming prompt (拼团组团) with a text field and a label showing the course's group deadline.
 * Confirming passes the trimmed text to OnCreateGroupListener.onResult, and cancelling calls
 * onFail; both then close the dialog. The deadline is written once in findViews from
 * liveCourseEty, so the bean must be assigned before findViews runs, as the constructor does. The
 * window is three quarters of the screen wide, using the same integer arithmetic as the other list
 * dialogs.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.WindowUtil;

import xyz.privevik.app.base.R;

/**
 *
 * 拼团组团弹框
 */

public class EditActivityDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView tvCancel,tvSure,endTimeTv;
    private EditText tvContent;
    private OnCreateGroupListener onCreateGroupListener;
    private LiveCourse2Bean liveCourseEty;

    public EditActivityDialog(Activity activity, LiveCourse2Bean liveCourseEty, OnCreateGroupListener onCreateGroupListener) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.liveCourseEty = liveCourseEty;
        this.onCreateGroupListener = onCreateGroupListener;
        findViews();
        setListeners();

        int width = WindowUtil.getScreenWidth(activity) / 4 * 3;
        this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_activity_center, null);
        tvContent = (EditText) view.findViewById(R.id.dialog_tv_content);
        tvSure = (TextView) view.findViewById(R.id.dialog_tv_sure);
        tvCancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        endTimeTv = (TextView) view.findViewById(R.id.end_time_tv);
        // The time comes from getCollageTime formatted with DateUtil.FORMAT2. Changing the bean
        // later does not refresh this label.
        endTimeTv.setText("拼班截止至 "+DateUtil.formatDate(DateUtil.FORMAT2,liveCourseEty.getCollageTime()));
        setContentView(view);
    }

    private void setListeners() {
        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_sure:
                String content = tvContent.getText().toString().trim();
                // An empty string is passed on unchecked when nothing was typed, so the listener
                // must handle it.
                onCreateGroupListener.onResult(content);
                this.dismiss();
                break;
            case R.id.dialog_tv_cancel:
                onCreateGroupListener.onFail();
                this.dismiss();
                break;
        }
    }

    /**
     * Back closes the dialog through the default Dialog handling and calls neither listener
     * method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Receives the button outcomes; onResult gets the trimmed field text.
     */
    public interface OnCreateGroupListener {
        void onResult(String myName);

        void onFail();
    }
}

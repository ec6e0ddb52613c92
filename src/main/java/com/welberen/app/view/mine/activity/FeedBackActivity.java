/*
 * Collects feedback text and a contact phone, sending the phone even when it is empty. The
 * header's right area submits the form: trimmed empty content shows a 未输入内容 dialog, and otherwise
 * sendFeedBack posts both trimmed fields. Success shows a toast and closes the screen, while
 * failure shows the server message as a toast and keeps the input.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.widget.dialog.PromptDialog;

import xyz.privevik.app.base.R;

public class FeedBackActivity extends BaseAppActivity {
    private LinearLayout llHead;
    private ImageView leftIv;
    private LinearLayout rightLl;
    private EditText feedContentEt;
    private EditText feedPhoneEt;

    /**
     * Copies any extras from the given intent and starts the screen without expecting a result.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, FeedBackActivity.class);
        if (intent != null) {
            intent1.putExtras(intent);
        }
        activity.startActivity(intent1);
    }

    @Override
    public void initialView() {
        llHead = findViewById(R.id.ll_app_head);
        leftIv = findViewById(R.id.iv_app_head_left);
        rightLl = findViewById(R.id.ll_app_head_right);
        feedContentEt = findViewById(R.id.feed_content_et);
        feedPhoneEt = findViewById(R.id.feed_phone_et);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        rightLl.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, llHead);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.ll_app_head_right) {
            // Only the content is required, and input made only of whitespace counts as empty.
            if (DataUtil.isEmpty(feedContentEt.getText().toString().trim())) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false, "未输入内容", null);
                promptDialog.show();
            } else {
                sendFeedBack();
            }
        }
    }

    private void sendFeedBack() {
        // The phone is not validated; it is sent trimmed and may be empty.
        ActionHelper.addFeekBack(mActivity, feedContentEt.getText().toString().trim(),
                feedPhoneEt.getText().toString().trim(), new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String message) {
                        ToastUtil.showLongToast(mActivity, "发送成功");
                        finish();
                    }

                    @Override
                    public void onErrored(String code, String message) {
                        // The screen stays open on error, so the typed text remains for another
                        // attempt.
                        ToastUtil.showLongToast(mActivity, message);
                    }
                });
    }
}

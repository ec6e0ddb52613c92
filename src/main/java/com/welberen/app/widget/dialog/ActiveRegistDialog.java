/*
 * Registration dialog for an event (活动报名) that collects a name and a card id typed by the user.
 * The constructor inflates the layout and wires both buttons, so the views exist before any click.
 * If the event's sign-up price is above zero, the typed values go to a PayActiveDialog. Otherwise
 * the registration is submitted directly through addEvent. A successful direct submission shows a
 * toast, opens the competition screen with the event id and finishes the host activity; a failure
 * shows a PromptDialog with the server message.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.EventBean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.commonview.activity.VideoReleaseCompetitionActivity;

import xyz.privevik.app.base.R;

/**
 * 活动报名弹框
 */

public class ActiveRegistDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView tvCancel,tvSure;
    private EditText tvName,tvCardId;
    private EventBean eventBean;

    public ActiveRegistDialog(Activity activity, EventBean eventBean) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.eventBean = eventBean;
        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_active_regist, null);
        tvName = (EditText) view.findViewById(R.id.dialog_tv_name);
        tvCardId = (EditText) view.findViewById(R.id.dialog_tv_cardid);
        tvSure = (TextView) view.findViewById(R.id.dialog_tv_sure);
        tvCancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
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
                // A price of zero or less takes the free path. The paid path hands the trimmed
                // name and card id to PayActiveDialog, and this dialog does not track it after
                // showing it.
                if(eventBean.getSignPrice() > 0){
                    new PayActiveDialog(activity,tvName.getText().toString().trim(),tvCardId.getText().toString().trim(),eventBean).show();
                }else {
                    addEvent();
                }
                // Dismissed on both paths before addEvent's request returns, which is why the
                // callbacks work through activity rather than this dialog.
                this.dismiss();
                break;
            case R.id.dialog_tv_cancel:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void addEvent(){
        // The name is trimmed but the card id is not. The phone comes from AccountLogic, and
        // "110101" and 2 are passed as fixed arguments on every call.
        ActionHelper.getActivityWxPay(activity, eventBean.getId(), tvName.getText().toString().trim(), AccountLogic.getPhone(), "110101", tvCardId.getText().toString(), 2, new TextCallback(activity) {
            @Override
            public void onSuccessed(String responseBean) {
                ToastUtil.showLongToast(activity,"报名成功");
                Intent intent = new Intent();
                intent.putExtra("id",eventBean.getId());
                VideoReleaseCompetitionActivity.start(activity,intent);
                activity.finish();
            }

            @Override
            public void onErrored(String code, String errorMessage) {
                PromptDialog promptDialog = new PromptDialog(activity,false,errorMessage,null);
                promptDialog.show();
            }
        });
    }

}

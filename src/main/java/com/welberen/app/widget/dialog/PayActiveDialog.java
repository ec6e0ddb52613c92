/*
 * Lets the user pay an event's sign-up fee with WeChat Pay or Alipay. The constructor shows the
 * event name and sign price and wires the two payment icons. A tap asks the server for an order
 * with the event id, the name and card id passed in, the account phone, and the fixed values
 * "110101" and 2. On success the reply goes to the matching pay utility, then the dialog closes
 * and the host activity finishes. On error a PromptDialog shows the server message and this dialog
 * stays open.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.EventBean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.payUtils.AliPayUtils;
import com.welberen.app.common.payUtils.PayWeiXinUtils;

import xyz.privevik.app.base.R;

public class PayActiveDialog extends Dialog implements View.OnClickListener {

    private ImageView wxpayModeIv, alipayModeIv;
    private Activity activity;
    private EventBean eventBean;
    private TextView titleTv, priceTv;
    private String name;
    private String cardId;

    public PayActiveDialog(Activity activity, String name, String cardId, EventBean eventBean) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.name = name;
        this.cardId = cardId;
        this.eventBean = eventBean;
        findViews();
        setListeners();
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.window_anim_style);

    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_active, null);
        wxpayModeIv = view.findViewById(R.id.wxpay_mode_iv);
        alipayModeIv = view.findViewById(R.id.alipay_mode_iv);
        titleTv = view.findViewById(R.id.title_tv);
        priceTv = view.findViewById(R.id.start_price_tv);
        this.setContentView(view);

        titleTv.setText(eventBean.getName());
        // The price is shown as returned, prefixed with ¥: a sign price of 99 shows as "¥99".
        priceTv.setText("¥" + eventBean.getSignPrice());
    }


    private void setListeners() {
        wxpayModeIv.setOnClickListener(this);
        alipayModeIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.wxpay_mode_iv) {
            ActionHelper.getActivityWxPay(activity, eventBean.getId(), name, AccountLogic.getPhone(), "110101", cardId, 2,
                    new TextCallback(activity) {
                        @Override
                        public void onSuccessed(String result) {
                            // The raw server reply is the payment request. The dialog closes and
                            // the activity finishes as soon as payWeiXin returns.
                            new PayWeiXinUtils(activity).payWeiXin(result);
                            PayActiveDialog.this.dismiss();
                            activity.finish();
                        }

                        @Override
                        public void onErrored(String errorCode, String errorMessage) {
                            // Keeping the dialog open lets the user retry or choose the other
                            // method.
                            new PromptDialog(activity, false, errorMessage, null).show();
                        }
                    });
        } else if (viewId == R.id.alipay_mode_iv) {
            ActionHelper.getActivityAliPay(activity, eventBean.getId(), name, AccountLogic.getPhone(), "110101", cardId, 2,
                    new TextCallback(activity) {
                        @Override
                        public void onSuccessed(String result) {
                            // The raw reply goes to payV2, and finish() follows as soon as that
                            // call returns.
                            new AliPayUtils(activity).payV2(result);
                            PayActiveDialog.this.dismiss();
                            activity.finish();
                        }

                        @Override
                        public void onErrored(String errorCode, String errorMessage) {
                            new PromptDialog(activity, false, errorMessage, null).show();
                        }
                    });
        }

    }
}

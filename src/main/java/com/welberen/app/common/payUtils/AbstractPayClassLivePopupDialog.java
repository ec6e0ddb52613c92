/*
 * Bottom-sheet course payment dialog. The base class inflates the price views and wires both pay
 * buttons, and subclasses choose the server calls by implementing rebate, weChat and aliPay. The
 * price lookup waits until onCreate, and clicks are passed with the dialog itself to
 * LibKt.payClick. rebateCallback and orderCallback adapt HTTP replies to CallbackFace and handle
 * failure differently: a failed price lookup closes the dialog and shows the message, while a
 * failed order only shows the message and leaves the dialog open.
 */
package com.welberen.app.common.payUtils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.bean.DiscountBeanCalculation;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.widget.dialog.PromptDialog;

import java.lang.reflect.Type;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

/**
 * 课程支付弹窗: 显示原价、优惠、折扣与实付(LibKt.rebateDef), 点微信/支付宝下单并交给对应支付(LibKt.payClick)。
 * 子类给出查询优惠与下单的接口。
 */
public abstract class AbstractPayClassLivePopupDialog extends Dialog implements View.OnClickListener {
    /**
     * Public, so any code holding the dialog can read them, including the LibKt calls that are
     * given this.
     */
    public Activity activity;
    public TextView titleTv, startTv, minuTv, rebateTv, priceTv;

    public AbstractPayClassLivePopupDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        // Inflated with a null root, so the layout's own root layout params are dropped and the
        // window size set below sets the width.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_class_live, null);
        titleTv = view.findViewById(R.id.title_tv);
        startTv = view.findViewById(R.id.start_price_tv);
        minuTv = view.findViewById(R.id.minus_price_tv);
        rebateTv = view.findViewById(R.id.rebate_tv);
        priceTv = view.findViewById(R.id.price_tv);
        view.findViewById(R.id.wxpay_mode_iv).setOnClickListener(this);
        view.findViewById(R.id.alipay_mode_iv).setOnClickListener(this);
        setContentView(view);
        Window window = getWindow();
        // Full width and content height, anchored to the bottom edge of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.window_anim_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类的字段在构造完成后才有值, 所以在第一次显示时查询
        LibKt.rebateDef(this);
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons share this handler, and the clicked view is the only thing that tells
        // WeChat and Alipay apart here.
        LibKt.payClick(this, v);
    }

    /**
     * 查询优惠后的价格
     */
    public abstract void rebate(CallbackFace<DiscountBeanCalculation> callback);

    /**
     * 微信下单, 回调得到支付参数
     */
    public abstract void weChat(CallbackFace<String> callback);

    /**
     * 支付宝下单, 回调得到订单信息
     */
    public abstract void aliPay(CallbackFace<String> callback);

    /**
     * Adapts a CallbackFace to an ObjectCallback that parses DiscountBeanCalculation. On error it
     * dismisses first and then shows the message, so with no prices the dialog closes instead of
     * staying open for payment.
     */
    protected ObjectCallback<DiscountBeanCalculation> rebateCallback(final CallbackFace<DiscountBeanCalculation> callback) {
        return new ObjectCallback<DiscountBeanCalculation>(activity) {
            @Override
            public void onSuccessed(DiscountBeanCalculation info) {
                // info may be null when data was null, and it is passed on unchanged.
                callback.get(info);
            }

            @Override
            public void onErrored(String code, String message) {
                dismiss();
                new PromptDialog(activity, false, message, null).show();
            }

            @Override
            public Type getType() {
                return DiscountBeanCalculation.class;
            }
        };
    }

    /**
     * Order errors only show a prompt and leave the dialog open, so the user can try again or pick
     * the other payment method.
     */
    protected TextCallback orderCallback(final CallbackFace<String> callback) {
        return new TextCallback(activity) {
            @Override
            public void onSuccessed(String data) {
                callback.get(data);
            }

            @Override
            public void onErrored(String code, String msg) {
                new PromptDialog(activity, false, msg, null).show();
            }
        };
    }
}

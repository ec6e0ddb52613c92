/*
 * Single-enrolment payment keyed only by id: getRebate, payCollageWechat and payCollageAli each
 * get id with false, where the group-class dialog passes true to getRebate.
 */
package com.welberen.app.common.payUtils;

import android.app.Activity;

import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.bean.DiscountBeanCalculation;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.http.ActionHelper;

/**
 * 单独报名课程的支付(不拼班)
 */
public class PayLivePopupDialog extends AbstractPayClassLivePopupDialog {
    private int id;

    public PayLivePopupDialog(Activity activity, LiveCourse2Bean liveCourse, int id, int type) {
        super(activity);
        // Stored after super() returns; it is first read when onCreate triggers rebate.
        this.id = id;
    }

    @Override
    public void rebate(CallbackFace<DiscountBeanCalculation> callback) {
        ActionHelper.getRebate(activity, id, false, rebateCallback(callback));
    }

    @Override
    public void weChat(CallbackFace<String> callback) {
        ActionHelper.payCollageWechat(activity, id, false, orderCallback(callback));
    }

    @Override
    public void aliPay(CallbackFace<String> callback) {
        ActionHelper.payCollageAli(activity, id, false, orderCallback(callback));
    }
}

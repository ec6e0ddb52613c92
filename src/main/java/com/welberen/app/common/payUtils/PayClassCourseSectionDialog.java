/*
 * Pays for one course section: the price lookup, the WeChat order and the Alipay order all use the
 * courseSectionId given at construction.
 */
package com.welberen.app.common.payUtils;

import android.app.Activity;

import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.bean.DiscountBeanCalculation;
import com.welberen.app.common.http.ActionHelper;

/**
 * 购买单节课的支付
 */
public class PayClassCourseSectionDialog extends AbstractPayClassLivePopupDialog {
    private int courseSectionId;

    public PayClassCourseSectionDialog(Activity activity, int courseSectionId) {
        super(activity);
        // Set after super() returns. The price lookup waits until onCreate, and by then this field
        // holds the id.
        this.courseSectionId = courseSectionId;
    }

    @Override
    public void rebate(CallbackFace<DiscountBeanCalculation> callback) {
        ActionHelper.getRebateCourseSection(activity, courseSectionId, rebateCallback(callback));
    }

    @Override
    public void weChat(CallbackFace<String> callback) {
        ActionHelper.getWxPayCourseSection(activity, courseSectionId, orderCallback(callback));
    }

    @Override
    public void aliPay(CallbackFace<String> callback) {
        ActionHelper.getAliPayCourseSection(activity, courseSectionId, orderCallback(callback));
    }
}

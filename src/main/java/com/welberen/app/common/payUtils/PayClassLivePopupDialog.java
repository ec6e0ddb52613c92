/*
 * Group-class payment where price and order use different keys. rebate sends liveCourse.getId()
 * with true, while weChat and aliPay send id and type, so for type 2 the price comes from the
 * course but the order goes to the class id.
 */
package com.welberen.app.common.payUtils;

import android.app.Activity;

import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.bean.DiscountBeanCalculation;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.http.ActionHelper;

/**
 * 拼班支付: type 1 开班(id 为课程id), type 2 加入班级(id 为班级id)
 */
public class PayClassLivePopupDialog extends AbstractPayClassLivePopupDialog {
    private LiveCourse2Bean liveCourse;
    private int id;
    private int type;

    public PayClassLivePopupDialog(Activity activity, LiveCourse2Bean liveCourse, int id, int type) {
        super(activity);
        // liveCourse must be non-null by onCreate, because rebate calls getId on it.
        this.liveCourse = liveCourse;
        this.id = id;
        this.type = type;
    }

    @Override
    public void rebate(CallbackFace<DiscountBeanCalculation> callback) {
        ActionHelper.getRebate(activity, liveCourse.getId(), true, rebateCallback(callback));
    }

    @Override
    public void weChat(CallbackFace<String> callback) {
        ActionHelper.getWxPay(activity, id, type, orderCallback(callback));
    }

    @Override
    public void aliPay(CallbackFace<String> callback) {
        ActionHelper.getAliPay(activity, id, type, orderCallback(callback));
    }
}

/*
 * Status checks: a user counts as logged in when the stored token is not empty, and isGroup
 * decides from three of its four flags.
 */
package com.welberen.app.common;

import android.app.Activity;

import com.welberen.app.utils.DataUtil;

/**
 * 登录、拼班状态判断；未登录时只返回 false，不提示也不跳转
 */
public class CommonUtils {
    private final Activity activity;

    public CommonUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean isLogin() {
        return !DataUtil.isEmpty(AccountLogic.getLoginToken());
    }

    /**
     * 是否已在课程内（已报名、自己的课程或已在某个班里），在则不能再拼班。
     * 参数依次为 enroll、my、edit、collage；edit（待审核）不影响结果。
     */
    public boolean isGroup(boolean enroll, boolean my, boolean edit, boolean collage) {
        // For example, enroll false, my false, edit true and collage false gives false.
        return enroll || my || collage;
    }
}

/*
 * Reuses the collection screen unchanged and swaps only its two pages and its header title through
 * addPages.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.welberen.app.view.mine.fragment.LiveLearnFragment;
import com.welberen.app.view.mine.fragment.LiveTeachFragment;

import java.util.List;

/**
 * Function:   个人-课程(学习、教学)
 */
public class CourseActivity extends CollectionActivity {

    /**
     * Needs its own start, because a static method is not overridden: calling
     * CollectionActivity.start would open the collection screen instead.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, CourseActivity.class);
        if (intent != null)
            intent1.putExtras(intent);
        activity.startActivity(intent1);
    }

    @Override
    protected String addPages(List<String> titles, List<Fragment> fragments) {
        titles.add("学习");
        titles.add("教学");
        fragments.add(LiveLearnFragment.newInstance());
        fragments.add(LiveTeachFragment.newInstance());
        return "我的课程";
    }
}

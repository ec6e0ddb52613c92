/*
 * Shows a course's section list for one videoId and lets the user pick or buy sections.
 * initialData first asks ActionHelper.bigCourseCharge for a Boolean, and only inside that callback
 * builds ScheduleItemAdapter, attaches it, wires row clicks and calls the owner's ok callback.
 * setList and setUrls use the adapter, so they must wait for that callback. A row click marks the
 * row as selected and posts a "播放" MessageObjectEvent holding the ScheduleEty on the default
 * EventBus. The adapter's own callback handles buying: already bought shows a toast, free calls
 * buyFreeCourseSection, and otherwise a pay dialog opens.
 */
package com.welberen.app.view.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.bean.CourseSectionBuyInfo;
import com.welberen.app.common.bean.ScheduleEty;
import com.welberen.app.common.event.MessageObjectEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.payUtils.PayClassCourseSectionDialog;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.home.adapter.ScheduleItemAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xyz.privevik.app.base.R;

/**
 * 课程目录Fragment
 */
public class ScheduleFragment extends BaseAppFragment {

    private LoadingLayout loading;
    private RecyclerView recyclerView;

    private ScheduleItemAdapter scheduleItemAdapter;
    private CallbackFace<ScheduleItemAdapter> success;

    /**
     * Owner callback, fired once the adapter exists; it is null for a fragment built without
     * newInstance.
     */
    private CallbackFace<ScheduleFragment> ok;


    /**
     * The callback is kept only in a field and not in the Bundle, so only videoId travels with the
     * arguments, from which initialData reads it back. A fragment the system recreates has no
     * callback.
     */
    public static ScheduleFragment newInstance(int videoId, CallbackFace<ScheduleFragment> ok) {
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        scheduleFragment.ok = ok;
        Bundle bundle = new Bundle();
        bundle.putInt("videoId", videoId);
        scheduleFragment.setArguments(bundle);
        scheduleFragment.videoId = videoId;
        return scheduleFragment;
    }

    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initialView(View view) {
        recyclerView = view.findViewById(R.id.list_rv);
        loading = view.findViewById(R.id.loading);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void initialListenter() {

    }

    private int videoId;

    @Override
    public void initialData() {
        // newInstance always puts videoId in the arguments; with no arguments, the value already
        // in the field is kept.
        videoId = getArguments() != null ? getArguments().getInt("videoId") : videoId;
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // No adapter exists until this reply arrives, so the list stays empty and setList cannot
        // be used yet.
        ActionHelper.bigCourseCharge(mActivity, videoId, new CallbackFace<Boolean>() {
            @Override
            public void get(Boolean aBoolean) {
                //检查已收费、已购买的标志
                scheduleItemAdapter = new ScheduleItemAdapter(aBoolean, new CallbackFace<ScheduleEty>() {
                    @Override
                    public void get(ScheduleEty object) {
                        CourseSectionBuyInfo courseSectionBuyInfo = object.getCourseSectionBuyInfo();
                        // isFinalBuy is checked before isFree, so a section that is both bought
                        // and free only gets the "无需购买" toast.
                        if (courseSectionBuyInfo.isFinalBuy()) {
                            ToastUtil.showToast(mAppContext, "无需购买");
                        } else if (courseSectionBuyInfo.isFree()) {
                            // On success only a toast appears; the list data is not reloaded here.
                            ActionHelper.buyFreeCourseSection(mActivity, object.getId(), new CallbackFace<String>() {
                                @Override
                                public void get(String object) {
                                    ToastUtil.showToast(mAppContext, "购买成功");
                                }
                            });
                        } else {
                            // Paid sections go to a dialog that is given only the section id.
                            PayClassCourseSectionDialog payClassCourseSectionDialog = new PayClassCourseSectionDialog(mActivity, object.getId());
                            payClassCourseSectionDialog.show();
                        }
                    }
                });
                recyclerView.setAdapter(scheduleItemAdapter);
                scheduleItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ScheduleEty scheduleEty = (ScheduleEty) adapter.getItem(position);
                        // Highlights the tapped row before the event is posted, so the selection
                        // matches the item being played.
                        scheduleItemAdapter.setClickItem(position);
                        EventBus.getDefault().post(new MessageObjectEvent<ScheduleEty>("播放", scheduleEty));
                    }
                });
                // Tells the owner the adapter now exists, so setList and setUrls are usable from
                // here on. A recreated fragment has no owner callback to tell.
                if (ok != null) ok.get(ScheduleFragment.this);
            }
        });
    }

    /**
     * Precondition: ok must have fired first, because before that scheduleItemAdapter is null. The
     * new data replaces the old, row 0 is marked selected and the content view is shown.
     */
    public void setList(List<ScheduleEty> list) {
        scheduleItemAdapter.replaceData(list);
        scheduleItemAdapter.setClickItem(0);
        loading.showContent();
    }

    /**
     * Finds the row through ScheduleEty.equals in the adapter data; an item not in the list gives
     * indexOf -1, which is passed on to setClickItem.
     */
    public void setUrls(ScheduleEty scheduleEty) {
        scheduleItemAdapter.setClickItem(scheduleItemAdapter.getData().indexOf(scheduleEty));
    }
}

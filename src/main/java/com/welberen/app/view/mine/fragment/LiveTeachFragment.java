/*
 * Lists the user's own live courses and shows a create-course button that hides while the list
 * scrolls toward its end. initialView registers with EventBus and onDestroy unregisters, so an
 * event carrying one fixed message, posted while the fragment lives, reloads page 1. initialData
 * sets up the adapter and makes the first request through qryCourseLiveList, whose callbacks pick
 * the loading layout state. The button click fetches the current user: teachers go to course
 * creation, and others get an upgrade tip in a dialog. Scroll direction becomes HIDE and SHOW
 * messages, whose handler animates the button and tracks its state in isShow.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.bean.User;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.home.adapter.SingleLiveItemAdapter;
import com.welberen.app.view.mine.activity.CreateCourseActivity;
import com.welberen.app.widget.animbutton.AnimatorUtil;
import com.welberen.app.widget.dialog.CommonLongPressDialog;
import com.welberen.app.widget.dialog.PromptDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class LiveTeachFragment extends BaseAppFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SingleLiveItemAdapter adapter;
    private LoadingLayout loading;
    private TextView teachTv;

    public static LiveTeachFragment newInstance() {
        return new LiveTeachFragment();
    }

    public LiveTeachFragment() {

    }

    private int pageNum = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_personal_letters_item;
    }

    @Override
    public void initialView(View container) {
        // Registering here and unregistering in onDestroy ties the subscription to the fragment's
        // life; registering the same object twice without unregistering makes EventBus throw.
        EventBus.getDefault().register(this);
        recyclerView = container.findViewById(R.id.recycler_view);
        refreshLayout = container.findViewById(R.id.refreshLayout);
        loading = container.findViewById(R.id.loading);
        teachTv = container.findViewById(R.id.write_letters_tv);
    }

    /**
     * Without a threadMode, EventBus uses POSTING, so this runs on whichever thread posted the
     * event, whatever the method's name says.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only an event whose message equals this exact text reloads; the list restarts at page 1
        // behind the loading view.
        if (event.getMsg().equals("创课成功")) {
            loading.showLoading();
            pageNum = 1;
            qryCourseLiveList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initialListenter() {
        // The fragment itself is the click listener; onClick below picks the button out by its id.
        teachTv.setOnClickListener(this);
        loading.setRetryListener(v -> {
            loading.showLoading();
            pageNum = 1;
            qryCourseLiveList();
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll frame sends a message; the isShow check in the handler keeps
                // repeated HIDE or SHOW messages from animating again.
                if (dy > 0) {//向上滑动
                    handler.sendEmptyMessage(HIDE);
                } else if (dy < 0) {
                    handler.sendEmptyMessage(SHOW);
                }
            }
        });

        // Refresh and load-more are off, so the list is reloaded only by the first request, the
        // retry action and the matching event.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }


    @Override
    public void initialData() {
        // An empty string clears the default text of the empty state.
        loading.setEmptyText("");
        teachTv.setVisibility(View.VISIBLE);
        teachTv.setText("创建课程");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SingleLiveItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("videoId", ((LiveCourse2Bean) adapter.getItem(position)).getId());
                LiveCourseDetailsActivity.start(mActivity, intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Consumed, so the item click does not follow the long press.
                showLongPress((LiveCourse2Bean) adapter.getItem(position));
                return true;
            }
        });
        qryCourseLiveList();
    }

    /**
     * The dialog offers one option; clickConfirm receives the chosen text, which is compared with
     * that same label to open the details.
     */
    private void showLongPress(LiveCourse2Bean data) {
        List<String> list = new ArrayList<>();
        list.add("查看详情");
        new CommonLongPressDialog(mActivity, new ISyncListener() {
            @Override
            public void clickConfirm(String s) {
                if (s.equals("查看详情")) {
                    Intent intent = new Intent();
                    intent.putExtra("videoId", data.getId());
                    LiveCourseDetailsActivity.start(mActivity, intent);
                }
            }
        })
                .setData(list)
                .show();
    }

    private void qryCourseLiveList() {
        ActionHelper.queryMyLiveList(mActivity, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                // The response is a JSON array parsed straight into the list; Gson can return
                // null, for example on empty input, and then the views are left as they are.
                List<LiveCourse2Bean> list = new Gson().fromJson(data, new TypeToken<List<LiveCourse2Bean>>() {
                }.getType());
                if (list != null) {
                    if (pageNum == 1) {
                        adapter.replaceData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // Page 1 with no items shows the empty state; an empty later page, or any
                    // non-empty page, shows the content.
                    if (list.size() == 0) {
                        if (pageNum == 1) {
                            loading.showEmpty();
                        } else {
                            loading.showContent();
                        }
                    } else {
                        loading.showContent();
                    }

                }

            }

            @Override
            public void onErrored(String code, String msg) {
                // EMPTY shows the empty state only on page 1 and changes nothing on later pages;
                // one fixed server message also counts as empty on any page, and everything else
                // shows the error view with its retry.
                if (code.equals("EMPTY")) {
                    if (pageNum == 1) {
                        loading.showEmpty();
                    }
                } else if (msg.equals("我还没发布课程")){
                    loading.showEmpty();
                }else {
                    loading.showError();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.write_letters_tv) {
            // The button's action depends on the user's role, so the current user is fetched first
            // and the choice is made in the callback.
            LibKt.queryUser(mActivity, new Function1<User, Unit>() {
                @Override
                public Unit invoke(User user) {
                    if (user.getUser().isTeacher()) {
                        CreateCourseActivity.start(mActivity, null);
                    } else {
                        LibKt.upgradeTeacherTip(mActivity, new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String tip) {
                                new PromptDialog(mActivity, false, tip, null).show();
                                // Java implementations of a Kotlin function returning Unit still
                                // need a return value; null is returned here and below.
                                return null;
                            }
                        });
                    }
                    return null;
                }
            });
        }


    }


    /**
     * Message codes for the handler; only the fact that they differ matters.
     */
    private final int HIDE = 8945;
    private final int SHOW = 9899;
    /**
     * Tracks whether the button is currently shown, so each hide or show animation runs only on a
     * change of state.
     */
    private boolean isShow = true;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE:
                    if (isShow) {
                        AnimatorUtil.translateHide(teachTv, null);
                        isShow = false;
                        // Once hidden, the button comes back after 3000 ms and isShow is reset,
                        // whether or not the list is still scrolling toward its end; a later
                        // scroll in that direction can then hide it again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimatorUtil.translateShow(teachTv, null);
                                isShow = true;
                            }
                        }, 3000);
                    }
                    break;
                case SHOW:
                    if (!isShow) {
                        AnimatorUtil.translateShow(teachTv,null);
                        isShow = true;
                    }
                    break;
            }
        }
    };

}

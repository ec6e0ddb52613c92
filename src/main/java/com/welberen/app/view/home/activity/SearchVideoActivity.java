/*
 * Video search screen with hot keywords, recent search history and a two-column result grid that
 * loads in pages. A search can start from the keyboard action, a hot label or a history row. Each
 * of these stores keyword, resets pageNum to 1, calls qrySearch and records the keyword in
 * SearchHistoryDB. qrySearch hides the history panel. Its reply replaces the grid for page 1 and
 * appends for later pages, and an error steps the page back. The activity registers with EventBus
 * in initialView and unregisters in onDestroy. A "记录清空" message hides the history list.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.common.db.SearchHistoryDB;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.view.home.adapter.DoubleItemAdapter;
import com.welberen.app.view.home.adapter.HistorySearchAdapter;
import com.welberen.app.widget.MyListView;
import com.welberen.app.widget.RecyclerViewSpacesItemDecoration;
import com.welberen.app.widget.SoftInputUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

/**
 * 视频搜索
 */
public class SearchVideoActivity extends BaseAppActivity {

    //关闭页面按钮
    private TextView searchBtnTv;
    //搜索框
    private EditText searchContentEt;
    //热门搜索
    private LabelsView hotSearchFtl;
    //头部
    private LinearLayout headLl;
    //搜索记录列表
    private MyListView historyListView;
    //搜索历史
    private LinearLayout searchHistoryLl;
    //搜索历史列表布局
    private LinearLayout historyViewLl;
    //搜索历史清空布局
    private LinearLayout historyClearLl;
    //搜索历史适配器
    private HistorySearchAdapter historySearchAdapter;
    //搜索历史记录
    private SearchHistoryDB searchHistoryDB;
    // 所有历史记录
    private ArrayList<String> allHistorys = new ArrayList<>();
    //刷新
    private SmartRefreshLayout refreshLayout;
    // 搜索结果列表
    private RecyclerView recyclerView;
    // 搜索结果列表适配器
    private DoubleItemAdapter adapter;
    /**
     * Switched to content after a successful reply, or to empty or error after a failed one.
     */
    private LoadingLayout loading;
    /**
     * Result pages start at 1. Refresh and a new keyword reset the number, load-more increments
     * it, and every search sends it.
     */
    private int pageNum = 1;
    /**
     * The last trimmed keyword sent; refresh and load-more reuse it and send nothing while it is
     * null or empty.
     */
    private String keyword;
    /**
     * Empty until the recommendation callback replaces it.
     */
    private String[] hotSearch = new String[0];


    /**
     * Copies the caller's extras onto a new intent; a null intent starts the screen with none.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, SearchVideoActivity.class);
        if (null != intent) {
            intent1.putExtras(intent);
        }
        activity.startActivity(intent1);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_video;
    }


    @Override
    public void initialView() {
        // Paired with the unregister in onDestroy, so the bus stops delivering to this activity
        // once it is gone.
        EventBus.getDefault().register(this);
        headLl = (LinearLayout) findViewById(R.id.head_ll);
        searchBtnTv = (TextView) findViewById(R.id.search_btn_tv);
        searchContentEt = (EditText) findViewById(R.id.search_content_et);
        hotSearchFtl = (LabelsView) findViewById(R.id.hot_search_ftl);
        historyListView = (MyListView) findViewById(R.id.history_list_view);
        searchHistoryLl = (LinearLayout) findViewById(R.id.search_history_ll);
        historyClearLl = (LinearLayout) findViewById(R.id.history_search_clear_ll);
        historyViewLl = (LinearLayout) findViewById(R.id.history_list_view_ll);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loading = (LoadingLayout) findViewById(R.id.loading);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        // Only this exact message text hides the history list; any other message is ignored.
        if (messageEvent.getMsg().equals("记录清空")) {
            historyViewLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initialListenter() {
        searchBtnTv.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number advances before the query is sent. The footer closes when the
                // response arrives, so no further page is asked for meanwhile.
                pageNum = pageNum + 1;
                // When there is no keyword the number has still advanced, but no request ever sees
                // it: refresh and every search entry point set it back to 1 first.
                if (!DataUtil.isEmpty(keyword)) {
                    qrySearch(keyword);
                } else {
                    refreshlayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 replaces the grid when it arrives, and the refresh header closes at once
                // without waiting for the reply.
                pageNum = 1;
                if (!DataUtil.isEmpty(keyword)) {
                    qrySearch(keyword);
                }

                refreshlayout.finishRefresh();
            }
        });

        searchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or a hardware Enter key and returns true
                // so the event is consumed; other keys fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = searchContentEt.getText().toString().trim();
                    if (!DataUtil.isEmpty(keyword)) {
                        // A new search starts again from the first page.
                        pageNum = 1;
                        qrySearch(keyword);
                        if (searchHistoryDB != null) {
                            // The same trimmed text as keyword is stored, so history and search
                            // match.
                            searchHistoryDB.insertHistory(searchContentEt.getText().toString().trim());
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        historyClearLl.setOnClickListener(this);

        hotSearchFtl.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The cast holds because the labels are built from a String array.
                keyword = (String) data;
                searchContentEt.setText(keyword);
                pageNum = 1;
                qrySearch(keyword);
                if (searchHistoryDB != null) {
                    searchHistoryDB.insertHistory(keyword);
                }
            }
        });

    }

    @Override
    public void initialData() {
        // Created before the recommendation callback, which reads history from it.
        searchHistoryDB = new SearchHistoryDB(mActivity);
        StatusBarUtil.setImmerseLayout(mActivity, headLl);

        // Spacing is added by the decoration map, and padding of the same dimen on every side
        // frames the whole grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));//创建布局管理
        HashMap<String, Integer> dimen = new HashMap<>();
        dimen.put("top_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));              //顶部间距
        dimen.put("bottom_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));           //底部间距
        dimen.put("left_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));             //左边间距
        dimen.put("right_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));            //右边间距
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(dimen));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5));
        adapter = new DoubleItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The tapped VideoEty's id is passed as "videoId" to the details screen.
                VideoEty videoEty = (VideoEty) adapter.getItem(position);
                intent.putExtra("videoId", videoEty.getId());
                VideoDetailsActivity.start(mActivity, intent);
            }
        });


        // The hot labels, the history adapter and its click handler are only set up inside this
        // callback, so the history list appears once recommendations have returned.
        LibKt.videoSearchRecommends(this, new Function1<String[], Unit>() {
            @Override
            public Unit invoke(String[] strings) {
                hotSearch = strings;
                final List<String> data = Arrays.asList(hotSearch);
                hotSearchFtl.setLabels(data, new LabelsView.LabelTextProvider<String>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, String data) {
                        return data;
                    }
                });
                historySearchAdapter = new HistorySearchAdapter(mActivity);
                historyListView.setAdapter(historySearchAdapter);
                historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row positions match allHistorys because the shown rows are its first
                        // entries.
                        keyword = allHistorys.get(position);
                        searchContentEt.setText(keyword);
                        pageNum = 1;
                        qrySearch(keyword);
                        if (searchHistoryDB != null) {
                            searchHistoryDB.insertHistory(keyword);
                        }
                    }
                });
                if (searchHistoryDB != null) {
                    // History is read only here, so rows shown on this screen do not change when
                    // later searches insert keywords.
                    allHistorys = searchHistoryDB.queryAllHistory();
                }
                showHistory();
                return null;
            }
        });


    }

    /**
     * 显示历史记录
     */
    private void showHistory() {
        // With no entries the panel is hidden; more than six shows only the first six, so 9
        // entries show indices 0 to 5.
        if (allHistorys.size() != 0) {
            historyViewLl.setVisibility(View.VISIBLE);
            if (allHistorys.size() > 6) {
                historySearchAdapter.updateAll(allHistorys.subList(0, 6));
            } else {
                historySearchAdapter.updateAll(allHistorys);
            }

        } else {
            historyViewLl.setVisibility(View.GONE);
        }
    }


    /**
     * 搜索结果查询
     *
     * @param con
     */
    private void qrySearch(String con) {
        // The history panel disappears as soon as any search starts, before the reply arrives.
        searchHistoryLl.setVisibility(View.GONE);
        ActionHelper.searchKeyword(mActivity, con, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
                // Closes the load-more footer on every reply, so the next load-more can fire.
                refreshLayout.finishLoadMore();
                try {
                    String list = new JSONObject(response).getString("list");
                    List<VideoEty> datas = new Gson().fromJson(list, new TypeToken<List<VideoEty>>() {
                    }.getType());
                    // A reply for a page other than the current one is dropped; for example a page
                    // 2 reply arriving after refresh reset pageNum to 1. Page 1 replaces the grid
                    // and later pages append to it.
                    if (new JSONObject(response).getInt("pageNum") == pageNum) {
                        if (pageNum == 1) {
                            adapter.replaceData(datas);
                        } else {
                            adapter.addData(datas);
                        }
                    }
                    SoftInputUtils.closeSoftInput(mActivity);
                    loading.showContent();

                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged; the loading layout keeps its
                    // current state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String message) {
                refreshLayout.finishLoadMore();
                SoftInputUtils.closeSoftInput(mActivity);
                // A page that failed is asked for again by the next load-more.
                if (pageNum > 1) pageNum--;
                // Only the code "EMPTY" shows the empty state; every other error code shows the
                // error state.
                if (code.equals("EMPTY")) {
                    loading.showEmpty();
                } else {
                    loading.showError();
                }
            }


        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search button closes the screen; the clear row deletes all stored history and hides
        // the list.
        int id = v.getId();
        if (id == R.id.search_btn_tv) {
            finish();

        } else if (id == R.id.history_search_clear_ll) {
            if (searchHistoryDB != null) {
                searchHistoryDB.deleteAllHistory();
            }
            historyViewLl.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows one block of HTML as the only row of a list, where the row renders it in a WebView, with
 * pull-to-refresh and load-more both turned off. loadUrl stores the HTML and, once initialData has
 * created the adapter, swaps the list data for a one-item list. A call made before that only
 * stores the value, and initialData later replays it. newInstance attaches an empty argument
 * Bundle.
 */
package com.welberen.app.view.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.welberen.app.base.BaseAppFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.R;

public class LiveDetailsFragment extends BaseAppFragment {


    private LoadingLayout loading;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WebAdapter adapter;
    /**
     * Last value given to loadUrl; it stays null if loadUrl was never called before initialData
     * runs.
     */
    private String html;
    public static LiveDetailsFragment newInstance() {
        LiveDetailsFragment fragment = new LiveDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initialView(View view) {
        loading = view.findViewById(R.id.loading);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.list_rv);

    }

    @Override
    public void initialListenter() {

    }

    @Override
    public void initialData() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new WebAdapter();
        recyclerView.setAdapter(adapter);

        // Replays HTML stored by an earlier loadUrl; with no earlier call html is null, and that
        // null becomes the single row.
        loadUrl(html);

    }
    /**
     * Replaces the list with exactly one item holding the given HTML. Before initialData the HTML is
     * kept, and initialData shows it.
     */
    public void loadUrl(String html) {
        this.html = html;
        if (adapter == null) return; // initialData shows it once the view exists
        List<String> list = new ArrayList<>();
        list.clear();
        list.add(html);
        adapter.replaceData(list);
        // Leaves the loading layout's placeholder and shows the list.
        loading.showContent();
    }
    private class WebAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        WebAdapter() {
            super(R.layout.adapter_web);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            WebView webView=helper.getView(R.id.web_view);

            // Null base and history URLs; the item string is read as text/html in UTF-8.
            webView.loadDataWithBaseURL(null,item,"text/html",  "utf-8",null);
        }
    }
}

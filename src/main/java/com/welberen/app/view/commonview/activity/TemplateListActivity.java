/*
 * Lets the user pick a template item: a GIF preview in the activity, plus a bottom-sheet dialog
 * that holds a two-column paged grid of MusicEty items fetched from ActionHelper.queryMusic.
 * initialView inflates the sheet's layout, and initialData builds the grid, requests the first
 * page and opens the sheet through dialogShow. Tapping a cell stores it in data, previews its GIF
 * and closes the sheet. The confirm button posts data on the EventBus under the "模版" key and
 * finishes. The load-more listener and the response callbacks share pageNum to decide between
 * replacing and appending results.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.MusicEty;
import com.welberen.app.common.event.MessageObjectEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.WindowUtil;
import com.welberen.app.widget.RecyclerViewSpacesItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * Description: 选择模版
 */
public class TemplateListActivity extends BaseAppActivity {
    private ImageView leftIv;
    private TextView rightTv;
    private TextView titleTv;
    private RelativeLayout rlHead;
    private BottomSheetDialog dialog;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Sheet content inflated without a parent; it holds refreshLayout and recyclerView and is
     * handed to the dialog in dialogShow.
     */
    private View view;

    /**
     * One-based page being requested; the load-more listener raises it, a failed response lowers
     * it again, and it is compared with the response's own pageNum.
     */
    private int pageNum=1;
    private TemplateItemAdapter mAdapter;
    private ImageView gifIv;
    /**
     * Current selection: first the item passed in the "data" extra, then whichever grid cell is
     * tapped; this is what confirm posts.
     */
    private MusicEty data;

    /**
     * Copies any extras from params into a fresh explicit intent; with null params the screen
     * opens with no extras, so there is no preset selection.
     */
    public static void start(Activity activity, Intent params) {
        Intent intent = new Intent();
        intent.setClass(activity, TemplateListActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivity(intent);
    }

    @Override
    public void initialView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        rightTv = (TextView) findViewById(R.id.tv_app_head_right);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        view=getLayoutInflater().inflate(R.layout.layout_bottom_list,null);
        // These two are looked up in the inflated sheet view, not the activity layout, because
        // they live inside the bottom sheet; gifIv below comes from the activity layout.
        refreshLayout= (RefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        gifIv= (ImageView) findViewById(R.id.gif_iv);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        findViewById(R.id.bottom_rl).setOnClickListener(this);
        //设置 Header
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity).setSpinnerStyle(SpinnerStyle.FixedBehind).setPrimaryColorId(R.color.colorPrimary).setAccentColorId(android.R.color.white));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advance first so the query asks for the next page. The footer is closed when the
                // response arrives, which appends it or, on failure, steps the page back.
                pageNum++;
                qryTemplate();
            }
        });
        refreshLayout.setEnableNestedScroll(false);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.VISIBLE);
        titleTv.setText("选择模版");
        rightTv.setText("确认");
        // Preset selection may be absent; its GIF is shown only when it is present.
        data= (MusicEty) getIntent().getSerializableExtra("data");

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity,2));
        // Spacing per item is dimen_5 above and below and dimen_4 at the sides, with dimen_5
        // padding around the whole list below.
        HashMap<String,Integer> map=new HashMap<>();
        map.put("top_decoration",getResources().getDimensionPixelSize(R.dimen.dimen_5));
        map.put("bottom_decoration",getResources().getDimensionPixelSize(R.dimen.dimen_5));
        map.put("left_decoration",getResources().getDimensionPixelSize(R.dimen.dimen_4));
        map.put("right_decoration",getResources().getDimensionPixelSize(R.dimen.dimen_4));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_5),getResources().getDimensionPixelSize(R.dimen.dimen_5),getResources().getDimensionPixelSize(R.dimen.dimen_5),getResources().getDimensionPixelSize(R.dimen.dimen_5));
        mAdapter=new TemplateItemAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Replaces the preset with the tapped item, so confirm returns this one.
                data= (MusicEty) adapter.getItem(position);
                Glide.with(mActivity).asGif().load(((MusicEty) adapter.getItem(position)).getContent1())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(gifIv);
                // Dismissing fires the listener set in dialogShow, which collapses the sheet.
                dialog.dismiss();
            }
        });
        if (data!=null){
            // DiskCacheStrategy.NONE, here and in the adapter, keeps the GIFs out of Glide's disk
            // cache.
            Glide.with(mActivity).asGif().load(data.getContent1())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(gifIv);
        }
        // Requests page 1 while the sheet opens; the grid fills when the callback arrives.
        qryTemplate();
        dialogShow();
    }

    private void qryTemplate() {
        // Asks for page pageNum with the fixed second argument 3; both callbacks close the
        // load-more footer.
        ActionHelper.queryMusic(mActivity, pageNum, 3, new TextCallback(mActivity) {
            @Override
            public void onErrored(String code, String msg) {
                refreshLayout.finishLoadMore(false);
                // Undoes the increment from onLoadMore so the next attempt retries the same page,
                // e.g. a failed load of page 3 returns pageNum to 2; page 1 is never decremented.
                if (pageNum != 1) {
                    pageNum--;
                }
            }

            @Override
            public void onSuccessed(String json) {
                refreshLayout.finishLoadMore();
                try {
                    // The response must carry a "list" array and a "pageNum" field; if either is
                    // missing, a JSONException is thrown and only printed, and the grid stays
                    // unchanged.
                    String data = new JSONObject(json).getString("list");
                    List<MusicEty> models = new Gson().fromJson(data, new TypeToken<List<MusicEty>>() {
                    }.getType());
                    //只处理当前页码的结果
                    if(new JSONObject(json).getInt("pageNum")==pageNum){
                        // Page 1 replaces the adapter's contents and later pages append, so a
                        // repeated first page does not duplicate items.
                        if (pageNum==1){
                            mAdapter.replaceData(models);
                        }else {
                            mAdapter.addData(models);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dialogShow() {
        dialog=new BottomSheetDialog(mActivity);
        dialog.setContentView(view);
        // The behavior belongs to the container that setContentView placed view into, so this
        // lookup works only after that call.
        final BottomSheetBehavior bottomSheetBehavior= BottomSheetBehavior.from((View)view.getParent());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismiss resets the sheet to collapsed, so reopening it via bottom_rl
                // starts from the same state.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        dialog.show();
    }

    class TemplateItemAdapter extends BaseQuickAdapter<MusicEty, BaseViewHolder> {
        public TemplateItemAdapter(){
            super(R.layout.adapter_template_item);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, MusicEty item) {
            ImageView gifIv=viewHolder.getView(R.id.item_gif_iv);
            ViewGroup.LayoutParams params=gifIv.getLayoutParams();
            // Cell height is half the screen width to suit the two-column grid and give roughly
            // square previews; on a 1080-pixel-wide screen each cell is 540 pixels tall.
            params.height= WindowUtil.getScreenWidth(mContext)/2;
            gifIv.setLayoutParams(params);
            Glide.with(mActivity).asGif().load(item.getContent1())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(gifIv);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_template_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.bottom_rl) {
            // Reopens the same dialog instance built in dialogShow, which keeps its content and
            // the pages already loaded.
            dialog.show();
        } else if (id == R.id.tv_app_head_right) {
            // Posts whatever data holds, the tapped item or else the preset from the intent, under
            // the "模版" key, then closes the screen.
            EventBus.getDefault().post(new MessageObjectEvent<>("模版",data));
            finish();
        }
    }
}

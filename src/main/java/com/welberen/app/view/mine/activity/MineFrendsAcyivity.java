/*
 * Shows the current user's friends as a paged list with pull-to-refresh, load-more and a loading,
 * empty or error state. pageNum is the shared cursor. Refresh and retry reset it to 1, load-more
 * increments it, and qryFriends sends it to the server. The reply's own pageNum must match the
 * current value before the page is used. Page 1 replaces the rows and later pages are appended.
 * Tapping a friend opens DatingInfoActivity with that friend's id under "userId". getGradeName
 * turns a friend's gender and grade into the title shown on each row.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.bean.FriendEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 我的好友
 */
public class MineFrendsAcyivity extends BaseAppActivity {
	private RelativeLayout rlHead;
	private ImageView leftIv;
	private TextView titleTv;
	private RecyclerView recyclerView;
	private FriendAdapter adapter;
	private SmartRefreshLayout refreshLayout;// 下拉刷新
	private LoadingLayout loading;
	private int pageNum = 1;
	private int pageSize = 10;

	/**
	 * Builds an explicit intent for this screen and copies over the extras of the given intent, if
	 * there is one.
	 */
	public static void start(Activity context, Intent it) {
		Intent starter = new Intent();
		starter.setClass(context, MineFrendsAcyivity.class);
		if (it != null) {
			starter.putExtras(it);
		}
		context.startActivity(starter);
	}

	@Override
	public void initialView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
		leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
		titleTv = (TextView) findViewById(R.id.tv_app_head_center);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		loading = ((LoadingLayout) findViewById(R.id.loading));
	}

	@Override
	public void initialListenter() {
		// The back icon is handled by this activity's onClick, which checks the view id.
		leftIv.setOnClickListener(this);
		//重新加载
		loading.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry goes back to page 1, so a successful reply replaces the rows and switches
				// to the content view.
				loading.showLoading();
				pageNum = 1;
				qryFriends();
			}
		});

		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// The footer closes when the response arrives, so no further page is asked for
				// meanwhile. finishRefresh below runs right after the request is issued.
				pageNum++;
				qryFriends();
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Resetting to 1 means any reply still pending for a higher page is dropped when
				// it arrives, because its pageNum no longer matches.
				pageNum = 1;
				qryFriends();
				refreshLayout.finishRefresh();
			}
		});
	}

	@Override
	public void initialData() {
		//全透状态栏
		StatusBarUtil.setImmerseLayout(mActivity, rlHead);
		loading.setEmptyText(AppConfig.FRIEND_NAME + "越多越富裕");
		leftIv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(AppConfig.FRIEND_NAME);

		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		adapter = new FriendAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent it = new Intent();
				// The adapter item is cast to FriendEty, and the friend's targetUser id is passed
				// on under "userId".
				it.putExtra("userId", ((FriendEty) adapter.getItem(position)).getTargetUser().getId());
				DatingInfoActivity.start(mActivity, it);
			}
		});

		qryFriends();
	}
	@Override
	public int getLayoutResId() {
		return R.layout.activity_loading_list;
	}
	@Override
	public void onClick(View view) {
		// The base class sees the click first, and then the back icon closes the screen.
		super.onClick(view);
		if (view.getId() == R.id.iv_app_head_left) {
			finish();
		}
	}

	/**
	 * 查询好友 基本信息
	 */
	private void qryFriends() {
		ActionHelper.qryFriends(mActivity, pageNum, new TextCallback(mActivity) {

			@Override
			public void onSuccessed(String data) {
				// Load-more is finished on every successful reply, whether or not the page gets
				// used.
				refreshLayout.finishLoadMore();
				try {
					String listJson = new JSONObject(data).getString("list");
					List<FriendEty> friendetys = new Gson()
							.fromJson(listJson,
									new TypeToken<List<FriendEty>>() {
									}.getType());

					int replyPageNum = new JSONObject(data).getInt("pageNum");
					// A reply whose pageNum differs from the current cursor is ignored. For
					// example, if page 3 is requested and the user then refreshes, the late page-3
					// reply is discarded.
					if (replyPageNum == pageNum) {
						if (pageNum == 1) {
							// Only an empty first page shows the empty view. An empty later page
							// is appended as nothing, and the content stays visible.
							if (friendetys.size() == 0) {
								loading.showEmpty();
								return;
							}else {
								adapter.replaceData(friendetys);
							}
						} else {
							adapter.addData(friendetys);
						}
						loading.showContent();
					} else if (replyPageNum == 0) {
						loading.showEmpty();
					}
				} catch (JSONException e) {
					// On malformed JSON the stack trace is printed, and both the list and the
					// loading state stay as they were.
					e.printStackTrace();
				}
			}

			@Override
			public void onErrored(String errorCode, String message) {
				refreshLayout.finishLoadMore();
				// Any failure swaps the whole screen to the error view, including a failure on a
				// later page.
				loading.showError();
			}
		});
	}

	/**
	 * Picks one of ten titles for grades "1" to "10". The male set is used when the gender is
	 * "MALE", and the other set for any other non-empty gender. An empty gender, or a grade
	 * outside "1" to "10", keeps the default, which is also the female grade-1 title. For example,
	 * MALE with "3" gives the third male title, and MALE with "11" gives the default.
	 */
	private String getGradeName(UserEty bean) {
		String grade = bean.getGrade();
		String gradeStr = "村花";
		if (!DataUtil.isEmpty(bean.getGender())) {
			if (bean.getGender().equals("MALE")) {//男
				if (grade.equals("1")) {
					gradeStr = "花农";
				} else if (grade.equals("2")) {
					gradeStr = "花粉";
				} else if (grade.equals("3")) {
					gradeStr = "花匠";
				} else if (grade.equals("4")) {
					gradeStr = "花艺";
				} else if (grade.equals("5")) {
					gradeStr = "花圃";
				} else if (grade.equals("6")) {
					gradeStr = "花海";
				} else if (grade.equals("7")) {
					gradeStr = "花城";
				} else if (grade.equals("8")) {
					gradeStr = "护花";
				} else if (grade.equals("9")) {
					gradeStr = "国色";
				} else if (grade.equals("10")) {
					gradeStr = "男神";
				}
			} else {
				if (grade.equals("1")) {
					gradeStr = "村花";
				} else if (grade.equals("2")) {
					gradeStr = "班花";
				} else if (grade.equals("3")) {
					gradeStr = "系花";
				} else if (grade.equals("4")) {
					gradeStr = "院花";
				} else if (grade.equals("5")) {
					gradeStr = "校花";
				} else if (grade.equals("6")) {
					gradeStr = "市花";
				} else if (grade.equals("7")) {
					gradeStr = "省花";
				} else if (grade.equals("8")) {
					gradeStr = "国花";
				} else if (grade.equals("9")) {
					gradeStr = "天香";
				} else if (grade.equals("10")) {
					gradeStr = "女神";
				}
			}
		}
		return gradeStr;
	}


	class FriendAdapter extends BaseQuickAdapter<FriendEty, BaseViewHolder> {
		public FriendAdapter() {
			super(R.layout.adapter_friend_item);
		}

		@Override
		protected void convert(BaseViewHolder helper, FriendEty item) {
			// Each row shows the friend's nickname and the grade title worked out from that same
			// targetUser.
			helper.setText(R.id.friend_item_name_tv, item.getTargetUser().getNickname())
					.setText(R.id.friend_item_grade_tv, getGradeName(item.getTargetUser()));
			// The avatar is center-cropped and made circular, with the default head icon shown
			// until the image loads.
			Glide.with(mActivity).load(item.getTargetUser().getHeadPortrait())
					.apply(new RequestOptions().centerCrop().placeholder(R.mipmap.icon_head_default)
							.transform(new GlideCircleTransform(mActivity)))
					.into(((ImageView) helper.getView(R.id.friend_item_iv)));

		}
	}


}

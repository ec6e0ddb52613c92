/*
 * Shows the message board of the user whose id arrives in the "userId" intent extra, and lets the
 * viewer post to it. initialView binds the views, initialListenter wires the back and send clicks,
 * and initialData reads the id, installs the adapter and runs the first query. The listener and
 * data steps use the views bound in initialView. Both network calls share userId and the adapter.
 * A successful post re-runs qryMessages, so the list always shows the server's full current list
 * rather than a locally appended entry.
 */
package com.welberen.app.view.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.MessageBoardBeans;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;

import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

/**
 * 留言板
 */
public class MessageBoardAcyivity extends BaseAppActivity {

	private RelativeLayout rlHead;
	private ImageView leftIv;
	private TextView titleTv;
	private EditText etMessage;
	private TextView tv_send;//发送
	private SystemLettersAdapter adapter;
	private RecyclerView recycler_view;
	/**
	 * Set from the intent in initialData and sent unchanged with both the query and the post.
	 */
	private int userId ;//用户id

	@Override
	public void initialView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
		leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
		titleTv = (TextView) findViewById(R.id.tv_app_head_center);
		etMessage = (EditText) findViewById(R.id.et_message);
		tv_send = (TextView) findViewById(R.id.tv_send);
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
	}

	@Override
	public void initialListenter() {
		leftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = etMessage.getText().toString().trim();
				// Empty text is rejected inside send, which shows a toast instead of making a
				// request.
				if (message != null || !message.isEmpty()) {
					send(message);
				}
			}
		});
	}

	/**
	 * The caller passes text that is already trimmed, so a message made only of spaces reaches
	 * here as "" and stops at the isEmpty check.
	 */
	private void send(String message) {
		if (TextUtils.isEmpty(message)) {
			ToastUtil.showToast(mActivity, "留言内容不能为空");
			return;
		}
		ActionHelper.sendMessage(mActivity, userId, message, new StringObjectCallback(mActivity) {

			@Override
			public void onSuccessed(String data) throws JSONException {
				// The input is cleared only on success, so after a failed post the text stays in
				// the field for another try.
				ToastUtil.showToast(mActivity, "发布成功");
				qryMessages();
				etMessage.setText("");
			}

			@Override
			public void onErrored(String errorCode, String message) {
				ToastUtil.showToast(mActivity, message);
			}

		});
	}

	@Override
	public void initialData() {
//全透状态栏
		StatusBarUtil.setImmerseLayout(mActivity, rlHead);
		leftIv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText("留言板");

		// When the extra is missing, -1 is stored and used as the user id in every request.
		userId = getIntent().getIntExtra("userId", -1);
		recycler_view.setLayoutManager(new LinearLayoutManager(mActivity));
		adapter = new SystemLettersAdapter();
		recycler_view.setAdapter(adapter);
		qryMessages();

	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_message_board;
	}

	/**
	 * 查询该用户的留言
	 */
	private void qryMessages() {
		ActionHelper.queryMessage(mActivity, userId, new StringObjectCallback(mActivity) {
			@Override
			public void onSuccessed(String data) {
				// The whole response body is parsed as one MessageBoardBeans, and its list becomes
				// the adapter's content.
				MessageBoardBeans beans = new Gson().fromJson(data, MessageBoardBeans.class);
				List<MessageBoardBeans.ListBean> list = beans.getList();
				// replaceData swaps out all rows, so each query shows one complete list and never
				// appends to it.
				adapter.replaceData(list);
			}

			@Override
			public void onErrored(String errorCode, String message) {
				ToastUtil.showLongToast(mActivity, message);
			}

		});
	}

	/**
	 * Binds each message's time, text, author nickname and author avatar into one
	 * adapter_message_broad row.
	 */
	class SystemLettersAdapter extends BaseQuickAdapter<MessageBoardBeans.ListBean, BaseViewHolder> {
		public SystemLettersAdapter() {
			super(R.layout.adapter_message_broad);
		}

		@Override
		protected void convert(BaseViewHolder helper, MessageBoardBeans.ListBean item) {
			// The update time goes through Long.valueOf before DateUtil formats it with the
			// "yyyy/MM/dd HH:mm" pattern. The name and avatar come from the partyBUser of the same
			// entry.
			helper.setText(R.id.time_tv, DateUtil.formatDate("yyyy/MM/dd HH:mm", Long.valueOf(item.getEntity().getUptDatetime())))
					.setText(R.id.content_tv, item.getEntity().getContent())
					.setText(R.id.name_tv, item.getPartyBUser().getNickname());
			// The avatar is center-cropped, then cut into a circle by GlideCircleTransform, and
			// the default head icon shows until it loads.
			Glide.with(mActivity).load(item.getPartyBUser().getHeadPortrait())
					.apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).placeholder(R.mipmap.icon_head_default))
					.into((CircleImageView) helper.getView(R.id.head_iv));

		}
	}
}

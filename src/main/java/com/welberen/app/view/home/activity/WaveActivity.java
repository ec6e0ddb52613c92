/*
 * Runs a match-and-invite screen. A WaveView animates behind a central button; tapping that button
 * while logged in adds a wave, plays a scale animation and asks ActionHelper.recomFriends for a
 * recommended user. recomFriends keeps the remaining-chance count in num and the shown user in
 * userId, and the isFrist flag makes the first automatic request update only the count. The
 * pairing button opens DatingInfoActivity for userId and fetches the next user, the share buttons
 * send an invite link to WeChat or QQ, and onActivityResult reloads the screen for request code
 * 1000.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.umshare.UMShareCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.FrescoUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.widget.wave.WaveView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class WaveActivity extends BaseAppActivity {

	/**
	 * Opens this screen from the given activity, copying any extras from the passed intent; a null
	 * intent starts it with no extras.
	 */
	public static void start(Activity activity, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(activity, WaveActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	private RelativeLayout rlHead;

	private ImageView leftIv;

	private TextView titleTv;

	private WaveView wave;

	private ImageView centerTv;

	private SimpleDraweeView centerIv;
	
	private RelativeLayout shareQqLl;

	private RelativeLayout shareWxLl;

	private ScaleAnimation scaleAnimation;

	private TextView pairingTv;
	private TextView nextTv;
	private TextView opportunityTv;
	private RelativeLayout centerRl;

	/**
	 * Invite link shared by both share buttons, built from AppConfig.H5URL plus "/code/".
	 */
	private String dowAppUrl = AppConfig.H5URL + "/code/";

	/**
	 * Remaining chances from the latest recomFriends response; it is only shown in opportunityTv.
	 */
	private int num;

	/**
	 * Id of the user shown by updateUI, or -1 until a recommendation has been displayed; it is
	 * sent to DatingInfoActivity.
	 */
	private int userId = -1;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The view's width is only known after layout, so the wave radius is set here to half of
		// centerTv's width; for example, a 200 px wide view gives a radius of 100. This runs on
		// every focus change.
		wave.setImageRadius(centerTv.getWidth() / 2);
	}

	@Override
	public void initialView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
		leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
		titleTv = (TextView) findViewById(R.id.tv_app_head_center);
		wave = (WaveView) findViewById(R.id.wave);
		centerTv = (ImageView) findViewById(R.id.center_tv);
		centerIv = (SimpleDraweeView) findViewById(R.id.center_iv);
		shareQqLl = (RelativeLayout) findViewById(R.id.share_dowapp_qq_ll);
		shareWxLl = (RelativeLayout) findViewById(R.id.share_dowapp_wx_ll);
		pairingTv = (TextView) findViewById(R.id.pairing_tv);
		nextTv = (TextView) findViewById(R.id.next_tv);
		opportunityTv = (TextView) findViewById(R.id.opportunity_tv);
		centerRl = (RelativeLayout) findViewById(R.id.center_rl);
		hintTv = (TextView)findViewById(R.id.opportunity_hint_tv);

		// Both share labels are given the app's friend-name wording.
		LibKt.friendNameFormat(this, R.id.share_we_chat_text);
		LibKt.friendNameFormat(this, R.id.share_qq_text);
	}

	@Override
	public void initialListenter() {
		leftIv.setOnClickListener(this);
		shareQqLl.setOnClickListener(this);
		shareWxLl.setOnClickListener(this);
		pairingTv.setOnClickListener(this);
	}

	@Override
	public void initialData() {

		StatusBarUtil.setImmerseLayout(mActivity, rlHead);

		leftIv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);

		titleTv.setText("邀请" + AppConfig.FRIEND_NAME);

		wave();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_wave;
	}

	private TextView hintTv;

	private void wave() {

		// Scales the center button from 1.2 down to 1.0 about its own center; fill-after keeps it
		// at the end scale of 1.0.
		scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 动画执行时间
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillAfter(true);
		centerRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing happens if isLogin returns false, so no wave, animation or request.
				if(!new CommonUtils(mActivity).isLogin()){
					return;
				}
				wave.addWave();
				centerRl.startAnimation(scaleAnimation);
				recomFriends(true);
			}
		});
		wave.start();
		// With a stored login token, one recommendation is requested at start with isFrist set, so
		// its reply only shows the chance count and not a user.
		if (!DataUtil.isEmpty(AccountLogic.getLoginToken())) {
			isFrist = true;
			recomFriends(true);
		}
	}

	/**
	 * Set before the automatic start-up request and cleared by the next successful reply, which
	 * then skips updateUI.
	 */
	private boolean isFrist = false;

	/**
	 * Sends the click flag and the stored latitude and longitude. A reply such as
	 * {"num":3,"user":{...}} sets the chance text with 3, parses user into a UserEty, and shows
	 * that user unless isFrist is still set.
	 */
	private void recomFriends(Boolean isClick) {
		ActionHelper.recomFriends(isClick,mActivity, AccountLogic.getLatitude(), AccountLogic.getLongitude(), new TextCallback(mActivity) {
			@Override
			public void onSuccessed(String data) {
				try {

					num = new JSONObject(data).getInt("num");
					String user = new JSONObject(data).getString("user");
					UserEty userEty = new Gson().fromJson(user, new TypeToken<UserEty>() {
					}.getType());
					opportunityTv.setText("你还有" + num + "次机会");
					if(isFrist){
						isFrist = false;
					}else {
						pairingTv.setVisibility(View.VISIBLE);
						updateUI(userEty);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrored(String code, String msg) {
				// Errors are logged and the server message is shown to the user as a long toast.
				LogUtils.d(msg);
				ToastUtil.showLongToast(mActivity, msg);
			}
		});
	}

	/**
	 * Stores the user's id for the pairing button, replaces the centerTv image and hint with the
	 * avatar, and loads the head portrait, falling back to the default icon.
	 */
	private void updateUI(UserEty userEty) {

		userId = userEty.getId();
		centerIv.setVisibility(View.VISIBLE);
		centerTv.setVisibility(View.GONE);
		hintTv.setVisibility(View.GONE);

		FrescoUtil.loadImage(centerIv, userEty.getHeadPortrait(), R.mipmap.icon_head_default);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.iv_app_head_left) {
			finish();
		} else if (id == R.id.share_dowapp_wx_ll) {// 下载App
			// Both share branches build the same web link, title, thumbnail and description and
			// differ only in the target platform.
			UMWeb web = new UMWeb(dowAppUrl);
			web.setTitle("嗨，有好几位小萌姐偷偷给你送了玫瑰，请尽快点击接收");// 标题
			web.setThumb(new UMImage(mActivity, R.mipmap.icon_head_default));
			web.setDescription(BaseActionHelper.SHARE_CONTENT);
			new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(new UMShareCallback(mActivity)).share();
		} else if (id == R.id.share_dowapp_qq_ll) {// 下载App
			UMWeb web = new UMWeb(dowAppUrl);
			web.setTitle("嗨，有好几位小萌姐偷偷给你送了玫瑰，请尽快点击接收");// 标题
			web.setThumb(new UMImage(mActivity, R.mipmap.icon_head_default));
			web.setDescription(BaseActionHelper.SHARE_CONTENT);
			new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(new UMShareCallback(mActivity)).share();
		} else if (id == R.id.pairing_tv) {// 速配
			// Passes the shown userId and inRecommend=true to DatingInfoActivity, then asks for
			// the next user with isClick false.
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.putExtra("inRecommend",true);
			DatingInfoActivity.start(mActivity, intent);
			recomFriends(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so it can complete share callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// When request 1000 returns RESULT_OK, the chance text is cleared, the pairing and next
		// buttons are hidden, and a new recommendation is requested as a click.
		if(resultCode == RESULT_OK && requestCode == 1000){
			opportunityTv.setText("");
			pairingTv.setVisibility(View.GONE);
			nextTv.setVisibility(View.GONE);
			recomFriends(true);
		}

	}
}

/*
 * Binds each group row to its title, a member count, a circular avatar and a join button. The
 * button's look comes from getIsGroup, and its click handler runs its own checks before joining. A
 * free group is joined through ActionHelper.forfreeCollage, which posts a MessageEvent on success.
 * A paid group opens PayClassLivePopupDialog with the course bean held by the adapter. The row's
 * remaining places, deadline and "already joined" state all read the fields that setLiveCourse
 * replaces.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.GroupEty;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.payUtils.PayClassLivePopupDialog;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.dialog.PromptDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import xyz.privevik.app.base.R;

/**
 * Lists group rows for one course. Button state reads liveCourse2Bean and isGroup, which stay at
 * their defaults until setLiveCourse is called.
 */
public class SpellClassItemAdapter extends BaseQuickAdapter<GroupEty, BaseViewHolder> {

    private Activity activity;
    /**
     * Starts as an empty bean, so the seat and deadline checks use its default personNum and
     * collageTime until setLiveCourse supplies the real course.
     */
    private LiveCourse2Bean liveCourse2Bean = new LiveCourse2Bean();
    private boolean isGroup = true;

    public SpellClassItemAdapter(Activity activity) {
        super(R.layout.adapter_spell_class_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupEty item) {
        // The creator counts as a member, so no employees shows 1 and three employees show 4.
        helper.setText(R.id.item_name_tv, item.getTitle())
                .setText(R.id.item_num_tv, "本班已有" + (DataUtil.isEmpty(item.getEmployees()) ? 1 : item.getEmployees().size() + 1) + "名同学");
        // The remaining places are worked out against the adapter's current liveCourse2Bean, not
        // against the row's own course data.
        getIsGroup(getDiffer(item), (TextView) helper.getView(R.id.item_btn_tv));
        Glide.with(activity)
                .load(item.getUser().getHeadPortrait())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.icon_head_default)
                        .centerCrop()
                        .transform(new GlideCircleTransform(activity)))
                .into(((ImageView) helper.getView(R.id.item_head_iv)));
        helper.getView(R.id.item_btn_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the click does nothing at all.
                if (new CommonUtils(activity).isLogin()) {
                    // Both static flags on LiveCourseDetailsActivity are cleared on every
                    // logged-in click, before any check can return early.
                    LiveCourseDetailsActivity.isCollage = false;
                    LiveCourseDetailsActivity.isAdd = false;
                    // The duplicate check comes before the deadline and full checks, so a user
                    // already in a group sees that message first.
                    if (isGroup) {
                        new PromptDialog(activity, false, "请勿重复拼班", null).show();
                        return;
                    }
                    // This deadline comes from the row's own getLiveCourses().getCollageTime(),
                    // while getIsGroup reads liveCourse2Bean.getCollageTime(); both are used as
                    // epoch milliseconds through Date(long).
                    if (new Date().after(new Date(item.getLiveCourses().getCollageTime()))) {
                        new PromptDialog(activity, false, "拼班时间已截止", null).show();
                        return;
                    }
                    if (getDiffer(item) == 0) {
                        new PromptDialog(activity, false, "本班已满员", null).show();
                        return;
                    }
                    if (item.isFree()) {
                        // On success a MessageEvent goes out on the default EventBus for other
                        // screens to react to; nothing in this adapter updates the row itself.
                        ActionHelper.forfreeCollage(activity, item.getId(), new TextCallback(activity) {
                            @Override
                            public void onSuccessed(String result) {
                                EventBus.getDefault().post(new MessageEvent("报名成功"));
                            }

                            @Override
                            public void onErrored(String errorCode, String error) {

                            }
                        });
                        return;
                    }
                    // Paid joins hand the course bean and the group id to the payment dialog.
                    new PayClassLivePopupDialog(activity, liveCourse2Bean,
                            item.getId(), 2).show();
                }


            }
        });
    }

    /**
     * Replaces the bean and derives isGroup from the four flags through CommonUtils.isGroup. It
     * does not refresh the list, so rows already bound keep their old button until they are bound
     * again.
     */
    public void setLiveCourse(LiveCourse2Bean liveCourse2Bean, boolean isClass, boolean isJoinLive, boolean isExpire, boolean isJoinSchool) {
        this.liveCourse2Bean = liveCourse2Bean;
        isGroup = new CommonUtils(activity).isGroup(isClass, isJoinLive, isExpire, isJoinSchool);
    }

    /**
     * The places still open in the group, the creator and the employees counting as members, and
     * 0 for a full group. With personNum 5 and no employees it gives 4, with personNum 1 it gives
     * 0. With personNum 5 and 2 employees it gives 2, and with personNum 3 and 2 employees it
     * gives 0.
     */
    private int getDiffer(GroupEty item) {
        int differ;
        if (DataUtil.isEmpty(item.getEmployees())) {
            differ = liveCourse2Bean.getPersonNum() - 1;
            // Also covers an over-full group: personNum 3 with 4 employees gives -2, which is
            // clamped to 0.
            if (differ <= 0) {
                differ = 0;
            }
        } else {
            differ = liveCourse2Bean.getPersonNum() - (item.getEmployees().size() + 1);
            if (differ <= 0) {
                differ = 0;
            }
        }
        return differ;
    }

    /**
     * The checks run in a fixed order: already joined, then full, then past the deadline, and the
     * first match wins. For example, a full group whose deadline has passed shows "满员", not "结束".
     * Only a row that passes all three checks gets the active background and becomes clickable.
     */
    private void getIsGroup(int differ, TextView btn) {
        if (isGroup) {
            btn.setBackgroundResource(R.drawable.bg_btn_unspell);
            btn.setText("结束");
            btn.setClickable(false);
            return;
        }

        if (differ == 0) {
            btn.setBackgroundResource(R.drawable.bg_btn_unspell);
            btn.setText("满员");
            btn.setClickable(false);
            return;
        }

        if (new Date().after(new Date(liveCourse2Bean.getCollageTime()))) {
            btn.setBackgroundResource(R.drawable.bg_btn_unspell);
            btn.setText("结束");
            btn.setClickable(false);
            return;
        }
        btn.setBackgroundResource(R.mipmap.t1_spell_class_dx_p);
        btn.setText("拼");
        btn.setClickable(true);
    }
}

/*
 * Shows one photo album, picked by the "imageId" extra, and lets a logged-in user comment on it.
 * At start it sends three independent requests: the details, which fill the header, counters,
 * banner and avatar; the comments, which fill a non-scrolling list; and a view-count ping. Views
 * are looked up before any request, because every callback writes into them. The album owner's
 * userId from the details reply is kept for the avatar click. A posted comment reloads the comment
 * list, and that reply rewrites the comment counters.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.ItemDetilBean;
import com.welberen.app.common.bean.NewsFragmentBean;
import com.welberen.app.common.bean.OldDetilsBean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.utils.DateToStringUtils;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.home.adapter.OldDetilsAdapter;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

/**
 * Each request callback writes straight into the view fields, so findView must run before any of
 * them.
 */
public class OldDetilsActivity extends BaseAppActivity {
    private ImageView ivLook;
    private EditText etPinglun;
    private ImageView back;
    private TextView fabiao;
    private TextView tvItemDizhi;
    private TextView tvItemPinglun;
    private TextView tvItemDianzan;
    private TextView tvSumPinglun;
    private RecyclerView rv;
    private TextView tvItemName;
    private TextView tvItemTime;
    private TextView tvItemContent;
    private ImageView singleItemNameImage;
    private Banner banner;
    /**
     * Photo URLs from the latest details reply, handed to the banner.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * userId is the album owner, set when details arrive; pageNum is read only by getPhoto and is
     * never assigned here.
     */
    private int userId,pageNum;
    private OldDetilsAdapter oldDetilsAdapter;
    /**
     * Stays -1 when the extra is missing, and that value is still sent with all three requests.
     */
    private int imageId;
    private TextView send;
    int item = 0;

    /**
     * Copies the caller's extras onto a new intent for this screen; with a null intent no extras
     * are set and imageId falls back to -1.
     */
    public static void start( Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity,OldDetilsActivity.class);
        if (null!= intent){
            intent1.putExtras(intent);
        }
        activity.startActivity(intent1);
    }
    @Override
    public int getLayoutResId() {
        return R.layout.item_old_photo;
    }

    @Override
    public void initialView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_bg));
        findView();
        // imageId must be read before setRecycler, because setRecycler already calls getComment,
        // which sends it.
        imageId=getIntent().getIntExtra("imageId",-1);
        setRecycler();
        getDetils();
        pushClickSum();
        ivLook.setVisibility(View.GONE);


    }

    private void setRecycler() {
        oldDetilsAdapter = new OldDetilsAdapter(mActivity);
        // The list never scrolls vertically on its own.
        rv.setLayoutManager(new LinearLayoutManager(mAppContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv.setAdapter(oldDetilsAdapter);
        getComment();
        oldDetilsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Only taps on a commenter's avatar react; they open that commenter's page with
                // the userId of the tapped row.
                if (viewId == R.id.single_item_name_image) {
                    Intent intent = new Intent(mActivity, MyGoodFriendActivity.class);
                    intent.putExtra("userId",  oldDetilsAdapter.getItem(position).getUserId());
                    startActivity(intent);
                }
            }
        });
    }

    private void findView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        ivLook = (ImageView) findViewById(R.id.iv_look);
        back = (ImageView) findViewById(R.id.back);
        send = (TextView) findViewById(R.id.send);
        fabiao = (TextView) findViewById(R.id.fabiao);
        etPinglun = (EditText) findViewById(R.id.et_pinglun);
        tvItemDizhi = (TextView) findViewById(R.id.tv_item_dizhi);
        tvItemPinglun = (TextView) findViewById(R.id.tv_item_pinglun);
        tvItemDianzan = (TextView) findViewById(R.id.tv_item_dianzan);
        tvSumPinglun = (TextView) findViewById(R.id.tv_sum_pinglun);
        tvItemName = (TextView) findViewById(R.id.tv_item_name);
        tvItemTime = (TextView) findViewById(R.id.tv_item_time);
        tvItemContent = (TextView) findViewById(R.id.tv_item_content);
        banner = (Banner) findViewById(R.id.banner);
        singleItemNameImage = (ImageView) findViewById(R.id.single_item_name_image);
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     */
    private void hideSoftKeyboard(Context context) {

        // Returns quietly if there is no field or no context to get the input service from.
        if (etPinglun == null || context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The comment field's window token picks the window whose keyboard is closed.
        imm.hideSoftInputFromWindow(etPinglun.getWindowToken(), 0);
    }


    private void getComment(){
        ActionHelper.getComment(mActivity, imageId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String response) throws JSONException {
                // The number of returned comments sets both counters, replacing the counts
                // setOtherData wrote, so whichever reply arrives last decides what is shown.
                List<OldDetilsBean.ListBean> list =new Gson().fromJson(response,OldDetilsBean.class).getList();
                tvSumPinglun.setText("共"+list.size()+"条评论");
                tvItemPinglun.setText(list.size()+"");
                oldDetilsAdapter.replaceData(list);

            }

            @Override
            public void onErrored(String code, String message) {

            }
        });
    }

    private void setComment(){
        // When the user is not logged in nothing happens and no message is shown;
        // TextUtils.isEmpty only rejects zero-length text, so text made of spaces is sent.
        if (new CommonUtils(mActivity).isLogin()) {
            if (!TextUtils.isEmpty(etPinglun.getText())) {
                ActionHelper.setCommentForimage(mActivity, etPinglun.getText().toString(), imageId, new StringObjectCallback(mActivity) {
                    @Override
                    public void onSuccessed(String response) throws JSONException {
                        // The list is fetched again so it and the counters include the new
                        // comment, then the keyboard closes and the field is emptied.
                        getComment();
                        hideSoftKeyboard(mActivity);
                        etPinglun.getText().clear();

                    }

                    @Override
                    public void onErrored(String code, String message) {
                        ToastUtil.showToast(mActivity, message);
                    }
                });
            } else {
                ToastUtil.showToast(mActivity,"评论不能为空");
            }
        }
    }


    private void pushClickSum(){
        // Only notifies the server; the reply and any error are ignored.
        ActionHelper.pushClickSum(mActivity, imageId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String response) throws JSONException {
            }

            @Override
            public void onErrored(String code, String message) {
            }
        });
    }
    private void getDetils(){
        ActionHelper.getItemDetails(mActivity, imageId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String response) throws JSONException {
                ItemDetilBean itemDetilBean = new Gson().fromJson(response,ItemDetilBean.class);
                // Kept for onClick, where the header avatar opens this user's page.
                userId=itemDetilBean.getAlbum().getUserId();
                setOtherData(itemDetilBean);
            }

            @Override
            public void onErrored(String code, String message) {
                // The toast shows imageId, the error code and the message together.
                ToastUtil.showToast(mActivity,"imageId:"+imageId+"--code:"+code+"--message:"+message);
            }
        });
    }

    private void setOtherData(ItemDetilBean detail) {
        ItemDetilBean.AlbumBean albumBean =detail.getAlbum();

        tvItemName.setText(albumBean.getUser().getNickname());
        tvItemContent.setText(albumBean.getIntroduction());
        // Only the year of the shooting date is shown, after the "摄于" prefix.
        tvItemTime.setText("摄于" + DateToStringUtils.getDateToString(albumBean.getShootingDate(),"yyyy年")+"");
        String dizhi=LibKt.getAddress(detail);
        tvItemDizhi.setText(dizhi);
        int praiseSum = detail.getPraiseSum();
        // These counts come from the details reply and may be replaced by getComment's list size.
        tvItemPinglun.setText( detail.getCommentSum()+"");
        tvItemDianzan.setText(praiseSum+"");
        tvSumPinglun.setText("共"+detail.getCommentSum()+"条评论");
        // A new list each time, so a second reply does not add URLs on top of the old ones; for
        // example 3 photos with one lacking an image give 2 banner URLs.
        imageList =new ArrayList<>();
        List<ItemDetilBean.PhotosBean> photos=detail.getPhotos();
        for (int i=0;i<photos.size();i++){
            if (photos.get(i).getImage()!=null){
                imageList.add(photos.get(i).getImage().getUrl());
            }

        }
        // The banner is only set up and started when at least one URL was found.
        if (imageList.size()>0){
            setbanner();
        }

        String headPortrait=albumBean.getUser().getHeadPortrait();
        // The avatar is center-cropped and drawn as a circle, with the launcher icon as a
        // placeholder.
        Glide.with(mActivity).load(headPortrait)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop().transform(new GlideCircleTransform(mActivity))).into(singleItemNameImage);

    }

    private void setbanner() {
        banner.setBannerStyle(5);
        banner.setIndicatorGravity(6);
        // The banner waits 3000 milliseconds between slides.
        banner.setDelayTime(3000);
        banner.setBannerStyle(1);
        banner.setImages(imageList);


        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(mActivity).load(path)
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_default_picture).centerCrop())
                        .into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new ImageView(context);
            }
        });

        banner.start();

    }
    @Override
    public void initialListenter() {
        // All four views are routed to onClick below.
        ivLook.setOnClickListener(this);
        back.setOnClickListener(this);
        fabiao.setOnClickListener(this);
        singleItemNameImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v ==ivLook){

        }else if (v==back){
            finish();

        }else if (v==fabiao){
            setComment();

        }else if (v ==singleItemNameImage){
            // userId is still 0 if the details reply has not arrived yet.
            Intent intent = new Intent(mActivity, MyGoodFriendActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    @Override
    public void initialData() {
        // The send view is not used on this screen.
        send.setVisibility(View.GONE);
    }

    /**
     * With pageNum at 0 the path is "/album/?pageNum=0&pageSize=10".
     */
    public void getPhoto(){
        String url = "/album/?pageNum="+pageNum+"&pageSize=10";
        ActionHelper.queryPhoto(mActivity,url, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
                NewsFragmentBean data = new Gson().fromJson(response, NewsFragmentBean.class);
                data.getList();
                data.getPageNum();
            }

            @Override
            public void onErrored(String code, String message) {

            }

        });

    }
}

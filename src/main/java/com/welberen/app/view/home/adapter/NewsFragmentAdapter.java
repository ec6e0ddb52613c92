/*
 * Binds album entries to news-feed cards. Each card gets the category name, the author's nickname,
 * a photo count out of 9, the shooting year, a place, the praise count, a praised or not-praised
 * marker, the first photo and a circular avatar. The like area and the avatar are child click
 * targets handled by the host's item-child click listener.
 */
package com.welberen.app.view.home.adapter;

import android.widget.ImageView;

import com.welberen.app.common.bean.NewsFragmentBean;
import com.welberen.app.utils.DateToStringUtils;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import xyz.privevik.app.base.R;

public class NewsFragmentAdapter extends BaseQuickAdapter<NewsFragmentBean.ListBean, BaseViewHolder> {
    public NewsFragmentAdapter(List<NewsFragmentBean.ListBean> listBean) {
        super(R.layout.item_news_fragment, listBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsFragmentBean.ListBean item) {
        helper.setText(R.id.single_item_label_tv, item.getClassify().getName());
        helper.setText(R.id.single_item_name_tv, item.getAlbum().getUser().getNickname());
        // The count is the photo list size followed by "/9", so three photos give "3/9"; a null
        // photo list would throw here.
        helper.setText(R.id.item_home_size, item.getPhotos().size() + "/9");
        // The like area and the avatar clicks reach the host with the row position.
        helper.addOnClickListener(R.id.ll_dianzan);
        helper.addOnClickListener(R.id.single_item_name_image);
        // The shooting date goes through DateToStringUtils with a pattern whose only field is the
        // year.
        String dateToString = DateToStringUtils.getDateToString(item.getAlbum().getShootingDate(), "yyyy年");

        helper.setText(R.id.item_paishe_time, "摄于" + dateToString);
        // The city name is used when the region has a city; otherwise the album's detailed address
        // is shown.
        if (item.getRegion().getCity() != null){
            helper.setText(R.id.item_paishe_dizhi, item.getRegion().getCity().getName());
        }else {
            helper.setText(R.id.item_paishe_dizhi, item.getAlbum().getDetailedAddress());
        }
        // Concatenating with "" turns the numeric sum into text for setText.
        helper.setText(R.id.item_flower_num, "" + item.getPraiseSum());
        // BaseViewHolder.setGone(id, true) makes the view VISIBLE and false makes it GONE. A
        // praised item therefore shows item_news_fragment and hides item_news_fragment_not, and
        // the reverse otherwise.
        if (item.isPraise()) {
            helper.setGone(R.id.item_news_fragment_not, false);
            helper.setGone(R.id.item_news_fragment, true);
        } else {
            helper.setGone(R.id.item_news_fragment, false);
            helper.setGone(R.id.item_news_fragment_not, true);
        }

        List<NewsFragmentBean.ListBean.PhotosBean> photos = item.getPhotos();
        // Only the first photo is loaded. With no photos, or a first photo with no image, the
        // cover view is left untouched.
        if (photos.size() != 0) {
            NewsFragmentBean.ListBean.PhotosBean.ImageBean image = photos.get(0).getImage();
            if (image != null) {
                String icon = image.getUrl();
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.icon_default_picture).centerCrop();
                Glide.with(mContext).load(icon).apply(options)
                        .into((ImageView) helper.getView(R.id.single_item_image));
            }
        }



        //头像
        RequestOptions options2 = new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()
                .transform(new GlideCircleTransform(mContext));
        // The avatar is loaded for every item, with the launcher icon as placeholder and
        // GlideCircleTransform rounding it.
        Glide.with(mContext).load(item.getAlbum().getUser().getHeadPortrait()).apply(options2)
                .into((ImageView) helper.getView(R.id.single_item_name_image));
    }
}

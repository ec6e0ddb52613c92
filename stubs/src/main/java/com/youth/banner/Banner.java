// Stand-in for Banner 1.4 (com.youth.banner.Banner), written from this app's callers: pages through
// the images (loaded by the ImageLoader) every delay time, with dots and, in style 5, the page title;
// a click reports the page counted from 1.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final LinearLayout bar, dots;
    private final TextView title;
    private final List<ImageView> pages = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerClickListener listener;
    private int style = 1;
    private int delay = 2000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // The % wraps the last page back across every page to the first, where the library
                // loops forward through extra edge pages; with fewer than two pages nothing is
                // posted again.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, delay);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        // attrs only reach FrameLayout: the library's banner attributes in XML, such as its delay
        // time, are not read here, so only the setters shape this banner.
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(16, 8, 16, 8);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        dots = new LinearLayout(context);
        bar.addView(dots);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /** 1: dots; 5: dots and the page title. */
    public void setBannerStyle(int bannerStyle) {
        style = bannerStyle;
    }

    /** 6 centres the dots; other values put them at the right. */
    public void setIndicatorGravity(int gravity) {
        ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = gravity == 6 ? 0 : 1;
        // The library's left value, 5, also lands at the right here.
        bar.setGravity(Gravity.CENTER_VERTICAL | (gravity == 6 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT));
    }

    public void setDelayTime(int delayTime) {
        delay = delayTime;
    }

    public void setImages(List<?> imageUrls) {
        images = imageUrls;
    }

    public void setBannerTitles(List<String> bannerTitles) {
        titles = bannerTitles;
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setOnBannerClickListener(OnBannerClickListener l) {
        listener = l;
    }

    /** Builds the pages from the images set so far and starts paging. */
    public void start() {
        removeCallbacks(next);
        pages.clear();
        dots.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView page = imageLoader.createImageView(getContext());
            final int position = i + 1;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            imageLoader.displayImage(getContext(), images.get(i), page);
            pages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(6, 0, 6, 0);
            dots.addView(dot, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dots.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        showPage(0);
        postDelayed(next, delay);
    }

    private void showPage(int position) {
        // Only style 5 is told apart: the library's 0 (no indicator) still shows dots here, and
        // its styles 2 to 4 get dots with no title or number.
        boolean hasTitle = style == 5 && position < titles.size();
        title.setVisibility(hasTitle ? VISIBLE : GONE);
        if (hasTitle) {
            title.setText(titles.get(position));
        }
        bar.setBackgroundColor(hasTitle ? 0x44000000 : Color.TRANSPARENT);
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

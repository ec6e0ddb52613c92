/*
 * Keeps an ordered list of tabs, one view per tab in a strip, and one selected tab. The strip
 * draws an indicator from a position and offset, and the scroll view moves to match. Tabs must
 * come from newTab so they hold this layout and a view, and addTab gives each tab its index as its
 * position. selectTab is the single point where the selection changes: it marks the child views,
 * moves the indicator and notifies listeners. Binding to a pager adds three listeners: a
 * page-change listener, a tab listener that turns pages and a data observer that rebuilds all tabs
 * from the adapter.
 */
package com.welberen.app.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Horizontal strip of tabs with an indicator under the selected one. Bound to a ViewPager through
 * setupWithViewPager: the tabs follow the pager's adapter (rebuilt on notifyDataSetChanged, texts
 * from getPageTitle), swiping selects the tab and selecting a tab turns the page.
 * The tab views live in the private field mTabStrip (a LinearLayout), which screens reach by
 * reflection to give every tab an equal share of the width.
 */
public class TabLayout extends HorizontalScrollView {

    /** Tabs keep their own width and the strip scrolls when they do not fit. */
    public static final int MODE_SCROLLABLE = 0;
    /** Tabs share the width equally. */
    public static final int MODE_FIXED = 1;

    /**
     * Index in this list always equals each tab's mPosition, because tabs are only appended here
     * and the whole list is cleared at once.
     */
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    /**
     * Null when no tab is selected, for example after removeAllTabs or before the first addTab.
     */
    private Tab mSelectedTab;
    private final SlidingTabStrip mTabStrip;
    /**
     * MODE_FIXED by default, so tabs start with equal weights and the strip does not scroll.
     */
    private int mMode = MODE_FIXED;
    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private TabLayoutOnPageChangeListener mPageChangeListener;
    /**
     * Kept so that a later setupWithViewPager call can remove the previous pager's tab listener
     * before adding a new one.
     */
    private OnTabSelectedListener mCurrentVpSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the visible width, which lets weighted
        // tabs in fixed mode share the full width.
        setFillViewport(true);
        mTabStrip = new SlidingTabStrip(context);
        // The strip is the scroll view's only direct child, and every tab view is added to it
        // rather than to this view.
        super.addView(mTabStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new TabView(getContext(), tab);
        return tab;
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        // Only the first tab added to an empty layout is selected; later calls leave the selection
        // as it is.
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        // The position is the current size, so it equals the index at which the tab is stored on
        // the next line.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mTabStrip.addView(tab.mView, createTabLayoutParams());
        if (setSelected) {
            tab.select();
        }
    }

    public Tab getTabAt(int index) {
        return (index < 0 || index >= mTabs.size()) ? null : mTabs.get(index);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : Tab.INVALID_POSITION;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per event.
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            // Tabs removed here report INVALID_POSITION, so their isSelected returns false. No
            // listener is told of the lost selection.
            tab.mPosition = Tab.INVALID_POSITION;
        }
        mTabs.clear();
        mSelectedTab = null;
        mTabStrip.setIndicatorPosition(Tab.INVALID_POSITION, 0f);
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Each existing tab view is given fresh params because the widths differ by mode:
                // zero width with weight 1 in fixed mode, wrap-content in scrollable mode.
                mTabStrip.getChildAt(i).setLayoutParams(createTabLayoutParams());
            }
            requestLayout();
        }
    }

    /**
     * Links this layout with the pager: its adapter's pages become the tabs, page changes select
     * tabs and tab selections change the page. Passing null unlinks it.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // The old pager's listeners are detached first, so an earlier pager can no longer select
        // tabs or receive page changes.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        if (mCurrentVpSelectedListener != null) {
            removeOnTabSelectedListener(mCurrentVpSelectedListener);
            mCurrentVpSelectedListener = null;
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            if (mPageChangeListener == null) {
                mPageChangeListener = new TabLayoutOnPageChangeListener();
            }
            // The page-change listener is reused across pagers, so its scroll states are cleared
            // and nothing from the old pager carries over.
            mPageChangeListener.reset();
            viewPager.addOnPageChangeListener(mPageChangeListener);
            mCurrentVpSelectedListener = new ViewPagerOnTabSelectedListener(viewPager);
            addOnTabSelectedListener(mCurrentVpSelectedListener);
            // Registers the new adapter's observer and builds the tabs at once; passing null just
            // clears them.
            setPagerAdapter(viewPager.getAdapter());
        } else {
            setPagerAdapter(null);
        }
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            // Unregistering keeps an old adapter's data changes from rebuilding these tabs.
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            if (mPagerAdapterObserver == null) {
                // Created once and reused for every adapter. Both changed and invalidated rebuild
                // the whole tab list.
                mPagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    /** Rebuilds the tabs from the adapter's pages and selects the pager's current page. */
    private void populateFromPagerAdapter() {
        // Clearing first leaves mSelectedTab null, so the current page is always reselected below.
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = newTab();
            tab.setText(mPagerAdapter.getPageTitle(i));
            // Tabs are added without selection so that the pager's current page decides the
            // selection, not the first tab.
            addTab(tab, false);
        }
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            // Example: if the pager shows page 2 of 5, tab 2 is selected; the bound check keeps
            // getTabAt from returning null when the pager's item is beyond the adapter's count.
            if (current != getSelectedTabPosition() && current < getTabCount()) {
                selectTab(getTabAt(current));
            }
        }
    }

    void selectTab(Tab tab) {
        selectTab(tab, true);
    }

    void selectTab(Tab tab, boolean updateIndicator) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                // Listeners are iterated over a copy so that one of them may add or remove
                // listeners during the call without breaking the loop.
                for (OnTabSelectedListener l : new ArrayList<>(mSelectedListeners)) {
                    l.onTabReselected(current);
                }
            }
            return;
        }
        // A null tab gives INVALID_POSITION, which clears the selected state on every child and
        // skips the indicator move.
        int newPosition = tab != null ? tab.getPosition() : Tab.INVALID_POSITION;
        if (updateIndicator && newPosition != Tab.INVALID_POSITION) {
            setScrollPosition(newPosition, 0f);
        }
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == newPosition);
        }
        if (current != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mSelectedListeners)) {
                l.onTabUnselected(current);
            }
        }
        // mSelectedTab is set before onTabSelected runs. When the pager listener turns the page,
        // onPageSelected therefore sees the same position and does not select again.
        mSelectedTab = tab;
        if (tab != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mSelectedListeners)) {
                l.onTabSelected(tab);
            }
        }
    }

    /** Moves the indicator to position + offset (offset 0..1 towards the next tab) and scrolls to it. */
    private void setScrollPosition(int position, float positionOffset) {
        // Rounding checks the tab the indicator mostly covers. For example, position 3 with offset
        // 0.6 needs at least 5 tabs, or nothing moves.
        int rounded = Math.round(position + positionOffset);
        if (rounded < 0 || rounded >= mTabStrip.getChildCount()) {
            return;
        }
        // The indicator keeps the lower position, and the offset is bounded by 0 and 1 through
        // MathUtils.constrain to slide it towards the next tab.
        mTabStrip.setIndicatorPosition(position, MathUtils.constrain(positionOffset, 0f, 1f));
        scrollTo(calculateScrollX(position, positionOffset), 0);
    }

    private int calculateScrollX(int position, float positionOffset) {
        if (mMode != MODE_SCROLLABLE) {
            // In fixed mode the tabs fill the viewport, so the strip never scrolls.
            return 0;
        }
        View selected = mTabStrip.getChildAt(position);
        if (selected == null) {
            return 0;
        }
        View next = position + 1 < mTabStrip.getChildCount() ? mTabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selected.getWidth();
        int nextWidth = next != null ? next.getWidth() : 0;
        // Keeps the selected tab centred while the page moves towards the next one.
        int x = selected.getLeft() + selectedWidth / 2 - getWidth() / 2
                + (int) ((selectedWidth + nextWidth) * 0.5f * positionOffset);
        // Example: a tab at left 300 with width 100, a next tab of width 120, a view width of 400
        // and offset 0.5 give 300 + 50 - 200 + 55 = 205, which is then held within 0 and the strip
        // width minus 400.
        int max = Math.max(0, mTabStrip.getWidth() - getWidth());
        return MathUtils.constrain(x, 0, max);
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab widths are only known now, so the scroll position for the selected tab is set again.
        int selected = getSelectedTabPosition();
        if (changed && selected != Tab.INVALID_POSITION) {
            // Only on a changed layout, with offset 0, so the selected tab is centred rather than
            // between tabs.
            scrollTo(calculateScrollX(selected, 0f), 0);
        }
    }

    /** One tab: its position, its text and an optional custom view shown instead of the text. */
    public static final class Tab {

        public static final int INVALID_POSITION = -1;

        private CharSequence mText;
        private View mCustomView;
        private int mPosition = INVALID_POSITION;
        TabLayout mParent;
        TabView mView;

        Tab() {
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            // mView is set by newTab, so a tab not made there would fail here.
            mView.update();
            return this;
        }

        /** Inflates the layout into this tab's view and shows it instead of the text. */
        public Tab setCustomView(@LayoutRes int resId) {
            LayoutInflater inflater = LayoutInflater.from(mView.getContext());
            // Inflating with mView as root but not attached lets the layout params match the tab
            // view; update then adds the view.
            return setCustomView(inflater.inflate(resId, mView, false));
        }

        public int getPosition() {
            return mPosition;
        }

        Tab setText(CharSequence text) {
            mText = text;
            mView.update();
            return this;
        }

        public void select() {
            if (mParent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            // All selection goes through the parent, so listeners and the pager see a tab click in
            // the same way as any other selection.
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            // Compares positions rather than identity, so a tab cleared by removeAllTabs is never
            // reported as selected.
            return mParent != null && mPosition != INVALID_POSITION
                    && mParent.getSelectedTabPosition() == mPosition;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** The view of one tab inside mTabStrip; a click selects its tab. */
    class TabView extends LinearLayout {
        private final Tab mTab;
        private TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // 12dp of padding on each side, converted to pixels with the screen density.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
            setClickable(true);
            setFocusable(true);
        }

        @Override
        public boolean performClick() {
            // A click listener set on this view (for instance by a screen) runs first; the tab is
            // selected afterwards in any case.
            boolean handled = super.performClick();
            // An attached tab makes the click count as handled even when no click listener ran.
            if (mTab.mParent != null) {
                mTab.select();
                return true;
            }
            return handled;
        }

        void update() {
            View custom = mTab.mCustomView;
            if (custom != null) {
                ViewParent parent = custom.getParent();
                // A custom view held by another parent is removed from it first, since a view can
                // have only one parent.
                if (parent != this) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(custom);
                    }
                    removeAllViews();
                    addView(custom);
                }
                // Dropping the text view makes a later switch back to text create a new one and
                // remove the custom view.
                mTextView = null;
            } else {
                if (mTextView == null) {
                    removeAllViews();
                    mTextView = new TextView(getContext());
                    mTextView.setGravity(Gravity.CENTER);
                    mTextView.setMaxLines(1);
                    addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                mTextView.setText(mTab.mText);
            }
        }
    }

    /** Holds the tab views and draws the indicator under the selected one. */
    private class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mSelectedPosition = -1;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // A 2dp bar drawn along the bottom edge of the strip.
            mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
            mIndicatorPaint.setColor(accentColor(context));
        }

        void setIndicatorPosition(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // Before any indicator position is set, it falls back to the selected tab. With
            // neither one, getChildAt(-1) gives null and nothing is drawn.
            int selected = mSelectedPosition >= 0 ? mSelectedPosition : getSelectedTabPosition();
            View tab = getChildAt(selected);
            if (tab == null || tab.getWidth() <= 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selected + 1);
            // Slides both edges towards the next tab. Example: a tab at 0..100, a next tab at
            // 100..250 and offset 0.4 give a bar from 40 to 160.
            if (mSelectionOffset > 0f && next != null) {
                left += (next.getLeft() - left) * mSelectionOffset;
                right += (next.getRight() - right) * mSelectionOffset;
            }
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }

    private static int accentColor(Context context) {
        // Reads the theme's accent colour and falls back to a fixed colour when the theme does not
        // set it; the array is always recycled.
        TypedArray a = context.obtainStyledAttributes(new int[]{xyz.privevik.app.base.R.attr.colorAccent});
        try {
            return a.getColor(0, Color.parseColor("#DC0B33"));
        } finally {
            a.recycle();
        }
    }

    /** Selects the tab of the page the pager settles on and moves the indicator while swiping. */
    private class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int mPreviousScrollState;
        private int mScrollState;

        void reset() {
            mPreviousScrollState = mScrollState = ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The previous state is kept so that a settle after a drag can be told apart from a
            // settle started by setCurrentItem.
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While the user drags or the pager settles after a drag, the indicator follows the page.
            boolean followPage = mScrollState != ViewPager.SCROLL_STATE_SETTLING
                    || mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
            if (followPage) {
                setScrollPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Skips pages whose tab is already selected, which breaks the loop with
            // ViewPagerOnTabSelectedListener. It also skips positions that have no tab.
            if (getSelectedTabPosition() != position && position < getTabCount()) {
                // A page reached by a drag keeps the indicator where the drag puts it.
                boolean updateIndicator = mScrollState == ViewPager.SCROLL_STATE_IDLE
                        || (mScrollState == ViewPager.SCROLL_STATE_SETTLING
                        && mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE);
                selectTab(getTabAt(position), updateIndicator);
            }
        }
    }

    /** Turns the pager to the selected tab's page. */
    private static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager mViewPager;

        ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            // The tab's position is used as the page index, matching how populateFromPagerAdapter
            // creates one tab per page.
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}

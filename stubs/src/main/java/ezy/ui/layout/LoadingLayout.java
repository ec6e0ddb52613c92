// Stand-in for LoadingLayout (ezy.ui.layout.LoadingLayout), written from this app's callers: wraps the
// content view from XML and switches between content, loading, empty and error (with retry) views.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    private View content;
    private LinearLayout loadingView, emptyView, errorView;
    private TextView emptyText;
    private OnClickListener retryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        // attrs reach only FrameLayout: the library's XML attributes for the state views' texts,
        // images and colours are ignored, so the fixed texts set in onFinishInflate stay until
        // setEmptyText.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        loadingView = state();
        loadingView.addView(new ProgressBar(getContext()));
        text(loadingView, "加载中…");
        emptyView = state();
        emptyText = text(emptyView, "暂无数据");
        errorView = state();
        text(errorView, "加载失败");
        Button retry = new Button(getContext());
        retry.setText("重试");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        errorView.addView(retry);
        show(content);
    }

    private LinearLayout state() {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true); // the content underneath gets no touches while a state shows
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private TextView text(LinearLayout parent, String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setPadding(0, 16, 0, 16);
        parent.addView(view);
        return view;
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    public void showContent() {
        show(content);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }
}

// Stand-in for LabelsView (com.donkingliang.labels.LabelsView), written from this app's callers:
// lays out one TextView per data item in wrapping rows, with click and selection callbacks.
// The selection mode comes from the XML attribute selectType (NONE, SINGLE, SINGLE_IRREVOCABLY or
// MULTI, or 0..3 in that order); without it labels are not selectable.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private static final List<String> TYPES = Arrays.asList("NONE", "SINGLE", "SINGLE_IRREVOCABLY", "MULTI");

    private final int selectType;
    /**
     * Word and line spacing are both fixed at 8dp here, while the real LabelsView reads them from
     * its wordMargin and lineMargin attributes.
     */
    private final int gap;
    private final List<Object> datas = new ArrayList<>();
    private OnLabelClickListener clickListener;
    private OnLabelSelectChangeListener selectListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * getResources().getDisplayMetrics().density);
        int type = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("selectType".equals(attrs.getAttributeName(i))) {
                String value = attrs.getAttributeValue(i);
                type = TYPES.contains(value) ? TYPES.indexOf(value) : attrs.getAttributeIntValue(i, 0);
            }
        }
        selectType = type;
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        datas.clear();
        for (int i = 0; labels != null && i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(gap * 2, gap, gap * 2, gap);
            label.setOnClickListener(this);
            datas.add(data);
            label.setText(provider.getLabelText(label, i, data));
            addView(label);
            paint(label, false);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        selectListener = listener;
    }

    /** Selects exactly these positions (only the first in the single modes); no positions clears. */
    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        for (int p : positions) {
            list.add(p);
        }
        setSelects(list);
    }

    public void setSelects(List<Integer> positions) {
        if (selectType == 0) {
            return;
        }
        selectOnly(selectType == 3 || positions.isEmpty() ? positions : positions.subList(0, 1));
    }

    /** Deselects the others first, so listeners see the new selection last. */
    private void selectOnly(List<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) {
            if (!positions.contains(i)) {
                select(i, false);
            }
        }
        for (int p : positions) {
            if (p >= 0 && p < getChildCount()) {
                select(p, true);
            }
        }
    }

    /** The data of the selected labels, in label order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                list.add((T) datas.get(i));
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        boolean selected = v.isSelected();
        // MULTI has no upper limit here, because the real view's maxSelect attribute, which caps
        // how many labels can be selected, is not read.
        if (selectType == 3 || (selectType == 1 && selected)) {
            select(position, !selected);
        } else if (selectType != 0 && !selected) {
            selectOnly(Arrays.asList(position));
        }
        if (clickListener != null) {
            clickListener.onLabelClick((TextView) v, datas.get(position), position);
        }
    }

    private void select(int position, boolean selected) {
        TextView label = (TextView) getChildAt(position);
        if (label.isSelected() != selected) {
            paint(label, selected);
            if (selectListener != null) {
                selectListener.onLabelSelectChange(label, datas.get(position), selected, position);
            }
        }
    }

    /**
     * The colors, corner radius and padding are fixed here, whereas the real LabelsView takes the
     * label's look from XML attributes such as labelBackground and labelTextColor, which this stub
     * ignores.
     */
    private void paint(TextView label, boolean selected) {
        label.setSelected(selected);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(gap * 2);
        bg.setStroke(2, selected ? 0xFFDC0B33 : 0xFFCCCCCC);
        bg.setColor(selected ? 0xFFDC0B33 : Color.TRANSPARENT);
        label.setBackground(bg);
        label.setTextColor(selected ? Color.WHITE : 0xFF666666);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            max = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > max) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            width = Math.max(width, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int max = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > max) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}

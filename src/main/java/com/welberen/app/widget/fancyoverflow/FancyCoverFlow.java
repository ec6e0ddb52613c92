package com.welberen.app.widget.fancyoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover flow: a sideways gallery whose centred item is shown in full while the items beside it
 * are scaled down, faded, desaturated and turned according to their distance from the centre.
 * Items may carry a mirrored, fading reflection below them. Items come from a
 * FancyCoverFlowAdapter.
 */
public class FancyCoverFlow extends Gallery {

    private boolean reflectionEnabled;
    private float reflectionRatio = 0.4f;
    private int reflectionGap;
    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private int maxRotation;
    private float scaleDownGravity = 0.5f;
    private final Camera camera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
        requestLayout();
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    /** Height of the reflection as a part (0..0.5) of the item's height. */
    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = Math.max(0f, Math.min(0.5f, reflectionRatio));
        requestLayout();
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    /** Space in pixels between an item and its reflection. */
    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
        requestLayout();
    }

    /** Alpha of an item one item-width away from the centre; items in between get a share. */
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    /** Saturation (0 grey .. 1 full colour) of an item one item-width away from the centre. */
    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    /** Scale of an item one item-width away from the centre. */
    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    /** Turn in degrees (around the vertical axis) of an item one item-width away from the centre. */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /** Where an item shrinks towards: 0 its top, 0.5 its middle, 1 its bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        if (width == 0) {
            return false;
        }
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int childCenter = child.getLeft() + width / 2;
        // -1..1: how far the item is from the centre, one item width being the full distance.
        float effect = Math.max(-1f, Math.min(1f, (center - childCenter) / (float) width));
        float distance = Math.abs(effect);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * distance);
        if (child instanceof ItemWrapper) {
            ((ItemWrapper) child).setSaturation(1f - (1f - unselectedSaturation) * distance);
        }

        int itemHeight = child instanceof ItemWrapper ? ((ItemWrapper) child).itemHeight() : child.getHeight();
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(maxRotation * effect);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-width / 2f, -itemHeight / 2f);
        matrix.postTranslate(width / 2f, itemHeight / 2f);
        float scale = 1f - (1f - unselectedScale) * distance;
        matrix.postScale(scale, scale, width / 2f, itemHeight * scaleDownGravity);
        return true;
    }

    /** Size of one cover item, set on the view returned by getCoverFlowItem. */
    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }

    /**
     * Holds one cover item and draws it with the cover flow's saturation for it and, when
     * enabled, its reflection below.
     */
    static class ItemWrapper extends ViewGroup {
        private final Paint layerPaint = new Paint();
        private final Paint fadePaint = new Paint();
        private float saturation = 1f;
        private boolean reflection;
        private float reflectionRatio;
        private int reflectionGap;

        ItemWrapper(Context context) {
            super(context);
            setWillNotDraw(false);
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        View item() {
            return getChildAt(0);
        }

        int itemHeight() {
            View item = item();
            return item == null ? getHeight() : item.getMeasuredHeight();
        }

        /** Puts the item in this wrapper and sizes the wrapper for it and its reflection. */
        void setItem(View item, FancyCoverFlow flow) {
            if (item.getParent() != this) {
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                removeAllViews();
                addView(item);
            }
            reflection = flow.isReflectionEnabled();
            reflectionRatio = flow.getReflectionRatio();
            reflectionGap = flow.getReflectionGap();
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            int w = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (h > 0 && reflection) {
                h += reflectionGap + (int) (h * reflectionRatio);
            }
            setLayoutParams(new FancyCoverFlow.LayoutParams(w, h));
        }

        void setSaturation(float saturation) {
            if (saturation != this.saturation) {
                this.saturation = saturation;
                if (saturation >= 1f) {
                    layerPaint.setColorFilter(null);
                } else {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(saturation);
                    layerPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
                }
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View item = item();
            if (item == null) {
                setMeasuredDimension(0, 0);
                return;
            }
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : widthMeasureSpec;
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            item.measure(widthSpec, heightSpec);
            int height = item.getMeasuredHeight();
            if (reflection) {
                height += reflectionGap + (int) (height * reflectionRatio);
            }
            setMeasuredDimension(item.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View item = item();
            if (item != null) {
                item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            View item = item();
            if (item == null) {
                return;
            }
            int width = getWidth();
            int itemHeight = item.getHeight();
            int save = canvas.saveLayer(0, 0, width, getHeight(), layerPaint);
            drawChild(canvas, item, getDrawingTime());
            if (reflection) {
                int top = itemHeight + reflectionGap;
                int bottom = getHeight();
                canvas.save();
                canvas.clipRect(0, top, width, bottom);
                // Mirror the item: its bottom edge meets the top of the reflection.
                canvas.translate(0, top + itemHeight);
                canvas.scale(1f, -1f);
                drawChild(canvas, item, getDrawingTime());
                canvas.restore();
                fadePaint.setShader(new LinearGradient(0, top, 0, bottom, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawRect(0, top, width, bottom, fadePaint);
            }
            canvas.restoreToCount(save);
        }
    }
}

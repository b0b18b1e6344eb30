package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image sized by its picture, scaled from the 1920-pixel-wide screen the game's art is drawn
 * for to the width of this screen. The helpers serve every image view of the game's panels.
 */
public class ImageView2 extends ImageView {
    private static final float DESIGN_WIDTH = 1920f;

    public ImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getScaledWidth(this);
        int h = getScaledHeight(this);
        scaleImage(this, w, h, getScaleType());
        setMeasuredDimension(w, h);
    }

    private static float screenScale(ImageView view) {
        return view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    /** The picture's width scaled to this screen; the measured width when there is no picture. */
    public static int getScaledWidth(ImageView view) {
        Drawable picture = view.getDrawable();
        if (picture == null || picture.getIntrinsicWidth() <= 0) {
            return view.getMeasuredWidth();
        }
        return Math.round(picture.getIntrinsicWidth() * screenScale(view));
    }

    /** The picture's height scaled to this screen; the measured height when there is no picture. */
    public static int getScaledHeight(ImageView view) {
        Drawable picture = view.getDrawable();
        if (picture == null || picture.getIntrinsicHeight() <= 0) {
            return view.getMeasuredHeight();
        }
        return Math.round(picture.getIntrinsicHeight() * screenScale(view));
    }

    /**
     * Shows the picture in a w by h view as scaleType says; the view lays it out by that type
     * once it has its size.
     */
    public static void scaleImage(ImageView view, int w, int h, ScaleType scaleType) {
        if (view.getScaleType() != scaleType) {
            view.setScaleType(scaleType);
        }
    }
}

/*
 * A press that is released inside the button plays an animation, and the click listener runs only
 * after that animation ends. This works because setOnClickListener keeps the listener in a private
 * field and never hands it to the base view, so the base class never calls it. The finished
 * animation posts the stored listener to the view's message queue. onMeasure replaces the base
 * size with values from the ImageView2 helpers and applies the scale type captured in the
 * constructor.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.moon.account.R;

/**
 * 按钮图片按自身的scaleType缩放显示.同时这个按钮在点击时播放动画效果,动画结束后才回调点击事件.
 */
public class ImageButton2 extends ImageButton {

    /**
     * Only the end of the animation started in playAni calls this listener; a later
     * setOnClickListener call replaces it.
     */
    private OnClickListener myListener;

    private Animation       mBtnAnimation;
    /**
     * Read once from the inflated attributes in the constructor, so a later setScaleType does not
     * change what onMeasure passes on.
     */
    private ScaleType       mScaleType;

    public ImageButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleType = getScaleType();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // An ACTION_UP inside the button starts the animation; one outside it is an abandoned
        // press. The event still goes to the base class.
        if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() >= 0 && ev.getY() >= 0
                && ev.getX() < getWidth() && ev.getY() < getHeight()) {
            playAni();
        }
        return super.onTouchEvent(ev);
    }

    public void playAni() {
        // Each release loads a new animation with its own listener, so every animation that
        // finishes delivers exactly one click.
        mBtnAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.imagebutton2_anim);

        startAnimation(mBtnAnimation);
        mBtnAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is read when the animation ends, so one set or cleared while it
                // plays takes effect for that click.
                if (null != ImageButton2.this.myListener) {
                    ImageButton2.this.post(new Runnable() {
                        public void run() {
                            // 放到ui线程中进行
                            ImageButton2.this.myListener.onClick(ImageButton2.this);

                        }
                    });
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

        this.myListener = l;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first, then setMeasuredDimension overwrites its result with the
        // ImageView2-derived width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = ImageView2.getScaledWidth(this);
        int h = ImageView2.getScaledHeight(this);
        ImageView2.scaleImage(this, w, h, mScaleType);
        setMeasuredDimension(w, h);
    }
}

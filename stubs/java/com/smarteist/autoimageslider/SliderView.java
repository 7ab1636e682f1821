/*
 * startAutoCycle posts cycle on the main-looper handler, and each run re-posts itself until
 * onDetachedFromWindow removes it. At either end step changes sign, so with three pages the items
 * go 0, 1, 2, 1, 0. dispatchDraw and onInterceptTouchEvent share firstDotX and dotSpacing, so a
 * tap near the bottom is rounded to the dot drawn under it.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

/**
 * Stand-in for the image slider library (not served by any registry): a ViewPager over a
 * SliderViewAdapter that, once startAutoCycle is called, moves one page every few seconds back and
 * forth, and draws one dot per page along its bottom; a tap on a dot reports that page.
 */
public class SliderView extends ViewPager {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;
    private static final int CYCLE_DELAY_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private int unselectedColor;
    private int step = 1;
    private DrawController.ClickListener indicatorClickListener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 1) {
                int next = getCurrentItem() + step;
                if (next < 0 || next >= count) {
                    step = -step;
                    next = getCurrentItem() + step;
                }
                setCurrentItem(next, true);
            }
            handler.postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        setAdapter(adapter);
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        // the stand-in's dots simply change colour
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        // the stand-in slides pages the ViewPager way
    }

    public void setAutoCycleDirection(int direction) {
        // the stand-in always cycles back and forth
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, CYCLE_DELAY_MS);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public void setCurrentPagePosition(int position) {
        setCurrentItem(position, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private int pageCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    private float dotSpacing() {
        return getResources().getDisplayMetrics().density * 16;
    }

    private float firstDotX(int count) {
        return getScrollX() + getWidth() / 2f - (count - 1) * dotSpacing() / 2f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pageCount();
        float y = getHeight() - dotSpacing();
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == getCurrentItem() ? selectedColor : unselectedColor);
            canvas.drawCircle(firstDotX(count) + i * dotSpacing(), y, dotSpacing() / 4, dotPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int count = pageCount();
        if (indicatorClickListener != null && ev.getAction() == MotionEvent.ACTION_UP && ev.getY() > getHeight() - 2 * dotSpacing()) {
            int dot = Math.round((ev.getX() + getScrollX() - firstDotX(count)) / dotSpacing());
            if (dot >= 0 && dot < count) {
                indicatorClickListener.onIndicatorClicked(dot);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

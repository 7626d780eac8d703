package com.draritro.notificationreminders.widgets.rangbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draritro.notificationreminders.R;

/**
 * A bar with a fixed number of evenly spaced positions (attribute rangeCount); the chosen one is
 * drawn as a bigger circle. A touch picks the position nearest to it.
 */
public class RangeSliderView extends View {

    public interface OnSlideListener {

        void onSlide(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rangeCount;
    private final float radius;
    private int currentIndex;
    private OnSlideListener listener;

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSliderView);
        rangeCount = a.getInt(R.styleable.RangeSliderView_rangeCount, 5);
        a.recycle();
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(radius / 2);
    }

    public void setInitialIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /** x of the first position; the last one is as far from the right edge. */
    private float start() {
        return getPaddingLeft() + 2 * radius;
    }

    private float step() {
        return (getWidth() - getPaddingRight() - 2 * radius - start()) / (rangeCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(start(), y, start() + step() * (rangeCount - 1), y, paint);
        for (int i = 0; i < rangeCount; i++) {
            canvas.drawCircle(start() + step() * i, y, i == currentIndex ? 2 * radius : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return false;
        }
        int index = Math.round((event.getX() - start()) / step());
        index = Math.max(0, Math.min(rangeCount - 1, index));
        // Moves report only a change; lifting the finger always confirms the position.
        if (index != currentIndex || action == MotionEvent.ACTION_UP) {
            currentIndex = index;
            invalidate();
            if (listener != null) {
                listener.onSlide(index);
            }
        }
        return true;
    }
}

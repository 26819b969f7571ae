/*
 * ScrollView whose height can be capped: when maxHeight is positive, measuring ignores the
 * parent's height limit and allows at most that many pixels.
 */
package com.meta.android.mpg.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可限制最大高度的 ScrollView
 */
public class MgsScrollView extends ScrollView {

    private int maxHeight;

    public MgsScrollView(Context context) {
        super(context);
    }

    public MgsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Remeasures so the new cap applies at the next layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with a cap of 600 and 1000 px of content the view measures at most 600 and
        // scrolls; 0 or less keeps normal measuring.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

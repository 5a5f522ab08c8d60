/*
 * Makes a grid show every row at once, so that an enclosing ScrollView does the scrolling instead
 * of the grid.
 */
package jp.dormetro.common.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures to the full height of its rows, for use inside a ScrollView.
 */
public class NonScrollableGridView extends GridView {
    public NonScrollableGridView(Context context) {
        super(context);
    }

    public NonScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the parent's height constraint with AT_MOST of the largest size a MeasureSpec can
     * carry (the mode takes the top two bits), so the grid measures as tall as all its rows and
     * never needs to scroll.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}

/*
 * A plain HorizontalScrollView that adds nothing to its parent.
 */
package jp.dormetro.common.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView under the name the layouts use.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {
    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Used when a layout file inflates the view, with attrs from the XML tag.
     */
    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle picks the default style attribute applied before the XML attrs.
     */
    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Makes an ExpandableListView lay out all its groups and children at full height rather than
 * scroll.
 */
package com.elteren.wifialarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list that is as tall as all its rows, for use inside a scrolling parent.
 */
public class noScrollExpandableListView extends ExpandableListView {

    public noScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the most the spec's 30 size bits can hold; AT_MOST lets the list take the
        // height of every visible row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

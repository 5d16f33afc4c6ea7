package com.norvevex.premium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out left to right and wraps to a new row when the next child, with its margins,
 * would exceed the available width. onMeasure groups visible children into rowViews and records
 * each row's height in rowHeights; onLayout then places children from those lists, so it relies on
 * the grouping made by the most recent measure.
 */
public class FlowGroupLayout extends ViewGroup {
    private List<List<View>> rowViews = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();

    public FlowGroupLayout(Context context) {
        super(context);
    }

    public FlowGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Margin params are produced here so the casts in onMeasure and onLayout succeed for children
     * inflated from XML.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<View> viewList = new ArrayList<>();
        int maxRow = rowViews.size();
        int top = 0;
        int left = 0;
        for (int row=0;row<maxRow; row++) {
            viewList = rowViews.get(row);
            int height = rowHeights.get(row);
            left = 0;
            for (int index = 0; index< viewList.size(); index++) {
                View child = viewList.get(index);
                if (child.getVisibility() == View.GONE) continue;
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int cLeft = left + params.leftMargin;
                int cTop = top + params.topMargin;
                int cRight = cLeft + child.getMeasuredWidth();
                int cBottom = cTop + child.getMeasuredHeight();
                child.layout(cLeft, cTop, cRight, cBottom);
                // Advances past the child plus both horizontal margins, matching the width counted
                // for it in onMeasure.
                left += (child.getMeasuredWidth() + params.rightMargin + params.leftMargin);
            }
            // Rows with no children add no height, so an empty row made by an oversized first
            // child takes no space.
            if (viewList.size() > 0) top += height;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt from scratch on each measure pass so stale groupings from an earlier
        // pass are not laid out.
        rowViews.clear();
        rowHeights.clear();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        int childHeight = 0;
        final int count = getChildCount();
        List<View> viewList = new ArrayList<>();
        int height = 0;
        int width = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int index=0;index<count; index++) {
            View child = this.getChildAt(index);
            if (child.getVisibility() == View.GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childW = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            // With a width of 300 and children 120, 120 and 100 wide, the first two fit (240) and
            // the third wraps (340 > 300), starting a new row of 100. A first child wider than the
            // whole width closes an empty row of height 0 before starting its own.
            if (lineWidth + childW > widthVal) {
                width = Math.max(width, lineWidth);
                rowViews.add(viewList);
                rowHeights.add(lineHeight);
                viewList = new ArrayList<>();
                viewList.add(child);
                lineWidth = childW;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                viewList.add(child);
                lineWidth+=childW;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is committed after the loop, even when no child is visible, so rowViews
        // always holds at least one list.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        rowHeights.add(lineHeight);
        rowViews.add(viewList);
        // An exact spec keeps the given size; at-most and unspecified specs both report the
        // measured content size, with no clamping to the limit.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthVal : width,
                (heightMode == MeasureSpec.EXACTLY) ? heightVal : height);
    }
}

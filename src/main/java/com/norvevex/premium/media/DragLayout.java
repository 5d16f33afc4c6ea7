/*
 * Turns a touch that moves past the system touch slop into a drag, taking it from child views and
 * passing each finger movement to a listener as an x/y delta. onInterceptTouchEvent records the
 * down point and returns true once the slop is passed, so later moves reach onTouchEvent, which
 * forwards the deltas; both share isDragging and the positions through startDragIfMoved.
 */
package com.norvevex.premium.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DragLayout extends ConstraintLayout {
    private boolean isDragging;
    private final int touchSlopSquared;
    private float downX, downY;
    private float lastX, lastY;

    private DragListener dragListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        final int touchSlop = vc.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
    }

    /**
     * Starts a drag only once per gesture, on the first move whose squared distance from the down
     * point exceeds the squared slop, and sets lastX/lastY there so the first delta starts from
     * that point. For example, with a slop of 8 (squared 64), a move of (6, 6) gives 72 and starts
     * the drag.
     */
    private void startDragIfMoved(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        final float distanceSquared = dx * dx + dy * dy;
        final boolean moved = distanceSquared > touchSlopSquared;
        if (!isDragging && moved) {
            isDragging = true;
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                // Raw screen coordinates do not shift when this layout itself is moved in response
                // to a drag.
                downX = event.getRawX();
                downY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event.getRawX(), event.getRawY());
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }
        // Returning true makes the system send the rest of this gesture to onTouchEvent instead of
        // the child.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getRawX();
                final float y = event.getRawY();

                startDragIfMoved(x, y);

                // Moves inside the slop are still consumed so the gesture stays with this view.
                if (!isDragging) {
                    return true;
                }

                final float deltaX = x - lastX;
                final float deltaY = y - lastY;

                lastX = x;
                lastY = y;

                if (Math.abs(deltaX) > 0 || Math.abs(deltaY) > 0) {
                    if (dragListener != null) {
                        dragListener.onDrag(deltaX, deltaY);
                        return true;
                    }
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return false;
        }
        return true;
    }

    public void setDragListener(final DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener {
        void onDrag(float dx, float dy);
    }
}

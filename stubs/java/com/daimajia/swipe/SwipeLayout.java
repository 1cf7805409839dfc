/*
 * Stand-in for the SwipeLayout library view (no registry the build uses serves it), written from
 * the project's callers: a plain working swipe-to-reveal layout.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * A FrameLayout whose last child is the surface; the views given to addDrag lie under it. Dragging
 * the surface sideways reveals the view of that edge (dragging right reveals the Left view);
 * releasing past half of that view's width leaves it open, otherwise the surface springs back.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * In this stub, Top and Bottom views are stored by addDrag but never revealed, because only
     * sideways drags are handled. The library also drags the surface vertically for those edges.
     */
    public enum DragEdge {
        Left,
        Right,
        Top,
        Bottom
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view revealed when the surface is dragged away from that edge. */
    public void addDrag(DragEdge edge, View child) {
        dragViews.put(edge, child);
        if (surfaceTranslation() == 0 && child != null) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    /** Moves the surface back over the drag views. */
    public void close() {
        // In this stub the surface snaps back at once. The library's close() slides it back with
        // an animation.
        View surface = getSurfaceView();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0);
        }
        for (View view : dragViews.values()) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private float surfaceTranslation() {
        View surface = getSurfaceView();
        return surface == null ? 0 : surface.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = surfaceTranslation();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && (startTranslation != 0 || dragViews.get(dx > 0 ? DragEdge.Left : DragEdge.Right) != null)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = surfaceTranslation();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                surface.setTranslationX(clamp(startTranslation + event.getX() - downX));
                showRevealed(surface.getTranslationX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle(surface);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float clamp(float translation) {
        View left = dragViews.get(DragEdge.Left);
        View right = dragViews.get(DragEdge.Right);
        float max = left == null ? 0 : left.getWidth();
        float min = right == null ? 0 : -right.getWidth();
        return Math.max(min, Math.min(max, translation));
    }

    private void showRevealed(float translation) {
        View left = dragViews.get(DragEdge.Left);
        View right = dragViews.get(DragEdge.Right);
        if (left != null) {
            left.setVisibility(translation > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (right != null) {
            right.setVisibility(translation < 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void settle(View surface) {
        float translation = surface.getTranslationX();
        View revealed = dragViews.get(translation > 0 ? DragEdge.Left : DragEdge.Right);
        if (translation == 0 || revealed == null || Math.abs(translation) < revealed.getWidth() / 2f) {
            close();
        } else {
            float open = translation > 0 ? revealed.getWidth() : -revealed.getWidth();
            surface.setTranslationX(open);
            showRevealed(open);
        }
    }
}

package com.server.auditor.ssh.client.fragments.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A {@link SwipeRefreshLayout} that lets you define an array of children that can trigger the
 * swipe refresh functionality with any of the child views being able to trigger the action.
 * <p/>
 * You define which views can trigger the swipe refresh action by calling {@link #setSwipeableChildren(int...)} and
 * then passing in an array of the children resource ids.
 * <p/>
 * If any of the child views cannot scroll upwards then the user is able to trigger the refresh gesture.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Null until setSwipeableChildren runs. Entries are null for ids that were not found.
     */
    private View[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null && swipeableChildren.length > 0) {
            boolean tempResult;
            for (View v : swipeableChildren) {
                // Hidden or null children are skipped. If every child is skipped, the method
                // returns true and refresh stays blocked.
                if (v != null && v.isShown()) {
                    tempResult = canViewScrollUp(v);
                    //If any of the swipeable Children can't scroll up. Then activate the refresh.
                    if (!tempResult) {
                        // Returning false tells SwipeRefreshLayout that content is at the top,
                        // which allows the pull-to-refresh gesture.
                        return false;
                    }
                }
            }
            return true;
        }
        // No swipeable children defined: treat the content as scrollable.
        return true;
    }

    /**
     * This method allows you to define the ids of the children of this node that can trigger a swipe to refresh animation.
     *
     * @param ids comes in an array of integers ids in the layout.
     */
    public void setSwipeableChildren(int... ids) {
        // Views are looked up immediately, so the children must already be inflated. Calling this
        // again replaces the earlier set.
        swipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            swipeableChildren[i] = findViewById(ids[i]);
        }
    }

    //This method checks to see if a view can scroll up or not
    private static boolean canViewScrollUp(final View view) {
        // A direction of -1 asks whether there is content above that can still be scrolled to.
        return view.canScrollVertically(-1);
    }

    /**
     * SwipeRefreshLayout's own handling is bypassed. getParent() is dereferenced, so this needs
     * the layout to be attached.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // Pass the request straight to the parent without applying it to this layout
        getParent().requestDisallowInterceptTouchEvent(b);
    }
}

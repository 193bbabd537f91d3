/*
 * Adds one rule to the app bar's default scroll behaviour: a fling, as opposed to a finger drag,
 * is ended as soon as the bar reaches a fully expanded or fully collapsed edge. Both nested-scroll
 * callbacks let the parent class move the bar first and then check the new offset, so the check
 * always sees the position after this step.
 */
package com.norvato.quotes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollIfNeeded(dyUnconsumed, appBarLayout, target, type);
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy, child, target, type);
    }



    // Stops a non-touch (fling) nested scroll once the app bar is fully expanded or collapsed
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        // Touch scrolls are never stopped here.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // The offset is 0 when the bar is fully expanded and minus the total scroll range when
            // fully collapsed.
            int currentOffset = getTopAndBottomOffset();
            // With a range of 200, a fling moving up (dy 15) at offset -200, or moving down (dy
            // -15) at offset 0, is stopped, since the bar cannot move further that way.
            if ((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}

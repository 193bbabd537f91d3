/*
 * Lets the user drag a view with one finger while keeping the view inside its parent. On
 * ACTION_DOWN it stores the offset between the view's corner and the finger's raw screen position
 * in dX and dY. On each ACTION_MOVE it adds that offset to the new raw position, so the view keeps
 * its grip point. It then clamps the result between zero and the room the parent leaves.
 */
package com.norvato.quotes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves its view with the finger, kept inside the view's parent.
 */
public class OnDragTouchListener implements View.OnTouchListener {
    private final View mView;
    private float dX, dY;

    public OnDragTouchListener(View view, Context context) {
        mView = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Offset between the finger and the view's corner, kept while dragging.
                dX = mView.getX() - event.getRawX();
                dY = mView.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) mView.getParent();
                // The clamp uses parent size minus view size. With a parent 300 wide and a view
                // 100 wide, a finger at raw x 350 with dX of -20 gives 330, which clamps to 200. A
                // result below zero goes to 0.
                float x = Math.max(0, Math.min(event.getRawX() + dX, parent.getWidth() - mView.getWidth()));
                float y = Math.max(0, Math.min(event.getRawY() + dY, parent.getHeight() - mView.getHeight()));
                mView.setX(x);
                mView.setY(y);
                return true;
        }
        // Other actions, ACTION_UP included, return false and so are not consumed.
        return false;
    }
}

// Stand-in for com.infideap.drawerbehavior (not served on the registries here): a DrawerLayout that,
// while the drawer of a gravity opens, scales down, rounds, raises and turns the main content by
// the settings given for that gravity.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class Advance3DDrawerLayout extends DrawerLayout {
    private static final int SCALE = 0, RADIUS = 1, ELEVATION = 2, ROTATION = 3;
    /** Per absolute gravity: scale, radius (dp), elevation (dp), rotation (degrees) when fully open. */
    private final SparseArray<float[]> settings = new SparseArray<>();

    public Advance3DDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                applyToContent(((LayoutParams) drawerView.getLayoutParams()).gravity, slideOffset);
            }
        });
    }

    public void setViewScale(int gravity, float scale) {
        settingsOf(gravity)[SCALE] = scale;
    }

    public void setRadius(int gravity, float radius) {
        settingsOf(gravity)[RADIUS] = radius;
    }

    public void setViewElevation(int gravity, float elevation) {
        settingsOf(gravity)[ELEVATION] = elevation;
    }

    public void setViewRotation(int gravity, float rotation) {
        settingsOf(gravity)[ROTATION] = rotation;
    }

    private int sideOf(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private float[] settingsOf(int gravity) {
        int side = sideOf(gravity);
        float[] values = settings.get(side);
        if (values == null) {
            values = new float[]{1f, 0f, 0f, 0f};
            settings.put(side, values);
        }
        return values;
    }

    private void applyToContent(int drawerGravity, float offset) {
        float[] values = settingsOf(drawerGravity);
        float density = getResources().getDisplayMetrics().density;
        boolean left = sideOf(drawerGravity) == Gravity.LEFT;
        for (int c = 0; c < getChildCount(); c++) {
            View content = getChildAt(c);
            if (((LayoutParams) content.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                continue;
            }
            float scale = 1f - (1f - values[SCALE]) * offset;
            content.setScaleX(scale);
            content.setScaleY(scale);
            content.setRotationY((left ? -1 : 1) * values[ROTATION] * offset);
            ViewCompat.setElevation(content, values[ELEVATION] * density * offset);
            if (Build.VERSION.SDK_INT >= 21) {
                final float radius = values[RADIUS] * density * offset;
                content.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                content.setClipToOutline(radius > 0);
            }
        }
    }
}

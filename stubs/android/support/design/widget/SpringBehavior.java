/*
 * Stands in for the app's own "spring" app-bar behaviour that the code keeps in the support design
 * package (not part of the design library): the app bar can be pulled down past its top like a
 * spring; let go far enough, it asks its SpringOffsetCallback to refresh.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class SpringBehavior extends AppBarLayout.Behavior {

    public interface SpringOffsetCallback {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int REFRESH_DISTANCE_DP = 64;

    private SpringOffsetCallback mSpringOffsetCallback;
    private float mPull;

    public SpringBehavior() {
    }

    public SpringBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpringOffsetCallback(SpringOffsetCallback callback) {
        mSpringOffsetCallback = callback;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (mPull > 0 && dy > 0) {
            float used = Math.min(dy, mPull / DRAG_RATE);
            setPull(child, mPull - used * DRAG_RATE);
            consumed[1] = (int) used;
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        if (dyUnconsumed < 0 && type == androidx.core.view.ViewCompat.TYPE_TOUCH && getTopAndBottomOffset() == 0) {
            setPull(child, mPull - dyUnconsumed * DRAG_RATE);
            return;
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                   @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        if (mPull <= 0) {
            return;
        }
        float refreshDistance = REFRESH_DISTANCE_DP * child.getResources().getDisplayMetrics().density;
        boolean refresh = mPull >= refreshDistance;
        setPull(child, 0);
        if (refresh && mSpringOffsetCallback != null) {
            mSpringOffsetCallback.onRefresh();
        }
    }

    private void setPull(AppBarLayout child, float pull) {
        mPull = Math.max(0, pull);
        child.setTranslationY(mPull);
    }
}

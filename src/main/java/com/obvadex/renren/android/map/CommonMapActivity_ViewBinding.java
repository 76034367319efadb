/*
 * Connects CommonMapActivity to its layout by looking up the back icon, title text and map view in
 * a source view and assigning them to the activity's fields. The back icon gets a debouncing click
 * listener that calls onViewClicked. unbind reverses this: it nulls the fields and removes the
 * listener, and a second call throws because the target is already cleared.
 */
package com.obvadex.renren.android.map;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.obvadex.renren.android.R;

public class CommonMapActivity_ViewBinding implements Unbinder {
    private CommonMapActivity target;

    /**
     * Kept so unbind can remove the click listener from the back icon after the activity's field
     * is cleared.
     */
    private View view2131297250;

    @UiThread
    public CommonMapActivity_ViewBinding(CommonMapActivity target) {
        // With no source view given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonMapActivity_ViewBinding(final CommonMapActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the id is missing from source,
        // so a layout without the back icon cannot bind.
        view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivCommonBack' and method 'onViewClicked'");
        target.ivCommonBack = Utils.castView(view, R.id.iv_common_back, "field 'ivCommonBack'", ImageView.class);
        view2131297250 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
        target.mvCommonMap = Utils.findRequiredViewAsType(source, R.id.mv_common_map, "field 'mvCommonMap'", MapView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonMapActivity target = this.target;
        // Clearing target first makes any later unbind call hit this check and throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCommonBack = null;
        target.tvCommonTitle = null;
        target.mvCommonMap = null;

        view2131297250.setOnClickListener(null);
        view2131297250 = null;
    }
}

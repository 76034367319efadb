/*
 * Wires CreateGroupPassActivity's views. It finds the back icon, the create button and the
 * legislation text in a source view, stores the back icon in the activity's field, and routes
 * clicks to the activity's two onViewClicked methods through DebouncingOnClickListener. unbind()
 * clears the field and each listener, and it can run only once.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CreateGroupPassActivity_ViewBinding implements Unbinder {
    private CreateGroupPassActivity target;

    private View view7f0903c9;
    private View view7f090ae8;
    private View view7f090ae9;

    /**
     * Searches from the window's decor view, so the activity's layout must already be set.
     */
    public CreateGroupPassActivity_ViewBinding(CreateGroupPassActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateGroupPassActivity_ViewBinding(final CreateGroupPassActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and the description string names the field
        // and method in that error. The view is kept in view7f0903c9 so unbind can clear its
        // listener.
        view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivCommonBack' and method 'onViewClicked'");
        target.ivCommonBack = Utils.castView(view, R.id.iv_common_back, "field 'ivCommonBack'", ImageView.class);
        view7f0903c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_create_pass_button, "method 'onViewClicked'");
        view7f090ae8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_create_pass_legislation, "method 'onViewClicked'");
        view7f090ae9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The legislation text calls the no-argument overload, which runs the tap counter
                // instead of the id switch.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CreateGroupPassActivity target = this.target;
        // Clearing target on the first call makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCommonBack = null;

        // Removing the listeners drops their captured references to the activity.
        view7f0903c9.setOnClickListener(null);
        view7f0903c9 = null;
        view7f090ae8.setOnClickListener(null);
        view7f090ae8 = null;
        view7f090ae9.setOnClickListener(null);
        view7f090ae9 = null;
    }
}

/*
 * Wires CreateTopicActivity's views. It finds the two text fields and the round image view inside
 * a source view, stores them in the activity's fields, and routes clicks on the image, the back
 * icon and the create button to onViewClicked(View) through DebouncingOnClickListener. unbind()
 * clears those fields and listeners, and it can run only once per binding.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;

public class CreateTopicActivity_ViewBinding implements Unbinder {
    private CreateTopicActivity target;

    private View view7f0907f1;
    private View view7f0903c9;
    private View view7f090aeb;

    /**
     * Searches from the window's decor view, so the content layout must already be in place.
     */
    public CreateTopicActivity_ViewBinding(CreateTopicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateTopicActivity_ViewBinding(final CreateTopicActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType looks up and casts in one step. A missing id or wrong type makes
        // it fail, with the description string in the error.
        target.et_create_topic_name = Utils.findRequiredViewAsType(source, R.id.et_create_topic_name, "field 'et_create_topic_name'", EditText.class);
        target.et_create_topic_desc = Utils.findRequiredViewAsType(source, R.id.et_create_topic_desc, "field 'et_create_topic_desc'", EditText.class);
        // The image view is both a field and a click target. It is found once, cast into the
        // field, and kept in view7f0907f1 so unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.riv_create_topic, "field 'riv_create_topic' and method 'onViewClicked'");
        target.riv_create_topic = Utils.castView(view, R.id.riv_create_topic, "field 'riv_create_topic'", CircleImageView.class);
        view7f0907f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back icon has no field. It is kept only so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
        view7f0903c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // All three listeners call the same onViewClicked(View), which branches on the view id.
        view = Utils.findRequiredView(source, R.id.tv_create_topic_create, "method 'onViewClicked'");
        view7f090aeb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CreateTopicActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_create_topic_name = null;
        target.et_create_topic_desc = null;
        target.riv_create_topic = null;

        // Removing the listeners drops their captured references to the activity, and nulling the
        // fields releases the binding's hold on the views.
        view7f0907f1.setOnClickListener(null);
        view7f0907f1 = null;
        view7f0903c9.setOnClickListener(null);
        view7f0903c9 = null;
        view7f090aeb.setOnClickListener(null);
        view7f090aeb = null;
    }
}

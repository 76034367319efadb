/*
 * Connects the image viewer to its layout. It finds the photo view and stores it in the screen's
 * field, then sends a long press on it to onViewClicked2 and clicks on the back and more buttons
 * to onViewClicked. The three views are kept in fields so that unbind can detach their listeners,
 * and unbind may run only once.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.photo.RenrenPhotoView;

public class ImageDetailsActivity_ViewBinding implements Unbinder {
    private ImageDetailsActivity target;

    @UiThread
    public ImageDetailsActivity_ViewBinding(ImageDetailsActivity target) {
        // With only the screen given, the window's decor view is the root searched for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageDetailsActivity_ViewBinding(final ImageDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the id is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.iv_image_details_content, "field 'ivImageDetailsContent' and method 'onViewClicked2'");
        target.ivImageDetailsContent = Utils.castView(view, R.id.iv_image_details_content, "field 'ivImageDetailsContent'", RenrenPhotoView.class);
        contentView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onViewClicked2(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_details_left_back, "method 'onViewClicked'");
        leftBackView = view;
        // Back and more share onViewClicked, which tells them apart by view id. The debouncing
        // listener drops clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_details_right_more, "method 'onViewClicked'");
        rightMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageDetailsActivity target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivImageDetailsContent = null;

        contentView.setOnLongClickListener(null);
        contentView = null;
        leftBackView.setOnClickListener(null);
        leftBackView = null;
        rightMoreView.setOnClickListener(null);
        rightMoreView = null;
    }

    private View contentView;
    private View leftBackView;
    private View rightMoreView;
}

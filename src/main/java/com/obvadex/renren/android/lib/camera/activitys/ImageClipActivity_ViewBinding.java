/*
 * Binds the views of ImageClipActivity's layout into the activity's fields and routes clicks on
 * the four bottom-bar buttons to its onViewClicked. All lookups and listeners are set up in the
 * constructor. unbind clears the fields, then removes each click listener, and may be called once
 * per instance.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;

public class ImageClipActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null marks the bindings as cleared.
     */
    private ImageClipActivity target;

    /**
     * The four clickable views are kept so unbind can remove their listeners.
     */
    private View view5ab;
    private View view5aa;
    private View view4d8;
    private View view4d9;

    public ImageClipActivity_ViewBinding(ImageClipActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public ImageClipActivity_ViewBinding(final ImageClipActivity target, View source) {
        this.target = target;

        View view;
        // The preview and the bottom container are bound without listeners; a missing id or wrong
        // view class throws.
        target.ievImageClipPreview = Utils.findRequiredViewAsType(source, R.id.iev_image_clip_preview, "field 'ievImageClipPreview'", ImageEditView.class);
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_clip_route, "field 'tvImageEditBottomClipRoute' and method 'onViewClicked'");
        target.tvImageEditBottomClipRoute = Utils.castView(view, R.id.tv_image_edit_bottom_clip_route, "field 'tvImageEditBottomClipRoute'", TextView.class);
        view5ab = view;
        // The route, reset, back and save buttons all forward to one onViewClicked, which branches
        // on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_clip_reset, "field 'tvImageEditBottomClipReset' and method 'onViewClicked'");
        target.tvImageEditBottomClipReset = Utils.castView(view, R.id.tv_image_edit_bottom_clip_reset, "field 'tvImageEditBottomClipReset'", TextView.class);
        view5aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_clip_back, "field 'ivImageEditBottomClipBack' and method 'onViewClicked'");
        target.ivImageEditBottomClipBack = Utils.castView(view, R.id.iv_image_edit_bottom_clip_back, "field 'ivImageEditBottomClipBack'", ImageView.class);
        view4d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_clip_save, "field 'ivImageEditBottomClipSave' and method 'onViewClicked'");
        target.ivImageEditBottomClipSave = Utils.castView(view, R.id.iv_image_edit_bottom_clip_save, "field 'ivImageEditBottomClipSave'", ImageView.class);
        view4d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.clImageEditBottomClip = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_clip, "field 'clImageEditBottomClip'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ImageClipActivity target = this.target;
        // A repeated unbind fails here, since the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ievImageClipPreview = null;
        target.tvImageEditBottomClipRoute = null;
        target.tvImageEditBottomClipReset = null;
        target.ivImageEditBottomClipBack = null;
        target.ivImageEditBottomClipSave = null;
        target.clImageEditBottomClip = null;

        // The listeners capture the activity; detaching them stops the views from keeping it
        // reachable.
        view5ab.setOnClickListener(null);
        view5ab = null;
        view5aa.setOnClickListener(null);
        view5aa = null;
        view4d8.setOnClickListener(null);
        view4d8 = null;
        view4d9.setOnClickListener(null);
        view4d9 = null;
    }
}

/*
 * Connects the image editing screen's layout to ImageEditActivity by filling its view fields and
 * routing clicks to the activity, then undoes all of it on request. The two-argument constructor
 * looks up each of 32 fields by resource id, casts it to the field's type and stores it on the
 * activity. For 21 of those views it also attaches a click listener that forwards to
 * onViewClicked, and keeps its own reference to each of them. unbind then nulls the activity's
 * fields, detaches those listeners and clears this object's references. unbind may run only once;
 * the null target field marks a binding that is already cleared.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.views.ColorPickerView;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;

/**
 * One instance serves one activity binding; the fields below outlive the activity's own fields
 * during unbind, which is why the clickable views are tracked twice.
 */
public class ImageEditActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding fills; it holds a value from construction until unbind
     * sets it to null, and that null is the only guard against a second unbind.
     */
    private ImageEditActivity target;

    /**
     * Private copies of the 21 views that received click listeners. unbind nulls the activity's
     * fields first, so it uses these copies afterwards to remove the listeners; without them it
     * would have no handle left on those views.
     */
    private View ivImageEditBackView;
    private View ivImageEditSaveView;
    private View tvImageEditBottomCommonClipView;
    private View tvImageEditBottomCommonFilterView;
    private View tvImageEditBottomCommonTagView;
    private View tvImageEditBottomCommonMosaicView;
    private View tvImageEditBottomCommonPaintView;
    private View tvImageEditBottomCommonTextView;
    private View tvImageEditBottomClipRouteView;
    private View tvImageEditBottomClipResetView;
    private View ivImageEditBottomClipBackView;
    private View ivImageEditBottomClipSaveView;
    private View ivImageEditBottomMosaicMosaicView;
    private View vImageEditBottomMosaicSpaceView;
    private View ivImageEditBottomMosaicBlurView;
    private View ivImageEditBottomMosaicResetView;
    private View ivImageEditBottomMosaicBackView;
    private View ivImageEditBottomMosaicSaveView;
    private View ivImageEditBottomPaintResetView;
    private View ivImageEditBottomPaintBackView;
    private View ivImageEditBottomPaintSaveView;

    /**
     * Uses the window's decor view as the search root, so the activity's content must already be
     * set. Otherwise the required lookups fail on their first id.
     */
    public ImageEditActivity_ViewBinding(ImageEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is ButterKnife's required variant, which throws an IllegalStateException naming
     * the quoted description when an id is not found under source or the view has the wrong class.
     * A layout missing any of the 32 ids aborts the whole binding at that point, leaving the
     * earlier fields already assigned.
     */
    public ImageEditActivity_ViewBinding(final ImageEditActivity target, View source) {
        this.target = target;

        // Temporary shared by every clickable binding below: it holds the found view long enough
        // to cast it, store it and attach a listener.
        View view;
        // Plain fields with no listener use the combined find-and-cast call; here the preview must
        // be an ImageEditView or the cast check throws.
        target.ievImageEditPreview = Utils.findRequiredViewAsType(source, R.id.iev_image_edit_preview, "field 'ievImageEditPreview'", ImageEditView.class);
        // The description names both the field and the handler method, so a missing id reports
        // both uses in its error message.
        view = Utils.findRequiredView(source, R.id.iv_image_edit_back, "field 'ivImageEditBack' and method 'onViewClicked'");
        // castView checks the found view against ImageView before the assignment. Found here is
        // the same object as the next line stores.
        target.ivImageEditBack = Utils.castView(view, R.id.iv_image_edit_back, "field 'ivImageEditBack'", ImageView.class);
        // Saved so unbind can remove the listener even after target.ivImageEditBack is nulled.
        ivImageEditBackView = view;
        // ButterKnife's debouncing listener drops a click that arrives while a previous one is
        // still pending. So a fast double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every listener forwards the clicked view to one handler, which must tell the 21
                // sources apart by the view it receives. The anonymous class captures target, so
                // it keeps the activity reachable for as long as the listener stays on the view.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_save, "field 'ivImageEditSave' and method 'onViewClicked'");
        // The save control is bound as a TextView, not an ImageView, so the layout must supply a
        // TextView-compatible view for this id.
        target.ivImageEditSave = Utils.castView(view, R.id.iv_image_edit_save, "field 'ivImageEditSave'", TextView.class);
        ivImageEditSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The five bottom-bar entries from here down to the text entry follow the same find, cast,
        // store, listen sequence, each bound as a TextView.
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_common_clip, "field 'tvImageEditBottomCommonClip' and method 'onViewClicked'");
        target.tvImageEditBottomCommonClip = Utils.castView(view, R.id.tv_image_edit_bottom_common_clip, "field 'tvImageEditBottomCommonClip'", TextView.class);
        tvImageEditBottomCommonClipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_common_filter, "field 'tvImageEditBottomCommonFilter' and method 'onViewClicked'");
        target.tvImageEditBottomCommonFilter = Utils.castView(view, R.id.tv_image_edit_bottom_common_filter, "field 'tvImageEditBottomCommonFilter'", TextView.class);
        tvImageEditBottomCommonFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_common_tag, "field 'tvImageEditBottomCommonTag' and method 'onViewClicked'");
        target.tvImageEditBottomCommonTag = Utils.castView(view, R.id.tv_image_edit_bottom_common_tag, "field 'tvImageEditBottomCommonTag'", TextView.class);
        tvImageEditBottomCommonTagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_common_mosaic, "field 'tvImageEditBottomCommonMosaic' and method 'onViewClicked'");
        target.tvImageEditBottomCommonMosaic = Utils.castView(view, R.id.tv_image_edit_bottom_common_mosaic, "field 'tvImageEditBottomCommonMosaic'", TextView.class);
        tvImageEditBottomCommonMosaicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_common_paint, "field 'tvImageEditBottomCommonPaint' and method 'onViewClicked'");
        target.tvImageEditBottomCommonPaint = Utils.castView(view, R.id.tv_image_edit_bottom_common_paint, "field 'tvImageEditBottomCommonPaint'", TextView.class);
        tvImageEditBottomCommonPaintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_common_text, "field 'tvImageEditBottomCommonText' and method 'onViewClicked'");
        target.tvImageEditBottomCommonText = Utils.castView(view, R.id.tv_image_edit_bottom_common_text, "field 'tvImageEditBottomCommonText'", TextView.class);
        tvImageEditBottomCommonTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The container of the entries above gets no listener and no private copy, so unbind only
        // nulls its activity field.
        target.llImageEditBottomCommon = Utils.findRequiredViewAsType(source, R.id.ll_image_edit_bottom_common, "field 'llImageEditBottomCommon'", LinearLayout.class);
        // Two TextViews followed by two ImageViews make up the clip controls; all four forward to
        // the shared handler.
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_clip_route, "field 'tvImageEditBottomClipRoute' and method 'onViewClicked'");
        target.tvImageEditBottomClipRoute = Utils.castView(view, R.id.tv_image_edit_bottom_clip_route, "field 'tvImageEditBottomClipRoute'", TextView.class);
        tvImageEditBottomClipRouteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_edit_bottom_clip_reset, "field 'tvImageEditBottomClipReset' and method 'onViewClicked'");
        target.tvImageEditBottomClipReset = Utils.castView(view, R.id.tv_image_edit_bottom_clip_reset, "field 'tvImageEditBottomClipReset'", TextView.class);
        tvImageEditBottomClipResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_clip_back, "field 'ivImageEditBottomClipBack' and method 'onViewClicked'");
        target.ivImageEditBottomClipBack = Utils.castView(view, R.id.iv_image_edit_bottom_clip_back, "field 'ivImageEditBottomClipBack'", ImageView.class);
        ivImageEditBottomClipBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_clip_save, "field 'ivImageEditBottomClipSave' and method 'onViewClicked'");
        target.ivImageEditBottomClipSave = Utils.castView(view, R.id.iv_image_edit_bottom_clip_save, "field 'ivImageEditBottomClipSave'", ImageView.class);
        ivImageEditBottomClipSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Container for the clip controls, bound as a ConstraintLayout with no click handling.
        target.clImageEditBottomClip = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_clip, "field 'clImageEditBottomClip'", ConstraintLayout.class);
        // Clickable controls of the mosaic panel start here; each is an ImageView apart from the
        // space view.
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_mosaic_mosaic, "field 'ivImageEditBottomMosaicMosaic' and method 'onViewClicked'");
        target.ivImageEditBottomMosaicMosaic = Utils.castView(view, R.id.iv_image_edit_bottom_mosaic_mosaic, "field 'ivImageEditBottomMosaicMosaic'", ImageView.class);
        ivImageEditBottomMosaicMosaicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Bound for both a field and a click handler, like the other clickable views.
        view = Utils.findRequiredView(source, R.id.v_image_edit_bottom_mosaic_space, "field 'vImageEditBottomMosaicSpace' and method 'onViewClicked'");
        // Assigned the found View with no castView step, so this field accepts a plain View and no
        // class check is made on it.
        target.vImageEditBottomMosaicSpace = view;
        // Kept like the other clickable views, because the space view also carries a listener that
        // unbind must remove.
        vImageEditBottomMosaicSpaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_mosaic_blur, "field 'ivImageEditBottomMosaicBlur' and method 'onViewClicked'");
        target.ivImageEditBottomMosaicBlur = Utils.castView(view, R.id.iv_image_edit_bottom_mosaic_blur, "field 'ivImageEditBottomMosaicBlur'", ImageView.class);
        ivImageEditBottomMosaicBlurView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_mosaic_reset, "field 'ivImageEditBottomMosaicReset' and method 'onViewClicked'");
        target.ivImageEditBottomMosaicReset = Utils.castView(view, R.id.iv_image_edit_bottom_mosaic_reset, "field 'ivImageEditBottomMosaicReset'", ImageView.class);
        ivImageEditBottomMosaicResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_mosaic_back, "field 'ivImageEditBottomMosaicBack' and method 'onViewClicked'");
        target.ivImageEditBottomMosaicBack = Utils.castView(view, R.id.iv_image_edit_bottom_mosaic_back, "field 'ivImageEditBottomMosaicBack'", ImageView.class);
        ivImageEditBottomMosaicBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_mosaic_save, "field 'ivImageEditBottomMosaicSave' and method 'onViewClicked'");
        target.ivImageEditBottomMosaicSave = Utils.castView(view, R.id.iv_image_edit_bottom_mosaic_save, "field 'ivImageEditBottomMosaicSave'", ImageView.class);
        ivImageEditBottomMosaicSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Mosaic container: bound for layout use only, no listener.
        target.clImageEditBottomMosaic = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_mosaic, "field 'clImageEditBottomMosaic'", ConstraintLayout.class);
        // The color picker must be an instance of the custom ColorPickerView class, or the cast
        // check throws during binding.
        target.cpImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.cp_image_edit_bottom_paint, "field 'cpImageEditBottomPaint'", ColorPickerView.class);
        // The paint panel's scroll container, bound with no listener.
        target.hsImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.hs_image_edit_bottom_paint, "field 'hsImageEditBottomPaint'", HorizontalScrollView.class);
        // Paint panel controls: three ImageViews, each with a forwarding listener and a private
        // copy for unbind.
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_reset, "field 'ivImageEditBottomPaintReset' and method 'onViewClicked'");
        target.ivImageEditBottomPaintReset = Utils.castView(view, R.id.iv_image_edit_bottom_paint_reset, "field 'ivImageEditBottomPaintReset'", ImageView.class);
        ivImageEditBottomPaintResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_back, "field 'ivImageEditBottomPaintBack' and method 'onViewClicked'");
        target.ivImageEditBottomPaintBack = Utils.castView(view, R.id.iv_image_edit_bottom_paint_back, "field 'ivImageEditBottomPaintBack'", ImageView.class);
        ivImageEditBottomPaintBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_save, "field 'ivImageEditBottomPaintSave' and method 'onViewClicked'");
        target.ivImageEditBottomPaintSave = Utils.castView(view, R.id.iv_image_edit_bottom_paint_save, "field 'ivImageEditBottomPaintSave'", ImageView.class);
        ivImageEditBottomPaintSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The last five bindings are non-clickable containers and indicators; they take part only
        // in the field assignments and the nulling in unbind.
        target.clImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_paint, "field 'clImageEditBottomPaint'", ConstraintLayout.class);
        target.clImageEditBottomOther = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_other, "field 'clImageEditBottomOther'", ConstraintLayout.class);
        target.rlEditImageBottom = Utils.findRequiredViewAsType(source, R.id.rl_edit_image_bottom, "field 'rlEditImageBottom'", RelativeLayout.class);
        target.ivEditImageBottomIsDelete = Utils.findRequiredViewAsType(source, R.id.iv_edit_image_bottom_is_delete, "field 'ivEditImageBottomIsDelete'", ImageView.class);
        target.llImageEditTagTip = Utils.findRequiredViewAsType(source, R.id.ll_image_edit_tag_tip, "field 'llImageEditTagTip'", LinearLayout.class);
    }

    /**
     * Releases everything the constructor set up. A second call throws instead of repeating the
     * work.
     */
    @Override
    public void unbind() {
        // Copied to a local first because the field is about to be cleared, yet the activity's
        // fields still have to be nulled through it.
        ImageEditActivity target = this.target;
        // A null target means unbind already ran; throwing here stops the listener-removal steps
        // below from hitting the nulled view copies.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so an unbind that fails part-way still counts as done on
        // a later call.
        this.target = null;

        // Nulls all 32 fields the constructor filled, so the activity no longer holds view
        // references after unbinding.
        target.ievImageEditPreview = null;
        target.ivImageEditBack = null;
        target.ivImageEditSave = null;
        target.tvImageEditBottomCommonClip = null;
        target.tvImageEditBottomCommonFilter = null;
        target.tvImageEditBottomCommonTag = null;
        target.tvImageEditBottomCommonMosaic = null;
        target.tvImageEditBottomCommonPaint = null;
        target.tvImageEditBottomCommonText = null;
        target.llImageEditBottomCommon = null;
        target.tvImageEditBottomClipRoute = null;
        target.tvImageEditBottomClipReset = null;
        target.ivImageEditBottomClipBack = null;
        target.ivImageEditBottomClipSave = null;
        target.clImageEditBottomClip = null;
        target.ivImageEditBottomMosaicMosaic = null;
        target.vImageEditBottomMosaicSpace = null;
        target.ivImageEditBottomMosaicBlur = null;
        target.ivImageEditBottomMosaicReset = null;
        target.ivImageEditBottomMosaicBack = null;
        target.ivImageEditBottomMosaicSave = null;
        target.clImageEditBottomMosaic = null;
        target.cpImageEditBottomPaint = null;
        target.hsImageEditBottomPaint = null;
        target.ivImageEditBottomPaintReset = null;
        target.ivImageEditBottomPaintBack = null;
        target.ivImageEditBottomPaintSave = null;
        target.clImageEditBottomPaint = null;
        target.clImageEditBottomOther = null;
        target.rlEditImageBottom = null;
        target.ivEditImageBottomIsDelete = null;
        target.llImageEditTagTip = null;

        // Each listener captures the activity, so removing it cuts the path from a view back to
        // the activity. Each private copy is nulled right after its own listener is removed; the
        // 21 pairs run in the same order as they were bound.
        ivImageEditBackView.setOnClickListener(null);
        ivImageEditBackView = null;
        ivImageEditSaveView.setOnClickListener(null);
        ivImageEditSaveView = null;
        tvImageEditBottomCommonClipView.setOnClickListener(null);
        tvImageEditBottomCommonClipView = null;
        tvImageEditBottomCommonFilterView.setOnClickListener(null);
        tvImageEditBottomCommonFilterView = null;
        tvImageEditBottomCommonTagView.setOnClickListener(null);
        tvImageEditBottomCommonTagView = null;
        tvImageEditBottomCommonMosaicView.setOnClickListener(null);
        tvImageEditBottomCommonMosaicView = null;
        tvImageEditBottomCommonPaintView.setOnClickListener(null);
        tvImageEditBottomCommonPaintView = null;
        tvImageEditBottomCommonTextView.setOnClickListener(null);
        tvImageEditBottomCommonTextView = null;
        tvImageEditBottomClipRouteView.setOnClickListener(null);
        tvImageEditBottomClipRouteView = null;
        tvImageEditBottomClipResetView.setOnClickListener(null);
        tvImageEditBottomClipResetView = null;
        ivImageEditBottomClipBackView.setOnClickListener(null);
        ivImageEditBottomClipBackView = null;
        ivImageEditBottomClipSaveView.setOnClickListener(null);
        ivImageEditBottomClipSaveView = null;
        ivImageEditBottomMosaicMosaicView.setOnClickListener(null);
        ivImageEditBottomMosaicMosaicView = null;
        // The space view is handled like the ImageViews, since it too received a listener in the
        // constructor.
        vImageEditBottomMosaicSpaceView.setOnClickListener(null);
        vImageEditBottomMosaicSpaceView = null;
        ivImageEditBottomMosaicBlurView.setOnClickListener(null);
        ivImageEditBottomMosaicBlurView = null;
        ivImageEditBottomMosaicResetView.setOnClickListener(null);
        ivImageEditBottomMosaicResetView = null;
        ivImageEditBottomMosaicBackView.setOnClickListener(null);
        ivImageEditBottomMosaicBackView = null;
        ivImageEditBottomMosaicSaveView.setOnClickListener(null);
        ivImageEditBottomMosaicSaveView = null;
        ivImageEditBottomPaintResetView.setOnClickListener(null);
        ivImageEditBottomPaintResetView = null;
        ivImageEditBottomPaintBackView.setOnClickListener(null);
        ivImageEditBottomPaintBackView = null;
        // Last pair: once it runs, the binding holds no views and no activity, and only the
        // already-cleared check is left.
        ivImageEditBottomPaintSaveView.setOnClickListener(null);
        ivImageEditBottomPaintSaveView = null;
    }
}

/*
 * Wires EditImageActivity's views and clicks from a root view. The constructor looks up each id,
 * stores most of the views into the activity's fields, and attaches a debounced click listener
 * that forwards the tapped view to the activity's single onViewClicked. Views that only need a
 * click are held in this binding's own fields, not the activity's. unbind reverses all of this
 * exactly once: it drops the activity, nulls its view fields and strips every listener it set.
 * Every lookup is required, so the layout must already be set on the root, or construction throws.
 */
package com.obvadex.renren.android.image.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.view.BaseImageView;
import com.obvadex.renren.android.image.view.ColorPicker;
import java.lang.IllegalStateException;
import java.lang.Override;

public class EditImageActivity_ViewBinding implements Unbinder {
  private EditImageActivity target;

  /**
   * Each view field here holds a view that received a click listener, so that unbind can remove it
   * again. There is one per setOnClickListener call in the constructor.
   */
  private View view7f090b67;

  private View view7f090b75;

  private View view7f091bd6;

  private View view7f090b70;

  private View view7f090b6f;

  private View view7f090b6e;

  private View view7f091bd0;

  private View view7f090b73;

  private View view7f090b68;

  private View view7f090b69;

  private View view7f090b6d;

  private View view7f090b71;

  private View view7f090b72;

  private View view7f090b74;

  private View view7f091bd2;

  private View view7f091bd3;

  private View view7f091bd4;

  private View view7f091bd5;

  private View view7f091bd7;

  private View view7f091bd1;

  private View view7f090189;

  @UiThread
  public EditImageActivity_ViewBinding(EditImageActivity target) {
    // This form searches the activity's whole window, so the content view has to be set before it
    // is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditImageActivity_ViewBinding(final EditImageActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup; it holds the raw view before it is cast and stored.
    View view;
    // This throws IllegalStateException, with the quoted description in its message, when the id
    // is absent or the view is not of the given type.
    target.bivEditImage = Utils.findRequiredViewAsType(source, R.id.biv_edit_image, "field 'bivEditImage'", BaseImageView.class);
    target.bivEditImageTempAnimate = Utils.findRequiredViewAsType(source, R.id.biv_edit_image_temp_animate, "field 'bivEditImageTempAnimate'", ImageView.class);
    // The description names both the field and the method, so a failure message says what needed
    // the view.
    view = Utils.findRequiredView(source, R.id.iv_edit_image_back, "field 'ivEditImageBack' and method 'onViewClicked'");
    target.ivEditImageBack = Utils.castView(view, R.id.iv_edit_image_back, "field 'ivEditImageBack'", ImageView.class);
    view7f090b67 = view;
    // ButterKnife's debouncing listener drops a click that follows another before clicks are
    // re-enabled on the main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same method, so the id of p0 is the only
        // thing telling the buttons apart.
        target.onViewClicked(p0);
      }
    });
    // Despite the iv prefix, this field is typed TextView, and castView throws unless the layout's
    // view is one.
    view = Utils.findRequiredView(source, R.id.iv_edit_image_save, "field 'ivEditImageSave' and method 'onViewClicked'");
    target.ivEditImageSave = Utils.castView(view, R.id.iv_edit_image_save, "field 'ivEditImageSave'", TextView.class);
    view7f090b75 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound only as fields get no listener and no binding field; unbind clears them through
    // the target alone.
    target.ivEditImageBottomIsDelete = Utils.findRequiredViewAsType(source, R.id.iv_edit_image_bottom_is_delete, "field 'ivEditImageBottomIsDelete'", ImageView.class);
    target.llEditImageBottomCommon = Utils.findRequiredViewAsType(source, R.id.ll_edit_image_bottom_common, "field 'llEditImageBottomCommon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_common_tag, "field 'tvEditImageBottomCommonTag' and method 'onViewClicked'");
    target.tvEditImageBottomCommonTag = Utils.castView(view, R.id.tv_edit_image_bottom_common_tag, "field 'tvEditImageBottomCommonTag'", TextView.class);
    view7f091bd6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_mosaic_reset, "field 'ivEditImageBottomMosaicReset' and method 'onViewClicked'");
    target.ivEditImageBottomMosaicReset = Utils.castView(view, R.id.iv_edit_image_bottom_mosaic_reset, "field 'ivEditImageBottomMosaicReset'", ImageView.class);
    view7f090b70 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_mosaic_mosaic, "field 'ivEditImageBottomMosaicMosaic' and method 'onViewClicked'");
    target.ivEditImageBottomMosaicMosaic = Utils.castView(view, R.id.iv_edit_image_bottom_mosaic_mosaic, "field 'ivEditImageBottomMosaicMosaic'", ImageView.class);
    view7f090b6f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_mosaic_blur, "field 'ivEditImageBottomMosaicBlur' and method 'onViewClicked'");
    target.ivEditImageBottomMosaicBlur = Utils.castView(view, R.id.iv_edit_image_bottom_mosaic_blur, "field 'ivEditImageBottomMosaicBlur'", ImageView.class);
    view7f090b6e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clEditImageBottomMosaic = Utils.findRequiredViewAsType(source, R.id.cl_edit_image_bottom_mosaic, "field 'clEditImageBottomMosaic'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_clip_reset, "field 'tvEditImageBottomClipReset' and method 'onViewClicked'");
    // Also typed TextView despite sitting among image buttons; the layout must match this type.
    target.tvEditImageBottomClipReset = Utils.castView(view, R.id.tv_edit_image_bottom_clip_reset, "field 'tvEditImageBottomClipReset'", TextView.class);
    view7f091bd0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clEditImageBottomClip = Utils.findRequiredViewAsType(source, R.id.cl_edit_image_bottom_clip, "field 'clEditImageBottomClip'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_paint_reset, "field 'ivEditImageBottomPaintReset' and method 'onViewClicked'");
    target.ivEditImageBottomPaintReset = Utils.castView(view, R.id.iv_edit_image_bottom_paint_reset, "field 'ivEditImageBottomPaintReset'", ImageView.class);
    view7f090b73 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout's view must be a ColorPicker or a subclass of it, or construction fails here.
    target.cpEditImageBottomPaint = Utils.findRequiredViewAsType(source, R.id.cp_edit_image_bottom_paint, "field 'cpEditImageBottomPaint'", ColorPicker.class);
    target.clEditImageBottomPaint = Utils.findRequiredViewAsType(source, R.id.cl_edit_image_bottom_paint, "field 'clEditImageBottomPaint'", ConstraintLayout.class);
    target.rlEditImageBottom = Utils.findRequiredViewAsType(source, R.id.rl_edit_image_bottom, "field 'rlEditImageBottom'", RelativeLayout.class);
    target.clEditImageBottomOther = Utils.findRequiredViewAsType(source, R.id.cl_edit_image_bottom_other, "field 'clEditImageBottomOther'", ConstraintLayout.class);
    target.llEditImageTagTip = Utils.findRequiredViewAsType(source, R.id.ll_edit_image_tag_tip, "field 'llEditImageTagTip'", LinearLayout.class);
    // From here on, the views are bound for their click alone. The activity gets no field for
    // them, so this binding's field is the only reference held to each.
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_clip_back, "method 'onViewClicked'");
    view7f090b68 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_clip_save, "method 'onViewClicked'");
    view7f090b69 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_mosaic_back, "method 'onViewClicked'");
    view7f090b6d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_mosaic_save, "method 'onViewClicked'");
    view7f090b71 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_paint_back, "method 'onViewClicked'");
    view7f090b72 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_image_bottom_paint_save, "method 'onViewClicked'");
    view7f090b74 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These entries of the common bottom bar are click-only as well. Each still has to be present
    // in the layout, since findRequiredView throws on a missing id.
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_common_clip, "method 'onViewClicked'");
    view7f091bd2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_common_filter, "method 'onViewClicked'");
    view7f091bd3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_common_mosaic, "method 'onViewClicked'");
    view7f091bd4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_common_paint, "method 'onViewClicked'");
    view7f091bd5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_common_text, "method 'onViewClicked'");
    view7f091bd7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_image_bottom_clip_route, "method 'onViewClicked'");
    view7f091bd1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id is given here as a literal rather than an R.id name. Like the rest, it must resolve
    // within source, or construction throws.
    view = Utils.findRequiredView(source, 2131296649, "method 'onViewClicked'");
    view7f090189 = view;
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
    EditImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the activity before clearing anything, which is also what
    // marks it as unbound.
    this.target = null;

    // Every view field the constructor assigned on the activity is nulled, so the activity stops
    // holding views after unbinding. A new field binding needs a matching line here.
    target.bivEditImage = null;
    target.bivEditImageTempAnimate = null;
    target.ivEditImageBack = null;
    target.ivEditImageSave = null;
    target.ivEditImageBottomIsDelete = null;
    target.llEditImageBottomCommon = null;
    target.tvEditImageBottomCommonTag = null;
    target.ivEditImageBottomMosaicReset = null;
    target.ivEditImageBottomMosaicMosaic = null;
    target.ivEditImageBottomMosaicBlur = null;
    target.clEditImageBottomMosaic = null;
    target.tvEditImageBottomClipReset = null;
    target.clEditImageBottomClip = null;
    target.ivEditImageBottomPaintReset = null;
    target.cpEditImageBottomPaint = null;
    target.clEditImageBottomPaint = null;
    target.rlEditImageBottom = null;
    target.clEditImageBottomOther = null;
    target.llEditImageTagTip = null;

    // Each anonymous listener captured the activity. Removing the listeners stops the views from
    // keeping the activity reachable after unbind.
    view7f090b67.setOnClickListener(null);
    view7f090b67 = null;
    view7f090b75.setOnClickListener(null);
    view7f090b75 = null;
    view7f091bd6.setOnClickListener(null);
    view7f091bd6 = null;
    view7f090b70.setOnClickListener(null);
    view7f090b70 = null;
    view7f090b6f.setOnClickListener(null);
    view7f090b6f = null;
    view7f090b6e.setOnClickListener(null);
    view7f090b6e = null;
    view7f091bd0.setOnClickListener(null);
    view7f091bd0 = null;
    view7f090b73.setOnClickListener(null);
    view7f090b73 = null;
    view7f090b68.setOnClickListener(null);
    view7f090b68 = null;
    view7f090b69.setOnClickListener(null);
    view7f090b69 = null;
    view7f090b6d.setOnClickListener(null);
    view7f090b6d = null;
    view7f090b71.setOnClickListener(null);
    view7f090b71 = null;
    view7f090b72.setOnClickListener(null);
    view7f090b72 = null;
    view7f090b74.setOnClickListener(null);
    view7f090b74 = null;
    view7f091bd2.setOnClickListener(null);
    view7f091bd2 = null;
    view7f091bd3.setOnClickListener(null);
    view7f091bd3 = null;
    view7f091bd4.setOnClickListener(null);
    view7f091bd4 = null;
    view7f091bd5.setOnClickListener(null);
    view7f091bd5 = null;
    view7f091bd7.setOnClickListener(null);
    view7f091bd7 = null;
    view7f091bd1.setOnClickListener(null);
    view7f091bd1 = null;
    // Each click binding in the constructor has a matching pair of lines here: adding one means
    // adding the field, the assignment and this removal.
    view7f090189.setOnClickListener(null);
    view7f090189 = null;
  }
}

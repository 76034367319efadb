/*
 * Wires ImageTextDialog to its layout. Each view is looked up by id under a root view, cast to its
 * field type and stored in the dialog. The four clickable views get a DebouncingOnClickListener
 * that forwards to onViewClicked. Those views are also kept here so unbind() can remove their
 * listeners and clear every field, after which the binding cannot be used again.
 */
package com.obvadex.renren.android.camera.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.view.ColorPicker;

public class ImageTextDialog_ViewBinding implements Unbinder {
  private ImageTextDialog target;

  /**
   * Kept only so unbind() can detach its click listener; the edit field and color picker have no
   * listener and so no such field.
   */
  private View view7f0903db;

  private View view7f0903dc;

  private View view7f090b29;

  private View view7f090e88;

  public ImageTextDialog_ViewBinding(ImageTextDialog target) {
    // The single-argument form binds against the dialog window's decor view, so the window and its
    // content must already exist.
    this(target, target.getWindow().getDecorView());
  }

  public ImageTextDialog_ViewBinding(final ImageTextDialog target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method for the error a required lookup raises when
    // the id is absent under source.
    view = Utils.findRequiredView(source, R.id.iv_dialog_image_text_back, "field 'ivDialogImageTextBack' and method 'onViewClicked'");
    target.ivDialogImageTextBack = Utils.castView(view, R.id.iv_dialog_image_text_back, "field 'ivDialogImageTextBack'", ImageView.class);
    view7f0903db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dialog_image_text_save, "field 'ivDialogImageTextSave' and method 'onViewClicked'");
    target.ivDialogImageTextSave = Utils.castView(view, R.id.iv_dialog_image_text_save, "field 'ivDialogImageTextSave'", TextView.class);
    view7f0903dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etDialogText = Utils.findRequiredViewAsType(source, R.id.et_dialog_text, "field 'etDialogText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_image_text_background, "field 'tvDialogImageTextBackground' and method 'onViewClicked'");
    target.tvDialogImageTextBackground = Utils.castView(view, R.id.tv_dialog_image_text_background, "field 'tvDialogImageTextBackground'", ImageView.class);
    view7f090b29 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cpDialogImageTextColor = Utils.findRequiredViewAsType(source, R.id.cp_dialog_image_text_color, "field 'cpDialogImageTextColor'", ColorPicker.class);
    view = Utils.findRequiredView(source, R.id.v_bg_open_keybord, "field 'vBgOpenKeybord' and method 'onViewClicked'");
    // No cast here because the field is declared as a plain View.
    target.vBgOpenKeybord = view;
    view7f090e88 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImageTextDialog target = this.target;
    // A second unbind() fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's fields drops its references to the views once the dialog is done with
    // them.
    target.ivDialogImageTextBack = null;
    target.ivDialogImageTextSave = null;
    target.etDialogText = null;
    target.tvDialogImageTextBackground = null;
    target.cpDialogImageTextColor = null;
    target.vBgOpenKeybord = null;

    view7f0903db.setOnClickListener(null);
    view7f0903db = null;
    view7f0903dc.setOnClickListener(null);
    view7f0903dc = null;
    view7f090b29.setOnClickListener(null);
    view7f090b29 = null;
    view7f090e88.setOnClickListener(null);
    view7f090e88 = null;
  }
}

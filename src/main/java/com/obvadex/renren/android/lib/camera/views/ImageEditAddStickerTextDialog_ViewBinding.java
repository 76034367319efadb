/*
 * Binds the dialog's views and click handlers by id, and undoes this in unbind. Views are looked
 * up under the given source, by default the dialog window's decor view, so the content must
 * already be in place. Four clickable views route to onViewClicked through debouncing listeners,
 * and their references are kept so unbind can detach them. The edit text and color picker are only
 * assigned.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class ImageEditAddStickerTextDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which makes a second unbind call throw.
   */
  private ImageEditAddStickerTextDialog target;

  private View viewBgOpenKeyBord;

  private View viewBack;

  private View viewSave;

  private View viewIsBg;

  public ImageEditAddStickerTextDialog_ViewBinding(ImageEditAddStickerTextDialog target) {
    // Uses the decor view of the dialog's window as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ImageEditAddStickerTextDialog_ViewBinding(final ImageEditAddStickerTextDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing, so
    // a layout without any of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.v_dialog_image_edit_add_sticker_text_bg_open_key_bord, "field 'vDialogImageEditAddStickerTextBgOpenKeyBord' and method 'onViewClicked'");
    // Assigned without a cast because the field is declared as a plain View.
    target.vDialogImageEditAddStickerTextBgOpenKeyBord = view;
    viewBgOpenKeyBord = view;
    // The debouncing listener suppresses a click that follows another too closely, so a rapid
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dialog_image_edit_add_sticker_text_back, "field 'ivDialogImageEditAddStickerTextBack' and method 'onViewClicked'");
    // castView checks that the view is an ImageView and reports the field name on a mismatch.
    target.ivDialogImageEditAddStickerTextBack = Utils.castView(view, R.id.iv_dialog_image_edit_add_sticker_text_back, "field 'ivDialogImageEditAddStickerTextBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dialog_image_edit_add_sticker_text_save, "field 'ivDialogImageEditAddStickerTextSave' and method 'onViewClicked'");
    target.ivDialogImageEditAddStickerTextSave = Utils.castView(view, R.id.iv_dialog_image_edit_add_sticker_text_save, "field 'ivDialogImageEditAddStickerTextSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only type-checked and assigned; the edit text gets no click listener here.
    target.etDialogImageEditAddStickerText = Utils.findRequiredViewAsType(source, R.id.et_dialog_image_edit_add_sticker_text, "field 'etDialogImageEditAddStickerText'", EditImageAddStickerEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_image_edit_add_sticker_text_is_bg, "field 'tvDialogImageEditAddStickerTextIsBg' and method 'onViewClicked'");
    target.tvDialogImageEditAddStickerTextIsBg = Utils.castView(view, R.id.tv_dialog_image_edit_add_sticker_text_is_bg, "field 'tvDialogImageEditAddStickerTextIsBg'", ImageView.class);
    viewIsBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cpDialogImageEditAddStickerTextColor = Utils.findRequiredViewAsType(source, R.id.cp_dialog_image_edit_add_sticker_text_color, "field 'cpDialogImageEditAddStickerTextColor'", ColorPickerView.class);
  }

  @Override
  public void unbind() {
    ImageEditAddStickerTextDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so the dialog no longer holds references to its views.
    target.vDialogImageEditAddStickerTextBgOpenKeyBord = null;
    target.ivDialogImageEditAddStickerTextBack = null;
    target.ivDialogImageEditAddStickerTextSave = null;
    target.etDialogImageEditAddStickerText = null;
    target.tvDialogImageEditAddStickerTextIsBg = null;
    target.cpDialogImageEditAddStickerTextColor = null;

    // Each listener is removed from its kept view, since the anonymous listeners reference the
    // dialog; the view fields are then dropped.
    viewBgOpenKeyBord.setOnClickListener(null);
    viewBgOpenKeyBord = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewIsBg.setOnClickListener(null);
    viewIsBg = null;
  }
}

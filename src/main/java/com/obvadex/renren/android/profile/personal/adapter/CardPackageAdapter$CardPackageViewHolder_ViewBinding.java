/*
 * Binds a CardPackageViewHolder's four row views to its item view by id, failing at once if any
 * view is missing or of the wrong type. Unbind clears them so the holder no longer keeps those
 * views.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

public class CardPackageAdapter$CardPackageViewHolder_ViewBinding implements Unbinder {
  private CardPackageAdapter.CardPackageViewHolder target;

  public CardPackageAdapter$CardPackageViewHolder_ViewBinding(CardPackageAdapter.CardPackageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup carries its field name for the error message.
    target.ivCardHead = Utils.findRequiredViewAsType(source, R.id.iv_card_head, "field 'ivCardHead'", ImageView.class);
    target.tvCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tvCardTitle'", TextView.class);
    target.ivCardIcon = Utils.findRequiredViewAsType(source, R.id.iv_card_icon, "field 'ivCardIcon'", RoundedImageView.class);
    target.llItemLayout = Utils.findRequiredViewAsType(source, R.id.ll_item_layout, "field 'llItemLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardPackageAdapter.CardPackageViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCardHead = null;
    target.tvCardTitle = null;
    target.ivCardIcon = null;
    target.llItemLayout = null;
  }
}

/*
 * Looks up a tag row's views by id: three plain spacer views and the tag text. It stores them in
 * the holder and sets them back to null on unbind, which may run only once.
 */
package com.obvadex.renren.android.login.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class FindAccountSendNoveltyFirstTagAdapters$MyHolder_ViewBinding implements Unbinder {
  private FindAccountSendNoveltyFirstTagAdapters.MyHolder target;

  public FindAccountSendNoveltyFirstTagAdapters$MyHolder_ViewBinding(
      FindAccountSendNoveltyFirstTagAdapters.MyHolder target, View source) {
    this.target = target;

    // Plain views use findRequiredView, which needs no class check. The text view uses the typed
    // variant. Both throw when the id is absent.
    target.vItemFindAccountFirstTagTop = Utils.findRequiredView(source, R.id.v_item_find_account_first_tag_top, "field 'vItemFindAccountFirstTagTop'");
    target.vItemFindAccountFirstTagTop2 = Utils.findRequiredView(source, R.id.v_item_find_account_first_tag_top2, "field 'vItemFindAccountFirstTagTop2'");
    target.tvItemFindAccountFirstTag = Utils.findRequiredViewAsType(source, R.id.tv_item_find_account_first_tag, "field 'tvItemFindAccountFirstTag'", TextView.class);
    target.vItemFindAccountFirstTagBottom = Utils.findRequiredView(source, R.id.v_item_find_account_first_tag_bottom, "field 'vItemFindAccountFirstTagBottom'");
  }

  @Override
  public void unbind() {
    FindAccountSendNoveltyFirstTagAdapters.MyHolder target = this.target;
    // A repeated unbind throws here, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vItemFindAccountFirstTagTop = null;
    target.vItemFindAccountFirstTagTop2 = null;
    target.tvItemFindAccountFirstTag = null;
    target.vItemFindAccountFirstTagBottom = null;
  }
}

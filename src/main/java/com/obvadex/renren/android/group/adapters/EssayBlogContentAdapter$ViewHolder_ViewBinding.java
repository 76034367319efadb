/*
 * Fills the five view fields of an EssayBlogContentAdapter.ViewHolder from its item view and
 * clears them again in unbind. It wires no clicks, and ButterKnife.bind in the ViewHolder
 * constructor reaches it.
 */
package com.obvadex.renren.android.group.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EssayBlogContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EssayBlogContentAdapter.ViewHolder target;

  /**
   * source must be the inflated item layout. Each lookup throws IllegalStateException if its id is
   * missing or the view has another type, so a layout mismatch shows up on the first holder
   * created.
   */
  @UiThread
  public EssayBlogContentAdapter$ViewHolder_ViewBinding(EssayBlogContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemEssayBlogText = Utils.findRequiredViewAsType(source, R.id.tv_item_essay_blog_text, "field 'tvItemEssayBlogText'", TextView.class);
    target.ivItemEssayBlogImage = Utils.findRequiredViewAsType(source, R.id.iv_item_essay_blog_image, "field 'ivItemEssayBlogImage'", ImageView.class);
    target.tvItemEssayBlogImageDescribe = Utils.findRequiredViewAsType(source, R.id.tv_item_essay_blog_image_describe, "field 'tvItemEssayBlogImageDescribe'", TextView.class);
    target.itemEssayBlogImageLayout = Utils.findRequiredViewAsType(source, R.id.item_essay_blog_image_layout, "field 'itemEssayBlogImageLayout'", LinearLayout.class);
    target.ivItemEssayBlogVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_essay_item_video_play, "field 'ivItemEssayBlogVideoPlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayBlogContentAdapter.ViewHolder target = this.target;
    // Only one unbind per binding: target is nulled right after this check, so a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemEssayBlogText = null;
    target.ivItemEssayBlogImage = null;
    target.tvItemEssayBlogImageDescribe = null;
    target.itemEssayBlogImageLayout = null;
    target.ivItemEssayBlogVideoPlay = null;
  }
}

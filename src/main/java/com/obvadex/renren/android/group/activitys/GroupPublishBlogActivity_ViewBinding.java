/*
 * Binds the publish-blog screen's views to fields on a GroupPublishBlogActivity and routes clicks
 * on three of them to its onViewClicked(View). The constructor looks up each required id under the
 * source view, casts it, and stores it on the target. For the clickable views it also keeps the
 * View here, so that unbind can detach their listeners. unbind nulls every field it set, removes
 * those listeners, and throws if it is called a second time.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;

public class GroupPublishBlogActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private GroupPublishBlogActivity target;

  /**
   * Held only so unbind can remove the click listener. The same view is also stored as
   * target.txCancel.
   */
  private View txCancelView;

  private View txSaveView;

  private View selectAreaTvView;

  @UiThread
  public GroupPublishBlogActivity_ViewBinding(GroupPublishBlogActivity target) {
    // Searches the whole window through the decor view, so the activity's content view must
    // already be set. Otherwise findRequiredView throws for the first missing id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupPublishBlogActivity_ViewBinding(final GroupPublishBlogActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message if R.id.txCancel is not found under
    // source.
    view = Utils.findRequiredView(source, R.id.txCancel, "field 'txCancel' and method 'onViewClicked'");
    target.txCancel = Utils.castView(view, R.id.txCancel, "field 'txCancel'", ImageView.class);
    txCancelView = view;
    // Butter Knife's debouncing listener ignores a second tap that arrives before the first one's
    // click has been posted through. Fast double taps therefore call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupIconIv = Utils.findRequiredViewAsType(source, R.id.group_icon_iv, "field 'groupIconIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txSave, "field 'txSave' and method 'onViewClicked'");
    target.txSave = Utils.castView(view, R.id.txSave, "field 'txSave'", TextView.class);
    txSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.group_name_tv, "field 'groupNameTv'", TextView.class);
    target.selectAreaRecycler = Utils.findRequiredViewAsType(source, R.id.select_area_recycler, "field 'selectAreaRecycler'", RecyclerView.class);
    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.tagContainer, "field 'tagContainer'", RecyclerView.class);
    target.lyEmotion = Utils.findRequiredViewAsType(source, R.id.lyEmotion, "field 'lyEmotion'", RenrenEmotionView.class);
    target.sheetSendRecycler = Utils.findRequiredViewAsType(source, R.id.sheet_send_recycler, "field 'sheetSendRecycler'", RecyclerView.class);
    target.sheetSendHorizontal = Utils.findRequiredViewAsType(source, R.id.sheet_send_horizontal, "field 'sheetSendHorizontal'", RelativeLayout.class);
    target.pulishBlogRecycler = Utils.findRequiredViewAsType(source, R.id.publish_blog, "field 'pulishBlogRecycler'", RecyclerView.class);
    target.exTitle = Utils.findRequiredViewAsType(source, R.id.exTitle, "field 'exTitle'", EditText.class);
    target.selectAreaRl = Utils.findRequiredViewAsType(source, R.id.select_area_rl, "field 'selectAreaRl'", RelativeLayout.class);
    // select_area_tv has a click handler but no field on the target. The view is kept only so
    // unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.select_area_tv, "method 'onViewClicked'");
    selectAreaTvView = view;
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
    GroupPublishBlogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding cannot be used again even if something below
    // throws.
    this.target = null;

    target.txCancel = null;
    target.groupIconIv = null;
    target.txSave = null;
    target.groupNameTv = null;
    target.selectAreaRecycler = null;
    target.tagContainer = null;
    target.lyEmotion = null;
    target.sheetSendRecycler = null;
    target.sheetSendHorizontal = null;
    target.pulishBlogRecycler = null;
    target.exTitle = null;
    target.selectAreaRl = null;

    // Listeners are removed as well as fields nulled, so a view that outlives the activity holds
    // no reference back to it.
    txCancelView.setOnClickListener(null);
    txCancelView = null;
    txSaveView.setOnClickListener(null);
    txSaveView = null;
    selectAreaTvView.setOnClickListener(null);
    selectAreaTvView = null;
  }
}

/*
 * Looks up SendGroupActivity's views by id, stores each in a field of the activity, and routes
 * clicks on tv_back, rl_photo_layout, rl_picture_layout and rl_expression_layout to the activity's
 * onViewClicked(View). All binding happens in the constructor. unbind reverses it by nulling the
 * activity's fields and removing the four click listeners. The clickable views are also kept here,
 * because unbind still needs them after the activity's fields are cleared.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;
import com.obvadex.renren.android.group.views.DragListView;

public class SendGroupActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private SendGroupActivity target;

  /**
   * Saved so unbind can remove the tv_back listener; the next three fields do the same for the
   * photo, picture and expression layouts.
   */
  private View view7f090a44;

  private View view7f090862;

  private View view7f090864;

  private View view7f090827;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole window. The
   * layout must already be set on the activity, or the lookups throw.
   */
  @UiThread
  public SendGroupActivity_ViewBinding(SendGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendGroupActivity_ViewBinding(final SendGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent; the quoted text is used
    // only in that error message.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    // castView throws IllegalStateException if the found view is not an ImageView.
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", ImageView.class);
    view7f090a44 = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is still
    // pending. The handler gets the tapped view, which is how one onViewClicked can tell the four
    // sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivGroupHead = Utils.findRequiredViewAsType(source, R.id.iv_group_head, "field 'ivGroupHead'", ImageView.class);
    target.aboveTitle = Utils.findRequiredViewAsType(source, R.id.above_title, "field 'aboveTitle'", TextView.class);
    target.tvInputTextMax = Utils.findRequiredViewAsType(source, R.id.tv_input_text_max, "field 'tvInputTextMax'", TextView.class);
    target.txSave = Utils.findRequiredViewAsType(source, R.id.txSave, "field 'txSave'", TextView.class);
    target.rlHeadTitle = Utils.findRequiredViewAsType(source, R.id.rl_head_title, "field 'rlHeadTitle'", RelativeLayout.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", MyAtEditText.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.ivTakePicture = Utils.findRequiredViewAsType(source, R.id.iv_take_picture, "field 'ivTakePicture'", ImageView.class);
    target.ivExpression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'ivExpression'", ImageView.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    target.vDiviceLine = Utils.findRequiredView(source, R.id.v_divice_line, "field 'vDiviceLine'");
    view = Utils.findRequiredView(source, R.id.rl_photo_layout, "field 'rlPhotoLayout' and method 'onViewClicked'");
    target.rlPhotoLayout = Utils.castView(view, R.id.rl_photo_layout, "field 'rlPhotoLayout'", RelativeLayout.class);
    view7f090862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_picture_layout, "field 'rlPictureLayout' and method 'onViewClicked'");
    target.rlPictureLayout = Utils.castView(view, R.id.rl_picture_layout, "field 'rlPictureLayout'", RelativeLayout.class);
    view7f090864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_expression_layout, "field 'rlExpressionLayout' and method 'onViewClicked'");
    target.rlExpressionLayout = Utils.castView(view, R.id.rl_expression_layout, "field 'rlExpressionLayout'", RelativeLayout.class);
    view7f090827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dgListView = Utils.findRequiredViewAsType(source, R.id.dg_list_view, "field 'dgListView'", DragListView.class);
    target.evEmotion = Utils.findRequiredViewAsType(source, R.id.ev_emotion, "field 'evEmotion'", RenrenEmotionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendGroupActivity target = this.target;
    // A repeated call throws here, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.ivGroupHead = null;
    target.aboveTitle = null;
    target.tvInputTextMax = null;
    target.txSave = null;
    target.rlHeadTitle = null;
    target.etTitle = null;
    target.ivPhoto = null;
    target.ivTakePicture = null;
    target.ivExpression = null;
    target.llBottomLayout = null;
    target.vDiviceLine = null;
    target.rlPhotoLayout = null;
    target.rlPictureLayout = null;
    target.rlExpressionLayout = null;
    target.dgListView = null;
    target.evEmotion = null;

    // Listeners are removed through the saved views because the activity's fields are already
    // null. Each anonymous listener holds the activity, so this drops the view tree's references
    // to it.
    view7f090a44.setOnClickListener(null);
    view7f090a44 = null;
    view7f090862.setOnClickListener(null);
    view7f090862 = null;
    view7f090864.setOnClickListener(null);
    view7f090864 = null;
    view7f090827.setOnClickListener(null);
    view7f090827 = null;
  }
}

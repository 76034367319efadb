/*
 * Binds the group publish screen's views into fields of a GroupPublishActivity and routes taps on
 * four of them to the activity's single onViewClicked(View). Each lookup is required, so a missing
 * id or a wrong view class makes construction throw. The four clickable views are also kept in
 * fields of this binding, because unbind needs them to detach the listeners after it has nulled
 * the activity's fields. unbind works once; a second call throws because target is already null.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;
import com.obvadex.renren.android.publisher.activity.SendBottomSheet;

public class GroupPublishActivity_ViewBinding implements Unbinder {
  private GroupPublishActivity target;

  /**
   * Held only so unbind can detach this view's click listener; the same holds for the three fields
   * below.
   */
  private View txCancelView;

  private View txSaveView;

  private View deleteImgView;

  private View selectAreaTvView;

  @UiThread
  public GroupPublishActivity_ViewBinding(GroupPublishActivity target) {
    // Searches the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupPublishActivity_ViewBinding(final GroupPublishActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. The description names both, so the error
    // for a missing view points at the field and at the method.
    view = Utils.findRequiredView(source, R.id.txCancel, "field 'txCancel' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws if it is not.
    target.txCancel = Utils.castView(view, R.id.txCancel, "field 'txCancel'", ImageView.class);
    txCancelView = view;
    // Each of the four listeners passes the tapped view, so onViewClicked must tell the four
    // sources apart from that argument; debouncing stops rapid repeat taps from each reaching it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without handlers are fetched and cast in one step.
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
    target.exContent = Utils.findRequiredViewAsType(source, R.id.exContent, "field 'exContent'", MyAtEditText.class);
    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.tagContainer, "field 'tagContainer'", RecyclerView.class);
    target.lyEmotion = Utils.findRequiredViewAsType(source, R.id.lyEmotion, "field 'lyEmotion'", RenrenEmotionView.class);
    target.bottomSheetSend = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_send, "field 'bottomSheetSend'", SendBottomSheet.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayoutCompat.class);
    target.sheetSendRecycler = Utils.findRequiredViewAsType(source, R.id.sheet_send_recycler, "field 'sheetSendRecycler'", RecyclerView.class);
    target.sheetSendHorizontal = Utils.findRequiredViewAsType(source, R.id.sheet_send_horizontal, "field 'sheetSendHorizontal'", RelativeLayout.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.mImageListView, "field 'mImageRecyclerView'", RecyclerView.class);
    target.imgVideo = Utils.findRequiredViewAsType(source, R.id.imgVideo, "field 'imgVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.deleteImg, "field 'deleteImg' and method 'onViewClicked'");
    target.deleteImg = Utils.castView(view, R.id.deleteImg, "field 'deleteImg'", ImageView.class);
    deleteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txTimeLong = Utils.findRequiredViewAsType(source, R.id.txTimeLong, "field 'txTimeLong'", TextView.class);
    target.lyVideo = Utils.findRequiredViewAsType(source, R.id.lyVideo, "field 'lyVideo'", RelativeLayout.class);
    target.selectAreaRl = Utils.findRequiredViewAsType(source, R.id.select_area_rl, "field 'selectAreaRl'", RelativeLayout.class);
    // This view has no field in the activity; only its click listener is bound, so the binding
    // alone keeps it for unbinding.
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
    GroupPublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.txCancel = null;
    target.groupIconIv = null;
    target.txSave = null;
    target.groupNameTv = null;
    target.selectAreaRecycler = null;
    target.exContent = null;
    target.tagContainer = null;
    target.lyEmotion = null;
    target.bottomSheetSend = null;
    target.bottomLl = null;
    target.sheetSendRecycler = null;
    target.sheetSendHorizontal = null;
    target.mImageRecyclerView = null;
    target.imgVideo = null;
    target.deleteImg = null;
    target.txTimeLong = null;
    target.lyVideo = null;
    target.selectAreaRl = null;

    // None of these four fields can be null here, because the constructor sets all of them.
    txCancelView.setOnClickListener(null);
    txCancelView = null;
    txSaveView.setOnClickListener(null);
    txSaveView = null;
    deleteImgView.setOnClickListener(null);
    deleteImgView = null;
    selectAreaTvView.setOnClickListener(null);
    selectAreaTvView = null;
  }
}

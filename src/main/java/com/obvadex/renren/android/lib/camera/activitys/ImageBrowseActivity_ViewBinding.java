/*
 * Binds the views of ImageBrowseActivity's layout into the activity's fields and forwards their
 * events to it: four views send clicks to onViewClicked, and the ViewPager sends page selections
 * to onPageSelected. The constructor does all lookups and listener wiring in one pass over the
 * root view. unbind then clears the activity's fields and detaches every listener it added. unbind
 * may be called once per instance.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class ImageBrowseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings were already cleared.
   */
  private ImageBrowseActivity target;

  /**
   * Each view that got a listener is kept so unbind can detach it, including the pager held as
   * view5d9.
   */
  private View view4d3;
  private View view4d4;
  private View view5d9;
  /**
   * Kept in a field because removeOnPageChangeListener needs the very instance that was added.
   */
  private ViewPager.OnPageChangeListener view5d9OnPageChangeListener;
  private View view5a8;
  private View view5a9;

  public ImageBrowseActivity_ViewBinding(ImageBrowseActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ImageBrowseActivity_ViewBinding(final ImageBrowseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_image_browse_back, "field 'ivImageBrowseBack' and method 'onViewClicked'");
    // castView throws rather than returning a view of the wrong class.
    target.ivImageBrowseBack = Utils.castView(view, R.id.iv_image_browse_back, "field 'ivImageBrowseBack'", ImageView.class);
    view4d3 = view;
    // All four clickable views share one onViewClicked, so the activity must tell them apart by
    // the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_browse_is_check, "field 'ivImageBrowseIsCheck' and method 'onViewClicked'");
    target.ivImageBrowseIsCheck = Utils.castView(view, R.id.iv_image_browse_is_check, "field 'ivImageBrowseIsCheck'", TextView.class);
    view4d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a field only, with no listener attached.
    target.llImageBrowseIsCheck = Utils.findRequiredViewAsType(source, R.id.ll_image_browse_is_check, "field 'llImageBrowseIsCheck'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vp_image_browse, "field 'vpImageBrowse' and method 'onPageSelected'");
    target.vpImageBrowse = Utils.castView(view, R.id.vp_image_browse, "field 'vpImageBrowse'", ViewPager.class);
    view5d9 = view;
    // Only page selection is forwarded to the activity; the scroll and scroll-state callbacks do
    // nothing.
    view5d9OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view5d9OnPageChangeListener);
    // The list and its container are bound as fields only, with no listeners.
    target.rcvImageBrowseCheckList = Utils.findRequiredViewAsType(source, R.id.rcv_image_browse_check_list, "field 'rcvImageBrowseCheckList'", RecyclerView.class);
    target.llImageBrowseCheckList = Utils.findRequiredViewAsType(source, R.id.ll_image_browse_check_list, "field 'llImageBrowseCheckList'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_image_browse_bottom_to_edit, "field 'tvImageBrowseBottomToEdit' and method 'onViewClicked'");
    target.tvImageBrowseBottomToEdit = Utils.castView(view, R.id.tv_image_browse_bottom_to_edit, "field 'tvImageBrowseBottomToEdit'", TextView.class);
    view5a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_image_browse_bottom_to_finish, "field 'tvImageBrowseBottomToFinish' and method 'onViewClicked'");
    target.tvImageBrowseBottomToFinish = Utils.castView(view, R.id.tv_image_browse_bottom_to_finish, "field 'tvImageBrowseBottomToFinish'", TextView.class);
    view5a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clImageBrowseBottom = Utils.findRequiredViewAsType(source, R.id.cl_image_browse_bottom, "field 'clImageBrowseBottom'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ImageBrowseActivity target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageBrowseBack = null;
    target.ivImageBrowseIsCheck = null;
    target.llImageBrowseIsCheck = null;
    target.vpImageBrowse = null;
    target.rcvImageBrowseCheckList = null;
    target.llImageBrowseCheckList = null;
    target.tvImageBrowseBottomToEdit = null;
    target.tvImageBrowseBottomToFinish = null;
    target.clImageBrowseBottom = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    view4d3.setOnClickListener(null);
    view4d3 = null;
    view4d4.setOnClickListener(null);
    view4d4 = null;
    ((ViewPager) view5d9).removeOnPageChangeListener(view5d9OnPageChangeListener);
    // Cleared after removal, since removal needs the same listener object.
    view5d9OnPageChangeListener = null;
    view5d9 = null;
    view5a8.setOnClickListener(null);
    view5a8 = null;
    view5a9.setOnClickListener(null);
    view5a9 = null;
  }
}

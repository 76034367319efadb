/*
 * Connects CheckMusicActivity to its layout with ButterKnife helpers. The constructor finds each
 * view by id under a source view and casts it into the matching field of the activity. For
 * clickable views it installs a debouncing click listener that calls onViewClicked; the pager
 * instead gets a page-change listener that forwards only onPageSelected. Every view that received
 * a listener is also kept here, so unbind can detach those listeners after nulling the activity's
 * fields. unbind works once; a second call throws.
 */
package com.obvadex.renren.android.camera.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CheckMusicActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private CheckMusicActivity target;

  /**
   * Each View field in this class keeps one view that got a listener, only so unbind can take that
   * listener off again.
   */
  private View view2131297695;

  private View view2131297186;

  private View view2131297696;

  private View view2131299751;

  private View view2131299753;

  private View view2131299752;

  private View view2131300810;

  /**
   * The same listener instance is kept because removing it from the pager needs that instance.
   */
  private ViewPager.OnPageChangeListener view2131300810OnPageChangeListener;

  private View view2131297694;

  private View view2131299748;

  @UiThread
  public CheckMusicActivity_ViewBinding(CheckMusicActivity target) {
    // The window's decor view is the lookup root, so ids anywhere in the activity window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckMusicActivity_ViewBinding(final CheckMusicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.iv_check_music_close, "field 'ivCheckMusicClose' and method 'onViewClicked'");
    // castView fails on a view of another type instead of assigning it.
    target.ivCheckMusicClose = Utils.castView(view, R.id.iv_check_music_close, "field 'ivCheckMusicClose'", ImageView.class);
    view2131297695 = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a handler are looked up and cast in one call and are not kept in this class.
    target.tvCheckMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_check_music_title, "field 'tvCheckMusicTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_check_music_search, "field 'etCheckMusicSearch' and method 'onViewClicked'");
    target.etCheckMusicSearch = Utils.castView(view, R.id.et_check_music_search, "field 'etCheckMusicSearch'", EditText.class);
    view2131297186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_check_music_search_delete, "field 'ivCheckMusicSearchDelete' and method 'onViewClicked'");
    target.ivCheckMusicSearchDelete = Utils.castView(view, R.id.iv_check_music_search_delete, "field 'ivCheckMusicSearchDelete'", ImageView.class);
    view2131297696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_music_search, "field 'tvCheckMusicSearch' and method 'onViewClicked'");
    target.tvCheckMusicSearch = Utils.castView(view, R.id.tv_check_music_search, "field 'tvCheckMusicSearch'", TextView.class);
    view2131299751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_music_tab_recommend, "field 'tvCheckMusicTabRecommend' and method 'onViewClicked'");
    target.tvCheckMusicTabRecommend = Utils.castView(view, R.id.tv_check_music_tab_recommend, "field 'tvCheckMusicTabRecommend'", TextView.class);
    view2131299753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_music_tab_collection, "field 'tvCheckMusicTabCollection' and method 'onViewClicked'");
    target.tvCheckMusicTabCollection = Utils.castView(view, R.id.tv_check_music_tab_collection, "field 'tvCheckMusicTabCollection'", TextView.class);
    view2131299752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llCheckMusicTab = Utils.findRequiredViewAsType(source, R.id.ll_check_music_tab, "field 'llCheckMusicTab'", LinearLayout.class);
    // The pager is looked up like the clickable views, but its handler is a page-change listener.
    view = Utils.findRequiredView(source, R.id.vp_check_music_content, "field 'vpCheckMusicContent' and method 'onPageSelected'");
    target.vpCheckMusicContent = Utils.castView(view, R.id.vp_check_music_content, "field 'vpCheckMusicContent'", ViewPager.class);
    view2131300810 = view;
    // Scroll callbacks are left empty; only page selection reaches the activity, where it drives
    // the tab highlight.
    view2131300810OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        // Forwards the new page index, 0 or 1 for this pager's two-page adapter.
        target.onPageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131300810OnPageChangeListener);
    view = Utils.findRequiredView(source, R.id.iv_check_music_bottom_music_status, "field 'ivCheckMusicBottomMusicStatus' and method 'onViewClicked'");
    target.ivCheckMusicBottomMusicStatus = Utils.castView(view, R.id.iv_check_music_bottom_music_status, "field 'ivCheckMusicBottomMusicStatus'", ImageView.class);
    view2131297694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCheckMusicBottomMusicName = Utils.findRequiredViewAsType(source, R.id.tv_check_music_bottom_music_name, "field 'tvCheckMusicBottomMusicName'", TextView.class);
    target.tvCheckMusicBottomMusicUser = Utils.findRequiredViewAsType(source, R.id.tv_check_music_bottom_music_user, "field 'tvCheckMusicBottomMusicUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check_music_bottom_music_is_used, "field 'tvCheckMusicBottomMusicIsUsed' and method 'onViewClicked'");
    target.tvCheckMusicBottomMusicIsUsed = Utils.castView(view, R.id.tv_check_music_bottom_music_is_used, "field 'tvCheckMusicBottomMusicIsUsed'", TextView.class);
    view2131299748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Last lookup; after this every view field the activity uses is set.
    target.clCheckMusicBottom = Utils.findRequiredViewAsType(source, R.id.cl_check_music_bottom, "field 'clCheckMusicBottom'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckMusicActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views; using them afterwards gives
    // a NullPointerException.
    target.ivCheckMusicClose = null;
    target.tvCheckMusicTitle = null;
    target.etCheckMusicSearch = null;
    target.ivCheckMusicSearchDelete = null;
    target.tvCheckMusicSearch = null;
    target.tvCheckMusicTabRecommend = null;
    target.tvCheckMusicTabCollection = null;
    target.llCheckMusicTab = null;
    target.vpCheckMusicContent = null;
    target.ivCheckMusicBottomMusicStatus = null;
    target.tvCheckMusicBottomMusicName = null;
    target.tvCheckMusicBottomMusicUser = null;
    target.tvCheckMusicBottomMusicIsUsed = null;
    target.clCheckMusicBottom = null;

    // Each stored view has its listener set to null, so clicks no longer call into the activity,
    // and then the reference is dropped.
    view2131297695.setOnClickListener(null);
    view2131297695 = null;
    view2131297186.setOnClickListener(null);
    view2131297186 = null;
    view2131297696.setOnClickListener(null);
    view2131297696 = null;
    view2131299751.setOnClickListener(null);
    view2131299751 = null;
    view2131299753.setOnClickListener(null);
    view2131299753 = null;
    view2131299752.setOnClickListener(null);
    view2131299752 = null;
    ((ViewPager) view2131300810).removeOnPageChangeListener(view2131300810OnPageChangeListener);
    // The pager listener was removed with the stored instance above; both pager references are now
    // released.
    view2131300810OnPageChangeListener = null;
    view2131300810 = null;
    view2131297694.setOnClickListener(null);
    view2131297694 = null;
    view2131299748.setOnClickListener(null);
    view2131299748 = null;
  }
}

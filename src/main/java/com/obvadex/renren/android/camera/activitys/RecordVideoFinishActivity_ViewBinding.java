/*
 * Links RecordVideoFinishActivity's annotated fields to the views in its layout and sends clicks
 * on ten of them to onViewClicked. The constructor looks up each view in source, which defaults to
 * the window's decor view, and stores it on the target after a type check. It also keeps its own
 * reference to each clickable view, so unbind can detach the listener without another lookup.
 * unbind clears every target field and listener and can run only once.
 */
package com.obvadex.renren.android.camera.activitys;

import android.opengl.GLSurfaceView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class RecordVideoFinishActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private RecordVideoFinishActivity target;

  /**
   * Each of these ten fields holds one clickable view only so that unbind can remove its listener.
   */
  private View view2131297988;

  private View view2131297990;

  private View view2131297991;

  private View view2131297992;

  private View view2131300300;

  private View view2131300303;

  private View view2131300302;

  private View view2131300304;

  private View view2131300299;

  private View view2131300301;

  @UiThread
  public RecordVideoFinishActivity_ViewBinding(RecordVideoFinishActivity target) {
    // Binds against the decor view, which holds the content layout, so it must be created after
    // the content view is set; findRequiredView throws when an ID is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordVideoFinishActivity_ViewBinding(final RecordVideoFinishActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so a missing view or wrong
    // type reports which binding failed.
    view = Utils.findRequiredView(source, R.id.iv_record_video_finish_close, "field 'ivRecordVideoFinishClose' and method 'onViewClicked'");
    target.ivRecordVideoFinishClose = Utils.castView(view, R.id.iv_record_video_finish_close, "field 'ivRecordVideoFinishClose'", ImageView.class);
    view2131297988 = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // moved on, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_video_finish_filter, "field 'ivRecordVideoFinishFilter' and method 'onViewClicked'");
    // Cast to TextView, the field's declared type, so the layout must hold a TextView at this ID.
    target.ivRecordVideoFinishFilter = Utils.castView(view, R.id.iv_record_video_finish_filter, "field 'ivRecordVideoFinishFilter'", TextView.class);
    view2131297990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_video_finish_music, "field 'ivRecordVideoFinishMusic' and method 'onViewClicked'");
    target.ivRecordVideoFinishMusic = Utils.castView(view, R.id.iv_record_video_finish_music, "field 'ivRecordVideoFinishMusic'", TextView.class);
    view2131297991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_video_finish_volume, "field 'ivRecordVideoFinishVolume' and method 'onViewClicked'");
    target.ivRecordVideoFinishVolume = Utils.castView(view, R.id.iv_record_video_finish_volume, "field 'ivRecordVideoFinishVolume'", TextView.class);
    view2131297992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a click method use findRequiredViewAsType, which looks up and casts in one
    // call and keeps no extra reference, since no listener needs removing.
    target.llRecordVideoFinishFunction = Utils.findRequiredViewAsType(source, R.id.ll_record_video_finish_function, "field 'llRecordVideoFinishFunction'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_record_video_finish_bottom_function_music, "field 'tvRecordVideoFinishBottomFunctionMusic' and method 'onViewClicked'");
    target.tvRecordVideoFinishBottomFunctionMusic = Utils.castView(view, R.id.tv_record_video_finish_bottom_function_music, "field 'tvRecordVideoFinishBottomFunctionMusic'", TextView.class);
    view2131300300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_video_finish_bottom_function_sticker, "field 'tvRecordVideoFinishBottomFunctionSticker' and method 'onViewClicked'");
    target.tvRecordVideoFinishBottomFunctionSticker = Utils.castView(view, R.id.tv_record_video_finish_bottom_function_sticker, "field 'tvRecordVideoFinishBottomFunctionSticker'", TextView.class);
    view2131300303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_video_finish_bottom_function_paint, "field 'tvRecordVideoFinishBottomFunctionPaint' and method 'onViewClicked'");
    target.tvRecordVideoFinishBottomFunctionPaint = Utils.castView(view, R.id.tv_record_video_finish_bottom_function_paint, "field 'tvRecordVideoFinishBottomFunctionPaint'", TextView.class);
    view2131300302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_video_finish_bottom_function_text, "field 'tvRecordVideoFinishBottomFunctionText' and method 'onViewClicked'");
    target.tvRecordVideoFinishBottomFunctionText = Utils.castView(view, R.id.tv_record_video_finish_bottom_function_text, "field 'tvRecordVideoFinishBottomFunctionText'", TextView.class);
    view2131300304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clRecordVideoFinishBottomFunction = Utils.findRequiredViewAsType(source, R.id.cl_record_video_finish_bottom_function, "field 'clRecordVideoFinishBottomFunction'", ConstraintLayout.class);
    // The activity's initSurfaceView sets the renderer on this view, so it must be bound before
    // that runs; the type check fails if the layout holds another view class.
    target.glRecordVideoFinishPreview = Utils.findRequiredViewAsType(source, R.id.gl_record_video_finish_preview, "field 'glRecordVideoFinishPreview'", GLSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.tv_record_video_finish_bottom_function_edit, "field 'tvRecordVideoFinishBottomFunctionEdit' and method 'onViewClicked'");
    target.tvRecordVideoFinishBottomFunctionEdit = Utils.castView(view, R.id.tv_record_video_finish_bottom_function_edit, "field 'tvRecordVideoFinishBottomFunctionEdit'", TextView.class);
    view2131300299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_video_finish_bottom_function_next, "field 'tvRecordVideoFinishBottomFunctionNext' and method 'onViewClicked'");
    target.tvRecordVideoFinishBottomFunctionNext = Utils.castView(view, R.id.tv_record_video_finish_bottom_function_next, "field 'tvRecordVideoFinishBottomFunctionNext'", TextView.class);
    view2131300301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Placeholder image the activity fills with the clip's first frame and hides once the video is
    // prepared.
    target.ivRecordVideoFinishDefault = Utils.findRequiredViewAsType(source, R.id.iv_record_video_finish_default, "field 'ivRecordVideoFinishDefault'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because target is already null; otherwise target is dropped first, then
    // the fields, then the listeners.
    RecordVideoFinishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any use of these fields after unbind sees null instead of a view from the old layout.
    target.ivRecordVideoFinishClose = null;
    target.ivRecordVideoFinishFilter = null;
    target.ivRecordVideoFinishMusic = null;
    target.ivRecordVideoFinishVolume = null;
    target.llRecordVideoFinishFunction = null;
    target.tvRecordVideoFinishBottomFunctionMusic = null;
    target.tvRecordVideoFinishBottomFunctionSticker = null;
    target.tvRecordVideoFinishBottomFunctionPaint = null;
    target.tvRecordVideoFinishBottomFunctionText = null;
    target.clRecordVideoFinishBottomFunction = null;
    target.glRecordVideoFinishPreview = null;
    target.tvRecordVideoFinishBottomFunctionEdit = null;
    target.tvRecordVideoFinishBottomFunctionNext = null;
    target.ivRecordVideoFinishDefault = null;

    // Each anonymous listener holds the target, so removing them breaks the path from the views
    // back to the activity.
    view2131297988.setOnClickListener(null);
    view2131297988 = null;
    view2131297990.setOnClickListener(null);
    view2131297990 = null;
    view2131297991.setOnClickListener(null);
    view2131297991 = null;
    view2131297992.setOnClickListener(null);
    view2131297992 = null;
    view2131300300.setOnClickListener(null);
    view2131300300 = null;
    view2131300303.setOnClickListener(null);
    view2131300303 = null;
    view2131300302.setOnClickListener(null);
    view2131300302 = null;
    view2131300304.setOnClickListener(null);
    view2131300304 = null;
    view2131300299.setOnClickListener(null);
    view2131300299 = null;
    view2131300301.setOnClickListener(null);
    view2131300301 = null;
  }
}

/*
 * Butter Knife binder for DataMigrationActivity. The constructors find the progress view, tip text
 * and Lottie animation in the given root, which defaults to the window's decor view, and assign
 * them to the activity's fields. unbind clears all three. Each lookup throws an error naming the
 * field if the view is missing or of the wrong type.
 */
package com.obvadex.renren.android.feed.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.DataMigrationProgressView;

public class DataMigrationActivity_ViewBinding implements Unbinder {
  private DataMigrationActivity target;

  public DataMigrationActivity_ViewBinding(DataMigrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DataMigrationActivity_ViewBinding(DataMigrationActivity target, View source) {
    this.target = target;

    target.progressDataMigration = Utils.findRequiredViewAsType(source, R.id.progress_data_migration, "field 'progressDataMigration'", DataMigrationProgressView.class);
    target.tvDataMoveTip = Utils.findRequiredViewAsType(source, R.id.tv_data_move_tip, "field 'tvDataMoveTip'", TextView.class);
    target.lavDataMoveTopAnimation = Utils.findRequiredViewAsType(source, R.id.lav_data_move_top_animation, "field 'lavDataMoveTopAnimation'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    DataMigrationActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressDataMigration = null;
    target.tvDataMoveTip = null;
    target.lavDataMoveTopAnimation = null;
  }
}

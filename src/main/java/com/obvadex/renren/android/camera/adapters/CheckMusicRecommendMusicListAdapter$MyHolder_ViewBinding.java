/*
 * Fills the seven view fields of CheckMusicRecommendMusicListAdapter.MyHolder from a row view and
 * clears them again on unbind. Each lookup goes by resource id and is checked against the field's
 * declared type.
 */
package com.obvadex.renren.android.camera.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CheckMusicRecommendMusicListAdapter$MyHolder_ViewBinding implements Unbinder {

  /**
   * Set only between construction and unbind; a null value marks the bindings as already cleared.
   */
  private CheckMusicRecommendMusicListAdapter.MyHolder target;

  /**
   * source is the row view given to the holder. Every field must resolve, since
   * findRequiredViewAsType throws when an id is missing or its view is of another type, and the
   * message string names the field for that error.
   */
  @UiThread
  public CheckMusicRecommendMusicListAdapter$MyHolder_ViewBinding(
      CheckMusicRecommendMusicListAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItemCheckMusicRecommendListMusicThumb = Utils.findRequiredViewAsType(source, R.id.iv_item_check_music_recommend_list_music_thumb, "field 'ivItemCheckMusicRecommendListMusicThumb'", ImageView.class);
    target.tvItemCheckMusicRecommendListMusicName = Utils.findRequiredViewAsType(source, R.id.tv_item_check_music_recommend_list_music_name, "field 'tvItemCheckMusicRecommendListMusicName'", TextView.class);
    target.tvItemCheckMusicRecommendListMusicUser = Utils.findRequiredViewAsType(source, R.id.tv_item_check_music_recommend_list_music_user, "field 'tvItemCheckMusicRecommendListMusicUser'", TextView.class);
    target.tvItemCheckMusicRecommendListMusicTime = Utils.findRequiredViewAsType(source, R.id.tv_item_check_music_recommend_list_music_time, "field 'tvItemCheckMusicRecommendListMusicTime'", TextView.class);
    target.tvItemCheckMusicRecommendListMusicUsed = Utils.findRequiredViewAsType(source, R.id.tv_item_check_music_recommend_list_music_used, "field 'tvItemCheckMusicRecommendListMusicUsed'", TextView.class);
    target.ivItemCheckMusicRecommendListMusicIsCollection = Utils.findRequiredViewAsType(source, R.id.iv_item_check_music_recommend_list_music_is_collection, "field 'ivItemCheckMusicRecommendListMusicIsCollection'", ImageView.class);
    target.ivItemCheckMusicRecommendListMusicUnusedIsCollection = Utils.findRequiredViewAsType(source, R.id.iv_item_check_music_recommend_list_music_unused_is_collection, "field 'ivItemCheckMusicRecommendListMusicUnusedIsCollection'", ImageView.class);
  }

  /**
   * Nulls each field so the holder stops holding the row's views; the holder must not use them
   * after this. A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    CheckMusicRecommendMusicListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above instead of writing to
    // a released holder.
    this.target = null;

    target.ivItemCheckMusicRecommendListMusicThumb = null;
    target.tvItemCheckMusicRecommendListMusicName = null;
    target.tvItemCheckMusicRecommendListMusicUser = null;
    target.tvItemCheckMusicRecommendListMusicTime = null;
    target.tvItemCheckMusicRecommendListMusicUsed = null;
    target.ivItemCheckMusicRecommendListMusicIsCollection = null;
    target.ivItemCheckMusicRecommendListMusicUnusedIsCollection = null;
  }
}

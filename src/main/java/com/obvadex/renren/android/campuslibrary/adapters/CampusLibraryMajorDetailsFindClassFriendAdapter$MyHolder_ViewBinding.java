/*
 * Connects the five view fields of the class-friend row holder to views found by id inside the
 * row's item view, and empties them again on unbind. The constructor fills every field at once.
 * unbind() drops the stored holder first and then nulls each field, so each instance can be
 * unbound only once.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorDetailsFindClassFriendAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object filled; a null value means unbind has already run.
   */
  private CampusLibraryMajorDetailsFindClassFriendAdapter.MyHolder target;

  public CampusLibraryMajorDetailsFindClassFriendAdapter$MyHolder_ViewBinding(
      CampusLibraryMajorDetailsFindClassFriendAdapter.MyHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the item view or has the wrong type,
    // and the quoted field name goes into that error message.
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friends_list_title, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListChangeBatches = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friends_list_change_batches, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendsListChangeBatches'", TextView.class);
    // This field is typed as a RecyclerView despite its tv prefix, so the lookup casts to
    // RecyclerView.class.
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsList = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friends_list, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendsList'", RecyclerView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friends_list_look_all, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll'", TextView.class);
    // The divider is looked up without a type and kept as a plain View, since the adapter only
    // toggles its visibility.
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListLine = Utils.findRequiredView(source, R.id.tv_item_campus_library_major_details_find_class_friends_list_line, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendsListLine'");
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsFindClassFriendAdapter.MyHolder target = this.target;
    // A second call to unbind fails here instead of silently nulling fields on a holder that was
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the null check above catches any
    // later call.
    this.target = null;

    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListChangeBatches = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsList = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendsListLine = null;
  }
}

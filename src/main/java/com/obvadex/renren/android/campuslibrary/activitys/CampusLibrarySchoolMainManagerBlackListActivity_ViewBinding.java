/*
 * Connects the blacklist screen to its layout. It looks up the add button and the list view by id,
 * stores them in the screen's fields and routes add-button clicks to onViewClicked through a
 * debouncing listener. unbind reverses this and may run only once.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;

public class CampusLibrarySchoolMainManagerBlackListActivity_ViewBinding implements Unbinder {
    private CampusLibrarySchoolMainManagerBlackListActivity target;

    /**
     * Kept so that unbind can remove the click listener from the add button.
     */
    private View view2131298951;

    @UiThread
    public CampusLibrarySchoolMainManagerBlackListActivity_ViewBinding(CampusLibrarySchoolMainManagerBlackListActivity target) {
        // With only the screen given, the window's decor view is the root searched for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CampusLibrarySchoolMainManagerBlackListActivity_ViewBinding(final CampusLibrarySchoolMainManagerBlackListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_campus_library_school_main_manager_add_blacklist, "field 'tvCampusLibrarySchoolMainManagerAddBlacklist' and method 'onViewClicked'");
        target.tvCampusLibrarySchoolMainManagerAddBlacklist = Utils.castView(view, R.id.tv_campus_library_school_main_manager_add_blacklist, "field 'tvCampusLibrarySchoolMainManagerAddBlacklist'", TextView.class);
        view2131298951 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rcvCampusLibrarySchoolMainManagerBlacklistList = Utils.findRequiredViewAsType(source, R.id.rcv_campus_library_school_main_manager_blacklist_list, "field 'rcvCampusLibrarySchoolMainManagerBlacklistList'", YRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CampusLibrarySchoolMainManagerBlackListActivity target = this.target;
        if (target == null) {
            // A second unbind finds target already null and fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvCampusLibrarySchoolMainManagerAddBlacklist = null;
        target.rcvCampusLibrarySchoolMainManagerBlacklistList = null;

        view2131298951.setOnClickListener(null);
        view2131298951 = null;
    }
}

/*
 * A Butter Knife binding for the reason-selection screen. It assigns the recycler view, title and
 * Next button from the activity's view tree. unbind sets them back to null once and throws on any
 * repeated call.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UserSelectReasonLogoutActivity_ViewBinding implements Unbinder {
    private UserSelectReasonLogoutActivity target;

    @UiThread
    public UserSelectReasonLogoutActivity_ViewBinding(UserSelectReasonLogoutActivity target) {
        // Looks up views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserSelectReasonLogoutActivity_ViewBinding(UserSelectReasonLogoutActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type.
        target.rlvUserSelectReasonLogout = Utils.findRequiredViewAsType(source, R.id.rlv_user_select_reasonlogout, "field 'rlvUserSelectReasonLogout'", RecyclerView.class);
        target.tvUserSelectReasonLogoutTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_select_reasonlogout_title, "field 'tvUserSelectReasonLogoutTitle'", TextView.class);
        target.tvUserSelectReasonLogoutNext = Utils.findRequiredViewAsType(source, R.id.tv_user_select_reasonlogout_next, "field 'tvUserSelectReasonLogoutNext'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserSelectReasonLogoutActivity target = this.target;
        // A repeated unbind fails here, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlvUserSelectReasonLogout = null;
        target.tvUserSelectReasonLogoutTitle = null;
        target.tvUserSelectReasonLogoutNext = null;
    }
}

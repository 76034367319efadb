/*
 * A Butter Knife binding for the permissions screen. The constructor looks up each bound id in a
 * view tree and assigns the matching field on the activity. unbind sets those fields back to null
 * and drops the activity reference, so it can run only once. Binding must happen before any code
 * that reads the fields, such as initData and onResume.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SystemPermissionsManagementAcitivty_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; null marks the binding as already cleared.
     */
    private SystemPermissionsManagementAcitivty target;

    @UiThread
    public SystemPermissionsManagementAcitivty_ViewBinding(SystemPermissionsManagementAcitivty target) {
        // Uses the window's decor view as the lookup root, so every id must be inside the
        // activity's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SystemPermissionsManagementAcitivty_ViewBinding(SystemPermissionsManagementAcitivty target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. The quoted field
        // name is used in that error message.
        target.llSystemPermissionsManagementCameraSetting = Utils.findRequiredViewAsType(source, R.id.ll_system_permissions_management_camera_setting, "field 'llSystemPermissionsManagementCameraSetting'", LinearLayout.class);
        target.tvSystemPermissionsManagementCameraSetting = Utils.findRequiredViewAsType(source, R.id.tv_system_permissions_management_camera_setting, "field 'tvSystemPermissionsManagementCameraSetting'", TextView.class);
        target.llSystemPermissionsManagementAlbumSetting = Utils.findRequiredViewAsType(source, R.id.ll_system_permissions_management_album_setting, "field 'llSystemPermissionsManagementAlbumSetting'", LinearLayout.class);
        target.tvSystemPermissionsManagementAlbumSetting = Utils.findRequiredViewAsType(source, R.id.tv_system_permissions_management_album_setting, "field 'tvSystemPermissionsManagementAlbumSetting'", TextView.class);
        target.llSystemPermissionsManagementMicrophoneSetting = Utils.findRequiredViewAsType(source, R.id.ll_system_permissions_management_microphone_setting, "field 'llSystemPermissionsManagementMicrophoneSetting'", LinearLayout.class);
        target.tvSystemPermissionsManagementMicrophoneSetting = Utils.findRequiredViewAsType(source, R.id.tv_system_permissions_management_microphone_setting, "field 'tvSystemPermissionsManagementMicrophoneSetting'", TextView.class);
        // The phone row and its label are bound like the others, so the layout must contain them
        // too.
        target.llSystemPermissionsManagementPhoneSetting = Utils.findRequiredViewAsType(source, R.id.ll_system_permissions_management_phone_setting, "field 'llSystemPermissionsManagementPhoneSetting'", LinearLayout.class);
        target.tvSystemPermissionsManagementPhoneSetting = Utils.findRequiredViewAsType(source, R.id.tv_system_permissions_management_phone_setting, "field 'tvSystemPermissionsManagementPhoneSetting'", TextView.class);
        target.tvSystemPermissionsManagementTile = Utils.findRequiredViewAsType(source, R.id.tv_system_permissions_management_tile, "field 'tvSystemPermissionsManagementTile'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemPermissionsManagementAcitivty target = this.target;
        // A second call to unbind fails here rather than silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the guard above trips on any later call.
        this.target = null;

        // After this, any access to these view fields on the activity throws NullPointerException.
        target.llSystemPermissionsManagementCameraSetting = null;
        target.tvSystemPermissionsManagementCameraSetting = null;
        target.llSystemPermissionsManagementAlbumSetting = null;
        target.tvSystemPermissionsManagementAlbumSetting = null;
        target.llSystemPermissionsManagementMicrophoneSetting = null;
        target.tvSystemPermissionsManagementMicrophoneSetting = null;
        target.llSystemPermissionsManagementPhoneSetting = null;
        target.tvSystemPermissionsManagementPhoneSetting = null;
        target.tvSystemPermissionsManagementTile = null;
    }
}

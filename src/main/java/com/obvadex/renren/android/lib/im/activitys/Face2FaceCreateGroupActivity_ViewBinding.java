/*
 * Connects Face2FaceCreateGroupActivity's layout views to its fields and sends back and create
 * taps to its onViewClicked. The constructor looks up each required view and stores it on the
 * target. unbind reverses this: it nulls the fields and detaches the two listeners, and it may run
 * only once.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class Face2FaceCreateGroupActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; unbind uses null to detect a second call.
     */
    private Face2FaceCreateGroupActivity target;

    /**
     * Kept only so that unbind can remove the click listeners set on these views.
     */
    private View backView;
    private View createView;

    @UiThread
    public Face2FaceCreateGroupActivity_ViewBinding(Face2FaceCreateGroupActivity target) {
        // Looks views up from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Face2FaceCreateGroupActivity_ViewBinding(final Face2FaceCreateGroupActivity target, View source) {
        this.target = target;

        View view;
        // Fails when the view is missing; the description string names the field and method for
        // that error.
        view = Utils.findRequiredView(source, R.id.iv_face_to_face_create_group_back, "field 'ivFaceToFaceCreateGroupBack' and method 'onViewClicked'");
        target.ivFaceToFaceCreateGroupBack = Utils.castView(view, R.id.iv_face_to_face_create_group_back, "field 'ivFaceToFaceCreateGroupBack'", ImageView.class);
        backView = view;
        // The debouncing listener ignores rapid repeat taps before passing the view to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvFaceToFaceCreateGroupTipTitle = Utils.findRequiredViewAsType(source, R.id.tv_face_to_face_create_group_tip_title, "field 'tvFaceToFaceCreateGroupTipTitle'", TextView.class);
        target.tvFaceToFaceCreateGroupTipDesc = Utils.findRequiredViewAsType(source, R.id.tv_face_to_face_create_group_tip_desc, "field 'tvFaceToFaceCreateGroupTipDesc'", TextView.class);
        target.rcvFaceToFaceCreateGroupFriendList = Utils.findRequiredViewAsType(source, R.id.rcv_face_to_face_create_group_friend_list, "field 'rcvFaceToFaceCreateGroupFriendList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_face_to_face_create_group_create, "field 'btFaceToFaceCreateGroupCreate' and method 'onViewClicked'");
        target.btFaceToFaceCreateGroupCreate = Utils.castView(view, R.id.bt_face_to_face_create_group_create, "field 'btFaceToFaceCreateGroupCreate'", Button.class);
        createView = view;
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
        // A local copy lets the field be cleared before the view fields are released.
        Face2FaceCreateGroupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivFaceToFaceCreateGroupBack = null;
        target.tvFaceToFaceCreateGroupTipTitle = null;
        target.tvFaceToFaceCreateGroupTipDesc = null;
        target.rcvFaceToFaceCreateGroupFriendList = null;
        target.btFaceToFaceCreateGroupCreate = null;

        // Removing the listeners drops the anonymous classes that reference the target activity.
        backView.setOnClickListener(null);
        backView = null;
        createView.setOnClickListener(null);
        createView = null;

    }
}

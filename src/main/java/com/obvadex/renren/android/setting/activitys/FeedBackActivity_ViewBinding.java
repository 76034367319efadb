/*
 * Connects FeedBackActivity's annotated fields to views found by id. Clicks on the back and submit
 * views go to onViewClicked through debouncing listeners. The one-argument constructor searches
 * the activity's window decor view, while the two-argument one accepts any root view. Each lookup
 * is required, so a missing or wrongly typed view throws during binding and no field is left null.
 * unbind clears the fields and both listeners, and it can run only once.
 */
package com.obvadex.renren.android.setting.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.views.MyAtEditText;

public class FeedBackActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as already cleared.
     */
    private FeedBackActivity target;

    /**
     * These views are kept here so unbind can remove their click listeners after the activity's
     * fields are cleared.
     */
    private View ivBackView;
    private View tvSaveInfoView;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the exception message if the id is not found.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // ButterKnife's debouncing listener turns rapid repeated taps into a single onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Looks up and casts in one step, so it throws when the view has another type.
        target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save_info, "field 'tvSaveInfo' and method 'onViewClicked'");
        target.tvSaveInfo = Utils.castView(view, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
        tvSaveInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.exContent = Utils.findRequiredViewAsType(source, R.id.exContent, "field 'exContent'", MyAtEditText.class);
        target.mImageListView = Utils.findRequiredViewAsType(source, R.id.mImageListView, "field 'mImageListView'", RecyclerView.class);
        target.imgVideo = Utils.findRequiredViewAsType(source, R.id.imgVideo, "field 'imgVideo'", ImageView.class);
        target.deleteImg = Utils.findRequiredViewAsType(source, R.id.deleteImg, "field 'deleteImg'", ImageView.class);
        target.txTimeLong = Utils.findRequiredViewAsType(source, R.id.txTimeLong, "field 'txTimeLong'", TextView.class);
        target.lyVideo = Utils.findRequiredViewAsType(source, R.id.lyVideo, "field 'lyVideo'", RelativeLayout.class);
        target.imgLink = Utils.findRequiredViewAsType(source, R.id.imgLink, "field 'imgLink'", ImageView.class);
        target.ivLinkTag = Utils.findRequiredViewAsType(source, R.id.iv_link_tag, "field 'ivLinkTag'", ImageView.class);
        target.txLinkText = Utils.findRequiredViewAsType(source, R.id.txLinkText, "field 'txLinkText'", TextView.class);
        target.imgCloseLink = Utils.findRequiredViewAsType(source, R.id.imgCloseLink, "field 'imgCloseLink'", ImageView.class);
        target.lyLink = Utils.findRequiredViewAsType(source, R.id.lyLink, "field 'lyLink'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second call fails here instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field lets the activity drop its references to these views.
        target.ivBack = null;
        target.tvEditTitle = null;
        target.tvSaveInfo = null;
        target.exContent = null;
        target.mImageListView = null;
        target.imgVideo = null;
        target.deleteImg = null;
        target.txTimeLong = null;
        target.lyVideo = null;
        target.imgLink = null;
        target.ivLinkTag = null;
        target.txLinkText = null;
        target.imgCloseLink = null;
        target.lyLink = null;

        // Detaching the listeners stops the views from holding callbacks into the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSaveInfoView.setOnClickListener(null);
        tvSaveInfoView = null;
    }
}

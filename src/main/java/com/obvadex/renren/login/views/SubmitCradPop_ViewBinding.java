/*
 * Binds the three text views of SubmitCradPop from the inflated source view and sends a click on
 * each one to target.onViewClicked through a debouncing listener. Each view is also kept in a
 * field so that unbind can detach its listener. unbind clears the target fields and the listeners,
 * and it works only once.
 */
package com.obvadex.renren.login.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class SubmitCradPop_ViewBinding implements Unbinder {
    private SubmitCradPop target;

    private View takePhotoView;
    private View alibumView;

    private View cancelView;

    @UiThread
    public SubmitCradPop_ViewBinding(final SubmitCradPop target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.tv_renrenwang_take_photo, "field 'tvRenrenwangTakePhoto' and method 'onViewClicked'");
        target.tvRenrenwangTakePhoto = Utils.castView(view, R.id.tv_renrenwang_take_photo, "field 'tvRenrenwangTakePhoto'", TextView.class);
        this.takePhotoView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_renrenwang_alibum, "field 'tvRenrenwangAlibum' and method 'onViewClicked'");
        target.tvRenrenwangAlibum = Utils.castView(view, R.id.tv_renrenwang_alibum, "field 'tvRenrenwangAlibum'", TextView.class);
        this.alibumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_renrenwang_cancel, "field 'tvRenrenwangCancel' and method 'onViewClicked'");
        target.tvRenrenwangCancel = Utils.castView(view, R.id.tv_renrenwang_cancel, "field 'tvRenrenwangCancel'", TextView.class);
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is nulled before anything else, so a second unbind throws IllegalStateException
        // instead of clearing the views twice.
        SubmitCradPop target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvRenrenwangTakePhoto = null;
        target.tvRenrenwangAlibum = null;
        target.tvRenrenwangCancel = null;
        // Removing the listeners means the views no longer reach target through them.
        this.takePhotoView.setOnClickListener(null);
        this.takePhotoView = null;
        this.alibumView.setOnClickListener(null);
        this.alibumView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}

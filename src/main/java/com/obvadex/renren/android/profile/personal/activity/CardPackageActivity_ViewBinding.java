/*
 * Binds CardPackageActivity's views the way ButterKnife expects. It looks up the back icon, the
 * activation text and the recycler view in a source view and stores them in the activity's fields.
 * Clicks on the first two are routed to onViewClicked, and unbind undoes all of this.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;

public class CardPackageActivity_ViewBinding implements Unbinder {
    private CardPackageActivity target;

    private View ivCardBackClickView;
    private View tvActivationClickView;

    public CardPackageActivity_ViewBinding(CardPackageActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public CardPackageActivity_ViewBinding(final CardPackageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted description if the id is absent from the layout,
        // so a renamed id fails at bind time rather than later.
        view = Utils.findRequiredView(source, R.id.iv_card_back, "field 'ivCardBack' and method 'onViewClicked'");
        target.ivCardBack = Utils.castView(view, R.id.iv_card_back, "field 'ivCardBack'", ImageView.class);
        ivCardBackClickView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_activation, "field 'tvActivation' and method 'onViewClicked'");
        target.tvActivation = Utils.castView(view, R.id.tv_activation, "field 'tvActivation'", TextView.class);
        tvActivationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rcvCardPackage = Utils.findRequiredViewAsType(source, R.id.rcv_card_package, "field 'rcvCardPackage'", YRecyclerView.class);
    }

    @Override
    public void unbind() {
        CardPackageActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCardBack = null;
        target.tvActivation = null;
        target.rcvCardPackage = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        ivCardBackClickView.setOnClickListener(null);
        ivCardBackClickView = null;
        tvActivationClickView.setOnClickListener(null);
        tvActivationClickView = null;
    }
}

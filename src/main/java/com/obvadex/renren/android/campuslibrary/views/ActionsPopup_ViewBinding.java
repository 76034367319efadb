/*
 * Connects ActionsPopup's view fields to the views with matching IDs in a source view, and routes
 * cancel taps to onViewClicked through a debounced listener. unbind reverses this: it nulls the
 * fields and detaches the click listener, and it can run only once.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ActionsPopup_ViewBinding implements Unbinder {
    private ActionsPopup target;

    private View txCancelView;

    /**
     * Uses the dialog window's decor view as the search root, so the window's content must already
     * be set.
     */
    public ActionsPopup_ViewBinding(ActionsPopup target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActionsPopup_ViewBinding(final ActionsPopup target, View source) {
        this.target = target;

        // The findRequired calls throw if an ID is missing or has the wrong type; the text
        // argument names the field in that error.
        target.shareList = Utils.findRequiredViewAsType(source, R.id.shareList, "field 'shareList'", RecyclerView.class);
        target.actionList = Utils.findRequiredViewAsType(source, R.id.actionList, "field 'actionList'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.txCancel, "field 'txCancel' and method 'onViewClicked'");
        target.txCancel = Utils.castView(view, R.id.txCancel, "field 'txCancel'", TextView.class);
        txCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tv_sharepop_title = Utils.findRequiredViewAsType(source, R.id.tv_sharepop_title, "field 'tv_sharepop_title'", TextView.class);
    }

    @Override
    public void unbind() {
        ActionsPopup target = this.target;
        // A second unbind throws rather than repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shareList = null;
        target.actionList = null;
        target.txCancel = null;
        target.tv_sharepop_title = null;

        txCancelView.setOnClickListener(null);
        txCancelView = null;
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which the registry does not serve.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The default load-more row, built in code: a spinner, a "tap to retry" text and an end text. */
public final class SimpleLoadMoreView extends LoadMoreView {

    private static final int ID_LOADING = 0x7e0a0001;
    private static final int ID_FAIL = 0x7e0a0002;
    private static final int ID_END = 0x7e0a0003;

    @Override
    public View createView(ViewGroup parent) {
        // The library's version inflates a bundled layout resource with its own strings. This stub
        // builds the row in code and returns 0 from getLayoutId, so only this createView can build
        // it.
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setId(ID_LOADING);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView fail = new TextView(parent.getContext());
        fail.setId(ID_FAIL);
        fail.setText("Load failed, tap to retry");
        root.addView(fail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView end = new TextView(parent.getContext());
        end.setId(ID_END);
        end.setText("No more");
        root.addView(end, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return ID_LOADING;
    }

    @Override
    protected int getLoadFailViewId() {
        return ID_FAIL;
    }

    @Override
    protected int getLoadEndViewId() {
        return ID_END;
    }
}

/*
 * Owns one row or screen view: it inflates the layout from getLayoutResId once, stores itself in
 * the root's tag and lets subclasses look up child views in findViews. bindViewRoot does the same
 * for a view that already exists. The tag is how CommonListAdapter gets the control back from a
 * recycled view.
 */
package com.obvadex.renren.android.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvadex.renren.android.service.VarComponent;

public abstract class CommonViewControl {

    protected ViewGroup mViewRoot;

    public ViewGroup getViewRoot(ViewGroup container) {
        // Checked again inside the lock, so only one caller inflates. Later calls return the same
        // root whatever container they pass.
        if (mViewRoot == null) {
            synchronized (this) {
                if (mViewRoot == null) {
                    // Inflated against the container without attaching, so the container's layout
                    // params apply but the adapter decides where the view is added.
                    mViewRoot = (ViewGroup) LayoutInflater.from(VarComponent.getCurrentActivity())
                            .inflate(getLayoutResId(), container, false);
                    if (mViewRoot == null) {
                        throw new RuntimeException("CommonViewControl:getViewRoot :: mViewRoot cannot be created!"
                                + " maybe you should check your implementation of function getLayoutResId.");
                    }
                    mViewRoot.setTag(this);
                    // Called after mViewRoot is set, so subclasses can search it.
                    findViews();
                }
            }
        }
        return mViewRoot;
    }

    public void bindViewRoot(ViewGroup view) {
        if( view == null ){
            throw new RuntimeException("CommonViewControl:bindViewRoot :: you are binding a NULL view!");
        }
        this.mViewRoot = view;
        mViewRoot.setTag(this);
        findViews();
    }

    /**
     * override this function to find specific view inside mViewRoot
     */
    protected void findViews() {

    }

    public abstract int getLayoutResId();
}

package com.obvadex.renren.android.like;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

/**
 * Adds a target view and a way to run work on the UI thread to the delegating wrapper, so
 * subclasses can change like data and then refresh the view. The constructors differ only in how
 * the RunOnUiThreadHandler is built: passed in directly, taken from an Activity, or taken from a
 * fragment.
 */
public abstract class AbsLikeUiUpdater<T extends View> extends AbsLikeDataWrapper {
    
    private T                 view;
    private RunOnUiThreadHandler runOnUiThreadHandler;
    
    public AbsLikeUiUpdater(LikeData base, T view, RunOnUiThreadHandler runOnUiThreadHandler) {
        super(base);
        // Rejected at construction so runOnUiThread can call the handler without a null check.
        if (runOnUiThreadHandler == null) {
            throw new IllegalArgumentException("runOnUiThreadHandler should not be null");
        } else {
            this.runOnUiThreadHandler = runOnUiThreadHandler;
        }
        // The view is not checked and may be null.
        this.view = view;
    }
    
    public AbsLikeUiUpdater(final LikeData base, final T view, final Activity context) {
        this(base, view, new RunOnUiThreadHandler() {
            @Override
            public void runOnUiThread(Runnable runnable) {
                context.runOnUiThread(runnable);
            }
        });
    }
    
    public AbsLikeUiUpdater(final LikeData base, final T view, final BaseFragment context) {
        this(base, view, new RunOnUiThreadHandler() {
            @Override
            public void runOnUiThread(Runnable runnable) {
                Activity activity = context.getActivity();
                // If the fragment is detached or has no activity, the runnable is dropped silently
                // rather than queued.
                if (!context.isDetached() && activity != null) {
                    activity.runOnUiThread(runnable);
                }
            }
        });
    }
    
    public T getView() {
        return view;
    }
    
    public void runOnUiThread(Runnable runnable) {
        runOnUiThreadHandler.runOnUiThread(runnable);
    }
    
    public interface RunOnUiThreadHandler {
        void runOnUiThread(Runnable runnable);
    }
}

/*
 * Loads the often-used stamps, trims and filters them, then hands them to the UI thread to fill
 * the adapter. doInBackground calls onPostExecute itself, so the result is delivered before it
 * returns.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.os.Bundle;

import com.obvadex.renren.android.dao.StampDAO;
import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.publisher.photo.stamp.lib.StampOftenFragment;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * Often-used stamps page: the stamps of the local stamp table (newest use first), at most
 * StampOftenFragment.MAX_STAMP_SIZE of them.
 */
public class MiniStampOftenFragment extends MiniStampFragment {

    public static MiniStampOftenFragment newInstance(StampCategoryInfo category) {
        MiniStampOftenFragment fragment = new MiniStampOftenFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_stamp_category_info", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected List<Stamp> doInBackground() {
        List<Stamp> stamps = new StampDAO().getStamps(mActivity);
        // An empty result is replaced by a fresh ArrayList, so evictStamp and the adapter always
        // get a modifiable list.
        if (Methods.isCollectionEmpty(stamps)) {
            stamps = new ArrayList<>();
        } else if (stamps.size() > StampOftenFragment.MAX_STAMP_SIZE) {
            // The kept stamps are copied out of subList so the list no longer depends on the
            // longer one. If the cap were 20 and 30 stamps came back, only the first 20 would
            // stay.
            stamps = new ArrayList<>(stamps.subList(0, StampOftenFragment.MAX_STAMP_SIZE));
        }
        StampUtils.evictStamp(stamps, true, true);
        onPostExecute(stamps);
        return stamps;
    }

    @Override
    protected void onPostExecute(final List<Stamp> stamps) {
        // Flags the task as done on the calling thread, before the adapter update is posted.
        mTaskExecuted.set(true);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAdapter(stamps);
            }
        });
    }

    @Override
    protected int getRootViewId() {
        return hashCode();
    }

    @Override
    protected void onCancelled() {
    }
}

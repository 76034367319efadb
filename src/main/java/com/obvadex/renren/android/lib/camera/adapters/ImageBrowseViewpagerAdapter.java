/*
 * Supplies the full-screen media browser pager with one ImageBrowseFragment per
 * LocalMediaInfoBean. setData swaps in the list and tells the pager to refresh, getCount sizes the
 * pager from that list, and getItem builds each page's fragment on demand.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.fragments.ImageBrowseFragment;

import java.util.ArrayList;

/**
 * 大图浏览的adapter
 */
public class ImageBrowseViewpagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<LocalMediaInfoBean> localMediaInfoBeanList;

    public ImageBrowseViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so the pager can be attached before setData is
        // called.
        if (ListUtils.isEmpty(localMediaInfoBeanList)) {
            return 0;
        } else {
            return localMediaInfoBeanList.size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new fragment that receives its bean as a Parcelable under the key
        // "DATA".
        LocalMediaInfoBean localMediaInfoBean = localMediaInfoBeanList.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", localMediaInfoBean);
        return ImageBrowseFragment.newInstance(bundle);
    }

    public void setData(ArrayList<LocalMediaInfoBean> localMediaInfoBeanList) {
        // Keeps the caller's list reference and asks the pager to rebuild its pages.
        this.localMediaInfoBeanList = localMediaInfoBeanList;
        notifyDataSetChanged();
    }
}

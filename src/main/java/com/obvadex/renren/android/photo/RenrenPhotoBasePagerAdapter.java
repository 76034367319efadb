/*
 * Abstract ViewPager adapter for photo pages; subclasses supply the standard paging callbacks plus
 * getCurrentPhotoView, which returns a RenrenPhotoBaseView.
 */
package com.obvadex.renren.android.photo;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

abstract public class RenrenPhotoBasePagerAdapter extends PagerAdapter {

    @Override
    public abstract int getCount();

    @Override
    public abstract boolean isViewFromObject(View view, Object object);

    @Override
    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    @Override
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract RenrenPhotoBaseView getCurrentPhotoView();

}

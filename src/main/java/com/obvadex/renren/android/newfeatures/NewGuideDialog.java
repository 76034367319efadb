/*
 * Dialog that shows four guide images in a ViewPager with overlapping neighbours; it closes from a
 * cancel icon or from a button on the last page. onCreate must fill the image list before the
 * adapter exists, because the adapter's count and pages read it. The inner adapter shares the
 * dialog's image list and its activity field.
 */
package com.obvadex.renren.android.newfeatures;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class NewGuideDialog extends Dialog {
    private ImageView mCancel;
    private ViewPager mGuideViewPager;
    private Integer[] mGuideIds;
    private Activity mContext;
    public NewGuideDialog(Activity context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop_guide_dialog);
        // Order matters: initViews attaches the adapter, whose getCount reads mGuideIds, so
        // initGuide has to run first.
        initGuide();
        initViews();
        bindListener();
    }

    private void initGuide() {
        if (mGuideIds == null) {
            mGuideIds = new Integer[]{
                    R.drawable.v900_guide_1,
                    R.drawable.v900_guide_2,
                    R.drawable.v900_guide_3,
                    R.drawable.v900_guide_4
            };
        }
    }

    private void initViews() {
        mCancel = findViewById(R.id.v872_guide_cancel);

        mGuideViewPager = findViewById(R.id.v872_guide_view_pager);
        // A negative margin of 60dp pulls the pages together, so the edges of neighbouring pages
        // show beside the current one.
        mGuideViewPager.setPageMargin(Methods.computePixelsWithDensity(-60));
        // A limit of 3 on each side keeps all four pages alive, so none is destroyed and
        // re-inflated while swiping.
        mGuideViewPager.setOffscreenPageLimit(3);
        mGuideViewPager.setAdapter(new GuidePagerAdapter(mContext));
    }

    private void bindListener() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    class GuidePagerAdapter extends PagerAdapter {

        public GuidePagerAdapter(Activity context) {
            // Writes the outer dialog's mContext, which already holds the same activity.
            mContext = context;
        }

        @Override
        public int getCount() {
            return mGuideIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container below, which matches the
            // removal in destroyItem.
            View  view = LayoutInflater.from(mContext).inflate(R.layout.desktop_guide_item, null);
            ImageView guideView = view.findViewById(R.id.v872_guide_view);
            TextView open90 = view.findViewById(R.id.open_9_0);
            guideView.setImageResource(mGuideIds[position]);
            // Only the fourth page shows the open_9_0 text, which dismisses the dialog; the other
            // pages hide it.
            if (position == mGuideIds.length - 1) {
                open90.setVisibility(View.VISIBLE);
                open90.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            } else {
                open90.setVisibility(View.GONE);
            }
            container.addView(view);

            return view;
        }
    }
}

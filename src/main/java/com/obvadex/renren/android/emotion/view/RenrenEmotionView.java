/*
 * Builds a paged emoticon picker. The constructor inflates the layout, then a ViewPager shows one
 * seven-column grid per page of emoticons loaded from EmotionDbUtils. A PagerIndicator tracks the
 * current page. Each page is a RecyclerView made on demand, and a tap on any cell goes to the
 * single OnEmotionClickListener held by the outer view, if one is set.
 */
package com.obvadex.renren.android.emotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.emotion.adapters.RenRenEmotionAdapter;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.emotion.utils.EmotionDbUtils;
import com.obvadex.renren.android.publisher.activity.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 人人表情控件
 */
public class RenrenEmotionView extends RelativeLayout{

    Context mContext;
    private ViewPager mEmotionPager;
    private PagerIndicator mPagerIndicator;
    private EmotionAdapter mEmotionAdapter;

    public interface OnEmotionClickListener {
        void onClick(EmotionBean emoji);
    }

    OnEmotionClickListener mEmotionClickListener;

    public RenrenEmotionView(Context context) {
        this(context,null);
    }

    public RenrenEmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenrenEmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
       // The layout is inflated with no parent and then added by hand. addView must run before
       // initView, because initView finds the pager and indicator through this view's own
       // findViewById, which only searches children already attached.
       View view= inflate(context, R.layout.emotion_layout,null);
       addView(view);
        initView(view);
    }

    private void initView(View view) {
        mEmotionPager = findViewById(R.id.emotionPager);
        mPagerIndicator = findViewById(R.id.indicator);
        mEmotionAdapter = new EmotionAdapter();
        mEmotionPager.setAdapter(mEmotionAdapter);
        // The page count is read once here, so the indicator shows one dot per page loaded when
        // the adapter was built.
        mPagerIndicator.setNum(mEmotionAdapter.getCount());
        mPagerIndicator.setViewPager(mEmotionPager);
    }


    public void setOnEmotionClickListener(OnEmotionClickListener listener) {
        this.mEmotionClickListener = listener;
    }

    /**
     * 表情适配器
     */
    class EmotionAdapter extends PagerAdapter {

        List<List<EmotionBean>> data=new ArrayList<>();

        public EmotionAdapter() {
            // Loads the emoticons split into pages of 28. With the 7-column grid used below, each
            // page fills 4 full rows (28 / 7 = 4). A null result makes getCount return 0.
            data = EmotionDbUtils.getInstance().getAllEmotionPage(28);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the RecyclerView itself as the page key, so an identity
            // comparison is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 7));
            // Each page gets its own adapter over that page's sublist of data.
            RenRenEmotionAdapter mEmotionAdapter = new RenRenEmotionAdapter(data.get(position));
            recyclerView.setAdapter(mEmotionAdapter);
            mEmotionAdapter.onAttachedToRecyclerView(recyclerView);
            mEmotionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (mEmotionClickListener != null)
                        mEmotionClickListener.onClick((EmotionBean) adapter.getData().get(position));
                }
            });
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the RecyclerView made in instantiateItem, which serves as both the key
            // object and the view.
            container.removeView((View) object);
        }
    }

}

/*
 * Shows emotions as pages in a ViewPager inside an inflated emotion_layout, with a PagerIndicator
 * under them; each page is an 8-column grid of animated emotion images. All pages are read once
 * from RenRenEmotionDao when the pager adapter is built, and the indicator is given that page
 * count in initView. A tap on any cell is passed to the listener set through
 * setOnEmotionClickListener, if one is set.
 */
package com.obvadex.renren.android.publisher.activity;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.android.ui.emotion.common.EmotionImage;
import com.obvadex.renren.android.ui.emotion.common.EmotionsTools;
import com.obvadex.renren.android.ui.emotion.common.RenRenEmotionDao;

import java.util.ArrayList;
import java.util.List;

public class RenrenEmotionView extends RelativeLayout {

    private ViewPager mEmotionPager;
    private PagerIndicator mPagerIndicator;
    private EmotionAdapter mEmotionAdapter;
    OnEmotionClickListener mEmotionClickListener;
    Context mContext;

    public RenrenEmotionView(Context context) {
        this(context, null);
    }

    public RenrenEmotionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenrenEmotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before initView, because the EmotionAdapter constructor reads mContext
        // to create the DAO.
        mContext = context;
        View inflate = inflate(context, R.layout.emotion_layout, null);
        // The layout is added before initView, so that findViewById on this view can find the
        // pager and indicator among its children.
        addView(inflate);
        initView(inflate);
    }

    private void initView(View view) {
        mEmotionPager = (ViewPager) findViewById(R.id.emotionPager);
        mPagerIndicator = (PagerIndicator) findViewById(R.id.indicator);
        mEmotionAdapter = new EmotionAdapter();
        mEmotionPager.setAdapter(mEmotionAdapter);
        // The page count is given to the indicator only once; pages are never reloaded, so it
        // stays correct.
        mPagerIndicator.setNum(mEmotionAdapter.getCount());
        mPagerIndicator.setViewPager(mEmotionPager);
    }

    public void setOnEmotionClickListener(OnEmotionClickListener listener) {
        mEmotionClickListener = listener;
    }

    class EmotionAdapter extends PagerAdapter {
        /**
         * The outer list holds pages and each inner list holds one page's emotions; the DAO result
         * replaces it in the constructor.
         */
        List<List<Emotion>> data = new ArrayList<>();

        public EmotionAdapter() {
            RenRenEmotionDao emotionDao = new RenRenEmotionDao(mContext);
            data = emotionDao.getAllPages();
        }


        @Override
        public int getCount() {
            // A null result from the DAO shows as an empty pager rather than failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page key is the RecyclerView itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A new grid is built for each page; for example, a page of 24 emotions fills 3 rows
            // of 8.
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 8));
            EmotionLayoutAdapter emotionLayoutAdapter = new EmotionLayoutAdapter(data.get(position));
            recyclerView.setAdapter(emotionLayoutAdapter);
            emotionLayoutAdapter.onAttachedToRecyclerView(recyclerView);
            emotionLayoutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                    if (mEmotionClickListener != null) {
                        // pos indexes this page's own list, so the cast returns the tapped
                        // Emotion; the listener is read at tap time, so one set after the pages
                        // are built still receives taps.
                        mEmotionClickListener.onClick((Emotion) adapter.getData().get(pos));
                    }
                }
            });
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same RecyclerView that instantiateItem added.
            container.removeView((View) object);
        }
    }

    class EmotionLayoutAdapter extends BaseQuickAdapter<Emotion, BaseViewHolder> {

        public EmotionLayoutAdapter(@Nullable List<Emotion> data) {
            super(R.layout.emotion_adapter, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Emotion item) {
            EmotionImage emotionImage = helper.getView(R.id.emotionImage);
            // Each cell's image is decoded from the emotion's name and image fields.
            emotionImage.setDecode(EmotionsTools.loadGIFDecode(item.getEmotionName(), item.getEmotionImg()));
        }
    }

    public interface OnEmotionClickListener {

        void onClick(Emotion emotion);
    }
}

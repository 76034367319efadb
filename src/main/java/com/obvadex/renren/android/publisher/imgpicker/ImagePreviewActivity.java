/*
 * Shows local media in a swipeable full-screen pager so the user can select items and, unless only
 * images are allowed, attach text tags to them, then returns the selection to the caller. The
 * media list and starting state come from the intent extras. When no list is passed, the list is
 * filled from the first folder reported by LocalMediaLoader. Each page is a fragment that calls
 * back into doClick, contains and getMediaPosition, and stores its tag list in mTagCache under its
 * page position. On confirm, saveTag copies the cached tags onto the matching selected items, and
 * saveData puts the selection into the result and finishes.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.bean.TagViewData;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMediaFolder;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends AppCompatActivity {


    /**
     * currentType 0 means no media type is locked yet; otherwise it holds the mimeType that every
     * selected item must share.
     */
    int currentPos = 0;
    int currentType = 0;
    String from;
    /**
     * Items shown as pages, one page per entry; the adapter's page count is this list's size.
     */
    List<LocalMedia> mList = new ArrayList<>();
    /**
     * Chosen items, matched by path rather than by object identity; this list is what the caller
     * receives.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private LinearLayout txCancel;
    private TextView txConfirm;
    /**
     * Maps a page position to that page's tag list; fragments store their own list objects here,
     * so later edits to those lists remain visible through the map.
     */
    public Map<Integer, List<TagViewData>> mTagCache = new HashMap<>();
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    boolean onlyImage = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, because every read here goes through getExtras()
        // directly.
        currentPos = getIntent().getExtras().getInt("currentPos");
        currentType = getIntent().getExtras().getInt("currentType");
        from = getIntent().getExtras().getString("from");
        onlyImage = getIntent().getExtras().getBoolean("onlyImage");
        List<LocalMedia> list = (List<LocalMedia>) getIntent().getExtras().getSerializable("list");
        if (list == null) {
            // With no list passed, pages come from the loader instead; its callback runs initData
            // again so the pager picks up the new items.
            loadMediaData();
        } else {
            mList.addAll(list);
        }
        List<LocalMedia> incomingSelectList = (List<LocalMedia>) getIntent().getExtras().getSerializable("selectList");
        if (incomingSelectList != null && incomingSelectList.size() > 0) {
            // A non-empty incoming selection fixes the locked type from its first item and
            // overrides the currentType extra.
            currentType = incomingSelectList.get(0).mimeType;
            selectList.addAll(incomingSelectList);
        }
        // The views must exist before initData runs, because setDefaultItem and
        // notifyDataSetChanged use mViewPager and mAdapter.
        setContentView(R.layout.activity_image_preview);
        initView();
        initListener();
        initData();
    }


    private void loadMediaData() {
        new LocalMediaLoader(this, onlyImage ? 1 : 0).loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                if (folders != null && folders.size() > 0) {
                    mList.addAll(folders.get(0).images);
                    initData();
                }
            }
        });
    }

    private void initData() {
        if (mList != null) {
            // Walks backwards so that removing an entry does not shift entries that have not been
            // checked yet; any entry whose drawable is non-zero is dropped.
            for (int i = mList.size() - 1; i >= 0; i--) {
                if (mList.get(i).drawable != 0) {
                    mList.remove(i);
                }
            }
        }

        if (selectList != null) {
            for (int i = selectList.size() - 1; i >= 0; i--) {
                if (selectList.get(i).drawable != 0) {
                    selectList.remove(i);
                }
            }
        }
        setDefaultItem(currentPos);
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        txConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onlyImage) {
                    // Confirming is refused when the visible page is not an image while images are
                    // the locked type.
                    if (!mList.get(mViewPager.getCurrentItem()).isImage && currentType == 1) {
                        Toast.makeText(ImagePreviewActivity.this, "图片和视频不能同时选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tags must be copied before saveData serialises selectList, or they would be
                    // missing from the result.
                    saveTag();
                }
                saveData();
            }
        });
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void saveTag() {
        // For each cached page, the tags are converted onto the matching selected item only when
        // that page's media is selected; tags on unselected pages are dropped.
        for (Integer position : mTagCache.keySet()) {
            if (getMediaPosition(mList.get(position)) != -1)
                selectList.get(getMediaPosition(mList.get(position))).tagInfo = TagViewData.toSticker(mTagCache.get(position));
        }
    }


    private void initView() {
        txCancel = findViewById(R.id.txCancel);
        txConfirm = findViewById(R.id.txConfirm);
        mViewPager = findViewById(R.id.mViewPager);
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        setDefaultItem(currentPos);
    }

    /**
     * Toggles selection and returns true when the change was accepted. For example, with images
     * locked (1), tapping an item of type 2 shows a toast and returns false; with 9 items
     * selected, adding a tenth is refused, but removing an item is always allowed.
     */
    public boolean doClick(LocalMedia mLocalMedia) {
        if (currentType == 0) {
            currentType = mLocalMedia.mimeType;
        } else {
            if (currentType != mLocalMedia.mimeType) {
                Toast.makeText(ImagePreviewActivity.this, "图片和视频不能同时选择！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!contains(mLocalMedia)) {
            if (selectList.size() == 9) {
                Toast.makeText(ImagePreviewActivity.this, "最多选九张图片！", Toast.LENGTH_SHORT).show();
                return false;
            }
            selectList.add(mLocalMedia);
        } else {
            remove(mLocalMedia);
        }
        return true;
    }

    public void saveData() {
        Bundle bundle = new Bundle();
        if (!onlyImage) {
            // When nothing is selected yet and the visible page has mimeType 2, that item replaces
            // the whole selection unless it is already in it.
            if (currentType == 0 && mList.get(mViewPager.getCurrentItem()).mimeType == 2) {
                if (!contains(mList.get(mViewPager.getCurrentItem()))) {
                    selectList.clear();
                    selectList.add(mList.get(mViewPager.getCurrentItem()));
                }
                bundle.putBoolean("finish", true);
            }
        }
        bundle.putBoolean("finish", true);
        // The cast holds because selectList is always an ArrayList.
        bundle.putSerializable("selectList", (Serializable) selectList);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the index of the first selected entry with the same path, or -1; TextUtils.equals
     * treats two null paths as equal.
     */
    public int getMediaPosition(LocalMedia item) {
        if (selectList == null || selectList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < selectList.size(); i++) {
            String path = selectList.get(i).path;
            String url = item.path;
            if (TextUtils.equals(path, url)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(LocalMedia item) {
        if (selectList == null || selectList.size() == 0) {
            return false;
        }
        for (int i = 0; i < selectList.size(); i++) {
            String path = selectList.get(i).path;
            String url = item.path;
            if (TextUtils.equals(path, url)) {
                return true;
            }
        }
        return false;
    }

    public void remove(LocalMedia item) {
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        for (int i = 0; i < selectList.size(); i++) {
            String path = selectList.get(i).path;
            String url = item.path;
            if (TextUtils.equals(path, url)) {
                selectList.remove(i);
            }
        }

    }


    /**
     * Writes the pager's private mCurItem field through reflection before notifying the adapter,
     * so the pager already points at the target index; any reflection failure is logged, and the
     * method still falls back to setCurrentItem.
     */
    private void setDefaultItem(int i) {
        try {
            Class<?> mClaz = Class.forName("androidx.viewpager.widget.ViewPager");
            Field filed = mClaz.getDeclaredField("mCurItem");
            filed.setAccessible(true);
            filed.setInt(mViewPager, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(i);
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment in the
     * FragmentManager yet, so each page's arguments are fixed when that page is first built.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putSerializable("image", mList.get(position));
            bundle.putInt("currentType", currentType);
            bundle.putString("from", from);
            bundle.putInt("position", position);
            bundle.putBoolean("onlyImage", onlyImage);

            // mimeType 1 gets the image page; every other type gets the video page.
            if (mList.get(position).mimeType == 1) {
                fragment = new ImagePreviewFragment();
            } else {
                fragment = new VideoPreviewFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mList.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }
}

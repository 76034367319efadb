/*
 * Builds the pages of an emoticon picker as inflated views and routes taps on them into an
 * EditText. Static-emoticon pages are RecyclerView grids of 7 columns backed by
 * RenRenEmotionAdapter, and the last cell of each acts as a delete key. GIF pages are GridViews of
 * up to 8 items backed by GifImageAdapter. Each static-page click goes through gridViewClick,
 * which either deletes from the EditText or inserts a parsed emoticon into it. Both paths return
 * early while no EditText has been set, so setEditText must be called before any click can have an
 * effect.
 */
package com.obvadex.renren.android.emotion.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.emotion.adapters.RenRenEmotionAdapter;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.common.GifImageAdapter;
import com.obvadex.renren.android.ui.emotion.common.ImageSpanManager;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description viewpage adpter 实现类
 */
public class EmotionViewTools {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Target of every insertion and deletion; while it is null, gridViewClick returns without
     * doing anything.
     */
    private EditText mEditText;

    public EmotionViewTools(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * 必须 需要设置
     * 否则无法使用
     *
     * @param editText
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * Pads the recent-emoticon list in place, so the caller's list grows, up to 28 entries. That
     * is 4 rows of 7, which puts the delete key in the bottom-right cell; e.g. 5 recent items get
     * 23 placeholder beans. An empty list is not padded, and a list of 28 or more is left as is.
     */
    public View getNearestPageAdapter(List<EmotionBean> data) {
        View emotionView = inflater.inflate(R.layout.viewpage_item, null);
        if (data.size() > 0 && data.size() < 28) {
            int size = 28 - data.size();
            for (int i = 0; i < size; i++) {
                data.add(new EmotionBean("" + i));
            }
        }
        final RecyclerView recyclerview = (RecyclerView) emotionView.findViewById(R.id.recyclerview_emotion);
        recyclerview.setLayoutManager(new GridLayoutManager(mContext, 7));
        final RenRenEmotionAdapter mAdapter = new RenRenEmotionAdapter(data);
        // Enables the delete-button cell; the click handler treats the last position as that key.
        mAdapter.isShowDelBtn(true);
        recyclerview.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(recyclerview);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //gridview的点击
                gridViewClick(mAdapter, position);
            }

        });
        return emotionView;
    }

    /**
     * Makes one grid view per page and mutates each inner list. A page of exactly 20 gets one
     * extra bean, giving 21 cells, which is 3 full rows of 7 with the last cell as the delete key.
     * Any other page under 28 is padded to 28 (4 rows). A page over 28 gets nothing added, because
     * size comes out negative and the loop never runs.
     */
    public List<View> getPageAdapter(List<List<EmotionBean>> emotionLists) {
        //分页添加表情
        List<View> list = new ArrayList();
        for (final List<EmotionBean> moodList : emotionLists) {
            View emotionView = inflater.inflate(R.layout.viewpage_item, null);
            if (moodList.size() == 20) {
                moodList.add(new EmotionBean("test"));
            } else {
                int size = 28 - moodList.size();
                for (int i = 0; i < size; i++) {
                    moodList.add(new EmotionBean("" + i));
                }
            }

            final RecyclerView recyclerview = (RecyclerView) emotionView.findViewById(R.id.recyclerview_emotion);
            recyclerview.setLayoutManager(new GridLayoutManager(mContext, 7));
            // Each listener captures its own page's adapter, so a click resolves positions against
            // that page's data.
            final RenRenEmotionAdapter adapter = new RenRenEmotionAdapter(moodList);
            adapter.isShowDelBtn(true);
            recyclerview.setAdapter(adapter);
            adapter.onAttachedToRecyclerView(recyclerview);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    gridViewClick(adapter, i);
                }
            });
            list.add(emotionView);
        }

        return list;
    }

    /**
     * 获取GIF分页数据
     *
     * @param emotionLists
     * @param emotionString
     * @param coolEmotionSelectListener
     * @return
     */
    public List<View> getGifPageAdapter(List<String> emotionLists, List<String> emotionString,
                                        EmotionComponent.CoolEmotionSelectListener coolEmotionSelectListener) {
        //分页添加表情
        List<View> list = new ArrayList();

        // Ceiling division into pages of 8: e.g. 19 GIFs gives 19/8 = 2, and since 16 < 19 the
        // count becomes 3.
        int pageSize = emotionLists.size() / 8;

        if (pageSize * 8 < emotionLists.size()) {
            pageSize++;
        }

        for (int j = 0; j < pageSize; j++) {
            int gridSize = 8;
            // Every page but the last is full, and the last takes the remainder; e.g. with 19
            // items, page index 2 gets 19 - 16 = 3.
            if (emotionLists.size() > (j + 1) * 8) {
                gridSize = 8;
            } else {
                gridSize = emotionLists.size() - j * 8;
            }

            List<String> gifEmotionList = new ArrayList<>();
            List<String> gifEmotionString = new ArrayList<>();

            for (int i = 0; i < gridSize; i++) {
                gifEmotionList.add(emotionLists.get(j * 8 + i));

                // When emotionString is given, it is indexed in step with emotionLists, so it
                // needs at least as many entries.
                if (emotionString != null) {
                    gifEmotionString.add(emotionString.get(j * 8 + i));
                }
            }

            View emotionView = inflater.inflate(R.layout.viewpage_gifitem, null);

            final GifImageAdapter mAdapter = new GifImageAdapter(mContext, gifEmotionList);

            mAdapter.setListener(coolEmotionSelectListener);

            // setDiyPath is applied only when emotionString was non-null and this page has items.
            if (gifEmotionString.size() != 0) {
                mAdapter.setDiyPath(gifEmotionString);
            }

            final GridView mGridView = (GridView) emotionView.findViewById(R.id.gridview);

            mGridView.setAdapter(mAdapter);
            // Returning true for ACTION_MOVE consumes drag events before the GridView handles
            // them, so the grid does not scroll itself; taps and other actions fall through to
            // normal handling.
            mGridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return MotionEvent.ACTION_MOVE == event.getAction();
                }
            });
            list.add(emotionView);
        }

        return list;
    }

    /**
     * Adapter-driven clicks pass true, so the last cell of a static page acts as delete.
     */
    public void gridViewClick(RenRenEmotionAdapter adapter, int position) {
        if (adapter == null) {
            return;
        }
        gridViewClick(adapter, position, true);
    }

    /**
     * gridview的点击
     *
     * @param adapter
     * @param position
     */
    public void gridViewClick(RenRenEmotionAdapter adapter, int position, boolean isDelBtnClick) {
        // Empty data and out-of-range positions are ignored. With isDelBtnClick false, even the
        // last position is treated as an emoticon to insert.
        if (adapter == null) {
            return;
        }
        if (ListUtils.isEmpty(adapter.getData())) {
            return;
        }
        int count = adapter.getData().size();
        if (position >= count) {
            return;
        }
        // Deletion is skipped when the field is empty; otherwise ImageSpanManager removes content
        // matched by its REGEX pattern.
        if (position == count - 1 && isDelBtnClick) {
            if (mEditText == null || mEditText.getText().toString().equals("")) {
                return;
            }
            ImageSpanManager imageSpanManager = new ImageSpanManager(mContext);
            imageSpanManager.deleteEditeContent(mEditText, ImageSpanManager.REGEX, null);
        } else {
            EmotionBean bean = adapter.getItem(position);
            if (bean == null || mEditText == null) {
                return;
            }
            // Cells whose bean has no icon insert nothing.
            if (TextUtils.isEmpty(bean.icon)) {
                return;
            }
            // Inserts at the cursor. The bean's emotion text is run through
            // RichTextParser.parseEmotion first, so the inserted text carries whatever spans that
            // parser attaches.
            int start = mEditText.getSelectionStart();
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.emotion);
            SpannableStringBuilder parseSpan = RichTextParser.getInstance().parseEmotion(builder);
            //插入到EditText
            mEditText.getText().insert(start, parseSpan);
        }
    }
}

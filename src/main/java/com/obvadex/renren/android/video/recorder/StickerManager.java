/*
 * Holds the sticker list for the recorder's bottom panel and turns grid taps into sticker choices.
 * The list always starts with a "no sticker" item, and the server's stickers are fetched when the
 * panel opens and appended on the UI thread. Tapping a sticker records its URL as the wanted one
 * and asks StickerChartLoader for it. Download state goes into the item flags for the grid, and
 * the loaded parameters reach IStickerSelectedOnClick only if that URL is still the wanted one.
 */
package com.obvadex.renren.android.video.recorder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.StickerGridViewAdapter;
import com.obvadex.renren.android.video.edit.util.StickerChartLoadCallback;
import com.obvadex.renren.android.video.edit.util.StickerChartLoader;
import com.obvadex.renren.android.video.edit.util.StickerChartUtil;
import com.obvadex.renren.android.video.entity.StickerItem;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's sticker panel: a grid of the server's face stickers (first cell: no sticker)
 * in the outer layer, which a tap outside closes. Choosing a sticker downloads it when needed
 * and hands its parameters to the recorder.
 */
public class StickerManager {

    /**
     * Sticker type code sent with the list request.
     */
    private static final int STICKER_TYPE_RECORDER = 0;

    private final Activity mActivity;
    private final TouchOutSideFrameLayout mOuterLayout;
    private final IStickerSelectedOnClick mSelectedOnClick;
    /**
     * Grid data: index 0 is always the "no sticker" item, followed by the server's stickers in
     * response order.
     */
    private final List<StickerItem> mDatas = new ArrayList<>();
    private StickerGridViewAdapter mAdapter;
    /**
     * Set once a list reply has been appended; later openings then skip the fetch.
     */
    private boolean mLoaded;
    /**
     * URL of the last sticker tapped; null after choosing "no sticker" or after a reset. Download
     * results for any other URL are not passed on.
     */
    private String mWantedUrl;

    public StickerManager(Activity activity, TouchOutSideFrameLayout outerLayout, IStickerSelectedOnClick selectedOnClick) {
        mActivity = activity;
        mOuterLayout = outerLayout;
        mSelectedOnClick = selectedOnClick;
        // Added first so it is the grid's first cell; it starts selected and counts as downloaded
        // because there is nothing to fetch.
        StickerItem none = new StickerItem();
        none.isFirst = true;
        none.isSelected = true;
        none.hasDownLoad = true;
        mDatas.add(none);
        if (mOuterLayout != null) {
            // The panel starts hidden; the layer's show and dismiss callbacks only flip its
            // visibility.
            mOuterLayout.setVisibility(View.INVISIBLE);
            mOuterLayout.setViewShowListener(new TouchOutSideFrameLayout.ViewShowListener() {
                @Override
                public void show() {
                    mOuterLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void dismiss() {
                    mOuterLayout.setVisibility(View.INVISIBLE);
                }
            });
            GridView grid = new GridView(activity);
            grid.setNumColumns(4);
            grid.setBackgroundColor(0xcc000000);
            mAdapter = new StickerGridViewAdapter(activity, mDatas);
            mAdapter.setSwitchSticker(new StickerGridViewAdapter.SelectStickerCallBack() {
                @Override
                public void switchSticker(StickerItem item) {
                    select(item);
                }
            });
            grid.setAdapter(mAdapter);
            // The grid fills the width and sits at the bottom of the layer, so taps above it land
            // outside the children and close the panel.
            mOuterLayout.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void showOrHideSticker() {
        if (mOuterLayout == null) {
            return;
        }
        if (mOuterLayout.getVisibility() == View.VISIBLE) {
            mOuterLayout.setVisibility(View.INVISIBLE);
        } else {
            mOuterLayout.setVisibility(View.VISIBLE);
            // The list is fetched on the first opening, and again on later openings until a reply
            // has arrived.
            if (!mLoaded) {
                loadList();
            }
        }
    }

    /** Back to "no sticker" in the grid (the recorder dropped the sticker). */
    public void resetCurrentStickerGridViewAdapter() {
        for (StickerItem item : mDatas) {
            // Only the first cell stays selected.
            item.isSelected = item.isFirst;
        }
        // Clearing the wanted URL also keeps a pending download from choosing its sticker when it
        // finishes.
        mWantedUrl = null;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadList() {
        ServiceProvider.getShortVideoStickerList(STICKER_TYPE_RECORDER, 0, 100, false, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, JsonObject json) {
                final List<StickerItem> items = new ArrayList<>();
                JsonArray array = json.getJsonArray("sticker_list");
                // Entries that parseData turns into null are skipped, and a missing "sticker_list"
                // gives an empty list.
                for (int i = 0; array != null && i < array.size(); i++) {
                    StickerItem item = StickerItem.parseData((JsonObject) array.get(i));
                    if (item != null) {
                        item.hasDownLoad = StickerChartUtil.isStickerDownloaded(item.downLoadUrl);
                        items.add(item);
                    }
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the panel was opened again before the first reply, two requests are
                        // running; only the first reply to land is appended, so the stickers are
                        // not listed twice.
                        if (mLoaded) {
                            return;
                        }
                        mLoaded = true;
                        mDatas.addAll(items);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private void select(final StickerItem item) {
        if (item.isFirst) {
            mWantedUrl = null;
            mSelectedOnClick.selectSticker(null);
            return;
        }
        mWantedUrl = item.downLoadUrl;
        StickerChartLoader.INSTANCE.load(item.downLoadUrl, new StickerChartLoadCallback() {
            @Override
            public void onDLStart(String url) {
                update(item, true, false);
            }

            @Override
            public void onLoadSuccess(final String url, final DyStickersParam params) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update(item, false, true);
                        // The check uses the wanted URL at the moment the result is applied: tap A
                        // and then B, and if A finishes last, its parameters are dropped.
                        if (url != null && url.equals(mWantedUrl)) {
                            mSelectedOnClick.selectSticker(params);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String url) {
                update(item, false, false);
                Methods.showToast("贴纸下载失败，请重试", false);
            }
        });
    }

    private void update(final StickerItem item, final boolean loading, final boolean loaded) {
        // Flags change and the grid refreshes on the UI thread, whatever thread the loader calls
        // back on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item.isDownLoading = loading;
                item.hasDownLoad = loaded;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

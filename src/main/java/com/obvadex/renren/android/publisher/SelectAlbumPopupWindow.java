/*
 * Drop-down window that lists the current user's albums below a title TextView, with a fixed first
 * row for creating an album. loadAlbumData fills the adapter from the cached album response and
 * then requests page 1 from the server. Pull-down on the list requests page 1 and load-more
 * requests the next page. Each request captures onMore and page when it is sent. Its response is
 * posted through the application handler, where onMore is restored before setData uses it to
 * append or replace. Tapping a row reports it to OnAlbumSelectListener, dismisses the window and
 * resets the title's arrow drawable.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/*
 * 该控件包含 点击头部TextView弹出的window上的所有内容
 */
public class SelectAlbumPopupWindow extends PopupWindow implements ScrollOverListView.OnPullDownListener {

    private ScrollOverListView mListView;

    private AlbumAdapter mAlbumAdapter;

    private ListViewScrollListener mAlbumrScrollListener;

    /**
     * The anchor passed to showAsDropDown. A row click resets its right drawable to a down arrow,
     * so showAsDropDown must run before any row is tapped.
     */
    private TextView mTitleView;

    public Context mContext;

    /**
     * Decides whether setData appends or replaces and which completion call is made. Each request
     * captures it when sent and restores it before its response is applied.
     */
    private boolean onMore = false;

    /**
     * Next page to request; advanced when a request succeeds.
     */
    private int page = 1;

    private int countServer = 0;

    /**
     * Rows requested per page. A raw album_list shorter than this hides the load-more footer.
     */
    private static final int PAGE_SIZE = 20;

    private OnAlbumSelectListener mOnAlbumSelectListener;

    /**
     * Builds the list and adapter in code and makes the window focusable and dismissible by
     * touches outside it.
     */
    public SelectAlbumPopupWindow(Context context) {
        super(context);
        mContext = context;

        mListView = new ScrollOverListView(mContext);
        mListView.setBackgroundResource(R.drawable.gallery_album_list_bg);
        mListView.setPadding(0, DisplayUtil.dip2px(10.0F), 0, 0);
        mListView.setDivider(null);
        mListView.setHeadBg(R.color.trans);
        mListView.setFooterViewBackground(0);
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setScrollbarFadingEnabled(false);
        mListView.setOnPullDownListener(this);
        // The scroll listener is created after the adapter, which it is given.
        mAlbumAdapter = new AlbumAdapter();
        mListView.setAdapter(mAlbumAdapter);
        mAlbumrScrollListener = new ListViewScrollListener(mAlbumAdapter);
        mListView.setOnScrollListener(mAlbumrScrollListener);
        setContentView(mListView);

        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable()); // 此处一定需要设置一个背景，不然点击外部不会dismiss
    }

    @Override
    public void onRefresh() {
        onMore = false;
        page = 1;
        getJasonValueFromServer(false);
    }

    @Override
    public void onMore() {
        onMore = true;
        getJasonValueFromServer(false);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        Log.d("Wyy_Publisher", "showAsDropDown mAlbumAdapter.getCount() = " + mAlbumAdapter.getCount());
        // Height grows with the row count, including the create row, and is capped at half the
        // portrait screen height. For example, 3 albums give 4 rows, so 4 *
        // computePixelsWithDensity(44) + computePixelsWithDensity(10), unless half the screen is
        // smaller.
        if (mAlbumAdapter.getCount() >= 1) {
            setHeight(Math.min(mAlbumAdapter.getCount() * Methods.computePixelsWithDensity(44) +
                    Methods.computePixelsWithDensity(10), Variables.screenHeightForPortrait / 2));
        } else {
            setHeight(Variables.screenHeightForPortrait / 2);
        }
        // The anchor must be a TextView; it is kept for the row click handler.
        mTitleView = (TextView) anchor;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void setOnAlbumSelectListener(OnAlbumSelectListener onAlbumSelectListener) {
        mOnAlbumSelectListener = onAlbumSelectListener;
    }

    /**
     * Position 0 is a fixed create-album row and the rows after it come from dataList, so adapter
     * position p shows dataList element p - 1.
     */
    private class AlbumAdapter extends BaseAdapter {

        private ArrayList<JsonObject> dataList = new ArrayList<JsonObject>();

        private int mListCount = 0;

        /**
         * Replaces the list when onMore is false and appends otherwise, so callers set onMore
         * first.
         */
        public void setData(List<JsonObject> data) {
            if (!onMore) {
                dataList.clear();
            }
            dataList.addAll(data);
            mListCount = data.size();
            notifyDataSetChanged();
        }

        /**
         * Puts a new album at the head of dataList, just below the create row. A null album only
         * refreshes the views.
         */
        public void addData(JsonObject data) {
            if (data != null) {
                dataList.add(0, data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One more than the album count, to make room for the create row.
            return dataList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Indexes dataList without the create-row offset, so getView passes position - 1.
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (dataList == null) {
                return null;
            }

            final JsonObject albumItem; // 为了给pos = 0 初始化
            AlbumHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.gallery_album_item, null);
                holder = new AlbumHolder();
                holder.albumNameTV = (TextView) convertView.findViewById(R.id.album_name_tv);
                holder.photoCountTV = (TextView) convertView.findViewById(R.id.photo_count_tv);
                convertView.setTag(holder);
            } else {
                holder = (AlbumHolder) convertView.getTag();
            }
            // Row 0 is the create row whatever data is loaded.
            if (position == 0) {
                holder.albumNameTV.setText("创建相册");
                holder.photoCountTV.setText("");
                albumItem = null;
            } else {
                albumItem = (JsonObject) getItem(position - 1);
                String albumName = albumItem.getString("title");
                int albumSize = (int) albumItem.getNum("size");
                holder.albumNameTV.setText(albumName);
                holder.photoCountTV.setText("" + albumSize);

            }
            // A new listener is set on each bind so recycled rows report their current position
            // and album.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) { // 创建相册
                        if (mOnAlbumSelectListener != null) {
                            // The create row reports create = true with a null title and zeros.
                            mOnAlbumSelectListener.onAlbumSelected(true, null, 0, 0, 0);
                        }
                    } else {
                        // Album rows report the title, id, sourceControl and album_type of the
                        // bound JsonObject.
                        long albumId = albumItem.getNum("id");
                        String albumTitle = albumItem.getString("title");
                        int albumType = (int)albumItem.getNum("album_type");
                        int sourceControl = (int)albumItem.getNum("sourceControl");
                        if (mOnAlbumSelectListener != null) {
                            mOnAlbumSelectListener.onAlbumSelected(false, albumTitle, albumId, sourceControl, albumType);
                        }
                    }
                    // After reporting, the window closes and the anchor's arrow is set back to the
                    // down drawable for the current theme.
                    dismiss();
                    if (ThemeManager.getInstance().isDefualtTheme()) {
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
                    } else {
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault), null);
                    }

                }
            });
            return convertView;
        }

    }

    private static class AlbumHolder {
        private TextView albumNameTV;

        private TextView photoCountTV;
    }


    /**
     * Builds a row for a newly created album with size 0 and shows it first below the create row.
     * Nothing is written to the cache or sent to the server.
     */
    public void addAlbumItem(String albumName, final long albumID, final int sourceControl, final int albumType) {
        JsonObject json = new JsonObject();
        json.put("title", albumName);
        json.put("id", albumID);
        json.put("sourceControl", sourceControl);
        json.put("album_type", albumType);
        json.put("size", 0l);
        mAlbumAdapter.addData(json);
    }

    /**
     * Starts from the first page, shows cached albums at once, then requests the server. When the
     * cache gave any album, the server reply updates only the cache and page, not the list.
     */
    public void loadAlbumData() {
        Log.d("Wyy_Publisher", "loadAlbumData");
        onMore = false;
        page = 1;

        boolean getJasonValue = getJasonValueFromCache();
        Log.d("Wyy_Publisher", "getJasonValueFromCache success");
        getJasonValueFromServer(getJasonValue);
    }

    /**
     * getJasonValue true means cached rows are already shown, so a successful reply is not applied
     * to the adapter and no completion call is made.
     */
    private void getJasonValueFromServer(final boolean getJasonValue) {
        // onMore and page are captured now because another pull-down or load-more can change them
        // before this reply arrives.
        final boolean more = onMore;
        final int requestPage = page;
        INetResponse callback = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                Log.d("typ_Publisher", "loadAlbumData response obj = " + response.toJsonString());
                if (response instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj)) {
                        JsonArray ja;

                        ja = obj.getJsonArray("album_list");
                        Log.d("typ_Publisher", "ja = " + ja);
                        Log.d("typ_Publisher", "ja.size() = " + (ja == null ? 0 : ja.size()));
                        // count is the raw album_list size before albums of album_type 3 are
                        // dropped, so the footer test uses what the server sent.
                        final int count = ja == null ? 0 : ja.size();
                        countServer = count;
                        if (ja != null) {
                            // page moves past the requested page only on a successful reply that
                            // has an album_list.
                            page = requestPage + 1;
                            JsonObject[] objs = new JsonObject[ja.size()];
                            final ArrayList<JsonObject> data = new ArrayList<JsonObject>();
                            ja.copyInto(objs);
                            for (final JsonObject objTemp : objs) {
                                if (3l != (objTemp.getNum("album_type"))) {
                                    data.add(objTemp);
                                }
                            }

                            // Only replies to first-page requests (onMore false when sent) are
                            // saved to the cache.
                            if (!more) {
                                saveObjectIntoCache(response);
                            }

                            if (!getJasonValue) {
                                Log.d("typ_Publisher", "FromServer" + data.size());
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("Wyy_Publisher", "loadAlbumData  mAlbumAdapter.setData");
                                        // onMore is restored to this request's value before
                                        // setData reads it, since a later request may have changed
                                        // it.
                                        onMore = more;
                                        mAlbumAdapter.setData(data);
                                        if (more) {
                                            mListView.notifyLoadMoreComplete();
                                        } else {
                                            mListView.refreshComplete();
                                        }
                                        // Example: 20 albums with 2 of album_type 3 show 18 rows
                                        // but keep the footer, because the raw count 20 is not
                                        // below 20.
                                        if (count < PAGE_SIZE) {
                                            mListView.setHideFooter();
                                        } else {
                                            mListView.setShowFooter();
                                        }
                                    }
                                });
                            }
                        } else {
                            // An empty album_list ends loading and hides the footer.
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (more) {
                                        mListView.notifyLoadMoreComplete();
                                    } else {
                                        mListView.refreshComplete();
                                    }
                                    mListView.setHideFooter();
                                }
                            });
                        }
                    } else {
                        // On an error page is unchanged, so the next load-more asks for the same
                        // page. The footer stays shown after a failed load-more.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (more) {
                                    mListView.notifyLoadMoreComplete();
                                    mListView.setShowFooter();
                                } else {
                                    mListView.refreshComplete();
                                }
                            }
                        });
                    }
                }
                return;
            }
        };

        // page advances only when this request succeeds.
        ServiceProvider.m_photosGetAlbums(-1l, Variables.user_id, requestPage, PAGE_SIZE, callback, false, false, true);

    }

    /**
     * Reads the cached reply into the adapter and returns true only when at least one album
     * remains after dropping album_type 3. A missing cache, a non-object value or a missing
     * album_list return false without touching the list.
     */
    private boolean getJasonValueFromCache() {
        Log.d("Wyy_Publisher", "getJasonValueFromCache");
        JsonValue response = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.ALBUM_INFO);
        boolean countAvailable = false;
        if (response == null) {
            return countAvailable;
        }
        if (response instanceof JsonObject) {
            final JsonObject obj = (JsonObject) response;
            JsonArray ja;
            final ArrayList<JsonObject> data = new ArrayList<JsonObject>();
            JsonObject[] objs;
            ja = obj.getJsonArray("album_list");
            int countCache = ja == null ? 0 : ja.size();

            Log.d("typ_Publisher", "getJasonValueFromCache" + countCache);
            if (ja != null) {
                objs = new JsonObject[ja.size()];
                ja.copyInto(objs);
                for (final JsonObject objTemp : objs) {
                    if (3l != (objTemp.getNum("album_type"))) {
                        data.add(objTemp);
                    }
                }

                if (data.size() > 0) {
                    countAvailable = true;
                }
                // setData replaces the rows here because loadAlbumData clears onMore before
                // calling this.
                mAlbumAdapter.setData(data);

                // The footer follows the cached raw count, the same test used for a server reply.
                if (countCache < PAGE_SIZE) {
                    mListView.setHideFooter();
                } else {
                    mListView.setShowFooter();
                }

            }
        }
        return countAvailable;
    }

    private void saveObjectIntoCache(JsonValue response) {
        JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.ALBUM_INFO, null, response);
    }

    /**
     * Receives the tapped row. create is true only for the create-album row, whose other arguments
     * are null or 0.
     */
    public interface OnAlbumSelectListener {
        public void onAlbumSelected(boolean create, String albumName, long albumID, int sourceControl, int type);
    }

}

/*
 * Shows the current user's photo albums in a list so one can be picked, and returns the choice to
 * the hosting activity as its result. Once the enter animation ends, getAlbums fills the adapter
 * from the cached album response and then requests 20-album pages from the server, advancing the
 * page field as each request is sent. Network replies update the adapter and footer through
 * runOnUiThread. A header row opens AlbumCreateActivity. Tapping an album row sets RESULT_OK with
 * that album's fields and finishes the activity.
 */
package com.obvadex.renren.android.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lbs.LbsBaseFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.RBaseAdapter;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import com.obvadex.renren.android.publisher.album.AlbumCreateActivity;

public class SelectAlbumFragment extends LbsBaseFragment implements ScrollOverListView.OnPullDownListener {

    private ScrollOverListView albumList;
    private AlbumListAdapter albumListAdapter;
    private View addPoiItem;
    /**
     * Next page to request. getAlbums increments it as it sends and an error response rolls it
     * back, so after a reply it is one past the page just loaded.
     */
    private int page = 1;
    /**
     * Set after the first successful response is written to the cache, so later pages and
     * refreshes of this fragment instance do not write it again.
     */
    private boolean isAlbumInfoCached = false;
    /**
     * Total album count from the server's count field, or from the cache. It is compared with
     * (page - 1) * 20 to decide whether the load-more footer shows.
     */
    private int count;
    /**
     * True when the cache produced at least one album. It keeps the progress bar hidden and makes
     * the next successful response clear the cached rows before adding its own, after which it is
     * reset.
     */
    private boolean isLoadCacheSuc = false;
    /**
     * Lets only the first getAlbums call read the cache.
     */
    private boolean isFirstComeIn = true;

    /**
     * Opens this fragment only when the activity is a BaseActivity; any other activity is ignored.
     */
    public static void show(Activity activity) {
        if(activity instanceof BaseActivity){
        	((BaseActivity)activity).pushFragment(SelectAlbumFragment.class, null, null);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater mInflater, ViewGroup container, Bundle bundle) {
    	super.getContentView(mInflater, container, bundle);
        FrameLayout layout = (FrameLayout)mInflater.inflate(R.layout.newsfeed_fragment_root, container, false);
        // The root layout's own children are dropped so the list is its only content. initView
        // must run first because it creates albumList.
        layout.removeAllViews();
        initView(mInflater);
		layout.addView(albumList);
		// The progress bar is attached to the same layout after the list.
		initProgressBar(layout);
        return layout;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        initData();
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.SelectAlbumFragment_java_1);
    }

    private void initView(LayoutInflater inflater) {
        albumList = getListView();
        albumList.setOnPullDownListener(this);
        albumList.setItemsCanFocus(true);

        albumList.setVerticalFadingEdgeEnabled(false);
        albumList.setCacheColorHint(0);

        // Header row that opens album creation. It is added before setAdapter, which older
        // ListView versions require.
        addPoiItem = inflater.inflate(R.layout.v5_0_1_list_add_item, null);
        addPoiItem.setClickable(false);
        addPoiItem.setFocusable(false);
        addPoiItem.findViewById(R.id.poilist_add_top_divider).setVisibility(View.GONE);
        ((TextView) addPoiItem.findViewById(R.id.poi_list_add_poi_item_text)).setText(RenrenApplication.getContext().
                getResources().getString(R.string.SelectAlbumFragment_java_2));
        // The header sits above all album rows and is outside the adapter's positions.
        albumList.addHeaderView(addPoiItem);

        albumListAdapter = new AlbumListAdapter(null, null, mActivity, albumList);
        albumList.setAdapter(albumListAdapter);

        setListener();

        ListViewScrollListener listener = new ListViewScrollListener(albumListAdapter);
        albumList.setOnScrollListener(listener);

    }

    @Override
    public void refresh() {
        page = 1;
        getAlbums(true);
    }


    private void setListener() {
        addPoiItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create screen's result is delivered to the hosting activity under
                // AlbumCreateActivity.REQUEST_CODE, not to this fragment.
                mActivity.startActivityForResult(new Intent(mActivity, AlbumCreateActivity.class), AlbumCreateActivity.REQUEST_CODE);
            }
        });
    }

    private void initData() {
        getAlbums(true);
    }

    /**
     * isRefresh true clears the adapter on success before adding rows; false appends the next
     * page.
     */
    private void getAlbums(boolean isRefresh) {
        if(isFirstComeIn){
            isLoadCacheSuc = getJasonValueFromCache();
            isFirstComeIn = false;
        }
        // Only a refresh without usable cached rows shows the progress bar; a load-more or a cache
        // hit does not.
        if(!isLoadCacheSuc && isRefresh){
            if(isInitProgressBar()){
                showProgressBar();
            }
        }
        // Captured before page++ below so the callback can tell whether page still points one past
        // this request.
        final int requestedPage = page;
        INetResponse callback = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj)){
                        JsonArray ja;
                        final ArrayList<Object> data = new ArrayList<Object>();
                        JsonObject[] objs;
                        ja = obj.getJsonArray("album_list");
                        // count comes from the server and includes albums that the filter below
                        // drops.
                        count = (int)obj.getNum("count");
                        if (ja != null) {
                            objs = new JsonObject[ja.size()];
                            ja.copyInto(objs);
                            for (final JsonObject objTemp : objs) {
                                // Albums whose album_type is 3 are left out of the list.
                                if (3l != (objTemp.getNum("album_type"))) {
                                    data.add(objTemp);
                                }
                            }

                            if(!isAlbumInfoCached){
                                saveObjectIntoCache(response);
                                isAlbumInfoCached = true;
                            }

                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Cached rows or a refresh both start from an empty adapter.
                                    // After the first such response isLoadCacheSuc is false, so
                                    // later load-more pages append.
                                    if(isLoadCacheSuc || isRefresh){
                                        albumListAdapter.clear();
                                        isLoadCacheSuc = false;
                                    }
                                    albumListAdapter.addList((ArrayList<Object>) data);
                                }
                            });
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                    // Example: with count 35, the first page leaves page at 2, and
                                    // 20 < 35 shows the footer. After the second page, page is 3
                                    // and 40 >= 35 hides it.
                                    if (count <= (page - 1) * 20) {
                                        albumList.setHideFooter();
                                    } else {
                                        albumList.setShowFooter();
                                    }
                                }
                            });
                        }
                    } else if (page == requestedPage + 1) {
                        // On an error, page is rolled back only if no other request has advanced
                        // it since this one was sent.
                        page = requestedPage;
                    }
                    // Runs for every JsonObject response, success or error, to end the load-more
                    // state. With no album_list this is the only UI update and the footer is left
                    // as it was.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            albumList.notifyLoadMoreComplete();
                        }
                    });
                }


            }
        };
        // page++ moves to the next page; an error response moves it back. Pages hold 20 albums.
        ServiceProvider.m_photosGetAlbums(-1l, Variables.user_id, page++, 20, callback, false, false, true);
    }

    /**
     * Saves the whole raw response, including albums of album_type 3, as the album cache entry.
     */
    private void saveObjectIntoCache(JsonValue response) {
        JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.ALBUM_INFO, null, response);
    }

    /**
     * Fills the adapter from the cached response and returns true only when at least one album
     * survives the type filter. A missing cache, a non-object value or a missing album_list return
     * false without touching the adapter. A fully filtered list clears the adapter and returns
     * false.
     */
    private boolean getJasonValueFromCache(){
        JsonValue response = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.ALBUM_INFO);
        if(response == null){
            return false;
        }

        if (response instanceof JsonObject) {
            final JsonObject obj = (JsonObject) response;
            JsonArray ja;
            final ArrayList<Object> data = new ArrayList<Object>();
            JsonObject[] objs;
            ja = obj.getJsonArray("album_list");
            // count is also taken from the cache so the footer check has a value before any server
            // reply.
            count = (int)obj.getNum("count");
            if (ja != null) {
                objs = new JsonObject[ja.size()];
                ja.copyInto(objs);
                for (final JsonObject objTemp : objs) {
                    if (3l != (objTemp.getNum("album_type"))) {
                        data.add(objTemp);
                    }
                }

                boolean isValid = false;
                if(data.size() > 0){
                    isValid = true;
                }

                albumListAdapter.clear();
                albumListAdapter.addList((ArrayList<Object>) data);

                return isValid;
            }
        }
        return false;

    }

    @Override
    public void onRefresh() {
        albumList.refreshComplete();
    }

    @Override
    public void onMore() {
        getAlbums(false);
    }

    @Override
    public void clear() {

    }

    /**
     * Holds the views of one album row; the row is inflated with no parent.
     */
    private class ViewHolder {

        private TextView albumName;

        private TextView photoCount;

        private TextView albumInfo;

        private ImageView albumImg;

        View root;

        private ViewHolder(Activity activity) {
            LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            root = inflate.inflate(R.layout.v5_0_1_select_album_list_item, null);
            albumName = (TextView) root.findViewById(R.id.album_name);
            photoCount = (TextView) root.findViewById(R.id.photo_count);
            albumInfo = (TextView) root.findViewById(R.id.album_info);
            albumImg = (ImageView) root.findViewById(R.id.album_cover);
        }

        /**
         * Hides the divider only at the last adapter position; for example, with getCount() 5 only
         * position 4 hides it. Both branches set visibility because rows are recycled.
         */
        private void setBottomDivider(int position, int count){
            if(position == count - 1){
                root.findViewById(R.id.alumb_selected_list_divider).setVisibility(View.INVISIBLE);
            } else {
                root.findViewById(R.id.alumb_selected_list_divider).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapter over album JsonObjects. It starts with no data and no footer view and is filled
     * through clear and addList.
     */
    private class AlbumListAdapter extends RBaseAdapter {

        public AlbumListAdapter(ArrayList<Object> dataList, View footerView, Activity activity, ListView listView) {
            super(dataList, footerView, null, activity, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder viewHolder = null;
        	View retView = null;
            // A new row gets a fresh holder; a recycled row reuses the holder saved in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder(activity);
                retView = viewHolder.root;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                retView = convertView;
            }
            viewHolder.setBottomDivider(position, this.getCount());
            // The tag is set before setConvertView, which reads the holder back from it.
            retView.setTag(viewHolder);
            setConvertView(retView, position);
            return retView;
        }

        private void setConvertView(final View v, int position) {
            final ViewHolder viewHolder = (ViewHolder) v.getTag();
            // position indexes dataList directly, because the list header is not one of the
            // adapter's positions.
            final JsonObject album = (JsonObject) dataList.get(position);
            final long albumId = album.getNum("id");
            final String imgUrl = album.getString("img");
            final String title = album.getString("title");
            final int type = (int)album.getNum("album_type");
            final int size = (int)album.getNum("size");
            final int visible = (int)album.getNum("sourceControl");
            final int has_password = (int)album.getNum("has_password");
            // 相册封面
            String albumImageUrl = imgUrl;
            // The row's info line shows upload_time as formatted by DateFormat.getNowStr.
            long modifyTime = album.getNum("upload_time");
            String timeInfo;
            timeInfo = DateFormat.getNowStr(modifyTime);
            setTextViewContent(viewHolder.albumInfo, timeInfo);
            // 相册名称
            setTextViewContent(viewHolder.albumName, title);
            // 相册内照片计数
            setTextViewContent(viewHolder.photoCount,  " (" + size + RenrenApplication.getContext().
                    getResources().getString(R.string.ProfileAlbum_java_1));
            // 相册封面
            setHeadImage(viewHolder.albumImg, albumImageUrl);
            // The click listener is replaced on each bind so a recycled row reports the album it
            // now shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                         Log.d("zxc", "SelectAlbum id " + albumId + "Title" + title);
                         Intent intent = new Intent();
                         intent.putExtra("id", albumId);
                         intent.putExtra("title", title);
                         intent.putExtra("type", type);
                         intent.putExtra("visible", visible);
                         intent.putExtra("has_password", has_password);
                         // Returns the chosen album's id, title, album_type, sourceControl and
                         // has_password to the hosting activity as RESULT_OK extras, then closes
                         // it.
                         activity.setResult(Activity.RESULT_OK, intent);
                         activity.finish();
                }
            });
        }
    }
}

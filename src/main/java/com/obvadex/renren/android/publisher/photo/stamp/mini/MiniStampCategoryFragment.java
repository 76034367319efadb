/*
 * Shows the stamps of one category, reading them first from a local JSON cache keyed by the
 * category id and otherwise from the server. doInBackground runs on the worker thread started by
 * the base class, parses the cached JSON and passes the result to onPostExecute. When stamps are
 * found they are shown on the UI thread and a server request quietly refreshes the cache for the
 * next load. When none are found the server reply is parsed, cached if it holds stamps, and shown,
 * and an empty result brings up the placeholder image. newInstance must be used, since onCreate
 * reads the category from the arguments and both loading paths dereference it.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 按贴图类别显示贴图的Fragment
 */
public class MiniStampCategoryFragment extends MiniStampFragment {
    
    /**
     * Category read from the arguments in onCreate; its categoryId forms the cache key and is sent
     * with each server request.
     */
    private StampCategoryInfo mCategoryInfo;
    
    /**
     * Packs the category into the arguments under the same key that onCreate in this class and in
     * the base class reads back.
     */
    public static MiniStampCategoryFragment newInstance(final StampCategoryInfo info) {
        final MiniStampCategoryFragment fragment = new MiniStampCategoryFragment();
        final Bundle data = new Bundle();
        data.putParcelable("key_stamp_category_info", info);
        fragment.setArguments(data);
        return fragment;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle data = getArguments();
        if (data != null) {
            mCategoryInfo = data.getParcelable("key_stamp_category_info");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected List<Stamp> doInBackground() {
        // The cache key is a fixed prefix followed by the category id, so category 12 uses
        // "type_mini_stamp_tab_base12"; both insertJson calls below write under the same key.
        final String jsonString = StampUtils.getJson("type_mini_stamp_tab_base" + mCategoryInfo.categoryId);
        final JsonValue jsonValue = JsonParser.parse(jsonString);
        // Any parse result that is not a JsonObject goes to the server path through a null list.
        if (jsonValue instanceof JsonObject) {
            final List<Stamp> stamps = mStampParser.parseCategoryStamps((JsonObject) jsonValue);
            // onPostExecute is called directly, still on the worker thread, so it must post its UI
            // work itself.
            onPostExecute(stamps);
            return stamps;
        } else {//如果缓存不可用则请求后台
            onPostExecute(null);
            return null;
        }
    }
    
    @Override
    protected void onPostExecute(final List<Stamp> stamps) {
        // Set before anything else so that a later onViewCreated treats the data as loaded and
        // does not start another thread.
        mTaskExecuted.set(true);
        if (!(Methods.isCollectionEmpty(stamps))) {
            // Posted because this method runs on the worker thread and views may only be touched
            // on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setAdapter(stamps);
                                            }
                                        }
            );
            
            //后台更新贴图缓存
            ServiceProvider.getChartListByCategory(false, 1, Integer.MAX_VALUE, mCategoryInfo.categoryId,
                    1, 1, new INetResponseWrapper() {
                        // The fresh response is only written to the cache; the stamps already on
                        // screen are not replaced until the next load reads it.
                        @Override
                        public void onSuccess(final INetRequest request, final JsonObject response) {
                            StampUtils.insertJson("type_mini_stamp_tab_base" + mCategoryInfo.categoryId,
                                    response.toJsonString());
                        }
                    }
            );
            
        } else {
            //DB读取不到贴图，请求后台
            ServiceProvider.getChartListByCategory(false, 1, Integer.MAX_VALUE, mCategoryInfo.categoryId,
                    1, 1, new INetResponse() {
                        @Override
                        public void response(final INetRequest iNetRequest, final JsonValue jsonValue) {
                            final JsonObject response = (JsonObject) jsonValue;
                            // Starts empty so that an error reply or an empty result still reaches
                            // setAdapter, which then shows the no-stamp image.
                            final List<Stamp> list = new ArrayList<Stamp>();
                            if (Methods.noError(iNetRequest, response)) {
                                final List<Stamp> stampList = mStampParser.parseCategoryStamps(response);
                                if (!Methods.isCollectionEmpty(stampList)) {
                                    list.addAll(stampList);
                                    // The reply is cached only when at least one stamp was parsed,
                                    // so an empty reply is never stored and the next load asks the
                                    // server again.
                                    StampUtils.insertJson("type_mini_stamp_tab_base" + mCategoryInfo.categoryId,
                                            response.toJsonString());
                                }
                            }
                            // The UI update is posted to the UI thread whichever thread delivers
                            // this callback.
                            mActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setAdapter(list);
                                                        }
                                                    }
                            );
                        }
                    }
            );
        }
        
    }
    
    @Override
    protected void onCancelled() {
        
    }
    
    @Override
    protected int getRootViewId() {
        // This instance's hashCode becomes the id of the root FrameLayout built by the base class.
        return this.hashCode();
    }
}

/*
 * Loads the stamp list for the hot category page, showing cached JSON first and then network data.
 * doInBackground parses the JSON stored under "type_photo_edit_stamp_list" and hands the result to
 * onPostExecute, which picks a path by login state. Logged-out users always fetch through the
 * no-login call. Logged-in users see the cached list while the cache is refreshed, or fetch and
 * cache when nothing was cached. Adapter updates are always posted to the UI thread.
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
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class MiniStampHotFragment extends MiniStampFragment {

    public static MiniStampHotFragment newInstance(StampCategoryInfo category) {
        MiniStampHotFragment fragment = new MiniStampHotFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_stamp_category_info", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
        // Any parse result other than a JsonObject sends null on to onPostExecute.
        final String json = StampUtils.getJson("type_photo_edit_stamp_list");
        JsonValue jv = JsonParser.parse(json);
        if (jv instanceof JsonObject) {
            JsonObject jo = (JsonObject) jv;
            List<Stamp> stampList = mStampParser.parseJson(jo, null);
            // onPostExecute is called directly, so the post step runs on the same thread as this
            // method and before it returns.
            onPostExecute(stampList);
            return stampList;
        }
        onPostExecute(null);
        return null;
    }

    @Override
    protected void onPostExecute(final List<Stamp> stampList) {
        // Marks the task as done before any network call starts.
        mTaskExecuted.set(true);
        // Logged-out users ignore the cached list entirely, and this path writes nothing back to
        // the cache.
        if (Variables.user_id == 0) {
            ServiceProvider.getChartListWithoutLogin(false, 1, Integer.MAX_VALUE,
                    new INetResponse() {
                        @Override
                        public void response(INetRequest req, JsonValue response) {
                            if (response instanceof JsonObject) {
                                JsonObject jo = (JsonObject) response;
                                final List<Stamp> finalStamps;
                                // A response that fails Methods.noError yields null, and null
                                // leaves the current adapter unchanged; a response that is not a
                                // JsonObject is dropped the same way.
                                if (!Methods.noError(req, jo)) {
                                    finalStamps = null;
                                } else {
                                    finalStamps = mStampParser.parseJson(jo, null);
                                }
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalStamps != null) {
                                            setAdapter(finalStamps);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            // With a cached list, it is shown at once, and the fresh list is fetched only to
            // overwrite the cache, so new data appears on the next load rather than now.
            if (!Methods.isCollectionEmpty(stampList)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAdapter(stampList);
                    }
                });
                ServiceProvider.getChartListNew(false, 1, Integer.MAX_VALUE, 0, new INetResponseWrapper() {
                    @Override
                    public void onSuccess(INetRequest request, JsonObject json) {
                        // Stores the raw response under the same key that doInBackground reads.
                        StampUtils.insertJson("type_photo_edit_stamp_list", json.toJsonString());
                    }
                });
            } else {
                // With nothing cached, the adapter is set from the network result. An error or an
                // empty parse still calls setAdapter with an empty list, and the cache is written
                // only when the parse yields stamps.
                ServiceProvider.getChartListNew(false, 1, Integer.MAX_VALUE, 0, new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        // A response that is not a JsonObject sets no adapter at all.
                        if (response instanceof JsonObject) {
                            JsonObject jo = (JsonObject) response;
                            final List<Stamp> finalStamps = new ArrayList<Stamp>();
                            if (!Methods.noError(req, jo)) {//出错
                            } else {
                                List<Stamp> stamps = mStampParser.parseJson(jo, null);
                                if (!Methods.isCollectionEmpty(stamps)) {
                                    finalStamps.addAll(stamps);
                                    StampUtils.insertJson("type_photo_edit_stamp_list", jo.toJsonString());
                                }
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setAdapter(finalStamps);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int getRootViewId() {
        // Uses this instance's hash code as the root view id instead of a layout resource id.
        return hashCode();
    }

    @Override
    protected void onCancelled() {
    }
}

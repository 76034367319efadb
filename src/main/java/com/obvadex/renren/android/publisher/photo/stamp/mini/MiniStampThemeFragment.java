/*
 * Loads the theme category's stamp list with the same cache-then-network order as the hot page,
 * but with no login branch. doInBackground parses JSON cached under "type_stamp_lib_theme" and
 * passes the result straight to onPostExecute. A non-empty cached list is shown at once while
 * getChartList refreshes only the cache. Otherwise the network result is shown, and it is cached
 * when it yields stamps.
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

public class MiniStampThemeFragment extends MiniStampFragment {

    public static MiniStampThemeFragment newInstance(StampCategoryInfo category) {
        MiniStampThemeFragment fragment = new MiniStampThemeFragment();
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
        // Any parse result other than a JsonObject passes null to onPostExecute, which then takes
        // the network path.
        final String json = StampUtils.getJson("type_stamp_lib_theme");
        JsonValue jv = JsonParser.parse(json);
        if (jv instanceof JsonObject) {
            JsonObject jo = (JsonObject) jv;
            List<Stamp> stampList = mStampParser.parseJson(jo, null);
            // Called directly, so the post step runs on this method's thread before it returns.
            onPostExecute(stampList);
            return stampList;
        }
        onPostExecute(null);
        return null;
    }

    @Override
    protected void onPostExecute(final List<Stamp> stampList) {
        // Flags completion before any request is made.
        mTaskExecuted.set(true);
        if (!Methods.isCollectionEmpty(stampList)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAdapter(stampList);
                }
            });
            // Refresh only: the fresh JSON replaces the cache for the next load, and the list on
            // screen stays the cached one.
            ServiceProvider.getChartList(false, 1, Integer.MAX_VALUE, true, new INetResponseWrapper() {
                @Override
                public void onSuccess(INetRequest request, JsonObject json) {
                    StampUtils.insertJson("type_stamp_lib_theme", json.toJsonString());
                }
            });

        } else {
            ServiceProvider.getChartList(false, 1, Integer.MAX_VALUE, true, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    // Unlike the hot page, there is no Methods.noError check: any JsonObject
                    // response is parsed. A non-JsonObject response or an empty parse still shows
                    // an empty list.
                    final List<Stamp> finalStamps = new ArrayList<Stamp>();
                    if (response instanceof JsonObject) {
                        JsonObject jo = (JsonObject) response;
                        List<Stamp> stamps = mStampParser.parseJson(jo, null);
                        if (!Methods.isCollectionEmpty(stamps)) {
                            finalStamps.addAll(stamps);
                            // The cache is written only when the parse yields at least one stamp.
                            StampUtils.insertJson("type_stamp_lib_theme", jo.toJsonString());
                        }
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAdapter(finalStamps);
                        }
                    });
                }
            });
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

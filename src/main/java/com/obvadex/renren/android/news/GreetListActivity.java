/*
 * Lists one row per greeting user from GreetDAO, lets a pull-down fetch new greets from the server
 * into the database, and lets the user delete a user's greets. On every onResume and after each
 * successful refresh, an AccessDbTask reloads the rows from the database into GreetListAdapter and
 * then shows or hides the empty view. The adapter calls onDelGreet after a delete so the shared
 * list and the empty view are updated. Leaving by the back key or the top-left icon returns
 * RESULT_OK while rows are shown and RESULT_CANCELED when the empty view is visible.
 */
package com.obvadex.renren.android.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class GreetListActivity extends BaseActivity implements ScrollOverListView.OnPullDownListener, GreetListAdapter.DelGreetListener {
    private ScrollOverListView mListView;
    private ImageView mTopLeftIV;
    private AccessDbTask mAccessDbTask;
    private GreetListAdapter mGreetListAdapter;
    private GreetDAO mGreetDao;
    private List<GreetListItem> mGreetListItems;
    private EmptyErrorView mEmptyErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews, because initViews hands mGreetListAdapter to the
        // list view.
        initData();
        setContentView(R.layout.activity_greet_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any earlier load is cancelled and a fresh one started, so the rows are reread each time
        // the activity comes back to the front, for example after the detail screen has marked
        // greets read.
        if (null != this.mAccessDbTask) {
            this.mAccessDbTask.cancel(true);
            this.mAccessDbTask = null;
        }
        this.mAccessDbTask = new AccessDbTask();
        this.mAccessDbTask.execute();
    }


    private void initViews() {
        mTopLeftIV = (ImageView) findViewById(R.id.top_left_iv);
        mListView = (ScrollOverListView) findViewById(R.id.listView);
        // setResult and setEmptyErrorView both use this view, so neither may run before initViews.
        mEmptyErrorView = new EmptyErrorView(this, null, mListView);

        mTopLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult();
                finish();
            }
        });
        mListView.setOnPullDownListener(this);
        mListView.setAdapter(mGreetListAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the result is set before finishing; returning true skips the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setResult() {
        if (mEmptyErrorView.isVisible()) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK);
        }
    }

    private void initData() {
        mGreetDao = new GreetDAO();
        mGreetListAdapter = new GreetListAdapter(this);
        mGreetListAdapter.setDelGreetListener(this);
        mAccessDbTask = new AccessDbTask();
    }

    private class AccessDbTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Stored in a shared field; after setData the adapter holds this same list object.
            mGreetListItems = mGreetDao.getGreetListItems(GreetListActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mGreetListAdapter.setData(mGreetListItems);
            // Runs after setData so that getCount reflects the new rows.
            setEmptyErrorView();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onRefresh() {
        // Read from SettingManager and replaced below by the first id of a successful response.
        long nId = SettingManager.getInstance().getFriendsNewsNid();
        ServiceProvider.getNewsList(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json, true)) {
                        JsonArray array = json.getJsonArray("news_list");
                        // A missing or empty news_list skips parsing and insertion, but the
                        // success path still reloads from the database.
                        if (array != null && array.size() > 0) {
                            JsonObject[] objs = new JsonObject[array.size()];
                            array.copyInto(objs);
                            ArrayList<NewsItem> friendsNews = new ArrayList<NewsItem>();
                            boolean haveSave = false;
                            for (JsonObject obj : objs) {
                                // 将newlist第一个nid保存下来，下次请求的时候传过去
                                if (!haveSave) {
                                    // Only the first object with a non-empty "id" array supplies
                                    // the saved nid; haveSave then skips this check for the rest.
                                    // If objs[0] has no ids and objs[1] has [123, 456], 123 is
                                    // saved.
                                    JsonArray jsonArray = obj.getJsonArray("id");
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        JsonNum num = (JsonNum) jsonArray.get(0);
                                        SettingManager.getInstance().setFriendsNewsNid(Long.parseLong(num.toString()));
                                        haveSave = true;
                                    }
                                }
                                // Every object is parsed and added, whether or not it supplied the
                                // nid.
                                NewsItem item = NewsFactory.parseNews(obj);
                                friendsNews.add(item);
                            }
                            if(friendsNews.size()>0){
                                // insert into db
                                GreetDAO greetDAO;
                                // Insert failures are printed and swallowed, so the spinner still
                                // closes and the list still reloads.
                                try {
                                    greetDAO = (GreetDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.GREET);
                                    greetDAO.insertGreets(friendsNews, RenrenApplication.getContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // Views are touched only through runOnUiThread. The reload after inserting
                        // makes new greets appear.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.refreshComplete();
                                if (null != mAccessDbTask) {
                                    mAccessDbTask.cancel(true);
                                    mAccessDbTask = null;
                                }
                                mAccessDbTask = new AccessDbTask();
                                mAccessDbTask.execute();
                            }
                        });
                    }else {
                        // On a server error nothing is reloaded; the current rows stay and only
                        // the empty view is rechecked.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.refreshComplete();
                                setEmptyErrorView();
                            }
                        });
                    }
                }
            }
        }, "1088", 4, nId, Variables.friendRequestNewsStartTime, false);
    }

    @Override
    public void onDelGreet(GreetListItem item) {
        if (null != mGreetListItems && null != item) {
            // GreetListItem does not override equals, so remove matches by identity. That works
            // because the item comes from the adapter's list, which is this same object after a
            // load.
            mGreetListItems.remove(item);
            mGreetListAdapter.setData(mGreetListItems);
            setEmptyErrorView();
        }
    }

    private void setEmptyErrorView() {
        // Any rows hide the empty view. An empty list shows the no_greet placeholder when the
        // network is available and a network error otherwise.
        if (mGreetListAdapter.getCount() != 0) {
            mEmptyErrorView.hide();
        } else {
            if(Methods.isNetAvaible()){
                mEmptyErrorView.show(R.drawable.common_ic_wuxinxiaoxi, R.string.no_greet);
            }else {
                mEmptyErrorView.showNetError();
            }

        }

    }

    @Override
    public void onMore() {

    }
}
